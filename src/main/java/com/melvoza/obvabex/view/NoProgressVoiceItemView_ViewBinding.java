/*
 * Looks up the six child views of a NoProgressVoiceItemView by resource id and type, and assigns
 * them to its package-visible fields. unbind later clears those same fields and the stored target.
 */
package com.melvoza.obvabex.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.loader_view.LoaderTextView;

import binding.ViewFinder;

public class NoProgressVoiceItemView_ViewBinding implements Unbinder {
  private NoProgressVoiceItemView target;

  /**
   * source is the root of the inflated layout that holds all six ids. These assignments must
   * finish before the target's constructor wires listeners on the fields.
   */
  public NoProgressVoiceItemView_ViewBinding(NoProgressVoiceItemView target, View source) {
    this.target = target;

    target.mPlayPauseButton = ViewFinder.findRequiredViewAsType(source, R.id.voice_play, "field 'mPlayPauseButton'", PlayPauseButton.class);
    target.tv_voice_time = ViewFinder.findRequiredViewAsType(source, R.id.voice_time, "field 'tv_voice_time'", LoaderTextView.class);
    target.iv_voice_recognize = ViewFinder.findRequiredViewAsType(source, R.id.ic_voice_to_text, "field 'iv_voice_recognize'", ImageView.class);
    target.deleteVoiceText = ViewFinder.findRequiredViewAsType(source, R.id.ic_voice_del_text, "field 'deleteVoiceText'", ImageView.class);
    target.tv_recognize_result = ViewFinder.findRequiredViewAsType(source, R.id.tv_voice_result, "field 'tv_recognize_result'", LoaderTextView.class);
    target.recognizeEdit = ViewFinder.findRequiredViewAsType(source, R.id.tv_voice_edit, "field 'recognizeEdit'", FontEditText.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared before the view's fields are
    // nulled. A second unbind therefore finds null and throws, instead of clearing the fields
    // twice.
    NoProgressVoiceItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayPauseButton = null;
    target.tv_voice_time = null;
    target.iv_voice_recognize = null;
    target.deleteVoiceText = null;
    target.tv_recognize_result = null;
    target.recognizeEdit = null;
  }
}
