/*
 * Binds the account-book fragment's views: each required view is found by id and cast into its
 * field. The four clickable views also get a DebouncingClickListener that forwards to
 * onViewClicked. Those four views are kept in fields so unbind can detach their listeners. unbind
 * first clears the target and throws if called again, then nulls every bound field and listener.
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

public class YjAccountBookFragment_ViewBinding implements Unbinder {

	/**
	 * Null after unbind; that is how a second unbind call is detected.
	 */
	private YjAccountBookFragment target;

	private View ivBackView;
	private View tvHouseholdView;
	private View tvAddView;
	private View sbSubmitView;

	public YjAccountBookFragment_ViewBinding(YjAccountBookFragment target, View source) {
		this.target = target;

		// The description string names the field and method for the error raised when the view is
		// missing from the layout.
		View ivBackButton = ViewFinder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onViewClicked'");
		target.mIvBack = ViewFinder.castView(ivBackButton, R.id.iv_back, "field 'mIvBack'", ImageView.class);
		ivBackView = ivBackButton;
		ivBackButton.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View clickedView) {
				// Every clickable view routes to the same onViewClicked, which switches on the
				// view id.
				target.onViewClicked(clickedView);
			}
		});

		// Title and right text are bound without a click handler.
		target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
		target.mTvRight = ViewFinder.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);

		View tvHouseholdButton = ViewFinder.findRequiredView(source, R.id.tv_household, "field 'mTvHousehold' and method 'onViewClicked'");
		target.mTvHousehold = ViewFinder.castView(tvHouseholdButton, R.id.tv_household, "field 'mTvHousehold'", TextView.class);
		tvHouseholdView = tvHouseholdButton;
		tvHouseholdButton.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});

		target.mEtAccountNumbers = ViewFinder.findRequiredViewAsType(source, R.id.et_accountNumbers, "field 'mEtAccountNumbers'", EditText.class);
		target.mEtAddress = ViewFinder.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
		target.mEtHeadOfHousehold = ViewFinder.findRequiredViewAsType(source, R.id.et_headOfHousehold, "field 'mEtHeadOfHousehold'", EditText.class);
		target.mEtAttribution = ViewFinder.findRequiredViewAsType(source, R.id.et_attribution, "field 'mEtAttribution'", EditText.class);
		target.mLlSecondaryPageContainer = ViewFinder.findRequiredViewAsType(source, R.id.ll_secondaryPageContainer, "field 'mLlSecondaryPageContainer'", LinearLayout.class);

		View tvAddButton = ViewFinder.findRequiredView(source, R.id.tv_add, "field 'mTvAdd' and method 'onViewClicked'");
		target.mTvAdd = ViewFinder.castView(tvAddButton, R.id.tv_add, "field 'mTvAdd'", TextView.class);
		tvAddView = tvAddButton;
		tvAddButton.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});

		View sbSubmitButton = ViewFinder.findRequiredView(source, R.id.sb_submit, "field 'mSbSubmit' and method 'onViewClicked'");
		target.mSbSubmit = ViewFinder.castView(sbSubmitButton, R.id.sb_submit, "field 'mSbSubmit'", SuperButton.class);
		sbSubmitView = sbSubmitButton;
		sbSubmitButton.setOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		YjAccountBookFragment target = this.target;
		// A second call throws instead of silently doing nothing.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.mIvBack = null;
		target.mTvTitle = null;
		target.mTvRight = null;
		target.mTvHousehold = null;
		target.mEtAccountNumbers = null;
		target.mEtAddress = null;
		target.mEtHeadOfHousehold = null;
		target.mEtAttribution = null;
		target.mLlSecondaryPageContainer = null;
		target.mTvAdd = null;
		target.mSbSubmit = null;

		// Listeners are removed so these views stop referring to the fragment after unbind.
		ivBackView.setOnClickListener(null);
		ivBackView = null;
		tvHouseholdView.setOnClickListener(null);
		tvHouseholdView = null;
		tvAddView.setOnClickListener(null);
		tvAddView = null;
		sbSubmitView.setOnClickListener(null);
		sbSubmitView = null;
	}

}
