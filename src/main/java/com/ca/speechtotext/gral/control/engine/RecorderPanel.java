/*
 * Drives one audio-recording panel laid out on an activity. setUp looks up its buttons,
 * chronometer, layouts and floating action buttons, wires their clicks, and creates the stop and
 * play notifications with this object as their listener. Every start or stop goes through
 * toggleRecording, whether it comes from a button, a FAB, a notification action or the stop
 * dialog. A start records with MediaRecorder into a file under the output directory, swaps the mic
 * and FAB looks, and reports state and the saved file to a RecorderCallback. The startRecording
 * and isRecording flags are the shared state that picks each toggle's branch and decides whether a
 * list request must first confirm stopping. onPause and onResume switch the notifications for the
 * background, and onDestroy releases the recorder and nulls the references the panel held.
 */
package com.ca.speechtotext.gral.control.engine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.FolderPaths;
import com.ca.speechtotext.gral.util.PermissionHelper;
import com.ca.speechtotext.gral.util.ThemeHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.notifications.BaseNotification;
import com.ca.speechtotext.vttv.notifications.PlayGrabadoraNotification;
import com.ca.speechtotext.vttv.notifications.StopGrabadoraNotification;

import java.io.File;
import java.io.IOException;

/**
 * Implements the notification listener, so the stop, play and cancel actions from either
 * notification land in stopRecorder, playRecorder and cancel below. The view fields stay null
 * until setUp runs, and the view helpers check each view for null before touching it.
 */
public class RecorderPanel implements BaseNotification.GrabadoraListener {

    /**
     * Simple class name, used as the tag for every log line this panel writes.
     */
    private final String logTag =  this.getClass().getSimpleName();

    private RecorderCallback callback;
    private Activity activity;
    /**
     * Set by onPause and cleared by onResume; stopNotifications posts the play notification only
     * while this is true.
     */
    private boolean inBackground;

    private Button micButton;
    private TextView stateText;
    private Chronometer chronometer;

    private LinearLayout staffLayout;
    private LinearLayout btnsListsLayout;

    private RelativeLayout saveLayout;

    /**
     * Both are created in setUp. The stop notification is posted while recording in the
     * background, and the play notification after a stop made in the background or from the stop
     * notification.
     */
    private StopGrabadoraNotification stopNotification = null;
    private PlayGrabadoraNotification playNotification = null;

    /**
     * fabMic toggles recording under the same permission gate as micButton; fabFiles opens the
     * audio list.
     */
    private FloatingActionButton fabMic, fabFiles;

    /**
     * Root passed to FileStorage.createFile together with the recorder audio folder that
     * FolderPaths derives from it.
     */
    private File outputDir;
    private PermissionHelper permissionHelper;

    private Context context;
    private Resources resources;
    private ThemeHelper theme;

    private MediaRecorder mediaRecorder;
    /**
     * File of the current or last recording. It is set on each start, nulled when stop fails, and
     * handed to onRecordingSaved on each stop.
     */
    private File recordedFile;
    private boolean startRecording; //true when the next toggle starts a recording
    /**
     * True only between a successful start() and the next stopMediaRecorder. The list buttons and
     * the files FAB read it to decide whether stopping must come first.
     */
    private boolean isRecording;


    /**
     * Stores the dependencies without touching any view. setUp must follow before the panel reacts
     * to clicks, and the panel starts idle, so the first toggle takes the start branch.
     */
    public RecorderPanel(Activity activity, Context context, Resources resources, ThemeHelper theme, File outputDir,
                         PermissionHelper permissionHelper, RecorderCallback callback) {
        this.activity = activity;
        this.context = context;
        this.resources = resources;
        this.theme = theme;
        this.outputDir = outputDir;
        this.permissionHelper = permissionHelper;

        this.callback = callback;

        startRecording = true;
        isRecording = false;
    }

