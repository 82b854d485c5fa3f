/*
 * Drives a single-file audio player screen. View clicks, notification buttons and timer expiries
 * all funnel into a PlayerEngine that this class creates in initialize. The engine reports
 * position, duration, pause, stop, error and completion back through the PlayerCallback methods.
 * The automaticPlayback flag, the notificationsActive flag and the three timer fields are state
 * shared across these paths; each timer field is cancelled and nulled before it is replaced, so at
 * most one of each kind is pending. initialize must run before playFile or loadFile can start or
 * prepare anything, and release comes last, since it nulls activity, context and session.
 */
package com.ca.speechtotext.gral.control.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.control.timer.ConfirmTimer;
import com.ca.speechtotext.gral.control.timer.ReminderTimer;
import com.ca.speechtotext.gral.control.timer.TimeoutTimer;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.AudioFocusHelper;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.notifications.BaseNotification;
import com.ca.speechtotext.vttv.notifications.PauseNotification;
import com.ca.speechtotext.vttv.notifications.PlayNotification;

import java.io.File;

/**
 * Playback UI for one audio file. It wires the on-screen buttons to a PlayerEngine and swaps the
 * play/pause notifications. It also runs three timers: a stop timer ends a skip or automatic step,
 * a prompt timer tells the listener playback paused, and a next-step timer starts the next
 * automatic step.
 */
