/*
 * Holds playback state for voice message clicks: a static isPlaying flag, a static instance and a
 * map of completion callbacks keyed by an int. A click stops whatever the static instance is
 * playing, then strips a file URI prefix from the message's voice path and logs the result.
 * stopPlayback fires the callback for the current progress bar when needCallback is set, then
 * releases the player.
 */
package com.melvoza.obvabex.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;

import com.melvoza.obvabex.database.model.Message_Voice;
import com.melvoza.obvabex.view.NumberProgressBar;

import java.util.HashMap;

import timber.log.Timber;

public class VoicePlayClickListener implements View.OnClickListener {


    Message_Voice voiceMessage;
    public static boolean isPlaying = false;
    MediaPlayer mediaPlayer = null;
    private NumberProgressBar progressBar;
    private boolean needCallback;
    /**
     * Keyed by the progress bar's max plus the hash code of its related view, the same sum that
     * stopPlayback looks up.
     */
    private SparseArray<PlayCompleteCallback> callbacks = new SparseArray<PlayCompleteCallback>();
    public static VoicePlayClickListener instance = null;


    public VoicePlayClickListener(Context context) {
        new HashMap<>();
    }

    /**
     * 释放MediaPlayer的占有资源
     */
    public static void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
                // isPlaying is static, so releasing any player clears the flag for every listener.
                isPlaying = false;
                Timber.e("isPlaying false:" + isPlaying);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    public void stopPlayback() {
        if (this.needCallback) {
            PlayCompleteCallback callback = (PlayCompleteCallback) this.callbacks.get(this.progressBar.getMax() + this.progressBar.getmRelatedView().hashCode());
            if (callback != null) {
                Timber.e("voice false callback!!");
                callback.onComplete(this.mediaPlayer);
            }
        }
        releasePlayer(mediaPlayer);
        isPlaying = false;

    }


    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Stopping goes through the static instance rather than this object, so the player
            // stopped is whichever one that instance holds.
            instance.stopPlayback();
        }
        Timber.e("存储目录:" + Environment.getDataDirectory().getAbsolutePath());

        // Prefixing "" turns a null voice path into the string "null" instead of throwing.
        String localPath = "" + voiceMessage.getVoicePath();
        // 去掉路径中的 file:// 前缀
        if (localPath.contains("file:///")) {
            localPath = localPath.substring(7);
        }

        Timber.e("处理后的local path:" + localPath);
    }

    /**
     * Receives the player when playback is stopped while needCallback is set.
     */
    public interface PlayCompleteCallback {
        void onComplete(MediaPlayer mp);
    }
}
