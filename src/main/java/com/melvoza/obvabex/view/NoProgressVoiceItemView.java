/*
 * A voice item row that plays a recording and turns it into text. The play button starts a lazily
 * created MediaPlayer on a file found under FileUtils.getResourceDir(). The recognize icon asks
 * for record-audio permission and then runs speech recognition on that same file, showing the text
 * in either an edit field or a text view, depending on edit mode. playListener hears of each play
 * request. textStatusListener gets status 1 when the text is reset and status 2 when recognition
 * ends or fails. setVoicePath must come before play or recognize, and hiding the view releases the
 * player.
 */
package com.melvoza.obvabex.view;

import app.util.DateUtils3;
import app.util.JsonResultParser;
import app.util2.ToastUtils;
import recognize.RecognizeListener;
import common.AnimationUtils;
import app.almanac.PermissionHelper;
import com.melvoza.obvabex.utils.resource.FileUtils;
import com.melvoza.obvabex.widget.PermissionBeforeTipDialog;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvoza.obvabex.R;
import com.melvoza.obvabex.widget.FontEditText;
import com.melvoza.obvabex.widget.loader_view.LoaderTextView;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;

import feature.AudioFeatureSwitch;

public class NoProgressVoiceItemView extends LinearLayout {

    @BindView(R.id.voice_play)
    PlayPauseButton mPlayPauseButton;

    @BindView(R.id.voice_time)
    LoaderTextView tv_voice_time;

    @BindView(R.id.ic_voice_to_text)
    ImageView iv_voice_recognize;

    @BindView(R.id.ic_voice_del_text)
    ImageView deleteVoiceText;

    @BindView(R.id.tv_voice_result)
    LoaderTextView tv_recognize_result;

    @BindView(R.id.tv_voice_edit)
    FontEditText recognizeEdit;

    /**
     * Path relative to FileUtils.getResourceDir(). startPlayback and startRecognition both join it
     * to that directory.
     */
    private String voicePath;
    /**
     * Created on first playback and set back to null by releasePlayer, so the other methods must
     * expect it to be null.
     */
    private MediaPlayer mediaPlayer;
    private FragmentActivity activity;
    /**
     * Chooses which widget setVoiceText fills and getVoiceText reads. Set it before showing any
     * text so that both methods use the same widget.
     */
    private boolean useEditText;

    private TextStatusListener textStatusListener;
    private PlayListener playListener;


    /**
     * activity is set when the context is a FragmentActivity. requestRecordPermission uses
     * activity, so instances built with another kind of context cannot request permission.
     */
    public NoProgressVoiceItemView(FragmentActivity context) {
        this(context, null, 0);
        this.activity = context;
    }

    public NoProgressVoiceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoProgressVoiceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
        // The layout must be inflated before ButterKnife.bind, and the listeners can only be wired
        // after binding, because the bound fields are null until then.
        inflate(context, R.layout.inflater_voice_no_progress_item, this);
        setBackground(null);
        setBackgroundColor(Color.TRANSPARENT);
        ButterKnife.bind(this);
        mPlayPauseButton.setOnControlStatusChangeListener(this::onPlayControlChanged);
        iv_voice_recognize.setOnClickListener(this::requestRecordPermission);

