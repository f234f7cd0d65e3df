/*
 * Wires YjPersonalAnniversaryActivity to its layout. It looks up the views the activity's fields
 * need and attaches a forwarder to the six clickable views that calls onViewClicked from doClick.
 * It keeps those views in fields, and unbind nulls the activity fields and detaches the six
 * listeners.
 */
package com.melvoza.obvabex.module.drawer.personal.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class YjPersonalAnniversaryActivity_ViewBinding implements Unbinder {
    /**
     * Nulled first in unbind, so unbinding twice throws instead of clearing again.
     */
    private YjPersonalAnniversaryActivity target;

    /**
     * These fields hold iv_back, iv_choose_name, tv_hasUpdateToMibeTix, tv_updateToAlarmCount,
     * tv_date_time and sb_submit, as assigned below, so unbind can detach their listeners.
     */
    private View view2131363204;
    private View view2131363254;
    private View view2131365084;
    private View view2131365424;
    private View view2131364954;
    private View view2131364486;

    /**
     * Each clickable view is looked up once, cast to its field type where the activity has a
     * field, stored for unbind and given the same forwarder. Views without clicks are only looked
     * up and cast.
     */
    public YjPersonalAnniversaryActivity_ViewBinding(final YjPersonalAnniversaryActivity target, View source) {
        this.target = target;

        View view;
        // The description names the field and method bound to the view and goes to ViewFinder with
        // the id.
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        view2131363204 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // tv_title and tv_right only display text, so no listener or stored view is kept for them.
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mEtTitle = ViewFinder.findRequiredViewAsType(source, R.id.et_title, "field 'mEtTitle'", EditText.class);
        target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        // The date view is both a field and a click target; through onViewClicked the click opens
        // the calendar dialog.
        view = ViewFinder.findRequiredView(source, R.id.tv_date_time, "field 'mTvDateTime' and method 'onViewClicked'");
        target.mTvDateTime = ViewFinder.castView(view, R.id.tv_date_time, "field 'mTvDateTime'", TextView.class);
        view2131364954 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtMessage = ViewFinder.findRequiredViewAsType(source, R.id.et_message, "field 'mEtMessage'", EditText.class);
        target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        // The submit button's click runs save through onViewClicked.
        view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        view2131364486 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The reminder toggle is bound the same way; collectInput reads its selected state, which
        // onViewClicked flips.
        view = ViewFinder.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
        target.mTvUpdateToAlarmCount = ViewFinder.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
        view2131365424 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Bound like the reminder toggle, though the activity hides this view in fillFields.
        view = ViewFinder.findRequiredView(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix' and method 'onViewClicked'");
        target.mTvHasUpdateToMibeTix = ViewFinder.castView(view, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
        view2131365084 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // iv_choose_name has no field, only the forwarder, which shows or hides the name popup.
        view = ViewFinder.findRequiredView(source, R.id.iv_choose_name, "method 'onViewClicked'");
        view2131363254 = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        YjPersonalAnniversaryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every field the constructor set so the activity no longer holds its views.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mEtTitle = null;
        target.mEtName = null;
        target.mTvDateTime = null;
        target.mEtMessage = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;
        target.mTvUpdateToAlarmCount = null;
        target.mTvHasUpdateToMibeTix = null;
        // Detaching each listener stops stale clicks from calling into the activity after unbind.
        view2131363204.setOnClickListener(null);
        view2131363204 = null;
        view2131364954.setOnClickListener(null);
        view2131364954 = null;
        view2131364486.setOnClickListener(null);
        view2131364486 = null;
        view2131365424.setOnClickListener(null);
        view2131365424 = null;
        view2131365084.setOnClickListener(null);
        view2131365084 = null;
        view2131363254.setOnClickListener(null);
        view2131363254 = null;
    }
}
