/*
 * Wraps one TextToSpeech engine for speaking lines, saving or sharing synthesized audio, two
 * notifications and optional audio-focus tracking. The constructor starts the engine
 * asynchronously; onInit then sets ttsReady, installs the utterance listener and applies the
 * stored pitch and rate. Saving, sharing and engine pitch or rate changes wait for ttsReady.
 * speakLine queues text with its line position as utterance id. Completions return through
 * handleUtteranceDone, which either finishes a save or share or passes the id to TtsCallback while
 * not paused. playTts and stopTts swap the playback and control notifications. release shuts the
 * engine down and drops its references, so it must come last.
 */
package com.ca.speechtotext.vttv.tts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.SeekBar;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.AudioFocusHelper;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.FolderPaths;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.notifications.BaseNotification;
import com.ca.speechtotext.vttv.notifications.PlayTtsNotification;
import com.ca.speechtotext.vttv.notifications.StopTtsNotification;

import java.io.File;
import java.util.HashMap;

/*
*  I manage text to speech
* audio recording/sharing
* audio cancel notifications
* voices providers (pitch/speedrate
* and audio focus)
* */
public class TtsPresenter implements TextToSpeech.OnInitListener, BaseNotification.TtsListener {
    private TtsCallback callback;

    /**
     * Set by onBackground and cleared by resume. While set, setEndPlayingUi swaps the playback
     * notification for the control one.
     */
    private boolean keepNotifications;

    private TextToSpeech tts = null;// TextToSpeech instance

    /**
     * True only after onInit reports success, and false again after release. It gates saving,
     * sharing and applying pitch or rate to the engine.
     */
    private boolean ttsReady;
    private final String logTag = this.getClass().getSimpleName();
    private StopTtsNotification playbackNotification;
    private PlayTtsNotification controlNotification;
    /**
     * Starts true and is cleared only by speakLine or setPaused. Pause, stop, finishPlayback,
     * speak failures and utterance errors set it again. Completions of line utterances are dropped
     * while it is true.
     */
    private boolean isPaused;
    private AudioFocusHelper audioFocus;
    private File lastAudioFile;
    /**
     * Tells shareRecordedFile whether a share is waiting; set by shareAudioFile and by the
     * chunk-saving methods.
     */
    private boolean pendingShare;
    /**
     * Numbers the saved chunks: incremented after each intermediate chunk and reset to 1 after the
     * last one. For example, three files leave it at 3 when the last one completes.
     */
    private int fileCounter = 1;
    /**
     * Read from preferences in the constructor. When set, audio focus is requested at construction
     * and released in release.
     */
    private boolean watchAudioFocus = false;
    private int savedPitchLevel;
    private int savedSpeedLevel;


    private Activity activity;
    private Context context;
    private Resources resources;
    private File audioDir;

    public TtsPresenter(Activity act, Context c, Resources res, AppPreferences pre, File aDir, TtsCallback call) {
        activity = act;
        context = c;
        resources = res;
        audioDir = aDir;

        callback = call;
        pendingShare = false;
        isPaused = true;
        ttsReady = false;
        isPaused = true;


        if (tts != null) {
            tts = null;
        }

        // The engine initializes asynchronously and reports to onInit on this object; until then
        // ttsReady is false.
        tts = new TextToSpeech(activity, this);

        if (playbackNotification != null) {
            playbackNotification = null;
        }

        // The playback notification is shown while speaking and the control notification after
        // stopping. Both send their actions back here as TtsListener (stopTts, playTts, cancel)
        // and target this activity's class.
        playbackNotification = new StopTtsNotification(activity, context);
        playbackNotification.setTtsListener(this);
        playbackNotification.setTargetActivity(activity.getClass());

        if (controlNotification != null) {
            controlNotification = null;
        }

        controlNotification = new PlayTtsNotification(activity, context);
        controlNotification.setTtsListener(this);
        controlNotification.setTargetActivity(activity.getClass());


        // Pitch and rate indexes in use: refreshIfChanged() only reapplies settings when the stored
        // values differ from these, and then keeps the new ones.
        savedPitchLevel = AppPreferences2.getPitchIndex(context);
        savedSpeedLevel = AppPreferences2.getSpeechRateIndex(context);

        if (pre != null) {
            watchAudioFocus = pre.isAudioManagerHelp();
        }
        if (watchAudioFocus) {
            startAudioWatch();
        }
    }

