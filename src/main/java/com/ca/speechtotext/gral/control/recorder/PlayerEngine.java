/*
 * Wraps one MediaPlayer at a time for PlaybackPanel. prepareFile and prepareAndStart always build
 * a fresh player before loading the file, resume and pausePlayer start and pause it, and
 * releasePlayer tears it down. A SeekBarController is attached on each start and told to stop on
 * completion and release; its position updates and finished seeks arrive through onPositionUpdate
 * and onSeekFinished. Duration, pause, stop, error and completion reach the PlayerCallback through
 * runOnUiThread, while position updates are forwarded directly on whatever thread the controller
 * uses.
 */
package com.ca.speechtotext.gral.control.recorder;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;

public class PlayerEngine implements SeekBarController.PlaybackCallback  {
    /**
     * Package-private; implemented by PlaybackPanel.
     */
    interface PlayerCallback {
        void onPositionChanged(int timeMillis);

        void onDurationChanged(int durationMillis);

        void onPlayerError();

        void onPaused();

        void onPlaybackCompleted();

        void onStopped();
    }

    /**
     * Null before the first prepare, after a failed prepare and after releasePlayer.
     */
    private MediaPlayer player;
    private final SeekBarController positionTicker;

    private final Activity activity;
    private final Context context;
    private final PlayerCallback listener;

    private final String logTag = PlayerEngine.class.getSimpleName();

    PlayerEngine(Activity activity, Context context, PlayerCallback listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;
        this.positionTicker = new SeekBarController(this.activity, this);
    }

    /**
     * Only loads an existing player, so initNewPlayer must run first. The file is set and prepared
     * on that player, so its error and stream settings apply; on failure it is released and left
     * null, as MediaPlayer.create would return.
     */
    private void preparePlayer(File file) {
        // Does nothing when there is no player or no file.
        if (player != null && file != null) {
            Uri uri = Uri.parse(file.getAbsolutePath());
            if (uri == null) {
                UiUtils.showToastOnUiThread(activity, "Error uri null");
            } else {
                if (context != null) {
                    try {
                        UiUtils.logInfo(logTag, "createMediaPlayer uri " + uri.toString());
                        player.setDataSource(context, uri);
                        // MediaPlayer.prepare is synchronous, so the calling thread waits until
                        // the file is ready.
                        player.prepare();
                    } catch (Exception ex) {
                        UiUtils.logError(logTag, "Error fuck createMediaPlayer " + ex);
                        player.release();
                        player = null;
                    }
                } else {
                    UiUtils.logInfo(logTag, "Error mContext null");
                }
            }
        }
    }

    /**
     * Reports -1 when no player exists.
     */
    private int getDuration() {
        return player != null ? player.getDuration() : -1;
    }

    /**
     * Returns true on failure. The old player is released first.
     */
    private boolean initNewPlayer() {
        boolean bException = false;

        UiUtils.logInfo(logTag, "initNewMediaPlayer new Media Player");
        if (player != null) {
            // Releasing before replacing keeps at most one native player alive.
            player.release();
            player = null;
        }

        player = new MediaPlayer();
        if (player == null) {
            UiUtils.logInfo(logTag, "Error, media player is null");
            bException = true;
        } else {
            if (player != null) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            if (player != null) {
                // Resets the player, then posts the error callback and a toast. Returning false
                // means MediaPlayer also calls the completion listener, so onPlaybackCompleted can
                // follow an error.
                player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, final int what, final int extra) {
                        try {
                            if (player != null) {
                                player.reset();
                            }
                        } catch (Exception exep) {
                            exep.printStackTrace();
                        }

                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null) {
                                        listener.onPlayerError();
                                    }
                                    UiUtils.logInfo(logTag, "onError " + what + " " + extra);
                                    UiUtils.showToast(activity, "Error MediaPlayer " + what + " " + extra);
                                }
                            });
                        }

                        return false;
                    }
                });
            }
        }
        return bException;
    }

    /**
     * The ticker is attached before start and the completion listener is set again on each start.
     * The duration callback is posted even if start threw; with no player, only a toast is shown.
     */
    private void startPlayer() {
        if (player != null) {
            try {
                UiUtils.logInfo(logTag, "start ...");

                if (positionTicker != null) {
                    positionTicker.attachMediaPlayer(player);
                }
                player.start();

                attachCompletionListener();
            } catch (IllegalStateException e) {
                UiUtils.logError(logTag, "Error mediaPlayer not start" + e);
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDurationChanged(getDuration());
                        }
                    }
                });
            }
        } else {
            UiUtils.logInfo(logTag, "Error, media player is null");
            UiUtils.showToastOnUiThread(activity, activity.getResources().getString(R.string.error_media_player_can_not_play_this_file));
        }
    }

    private void attachCompletionListener() {
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    UiUtils.logInfo(logTag, " OnCompletion");
                    // Stops the position updates before the completion callback so no tick follows
                    // the end of the file.
                    positionTicker.stopProgressUpdates();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onPlaybackCompleted();
                                }

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns 0 with no player, so callers skipping from it measure from the start.
     */
    public int getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Forwarded without switching threads.
     */
    @Override
    public void onPositionUpdate(int position) {
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    /**
     * Leaves the new player prepared but not started, at the beginning of the file.
     */
    void prepareFile(File file) {
        UiUtils.logInfo(logTag, "initNewMediaPlayerAndCreate");
        if (!initNewPlayer()) {
            preparePlayer(file);
        }
    }

    /**
     * The value is passed on unchanged; a seek from 3000 ms back by 7000 hands MediaPlayer -4000.
     */
    public void seekTo(int position) {
        if (player != null) {
            try {
                player.seekTo(position);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * startPlayer runs even if preparing failed; it then finds no player and shows the cannot-play
     * toast.
     */
    void prepareAndStart(File file) {
        UiUtils.logInfo(logTag, "initNewMediaPlayerCreateAndStart");
        if (!initNewPlayer()) {
            preparePlayer(file);
            startPlayer();
        }
    }

    boolean hasPlayer() {
        return player != null;
    }

    /**
     * Restarts playback once the seek bar reports that a drag has finished.
     */
    @Override
    public void onSeekFinished() {
        // seek bar
        UiUtils.logInfo(logTag, "startMediaPlayerFromSeekBar");
        startPlayer();
    }

    /**
     * Does nothing while already playing, so the duration callback is not sent again.
     */
    void resume() {
        if (!isPlaying()) {
            startPlayer();
        }
    }

    /**
     * Acts only while playing, so onPaused is posted only when a real pause happened.
     */
    void pausePlayer() {
        if (isPlaying()) {
            try {
                if (player != null) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                UiUtils.logError(logTag, "Error, pauseMediaPlayer e: " + e);
            }
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPaused();
                        }
                    }
                });
            }
        }
    }

    /**
     * Stops only a playing player but always releases and nulls it. onStopped is posted even when
     * there was no player.
     */
    void releasePlayer() {
        if (isPlaying()) {
            try {
                if (player != null) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                UiUtils.logError(logTag, "Error, mediaPlayer stop " + e);
            }
        }
        try {
            if (player != null) {
                player.release();
            }
        } catch (Exception e) {
            UiUtils.logError(logTag, "Error mediaPlayer release, e " + e);
        }
        player = null;

        if (positionTicker != null) {
            positionTicker.stopProgressUpdates();
        }
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStopped();
                    }
                }
            });
        }
    }

    /**
     * Treats an IllegalStateException as not playing, so callers get false from a player in a bad
     * state.
     */
    boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            UiUtils.logError(logTag, "Error, e mediaPlayer isPlaying e " + e);
        }
        return false;
    }
}
