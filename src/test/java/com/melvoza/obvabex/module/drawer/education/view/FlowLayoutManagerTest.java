package com.melvoza.obvabex.module.drawer.education.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lesson chips' flow layout: the chips left to show are laid out on their line. */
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
}
