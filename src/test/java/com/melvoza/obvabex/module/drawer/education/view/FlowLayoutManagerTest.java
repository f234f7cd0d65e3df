package com.melvoza.obvabex.module.drawer.education.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvoza.obvabex.SeenOnScreen;
import com.melvoza.obvabex.module.drawer.education.EduTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The lesson chips' flow layout: the chips left to show are laid out on their line, and a line scrolled into view keeps its chips' places. */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutManagerTest {

    @Test
    public void lineBeforeAGoneLastItemIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new FlowLayoutManager());
        // Math and Art are shown; the last chip, Music, is GONE
        String[] chips = {"Math", "Art", "Music"};
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(chips[position]);
                holder.itemView.setVisibility(position == chips.length - 1 ? View.GONE : View.VISIBLE);
            }

            @Override
            public int getItemCount() {
                return chips.length;
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getChildCount());
        assertEquals("Math", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Art", ((TextView) list.getChildAt(1)).getText().toString());
    }

    /** A chip on a line scrolled into view answers a tap with its own place in the list. */
    @Test
    public void chipScrolledIntoViewKnowsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new FlowLayoutManager());
        int[] tapped = {-2};
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView chip = new TextView(parent.getContext());
                chip.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(chip) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("Chip " + position);
                holder.itemView.setOnClickListener(v -> tapped[0] = holder.getAdapterPosition());
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(screen);
        ShadowLooper.idleMainLooper();

        // three chips to a line and three lines shown; one line down brings chips 9 to 11 up
        list.scrollBy(0, 100);
        TextView chip = EduTestSupport.find(list, TextView.class, "Chip 9");
        SeenOnScreen.assertSeen(chip);
        chip.performClick();

        assertEquals(9, tapped[0]);
    }
}
