/*
 * Connects YjFinancialAccountActivity's view fields to the inflated layout. The constructor finds
 * each view by id and stores it in the matching field of the target. For the seven views that are
 * also click targets, it installs a DebouncingClickListener that forwards to onViewClicked, and
 * keeps a reference to each of those views. unbind undoes this: it nulls every field it set,
 * detaches the listeners and clears its own references.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import android.support.v7.widget.RecyclerView;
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

/**
 * Binding for one activity instance; unbind may run only once per instance.
 */
public class YjFinancialAccountActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null is what detects a second call.
     */
    private YjFinancialAccountActivity target;

    /**
     * Kept only so unbind can remove the click listeners from these seven views.
     */
    private View viewIvBack;
    private View viewIvChooseQcr;
    private View viewTvValidDate;
    private View viewIvDeleteQcr;
    private View viewTvName;
    private View viewTvBankCardType;
    private View viewSbSubmit;

    /**
     * For each clickable field the view is found once, cast to the field's type, remembered and
     * given a listener. Plain fields use a single find-and-cast call.
     */
    public YjFinancialAccountActivity_ViewBinding(final YjFinancialAccountActivity target, View source) {
        this.target = target;

        View view;
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // The listener's doClick passes the clicked view on to the activity's onViewClicked, which
        // switches on its id.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The title, right text, the edit fields, the size label and the image list get no
        // listener here.
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_name, "field 'mTvName' and method 'onViewClicked'");
        target.mTvName = ViewFinder.castView(view, R.id.tv_name, "field 'mTvName'", TextView.class);
        viewTvName = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtAccount = ViewFinder.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
        target.mEtServiceTelephone = ViewFinder.findRequiredViewAsType(source, R.id.et_serviceTelephone, "field 'mEtServiceTelephone'", EditText.class);
        target.mEtUrl = ViewFinder.findRequiredViewAsType(source, R.id.et_url, "field 'mEtUrl'", EditText.class);
        target.mEtEmail = ViewFinder.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
        target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        target.mTvCanAddSize = ViewFinder.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
        target.mImageRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
        view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        viewSbSubmit = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.iv_choose_qcr, "field 'mIvChooseQcr' and method 'onViewClicked'");
        target.mIvChooseQcr = ViewFinder.castView(view, R.id.iv_choose_qcr, "field 'mIvChooseQcr'", ImageView.class);
        viewIvChooseQcr = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_validDate, "field 'mTvValidDate' and method 'onViewClicked'");
        target.mTvValidDate = ViewFinder.castView(view, R.id.tv_validDate, "field 'mTvValidDate'", TextView.class);
        viewTvValidDate = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The row layouts are plain fields; the activity toggles their visibility from its
        // classification.
        target.mLlValidDate = ViewFinder.findRequiredViewAsType(source, R.id.ll_validDate, "field 'mLlValidDate'", LinearLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_bankCardType, "field 'mTvBankCardType' and method 'onViewClicked'");
        target.mTvBankCardType = ViewFinder.castView(view, R.id.tv_bankCardType, "field 'mTvBankCardType'", TextView.class);
        viewTvBankCardType = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mLlBankCardType = ViewFinder.findRequiredViewAsType(source, R.id.ll_bankCardType, "field 'mLlBankCardType'", LinearLayout.class);
        view = ViewFinder.findRequiredView(source, R.id.iv_delete_qcr, "field 'mIvDeleteQcr' and method 'onViewClicked'");
        target.mIvDeleteQcr = ViewFinder.castView(view, R.id.iv_delete_qcr, "field 'mIvDeleteQcr'", ImageView.class);
        viewIvDeleteQcr = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target before clearing the field, so the views can still be reached below.
        YjFinancialAccountActivity target = this.target;
        if (target == null) {
            // A second unbind fails fast instead of working on cleared state.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulls every bound field, so the activity no longer holds the layout's views through
        // them.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mTvName = null;
        target.mEtAccount = null;
        target.mEtServiceTelephone = null;
        target.mEtUrl = null;
        target.mEtEmail = null;
        target.mEtRemarks = null;
        target.mTvCanAddSize = null;
        target.mImageRecyclerView = null;
        target.mSbSubmit = null;
        target.mIvChooseQcr = null;
        target.mTvValidDate = null;
        target.mLlValidDate = null;
        target.mTvBankCardType = null;
        target.mLlBankCardType = null;
        target.mIvDeleteQcr = null;

        // Removes each listener before dropping the view reference; the listener objects hold the
        // target activity.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvName.setOnClickListener(null);
        viewTvName = null;
        viewSbSubmit.setOnClickListener(null);
        viewSbSubmit = null;
        viewIvChooseQcr.setOnClickListener(null);
        viewIvChooseQcr = null;
        viewTvValidDate.setOnClickListener(null);
        viewTvValidDate = null;
        viewTvBankCardType.setOnClickListener(null);
        viewTvBankCardType = null;
        viewIvDeleteQcr.setOnClickListener(null);
        viewIvDeleteQcr = null;
    }
}
