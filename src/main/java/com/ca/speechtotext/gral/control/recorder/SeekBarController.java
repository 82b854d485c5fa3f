/*
 * Keeps a seek bar in step with a MediaPlayer and turns the user's drags into seeks.
 * attachMediaPlayer sets the bar's maximum to the player's duration and starts progressRunnable on
 * the UI thread. The runnable reads the current position, moves the bar, reports the position to
 * PlaybackCallback and reposts itself every second until stopProgressUpdates removes it. Bar
 * progress and maximum both come from the player, so they share its millisecond units. Lifting the
 * thumb while the player is playing fires onSeekFinished.
 */
package com.ca.speechtotext.gral.control.recorder;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;

/**
 * This class is responsible for updating the seek bar progress.
 */
class SeekBarController implements SeekBar.OnSeekBarChangeListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String tag = SeekBarController.class.getSimpleName();

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (handler != null) {
                // Reposts itself, so updates go on once per second until stopProgressUpdates
                // removes the pending post.
                handler.postDelayed(this, 1000);
            } else {
                UiUtils.logInfo(tag, "mHandler is null");
            }
        }
    };

    private final SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private final Activity activity;
    private final PlaybackCallback listener;

    SeekBarController(Activity activity, PlaybackCallback listener) {

        this.activity = activity;
        this.listener = listener;
        seekBar = this.activity.findViewById(R.id.seek_bar_mp);
        if (seekBar != null) {
            // The seek bar progress will be controlled by this class, the seek bar only will listen the drag action
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    private void updateProgress() {
        if (mediaPlayer != null) {
            // If getCurrentPosition throws, position stays 0, so the bar jumps to the start and
            // the listener is also told 0.
            int position = 0;
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                UiUtils.logError(tag, "Error, e " + e);
            }
            if (seekBar != null) {
                try {
                    // The value is in the same units as the maximum from getDuration, so a 90000
                    // ms track at position 45000 shows the bar half full.
                    seekBar.setProgress(position);
                } catch (Exception e) {
                    UiUtils.logError(tag, "Error, e " + e);
                }
            } else {
                UiUtils.logInfo(tag, "seek bar is null");
            }
            if (listener != null) {
                listener.onPositionUpdate(position);
            }
        } else {
            UiUtils.logInfo(tag, "mMediaPlayer is null");
        }
    }

    private void startProgressUpdates() {
        if (activity != null) {
            // runOnUiThread runs the runnable at once when already on the UI thread, so the first
            // update is not delayed by a second.
            activity.runOnUiThread(progressRunnable);
        }
    }

    void stopProgressUpdates() {
        UiUtils.logInfo(tag, "removeCallBacksHandler");
        handler.removeCallbacks(progressRunnable);
    }

    void attachMediaPlayer(MediaPlayer player) {

        UiUtils.logInfo(tag, "setMediaPlayerAndStartRunnable");
        if (player != null) {
            mediaPlayer = player;
            int max = 0;
            try {
                // If getDuration throws, the maximum stays 0.
                max = mediaPlayer.getDuration();
            } catch (Exception e) {
                UiUtils.logError(tag, "Error, e " + e);
            }
            if (seekBar != null) {
                seekBar.setMax(max);
            }
            UiUtils.logInfo(tag, "setMax " + max);
            startProgressUpdates();

        } else {
            UiUtils.logInfo(tag, "Error mp is null");
        }
    }

    /**
     * Interface definition for a callback to be invoked when the state of {@link MediaPlayer} changed.
     */
    interface PlaybackCallback {
        void onPositionUpdate(int elapsed);
        void onSeekFinished();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // The per-second setProgress call also triggers this method, with fromUser false. Only
        // real drags seek the player; otherwise every update would seek to the position just read.
        if (mediaPlayer != null && fromUser) {
            try {
                mediaPlayer.seekTo(progress);
            } catch (IllegalStateException e) {
                UiUtils.logError(tag, "Error onProgressChanged, e " + e);
            } catch (Exception e) {
                UiUtils.logError(tag, "Error onProgressChanged, e " + e);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        UiUtils.logInfo(tag, "onStopTrackingTouch");
        try {
            // isPlaying can throw IllegalStateException when the player is in an invalid state,
            // which the catch below absorbs.
            if (mediaPlayer != null && mediaPlayer.isPlaying() && listener != null) {
                listener.onSeekFinished();
            }
        } catch (IllegalStateException e) {
            UiUtils.logError(tag, "Error, e " + e);
        }
    }
}