        deleteVoiceText.setOnClickListener(this::onDeleteVoiceClick);
    }


    private void onPlayControlChanged(View buttonView, boolean isPlaying) {
        if (isPlaying) {
            // playListener is told the path even when startPlayback returns early because the path
            // is empty.
            startPlayback();
            if (playListener != null) {
                playListener.onVoicePathReady(this, voicePath);
            }
        } else {
            stopPlayback();
        }
    }

    public NoProgressVoiceItemView setDurationHint(long duration) {
        return this;
    }


    private void requestRecordPermission(View v) {
        PermissionHelper helper = PermissionHelper.getInstance();
        helper.requestFromActivity(activity, true, false, true, "去授权", new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionBeforeTipDialog.PermissionBean[]{
                new PermissionBeforeTipDialog.PermissionBean(activity.getString(R.string.permission_audio_record_name), activity.getString(R.string.permission_audio_record_desc), R.drawable.ic_record_audio_permission)
        }, activity.getString(R.string.permission_audio_record_tip), R.drawable.ic_record_audio_permission, this::onPermissionResult);

    }

    private void onPermissionResult(Permission permission) {
        if (permission.granted) {
            startRecognition();
        }
    }

    private void onDeleteVoiceClick(View v) {
        resetVoiceText();
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        stopPlayback();
    }

    private void startPlayback() {
        // A bad path shows a message and returns without touching the player or the button state.
        if (TextUtils.isEmpty(voicePath)) {
            Snackbar.make(this, "录音文件错误", Snackbar.LENGTH_SHORT).show();
            return;
        }
        String localPath = FileUtils.getResourceDir() + File.separator + voicePath;
        if (!FileUtils.exists(localPath)) {
            Snackbar.make(this, "录音文件正在下载..请稍后再播放.", Snackbar.LENGTH_SHORT).show();
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a reused player to the idle state, which setDataSource requires.
            // prepare runs synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(localPath);
            mediaPlayer.prepare();
            // When playback completes, stopPlayback runs and sets the button back to its paused
            // look.
            mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);
            mediaPlayer.start();
            mPlayPauseButton.setPlayed(true);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in opening or starting the file puts the button back to its not-played
            // state, so the UI does not show playback that never began.
            mPlayPauseButton.setPlayed(false);
        }
    }

    /**
     * 语音转成的文字
     */
    private void setVoiceText(String text) {
        // Non-empty text hides the recognize icon with INVISIBLE, so its space is kept, and shows
        // the delete icon plus the one widget that edit mode selects. Null or empty text clears
        // both widgets and hides them with GONE.
        if (!TextUtils.isEmpty(text)) {
            iv_voice_recognize.setVisibility(INVISIBLE);
            deleteVoiceText.setVisibility(VISIBLE);
            if (isEditTextMode()) {
                recognizeEdit.setVisibility(VISIBLE);
                recognizeEdit.setText(text);
            } else {
                tv_recognize_result.setVisibility(VISIBLE);
                tv_recognize_result.setText(text);
            }

        } else {
            recognizeEdit.setText(null);
            tv_recognize_result.setText(null);
            iv_voice_recognize.setVisibility(VISIBLE);
            deleteVoiceText.setVisibility(INVISIBLE);
            tv_recognize_result.setVisibility(GONE);
            recognizeEdit.setVisibility(GONE);
        }

    }

    public String getVoiceText() {
        if (isEditTextMode()) {
            // After a reset both widgets hold empty text, so this returns an empty string rather
            // than null.
            return recognizeEdit.getText().toString();
        } else {
            return tv_recognize_result.getText().toString();
        }

    }

    /**
     * 改变语音时间的描述
     */
    public NoProgressVoiceItemView setVoiceTimeText(String hint) {
        tv_voice_time.setText(hint);
        return this;
    }

    public NoProgressVoiceItemView setVoiceTimeMillis(long timeMillis) {

        // DateUtils3 formats the time with a year-month-day pattern, so only the date is shown,
        // never the time of day.
        tv_voice_time.setText(DateUtils3.formatMillis("yyyy年MM月dd日", timeMillis));
        return this;
    }

    public String getVoice_path() {
        return voicePath;
    }


    public MediaPlayer getmMediaPlayer() {
        return mediaPlayer;
    }

    public void resetVoiceText() {
        setVoiceText(null);
        if (textStatusListener != null) {
            // Status 1 means the text was cleared. Recognition reports status 2.
            textStatusListener.onRecognizeStatus(NoProgressVoiceItemView.this, 1);
        }
    }

    public boolean isEditTextMode() {
        return useEditText;
    }

    public boolean isPlaying() {
        // mediaPlayer is null until the first startPlayback and again after releasePlayer, so call
        // this only while a player exists.
        return mediaPlayer.isPlaying();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {

        // Hiding this view, or a change that hides it, releases the player, so the next play
        // request builds a new one.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            releasePlayer();
        }
    }

    public NoProgressVoiceItemView setVoicePath(String voice_path) {
        this.voicePath = voice_path;
        return this;
    }

    public void startRecognition() {
        String localPath = FileUtils.getResourceDir() + File.separator + voicePath;
        // The icon spins with a 500 ms rotation, and each exit path below clears it.
        RotateAnimation createRotateAnimation = AnimationUtils.createRotateAnimation(500L);
        createRotateAnimation.setRepeatMode(ObjectAnimator.INFINITE);
        createRotateAnimation.setInterpolator(new LinearInterpolator());
        // The spinning animation stops in onError, on the last result, or when the file is missing.
        iv_voice_recognize.startAnimation(createRotateAnimation);
        if (FileUtils.exists(localPath))
            AudioFeatureSwitch.recognize(localPath, tv_recognize_result, iv_voice_recognize, new RecognizeListener() {
                // A new listener, and so a new builder, is created on every call, so text from an
                // earlier recognition never mixes into this one.
                StringBuilder resultBuilder = new StringBuilder();

                @Override
                public void onError(SpeechError error) {
                    ToastUtils.showShort(error.getPlainDescription(true));
                    setVoiceText(null);

                    if (textStatusListener != null) {
                        textStatusListener.onRecognizeStatus(NoProgressVoiceItemView.this, 2);
                    }
                    iv_voice_recognize.clearAnimation();
                }

                @Override
                public void onResult(RecognizerResult results, boolean isLast) {
                    // Partial results are parsed and appended as they arrive. The view updates
                    // only when isLast is true, with the text joined in arrival order.
                    String text = JsonResultParser.parseResult(results.getResultString());
                    resultBuilder.append(text);
                    if (isLast) {
                        setVoiceText(resultBuilder.toString());

                        if (textStatusListener != null) {
                            textStatusListener.onRecognizeStatus(NoProgressVoiceItemView.this, 2);
                        }
                        iv_voice_recognize.clearAnimation();
                    }
                }
            });
        else {
            iv_voice_recognize.clearAnimation();
            ToastUtils.showShort("文件不存在");
        }
    }

    public void setOnTextStatus(TextStatusListener textStatusListener) {
        this.textStatusListener = textStatusListener;
    }

    public NoProgressVoiceItemView setRecognizedText(String recognizedText) {
        // With the audio feature switched off, any given text is discarded and the row shows the
        // empty, recognizable state.
        if (AudioFeatureSwitch.isEnabled()) {
            setVoiceText(recognizedText);
        } else {
            setVoiceText(null);
        }
        return this;
    }

    public void stopPlayback() {
        // The button is reset even when no player exists.
        mPlayPauseButton.setPlayed(false);
        if (mediaPlayer != null) {
            // The player is stopped and reset only while it is playing. A player that is prepared
            // but idle stays as it is, and startPlayback resets it anyway before reuse.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // Stopping first resets the button before the player is released and dropped.
            stopPlayback();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    public NoProgressVoiceItemView setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
        return this;
    }

    public interface PlayListener {
        void onVoicePathReady(NoProgressVoiceItemView view, String path);
    }

    public interface TextStatusListener {
        void onRecognizeStatus(NoProgressVoiceItemView itemView, int status);
    }

    public NoProgressVoiceItemView setEditTextMode(boolean b) {
        // Text already on screen is not moved to the other widget. Only later calls to
        // setVoiceText and getVoiceText follow the new mode.
        useEditText = b;
        return this;
    }
}
