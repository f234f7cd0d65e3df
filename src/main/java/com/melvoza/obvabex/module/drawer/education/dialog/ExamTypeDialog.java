/*
 * Shows a small undimmed popup under an anchor view that lists fixed exam type labels, hands the
 * tapped label to an ExamTypeListener, then closes. onCreate builds the layout in code, a header
 * over a RecyclerView with id R.id.list, and places the window just below the anchor. Its
 * setContentView call makes the window call back into onContentChanged, which fills examTypes,
 * attaches the adapter and wires item clicks, so the list and click handling exist only once
 * content is set. The header, list and rows share itemWidth so their edges line up.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.display.DisplayUtils;
import app.listener.ItemClickBinder;

import com.melvoza.obvabex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamTypeDialog extends Dialog  {
    private View anchorView;
    private RecyclerView.Adapter adapter;
    private List<String> examTypes;
    private int itemWidth;
    private ExamTypeListener listener;

    /**
     * The anchor supplies the dialog's context and the position used in onCreate; itemWidth is
     * 93dp converted to pixels once and reused for header, list and rows.
     */
    public ExamTypeDialog(View anchorView,ExamTypeListener listener) {
        super(anchorView.getContext());
        this.anchorView = anchorView;
        itemWidth = DisplayUtils.dpToPx(93f);
        this.listener=listener;
    }
    /**
     * position indexes examTypes, which the adapter shows in the same order; the listener runs
     * before the dialog closes.
     */
    private void onTypeClicked(View view, int position) {
        listener.onExamTypeSelected(examTypes.get(position));
        dismiss();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Rebuilt each time content changes; list order is row order, so position 0 is the first
        // label.
        examTypes = new ArrayList<>(Arrays.asList(
                "自定义",
                "小测",
                "大测",
                "单元测",
                "周考",
                "月考",
                "期中",
                "期末")
        );

        // Finds the RecyclerView that onCreate gave the id R.id.list; the two ids must match or
        // this lookup returns null.
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return examTypes.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Rows carry R.id.text from onCreateViewHolder, so this lookup returns the row
                // view itself.
                TextView textView = (TextView) holder.itemView.findViewById(R.id.text);
                textView.setText(examTypes.get(position));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView textView = new TextView(getContext());
                textView.setId(R.id.text);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(12f);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setBackgroundResource(R.drawable.selector_b_listview);
                textView.setPadding(DisplayUtils.dpToPx(15f), 0, 0, 0);
                // Each row is 32dp high and itemWidth wide, matching the header's height and
                // width.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, DisplayUtils.dpToPx(32f));
                textView.setLayoutParams(params);
                // An empty anonymous subclass is needed because RecyclerView.ViewHolder is
                // abstract.
                return new RecyclerView.ViewHolder(textView) {
                };
            }
        });
        // Forwards item clicks to onTypeClicked, which receives the clicked view and its position.
        new ItemClickBinder(recyclerView)
                .bindClick(this::onTypeClicked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, so this block has to stay
        // ahead of it.
        if (getWindow() != null) {
            //隐藏掉标题
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            //设置背景
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        LinearLayout linearLayout = new LinearLayout(getContext());
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, unlike the dp sizes used elsewhere.
        marginLayoutParams.bottomMargin = 20;
        marginLayoutParams.topMargin = 20;
        marginLayoutParams.leftMargin = 20;
        marginLayoutParams.rightMargin = 20;
        linearLayout.setLayoutParams(marginLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // setTranslationZ exists only from API 21, so older devices get no elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            linearLayout.setTranslationZ(10);
        }

        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12f);
        textView.setText("考试类型");
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(DisplayUtils.dpToPx(15f), 0, 0, 0);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(itemWidth, DisplayUtils.dpToPx(32f)));

        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setId(R.id.list);
        recyclerView.setBackgroundColor(Color.WHITE);
        // 192dp holds six 32dp rows; with eight labels the last two are reached by scrolling.
        linearLayout.addView(recyclerView, new LinearLayout.LayoutParams(itemWidth, DisplayUtils.dpToPx(192f)));

        linearLayout.setBackgroundResource(R.drawable.bg_shadow_999);
        // Triggers onContentChanged, which populates the list created above.
        setContentView(linearLayout);
        int[] xy = new int[2];
        anchorView.getLocationInWindow(xy);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // With TOP gravity, attributes.y is an offset from the top. The popup's top then matches
        // the anchor's bottom in window coordinates: an anchor at y=300, 40 high, puts the popup at 340.
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);

        attributes.y = xy[1] + anchorView.getHeight();
        // A dim amount of 0 leaves the screen behind the popup unchanged.
        attributes.dimAmount = 0;
        getWindow().setAttributes(attributes);
        // Wrapping content lets the window take the itemWidth layout's size instead of the default
        // dialog width.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Receives the chosen label text exactly as listed in examTypes.
     */
    public interface ExamTypeListener {
        void  onExamTypeSelected(String examType);
    }
}
