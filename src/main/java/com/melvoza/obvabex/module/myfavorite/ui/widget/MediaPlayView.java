/*
 * Plays one audio file in an inflated layout that must provide the media_state, seekBar and
 * action_close views, which onFinishInflate wires to this view. play prepares playPath
 * synchronously on first use, starts a timer that copies the player position into the seek bar
 * every 10 ms, and toggles the state icon. Completion or the close button resets the player and
 * fades the view out. release frees the player and stops the timer, so the view needs a new player
 * before it can play again.
 */
package com.melvoza.obvabex.module.myfavorite.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.melvoza.obvabex.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
    private AppCompatImageView stateButton;
    private AppCompatImageView closeButton;
    private AppCompatSeekBar seekBar;

    private MediaPlayer player;

    private String playPath;

    /**
     * Mirrors player.isPlaying() after each start, pause or stop, and is read by the timer thread.
     */
    private boolean playing;
    private Timer progressTimer;
    /**
     * True while the user drags the seek bar, so the timer does not overwrite the drag position.
     */
    private boolean seeking = false;
    private TimerTask progressTask;
    /**
     * True only after a successful prepare of the current playPath. It is cleared by reset and by
     * setPlayPath.
     */
    private boolean prepared;

    public MediaPlayView(Context context) {
        super(context);
        initPlayer();
    }

    public MediaPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public MediaPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPlayer();
    }

    private void initPlayer() {
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }

    private void fadeOut()
    {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
        clearAnimation();
        startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void startProgressTimer()
    {
        // Only one timer is ever created. It keeps running across pauses and resets until release
        // cancels it.
        if (null == progressTimer)
        {
            progressTimer = new Timer("MediaPlayTimer");
            progressTask = new TimerTask() {
                @Override
                public void run() {
                    if (seeking) return;

                    if (isPlaying()) {
                        seekBar.setProgress(player.getCurrentPosition());
                    }
                }
            };
            // Runs on the timer's own thread with no delay and a 10 ms period.
            progressTimer.schedule(progressTask, 0, 10);
        }
    }
    private void onPlaybackFinished()
    {
        resetPlayer();
    }
    private void prepareSource()
    {
        // reset returns the player to its idle state, which setDataSource requires when the player
        // is reused.
        player.reset();
        prepared = false;
        seekBar.setProgress(0);

        try {
            player.setDataSource(playPath);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "播放出错！文件地址不存在", Toast.LENGTH_SHORT).show();
            fadeOut();
            return;
        }

        // The seek bar range is the duration in milliseconds, so progress equals the play
        // position.
        seekBar.setMax(player.getDuration());
        prepared = true;
    }

    private void resetPlayer()
    {
        if (isPlaying())
        {
            player.stop();
            seekBar.setProgress(0);
            playing = player.isPlaying();
        }

        // After reset the source must be prepared again, which the cleared prepared flag forces on
        // the next play.
        player.reset();
        prepared = false;

        this.fadeOut();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release()
    {
        // Checks the real player state instead of the flag, then releases the player whatever its
        // state.
        if (player.isPlaying()) {
            player.stop();
        }

        playing = false;
        player.release();

        if (null != progressTimer)
        {
            progressTimer.cancel();
            progressTimer.purge();
        }
    }

    public void pause() {

        if (isPlaying())
        {
            player.pause();
            playing = player.isPlaying();
        }

        // Shows the play icon even when nothing was playing.
        stateButton.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
    }

    public void play()
    {
        // A paused player keeps its prepared source, so play resumes from the current position.
        if (!isPlaying() && !prepared)
        {
            prepareSource();
            startProgressTimer();
        }
        // Stops here when prepareSource failed, leaving the state icon unchanged.
        if (!prepared) return;
        player.start();
        playing = player.isPlaying();

        stateButton.setImageResource(R.drawable.ic_pause_circle_outline_black_24dp);
    }

    public void fadeIn() {
        // Made visible first so the fade-in animation can be seen.
        setVisibility(VISIBLE);
        AlphaAnimation fadeOut = new AlphaAnimation(0.0f, 1.0f);
        fadeOut.setDuration(500);
        clearAnimation();
        startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.action_close:
                onPlaybackFinished();
                break;
            case R.id.media_state:
                if (isPlaying())
                {
                    pause();
                }
                else
                {
                    play();
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in milliseconds (max is the duration), so it maps directly onto seekTo.
        player.seekTo(seekBar.getProgress());
        seeking = false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.onPlaybackFinished();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        stateButton = (AppCompatImageView) findViewById(R.id.media_state);
        seekBar = (AppCompatSeekBar) findViewById(R.id.seekBar);
        closeButton = (AppCompatImageView) findViewById(R.id.action_close);

        stateButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        closeButton.setOnClickListener(this);
    }

    public void setPlayPath(String playPath) {
        // Only marks the source stale. A track already playing continues until the next prepare.
        this.playPath = playPath;
        this.prepared = false;
    }
}
