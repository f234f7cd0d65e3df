/*
 * Builds a typed holder for the views of the activity_budget_edit layout, which contains a number
 * pad, three tag lists, and text views for the total, fixed and non-fixed amounts. inflate turns
 * the layout into views, optionally adds the root to a parent, and hands the root to bind. bind
 * requires each of 30 IDs to resolve to a view of its declared class; if one does not, it throws
 * an exception naming the first missing ID. Callers read the widgets from the public final fields,
 * which are all non-null once an instance exists, and read the root from getRoot.
 */
package app.binding;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.viewbinding.ViewBindings;
import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.mibetix.widget.BudgetNumberPadView;
import com.melvoza.obvabex.widget.FontTextView;

/**
 * 编辑预算界面（activity_budget_edit）的视图绑定
 */
public final class BudgetEditBinding {

    /**
     * Holds the view given to bind, cast to ConstraintLayout; getRoot returns it unchanged.
     */
    private final ConstraintLayout rootView;

    // 对应的数字键盘
    public final BudgetNumberPadView numberPad;

    /**
     * These use the same R.id constants as BudgetBinding. IDs are app-wide, but each binding
     * searches only beneath its own root, so the two screens' lookups do not mix.
     */
    public final RadioButton radioBtnExpenditure, radioBtnIncome;

    /**
     * All three share one type, so a layout that swapped their IDs would still bind without error;
     * each field matches the view under the ID spelled in bind.
     */
    public final RecyclerView rvFixedTagBudgetRecycle, rvChooseBudgetTagRecycle, rvNonFixedTagBudgetRecycle;

    // 总预算
    public final FontTextView totalBudgetMoney;

    // 其他金额和描述
    public final FontTextView tvNonFixedBudgetMoney, tvNonFixedBudgetLabelDesc;
    /**
     * Found under R.id.tv_non_fixed_budget_drop; it is separate from the money and description
     * views declared above it.
     */
    public final FontTextView tvNonFixedBudgetDrop;

    // 其他预算
    public final FontTextView tvNonFixedBudget, tvNonFixedEverydayMoney;

    // 固定预算
    public final FontTextView tvFixedBudgetMoney, tvFixedBudgetDrop, tvFixedBudgetLabelDesc;

    /**
     * Declared as ConstraintLayout, so the view under R.id.cl_choose_tag_area must be one; any
     * other container class throws ClassCastException in bind.
     */
    public final ConstraintLayout clChooseTagArea;
    /**
     * The three images are found under iv_budget_icon, iv_budget_tag_add1 and iv_budget_tag_add2;
     * iv_budget_icon is the same ID constant that BudgetBinding uses.
     */
    public final AppCompatImageView ivBudgetIcon, ivBudgetTagAdd1, ivBudgetTagAdd2;
    /**
     * Typed as AppCompatCheckBox rather than the plain CheckBox used in BudgetBinding, so the view
     * under R.id.cb_next_use_that_budget must be that class or a subclass, or bind throws
     * ClassCastException.
     */
    public final AppCompatCheckBox cbNextUseThatBudget;

    /**
     * Found under R.id.tv_total_budget; it is a different view from totalBudgetMoney, which comes
     * from R.id.total_budget_money.
     */
    public final FontTextView tvTotalBudget;

    /**
     * All three are FontTextViews, so the close and done controls are bound as text views; bind
     * looks up btn_close and btn_done before any other ID.
     */
    public final FontTextView btnClose, btnDone, tvChooseYearMonth;

