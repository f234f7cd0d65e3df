/*
 * Dialog for picking weekdays for a sport cycle. onCreate builds one square toggle per CycleOption
 * and preselects those whose value appears in the comma-separated string given to the constructor.
 * Each toggle flips its selected state and is added to or removed from selectedViews. Submit joins
 * the tags of selectedViews into a comma string and passes it to the listener, refusing an empty
 * pick.
 */
package com.melvoza.obvabex.module.healthy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util2.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.utils.ui.DensityUtil;

import cycles.CycleOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CustomAddSportProjectInnerChooseCycleDialog extends Dialog {

    private final static List<String> CYCLE_OPTIONS = Arrays.asList(
            "一",
            "三",
            "五"
    );
    @BindView(R.id.ll_tag_container)
    LinearLayout mLlTagContainer;
    @BindView(R.id.tv_cancel)
    TextView mTvCancel;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    private CycleSelectListener selectListener;
    /**
     * Comma-separated values from the caller, may be null. Read only in onCreate.
     */
    private String initialCycles;
    private List<String> selectedCycles;

    public CustomAddSportProjectInnerChooseCycleDialog(Context context, String cycles, CycleSelectListener cycleSelectListener) {
        super(context);
        initialCycles = cycles;
        selectListener = cycleSelectListener;
    }

    /**
     * Selected toggles in click order. Submit reads their tags in this order.
     */
    ArrayList<View> selectedViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_add_sport_projec_inner_cycle);
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);

        // 50 dp converted to pixels, used as both width and height of every toggle. The 18 margin
        // is in raw pixels.
        int deviceWidth = DensityUtil.dp2px(getContext().getApplicationContext(), 50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deviceWidth, deviceWidth);
        params.setMargins(18, 0, 0, 0);

        List<CycleOption> cycleOptions = CycleOption.getOptions();
        if (initialCycles != null) {
            // contains compares strings, so option.value is turned into a string before the check
            // below.
            selectedCycles = Arrays.asList(initialCycles.split(","));
        }

        for (int i = 0; i < cycleOptions.size(); i++) {
            CycleOption option = cycleOptions.get(i);
            TextView textView = new TextView(getContext());
            textView.setText("周" + option.label);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.selector_choose_cycle);
            textView.setOnClickListener(tagClickListener);
            textView.setTag(option.value);
            textView.setTextSize(12);
            mLlTagContainer.addView(textView, params);

            if (selectedCycles != null && selectedCycles.contains(option.value + "")) {
                // performClick runs tagClickListener, which was set just above, so a preselected
                // view is both marked selected and added to selectedViews.
                textView.performClick();
            }
        }
    }

    /**
     * Assigned at construction, so it already exists when onCreate attaches it to each toggle.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                selectedViews.add(v);
            } else {
                selectedViews.remove(v);
            }
        }
    };

    @OnClick({R.id.tv_cancel, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_submit:
                if (selectListener != null) {
                    String cycle = "";
                    // Every tag is followed by a comma, so values 1 then 3 give "1,3,".
                    // String.split drops the trailing empty piece when this string comes back as
                    // initialCycles.
                    for (View selectedView : selectedViews) {
                        cycle += selectedView.getTag() + ",";
                    }
                    // An empty selection only shows a toast. The dialog stays open and
                    // nothing is reported.
                    if (TextUtils.isEmpty(cycle)) {
                        ToastUtils.showLong("最少选择一天");
                        return;
                    } else {
                        selectListener.onSelect(cycle);
                    }
                }
                // Also reached when no listener is set, and in that case the empty-selection check
                // is skipped.
                dismiss();
                break;
        }
    }

    interface CycleSelectListener {
        void onSelect(String cycle);
    }
}
