/*
 * Builds a typed holder for the views of the activity_budget layout. The inflate overloads inflate
 * the layout, optionally add its root to a parent, and pass that root to bind. bind looks up each
 * required child by ID and casts it to its declared class. If every child is found, bind builds
 * the holder; otherwise it throws an exception naming the first ID it could not find. Callers
 * reach the widgets through the public final fields and the layout root through getRoot.
 */
package app.binding;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.viewbinding.ViewBindings;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

/**
 * 预算界面（activity_budget）的视图绑定
 */
public final class BudgetBinding {

    /**
     * Holds the view passed to bind, cast to ConstraintLayout, so a layout whose root is another
     * class fails in bind with ClassCastException.
     */
    private final ConstraintLayout rootView;

    // 支出或收入的显示
    public final RadioButton radioBtnExpenditure, radioBtnIncome;

    // 日期的切换
    public final FontTextView tvChooseYearMonth, tvEdit;

    // 显示勾选的标签
    public final RecyclerView rvBudgetTagRecycle;
    /**
     * Like every public field here, this is assigned only from a lookup that bind has already
     * null-checked, so it is never null once an instance exists.
     */
    public final CheckBox cbBudget;

    // 图标
    public final AppCompatImageView ivBudgetIcon;

    /**
     * Both image fields share the AppCompatImageView type, so if their IDs were swapped in the
     * layout bind would still succeed; each field is tied to its view only by the ID spelled in
     * bind.
     */
    public final AppCompatImageView ivBudgetUpgradeUnlock;

    // 月总预算图表
    public final BarChart budgetMonthChart;
    /**
     * The generic lookup casts to LineChart at assignment, so a view of another class under
     * R.id.budget_month_everyday_chart throws ClassCastException in bind instead of the
     * missing-view error.
     */
    public final LineChart budgetMonthEverydayChart;

    /**
     * Found under R.id.rv_year_budget_recycle; a separate RecyclerView from rvBudgetTagRecycle
     * even though both have the same type.
     */
    public final RecyclerView rvYearBudgetRecycle;

    public final FontTextView tvYearBudgetLabel;

    // 月度预算
    public final FontTextView tvMonthTotalBudgetChartDesc;
    public final FontTextView tvMonthEverydayTotalBudgetChartDesc;
    public final FontTextView tvMonthEverydayTotalBudgetChartSubDesc;

    // 滑动
    public final NestedScrollView svMonthView;

    /**
     * Private, so instances come only from bind, which calls it only after all of its lookups have
     * passed their null checks.
     */
    private BudgetBinding(ConstraintLayout rootView, BarChart budgetMonthChart, LineChart budgetMonthEverydayChart, CheckBox cbBudget, AppCompatImageView ivBudgetIcon, AppCompatImageView ivBudgetUpgradeUnlock, RadioButton radioBtnExpenditure, RadioButton radioBtnIncome, RecyclerView rvBudgetTagRecycle, RecyclerView rvYearBudgetRecycle, NestedScrollView svMonthView, FrameLayout fmTagContainer, FontTextView tvChooseYearMonth, FontTextView tvEdit, FontTextView tvMonthEverydayTotalBudgetChartDesc, FontTextView tvMonthEverydayTotalBudgetChartSubDesc, FontTextView tvMonthTotalBudgetChartDesc, FontTextView tvTitle, FontTextView tvYearBudgetLabel) {
        this.rootView = rootView;
        this.budgetMonthChart = budgetMonthChart;
        this.budgetMonthEverydayChart = budgetMonthEverydayChart;
        this.cbBudget = cbBudget;
        this.ivBudgetIcon = ivBudgetIcon;
        this.ivBudgetUpgradeUnlock = ivBudgetUpgradeUnlock;
        this.radioBtnExpenditure = radioBtnExpenditure;
        this.radioBtnIncome = radioBtnIncome;
        this.rvBudgetTagRecycle = rvBudgetTagRecycle;
        this.rvYearBudgetRecycle = rvYearBudgetRecycle;
        this.svMonthView = svMonthView;
        this.tvChooseYearMonth = tvChooseYearMonth;
        this.tvEdit = tvEdit;
        this.tvMonthEverydayTotalBudgetChartDesc = tvMonthEverydayTotalBudgetChartDesc;
        this.tvMonthEverydayTotalBudgetChartSubDesc = tvMonthEverydayTotalBudgetChartSubDesc;
        this.tvMonthTotalBudgetChartDesc = tvMonthTotalBudgetChartDesc;
        this.tvYearBudgetLabel = tvYearBudgetLabel;
    }