    /**
     * Private, and bind is its only caller. bind passes the views in this parameter order, which
     * follows the alphabetical order of the lookup IDs. Many neighbouring parameters share a type,
     * for example the run of FontTextViews, so a reordering would still compile but would put
     * views into the wrong fields.
     */
    private BudgetEditBinding(ConstraintLayout rootView, FontTextView btnClose, FontTextView btnDone,
                              AppCompatCheckBox cbNextUseThatBudget, ConstraintLayout clChooseTagArea,
                              FrameLayout clFixedBudgetArea, FrameLayout clNonFixedBudgetArea,
                              ConstraintLayout clTotalBudgetArea, AppCompatImageView ivBudgetIcon,
                              AppCompatImageView ivBudgetTagAdd1, AppCompatImageView ivBudgetTagAdd2,
                              BudgetNumberPadView numberPad, RadioButton radioBtnExpenditure,
                              RadioButton radioBtnIncome, RecyclerView rvChooseBudgetTagRecycle,
                              RecyclerView rvFixedTagBudgetRecycle, RecyclerView rvNonFixedTagBudgetRecycle,
                              FrameLayout tagContainer, FontTextView totalBudgetMoney,
                              FontTextView tvChooseYearMonth, FontTextView tvFixedBudget,
                              FontTextView tvFixedBudgetDrop, FontTextView tvFixedBudgetLabelDesc,
                              FontTextView tvFixedBudgetMoney, FontTextView tvNonFixedBudget,
                              FontTextView tvNonFixedBudgetDrop, FontTextView tvNonFixedBudgetLabelDesc,
                              FontTextView tvNonFixedBudgetMoney, FontTextView tvNonFixedEverydayMoney,
                              FontTextView tvTitle, FontTextView tvTotalBudget) {
        // The assignments run in a different order from the parameters; only the parameter names
        // decide which view lands in which field.
        this.rootView = rootView;
        this.numberPad = numberPad;
        this.radioBtnExpenditure = radioBtnExpenditure;
        this.radioBtnIncome = radioBtnIncome;
        this.rvFixedTagBudgetRecycle = rvFixedTagBudgetRecycle;
        this.rvChooseBudgetTagRecycle = rvChooseBudgetTagRecycle;
        this.rvNonFixedTagBudgetRecycle = rvNonFixedTagBudgetRecycle;
        this.totalBudgetMoney = totalBudgetMoney;
        this.tvNonFixedBudgetMoney = tvNonFixedBudgetMoney;
        this.tvNonFixedBudgetLabelDesc = tvNonFixedBudgetLabelDesc;
        this.tvNonFixedBudgetDrop = tvNonFixedBudgetDrop;
        this.tvNonFixedBudget = tvNonFixedBudget;
        this.tvNonFixedEverydayMoney = tvNonFixedEverydayMoney;
        this.tvFixedBudgetMoney = tvFixedBudgetMoney;
        this.tvFixedBudgetLabelDesc = tvFixedBudgetLabelDesc;
        this.btnDone = btnDone;
        this.clChooseTagArea = clChooseTagArea;
        this.cbNextUseThatBudget = cbNextUseThatBudget;
        this.ivBudgetIcon = ivBudgetIcon;
        this.ivBudgetTagAdd1 = ivBudgetTagAdd1;
        this.ivBudgetTagAdd2 = ivBudgetTagAdd2;
        this.tvTotalBudget = tvTotalBudget;
        this.tvFixedBudgetDrop = tvFixedBudgetDrop;
        this.tvChooseYearMonth = tvChooseYearMonth;
        this.btnClose = btnClose;
    }

    /**
     * Returns the same view bind received, for use with setContentView or a parent container.
     */
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Without a parent, the root's layout_width and layout_height attributes produce no layout
     * params, and nothing is attached.
     */
    public static BudgetEditBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates unattached so the returned view is the layout's own root rather than the parent,
     * which bind needs. The parent still supplies layout params, and the root is added only when
     * attachToParent is true. A true flag with a null parent throws NullPointerException at
     * addView.
     */
    public static BudgetEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_budget_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be non-null and inflated from activity_budget_edit; getResources and the final
     * cast both run on it.
     */
    public static BudgetEditBinding bind(View rootView) {
        // 任一必需的视图缺失时跳出代码块，按缺失视图的资源名抛出异常
        int id;
        // Each step stores the ID before its lookup, so a break leaves id set to the first ID that
        // had no view; later IDs are not checked after that.
        missingId:
        {
            id = R.id.btn_close;
            // findChildViewById searches beneath rootView and returns null when nothing has the
            // ID; its result is cast to the variable's type, so a view of the wrong class throws
            // ClassCastException here.
            FontTextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btn_done;
            FontTextView btnDone = ViewBindings.findChildViewById(rootView, id);
            if (btnDone == null) {
                break missingId;
            }

            id = R.id.cb_next_use_that_budget;
            AppCompatCheckBox cbNextUseThatBudget = ViewBindings.findChildViewById(rootView, id);
            if (cbNextUseThatBudget == null) {
                break missingId;
            }

            id = R.id.cl_choose_tag_area;
            ConstraintLayout clChooseTagArea = ViewBindings.findChildViewById(rootView, id);
            if (clChooseTagArea == null) {
                break missingId;
            }

            id = R.id.cl_fixed_budget_area;
            // cl_fixed_budget_area is declared FrameLayout here despite its cl prefix, while
            // cl_choose_tag_area and cl_total_budget_area are ConstraintLayouts; the view must
            // match the declared class, not the name.
            FrameLayout clFixedBudgetArea = ViewBindings.findChildViewById(rootView, id);
            if (clFixedBudgetArea == null) {
                break missingId;
            }

            id = R.id.cl_non_fixed_budget_area;
            FrameLayout clNonFixedBudgetArea = ViewBindings.findChildViewById(rootView, id);
            if (clNonFixedBudgetArea == null) {
                break missingId;
            }

            id = R.id.cl_total_budget_area;
            ConstraintLayout clTotalBudgetArea = ViewBindings.findChildViewById(rootView, id);
            if (clTotalBudgetArea == null) {
                break missingId;
            }

            id = R.id.iv_budget_icon;
            AppCompatImageView ivBudgetIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivBudgetIcon == null) {
                break missingId;
            }

            id = R.id.iv_budget_tag_add1;
            AppCompatImageView ivBudgetTagAdd1 = ViewBindings.findChildViewById(rootView, id);
            if (ivBudgetTagAdd1 == null) {
                break missingId;
            }

            id = R.id.iv_budget_tag_add2;
            AppCompatImageView ivBudgetTagAdd2 = ViewBindings.findChildViewById(rootView, id);
            if (ivBudgetTagAdd2 == null) {
                break missingId;
            }

            id = R.id.number_pad;
            // The layout must place a BudgetNumberPadView, or a subclass of it, under
            // R.id.number_pad.
            BudgetNumberPadView numberPad = ViewBindings.findChildViewById(rootView, id);
            if (numberPad == null) {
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

            id = R.id.rv_choose_budget_tag_recycle;
            RecyclerView rvChooseBudgetTagRecycle = ViewBindings.findChildViewById(rootView, id);
            if (rvChooseBudgetTagRecycle == null) {
                break missingId;
            }

            id = R.id.rv_fixed_tag_budget_recycle;
            RecyclerView rvFixedTagBudgetRecycle = ViewBindings.findChildViewById(rootView, id);
            if (rvFixedTagBudgetRecycle == null) {
                break missingId;
            }

            id = R.id.rv_non_fixed_tag_budget_recycle;
            RecyclerView rvNonFixedTagBudgetRecycle = ViewBindings.findChildViewById(rootView, id);
            if (rvNonFixedTagBudgetRecycle == null) {
                break missingId;
            }

            id = R.id.tag_container;
            // R.id.tag_container is required here as in BudgetBinding; bind stops at this point if
            // it is missing.
            FrameLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
            if (tagContainer == null) {
                break missingId;
            }

            id = R.id.total_budget_money;
            FontTextView totalBudgetMoney = ViewBindings.findChildViewById(rootView, id);
            if (totalBudgetMoney == null) {
                break missingId;
            }

            id = R.id.tv_choose_year_month;
            FontTextView tvChooseYearMonth = ViewBindings.findChildViewById(rootView, id);
            if (tvChooseYearMonth == null) {
                break missingId;
            }

            id = R.id.tv_fixed_budget;
            FontTextView tvFixedBudget = ViewBindings.findChildViewById(rootView, id);
            if (tvFixedBudget == null) {
                break missingId;
            }

            id = R.id.tv_fixed_budget_drop;
            FontTextView tvFixedBudgetDrop = ViewBindings.findChildViewById(rootView, id);
            if (tvFixedBudgetDrop == null) {
                break missingId;
            }

            id = R.id.tv_fixed_budget_label_desc;
            FontTextView tvFixedBudgetLabelDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvFixedBudgetLabelDesc == null) {
                break missingId;
            }

            id = R.id.tv_fixed_budget_money;
            FontTextView tvFixedBudgetMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvFixedBudgetMoney == null) {
                break missingId;
            }

