/*
 * Text editor screen paired with a SpeechController recorder, which reports back through the
 * SpeechCallback methods implemented here. onListening swaps the microphone's visibility, showText
 * inserts recognized phrases in brackets at the cursor, and onRecognitionStopped saves to the
 * recorder texts. The recorder is built, started and loaded with the record file in onCreate,
 * paused and resumed with the activity, and released in onDestroy. Deleting or changing the file
 * resets the recorder. switchToMainScreen and finishActivity read the main-screen preference to
 * pick which activity to open next.
 */
package com.ca.speechtotext.vttv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.view.Menu;
import android.widget.Button;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.control.SpeechController;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

import java.io.File;

public class GrabVttvActivity extends BaseVttvActivity implements SpeechController.SpeechCallback {

    /**
     * Created in onCreate and released in onDestroy; recordFile is set by initRecordFile() only when
     * absPath points to an existing file.
     */
    SpeechController recorder;
    File recordFile = null;

    /**
     * The path goes under PARAM_ABSOLUTE_PATH_SELECTED, while startWithAudioPath uses
     * PARAM_ABSOLUTE_PATH_SELECTED_AUDIO for the same kind of value.
     */
    public static void startWithPath (Activity activity, String absPath) {
        Intent i = new Intent(activity, GrabVttvActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("PARAM_ABSOLUTE_PATH_SELECTED", absPath);
        IntentUtils.startActivitySafely(activity, i);
    }

    public static void start(Activity activity) {
        IntentUtils.startActivityClearTop(activity, GrabVttvActivity.class);
    }

    public static void startWithAudioPath(Activity activity, String absPath) {
        Intent i = new Intent(activity, GrabVttvActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", absPath);
        IntentUtils.startActivitySafely(activity, i);
    }

    /**
     * Resets the recorder after a successful delete or a file change, so it no longer works on the
     * old file.
     */
    private void stopRecorder() {
        if (recorder != null) {
            recorder.reset();
        }
    }

    public static void launchFresh(Activity activity) {
        IntentUtils.startJumpPrefsActivity(activity, GrabVttvActivity.class);
    }

    @Override
    public void onDeleteResult(boolean result) {
        // Only a successful delete resets the recorder; super handles the result in both cases.
        if (result) {
            stopRecorder();
        }

        super.onDeleteResult(result);
    }

    @Override
    protected void openInfo() {
        showInfoDialog(R.string.info_tv_grabadora, R.string.info_tv_grabadora_explanation);
    }

    @Override
    protected void onNewFile(Activity activity) {
        // Replaces this screen with a freshly launched instance instead of clearing the current
        // one in place.
        prepareNavigation();
        launchFresh(activity);
        finish();
    }


    @Override
    public void registerButton(Button button) {
        super.registerButton(button);
    }

    // inserts the recognized phrase in brackets at the cursor position
    @Override
    public void showText (String text) {
        if (editText!=null) {

            // getSelectionStart returns -1 when there is no cursor, and then nothing is inserted.
            // Example: with "hello" and the cursor at 5, the phrase "hi" gives "hello [hi]". A
            // failed insert is printed and ignored.
            int cursorPosition = editText.getSelectionStart();

            if (cursorPosition>=0) {
                Editable editable = editText.getText();
                if (editable != null) {
                    try {
                        editable.insert(cursorPosition, " [" + text + "]");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onSessionEnd() {
        // Recognition is finished before the parent ends the session.
        if (recorder!=null) {
            recorder.finishRecognition();
        }

        super.onSessionEnd();
    }

    @Override
    protected void finishActivity() {
        // With no prefs, the default names this screen, so nothing is started and the activity
        // only finishes.
        String mainScreen = "MAIN_SCREEN_PREF_VTTV_GRABADORA";
        if (prefs!=null) {
            mainScreen = prefs.getMainScreen();
        }

        switch (mainScreen) {
            case "MAIN_SCREEN_PREF_VTTV":
                // vttv
                VttvActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_TV_PLUS":
                // plus
                PlusActivity.startFresh(activity);
                break;

            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                // audioTV
                break;

            case "MAIN_SCREEN_PREF_OLD":
                // old
                OldActivity.startFresh(activity);
                break;

            default:
                break;
        }

        finish();
    }

    @Override
    protected void prepareExport() {
        // The parent prepares the export first, and then recognition is finished.
        super.prepareExport();
        if (recorder!=null) {
            recorder.finishRecognition();
        }
    }

    @Override
    protected void initRecordFile() {
        // An empty absPath leaves recordFile as it was. A path to a missing file shows a toast and
        // clears recordFile.
        if (!TextHelper.isEmpty(this.absPath)) {
            recordFile = new File(this.absPath);
            if (!FileStorage.isFileExisting(recordFile)) {
                showToastRes(R.string.error_file_not_exits);
                recordFile = null;
            }
        }
    }

    @Override
    protected void switchToMainScreen() {
        // Choosing another screen calls getEditable, starts that screen and finishes this one.
        // Choosing this screen only shows a toast and adds the text watcher again. An unknown
        // value does nothing.
        String mainScreen = "MAIN_SCREEN_PREF_VTTV_GRABADORA";
        if (prefs!=null) {
            mainScreen = prefs.getMainScreen();
        }

        switch (mainScreen) {
            case "MAIN_SCREEN_PREF_VTTV":
                // vttv
                getEditable();
                VttvActivity.start(activity);
                finish();
                break;

            case "MAIN_SCREEN_PREF_TV_PLUS":
                // plus
                getEditable();
                PlusActivity.start(activity);
                finish();
                break;

            case "MAIN_SCREEN_PREF_VTTV_GRABADORA":
                // audioTV
                showToastRes(R.string.main_screen);
                addEditTextWatcher();
                break;

            case "MAIN_SCREEN_PREF_OLD":
                // old
                getEditable();
                OldActivity.start(activity);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onShare(File file) {
        super.onShare(file);
    }

    // #############################  SpeechCallback methods ########################################

    @Override
    public void onListening(boolean isRecording) {
        // While recording, the voice panel stops listening and its microphone is hidden; otherwise
        // the microphone is shown.
        if (isRecording) {
            if (voicePanel != null) {
                voicePanel.stopListening();
                voicePanel.setMicVisible(false);
            }
        } else {
            if (voicePanel != null) {
                voicePanel.setMicVisible(true);
            }
        }
    }

    /**
     * Needs both a record file and a recorder, so onCreate calls it only after building the
     * recorder.
     */
    void loadRecordingFile() {
        if (recordFile != null && recorder != null) {
            recorder.setRecording(true);
            recorder.setRecordFile(this.recordFile);
        }
    }

    /**
     * The positive button calls saveText through normal dispatch, so subclasses use their own
     * saving here.
     */
    void showSaveDialog () {
        if (activity!=null){

            // AlertDialog Material style
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            if (themeHelper!=null) {
                builder.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_save));
            }
            builder.setTitle(R.string.save_text);

            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveText();
                }
            });

            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    @Override
    public void onRecognitionStarted() {
        // Listening is stopped before voice input starts, so the two do not overlap.
        if (voicePanel != null) {
            voicePanel.stopListening();
            voicePanel.startVoiceInput();
        }
    }

    @Override
    public void onEditorHidden() {
        // The text is cleared first, then the options menu is rebuilt.
        clearText();
        invalidateOptionsMenu();
    }

    @Override
    public void onRename(File file) {
        super.onRename(file);
    }

    @Override
    public void onEnd() {
        if (voicePanel != null) {
            voicePanel.stopListening();
        }
    }

    @Override
    public void onRecognitionStopped() {
        // The explicit super call always uses the parent's saveToRecorderTexts, even if a subclass
        // overrides it.
        super.saveToRecorderTexts();
    }

    @Override
    public void openGrabText() {
        super.openGrabText();
    }

    @Override
    public void openGrabAudios() {
        super.openGrabAudios();
    }

    @Override
    public void onDelete(File file) {
        super.onDelete(file);
    }

    // ################## override

    @Override
    public String getFileNameToSave () {
        return super.getFileNameToSave();
    }

    @Override
    public void onReady() {}


    @Override
    public void onFileChanged(final File file) {
        // Only a non-null file resets the recorder, but the title is reset in every case before
        // the parent handles the change.
        if (file!=null) {
            stopRecorder();
        }

        setTitleRes(getTitleRes());

        super.onFileChanged(file);
    }

    @Override
    public void showToastRes(int res) {
        super.showToastRes(res);
    }

    @Override
    public void showToastMessage(String message) {
        super.showToastMessage(message);
    }


    // ###################  END SpeechCallback methods #########################


    // ##################################################################################

    @Override
    protected int getLayoutId() {
        // Same rule as the other screens: only the SCROLL_TOTAL preference picks the scrolling
        // layout, and anything missing falls back to activity_main_grab.
        int layoutId = R.layout.activity_main_grab;

        if (prefs!=null) {
            String layout = prefs.getScrollPref();

            if (layout!=null && resources!=null && layout.equals(resources.getString(R.string.SCROLL_TOTAL))) {
                layoutId = R.layout.activity_main_grab_scroll;
            }
        }

        return layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (recorder!=null) {
            recorder = null;
        }

        // The recorder gets this activity's shared helpers and this object as its callback. It is
        // then started, its engine prepared and recording enabled, in that order.
        recorder = new SpeechController(activity,
                context,
                resources,
                prefs,
                themeHelper,
                storageDir,
                permissionHelper,
                this);

        if (recorder!=null) {
            recorder.start();
            recorder.prepareEngine();
            recorder.enableRecorder();
        }

        loadRecordingFile ();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setInfoTitle(R.string.info_tv_grabadora);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The recorder is released before the parent tears down the activity.
        if (recorder!=null) {
            recorder.release();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The recorder is paused after the parent's onPause has run.
        super.onPause();

        if (recorder!=null) {
            recorder.pause();
        }
    }

    /**
     * On resume the recorder is resumed too, which hides its notifications; a recording that
     * was stopped is not started again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (recorder!=null) {
            recorder.resume();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.vttv_and_recorder;
    }
}
