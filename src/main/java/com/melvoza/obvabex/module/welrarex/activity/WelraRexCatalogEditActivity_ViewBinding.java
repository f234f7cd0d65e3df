/*
 * Connects the activity's two view fields, and routes the insert-chapter button's clicks to
 * onInsertChapterClick when constructed. unbind clears these links.
 */
package com.melvoza.obvabex.module.welrarex.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.DebouncingClickListener;
import binding.ViewFinder;

public class WelraRexCatalogEditActivity_ViewBinding implements Unbinder {
  private WelraRexCatalogEditActivity target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View insertChapterView;

  public WelraRexCatalogEditActivity_ViewBinding(final WelraRexCatalogEditActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.rv_activity_diary_book_catalog_edit, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvEditCatalogHint = ViewFinder.findRequiredViewAsType(source, R.id.tv_activity_diary_book_catalog_edit_hint, "field 'mTvEditCatalogHint'", TextView.class);
    view = ViewFinder.findRequiredView(source, R.id.ib_activity_diary_book_catalog_edit_insert_chapter, "method 'onInsertChapterClick'");
    insertChapterView = view;
    // Clicks reach the activity through doClick of DebouncingClickListener.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onInsertChapterClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WelraRexCatalogEditActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTvEditCatalogHint = null;

    insertChapterView.setOnClickListener(null);
    insertChapterView = null;
  }
}
