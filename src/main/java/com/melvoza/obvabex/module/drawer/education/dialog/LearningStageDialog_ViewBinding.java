/*
 * Wires a LearningStageDialog to its layout through ButterKnife. The constructor looks up each
 * required view in source and stores the typed views in the dialog's fields. It also installs
 * listeners that forward editor actions, text changes and clicks to the dialog's handler methods.
 * The views that carry listeners are kept in this object's own fields, so that unbind can detach
 * exactly those listeners and clear every reference; unbind succeeds only once.
 */
package com.melvoza.obvabex.module.drawer.education.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.drawer.education.view.wheel.WheelView;

public class LearningStageDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null target means the bindings have already been cleared.
   */
  private LearningStageDialog target;

  private View viewEtClassBan;

  /**
   * Kept because removeTextChangedListener needs the same instance that was added.
   */
  private TextWatcher viewEtClassBanTextWatcher;

  private View viewEtCustom;

  private View viewTvNegative;

  private View viewTvPositive;

  public LearningStageDialog_ViewBinding(final LearningStageDialog target, View source) {
    this.target = target;

    View view;
    target.mWv1 = Utils.findRequiredViewAsType(source, R.id.wv_1, "field 'mWv1'", WheelView.class);
    target.mWv2 = Utils.findRequiredViewAsType(source, R.id.wv_2, "field 'mWv2'", WheelView.class);
    target.mWv3 = Utils.findRequiredViewAsType(source, R.id.wv_3, "field 'mWv3'", WheelView.class);
    target.mTvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'mTvGrade'", TextView.class);
    // Looked up as a plain View first, so the same reference can receive listeners after it is
    // cast into the target field.
    view = Utils.findRequiredView(source, R.id.et_class_ban, "field 'mEtClassBan', method 'onEditorAction', and method 'afterClassBanTextChanged'");
    target.mEtClassBan = Utils.castView(view, R.id.et_class_ban, "field 'mEtClassBan'", EditText.class);
    viewEtClassBan = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    // Only onTextChanged forwards to the dialog, and it calls afterClassBanTextChanged. castParam
    // casts the text to Editable and names this method and parameter in its failure message; the
    // other two callbacks do nothing.
    viewEtClassBanTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterClassBanTextChanged(Utils.castParam(p0, "onTextChanged", 0, "afterClassBanTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewEtClassBanTextWatcher);
    target.mLlStage = Utils.findRequiredViewAsType(source, R.id.ll_stage, "field 'mLlStage'", LinearLayout.class);
    // Editor actions from this field reach the same target.onEditorAction as the class-ban field,
    // so the handler can only tell them apart by the TextView it receives.
    view = Utils.findRequiredView(source, R.id.et_custom, "field 'mEtCustom' and method 'onEditorAction'");
    target.mEtCustom = Utils.castView(view, R.id.et_custom, "field 'mEtCustom'", EditText.class);
    viewEtCustom = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    target.mLlCustom = Utils.findRequiredViewAsType(source, R.id.ll_custom, "field 'mLlCustom'", LinearLayout.class);
    // The negative and positive buttons get no field on the target. Both route to onViewClicked,
    // which receives the clicked view, and DebouncingClickListener suppresses rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.tv_negative, "method 'onViewClicked'");
    viewTvNegative = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_positive, "method 'onViewClicked'");
    viewTvPositive = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LearningStageDialog target = this.target;
    // Clearing target before anything else makes a second unbind call fail here instead of working
    // on nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the view fields on the dialog, then detaches each listener installed in the
    // constructor before dropping the saved view references.
    target.mWv1 = null;
    target.mWv2 = null;
    target.mWv3 = null;
    target.mTvGrade = null;
    target.mEtClassBan = null;
    target.mLlStage = null;
    target.mEtCustom = null;
    target.mLlCustom = null;

    ((TextView) viewEtClassBan).setOnEditorActionListener(null);
    ((TextView) viewEtClassBan).removeTextChangedListener(viewEtClassBanTextWatcher);
    viewEtClassBanTextWatcher = null;
    viewEtClassBan = null;
    ((TextView) viewEtCustom).setOnEditorActionListener(null);
    viewEtCustom = null;
    viewTvNegative.setOnClickListener(null);
    viewTvNegative = null;
    viewTvPositive.setOnClickListener(null);
    viewTvPositive = null;
  }
}
