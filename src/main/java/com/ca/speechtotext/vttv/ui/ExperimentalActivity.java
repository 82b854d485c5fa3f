/*
 * Audio-to-text screen built on the recorder screen, opened from an item list with the caller's
 * class name, the list's class name and an audio path as extras. After the parent creates the
 * recorder, it turns muting off and can reload the last opened text file. Speech recognized by the
 * parent's showText arrives as " [..]" insertions, which removeBrackets strips out. Saving goes to
 * the recorder text folder when the source list is the recorded-audio list, and to the saved
 * folder otherwise. Back either asks through a three-way dialog or returns straight to the source
 * list.
 */
package com.ca.speechtotext.vttv.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FolderPaths;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.SharedMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.VoicesMPMyItemActivity;

public class ExperimentalActivity extends GrabVttvActivity {

    public static void startWithSources(Activity activity, String className, String audioRecyclerClassName, String absPathSelectedAudio) {
        Intent i = new Intent(activity, ExperimentalActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("PARAM_CLASS_FROM_MAIN", className);
        i.putExtra("PARAM_CLASS_FROM_RECYCLER", audioRecyclerClassName);
        i.putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", absPathSelectedAudio);
        IntentUtils.startActivitySafely(activity, i);
    }
    /**
     * Runs only while muteSound is set; it releases the voice panel, stores muting as off,
     * then reloads muteSound from the stored value so the two stay in step.
     */
    private void unmuteSound() {
        if (muteSound) {
            if (voicePanel != null) {
                voicePanel.stopAndReleaseRecognizer();
                voicePanel.cancel();
            }

            if (prefs!=null) {
                prefs.setMuteSound(false);
                muteSound = prefs.isMuteSound();
            }

            String msgMuteSound = resources.getString(R.string.mute_sound_title) + " "+ "OFF";
            showToast(msgMuteSound);
        }
    }

    private void loadTextFile () {
        // A null or empty stored path does nothing. A path that TextHelper.isTxtPath rejects shows
        // a dialog. An accepted path is buffered only when a presenter exists.
        String textPath = AppPreferences2.getLastFileOpenedPath(context);

        if (textPath != null && textPath.length() > 0) {
            // Validation
            if (TextHelper.isTxtPath(textPath)) {
                if (presenter != null) {
                    presenter.startBufferTask(textPath);
                }
            } else {
                showInfoDialog(R.string.file_not_allow_title, R.string.file_not_allow_explanation);
            }
        }
    }

    /**
     * classFromRecycler holds a simple class name and is matched against the three list screens.
     * classFromMain is passed on so the list can navigate back further. An empty or unmatched name
     * just finishes this screen.
     */
    private void returnToSource() {
        // return to recycler
        if (!TextHelper.isEmpty(classFromRecycler)) {
            if (classFromRecycler.equals(VoicesMPMyItemActivity.class.getSimpleName())) {
                VoicesMPMyItemActivity.startVoices(activity, classFromMain);
            } else if (classFromRecycler.equals(GrabAudiosMPMyItemActivity.class.getSimpleName())) {
                GrabAudiosMPMyItemActivity.startRecorderAudio(activity, classFromMain);
            } else if (classFromRecycler.equals(SharedMPMyItemActivity.class.getSimpleName())) {
                SharedMPMyItemActivity.startShared(activity,classFromMain);
            }
        }
        finish();
    }


    /**
     * Close dismisses the dialog. Exit returns to the source list without saving. Save-and-exit
     * calls saveText and then finish(), so that path does not reopen the source list.
     */
    private void showExitDialog () {
        if (activity!=null){

            // AlertDialog Material style
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            if (themeHelper!=null) {
                builder.setIcon(themeHelper.getThemeAttributeResourceId(R.attr.drawable_theme_ic_exit_app));
            }
            builder.setTitle(R.string.exit);
            builder.setMessage(R.string.there_is_text_written);
            builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // return to recycler
                    returnToSource();
                }
            });
            builder.setPositiveButton(R.string.save_and_exit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    saveText();
                    finish();
                }
            });
            AlertDialog dialog = builder.create();

            dialog.show();
        }
    }

    // removes every " [..]" block, together with the character before it when there is one
    private String stripBrackets (String text) {
        String newText;

            int textLength = text.length();

            // Example: for "a [b] c", the '[' sits at index 2 and start moves back to 1 (the
            // space). The ']' is found at 4, so end becomes 5. Joining "a" and " c" gives "a c",
            // which is passed through again until no '[' or no later ']' is left.
            int start = text.indexOf("[");

            if (start != -1) {
                if (start > 0) {
                    start--;
                }
                // The search begins after start, so a ']' that appears before the '[' is ignored.
                // With no closing ']', the text comes back unchanged and the recursion ends.
                int end = text.indexOf("]", start + 1);
                if (end != -1) {
                    end++;
                    if (end > textLength) {
                        end = textLength;
                    }
                    try {
                         String sub1 = text.substring(0, start);
                         String sub2 = text.substring(end);

                        newText = sub1 + sub2;

                        // Each pass removes one block, so the recursion depth equals the number of
                        // blocks removed.
                        text = stripBrackets(newText);
                    } catch (Exception e) {

                    }
                }
            }

        return text;
    }

    // ######################### overrides & OVERLOADS  #######################################

    @Override
    protected void onSave() {
        saveText();
    }

    @Override
    protected void saveText() {
        // Empty text saves nothing. The file name comes from getFileNameToSave, and the folder
        // depends on which list opened this screen.
        prepareSave();
        String text = getEditText();

        if (!isTextEmpty(text)) {
            String savePath;

            if (classFromRecycler !=null && classFromRecycler.equals(GrabAudiosMPMyItemActivity.class.getSimpleName())) {
                savePath = FolderPaths.getRecorderTextFolder(context, storageDir);
            } else {
                // Default location
                savePath = FolderPaths.getSavedFolder(context, storageDir);
            }

            // save text
            presenter.startSaveTask(storageDir, savePath, text, getFileNameToSave());
        }
    }

    @Override
    protected void openInfo() {
        // Four explanation strings are joined with blank lines and dashed separators into a single
        // message under the audio-to-text info title.
        String msg =
                resources.getString(R.string.audio_to_text_explanation)+
                        "\n\n" + resources.getString(R.string.info_mp_explanation) + "\n----------------------\n" +
                        resources.getString(R.string.audio_to_text_title) + "\n----------------------\n" +
                        resources.getString(R.string.audio_texto_dialog_explanation);

        showInfoDialogMessage(R.string.info_audio_text, msg);
    }

    @Override
    protected void removeBrackets() {
        // If stripping throws, an error toast appears and the unchanged text is written back.
        // Either way, the save dialog is offered afterwards.
        String text = this.getEditText();

        if (!isTextEmpty(text)) {
            try {
                text = stripBrackets(text);
            } catch (Exception e) {
                showToastRes(R.string.error);
            }

            setEditText(text);
            showSaveDialog ();
        }
    }

    @Override
    protected void loadRecordingFile() {
        // This override shares its package with the parent, so the parent's onCreate calls it once
        // the recorder exists. Here the editor is reset, the recorder restarted, and the file
        // handed to onRecordingSaved, rather than marked for recording.
        hideMegaphoneIfNeeded();

        if (editor!= null) {
            editor.resetEditor();
        }

        if (recorder != null) {
            recorder.restart();
        }

        if (recordFile != null && recorder != null) {
            recorder.onRecordingSaved(this.recordFile);
        }
    }

    @Override
    public void onReady() {
        // The parent leaves onReady empty; here it offers to save the text.
        showSaveDialog ();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden first. The exit dialog appears only when the alert-exit
        // preference is on and the editor holds text.
        UiUtils.hideKeyboard(activity);

        // ask before exit
        if (prefs!=null && prefs.isAlertExit() && !TextHelper.isEmpty(getEditText())) {
            showExitDialog();
        } else {
            returnToSource();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate builds and starts the recorder before sound is unmuted and the last file
        // is possibly reloaded.
        super.onCreate(savedInstanceState);

        unmuteSound();

        // To load the text opened at the begging of the application

        boolean openLastDocument = AppPreferences2.isOpenLastFileOnCreate(context);
        if (openLastDocument) {
            loadTextFile();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setInfoTitle(R.string.info_audio_text);
        showAudioTextMenu();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on again on each resume.
        keepScreenOn();
    }

    @Override
    protected int getTitleRes() {
        return R.string.audio_to_text_title;
    }

}
