/*
 * Abstract file-list activity that adds audio playback on top of RecyclerBaseActivity. It owns a
 * PlaybackPanel, created in onCreate and released in onDestroy, and relies on the inherited
 * controller for the clicked file and path. Row taps go to controller.onItemOpened and long
 * presses to controller.onFileAction. Opening a file either plays it in the panel or passes its
 * path to GrabVttvActivity, and converting starts ExperimentalActivity. A successful delete or
 * move, a new selection, a conversion or onPrepare first calls resetState, which stops playback
 * and hides the panel.
 */
package com.ca.speechtotext.gral.recycler.list;

import android.os.Bundle;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.control.recorder.PlaybackPanel;
import com.ca.speechtotext.gral.recycler.dialog.MenuRecyclerBaseDialog;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;
import com.ca.speechtotext.vttv.ui.ExperimentalActivity;
import com.ca.speechtotext.vttv.ui.GrabVttvActivity;

import java.io.File;

public abstract class BaseFileListActivity extends RecyclerBaseActivity implements PlaybackPanel.FileActionListener, MenuRecyclerBaseDialog.ItemSelectListener {

    /**
     * Null only before onCreate; every use below checks for null.
     */
    private PlaybackPanel playbackPanel;

    @Override
    protected void onPrepare() {
        resetState();
    }

    @Override
    public void onDeleteResult(boolean success){
        // Only a successful delete resets playback; super is told the result either way.
        if(success){
            resetState();
        }
        super.onDeleteResult(success);
    }
    @Override
    protected void onOpen() {
        playClickedFile();
    }
    @Override
    protected void onConvertToText() {
        resetState();
        // With no controller the conversion still starts, using empty strings for the path and
        // class. When rejectIfDirectory returns true, nothing is started.
        if((controller == null) || (! controller.rejectIfDirectory())){
            final String whereFrom = controller != null ? controller.getClickedAbsolutePath() : "";
            final String classFrom = controller != null ? controller.getClassFromMain() : "";
            // Arguments are the originating class from main, this activity's simple name, and the
            // clicked path.
            ExperimentalActivity.startWithSources(activity, classFrom, activity.getClass().getSimpleName(), whereFrom);
        }
    }
    @Override
    public void onFileChanged(final File selected) {
        if(selected != null){
            resetState();
        }
        super.onFileChanged(selected);
    }
    @Override
    public void showToastRes(final int resId) {
        super.showToastRes(resId);
    }

    @Override
    public void showFile(final File file) {
        String classFrom = "";
        if (controller != null) {
            classFrom = controller.getClassFromMain();
        }
        UiUtils.logInfo(logTag, "onClickRowWithMP classFrom" + classFrom);
        // classFrom is "" when there is no controller, which sends the click to local playback.
        if(classFrom.equals(GrabVttvActivity.class.getSimpleName())){
            String path = (file != null) ? file.getAbsolutePath() : "";
            UiUtils.logInfo(logTag, "onClickRowWithMP " + path);
            // An empty path only shows a toast; GrabVttvActivity is still started with "".
            if (TextHelper.isEmpty(path)) {
                showToastRes(R.string.error_path_is_empty);
            }
            GrabVttvActivity.startWithAudioPath(activity, path);
        }else{
            playClickedFile();
        }
    }

    @Override
    public void onRowSelected(final int position) {
        if (controller != null) {
            controller.onItemOpened(position);
        }
    }

    @Override
    public void onRowLongClicked(final int position) {
        if (controller != null) {
            controller.onFileAction(position);
        }
    }
    @Override
    void resetState() {
        if(playbackPanel != null) {
            playbackPanel.stopPlayback();
            playbackPanel.setContainerVisible(false);
        }
    }
    private void playClickedFile(){
        File selectedFile = null;
        if (controller != null){
            selectedFile = controller.getClickedFile();
        }
        // A directory shows a toast. A null file, from no controller or no click, still reaches
        // playFile.
        if(selectedFile != null && selectedFile.isDirectory()){
            showToastRes( R.string.directory);
        }else{
            if (playbackPanel != null) {
                // Stops a running engine before starting the next file, so two files never play
                // over each other in the panel.
                if (playbackPanel.isEngineActive()) {
                    playbackPanel.stopPlayback();
                }
                playbackPanel.setContainerVisible(true);
                playbackPanel.playFile(selectedFile);
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (playbackPanel != null) {
            playbackPanel = null;
        }
        // This activity is passed as the panel's FileActionListener, and initialize receives its
        // concrete class.
        playbackPanel = new PlaybackPanel(activity, context, prefs, this, null);
        if (playbackPanel != null) {
            playbackPanel.initialize(activity.getClass());
        }
    }
    @Override
    protected void onDestroy() {
        if (playbackPanel != null) {
            playbackPanel.release();
        }
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        if (playbackPanel != null) {
            // Panel notifications are enabled before super.onPause and disabled after
            // super.onResume, so they are on only while the activity is in the background.
            playbackPanel.enableNotifications();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playbackPanel != null) {
            playbackPanel.disableNotifications();
        }
    }

    @Override
    public void onMoveResult(boolean success) {
        // As with delete, only a successful move resets playback.
        if(success){
            resetState();
        }
        super.onMoveResult(success);
    }


}