public class PlaybackPanel implements
        ReminderTimer.ReminderListener,
        ConfirmTimer.ConfirmListener,
        TimeoutTimer.TimeoutListener,
        PlayerEngine.PlayerCallback,
        BaseNotification.PlaybackListener {

    private final String logTag = PlaybackPanel.class.getSimpleName();

    /**
     * Callbacks to the host screen. onSeek fires before a manual skip and before automatic mode is
     * switched on. onPositionText carries a formatted position. onPaused fires when the prompt
     * timer expires. onAutomaticPlaybackCompleted fires when the file ends while automatic mode is
     * on.
     */
    public interface PanelListener {
        void onSeek();

        void onPositionText(String positionText);

        void onPaused();

        void onAutomaticPlaybackCompleted();
    }

    /**
     * Receives the share, rename and delete taps together with currentFile, which is still null if
     * no file has been loaded or played yet.
     */
    public interface FileActionListener {
        void onShare(File file);

        void onRename(File file);

        void onDelete(File file);
    }

    /**
     * Created in initialize and nulled in release. Every use is null-checked because bindViews
     * wires the click handlers in the constructor, before any engine exists.
     */
    private PlayerEngine engine;

    /**
     * May be null; every call through it is guarded.
     */
    private PanelListener listener = null;
    private FileActionListener fileListener;

    private Activity activity;
    private Context context;
    private AppPreferences session;

    private LinearLayout containerLayout;
    private LinearLayout topLayout;
    private TextView fileNameView;
    private ImageButton playPauseButton;
    private TextView shareView;
    private TextView renameView;
    private TextView deleteView;
    private TextView positionView;
    private TextView durationView;
    private TextView moreView;
    private ImageButton automaticButton;

    /**
     * Set only when playFile or loadFile receives an existing file; a null or missing file leaves
     * the previous value in place.
     */
    private File currentFile;

    /**
     * Loaded once and shared by the play/pause button and the automatic button for their active
     * look.
     */
    private final Drawable pauseIcon;
    private final int highlightColor;

    /**
     * True from startAutomatic until stopAutomatic or onPlaybackCompleted, and it stays true
     * through the 3000 ms gaps between steps. togglePlayPause and onReminderTimeout branch on it.
     */
    private boolean automaticPlayback = false;
    /**
     * Copied from the preference in initialize; it decides whether focus is requested there and
     * released in release.
     */
    private boolean audioFocusEnabled = false;
    /**
     * Shown while playback is halted. stopAutomatic, onPlaybackCompleted, focus loss and stop()
     * start it; startAutomatic and play() cancel it.
     */
    private PlayNotification remoteNotification;
    /**
     * The counterpart shown while audio plays. startAutomatic, play() and enableNotifications
     * (only when the engine is playing) start it; the halted paths cancel it.
     */
    private PauseNotification mediaNotification;
    /**
     * Gates the notification swaps in startAutomatic, stopAutomatic and onPlaybackCompleted. Focus
     * loss, stop() and play() swap the notifications whether or not it is set.
     */
    private boolean notificationsActive = false;

    private ReminderTimer stopTimer;
    /**
     * Created only when listener is non-null, since its expiry does nothing but call
     * listener.onPaused.
     */
    private ConfirmTimer promptTimer;
    private TimeoutTimer nextStepTimer;

    private AudioFocusHelper audioFocusHelper;

    /**
     * The activity's content view should already hold the player views; any view not found leaves
     * its field null and its handler unwired. The container and the automatic button start hidden,
     * and no engine exists until initialize.
     */
    public PlaybackPanel(Activity activity,
                         Context context,
                         AppPreferences session,
                         FileActionListener fileListener,
                         PanelListener listener) {
        this.activity = activity;
        this.context = context;
        this.session = session;
        this.fileListener = fileListener;
        this.listener = listener;

        pauseIcon = UiUtils.getDrawableCompat(context, android.R.drawable.ic_media_pause);
        highlightColor = UiUtils.getColorCompat(context, R.color.amber300);

        bindViews();

        setContainerVisible(false);
        setAutomaticButtonVisible(false);
    }

    /**
     * Formats the engine position as hour-minute-second, using 0 when there is no engine, and
     * hands it to the listener. The on-screen position label is updated separately by
     * onPositionChanged.
     */
    private void reportPosition() {
        String positionText = UiUtils.formatMillisToHourMinuteSecond(
                engine != null ? engine.getPosition() : 0);
        if (listener != null) {
            listener.onPositionText(positionText);
        }
    }

    /**
     * Pauses, jumps back by the skip length and plays exactly that length. Example: at 12000 ms
     * with a 7000 ms skip it seeks to 5000, resumes, and the stop timer pauses it 7000 ms later,
     * near the 12000 ms where it began.
     */
    private void seekBack() {
        // Cancelled first so that a window left over from an earlier skip cannot pause this one
        // partway through.
        cancelStopTimer();
        if (engine != null) {
            engine.pausePlayer();
        }
        if (listener != null) {
            listener.onSeek();
        }
        if (engine != null) {
            int currentPos = engine.getPosition();
            int duration = getSkipDuration();
            engine.seekTo(currentPos - duration);
            engine.resume();
            // Arming the timer after resume times the window from the moment audio restarts.
            startStopTimer(duration);
        }
    }

    /**
     * Same sequence as seekBack but jumping ahead. Example: from 12000 ms with a 7000 ms skip it
     * seeks to 19000 and plays until the stop timer fires, around 26000.
     */
    private void seekForward() {
        cancelStopTimer();
        if (engine != null) {
            engine.pausePlayer();
        }
        if (listener != null) {
            listener.onSeek();
        } else {
            UiUtils.logInfo(logTag, "playNext5 mCbExperimental is null because is null from MPMyItemActivity");
        }
        if (engine != null) {
            int currentPos = engine.getPosition();
            int duration = getSkipDuration();
            engine.seekTo(currentPos + duration);
            engine.resume();
            startStopTimer(duration);
        }
    }

    /**
     * Starts one step of automatic mode. The player runs for one skip interval, then
     * onReminderTimeout pauses it and arms the 3000 ms next-step timer. That timer's onTimeout
     * calls back here, so the steps repeat until stopAutomatic or completion.
     */
    private void startAutomatic() {
        automaticPlayback = true;

        // The position is reported at the start of each step only when the preference asks for it.
        if (session != null && session.isPrintCurrentPosition()) {
            reportPosition();
        }

        // Swaps to the playing notification; skipped entirely while notifications are disabled.
        if (notificationsActive) {
            if (mediaNotification != null) {
                mediaNotification.startNotification();
            }
            if (remoteNotification != null) {
                remoteNotification.cancelNotification();
            }
        }

        if (engine != null) {
            engine.resume();
        }

        // Each step plays one skip length. With 7000 ms steps and the 3000 ms gap, a new step
        // begins about every 10 seconds.
        startStopTimer(getSkipDuration());
        showAutomaticPauseIcon();
    }

    /**
     * Leaves automatic mode. Pausing is not enough on its own: the next-step timer must also be
     * cancelled, or its timeout would restart the cycle through onTimeout.
     */
    private void stopAutomatic() {
        automaticPlayback = false;

        if (notificationsActive) {
            if (mediaNotification != null) {
                mediaNotification.cancelNotification();
            }
            if (remoteNotification != null) {
                remoteNotification.startNotification();
            }
        }

        // Pausing also resets the play/pause icon through pausePlayback.
        pausePlayback();
        cancelStopTimer();
        cancelNextStepTimer();
        showAutomaticPlayIcon();
        // Arms the 4000 ms prompt so the listener hears of the pause, the same as after a manual
        // skip window ends.
        startPromptTimer();
    }

    /**
     * Stopping and then nulling the field lets later code treat null as "no window pending".
     */
    private void cancelStopTimer() {
        if (stopTimer != null) {
            stopTimer.stop();
            stopTimer = null;
        }
    }

    /**
     * Replaces any pending next-step timer, so only one automatic restart can be queued.
     */
    private void startNextStepTimer() {
        cancelNextStepTimer();

        nextStepTimer = new TimeoutTimer(this);
        // Gap in milliseconds between the end of one automatic step and the start of the next.
        nextStepTimer.start(3000);
    }

    private void cancelNextStepTimer() {
        if (nextStepTimer != null) {
            nextStepTimer.stop();
            nextStepTimer = null;
        }
    }

    /**
     * Restarting the timer pushes the onPaused notice to 4000 ms after the latest pause, so quick
     * repeated pauses yield a single notice.
     */
    private void startPromptTimer() {
        if (listener != null) {
            cancelPromptTimer();

            promptTimer = new ConfirmTimer(this);
            promptTimer.start(4000);
        }
    }

    private void cancelPromptTimer() {
        if (promptTimer != null) {
            promptTimer.stop();
            promptTimer = null;
        }
    }

    /**
     * Three buttons: Close, a button that opens the skip-length chooser, and a button that opens
     * the explanation text.
     */
    private void showOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        String secondsLabel = activity.getResources().getString(R.string.seconds_for)
                + " " + activity.getResources().getString(R.string.rew_ff);
        builder.setPositiveButton(secondsLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSecondsDialog();
            }
        });

        builder.setNeutralButton(R.string.info, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showInfoDialog();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists the skip lengths from the string array with the stored index preselected. A tap saves
     * the new index through session at once without closing the dialog; only Close dismisses it.
     */
    private void showSecondsDialog() {
        String[] secondsEntries = activity.getResources().getStringArray(R.array.seconds_to_stop_array_ui);
        int currentIndex = session.getSecondsToStopIndex();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        String title = activity.getResources().getString(R.string.seconds_for)
                + " " + activity.getResources().getString(R.string.rew_ff);
        builder.setTitle(title);
        builder.setSingleChoiceItems(secondsEntries, currentIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (session != null) {
                    session.setSecondsToStopByIndex(which);
                }
            }
        });

        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the fixed explanation string with a single Close button.
     */
    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setMessage(R.string.info_mp_explanation);

        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * In automatic mode any tap leaves automatic mode. Otherwise a playing engine pauses and a
     * loaded but paused engine resumes. With no player (never loaded, released, or failed to
     * prepare) it shows an error toast. With no engine it does nothing.
     */
    private void togglePlayPause() {
        if (automaticPlayback) {
            stopAutomatic();
        } else if (engine != null) {
            if (engine.isPlaying()) {
                pausePlayback();
            } else if (engine.hasPlayer()) {
                engine.resume();
                // Shown here because resume skips startPlayer, and with it the duration callback
                // that would set this icon, when the engine already counts as playing.
                showPauseIcon();
            } else {
                UiUtils.logInfo(logTag, "Error, media player is null---");
                UiUtils.showToastOnUiThread(activity,
                        activity.getResources().getString(R.string.error_media_player_can_not_find_mp));
            }
        }
    }

    /**
     * The play icon is set even when the engine was not playing, so the button always ends up in
     * its idle look.
     */
    private void pausePlayback() {
        if (engine != null) {
            engine.pausePlayer();
        }
        showPlayIcon();
    }

    /**
     * Cancels both notifications without touching notificationsActive, so later swaps still follow
     * the flag.
     */
    private void hideNotifications() {
        if (mediaNotification != null) {
            mediaNotification.cancelNotification();
        }
        if (remoteNotification != null) {
            remoteNotification.cancelNotification();
        }
    }

    /**
     * Each call builds fresh notification objects with this panel as their button listener and the
     * given activity class as their tap target.
     */
    private void setupNotifications(Class<?> activityClass) {
        if (remoteNotification != null) {
            remoteNotification = null;
        }
        remoteNotification = new PlayNotification(activity, context);
        remoteNotification.setPlaybackListener(this);
        remoteNotification.setTargetActivity(activityClass);

        if (mediaNotification != null) {
            mediaNotification = null;
        }
        mediaNotification = new PauseNotification(activity, context);
        mediaNotification.setPlaybackListener(this);
        mediaNotification.setTargetActivity(activityClass);
    }

    private void showDuration(int durationMs) {
        if (durationView != null) {
            durationView.setText(UiUtils.formatMillisToHourMinuteSecond(durationMs));
        }
    }

    /**
     * Uses GONE, so the collapsed top section takes no layout space.
     */
    private void setTopVisible(boolean visible) {
        if (topLayout != null) {
            if (visible) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces any pending window, so a new skip restarts the countdown rather than adding a
     * second pause.
     */
    private void startStopTimer(int duration) {
        cancelStopTimer();
        stopTimer = new ReminderTimer(this);
        stopTimer.start(duration);
    }

    /**
     * Falls back to 7000 ms when session is null, as it is after release.
     */
    private int getSkipDuration() {
        return session != null ? session.getMillisToStop() : 7000;
    }

    /**
     * On focus loss it pauses only if audio is actually playing, shows a toast, and swaps to the
     * halted notification without checking notificationsActive.
     */
    private void startFocusHelper() {
        if (audioFocusEnabled) {
            audioFocusHelper = new AudioFocusHelper(context, new AudioFocusHelper.AudioFocusListener() {
                @Override
                public void onFocusLost() {
                    if (engine != null && engine.isPlaying()) {
                        UiUtils.showToastOnUiThread(activity, R.string.audio_manager_help_title);
                        pausePlayback();

                        if (mediaNotification != null) {
                            mediaNotification.cancelNotification();
                        }
                        if (remoteNotification != null) {
                            remoteNotification.startNotification();
                        }
                    }
                }
            });
            if (audioFocusHelper != null) {
                audioFocusHelper.requestFocus();
            }
        }
    }

    /**
     * The field is nulled even when no helper was created, so repeated calls are harmless.
     */
    private void stopFocusHelper() {
        if (audioFocusHelper != null) {
            audioFocusHelper.releaseFocus();
        }
        audioFocusHelper = null;
    }

    /**
     * Looks each view up by id and attaches handlers only to views that exist. Later code checks
     * these fields for null before using them.
     */
    private void bindViews() {
        containerLayout = activity.findViewById(R.id.linear_container_mp);
        topLayout = activity.findViewById(R.id.linear_top_mp);

        fileNameView = activity.findViewById(R.id.tv_filename);

        // Play/pause button
        playPauseButton = activity.findViewById(R.id.ib_play_pause_mp);
        if (playPauseButton != null) {
            // Sets the idle icon so the button starts out showing play.
            showPlayIcon();
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    togglePlayPause();
                }
            });
        }

        // Share
        shareView = activity.findViewById(R.id.tv_share_mp);
        if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileListener != null) {
                        // currentFile is passed as is, possibly null before any file is loaded.
                        fileListener.onShare(currentFile);
                    }
                }
            });
        }

        // Rename
        renameView = activity.findViewById(R.id.tv_rename_mp);
        if (renameView != null) {
            renameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileListener != null) {
                        fileListener.onRename(currentFile);
                    }
                }
            });
        }

        // Delete
        deleteView = activity.findViewById(R.id.tv_delete_mp);
        if (deleteView != null) {
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileListener != null) {
                        fileListener.onDelete(currentFile);
                    }
                }
            });
        }

        // Position
        positionView = activity.findViewById(R.id.tv_current_pos_mp);
        if (positionView != null) {
            positionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    // A tap sends the current position text to the listener; a long press only
                    // explains this with a toast.
                    reportPosition();
                }
            });
            positionView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    showReminder(R.string.long_click_current_position_mp_explanation);
                    return true;
                }
            });
        }

        // Duration
        durationView = activity.findViewById(R.id.tv_duration_mp);

        // Seek buttons
        ImageButton seekBackButton = activity.findViewById(R.id.ib_play_last_5_seconds);
        if (seekBackButton != null) {
            seekBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekBack();
                }
            });
        }

        ImageButton seekForwardButton = activity.findViewById(R.id.ib_play_next_5_seconds);
        if (seekForwardButton != null) {
            seekForwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    seekForward();
                }
            });
        }

        moreView = activity.findViewById(R.id.tv_mp_more);
        if (moreView != null) {
            // The label starts as "more" because the top section begins collapsed.
            showMoreLabel();
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    // Toggles the top section and keeps the label in step: "less" while it is
                    // open, "more" while it is closed.
                    if (isTopVisible()) {
                        setTopVisible(false);
                        showMoreLabel();
                    } else {
                        setTopVisible(true);
                        if (moreView != null) {
                            moreView.setText(R.string.less_);
                        }
                    }
                }
            });
            moreView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UiUtils.hideKeyboard(activity);
                    showReminder(R.string.long_click_open_close_will_close_mp);

                    // stopPlayback releases the player, so the next play tap shows the no-player
                    // toast until a file is loaded again.
                    stopPlayback();
                    setContainerVisible(false);
                    return true;
                }
            });
        }

        automaticButton = activity.findViewById(R.id.ib_mp_automatic);
        if (automaticButton != null) {
            automaticButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (automaticPlayback) {
                        stopAutomatic();
                    } else {
                        // onSeek goes out only when automatic mode is being switched on, not when
                        // it is switched off.
                        if (listener != null) {
                            listener.onSeek();
                        }
                        startAutomatic();
                    }
                }
            });
        }

        ImageButton optionsButton = activity.findViewById(R.id.ib_info_mp);
        if (optionsButton != null) {
            optionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showOptionsDialog();
                }
            });
        }
    }

    /**
     * Shared by the toggle handler and setContainerVisible so the closed state always shows the
     * same label.
     */
    private void showMoreLabel() {
        if (moreView != null) {
            moreView.setText(R.string.more_);
        }
    }

    /**
     * A missing top layout counts as visible, so the first tap on the more label hides nothing and
     * only resets the label.
     */
    private boolean isTopVisible() {
        final int visibility = topLayout != null ? topLayout.getVisibility() : View.VISIBLE;
        return visibility == View.VISIBLE;
    }

    /**
     * Posted through runOnUiThread so that callers on any thread can use it. A transparent
     * background marks the idle state.
     */
    private void showPlayIcon() {
        if (activity != null && playPauseButton != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playPauseButton.setImageDrawable(UiUtils.getDrawableCompat(
                            context, android.R.drawable.ic_media_play));
                    playPauseButton.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        }
    }

    /**
     * The pause icon on the highlight color marks active playback.
     */
    private void showPauseIcon() {
        if (activity != null && playPauseButton != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playPauseButton.setImageDrawable(pauseIcon);
                    playPauseButton.setBackgroundColor(highlightColor);
                }
            });
        }
    }

    /**
     * Same active look as the play/pause button, applied to the automatic button.
     */
    private void showAutomaticPauseIcon() {
        if (activity != null && automaticButton != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    automaticButton.setImageDrawable(pauseIcon);
                    automaticButton.setBackgroundColor(highlightColor);
                }
            });
        }
    }

    /**
     * Restores the automatic button's own idle icon and clears the highlight.
     */
    private void showAutomaticPlayIcon() {
        if (activity != null && automaticButton != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    automaticButton.setImageDrawable(UiUtils.getDrawableCompat(
                            context, R.drawable.ic_play_pause_white_24dp));
                    automaticButton.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        }
    }

    /**
     * Shows an empty name when no file is set; otherwise shows the name as returned by
     * TextHelper.getCleanFileName.
     */
    private void updateFileName() {
        String displayName = "";
        if (currentFile != null) {
            displayName = TextHelper.getCleanFileName(currentFile);
        }
        if (fileNameView != null) {
            fileNameView.setText(displayName);
        }
    }

    /**
     * End of a skip or automatic window. In automatic mode the next step follows the next-step
     * delay; otherwise the listener is told of the pause after the prompt delay.
     */
    @Override
    public void onReminderTimeout() {
        // Pauses whether the window came from a skip or from an automatic step.
        pausePlayback();

        if (automaticPlayback) {
            startNextStepTimer();
        } else {
            startPromptTimer();
        }
    }

    /**
     * Shows the string resource as a short toast; also used by the long-press handlers.
     */
    @Override
    public void showReminder(int textRes) {
        UiUtils.showToast(activity, textRes);
    }

    /**
     * Hides both notifications first, then, for an existing file, builds a new player and starts
     * it. A null or missing file only shows a toast and leaves currentFile and the player as they
     * were.
     */
    public void playFile(File file) {
        hideNotifications();
        if (file != null && file.exists()) {
            currentFile = file;

            if (engine != null) {
                engine.prepareAndStart(currentFile);
            }

            updateFileName();
        } else {
            UiUtils.showToast(activity,
                    activity.getResources().getString(R.string.error_file_not_exits));
        }
    }

    /**
     * Creates the engine and both notifications, then requests audio focus if the preference
     * allows it.
     */
    public void initialize(Class<?> activityClass) {
        if (engine != null) {
            engine = null;
        }
        engine = new PlayerEngine(activity, context, this);

        setupNotifications(activityClass);

        if (session != null) {
            audioFocusEnabled = session.isAudioManagerHelp();
        }

        if (audioFocusEnabled) {
            startFocusHelper();
        }
    }

    /**
     * Hiding also collapses the top section and resets the label, so reopening the container shows
     * the collapsed state.
     */
    public void setContainerVisible(boolean visible) {
        if (containerLayout != null) {
            if (visible) {
                containerLayout.setVisibility(View.VISIBLE);
            } else {
                containerLayout.setVisibility(View.GONE);
            }
        }
        if (!visible) {
            showMoreLabel();
            setTopVisible(false);
        }
    }

    /**
     * Runs 4000 ms after the latest pause that armed the prompt and passes that pause on to the
     * listener.
     */
    @Override
    public void onConfirmTimeout() {
        if (listener != null) {
            listener.onPaused();
        }
    }

    /**
     * Called for each position update the engine forwards, and formatted as hour-minute-second.
     */
    @Override
    public void onPositionChanged(int timeMillis) {
        String time = UiUtils.formatMillisToHourMinuteSecond(timeMillis);
        if (positionView != null) {
            positionView.setText(time);
        }
    }

    /**
     * Like playFile but only prepares the player, so playback waits for a play tap. Notifications
     * are left untouched here.
     */
    public void loadFile(File file) {
        if (file != null && file.exists()) {
            currentFile = file;

            if (engine != null) {
                engine.prepareFile(currentFile);
            }

            updateFileName();
        } else {
            UiUtils.showToast(activity,
                    activity.getResources().getString(R.string.error_file_not_exits));
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden button still takes its layout space.
     */
    public void setAutomaticButtonVisible(boolean visible) {
        if (automaticButton != null) {
            if (visible) {
                automaticButton.setVisibility(View.VISIBLE);
            } else {
                automaticButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Expiry of the 3000 ms gap, which starts the next automatic step.
     */
    @Override
    public void onTimeout() {
        startAutomatic();
    }

    /**
     * The engine sends this after every startPlayer, including resumes, so it also serves as the
     * signal to show the pause icon.
     */
    @Override
    public void onDurationChanged(int durationMillis) {
        showDuration(durationMillis);
        showPauseIcon();
    }

    /**
     * INVISIBLE keeps the layout stable while the file actions are hidden.
     */
    public void setNavButtonsVisible(boolean visible) {
        if (shareView != null) {
            if (visible) {
                shareView.setVisibility(View.VISIBLE);
            } else {
                shareView.setVisibility(View.INVISIBLE);
            }
        }
        if (renameView != null) {
            if (visible) {
                renameView.setVisibility(View.VISIBLE);
            } else {
                renameView.setVisibility(View.INVISIBLE);
            }
        }
        if (deleteView != null) {
            if (visible) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Clears the flag and cancels both notifications at once.
     */
    public void disableNotifications() {
        notificationsActive = false;
        if (remoteNotification != null) {
            remoteNotification.cancelNotification();
        }
        if (mediaNotification != null) {
            mediaNotification.cancelNotification();
        }
    }

    /**
     * Only the playing notification is started, and only if the engine is playing. A paused panel
     * shows no notification until the next swap.
     */
    public void enableNotifications() {
        notificationsActive = true;
        if (engine != null && engine.isPlaying()) {
            if (mediaNotification != null) {
                mediaNotification.startNotification();
            }
        }
    }

    /**
     * Timers are cancelled and focus released before the engine and references are nulled, so they
     * are stopped while the fields they use are still set.
     */
    public void release() {
        cancelPromptTimer();
        cancelStopTimer();
        cancelNextStepTimer();
        if (audioFocusEnabled) {
            stopFocusHelper();
        }
        hideNotifications();

        if (engine != null) {
            engine.releasePlayer();
        }
        engine = null;
        fileListener = null;
        session = null;
        context = null;
        activity = null;
    }

    /**
     * Releases the player rather than pausing it, so playing again needs loadFile or playFile.
     */
    public void stopPlayback() {
        if (engine != null) {
            engine.releasePlayer();
        }
        showPlayIcon();
    }

    public boolean isEngineActive() {
        return engine != null && engine.isPlaying();
    }

    @Override
    public void onPlayerError() {
        hideNotifications();
        showPlayIcon();
    }

    /**
     * Shows the play icon when the engine reports a pause.
     */
    @Override
    public void onPaused() {
        showPlayIcon();
    }

    /**
     * End of file. The listener hears of automatic completion before the state, automatic mode
     * included, is reset.
     */
    @Override
    public void onPlaybackCompleted() {
        if (automaticPlayback && listener != null) {
            listener.onAutomaticPlaybackCompleted();
        }
        automaticPlayback = false;

        if (notificationsActive) {
            if (mediaNotification != null) {
                mediaNotification.cancelNotification();
            }
            if (remoteNotification != null) {
                remoteNotification.startNotification();
            }
        }
        showPlayIcon();
        cancelStopTimer();
        cancelNextStepTimer();
        showAutomaticPlayIcon();
        startPromptTimer();
    }

    @Override
    public void onStopped() {
        hideNotifications();
        showPlayIcon();
    }

    /**
     * Swaps to the halted notification, then runs togglePlayPause on the UI thread, so the result
     * follows that method's state rules.
     */
    @Override
    public void stop() {
        if (mediaNotification != null) {
            mediaNotification.cancelNotification();
        }
        if (remoteNotification != null) {
            remoteNotification.startNotification();
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    togglePlayPause();
                }
            });
        }
    }

    /**
     * Mirror of stop(): shows the playing notification and toggles, so it pauses if audio is
     * already playing.
     */
    @Override
    public void play() {
        if (remoteNotification != null) {
            remoteNotification.cancelNotification();
        }
        if (mediaNotification != null) {
            mediaNotification.startNotification();
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    togglePlayPause();
                }
            });
        }
    }

    /**
     * Dismisses both notifications without changing playback.
     */
    @Override
    public void cancel() {
        hideNotifications();
    }
}
