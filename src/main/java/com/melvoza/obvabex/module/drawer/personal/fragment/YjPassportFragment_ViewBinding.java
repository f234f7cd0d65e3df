/*
 * Wires the passport fragment to its layout. The constructor looks up each annotated view by id,
 * casts it to its field type and stores it on the fragment. It attaches a debounced click listener
 * to each of the seven clickable views, forwarding clicks to onViewClicked. unbind reverses this,
 * clearing the fragment's view fields and the listeners so no view keeps a reference back to the
 * fragment.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

public class YjPassportFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind. A null value means the bindings are already
     * cleared.
     */
    private YjPassportFragment target;

    /**
     * The clickable views are kept in separate fields so unbind can detach their listeners after
     * the fragment's own fields are cleared.
     */
    private View viewIvBack;

    private View viewSbSubmit;

    private View viewTvDateOfBirth;

    private View viewTvDateOfExpiry;

    private View viewTvDateOfIssue;

    private View viewTvUpdateToAlarmCount;

    private View viewTvSex;

    /**
     * Every lookup is required, so a layout missing one of these ids fails here rather than
     * leaving a null field. A view that both fills a field and takes clicks is found once, cast,
     * and then given its listener.
     */
    public YjPassportFragment_ViewBinding(final YjPassportFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // DebouncingClickListener filters rapid repeat clicks before calling doClick. Every
        // listener here routes to the same onViewClicked, which switches on the view id.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click handler are looked up and cast in one step.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
        target.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
        target.mEtNames = Utils.findRequiredViewAsType(source, R.id.et_names, "field 'mEtNames'", EditText.class);
        target.mEtPassportNo = Utils.findRequiredViewAsType(source, R.id.et_passportNo, "field 'mEtPassportNo'", EditText.class);
        target.mEtType = Utils.findRequiredViewAsType(source, R.id.et_type, "field 'mEtType'", EditText.class);
        target.mEtCountryCode = Utils.findRequiredViewAsType(source, R.id.et_countryCode, "field 'mEtCountryCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_sex, "field 'mTvSex' and method 'onViewClicked'");
        target.mTvSex = Utils.castView(view, R.id.tv_sex, "field 'mTvSex'", TextView.class);
        viewTvSex = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtPlaceOfBirth = Utils.findRequiredViewAsType(source, R.id.et_placeOfBirth, "field 'mEtPlaceOfBirth'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_dateOfBirth, "field 'mTvDateOfBirth' and method 'onViewClicked'");
        target.mTvDateOfBirth = Utils.castView(view, R.id.tv_dateOfBirth, "field 'mTvDateOfBirth'", TextView.class);
        viewTvDateOfBirth = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtPlaceOfIssue = Utils.findRequiredViewAsType(source, R.id.et_placeOfIssue, "field 'mEtPlaceOfIssue'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue' and method 'onViewClicked'");
        target.mTvDateOfIssue = Utils.castView(view, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue'", TextView.class);
        viewTvDateOfIssue = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dateOfExpiry, "field 'mTvDateOfExpiry' and method 'onViewClicked'");
        target.mTvDateOfExpiry = Utils.castView(view, R.id.tv_dateOfExpiry, "field 'mTvDateOfExpiry'", TextView.class);
        viewTvDateOfExpiry = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        viewSbSubmit = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount' and method 'onViewClicked'");
        target.mTvUpdateToAlarmCount = Utils.castView(view, R.id.tv_updateToAlarmCount, "field 'mTvUpdateToAlarmCount'", TextView.class);
        viewTvUpdateToAlarmCount = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvHasUpdateToMibeTix = Utils.findRequiredViewAsType(source, R.id.tv_hasUpdateToMibeTix, "field 'mTvHasUpdateToMibeTix'", TextView.class);
    }

    @Override
    public void unbind() {
        YjPassportFragment target = this.target;
        // Guards against a second unbind. target is nulled right after this check, so any repeat
        // call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // These fields are nulled so the fragment holds no views after its view is destroyed.
        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mTvCanAddSize = null;
        target.mImageRecyclerView = null;
        target.mEtNames = null;
        target.mEtPassportNo = null;
        target.mEtType = null;
        target.mEtCountryCode = null;
        target.mTvSex = null;
        target.mEtPlaceOfBirth = null;
        target.mTvDateOfBirth = null;
        target.mEtPlaceOfIssue = null;
        target.mTvDateOfIssue = null;
        target.mTvDateOfExpiry = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;
        target.mTvUpdateToAlarmCount = null;
        target.mTvHasUpdateToMibeTix = null;
        // The listeners are removed because each anonymous listener holds the fragment as its
        // target.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvSex.setOnClickListener(null);
        viewTvSex = null;
        viewTvDateOfBirth.setOnClickListener(null);
        viewTvDateOfBirth = null;
        viewTvDateOfIssue.setOnClickListener(null);
        viewTvDateOfIssue = null;
        viewTvDateOfExpiry.setOnClickListener(null);
        viewTvDateOfExpiry = null;
        viewSbSubmit.setOnClickListener(null);
        viewSbSubmit = null;
        viewTvUpdateToAlarmCount.setOnClickListener(null);
        viewTvUpdateToAlarmCount = null;
    }
}