    /**
     * Returns the exact view given to bind, which can be passed to setContentView or added to a
     * parent to show the layout.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's own layout_width and layout_height attributes are not turned into
     * layout params, and nothing is attached.
     */
    public static BudgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false, so the parent only supplies layout params, then adds the
     * root itself when asked. This keeps the returned view equal to the layout's top view, which
     * bind needs; inflating with attachToRoot true would return the parent instead. Passing
     * attachToParent true with a null parent throws NullPointerException at addView.
     */
    public static BudgetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_budget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be non-null and already inflated from this layout, because getResources and
     * the ConstraintLayout cast both run on it.
     */
    public static BudgetBinding bind(View rootView) {
        // 任一必需的视图缺失时跳出代码块，按缺失视图的资源名抛出异常
        int id;
        // id is reassigned before each lookup, so after a break it still holds the ID that failed.
        // The checks run in a fixed order and stop at the first miss, so when several views are
        // missing only the first one in this order is reported.
        missingId:
        {
            id = R.id.budget_month_chart;
            // findChildViewById searches the views beneath rootView and returns null when none has
            // the ID; its result is cast to the variable's declared type.
            BarChart budgetMonthChart = ViewBindings.findChildViewById(rootView, id);
            if (budgetMonthChart == null) {
                break missingId;
            }

            id = R.id.budget_month_everyday_chart;
            LineChart budgetMonthEverydayChart = ViewBindings.findChildViewById(rootView, id);
            if (budgetMonthEverydayChart == null) {
                break missingId;
            }

            id = R.id.cb_budget;
            CheckBox cbBudget = ViewBindings.findChildViewById(rootView, id);
            if (cbBudget == null) {
                break missingId;
            }

            id = R.id.iv_budget_icon;
            AppCompatImageView ivBudgetIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBudgetIcon == null) {
                break missingId;
            }

            id = R.id.iv_budget_upgrade_unlock;
            AppCompatImageView ivBudgetUpgradeUnlock = ViewBindings.findChildViewById(rootView, id);
            if (ivBudgetUpgradeUnlock == null) {
                break missingId;
            }

            id = R.id.radio_btn_expenditure;
            RadioButton radioBtnExpenditure = ViewBindings.findChildViewById(rootView, id);
            if (radioBtnExpenditure == null) {
                break missingId;
            }

            id = R.id.radio_btn_income;
            RadioButton radioBtnIncome = ViewBindings.findChildViewById(rootView, id);
            if (radioBtnIncome == null) {
                break missingId;
            }

            id = R.id.rv_budget_tag_recycle;
            RecyclerView rvBudgetTagRecycle = ViewBindings.findChildViewById(rootView, id);
            if (rvBudgetTagRecycle == null) {
                break missingId;
            }

            id = R.id.rv_year_budget_recycle;
            RecyclerView rvYearBudgetRecycle = ViewBindings.findChildViewById(rootView, id);
            if (rvYearBudgetRecycle == null) {
                break missingId;
            }

            id = R.id.sv_month_view;
            NestedScrollView svMonthView = ViewBindings.findChildViewById(rootView, id);
            if (svMonthView == null) {
                break missingId;
            }

            id = R.id.tag_container;
            // R.id.tag_container must be present as well; bind stops here if the layout lacks it.
            FrameLayout fmTagContainer = ViewBindings.findChildViewById(rootView, id);
            if (fmTagContainer == null) {
                break missingId;
            }

            id = R.id.tv_choose_year_month;
            FontTextView tvChooseYearMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvChooseYearMonth == null) {
                break missingId;
            }

            id = R.id.tv_edit;
            FontTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
            if (tvEdit == null) {
                break missingId;
            }

            id = R.id.tv_month_everyday_total_budget_chart_desc;
            FontTextView tvMonthEverydayTotalBudgetChartDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMonthEverydayTotalBudgetChartDesc == null) {
                break missingId;
            }

            id = R.id.tv_month_everyday_total_budget_chart_sub_desc;
            FontTextView tvMonthEverydayTotalBudgetChartSubDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMonthEverydayTotalBudgetChartSubDesc == null) {
                break missingId;
            }

            id = R.id.tv_month_total_budget_chart_desc;
            FontTextView tvMonthTotalBudgetChartDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvMonthTotalBudgetChartDesc == null) {
                break missingId;
            }

            id = R.id.tv_title;
            // R.id.tv_title is also required, and it is the last lookup before
            // tv_year_budget_label.
            FontTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_year_budget_label;
            FontTextView tvYearBudgetLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvYearBudgetLabel == null) {
                break missingId;
            }

            // Reached only when all 18 lookups succeed.
            return new BudgetBinding((ConstraintLayout) rootView, budgetMonthChart,
                    budgetMonthEverydayChart, cbBudget, ivBudgetIcon, ivBudgetUpgradeUnlock,
                    radioBtnExpenditure, radioBtnIncome, rvBudgetTagRecycle, rvYearBudgetRecycle,
                    svMonthView, fmTagContainer, tvChooseYearMonth, tvEdit,
                    tvMonthEverydayTotalBudgetChartDesc, tvMonthEverydayTotalBudgetChartSubDesc,
                    tvMonthTotalBudgetChartDesc, tvTitle, tvYearBudgetLabel);
        }
        // getResourceName returns the full package:type/entry form, so a missing cb_budget is
        // reported by a name ending in id/cb_budget; if the ID itself cannot be resolved, this
        // call throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
