package com.melvoza.obvabex.module.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.module.camera.model.IVContentItem;
import com.melvoza.obvabex.module.camera.widget.base.BaseItemView;
import com.melvoza.obvabex.utils.resource.FileUtils;

import java.io.File;

/**
 * “语音”层: a recording laid over a picture in the camera editor (type "voice"). Its content item
 * keeps the recording's file name in the resource folder, its server path (the path the syncs
 * upload) and the recognised text; a tap plays it, stopping the one the listener reports playing.
 */
public class IVItemVoice extends BaseItemView {

  /** Knows which voice item plays, so that only one plays at a time. */
  public interface OnVoicePlayListener {
    IVItemVoice getPlayingVoice();

    void onStartPlayback(IVItemVoice voice);
  }

  private VoicePLayIcon playIcon;
  private TextView textView;
  private TextView secondsView;
  private OnVoicePlayListener voicePlayListener;
  private MediaPlayer player;

  public IVItemVoice(Context context) {
    super(context);
  }

  public IVItemVoice(Context context, boolean lock) {
    super(context, lock);
    if (ivContentItem == null) {
      ivContentItem = new IVContentItem();
    }
    ivContentItem.setType("voice");
  }

  public IVItemVoice(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IVItemVoice(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initContent() {
    itemParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    LinearLayout row = new LinearLayout(getContext());
    row.setOrientation(LinearLayout.HORIZONTAL);
    row.setGravity(Gravity.CENTER_VERTICAL);
    row.setBackgroundResource(R.drawable.ic_voice_background_blue);
    int padding2 = getResources().getDimensionPixelOffset(R.dimen.camera_default_item_padding);
    row.setPadding(padding2, padding2, padding2, padding2);

    int iconSize = getResources().getDimensionPixelSize(R.dimen.default_item_voice_btn_size);
    playIcon = new VoicePLayIcon(getContext());
    playIcon.setBackgroundResource(R.drawable.ic_action_voice);
    row.addView(playIcon, new LinearLayout.LayoutParams(iconSize, iconSize));

    textView = new TextView(getContext());
    textView.setTextColor(Color.WHITE);
    textView.setMaxLines(4);
    textView.setEllipsize(TextUtils.TruncateAt.END);
    row.addView(textView);

    secondsView = new TextView(getContext());
    secondsView.setTextColor(Color.WHITE);
    secondsView.setPadding(padding2, 0, 0, 0);
    row.addView(secondsView);

    addContentView(row);
    setDeleteVisible(true);
  }

  @Override
  public void applyContentItem(IVContentItem item) {
    super.applyContentItem(item);
    setText(item.getText());
  }

  /** The recognised text, shown beside the play icon. */
  public void setText(String text) {
    textView.setText(text);
    textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    ivContentItem.setText(text);
  }

  /** The recording's file name in the resource folder. */
  public void setFileName(String fileName) {
    ivContentItem.setFileName(fileName);
  }

  /** The recording's path on the server, which the syncs upload and fetch. */
  public void setServerFileName(String serverFileName) {
    ivContentItem.setPath(serverFileName);
  }

  public void setVoiceSeconds(int seconds) {
    secondsView.setText(seconds + "\"");
  }

  public void setOnVoicePlayListener(OnVoicePlayListener listener) {
    this.voicePlayListener = listener;
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    if (view == this) {
      if (player != null) {
        stopPlayback();
      } else {
        startPlayback();
      }
    }
  }

  private void startPlayback() {
    if (voicePlayListener != null) {
      IVItemVoice playing = voicePlayListener.getPlayingVoice();
      if (playing != null && playing != this) {
        playing.stopPlayback();
      }
    }
    File file = new File(FileUtils.getResourceDir(), String.valueOf(ivContentItem.getFileName()));
    player = new MediaPlayer();
    try {
      player.setDataSource(file.getAbsolutePath());
      player.setOnCompletionListener(mp -> stopPlayback());
      player.prepare();
      player.start();
      playIcon.setImageLevel(1);
      if (voicePlayListener != null) {
        voicePlayListener.onStartPlayback(this);
      }
    } catch (Exception e) {
      e.printStackTrace();
      stopPlayback();
    }
  }

  private void stopPlayback() {
    if (player != null) {
      player.release();
      player = null;
    }
    playIcon.setImageLevel(0);
  }
}
