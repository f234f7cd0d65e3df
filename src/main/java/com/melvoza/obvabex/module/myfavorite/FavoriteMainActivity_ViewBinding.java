/*
 * Links the tv_group view to the activity field and routes its clicks to onViewClicked through a
 * debouncing listener. unbind clears both links.
 */
package com.melvoza.obvabex.module.myfavorite;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingClickListener;
import butterknife.internal.Utils;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontTextView;

public class FavoriteMainActivity_ViewBinding implements Unbinder {
  private FavoriteMainActivity target;

  private View tvGroupView;

  public FavoriteMainActivity_ViewBinding(final FavoriteMainActivity target, View source) {
    this.target = target;

    View view;
    // Throws if tv_group is missing from the layout, and the message names the field and method
    // that need it.
    view = Utils.findRequiredView(source, R.id.tv_group, "field 'mTvGroup' and method 'onViewClicked'");
    target.mTvGroup = Utils.findRequiredViewAsType(view, R.id.tv_group, "field 'mTvGroup'", FontTextView.class);
    // Kept so that unbind can detach the listener later.
    tvGroupView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FavoriteMainActivity target = this.target;
    // Bindings can be cleared only once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGroup = null;

    // Detaching the listener drops the anonymous class's hold on the activity.
    tvGroupView.setOnClickListener(null);
    tvGroupView = null;
  }
}
