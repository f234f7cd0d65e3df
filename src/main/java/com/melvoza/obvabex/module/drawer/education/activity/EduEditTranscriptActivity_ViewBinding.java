/*
 * Binds the transcript editor's views and callbacks to an EduEditTranscriptActivity, and undoes
 * that binding on request. The constructor looks up each required view in the source hierarchy and
 * stores the typed ones into the activity's fields. It also attaches listeners that forward title
 * clicks, title text changes, honor checkbox toggles and add-lesson clicks to the activity's
 * handler methods. unbind later nulls those fields and detaches every listener, which is why the
 * raw views and the text watcher are kept in fields here.
 */
package com.melvoza.obvabex.module.drawer.education.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

public class EduEditTranscriptActivity_ViewBinding implements Unbinder {
  private EduEditTranscriptActivity target;

  private View titleView;

  private TextWatcher titleTextWatcher;

  private View honorView;

  private View addLessonView;

  public EduEditTranscriptActivity_ViewBinding(final EduEditTranscriptActivity target,
      View source) {
    this.target = target;

    View view;
    // The title view is both a field and the source of two callbacks, so this one lookup feeds the
    // cast, the click listener and the text watcher.
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'mTvTitle', method 'onTitleClick', and method 'onTitleTextChange'");
    target.mTvTitle = Utils.castView(view, R.id.tv_title, "field 'mTvTitle'", FontTextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTitleClick(clicked);
      }
    });
    // Only onTextChanged forwards to the activity, and the before and after hooks stay empty, so
    // the activity is told once per edit and gets the full current text.
    titleTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTitleTextChange(text);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(titleTextWatcher);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFmAchContainer = Utils.findRequiredViewAsType(source, R.id.fm_ach_container, "field 'mFmAchContainer'", LinearLayout.class);
    // The honor checkbox is looked up only to attach its listener; it is not stored into any field
    // on the activity.
    view = Utils.findRequiredView(source, R.id.cb_honor, "method 'onCheckedChanged'");
    honorView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onCheckedChanged(button, checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_lesson, "method 'onAddLessonClick'");
    addLessonView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddLessonClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EduEditTranscriptActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mRecyclerView = null;
    target.mFmAchContainer = null;

    // The watcher can only be removed by passing the same instance that was added, which is why it
    // was held in a field until this point.
    titleView.setOnClickListener(null);
    ((TextView) titleView).removeTextChangedListener(titleTextWatcher);
    titleTextWatcher = null;
    titleView = null;
    ((CompoundButton) honorView).setOnCheckedChangeListener(null);
    honorView = null;
    addLessonView.setOnClickListener(null);
    addLessonView = null;
  }
}
