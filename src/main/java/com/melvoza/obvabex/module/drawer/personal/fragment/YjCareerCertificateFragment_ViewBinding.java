/*
 * Connects YjCareerCertificateFragment's bound view fields and click handler to the views of an
 * inflated layout, and undoes all of that in unbind. The constructor looks up each id in source,
 * failing when a required view is missing or has the wrong type, and keeps the three clickable
 * views so that unbind can later remove their listeners. The fragment's onCreateView obtains this
 * object from ButterKnife.bind and its onDestroyView calls unbind.
 */
package com.melvoza.obvabex.module.drawer.personal.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.allen.library.SuperButton;
import com.melvoza.obvabex.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YjCareerCertificateFragment_ViewBinding  implements Unbinder {

    /**
     * Set to null by unbind, which doubles as the marker that the bindings have already been
     * cleared.
     */
    private YjCareerCertificateFragment target;

    /**
     * Kept only so that unbind can detach the listener it set.
     */
    private View backClickView;
    private View dateClickView;
    private View submitClickView;

    public YjCareerCertificateFragment_ViewBinding(final YjCareerCertificateFragment fragment, View source) {
        this.target = fragment;

        View view;
        // Looked up once and used both to fill the field and to receive the click listener.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        fragment.mIvBack = Utils.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        backClickView = view;
        // DebouncingOnClickListener drops further clicks until the main thread has handled the
        // current one, so a quick double tap reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });

        // Views without a click handler are looked up and cast in a single step.
        fragment.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        fragment.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        fragment.mTvCanAddSize = Utils.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
        fragment.mImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
        fragment.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        fragment.mEtCareerType = Utils.findRequiredViewAsType(source, R.id.et_careerType, "field 'mEtCareerType'", EditText.class);
        fragment.mEtCareerLevel = Utils.findRequiredViewAsType(source, R.id.et_careerLevel, "field 'mEtCareerLevel'", EditText.class);
        fragment.mEtNumbering = Utils.findRequiredViewAsType(source, R.id.et_numbering, "field 'mEtNumbering'", EditText.class);
        fragment.mEtIdentityNumber = Utils.findRequiredViewAsType(source, R.id.et_identityNumber, "field 'mEtIdentityNumber'", EditText.class);
        fragment.mEtTestScores = Utils.findRequiredViewAsType(source, R.id.et_testScores, "field 'mEtTestScores'", EditText.class);

        // The date field is clickable so that the date picker can open through onViewClicked.
        view = Utils.findRequiredView(source, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue' and method 'onViewClicked'");
        fragment.mTvDateOfIssue = Utils.castView(view, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue'", TextView.class);
        dateClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });

        fragment.mEtIssuingAuthority = Utils.findRequiredViewAsType(source, R.id.et_issuingAuthority, "field 'mEtIssuingAuthority'", EditText.class);
        fragment.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);

        view = Utils.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        fragment.mSbSubmit = Utils.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        submitClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });

    }

    @Override
    public void unbind() {
        YjCareerCertificateFragment fragment = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that any later unbind fails at the check above.
        this.target = null;

        fragment.mIvBack = null;
        fragment.mTvTitle = null;
        fragment.mTvRight = null;
        fragment.mTvCanAddSize = null;
        fragment.mImageRecyclerView = null;
        fragment.mEtName = null;
        fragment.mEtCareerType = null;
        fragment.mEtCareerLevel = null;
        fragment.mEtNumbering = null;
        fragment.mEtIdentityNumber = null;
        fragment.mEtTestScores = null;
        fragment.mTvDateOfIssue = null;
        fragment.mEtIssuingAuthority = null;
        fragment.mEtRemarks = null;
        fragment.mSbSubmit = null;

        // Listeners are removed as well as the fields, because the anonymous listeners still hold
        // the fragment.
        backClickView.setOnClickListener(null);
        backClickView = null;
        dateClickView.setOnClickListener(null);
        dateClickView =null;
        submitClickView.setOnClickListener(null);
        submitClickView = null;
    }
}
