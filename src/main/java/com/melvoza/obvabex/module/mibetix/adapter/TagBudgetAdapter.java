/*
 * Shows one budget per row. Each row has a ring chart of actual spending against the budget, a
 * name line, and three money lines: remaining, budget and actual. The ring percentage drives both
 * the centre text and the slices. Each row also sets the unlock icon's visibility from the
 * app-wide quota.
 */
package com.melvoza.obvabex.module.mibetix.adapter;

import android.graphics.Color;
import android.widget.TextView;

import kotlin.text.StringsKt;

import com.github.mikephil.charting.data.PieData;

import com.melvoza.obvabex.App;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.database.model.TagBudget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import app.ui2.SpanUtils;

import com.github.mikephil.charting.animation.Easing;

public final class TagBudgetAdapter extends BaseQuickAdapter<TagBudget, BaseViewHolder> {

    public TagBudgetAdapter() {
        super(R.layout.budget_tag_recycle_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TagBudget item) {
        PieChart pie = helper.getView(R.id.tag_budget_pie_chart);
        TextView tv_tag_budget_name = helper.getView(R.id.tv_tag_budget_name);
        TextView tv_tag_budget_money_desc = helper.getView(R.id.tv_tag_budget_money_desc);

        // Share of the budget already used, in percent.
        float value = item.getActualTotalMoney() / item.getBudgetTotalMoney() * 100;
        pie.setExtraOffsets(0, 0, 0, 0);//四周偏移为 0
        pie.getDescription().setEnabled(false);//不显示描述
        pie.setRotationEnabled(false);
        pie.setHighlightPerTapEnabled(false);//点击是否放大
        pie.setDrawHoleEnabled(true);// false是一个饼图 true为一个圆环
        pie.setDrawEntryLabels(false);// 是否在饼状图上显示条目标签 false 不显示
        pie.getLegend().setEnabled(false);//不显示图例
        pie.animateY(1000, Easing.EasingOption.EaseInOutQuad);//播放动画
        pie.setHoleRadius(80f);//设置饼状图中间那个圆的半径大小 如果设置的和饼状图一样大   那么就没有环形了
        pie.setCenterTextSize(10f);//设置饼状图中间文字的大小
        pie.setCenterTextColor(Color.parseColor("#585858"));
        String centerText;
        // Above 100, the centre shows a word instead of a number: one word for income type 1 and
        // another for other types. At or below 100, it shows the value with two decimals, e.g. 75
        // gives 75.00%.
        if (value > 100) {
            if (item.getType() == 1)
                centerText = "已增长";
            else
                centerText = "已超支";
        } else {
            centerText = String.format("%.2f", value) + "%";
        }
        pie.setCenterText(centerText);
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        // Under 100, a second slice fills the rest of the ring, e.g. 75 gives slices of 75 and 25
        // in blue and grey. At 100 or more, the single slice fills the whole ring.
        pieEntries.add(new PieEntry(value));
        if (value < 100)
            pieEntries.add(new PieEntry(100 - value));

        //数据集颜色与样式
        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        // The colours apply in entry order, so the used share is blue and the remainder grey.
        dataSet.setColors(Color.parseColor("#2777ff"), Color.parseColor("#e6e6e6"));
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(0);
        dataSet.setSelectionShift(0);
        PieData pieData = new PieData(dataSet);
        pie.setData(pieData);
        String type = item.getType() == 1 ? "收入" : "支出";
        SpanUtils.SpanBuilder spanBuilder = SpanUtils.newBuilder(item.getTagName() + type, helper.itemView.getContext());
        // Budget types 0 and 2 get a grey suffix after the name.
        if (item.getBudgetType() == 0 || item.getBudgetType() == 2) {
            spanBuilder.append("(固定)").setForegroundColor(Color.parseColor("#A4A4A4"));
        }
        tv_tag_budget_name.setText(spanBuilder.build());
        helper.setText(R.id.tv_tag_budget_money_label, "剩余预算：\n本月预算：\n本月" + type + "：");
        // Remaining is budget minus actual, e.g. 200 − 150 = 50. For income, that text first goes
        // through StringsKt.replace.
        SpanUtils.SpanBuilder spanBuilder1 = SpanUtils.newBuilder((item.getType() == 1 ? StringsKt.replace(
                String.valueOf(item.getBudgetTotalMoney() - item.getActualTotalMoney()), "-", "+", false)
                : String.valueOf(item.getBudgetTotalMoney() - item.getActualTotalMoney())) + "元\n", helper.itemView.getContext());
        // Budget and actual amounts are printed as plain string values, without the two-decimal
        // formatting used for the centre text.
        tv_tag_budget_money_desc.setText(spanBuilder1.append(item.getBudgetTotalMoney() + "元\n")
                .append(item.getActualTotalMoney() + "元").setForegroundColor(Color.parseColor("#2777ff")).build());

        // The unlock icon's setGone flag follows the quota's limited state for this feature.
        helper.setGone(R.id.iv_budget_upgrade_unlock, App.getInstance().getQuota().isMibeTixLimited());
    }

}
