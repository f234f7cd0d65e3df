/*
 * Binds views from an inflated layout into fields of a UserInformationActivity and attaches click
 * handlers that call its methods. The constructor finds each view by id in source and casts it
 * where the field needs a specific widget type. It also keeps every clickable view in a private
 * field of this class. unbind undoes this later: it nulls the activity's fields, then detaches
 * each stored listener. The constructor must run first and unbind only once, because a second call
 * finds target already null and throws.
 */
package com.melvoza.obvabex.module.account.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.CircleImageView;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.FontTextView;
import com.melvoza.obvabex.widget.loader_view.LoaderImageView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class UserInformationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value here marks the bindings as already cleared.
   */
  private UserInformationActivity target;

  private View portraitView;

  private View sexView;

  private View birthdayView;

  private View phoneView;

  private View pswAreaView;

  private View logoutView;

  private View pswView;

  private View headPortraitView;

  /**
   * Uses one local, view, for every clickable lookup, so each private field must be filled right
   * after its lookup, before view is reused. Each handler captures the final target parameter, so
   * the listener reaches the activity directly.
   */
  public UserInformationActivity_ViewBinding(final UserInformationActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes to ViewFinder together with the id. It names the field and
    // handler that this lookup serves.
    view = ViewFinder.findRequiredView(source, R.id.portrait, "field 'mUserIconView' and method 'onSetUserIconViewClicked'");
    target.mUserIconView = ViewFinder.castView(view, R.id.portrait, "field 'mUserIconView'", CircleImageView.class);
    // Kept apart from target.mUserIconView so unbind can still reach this view to clear its
    // listener after it has nulled the activity field.
    portraitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetUserIconViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.sex_view, "field 'mSexView' and method 'onChooseSexClicked'");
    target.mSexView = ViewFinder.castView(view, R.id.sex_view, "field 'mSexView'", FontTextView.class);
    sexView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onChooseSexClicked();
      }
    });
    // Views with no click handler are found and cast in one call and get no private field, since
    // unbind only has to null the activity field for them.
    target.mNickNameView = ViewFinder.findRequiredViewAsType(source, R.id.nickName, "field 'mNickNameView'", FontEditText.class);
    view = ViewFinder.findRequiredView(source, R.id.birthday, "field 'mBirthdayView' and method 'onChooseBirthdayClicked'");
    target.mBirthdayView = ViewFinder.castView(view, R.id.birthday, "field 'mBirthdayView'", FontTextView.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onChooseBirthdayClicked();
      }
    });
    target.mProfileView = ViewFinder.findRequiredViewAsType(source, R.id.et_profile_view, "field 'mProfileView'", FontEditText.class);
    view = ViewFinder.findRequiredView(source, R.id.phone_view, "field 'mPhoneView' and method 'onPhoneViewClicked'");
    target.mPhoneView = ViewFinder.castView(view, R.id.phone_view, "field 'mPhoneView'", FontTextView.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhoneViewClicked();
      }
    });
    target.mMailView = ViewFinder.findRequiredViewAsType(source, R.id.mail_view, "field 'mMailView'", FontEditText.class);
    // This layout area and person_info_psw both route to onModifyPasswordViewClicked, so a tap on
    // either starts the same action.
    view = ViewFinder.findRequiredView(source, R.id.ll_person_info_psw_area, "field 'mModifyPswView' and method 'onModifyPasswordViewClicked'");
    target.mModifyPswView = ViewFinder.castView(view, R.id.ll_person_info_psw_area, "field 'mModifyPswView'", LinearLayout.class);
    pswAreaView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onModifyPasswordViewClicked();
      }
    });
    target.mNotBindPhoneView = ViewFinder.findRequiredViewAsType(source, R.id.iv_red_dot_binding, "field 'mNotBindPhoneView'", LoaderImageView.class);
    target.tvProfileTextLengthView = ViewFinder.findRequiredViewAsType(source, R.id.tv_profile_text_length_view, "field 'tvProfileTextLengthView'", FontTextView.class);
    // The logout button has no field on the activity, so this private field is the only reference
    // unbind has to it.
    view = ViewFinder.findRequiredView(source, R.id.btn_logout, "method 'onLogoutViewClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onLogoutViewClicked();
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.person_info_psw, "method 'onModifyPasswordViewClicked'");
    pswView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onModifyPasswordViewClicked();
      }
    });
    // fl_head_portrait calls onSetUserIconViewClicked just as portrait does, so the frame around
    // the icon can also be tapped.
    view = ViewFinder.findRequiredView(source, R.id.fl_head_portrait, "method 'onSetUserIconViewClicked'");
    headPortraitView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetUserIconViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local and clears the field before any other work. A repeat call then
    // fails at the null check, while this call still has the activity to clear.
    UserInformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserIconView = null;
    target.mSexView = null;
    target.mNickNameView = null;
    target.mBirthdayView = null;
    target.mProfileView = null;
    target.mPhoneView = null;
    target.mMailView = null;
    target.mModifyPswView = null;
    target.mNotBindPhoneView = null;
    target.tvProfileTextLengthView = null;

    // Each listener holds the captured activity. Clearing the listeners stops these views from
    // keeping it reachable or calling its methods after unbind.
    portraitView.setOnClickListener(null);
    portraitView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    pswAreaView.setOnClickListener(null);
    pswAreaView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    pswView.setOnClickListener(null);
    pswView = null;
    headPortraitView.setOnClickListener(null);
    headPortraitView = null;
  }
}