            id = R.id.tv_non_fixed_budget;
            FontTextView tvNonFixedBudget = ViewBindings.findChildViewById(rootView, id);
            if (tvNonFixedBudget == null) {
                break missingId;
            }

            id = R.id.tv_non_fixed_budget_drop;
            FontTextView tvNonFixedBudgetDrop = ViewBindings.findChildViewById(rootView, id);
            if (tvNonFixedBudgetDrop == null) {
                break missingId;
            }

            id = R.id.tv_non_fixed_budget_label_desc;
            FontTextView tvNonFixedBudgetLabelDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvNonFixedBudgetLabelDesc == null) {
                break missingId;
            }

            id = R.id.tv_non_fixed_budget_money;
            FontTextView tvNonFixedBudgetMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvNonFixedBudgetMoney == null) {
                break missingId;
            }

            id = R.id.tv_non_fixed_everyday_money;
            FontTextView tvNonFixedEverydayMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvNonFixedEverydayMoney == null) {
                break missingId;
            }

            id = R.id.tv_title;
            // R.id.tv_title is also required, and it is checked just before tv_total_budget, the
            // last of the 30 lookups.
            FontTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_total_budget;
            FontTextView tvTotalBudget = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalBudget == null) {
                break missingId;
            }

            // Reached only when all 30 lookups have passed; the ConstraintLayout cast is the last
            // check applied to rootView.
            return new BudgetEditBinding((ConstraintLayout) rootView, btnClose, btnDone,
                    cbNextUseThatBudget, clChooseTagArea, clFixedBudgetArea, clNonFixedBudgetArea,
                    clTotalBudgetArea, ivBudgetIcon, ivBudgetTagAdd1, ivBudgetTagAdd2, numberPad,
                    radioBtnExpenditure, radioBtnIncome, rvChooseBudgetTagRecycle,
                    rvFixedTagBudgetRecycle, rvNonFixedTagBudgetRecycle, tagContainer,
                    totalBudgetMoney, tvChooseYearMonth, tvFixedBudget, tvFixedBudgetDrop,
                    tvFixedBudgetLabelDesc, tvFixedBudgetMoney, tvNonFixedBudget,
                    tvNonFixedBudgetDrop, tvNonFixedBudgetLabelDesc, tvNonFixedBudgetMoney,
                    tvNonFixedEverydayMoney, tvTitle, tvTotalBudget);
        }
        // Resolves the failing ID to its full package:type/entry name for the message; an ID that
        // cannot be resolved makes getResourceName throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