    /**
     * The name defaults to a timestamp, but any callback replaces it with getRecordingName(), so
     * the timestamp is used only when there is no callback. The same name is passed as both the
     * default and the custom file name.
     */
    private void startRecordingFile() {
        // Timestamp-based name from the current time, replaced on the next line whenever a
        // callback exists.
        String fileName = UiUtils.formatMillisToFileName(System.currentTimeMillis());
        if (callback != null) {
            fileName = callback.getRecordingName();
        }
        // The extension comes from the same preference that usesMp4Container reads later, so the
        // file suffix and the container chosen in startMediaRecorder agree.
        this.recordedFile = FileStorage.createFile(outputDir, FolderPaths.getRecorderAudioFolder(context, outputDir), fileName, fileName, AppPreferences2.getFileExtension(context));
        // A null or missing file skips recording entirely. isRecording then stays false, and
        // toggleRecording treats the start as failed and rolls back.
        if (this.recordedFile != null && this.recordedFile.exists()) {
            UiUtils.logInfo(logTag, "startRecording mFileRecorded " + recordedFile.getAbsolutePath());
            try {
                // Runtime errors from recorder setup are caught here so a failed start shows a
                // toast instead of escaping the click handler.
                this.startMediaRecorder();

            } catch (RuntimeException e) {
                UiUtils.logError(logTag, "Error, e " + e);
                UiUtils.showToast(activity, "Error creating MediaRecorder");
            }
        } else {
            UiUtils.showToast(activity, resources.getString(R.string.error_file_not_exits));
        }
    }