    /**
     * Posts the per-chunk saved message to the UI thread, because it is reached from engine
     * completion callbacks.
     */
    private void showChunkSavedMessage(final int chunkNumber) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.showMessage(TextHelper.getRecordingSavedMessage(resources, chunkNumber));
                    }
                }
            });
        }
    }

    /**
     * Asks before saving long text. Only the positive button starts splitAndSave, so closing the
     * dialog saves nothing.
     */
    private void showSaveDialog(Activity activity, String message, String text, String fileName) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = null;
        alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(activity);

        Drawable drawable = UiUtils.getDrawableCompat(activity, R.mipmap.ic_launcher);
        if (drawable != null) {
            alertDialogBuilder.setIcon(drawable);
        }
        alertDialogBuilder.setTitle(activity.getResources().getString(R.string.info));

        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setPositiveButton(R.string.save_voice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                splitAndSave(text, fileName);
                dialog.dismiss();
            }
        });

        // create alert dialog
        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void handleUtteranceDone(final String utteranceId) {
        UiUtils.logInfo(this.logTag, "onDoneUtterance utteranceId: " + utteranceId + " isPaused: " + isPaused);
        // The share id triggers sharing, the one-more id reports a saved chunk, and the last id
        // reports the total and ends saving. Any other id, such as a line position from speakLine,
        // goes to callback.onUtteranceDone.
        switch (utteranceId) {
            case "utterance_id_share_voz":
                UiUtils.logInfo(this.logTag, "onDoneUtterance UTTERANCE_ID_SHARE_VOZ");
                shareRecordedFile();
                break;

            case "utterance_id_save_voz_one_more":
                UiUtils.logInfo(this.logTag, "onDoneUtterance UTTERANCE_ID_SAVE_VOZ_ONE_MORE");
                // For example, the first intermediate chunk reports 1 and moves the counter to 2.
                showChunkSavedMessage(fileCounter);
                fileCounter++;
                break;

            case "utterance_id_save_voz_last":
                UiUtils.logInfo(this.logTag, "onDoneUtterance UTTERANCE_ID_SAVE_VOZ_LAST");
                // After two intermediate chunks, fileCounter is 3 here, matching the three files
                // written. It is then reset for the next save.
                final String message = resources.getString(R.string.number_of_files_saved_) + " " + fileCounter;
                showMessage(message);
                showSavingEnd();
                UiUtils.showToastOnUiThread(activity, resources.getString(R.string.number_of_files_saved_) + " " + fileCounter);
                fileCounter = 1;
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.showStopped();
                            }
                        }
                    });
                }
                break;

            default:
                UiUtils.logInfo(this.logTag, "onDoneUtterance DEFAULT");
                // isPaused is checked both before posting and inside the runnable, so a pause that
                // lands in between drops the completion.
                if (!isPaused) {
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isPaused) {
                                    if (callback != null) {
                                        callback.onUtteranceDone(utteranceId);
                                    }

                                }
                            }
                        });
                    }
                }
                break;
        }
    }

    private void showMessage(final String message) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.showBusy(false);
                    }
                    if (callback != null) {
                        callback.showMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Shows an error toast, adding a language-download hint when the engine reports no available
     * language, then marks playback paused and shows the stopped state. Nothing happens once
     * release has cleared resources.
     */
    private void handleUtteranceError(final String utteranceId, int errorCode) {
        UiUtils.logInfo(this.logTag, "onErrorUtterance, utteranceId " + utteranceId + " errorCode: " + errorCode);

        if (resources != null) {
            String text = "";
            // 196 is the code that the one-argument onError passes. It gets the generic utterance
            // error text, which the download hint replaces entirely when no language is available.
            // Other codes keep their own message and have the hint appended.
            if (errorCode == 196) {
                text = resources.getString(R.string.error_tts_utterance);
                if (!TtsUtils.isTtsLanguageAvailable(tts)) {
                    text = resources.getString(R.string.tts_needs_download_languages);
                }
            } else {
                text = TtsUtils.getErrorMessage(errorCode);
                if (!TtsUtils.isTtsLanguageAvailable(tts)) {
                    text = text + "\n" + resources.getString(R.string.tts_needs_download_languages);
                }
            }

            UiUtils.logInfo(this.logTag, "TtsUtils.isTtsLanguageAvailable(mTts) " + TtsUtils.isTtsLanguageAvailable(tts));
            UiUtils.showToastOnUiThread(activity, text);

            isPaused = true;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.showStopped();
                        }
                    }
                });
            }
        }
    }

    /**
     * Titles longer than 40 characters keep only their first 40; null and shorter titles pass
     * through unchanged.
     */
    private String truncateTitle(String textTitle) {
        String val = textTitle;

        if (val != null && val.length() > 40) {
            try {
                val = val.substring(0, 40);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Creates the chunk's file in the voices folder and synthesizes the text into it as an
     * intermediate chunk. If the file cannot be created or the engine is not ready, the chunk is
     * skipped without a message.
     */
    private void saveChunk(String text, String title) {
        UiUtils.logInfo(this.logTag, "grabarTtsAndSaveVozONEMORE " + title);

        lastAudioFile = FileStorage.createFile(audioDir, FolderPaths.getVoicesFolder(context, audioDir), text, title, AppPreferences2.getFileExtension(context));

        if (lastAudioFile != null) {
            if (tts != null && ttsReady) {
                pendingShare = true;
                TtsUtils.saveVoiceOneMore(tts, text, lastAudioFile);
            }
        }
    }

    /**
     * Same as saveChunk, but the chunk is synthesized as the last one of the save.
     */
    private void saveLastChunk(String text, String title) {
        UiUtils.logInfo(this.logTag, "grabarTtsAndSaveVozLAST " + title);

        lastAudioFile = FileStorage.createFile(audioDir, FolderPaths.getVoicesFolder(context, audioDir), text, title, AppPreferences2.getFileExtension(context));

        if (lastAudioFile != null) {
            if (tts != null && ttsReady) {
                pendingShare = true;
                TtsUtils.saveVoiceLast(tts, text, lastAudioFile);
            }
        }
    }


    /**
     * On API 15 and later, the progress listener also routes errors, and the one-argument onError
     * passes 196 to take the generic-error branch. Older versions only receive completions.
     */
    private void setUtteranceListener() {
        if (tts != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        UiUtils.logInfo(logTag, "Utterance onStart, utteranceId: " + utteranceId);
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        handleUtteranceDone(utteranceId);
                    }

                    @Override
                    public void onError(String utteranceId) {
                        UiUtils.logInfo(logTag, "onError OLD");
                        handleUtteranceError(utteranceId, 196);
                    }

                    @Override
                    public void onError(String utteranceId, int errorCode) {
                        UiUtils.logInfo(logTag, "onError NEW errorCode " + errorCode);

                        handleUtteranceError(utteranceId, errorCode);
                    }
                });
            } else {
                tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                    @Override
                    public void onUtteranceCompleted(String utteranceId) {
                        handleUtteranceDone(utteranceId);
                    }
                });
            }
        }
    }

    /**
     * Callers set isPaused before this, so later line completions are dropped.
     */
    private void stopSpeaking() {

        TtsUtils.stopTts(tts);
        if (callback != null) {
            callback.showStopped();
        }
    }

    /**
     * On focus loss while speaking, this shows a toast, stops, and swaps to the control
     * notification. Losses while not speaking are ignored.
     */
    private void startAudioWatch() {
        audioFocus = new AudioFocusHelper(context, new AudioFocusHelper.AudioFocusListener() {
            @Override
            public void onFocusLost() {
                if (isSpeaking()) {
                    UiUtils.showToastOnUiThread(activity, R.string.audio_manager_help_title);
                    stop();

                    if (playbackNotification != null) {
                        playbackNotification.cancelNotification();
                    }
                    if (controlNotification != null) {
                        controlNotification.startNotification();
                    }
                }
            }
        });
        if (audioFocus != null) {
            audioFocus.requestFocus();
        }
    }

    private void stopAudioWatch() {
        if (audioFocus != null) {
            audioFocus.releaseFocus();
        }
    }


    private void hideNotifications() {
        if (playbackNotification != null) {
            playbackNotification.cancelNotification();
        }

        if (controlNotification != null) {
            controlNotification.cancelNotification();
        }

        if (playbackNotification != null) {
            playbackNotification.cancelAllNotifications();
        }
    }

    /**
     * Both notification play and stop actions end here, letting the UI toggle playback through
     * callback.playPause.
     */
    private void notifyPlayPause() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.playPause();
                    }
                }
            });
        }
    }

    /**
     * Notifications are swapped only while keepNotifications is set, which is between onBackground
     * and resume.
     */
    private void setEndPlayingUi() {
        UiUtils.logInfo(logTag, "setUIAndNotificationEndPlaying");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.showStopped();
                    }

                    if (keepNotifications) {
                        if (playbackNotification != null) {
                            playbackNotification.cancelNotification();
                        }
                        if (controlNotification != null) {
                            controlNotification.startNotification();
                        }
                    }

                }
            });
        }
    }

    private void showSavingStart() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSavingStart();
                    }
                }
            });
        }
    }

    private void showSavingEnd() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSavingEnd();
                    }
                }
            });
        }
    }

    /**
     * Unlike the other UI helpers, this calls the callback directly instead of posting to the UI
     * thread.
     */
    private void showRecording() {
        if (callback != null) {
            callback.showBusy(true);
        }
        if (callback != null) {
            callback.showMessage(resources.getString(R.string.recording_file_));
        }
    }

    /**
     * Runs at most once per request because pendingShare is cleared first. It waits 1.5 seconds on
     * the calling thread, clears the message, then starts the share. A failed share or a missing
     * file is reported by toast.
     */
    private void shareRecordedFile() {
        if (pendingShare) {
            pendingShare = false;

            if (activity != null) {
                try {
                    UiUtils.logInfo(logTag, "sleeping");
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    UiUtils.showToastOnUiThread(activity, "sleeping Exception!");

                    UiUtils.logError(logTag, "Error, sleeping, e " + e);
                }
                showMessage("");

                if (lastAudioFile != null) {
                    // start as an activity
                    if (!IntentUtils.shareAudioFile(activity, lastAudioFile)) {
                        UiUtils.showToastOnUiThread(activity, resources.getString(R.string.error_sharing_file_audio));
                    }
                } else {
                    UiUtils.showToastOnUiThread(activity, resources.getString(R.string.error_sharing_file_audio));
                }
            }
        }
    }

    /**
     * Notification stop action: swaps to the control notification and lets the UI toggle playback.
     */
    @Override
    public void stopTts() {
        UiUtils.logError(logTag, "onStopTtsNotification");
        if (playbackNotification != null) {
            playbackNotification.cancelNotification();
        }
        if (controlNotification != null) {
            controlNotification.startNotification();
        }

        notifyPlayPause();
    }

    /**
     * The index is stored even when the engine is not ready. The engine pitch comes from the
     * stored multiplier rather than from the index itself. Without a seek bar, index 2 is used.
     */
    void applyPitch(SeekBar seekBar) {
        float levelPitch = 1;
        int pitchIndex = 2;

        if (seekBar != null) {
            pitchIndex = seekBar.getProgress();
        }
        AppPreferences2.setPitch(context, pitchIndex);
        if (ttsReady) {
            levelPitch = AppPreferences2.getPitchMultiplier(context);

            try {
                if (tts != null) {
                    tts.setPitch(levelPitch);
                }

            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, e " + e);
            }
        }

        if (callback != null) {
            callback.showPitch(pitchIndex);
        }
    }

    /**
     * pendingShare lets the completion handler share this file once synthesis finishes.
     */
    void shareAudioFile(File file, String text) {
        if (file != null && tts != null && ttsReady) {
            lastAudioFile = file;
            pendingShare = true;
            showRecording();
            TtsUtils.synthesizeForShare(tts, text, file);
        } else {
            callback.showMessage("Opps! error recording and sharing file");
        }
    }

    /*
      This function sends orders to tts-voice
     */
    void speakLine(String text, int pos) {
        UiUtils.logInfo(logTag, "speakLine: " + pos);


        if (callback != null) {
            callback.showSpeaking();

        }
        // The line position is the utterance id, so handleUtteranceDone returns it through
        // onUtteranceDone.
        String utteranceId = String.valueOf(pos);
        try {
            isPaused = false;
            // QUEUE_ADD appends after any queued lines instead of interrupting them. Lollipop and
            // later take the id as an argument, while older versions pass it in a parameter map.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (tts != null) {
                    tts.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
                }
            } else {
                @SuppressWarnings("deprecation")
                HashMap<String, String> params = new HashMap<String, String>();
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);

                if (tts != null) {
                    tts.speak(text, TextToSpeech.QUEUE_ADD, params);
                }
            }
        } catch (Exception e) {
            // A failed speak restores the paused state and shows both an error and the stopped
            // state.
            isPaused = true;
            UiUtils.logError(logTag, "Error speakLine  e " + e);
            if (callback != null) {
                callback.showSpeakError();
            }
            if (callback != null) {
                callback.showStopped();
            }
        }
    }

    /**
     * Text over 3850 characters needs confirmation in a dialog first; shorter text is saved at
     * once.
     */
    void saveVoice(String text, String title) {
        int textLength = text.length();

        if (textLength > 3850) {
            showSaveDialog(activity, TextHelper.getLongTextSaveMessage(resources, textLength), text, title);
        } else {
            splitAndSave(text, title);
        }
    }

    /**
     * Splits text into files of 3850 characters named title_1, title_2 and so on, with the title
     * cut to 40 characters. The loop ends when substring runs past the end. For 8000 characters,
     * 0-3850 and 3850-7700 are saved; then substring(7700, 11550) throws and 7700-8000 is saved as
     * the last file, title_3. Shorter text is saved as one last file under the full title. Null or
     * empty text does nothing.
     */
    private void splitAndSave(String text, String title) {
        int start = 0;
        int end = 0;
        String chuckText;

        if (text != null) {
            int textLength = text.length();

            if (textLength > 0) {
                UiUtils.logInfo(logTag, "splitTextAndSaveVoice textLength: " + textLength);

                showRecording();
                showSavingStart();

                if (textLength > 3850) {
                    int numFilesRecord = 1;

                    start = 0;
                    end = 3850;

                    // chunks are saved until the substring runs past the text, then the rest is saved as the last file
                    while (true) {
                        UiUtils.logInfo(logTag, "start " + start + ",  end " + end + ", numFilesRecord " + numFilesRecord);

                        String currentTitle = title;
                        currentTitle = truncateTitle(currentTitle);
                        if (currentTitle == null) {
                            currentTitle = "";
                        }
                        String nameSuffixedOne = currentTitle + "_" + String.valueOf(numFilesRecord);

                        try {
                            chuckText = text.substring(start, end);
                            saveChunk(chuckText, nameSuffixedOne);
                            start = end;
                            end += 3850;
                            numFilesRecord++;

                        } catch (Exception e) {
                            chuckText = text.substring(start, textLength);
                            saveLastChunk(chuckText, nameSuffixedOne);

                            break;
                        }
                    }
                } else {
                    saveLastChunk(text, title);
                }
            }
        }
    }

    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    /**
     * Notification play action: shows the playback notification, hides the control one and lets
     * the UI toggle playback.
     */
    @Override
    public void playTts() {
        if (playbackNotification != null) {
            playbackNotification.startNotification();
        }
        if (controlNotification != null) {
            controlNotification.cancelNotification();
        }

        notifyPlayPause();
    }

    /**
     * Same steps as applyPitch, for the speech rate.
     */
    void applySpeechRate(SeekBar seekBar) {
        float speechRate = 1;


        UiUtils.logInfo(logTag, "onStopSeekBarSpeechRate, progress() " + seekBar.getProgress());

        int speechIndex = 2;
        if (seekBar != null) {
            speechIndex = seekBar.getProgress();
        }
        AppPreferences2.setSpeechRate(context, speechIndex);
        if (ttsReady) {
            speechRate = AppPreferences2.getSpeechRateMultiplier(context);

            try {
                if (tts != null) {
                    tts.setSpeechRate(speechRate);
                }

            } catch (Exception e) {
                UiUtils.logError(logTag, "Error, e " + e);
            }
        }

        if (callback != null) {
            callback.showSpeechRate(speechIndex);
        }

    }

    @Override
    public void cancel() {
        hideNotifications();
    }

    /**
     * While the engine is not ready, the saved levels are not updated, so a pending change is
     * applied on a later call once ttsReady is true.
     */
    public void refreshIfChanged() {
        int pitchLevel = AppPreferences2.getPitchIndex(context);
        int speedLevel = AppPreferences2.getSpeechRateIndex(context);


        // Changes are compared against the values in use, so a setting changed back is applied too.
        if ((savedPitchLevel != pitchLevel || savedSpeedLevel != speedLevel) && ttsReady) {
            savedPitchLevel = pitchLevel;
            savedSpeedLevel = speedLevel;

            TtsUtils.applyTtsSettings(context, tts);

            if (callback != null) {
                callback.showPitch(pitchLevel);
            }

            if (callback != null) {
                callback.showSpeechRate(speedLevel);
            }
        }
    }

    /**
     * Leaves background mode, removes the notifications and shows speaking or stopped according to
     * the engine's actual state.
     */
    public void resume() {
        keepNotifications = false;
        hideNotifications();

        if (isSpeaking()) {
            if (callback != null) {
                callback.showSpeaking();
            }
        } else {
            if (callback != null) {
                callback.showStopped();
            }
        }
    }

    /**
     * Makes later playback endings swap notifications, and shows the playback notification only if
     * speech is running now.
     */
    public void onBackground() {
        keepNotifications = true;
        if (isSpeaking()) {
            if (playbackNotification != null) {
                playbackNotification.startNotification();
            }
        }
    }

    /**
     * Must be the last call: the engine is shut down and the callback, context and activity are
     * cleared, after which the posted UI updates are skipped.
     */
    public void release() {
        if (watchAudioFocus) {
            stopAudioWatch();
        }
        hideNotifications();

        ttsReady = false;

        TtsUtils.shutdownTts(tts);
        tts = null;

        callback = null;
        audioDir = null;
        resources = null;
        context = null;
        activity = null;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Engine exceptions count as not speaking, and the result is false once the engine has been
     * released.
     */
    public boolean isSpeaking() {
        boolean isSpeak = false;

        if (tts != null) {
            try {
                isSpeak = tts.isSpeaking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSpeak;
    }

    public void pause() {
        isPaused = true;
        stopSpeaking();
        UiUtils.logInfo(logTag, "pause isPausedTts: " + isPaused);
    }

    public void stop() {
        isPaused = true;

        stopSpeaking();
    }

    /**
     * Marks playback finished: pauses and updates the UI and notifications without stopping the
     * engine.
     */
    public void finishPlayback() {
        isPaused = true;
        setEndPlayingUi();
    }

    @Override
    public void onInit(int status) {
        String info;

        // On success, the utterance listener and stored pitch and rate are applied before
        // onTtsReady, and failures of either setter are only logged. On failure, ttsReady stays
        // false and a not-available message is posted.
        if (status == TextToSpeech.SUCCESS) {
            info = "onInit ok";
            ttsReady = true;

            UiUtils.logInfo(logTag, info);
            if (tts != null) {
                setUtteranceListener();

                try {
                    tts.setPitch(AppPreferences2.getPitchMultiplier(context));

                } catch (Exception e) {
                    UiUtils.logError(logTag, "Error onInit,setPitch  e " + e);
                }
                try {
                    tts.setSpeechRate(AppPreferences2.getSpeechRateMultiplier(context));
                } catch (Exception e) {
                    UiUtils.logError(logTag, "Error onInit,setSpeechRate  e " + e);
                }

                if (callback != null) {
                    callback.onTtsReady();
                }
            }
        } else {
            info = "onInit ko";
            ttsReady = false;

            UiUtils.logInfo(logTag, info);
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.showMessage(resources.getString(R.string.error_tts_not_available));
                        }
                    }
                });
            }

        }
    }

    /**
     * Implemented by the owner to reflect TTS state in the UI; many calls arrive by posting to the
     * UI thread through the activity.
     */
    interface TtsCallback {
        void showBusy(boolean busy);

        void showPitch(int pitch);

        void showMessage(String message);

        void showSpeechRate(int speechRate);

        void onUtteranceDone(String utteranceId);

        void showStopped();

        void showSpeaking();

        void showSpeakError();

        void playPause();

        void onTtsReady();

        void onSavingStart();

        void onSavingEnd();
    }
}
