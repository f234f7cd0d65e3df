/*
 * Connects the fragment's bound fields to views in its inflated layout and undoes that on unbind.
 * The constructor looks up each required view by id and casts it to the field's type. For the
 * seven clickable ids, it also keeps the view and installs a DebouncingClickListener that forwards
 * the clicked view to onViewClicked. unbind may run only once: it clears the target reference
 * first, then nulls every field and removes each stored listener.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjWaterRentFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; null marks bindings that have already
     * been released.
     */
    private YjWaterRentFragment target;

    /**
     * The clickable views are kept separately, so unbind can detach their listeners independently
     * of the fragment's fields.
     */
    private View viewIvBack;
    private View viewTvAdd;
    private View viewTvUpdateToAlarmCount;
    private View viewTvHasUpdateToMibeTix;
    private View viewSbSubmit;
    private View viewTvPaymentTime;
    private View viewTvPaymentCycle;

    public YjWaterRentFragment_ViewBinding(final YjWaterRentFragment target, View source) {
        this.target = target;

        // Reused for each clickable lookup before it is cast and stored.
        View view;
        // Clickable views take three steps: find as a plain View, cast into the field, then keep
        // the view and attach the listener; the string names the field and method being served.
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // Every listener here forwards to the same onViewClicked, which tells the views apart by
        // id.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Views without click handling are found and cast in a single call.
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mEtAccountName = ViewFinder.findRequiredViewAsType(source, R.id.et_account_name, "field 'mEtAccountName'", EditText.class);
        target.mEtAccountNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_account_number, "field 'mEtAccountNumber'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_payment_cycle, "field 'mTvPaymentCycle' and method 'onViewClicked'");
        target.mTvPaymentCycle = ViewFinder.castView(view, R.id.tv_payment_cycle, "field 'mTvPaymentCycle'", TextView.class);
        viewTvPaymentCycle = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mEtUnitPrice = ViewFinder.findRequiredViewAsType(source, R.id.et_unit_price, "field 'mEtUnitPrice'", EditText.class);
        target.mEtTelephone = ViewFinder.findRequiredViewAsType(source, R.id.et_telephone, "field 'mEtTelephone'", EditText.class);
        target.mEtWebsite = ViewFinder.findRequiredViewAsType(source, R.id.et_website, "field 'mEtWebsite'", EditText.class);
        target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        viewSbSubmit = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mLlItemContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_itemContainer, "field 'mLlItemContainer'", LinearLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
        target.mTvAdd = ViewFinder.castView(view, R.id.tv_add, "field 'mTvAdd'", TextView.class);
        viewTvAdd = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.mLlRoot = ViewFinder.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
        target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
        viewTvUpdateToAlarmCount = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix' and method 'onViewClicked'");
        target.mTvHasUpdateToMibeTix = ViewFinder.castView(view, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
        viewTvHasUpdateToMibeTix = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_payment_time, "field 'mTvPaymentTime' and method 'onViewClicked'");
        target.mTvPaymentTime = ViewFinder.castView(view, R.id.tv_payment_time, "field 'mTvPaymentTime'", TextView.class);
        viewTvPaymentTime = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied into a local so the fields can still be cleared through it after this.target is
        // nulled.
        YjWaterRentFragment target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, the fragment's view fields are null until a new binding is made.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mEtAccountName = null;
        target.mEtAccountNumber = null;
        target.mTvPaymentCycle = null;
        target.mEtUnitPrice = null;
        target.mEtTelephone = null;
        target.mEtWebsite = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;
        target.mLlItemContainer = null;
        target.mTvAdd = null;
        target.mLlRoot = null;
        target.mTvUpdateToAlarmCount = null;
        target.mTvHasUpdateToMibeTix = null;
        target.mTvPaymentTime = null;

        // Each listener is removed so the views no longer reach the fragment through the
        // listener's captured target.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvPaymentCycle.setOnClickListener(null);
        viewTvPaymentCycle = null;
        viewSbSubmit.setOnClickListener(null);
        viewSbSubmit = null;
        viewTvAdd.setOnClickListener(null);
        viewTvAdd = null;
        viewTvUpdateToAlarmCount.setOnClickListener(null);
        viewTvUpdateToAlarmCount = null;
        viewTvHasUpdateToMibeTix.setOnClickListener(null);
        viewTvHasUpdateToMibeTix = null;
        viewTvPaymentTime.setOnClickListener(null);
        viewTvPaymentTime = null;
    }
}
