/*
 * Connects SubTotalRecActivity's fields to views in its layout by id and attaches click listeners
 * to four of them, each sent to its own handler: the date view to onChooseDateClicked, the record
 * button to onViewClicked, the paused image to onRecorderPaused and the done button to
 * onDoneClicked. The four clickable views are also kept here, so unbind can remove their listeners
 * after the activity's ten fields are nulled. unbind works once; a second call throws
 * IllegalStateException.
 */
package com.melvoza.obvabex.module.mibetix.activity;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.mibetix.widget.NumberPadView;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class SubTotalRecActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind; null means the bindings are already
   * cleared.
   */
  private SubTotalRecActivity target;

  private View viewDate;

  private View viewBtnRecorder;

  private View viewBtnRecorderPaused;

  private View viewDone;

  public SubTotalRecActivity_ViewBinding(final SubTotalRecActivity target, View source) {
    this.target = target;

    View view;
    target.mSubtotalRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.subtotal_recycler_view, "field 'mSubtotalRecyclerView'", RecyclerView.class);
    // The date text is both a field and a click target, so one lookup feeds the cast field, the
    // viewDate reference and its listener; the same pattern repeats for the record button, the
    // paused image and the done button.
    view = ViewFinder.findRequiredView(source, R.id.date, "field 'date' and method 'onChooseDateClicked'");
    target.date = ViewFinder.castView(view, R.id.date, "field 'date'", TextView.class);
    viewDate = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChooseDateClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btn_recorder, "field 'btnRecorder' and method 'onViewClicked'");
    target.btnRecorder = ViewFinder.castView(view, R.id.btn_recorder, "field 'btnRecorder'", Button.class);
    viewBtnRecorder = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.btn_recorder_paused, "field 'btnRecorderPaused' and method 'onRecorderPaused'");
    target.btnRecorderPaused = ViewFinder.castView(view, R.id.btn_recorder_paused, "field 'btnRecorderPaused'", ImageView.class);
    viewBtnRecorderPaused = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRecorderPaused(clicked);
      }
    });
    // Display views bound without listeners: the record tips, item tips, recorder area and total
    // money text.
    target.tips = ViewFinder.findRequiredViewAsType(source, R.id.btn_recorder_tips, "field 'tips'", TextView.class);
    target.itemTips = ViewFinder.findRequiredViewAsType(source, R.id.subtotal_item_tips, "field 'itemTips'", TextView.class);
    target.recorderArea = ViewFinder.findRequiredViewAsType(source, R.id.recorder_area, "field 'recorderArea'", ConstraintLayout.class);
    target.subtotalTotalMoney = ViewFinder.findRequiredViewAsType(source, R.id.subtotal_total_money, "field 'subtotalTotalMoney'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.done, "field 'done' and method 'onDoneClicked'");
    target.done = ViewFinder.castView(view, R.id.done, "field 'done'", AppCompatButton.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDoneClicked(clicked);
      }
    });
    // The number pad is bound as a NumberPadView, and no click handler is attached to it here.
    target.numberPad = ViewFinder.findRequiredViewAsType(source, R.id.number_pad, "field 'numberPad'", NumberPadView.class);
  }

  @Override
  public void unbind() {
    SubTotalRecActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind finds null and throws instead of touching the
    // activity again.
    this.target = null;

    target.mSubtotalRecyclerView = null;
    target.date = null;
    target.btnRecorder = null;
    target.btnRecorderPaused = null;
    target.tips = null;
    target.itemTips = null;
    target.recorderArea = null;
    target.subtotalTotalMoney = null;
    target.done = null;
    target.numberPad = null;

    // Detaches listeners through the saved views, because the activity's fields were nulled above,
    // and then drops each reference as well.
    viewDate.setOnClickListener(null);
    viewDate = null;
    viewBtnRecorder.setOnClickListener(null);
    viewBtnRecorder = null;
    viewBtnRecorderPaused.setOnClickListener(null);
    viewBtnRecorderPaused = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
  }
}