    private void startMediaRecorder() {
        // A recorder left over from an earlier start is dropped without release().
        // stopMediaRecorder and releaseMediaRecorder are the only places that release one.
        if (mediaRecorder != null) {
            mediaRecorder = null;
        }
        // MediaRecorder calls must come in this order: source, output format, encoder and its
        // parameters, output file, prepare, start. The blocks below keep that order, and each
        // failure returns before the next step.
        mediaRecorder = new MediaRecorder();
        if (mediaRecorder != null) {
            try {
                /*Set Audio Input*/
                this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            } catch (IllegalStateException e) {
                UiUtils.logError(logTag, "Error, e " + e);
                UiUtils.showToastOnUiThread(activity, "Error, getting Microphone");
                // Returning leaves isRecording false with the new recorder unreleased;
                // toggleRecording then calls stopMediaRecorder, which releases it.
                return;
            }
            // The .m4a and .mp4 extensions get an MPEG-4 container with AAC and the configured
            // rate parameters. Any other extension gets 3GPP with AMR narrowband and the
            // recorder's own default parameters.
            try {
                /*Set Audio Encoder, Outputformat*/
                if (usesMp4Container()) {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    configureAudioParams();//setChannelsNumber & samplesSampleBitRate

                } else {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                }
                /*Set Output File Path*/
                this.mediaRecorder.setOutputFile(recordedFile.getAbsolutePath());
            } catch (IllegalStateException ile) {
                UiUtils.logError(logTag, "Error, e " + ile);
                UiUtils.showToastOnUiThread(activity, "Error MediaRecorder e: " + ile);
                return;
            }
            // The listener only shows and logs the what and extra codes; it does not change
            // isRecording, the recorder or any view.
            this.mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    UiUtils.showToastOnUiThread(activity, "Error MediaRecorderListener, what " + what + ", extra: " + extra);
                    UiUtils.logInfo(logTag, "Error MediaRecorderListener, what " + what + ", extra: " + extra);
                }
            });
            try {
                this.mediaRecorder.prepare();
            } catch (IOException e) {
                // On a failed prepare() isRecording stays false, so toggleRecording releases the
                // recorder and leaves the panel idle.
                UiUtils.logError(logTag, "Error,  prepare() failed e " + e);
                return;
            }
            this.isRecording = true; //BEFORE EXECUTE MEDIA RECORDER.start()
            try {
                this.mediaRecorder.start();
            } catch (IllegalStateException e) {
                UiUtils.logError(logTag, "Error start MediaRecorder, e " + e);
                // Clearing the flag makes toggleRecording take its rollback path, so the views
                // stay idle.
                this.isRecording = false;
            }
        }
    }

    /**
     * Mono at 44100 Hz. With the "_Default" bit-rate setting the rate is 44100 * 16 = 705600 bits
     * per second; any other setting uses the number stored in preferences as is.
     */
    private void configureAudioParams(){
        mediaRecorder.setAudioChannels(1);//1 mono
        int sampleRate = 44100;
        mediaRecorder.setAudioSamplingRate(sampleRate);
        // The stored setting string is compared, and getAudioBitRate is read only when the choice
        // is not the default.
        if (AppPreferences2.getAudioBitRateSetting(context).equals("_Default")) {
            mediaRecorder.setAudioEncodingBitRate(sampleRate * 16);
        } else {
            int chooserBitRate = AppPreferences2.getAudioBitRate(context);
            mediaRecorder.setAudioEncodingBitRate(chooserBitRate);
        }
    }

    /**
     * Only the exact lowercase strings ".m4a" and ".mp4" match, so ".M4A" or an extension without
     * the dot falls to the 3GPP branch.
     */
    private boolean usesMp4Container() {
        String fileExtension = AppPreferences2.getFileExtension(context);
        return fileExtension.equals(".m4a") || fileExtension.equals(".mp4");
    }

    /**
     * Null-safe release called only from onDestroy. Unlike stopMediaRecorder it does not call
     * stop() first and leaves isRecording unchanged.
     */
    private void releaseMediaRecorder() {
        UiUtils.logInfo(logTag, "destroyMediaRecorder");
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            UiUtils.logInfo(logTag, "destroyMediaRecorder(), mMediaRecorder release and null");
        }
    }

    /**
     * Cancels whichever notifications exist. It is used on resume, on destroy and for the
     * notification cancel action.
     */
    private void hideNotifications() {
        if (stopNotification != null)
            stopNotification.cancelNotification();

        if (playNotification != null)
            playNotification.cancelNotification();
    }

    /**
     * Runs after each stop. It removes the stop notification and, only while the activity is in
     * the background, posts the play notification so playRecorder can start a new recording from
     * there.
     */
    private void stopNotifications() {
        UiUtils.logInfo(logTag, "stopGrabadoraNotif");
        if (stopNotification != null)
            stopNotification.cancelNotification();

        if (inBackground && playNotification != null)
            playNotification.startNotification();
    }

    /**
     * Hiding keeps the staff layout's space (INVISIBLE) but collapses the state text and
     * chronometer (GONE), so the surrounding layout shifts only for those two.
     */
    private void setRecordingViewsVisible(boolean visible) {

        if (visible) {
            if (staffLayout != null) {
                staffLayout.setVisibility(View.VISIBLE);
            }
            if (stateText != null) {
                stateText.setVisibility(View.VISIBLE);
            }
            if (chronometer != null) {
                chronometer.setVisibility(View.VISIBLE);
            }
        } else {
            if (staffLayout != null) {
                staffLayout.setVisibility(View.INVISIBLE);
            }
            if (stateText != null) {
                stateText.setVisibility(View.GONE);
            }
            if (chronometer != null) {
                chronometer.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Hidden means GONE, so the row gives up its space in the layout.
     */
    private void setBtnsListsVisible(boolean visible) {
        if (btnsListsLayout != null) {
            if (visible) {
                btnsListsLayout.setVisibility(View.VISIBLE);
            } else {
                btnsListsLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setSaveLayoutVisible(boolean visible) {
        if (saveLayout != null) {
            if (visible) {
                saveLayout.setVisibility(View.VISIBLE);
            } else {
                saveLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called with startRecording. When stopping, onRecordingSaved gets the file from the previous
     * start, or null when the recorder failed to stop.
     */
    private void setRecordingActive(boolean active) {
        if (active) {
            UiUtils.hideKeyboard(activity);
            startRecordingFile();
        }
        else {
            // The recorder is stopped before the callback runs, so the file is finalized, or
            // already nulled on failure, by the time it is reported.
            stopMediaRecorder();
            if (callback != null) {
                callback.onRecordingSaved(recordedFile);
            }

            // The notification swap happens after the file has been reported.
            stopNotifications();
        }
    }

    /**
     * Looks up the recording indicators and starts them hidden with an empty state text. Views
     * missing from the layout stay null and are skipped later.
     */
    private void bindRecorderViews() {
        staffLayout = activity.findViewById(R.id.linear_recorder_staff);
        stateText = activity.findViewById(R.id.tv_record_micro_state);
        if (stateText != null) {
            stateText.setText("");
        }
        chronometer = activity.findViewById(R.id.chronometer);
        setRecordingViewsVisible(false);
    }

    /**
     * The callback gets the button before its click listener and idle look are applied, and gets
     * null when the layout has no such view.
     */
    private void bindMicButton() {
        micButton = activity.findViewById(R.id.btn_grabar_micro);
        if (callback != null) {
            callback.onButtonBound(micButton);
        }
        if (micButton != null) {
            setMicIdleState();
            micButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a permission helper, a click either toggles or asks for permission.
                    // With no permission helper, a click does nothing.
                    if (permissionHelper != null && permissionHelper.hasAudioPermission()) {
                        toggleRecording();
                    }
                    else if (permissionHelper != null) {
                        permissionHelper.askForPermissions();
                    }
                }
            });
        }
    }

    /**
     * Idle look: the record label with the microphone icon drawn above the text.
     */
    private void setMicIdleState() {
        if (micButton != null) {
            micButton.setText(resources.getString(R.string.record));
            if (context != null) {
                Drawable drawable = UiUtils.getDrawableCompat(context, R.drawable.ic_microphone_variant_black_36dp);
                if (drawable != null) {
                    micButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }
    }

    /**
     * Recording look: the pause label with the microphone-off icon on top. toggleRecording swaps
     * between this and setMicIdleState.
     */
    private void setMicRecordingState() {
        if (micButton != null) {
            micButton.setText(resources.getString(R.string.pause));
            if (context != null) {
                Drawable drawable = UiUtils.getDrawableCompat(context, R.drawable.ic_microphone_variant_off_black_36dp);
                if (drawable != null) {
                    micButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
            }
        }
    }

    /**
     * Shows the list-buttons row and routes the texts and audios buttons through handlers that ask
     * to stop first while recording. Each button is passed to onButtonBound even when it is null.
     */
    private void bindListButtons() {
        btnsListsLayout = activity.findViewById(R.id.linear_btns_lists);
        setBtnsListsVisible(true);

        Button textsButton = activity.findViewById(R.id.btn_list_texts_grabadora);
        if (callback != null) {
            callback.onButtonBound(textsButton);
        }
        if (textsButton != null) {
            textsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTextsListClicked();
                }
            });
        }

        Button audiosButton = activity.findViewById(R.id.btn_list_audios_grabadora);
        if (callback != null) {
            callback.onButtonBound(audiosButton);
        }
        if (audiosButton != null) {
            audiosButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAudiosListClicked();
                }
            });
        }
    }

    /**
     * The save row starts hidden; showSaveView reveals it and hideEditor hides it again.
     */
    private void bindSaveButtons() {
        saveLayout = activity.findViewById(R.id.relative_save_and_hide);
        setSaveLayoutVisible(false);

        Button saveTextButton = activity.findViewById(R.id.btn_save_text);
        if (callback != null) {
            callback.onButtonBound(saveTextButton);
        }
        if (saveTextButton != null) {
            saveTextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveTextClicked();
                }
            });
        }

        Button hideEditButton = activity.findViewById(R.id.btn_hide_edit_text);
        if (callback != null) {
            callback.onButtonBound(hideEditButton);
        }
        if (hideEditButton != null) {
            hideEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideEditor();
                }
            });
        }
    }

    /**
     * Both FABs share the mic button's permission gate. The files FAB finishes the activity after
     * the audio-list request, unless the request only opened the stop dialog.
     */
    private void bindFabs() {
        fabMic = activity.findViewById(R.id.fab_mic_grabadora_all);
        resetFabTheme();
        if (fabMic != null) {
            fabMic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (permissionHelper != null && permissionHelper.hasAudioPermission()) {
                        toggleRecording();
                    }
                    else if (permissionHelper != null) {
                        permissionHelper.askForPermissions();
                    }
                }
            });
        }
        fabFiles = activity.findViewById(R.id.fab_files_list_recorder);
        // The files FAB starts invisible, and only a later setFilesFabVisible(true) shows it.
        setFilesFabVisible(false);
        if (fabFiles != null) {
            fabFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAudiosListClicked();
                    if (!isRecording)
                        activity.finish();
                }
            });
        }
    }

    /**
     * Idle FAB look: the mic-on icon and the primary-color tint, both resolved from theme
     * attributes. applyFabAccentTheme sets the recording counterpart.
     */
    private void resetFabTheme() {
        if (fabMic != null) {
            int iconRes = 0;
            if (theme != null)
                iconRes = theme.getThemeAttributeResourceId(R.attr.drawable_theme_ic_mic_grab_on_attr);

            fabMic.setImageDrawable(UiUtils.getDrawableCompat(context, iconRes));

            int colorAttr = theme.getThemeAttributeResourceId(R.attr.my_color_primary_attr);
            int color = UiUtils.getColorCompat(context, colorAttr);
            fabMic.setBackgroundTintList(ColorStateList.valueOf(color));
        }
    }

    /**
     * Recording FAB look, posted to the UI thread: the mic-off icon and the accent-color tint from
     * theme attributes.
     */
    private void applyFabAccentTheme() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fabMic != null) {
                        int iconRes = 0;
                        if (theme != null)
                            iconRes = theme.getThemeAttributeResourceId(R.attr.drawable_theme_ic_mic_grab_off_attr);

                        fabMic.setImageDrawable(UiUtils.getDrawableCompat(context, iconRes));

                        int colorAttr = theme.getThemeAttributeResourceId(R.attr.my_color_accent_attr);
                        int color = UiUtils.getColorCompat(context, colorAttr);
                        fabMic.setBackgroundTintList(ColorStateList.valueOf(color));
                    }
                }
            });
        }
    }

    /**
     * While recording, the texts list is reached only through the stop dialog; otherwise the
     * callback is asked directly.
     */
    private void onTextsListClicked() {
        if (isRecording) {
            showStopRecorderDialog(true);
        }
        else if (callback != null) {
            callback.onTextsListRequested();
        }
    }

    /**
     * Same gate for the audio list. The files FAB also calls this, then reads isRecording to
     * decide whether to finish the activity.
     */
    private void onAudiosListClicked() {
        if (isRecording) {
            showStopRecorderDialog(false);
        }
        else if (callback != null) {
            callback.onAudiosListRequested();
        }
    }

    /**
     * Offered while recording. The positive button stops the recording if still running and then
     * opens the list that was asked for.
     */
    private void showStopRecorderDialog(final boolean textsList) {
        // Without an activity no dialog is shown and the request is dropped.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.stop_recorder);
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.stop_recorder, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // isRecording is true only after a successful start, which has already flipped
                    // startRecording to false, so this toggle takes the stop branch and reports
                    // the file.
                    if (isRecording) {
                        toggleRecording();
                    }
                    // The chosen list is requested even when the recording had already stopped
                    // while the dialog was open.
                    if (callback != null && textsList) {
                        callback.onTextsListRequested();
                    }
                    else if (callback != null) {
                        callback.onAudiosListRequested();
                    }
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Returns from the save row to the list buttons, and tells the callback only after the views
     * have changed.
     */
    private void hideEditor() {
        UiUtils.hideKeyboard(activity);
        setBtnsListsVisible(true);
        setSaveLayoutVisible(false);

        if (callback != null) {
            callback.onEditorHidden();
        }
    }

    /**
     * Saving is left entirely to the callback; no view changes here.
     */
    private void onSaveTextClicked() {
        if (callback != null) {
            callback.onSaveTextRequested();
        }
    }

    /**
     * Single toggle for every entry point (mic button, mic FAB, notification actions, stop
     * dialog). startRecording picks the branch and is flipped at the end. A start that did not get
     * the recorder running leaves the panel idle and startRecording as it was.
     */
    private void toggleRecording() {
        UiUtils.logInfo(logTag, "playPauseGrab " + startRecording);
        // The flag is read before any flip. True starts a recording through startRecordingFile,
        // and false stops the recording and reports the file.
        setRecordingActive(startRecording);
        // stopMediaRecorder here releases any recorder built before the failure; returning skips
        // the view changes and the flip.
        if (startRecording && !isRecording) {
            stopMediaRecorder();
            return;
        }

        if (startRecording) {
            applyFabAccentTheme();
            setMicRecordingState();
            setRecordingViewsVisible(true);
            // The chronometer counts from now because its base is set to the current elapsed real
            // time, and it shows red while the recording runs.
            if (chronometer != null) {
                chronometer.setVisibility(View.VISIBLE);
                chronometer.setBase(SystemClock.elapsedRealtime());
                chronometer.start();
                chronometer.setTextColor(UiUtils.getColorCompat(context, R.color.red500));
            }
            if (stateText != null) {
                stateText.setVisibility(View.VISIBLE);
            }
            if (stateText != null) {
                stateText.setText(resources.getString(R.string.recording));
            }
            setBtnsListsVisible(true);
            setSaveLayoutVisible(false);

            if (callback != null) {
                callback.onRecordingStateChanged(true);
            }
        }
        else {
            // Stop branch: the idle FAB and mic looks are restored, and the chronometer is hidden
            // through setRecordingViewsVisible.
            resetFabTheme();
            setMicIdleState();
            setRecordingViewsVisible(false);
            if (stateText != null) {
                stateText.setText("");
            }
            if (stateText != null) {
                stateText.setVisibility(View.GONE);
            }
            setBtnsListsVisible(true);
            setSaveLayoutVisible(false);

            if (callback != null) {
                callback.onRecordingStateChanged(false);
            }
        }

        // Reached only on success paths, so after a start startRecording is false and the next
        // toggle stops.
        this.startRecording = !startRecording;
        UiUtils.logInfo(logTag, "playPauseGrab " + startRecording);
    }

    //############################## PUBLIC methods
    public void setMicVisible(boolean visible) {
        if (micButton != null) {
            if (visible) {
                micButton.setVisibility(View.VISIBLE);
            }
            else {
                micButton.setVisibility(View.GONE);
            }
        }
    }

    public boolean isRecording() {
        return  isRecording;
    }

    /**
     * Every view lookup goes through activity.findViewById, so this must run once the activity's
     * layout is set. Calling it again rebinds the views and replaces both notification objects.
     */
    public void setUp() {
        bindMicButton();
        bindRecorderViews();
        bindListButtons();
        bindSaveButtons();
        bindFabs();

        if (stopNotification != null)
            stopNotification = null;

        // Each notification sends its actions back to this panel and targets the current
        // activity's class.
        stopNotification = new StopGrabadoraNotification(activity, context);
        if (stopNotification != null) {
            stopNotification.setGrabadoraListener(this);
            stopNotification.setTargetActivity(activity.getClass());
        }

        if (playNotification != null)
            playNotification = null;

        playNotification = new PlayGrabadoraNotification(activity, context);
        if (playNotification != null) {
            playNotification.setGrabadoraListener(this);
            playNotification.setTargetActivity(activity.getClass());
        }
    }

    /**
     * Posted to the UI thread so it can be called from any thread. Hidden means INVISIBLE, so the
     * FAB keeps its space.
     */
    public void setFilesFabVisible(final boolean visible) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fabFiles != null) {
                        if (visible) {
                            fabFiles.setVisibility(View.VISIBLE);
                        }
                        else {
                            fabFiles.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Back in the foreground, any notification posted while paused is removed.
     */
    public void onResume() {
        inBackground = false;
        hideNotifications();
    }

    /**
     * Posted to the UI thread like setFilesFabVisible; hidden means INVISIBLE.
     */
    public void setRecordFabVisible(final boolean visible) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fabMic != null) {
                        if (visible) {
                            fabMic.setVisibility(View.VISIBLE);
                        }
                        else {
                            fabMic.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Only a running recording gets the stop notification. Nothing here stops the recorder, so it
     * keeps recording while the activity is paused.
     */
    public void onPause() {
        UiUtils.logInfo(logTag, "onPause mStartRecording " + startRecording + " isRecording: " + isRecording);
        inBackground = true;
        if (isRecording && stopNotification != null) {
            stopNotification.startNotification();
        }
    }

    /**
     * Cancels the notifications, releases the recorder without calling stop(), and nulls the
     * callback, helpers, context and activity references.
     */
    public void onDestroy() {
        hideNotifications();

        releaseMediaRecorder();

        callback = null;
        permissionHelper = null;
        outputDir = null;
        theme = null;
        resources = null;
        chronometer = null;
        context = null;
        activity = null;
    }

    /**
     * Hides every control group. The layout changes apply at once, while the FAB changes are
     * posted to the UI thread.
     */
    public void hideAllViews() {
        setBtnsListsVisible(false);
        setSaveLayoutVisible(false);
        setFilesFabVisible(false);
        setRecordFabVisible(false);
    }

    /**
     * Swaps the list buttons for the save row; hideEditor reverses this.
     */
    public void showSaveView() {
        setBtnsListsVisible(false);
        setSaveLayoutVisible(true);
    }

    /**
     * Public, and also called on each toggle to stop. stop() can throw, for example when called
     * right after start() with no data written. Any such error is logged, the file is dropped so
     * it is not reported as saved, and release still follows. The field is always nulled and
     * isRecording always cleared, even with no recorder.
     */
    public void stopMediaRecorder() {
        UiUtils.logInfo(logTag, "stopMPAndRecorder...");
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            }catch (IllegalStateException ilse){
                UiUtils.logError(logTag, "Error, stop MediaRecorder e " + ilse);
                recordedFile = null;
            }catch (Exception e){
                UiUtils.logError(logTag, "Error, stop MediaRecorder2 e " + e);
                recordedFile = null;
            }

            UiUtils.logInfo(logTag, "release ...");
            try {
                mediaRecorder.release();
            } catch (Exception ex) {
                UiUtils.logError(logTag, "Error, e " + ex);
            }
            mediaRecorder = null;
        }

        isRecording = false;
    }

    //###################################
    @Override
    public void stopRecorder() {
        // Stop action from a notification. It swaps the stop notification for the play one, then
        // toggles on the UI thread, which stops the recording as long as startRecording is still
        // false.
        UiUtils.logInfo(logTag, "onStopGrabadoraNotification " + activity.toString());
        if (stopNotification != null)
            this.stopNotification.cancelNotification();

        if (playNotification != null) {
            playNotification.startNotification();
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleRecording();
                }
            });
        }
    }

    @Override
    public void playRecorder() {
        // Play action from a notification. It posts the stop notification, removes the play one,
        // then toggles on the UI thread, which starts a recording when the panel is idle.
        if (stopNotification != null) {
            stopNotification.startNotification();
        }

        if (playNotification != null) {
            playNotification.cancelNotification();
        }

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toggleRecording();
                }
            });
        }
    }

    @Override
    public void cancel() {
        // The cancel action removes both notifications without changing the recording state.
        hideNotifications();
    }


    //###################################
    public interface RecorderCallback {
        /**
         * Receives each bound button, which may be null when the layout lacks it.
         */
        void onButtonBound(Button button);
        /**
         * Called with true after a successful start and with false after each stop. It is not
         * called when a start is rolled back.
         */
        void onRecordingStateChanged(boolean isRecording);
        /**
         * Gets the stopped recording's file, or null if stop() failed or no file was created for
         * the start.
         */
        void onRecordingSaved(File audioFile);
        void onTextsListRequested();
        void onAudiosListRequested();
        void onEditorHidden();
        void onSaveTextRequested();
        /**
         * Supplies the file name for every new recording whenever a callback is set.
         */
        String getRecordingName();
    }

}
