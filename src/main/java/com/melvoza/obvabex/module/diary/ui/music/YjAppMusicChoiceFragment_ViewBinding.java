/*
 * Binds the music fragment's RecyclerView by id into mRvMusic; unbind clears it again.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class YjAppMusicChoiceFragment_ViewBinding implements Unbinder {
  private YjAppMusicChoiceFragment target;

  public YjAppMusicChoiceFragment_ViewBinding(YjAppMusicChoiceFragment target, View source) {
    this.target = target;

    target.mRvMusic = ViewFinder.findRequiredViewAsType(source,
        R.id.rv_music, "field 'mRvMusic'", RecyclerView.class
    );
  }

  @Override
  public void unbind() {
    YjAppMusicChoiceFragment target = this.target;
    // The first unbind nulls target, so a repeated call throws here.
    if (target == null) {
    	throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRvMusic = null;
  }
}
