package com.ca.speechtotext.gral.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SeekBar;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.recycler.ui.ExplorerMyItemRecyclerActivity;
import com.ca.speechtotext.gral.recycler.ui.SavedTextMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.SharedMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.VoicesMPMyItemActivity;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FolderPaths;
import com.ca.speechtotext.gral.util.IntentUtils;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.vttv.async.TextTaskManager;
import com.ca.speechtotext.vttv.tts.BaseTtsPresenter;
import com.ca.speechtotext.vttv.tts.ReaderController;

import java.io.File;
import java.util.List;

/**
 * Base of the screens that read their text aloud: the voice-text screens (BaseVttvActivity) and
 * the plus screens (BasePlusActivity). It supplies the drawer and text box actions VttvUiActivity
 * leaves open, drives the read-aloud presenter (editor) from the megaphone and the lines, pitch
 * and speech-rate bars, and loads and saves text files through the TextTaskManager (presenter).
 */
public abstract class TextEditorActivity extends VttvUiActivity implements BaseTtsPresenter.PlaybackView,
        TextTaskManager.TextTaskCallback {

    /**
     * editor reads the text aloud; presenter loads and saves the text files.
     */
    protected BaseTtsPresenter editor;
    protected TextTaskManager presenter;

    /**
     * The file named by the PARAM_ABSOLUTE_PATH_SELECTED extra; null when the screen was started
     * without one.
     */
    protected File currentFile;
    /**
     * Set only by refreshSaveInSameFile; it decides whether saveText writes back into the lines or
     * to a new file.
     */
    protected boolean saveInSameFile;
    /**
     * False when the PARAM_IS_LAST_FILE extra is absent.
     */
    protected boolean isLastFile;

    /**
     * The read-aloud presenter of the screen, built once in onCreate.
     */
    protected BaseTtsPresenter createEditor() {
        // Defaults to createPresenter, so a subclass may override either one.
        return createPresenter();
    }

    protected BaseTtsPresenter createPresenter() {
        // Takes messageView, so this must run after BaseActivity.onCreate has built it.
        return new ReaderController(activity, context, resources, prefs, storageDir, this, messageView);
    }

    /**
     * Switches to the main screen chosen in the preferences; screens that never hand over leave
     * it empty.
     */
    protected void switchToMainScreen() {
    }

    /**
     * Starts this screen again, empty, in place of this one.
     */
    protected void onNewFile(Activity activity) {
        // The new screen is started before finish, so this instance leaves the stack while the new
        // one takes its place.
        prepareNavigation();
        IntentUtils.startJumpPrefsActivity(activity, getClass());
        finish();
    }

    /**
     * Target of the "save and exit" menu item.
     */
    protected void onSave() {
        // Saves first, then leaves.
        saveText();
        finishActivity();
    }

    /**
     * Opens the file the screen was started with.
     */
    protected void loadCurrentFile() {
        if (currentFile != null) {
            loadFile(currentFile);
        }
    }

    /**
     * The text goes into the text box and, split into lines, to the editor (onBufferTextLoaded,
     * onSplitResult).
     */
    protected void loadFile(File file) {
        currentFile = file;
        openFile(file);
        // A null file clears currentFile and starts no load task.
        if (presenter != null && file != null) {
            presenter.startBufferTask(file.getAbsolutePath());
        }
    }

    /**
     * Remembers the open file as the last one opened.
     */
    protected void rememberLastFile() {
        if (currentFile != null) {
            AppPreferences2.setLastFileOpenedPath(context, currentFile.getAbsolutePath());
        }
    }

    /**
     * saveInSameFile tells the edit mode: only the edit UI (setUiEdit) lets the text box take
     * keys.
     */
    protected void refreshSaveInSameFile() {
        // True only while the text box has a key listener, that is in the edit UI.
        saveInSameFile = editText != null && editText.getKeyListener() != null;
    }

    @Override
    protected int getLayoutId() {
        // BaseActivity.getLayoutRes calls getLayoutId in turn, so every subclass must override
        // getLayoutRes, or the two call each other until the stack overflows.
        return getLayoutRes();
    }

    // ########## drawer and options menu actions

    @Override
    protected void setOneLineMode(boolean isOneLineMode) {
        // The drawer stores the mode after this call; the editor reads it from the preferences.
        AppPreferences2.setShowEditOneLine(context, isOneLineMode);
        if (editor != null) {
            // onStartEdit redraws the lines in the mode just stored.
            editor.onStartEdit();
        }
    }

    @Override
    protected void savePdfAsTxt() {
        String text = null;
        if (editor != null) {
            // Saves the editor's grouped lines, not the text box.
            text = TextHelper.concatenateSparseLists(editor.getGroupedLines());
        }
        if (!isTextEmpty(text) && presenter != null) {
            // The new file is named after the open file's stem, or left empty when no file is
            // open.
            String fileName = currentFile != null ? TextHelper.getFileStem(currentFile) : "";
            presenter.startSaveTask(storageDir, FolderPaths.getSavedFolder(context, storageDir), text, fileName);
        }
    }

    @Override
    protected void openEdit() {
        if (editor != null) {
            editor.openEdit();
        }
    }

    /**
     * The megaphone doubles as the mic while the fab mic down option is on.
     */
    @Override
    protected void setMegaphoneAsMic(boolean asMic) {
        megaphoneAsMic = asMic;
        // Redraws the megaphone in its start look (see onPlaybackPaused) for its new role.
        onPlaybackStarted();
    }

    @Override
    protected void copyEditText() {
        copyText();
    }

    @Override
    protected void prepareExport() {
        if (voicePanel != null) {
            // Listening stops before the text leaves the screen.
            voicePanel.stopListening();
        }
    }

    @Override
    protected String getInputText() {
        return getEditText();
    }

    @Override
    protected void shareText() {
        String text = getEditText();
        if (!isTextEmpty(text)) {
            IntentUtils.shareText(activity, text);
        }
    }

    @Override
    protected void shareVoice() {
        String text = getEditText();
        if (!isTextEmpty(text) && editor != null) {
            editor.shareVoice(FolderPaths.getSharedFile(context, storageDir, text, getFileNameToSave()), text);
        }
    }

    @Override
    protected void saveVoice() {
        String text = getEditText();
        if (!isTextEmpty(text) && editor != null) {
            editor.saveVoice(getFileNameToSave(), text);
        }
    }

    /**
     * Saves the text box as a text file in the texts folder.
     */
    @Override
    protected void saveText() {
        // In the plus screens' edit mode the box goes back into the lines, which showLines saves.
        if (saveInSameFile && editor != null) {
            // In edit mode no save task starts and no new file is written.
            editor.saveEdit(getEditText());
            return;
        }
        String text = getEditText();
        if (!isTextEmpty(text) && presenter != null) {
            presenter.startSaveTask(storageDir, FolderPaths.getSavedFolder(context, storageDir), text, getFileNameToSave());
        }
    }

    @Override
    protected void saveBeforeLeaving() {
        saveText();
    }

    @Override
    protected void saveTextDocument() {
        saveText();
    }

    @Override
    protected void openSavedTexts() {
        SavedTextMyItemActivity.startSavedTexts(activity, activity.getClass().getSimpleName());
    }

    @Override
    protected void openVoices() {
        VoicesMPMyItemActivity.startVoices(activity, activity.getClass().getSimpleName());
    }

    @Override
    protected void openSharedVoices() {
        SharedMPMyItemActivity.startShared(activity, activity.getClass().getSimpleName());
    }

    @Override
    protected void openExplorer() {
        ExplorerMyItemRecyclerActivity.startFromMain(activity, activity.getClass().getSimpleName());
    }

    @Override
    public void onItemSelected2(MenuItem2 menuItem) {
        // New file and save and exit are handled here; every other item goes to BaseActivity, null
        // included.
        if (menuItem != null && menuItem.getNameRes() == R.string.new_file) {
            onNewFile(activity);
        } else if (menuItem != null && menuItem.getNameRes() == R.string.save_and_exit) {
            onSave();
        } else {
            super.onItemSelected2(menuItem);
        }
    }

    // ########## megaphone, lines, pitch and speech-rate bars

    /**
     * Plays or pauses the reading.
     */
    @Override
    protected void onMegaphoneClicked() {
        if (editor != null) {
            editor.playPause();
        }
    }

    @Override
    protected void onLinesStartClicked() {
        if (editor != null) {
            // without a seek bar the editor goes to line 0
            editor.onSeekProgress(null);
        }
    }

    @Override
    protected void onLinesBeforeClicked() {
        if (editor != null) {
            editor.onLinesBefore();
        }
    }

    @Override
    protected void onLinesNextClicked() {
        if (editor != null) {
            editor.onLinesNext();
        }
    }

    @Override
    protected void onSeekTrackingStarted() {
        if (editor != null) {
            editor.onSeekStarted();
        }
    }

    @Override
    protected void onPitchSeekStopped(SeekBar seekBar) {
        if (editor != null) {
            editor.onPitchSeekStopped(seekBar);
        }
    }

    @Override
    protected void onSpeechRateSeekStopped(SeekBar seekBar) {
        if (editor != null) {
            editor.onSpeechRateSeekStopped(seekBar);
        }
    }

    @Override
    protected void onLinesSeekStopped(SeekBar seekBar) {
        if (editor != null) {
            editor.onSeekProgress(seekBar);
        }
    }

    @Override
    protected void onTextChangedHook() {
    }

    // ########## BaseTtsPresenter.PlaybackView (the rest is in VttvUiActivity)

    @Override
    public void showLines(List<String> lines) {
        if (lines != null) {
            // The seek bar's max is the last line index: 10 lines give 9, an empty list gives -1.
            setLinesMax(lines.size() - 1);
        }
    }

    @Override
    public void showRange(int mode, int position) {
        if (editor != null) {
            editor.onRangeChanged(mode, position);
        }
    }

    @Override
    public void showGroupSize(String size) {
        showLinesStep(size);
    }

    /**
     * The reading stopped: the megaphone gets the look it has at start.
     */
    @Override
    public void onPlaybackPaused() {
        onPlaybackStarted();
    }

    /**
     * The countdown closed the reading; the text is saved when the save on finish option is on.
     */
    @Override
    public void onSessionEnd() {
        // Only when the save on finish option is on.
        if (AppPreferences2.isSaveOnFinishEnabled(context)) {
            saveText();
        }
    }

    // ########## TextTaskManager.TextTaskCallback

    @Override
    public void onBufferTextLoaded(String fileTextBuffered) {
        // The text box is filled first; the lines reach the editor later, through onSplitResult.
        setEditText(fileTextBuffered);
        if (presenter != null) {
            presenter.startSplitTask(fileTextBuffered);
        }
    }

    @Override
    public void onTempTextLoaded(String stringText) {
        setEditText(stringText);
    }

    @Override
    public void onSplitResult(List<String> textLines) {
        if (editor != null) {
            editor.setLines(textLines);
        }
    }

    @Override
    public void onSaveStart() {
        if (messageView != null) {
            messageView.showMessageWithProgress(resources.getString(R.string.save_text), true);
        }
    }

    @Override
    public void onSaveCancelled() {
        showToastRes(R.string.cancelled);
    }

    @Override
    public void onSaveAborted() {
        showToastRes(R.string.cancelled);
    }

    @Override
    public void onSaveDone(File newTextFile) {
        if (messageView != null) {
            // The message is cleared and the progress hidden whether or not the save worked.
            messageView.showMessageWithProgress("", false);
        }
        if (newTextFile != null) {
            showToast(resources.getString(R.string.save_text) + "\n" + newTextFile.getAbsolutePath());
        } else {
            // A null file means the save failed.
            showToastRes(R.string.error);
        }
    }

    @Override
    public void onSaveCompleted() {
        // Only SaveTextCallbackTask reports here, and these screens do not start it.
    }

    // ########## lifecycle

    /**
     * After VttvUiActivity has bound the views: the presenters, then the extras, then the file.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are built after super.onCreate, where messageView exists, and before
        // loadCurrentFile, whose callbacks need them.
        editor = createEditor();
        presenter = new TextTaskManager(activity, storageDir, this, messageView);

        // An empty or missing path leaves currentFile null.
        String path = launchIntent.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED");
        if (!TextHelper.isEmpty(path)) {
            currentFile = new File(path);
        }
        isLastFile = launchIntent.getBooleanExtra("PARAM_IS_LAST_FILE", false);
        // Files chosen in the explorer list set this preference themselves, without the extra.
        if (launchIntent.hasExtra("PARAM_IS_FROM_EXPLORER") && prefs != null) {
            prefs.setFromExplorer(launchIntent.getBooleanExtra("PARAM_IS_FROM_EXPLORER", false));
        }
        // Last, so both presenters exist when the loaded text comes back.
        loadCurrentFile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onHostResume hides the notifications and takes the engine back.
        // Shown, the presenter may play on start once the engine is ready.
        if (editor != null) {
            editor.setVisible(true);
            editor.onHostResume();
        }
        onResumeHook();
    }

    @Override
    protected void onPause() {
        // onHostPause: a reading still going on gets its notification.
        if (editor != null) {
            editor.onHostPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The tasks are stopped and the presenters released before super.onDestroy releases the
        // message bar they were given.
        if (presenter != null) {
            presenter.destroyAllTasks();
            presenter.release();
        }
        if (editor != null) {
            editor.destroy();
        }
        super.onDestroy();
    }
}
