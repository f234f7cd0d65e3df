/*
 * Connects YjLocalMusicChoiceFragment's mRvMusic to the rv_music view and clears it on unbind.
 */
package com.melvoza.obvabex.module.diary.ui.music;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;

import binding.ViewFinder;

public class YjLocalMusicChoiceFragment_ViewBinding implements Unbinder {
    private YjLocalMusicChoiceFragment target;

    public YjLocalMusicChoiceFragment_ViewBinding(YjLocalMusicChoiceFragment target, View source) {
        this.target = target;

        target.mRvMusic = ViewFinder.findRequiredViewAsType(source, R.id.rv_music, "field 'mRvMusic'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        YjLocalMusicChoiceFragment target = this.target;
        // target is nulled first, so a second unbind throws IllegalStateException; the fragment
        // then drops its RecyclerView reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMusic = null;
    }
}
