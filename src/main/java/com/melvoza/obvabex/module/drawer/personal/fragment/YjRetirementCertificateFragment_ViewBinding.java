/*
 * Connects YjRetirementCertificateFragment to its inflated layout. The constructor finds each
 * required view by id, casts it and stores it in the fragment's field. For the seven clickable
 * views it also keeps a reference and installs a listener that passes clicks to onViewClicked.
 * unbind reverses this by clearing the fragment's fields and removing those listeners, and it can
 * succeed only once per binding.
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

import binding.DebouncingClickListener;
import binding.ViewFinder;

/**
 * The fragment receives this object as its Unbinder from ButterKnife.bind and calls unbind in
 * onDestroyView.
 */
public class YjRetirementCertificateFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared first in unbind; a null value there is how a second
     * unbind call is detected.
     */
    private YjRetirementCertificateFragment target;

    /**
     * Kept only so that unbind can remove the listeners, because the fragment's own fields are
     * nulled before that step.
     */
    private View viewIvBack;
    private View viewTvGander;
    private View viewTvRetirementTime;
    private View viewTvDateOfIssue;
    private View viewTvTimeOfParticipationInWork;
    private View viewTvBirthday;
    private View viewSbSubmit;

    /**
     * source is the view inflated in onCreateView. Each lookup gets a description naming the
     * field, plus onViewClicked for clickable views, and castView checks the view against the
     * field's type.
     */
    public YjRetirementCertificateFragment_ViewBinding(final YjRetirementCertificateFragment target, View source) {
        this.target = target;

        // Reused for every clickable view, so the same object is cast into the field, recorded for
        // unbind and given its listener.
        View view;
        view = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack = ViewFinder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        viewIvBack = view;
        // The listener only passes the clicked view to onViewClicked, which switches on its id;
        // the same steps repeat for the other six clickable views.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handling are found and cast in one call and are not kept in this
        // class.
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
        target.mTvCanAddSize = ViewFinder.findRequiredViewAsType(source, R.id.tv_can_add_size, "field 'mTvCanAddSize'", TextView.class);
        target.mImageRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.image_recycler_view, "field 'mImageRecyclerView'", RecyclerView.class);
        target.mEtName = ViewFinder.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_gander, "field 'mTvGander' and method 'onViewClicked'");
        target.mTvGander = ViewFinder.castView(view, R.id.tv_gander, "field 'mTvGander'", TextView.class);
        viewTvGander = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtBirthPlace = ViewFinder.findRequiredViewAsType(source, R.id.et_birthPlace, "field 'mEtBirthPlace'", EditText.class);
        target.mEtNumbering = ViewFinder.findRequiredViewAsType(source, R.id.et_numbering, "field 'mEtNumbering'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_birthday, "field 'mTvBirthday' and method 'onViewClicked'");
        target.mTvBirthday = ViewFinder.castView(view, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
        viewTvBirthday = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtNationality = ViewFinder.findRequiredViewAsType(source, R.id.et_nationality, "field 'mEtNationality'", EditText.class);
        target.mEtOriginalWorkUnit = ViewFinder.findRequiredViewAsType(source, R.id.et_originalWorkUnit, "field 'mEtOriginalWorkUnit'", EditText.class);
        target.mEtOriginalPost = ViewFinder.findRequiredViewAsType(source, R.id.et_originalPost, "field 'mEtOriginalPost'", EditText.class);
        target.mEtSocialSecurityNumber = ViewFinder.findRequiredViewAsType(source, R.id.et_socialSecurityNumber, "field 'mEtSocialSecurityNumber'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_timeOfParticipationInWork, "field 'mTvTimeOfParticipationInWork' and method 'onViewClicked'");
        target.mTvTimeOfParticipationInWork = ViewFinder.castView(view, R.id.tv_timeOfParticipationInWork, "field 'mTvTimeOfParticipationInWork'", TextView.class);
        viewTvTimeOfParticipationInWork = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = ViewFinder.findRequiredView(source, R.id.tv_retirementTime, "field 'mTvRetirementTime' and method 'onViewClicked'");
        target.mTvRetirementTime = ViewFinder.castView(view, R.id.tv_retirementTime, "field 'mTvRetirementTime'", TextView.class);
        viewTvRetirementTime = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtWorkingYears = ViewFinder.findRequiredViewAsType(source, R.id.et_workingYears, "field 'mEtWorkingYears'", EditText.class);
        target.mEtIssuingAuthority = ViewFinder.findRequiredViewAsType(source, R.id.et_issuingAuthority, "field 'mEtIssuingAuthority'", EditText.class);
        view = ViewFinder.findRequiredView(source, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue' and method 'onViewClicked'");
        target.mTvDateOfIssue = ViewFinder.castView(view, R.id.tv_dateOfIssue, "field 'mTvDateOfIssue'", TextView.class);
        viewTvDateOfIssue = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mEtRemarks = ViewFinder.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", EditText.class);
        // The submit button is bound last; its click goes through onViewClicked to save.
        view = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
        target.mSbSubmit = ViewFinder.castView(view, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
        viewSbSubmit = view;
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        YjRetirementCertificateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mTvTitle = null;
        target.mTvRight = null;
        target.mTvCanAddSize = null;
        target.mImageRecyclerView = null;
        target.mEtName = null;
        target.mTvGander = null;
        target.mEtBirthPlace = null;
        target.mEtNumbering = null;
        target.mTvBirthday = null;
        target.mEtNationality = null;
        target.mEtOriginalWorkUnit = null;
        target.mEtOriginalPost = null;
        target.mEtSocialSecurityNumber = null;
        target.mTvTimeOfParticipationInWork = null;
        target.mTvRetirementTime = null;
        target.mEtWorkingYears = null;
        target.mEtIssuingAuthority = null;
        target.mTvDateOfIssue = null;
        target.mEtRemarks = null;
        target.mSbSubmit = null;

        // Listeners are removed through the stored views because the fragment's fields were
        // cleared above; afterwards no bound view keeps a listener that refers to the fragment.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvGander.setOnClickListener(null);
        viewTvGander = null;
        viewTvBirthday.setOnClickListener(null);
        viewTvBirthday = null;
        viewTvTimeOfParticipationInWork.setOnClickListener(null);
        viewTvTimeOfParticipationInWork = null;
        viewTvRetirementTime.setOnClickListener(null);
        viewTvRetirementTime = null;
        viewTvDateOfIssue.setOnClickListener(null);
        viewTvDateOfIssue = null;
        viewSbSubmit.setOnClickListener(null);
        viewSbSubmit = null;
    }
}
