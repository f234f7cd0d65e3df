/*
 * Binds the card, close icon and seven text views of the dialog_bill_day_budget_detail layout.
 * Inflation through either overload ends in bind. bind walks the ids from the card view to the
 * confirm text, stops at the first one it does not find, and throws a NullPointerException
 * carrying that id's resource name. After a successful bind the card view has served only as a
 * presence check. The close icon and the seven text views become final fields, alongside the
 * FrameLayout root.
 */
package app.binding;

import android.support.design.card.MaterialCardView;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;
import androidx.viewbinding.ViewBindings;

public final class BillDayBudgetDetailDialogBinding {
    public final AppCompatImageView closeButton;

    public final FontTextView actualMoneyText;

    public final FontTextView budgetDetailText;

    public final FontTextView dayBudgetText;

    public final FontTextView dayTotalText;

    public final FontTextView everydayMoneyText;

    public final FontTextView overflowText;

    public final FontTextView confirmText;

    private final FrameLayout root;

    /**
     * Private and called only from bind, so every assigned field is non-null once an instance
     * exists. cardView is accepted but not assigned.
     */
    private BillDayBudgetDetailDialogBinding(
        FrameLayout root,
        MaterialCardView cardView,
        AppCompatImageView closeButton,
        FontTextView actualMoneyText,
        FontTextView budgetDetailText,
        FontTextView dayBudgetText,
        FontTextView dayTotalText,
        FontTextView everydayMoneyText,
        FontTextView overflowText,
        FontTextView confirmText
    ) {
        this.root = root;
        this.closeButton = closeButton;
        this.actualMoneyText = actualMoneyText;
        this.budgetDetailText = budgetDetailText;
        this.dayBudgetText = dayBudgetText;
        this.dayTotalText = dayTotalText;
        this.everydayMoneyText = everydayMoneyText;
        this.overflowText = overflowText;
        this.confirmText = confirmText;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static BillDayBudgetDetailDialogBinding inflate(LayoutInflater inflater) {
        // Delegates with a null parent and false. The inflated root therefore gets no layout
        // params from a parent and is returned detached.
        return inflate(inflater, null, false);
    }

    public static BillDayBudgetDetailDialogBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets the inflater build layout params suited to the
        // parent's type without attaching the view. The optional addView then attaches it, and it
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_bill_day_budget_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BillDayBudgetDetailDialogBinding bind(View rootView) {
        // A missing view breaks out of the block, leaving its id for the error message.
        int id;
        missingId: {
            // The card view is looked up first, so if it is absent the error names card_view even
            // when later views are missing too.
            id = R.id.card_view;
            MaterialCardView cardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.iv_close;
            AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.tv_actual_money;
            FontTextView actualMoneyText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (actualMoneyText == null) {
                break missingId;
            }

            id = R.id.tv_budget_detail;
            FontTextView budgetDetailText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (budgetDetailText == null) {
                break missingId;
            }

            id = R.id.tv_day_budget;
            FontTextView dayBudgetText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (dayBudgetText == null) {
                break missingId;
            }

            id = R.id.tv_day_total;
            FontTextView dayTotalText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (dayTotalText == null) {
                break missingId;
            }

            id = R.id.tv_everyday_money;
            FontTextView everydayMoneyText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (everydayMoneyText == null) {
                break missingId;
            }

            id = R.id.tv_overflow;
            FontTextView overflowText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (overflowText == null) {
                break missingId;
            }

            // The confirm text is found under textViewExtra, an id name that other bindings here
            // use for different fields. Each lookup searches only beneath its own rootView.
            id = R.id.textViewExtra;
            FontTextView confirmText = (FontTextView) ViewBindings.findChildViewById(rootView, id);
            if (confirmText == null) {
                break missingId;
            }

            // The root cast expects a FrameLayout at the top of the layout. Any other root type
            // throws ClassCastException rather than the NullPointerException below.
            return new BillDayBudgetDetailDialogBinding((FrameLayout) rootView, cardView,
                closeButton, actualMoneyText, budgetDetailText, dayBudgetText, dayTotalText,
                everydayMoneyText, overflowText, confirmText);
        }
        // Reached only through a break, with id holding the first id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
