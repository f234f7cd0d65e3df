/*
 * Binds five views of the TTS settings dialog to its fields from a root view and clears them again
 * on unbind. The constructor looks up each view by id and assigns it to the target. unbind drops
 * the target, nulls every field, and may run only once.
 */
package com.melvoza.obvabex.dialog;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.melvoza.obvabex.R;
import com.xw.repo.BubbleSeekBar;

import butterknife.internal.Utils;

public final class TtsSettingsDialog_ViewBinding implements Unbinder {
  private TtsSettingsDialog target;

  public TtsSettingsDialog_ViewBinding(TtsSettingsDialog target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is absent or the view has a
    // different type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mTtsSettingsSpeechRateBar = Utils.findRequiredViewAsType(source, R.id.bsb_tts_settings_speech_rate, "field 'mTtsSettingsSpeechRateBar'", BubbleSeekBar.class);
    target.mTtsPronunciationPersonRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_tts_pronunciation_person_recycle, "field 'mTtsPronunciationPersonRecycleView'", RecyclerView.class);
    target.mTtsSettingsView = Utils.findRequiredViewAsType(source, R.id.ll_tts_settings, "field 'mTtsSettingsView'", LinearLayout.class);
    target.mTtsSettingsTextExtractView = Utils.findRequiredViewAsType(source, R.id.ll_tts_settings_text_extract, "field 'mTtsSettingsTextExtractView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TtsSettingsDialog target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mTtsSettingsSpeechRateBar = null;
    target.mTtsPronunciationPersonRecycleView = null;
    target.mTtsSettingsView = null;
    target.mTtsSettingsTextExtractView = null;
  }
}
