/*
 * Spaces the message list's cards 15dp apart and from the list's sides, with the same gap added
 * once below the final card.
 */
package com.melvoza.obvabex.module.account.activity;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import density.DensityUtils;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
  ItemSpacingDecoration() {
  }

  @Override
  public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildAdapterPosition(view);
    int space = DensityUtils.dp2px(15);
    // The bottom gap goes only on the last item: with 5 items, only position 4 gets it, and the
    // rest rely on the next item's top gap, so cards sit 15dp apart, not 30dp.
    outRect.set(space, space, space, position == state.getItemCount() - 1 ? space : 0);
  }
}
