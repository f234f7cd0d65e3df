/*
 * Connects YjIdentityCardFragment's annotated fields to the views of its inflated layout and
 * routes clicks to its onViewClicked. The constructor looks up each required view by id, casts it
 * to the field's type and stores it on the fragment. The ten clickable views are also kept here so
 * their listeners can be removed later. unbind reverses this: it may run once, nulls every bound
 * fragment field, and detaches and forgets each listener.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

/**
 * The fragment calls unbind from onDestroyView, through the Unbinder it received when binding.
 */
public class YjIdentityCardFragment_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind; a null target means the bindings were already cleared.
     */
    private YjIdentityCardFragment target;

    /**
     * These are kept only so unbind can clear their listeners. Views without a click method are
     * stored only on the fragment.
     */
    private View viewIvBack;
    private View viewTvValidityPeriod;
    private View viewSbSubmit;
    private View viewTvUpdateToAlarmCount;
    private View viewIvFrontPhoto;
    private View viewIvDeleteFrontPhoto;
    private View viewIvBackPhoto;
    private View viewIvDeleteBackPhoto;
    private View viewTvGander;
    private View viewTvBirthday;

    public YjIdentityCardFragment_ViewBinding(final YjIdentityCardFragment fragment, View source) {
        this.target = fragment;

        View view;
        // The description string names the field and method, so a missing id or wrong view type
        // fails with an exception naming them.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        fragment.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        this.viewIvBack = view;
        // The debouncing listener suppresses repeated clicks before forwarding the view to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // Views without a click method are found and cast in one step.
        fragment.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        fragment.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        fragment.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        fragment.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
        fragment.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_validity_period, "field 'mTvValidityPeriod' and method 'onViewClicked'");
        fragment.mTvValidityPeriod = Utils.castView(view, R.id.tv_validity_period, "field 'mTvValidityPeriod'", TextView.class);
        this.viewTvValidityPeriod = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.mEtIssuingAuthority = Utils.findRequiredViewAsType(source, R.id.et_issuing_authority, "field 'mEtIssuingAuthority'", EditText.class);
        fragment.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        fragment.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        this.viewSbSubmit = view;
        // Debouncing matters most here, since each submit click reaches save and persists the
        // message.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // The fragment's own text watcher, not this class, decides whether this toggle is
        // clickable.
        view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
        fragment.mTvUpdateToAlarmCount = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
        this.viewTvUpdateToAlarmCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // Bound but given no click listener; fillForm hides it.
        fragment.mTvHasUpdateToMibeTix = Utils.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_front_photo, "field 'mIvFrontPhoto' and method 'onViewClicked'");
        fragment.mIvFrontPhoto = Utils.castView(view, R.id.iv_front_photo, "field 'mIvFrontPhoto'", ImageView.class);
        this.viewIvFrontPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_front_photo, "field 'mIvDeleteFrontPhoto' and method 'onViewClicked'");
        fragment.mIvDeleteFrontPhoto = Utils.castView(view, R.id.iv_delete_front_photo, "field 'mIvDeleteFrontPhoto'", ImageView.class);
        this.viewIvDeleteFrontPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back_photo, "field 'mIvBackPhoto' and method 'onViewClicked'");
        fragment.mIvBackPhoto = Utils.castView(view, R.id.iv_back_photo, "field 'mIvBackPhoto'", ImageView.class);
        this.viewIvBackPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_back_photo, "field 'mIvDeleteBackPhoto' and method 'onViewClicked'");
        fragment.mIvDeleteBackPhoto = Utils.castView(view, R.id.iv_delete_back_photo, "field 'mIvDeleteBackPhoto'", ImageView.class);
        this.viewIvDeleteBackPhoto = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        // Gender and birthday are bound after the photo views; the lookups do not depend on each
        // other's order.
        view = Utils.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
        fragment.mTvGander = Utils.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
        this.viewTvGander = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.mEtEthnic = Utils.findRequiredViewAsType(source, R.id.et_ethnic, "field 'mEtEthnic'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
        fragment.mTvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
        this.viewTvBirthday = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        YjIdentityCardFragment fragment = this.target;
        // A second call throws because the first one nulled target.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing these leaves the fragment with no references into the destroyed view hierarchy.
        fragment.mIvBack = null;
        fragment.mTvTitle = null;
        fragment.mTvRight = null;
        fragment.mEtName = null;
        fragment.mEtAddress = null;
        fragment.mEtCode = null;
        fragment.mTvValidityPeriod = null;
        fragment.mEtIssuingAuthority = null;
        fragment.mEtRemarks = null;
        fragment.mSbSubmit = null;
        fragment.mTvUpdateToAlarmCount = null;
        fragment.mTvHasUpdateToMibeTix = null;
        fragment.mIvFrontPhoto = null;
        fragment.mIvDeleteFrontPhoto = null;
        fragment.mIvBackPhoto = null;
        fragment.mIvDeleteBackPhoto = null;
        fragment.mTvGander = null;
        fragment.mEtEthnic = null;
        fragment.mTvBirthday = null;


        // Removing each listener drops its reference to the fragment, and then the stored view
        // reference here is released too.
        this.viewIvBack.setOnClickListener(null);
        this.viewIvBack = null;
        this.viewTvValidityPeriod.setOnClickListener(null);
        this.viewTvValidityPeriod = null;
        this.viewSbSubmit.setOnClickListener(null);
        this.viewSbSubmit = null;
        this.viewTvUpdateToAlarmCount.setOnClickListener(null);
        this.viewTvUpdateToAlarmCount = null;
        this.viewIvFrontPhoto.setOnClickListener(null);
        this.viewIvFrontPhoto = null;
        this.viewIvDeleteFrontPhoto.setOnClickListener(null);
        this.viewIvDeleteFrontPhoto = null;
        this.viewIvBackPhoto.setOnClickListener(null);
        this.viewIvBackPhoto = null;
        this.viewIvDeleteBackPhoto.setOnClickListener(null);
        this.viewIvDeleteBackPhoto = null;
        this.viewTvGander.setOnClickListener(null);
        this.viewTvGander = null;
        this.viewTvBirthday.setOnClickListener(null);
        this.viewTvBirthday = null;
    }
}
