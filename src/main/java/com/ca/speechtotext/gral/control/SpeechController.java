/*
 * Connects an activity's recorder panel and playback panel and relays their events to a
 * SpeechCallback, translating some event names on the way (seek becomes recognition started, pause
 * becomes ready). The constructor builds both panels with this object as their listener. start
 * must then be called once to initialize them, and resume and pause follow the host's lifecycle.
 * Recording events move the playback panel: it is stopped and hidden while recording runs, and
 * shown again with the saved file when recording ends. Every method checks its fields for null, so
 * after release every call does nothing and getRecordingName returns an empty string.
 */
package com.ca.speechtotext.gral.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.Button;

import com.ca.speechtotext.gral.control.engine.RecorderPanel;
import com.ca.speechtotext.gral.control.recorder.PlaybackPanel;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.PermissionHelper;
import com.ca.speechtotext.gral.util.ThemeHelper;

import java.io.File;

public class SpeechController implements
		PlaybackPanel.PanelListener,
		PlaybackPanel.FileActionListener,
		RecorderPanel.RecorderCallback {

    private Activity activity;
	private RecorderPanel recorderPanel;
	private PlaybackPanel playbackPanel;
	private SpeechCallback callback;

    public SpeechController(Activity activity, Context context, Resources resources,
							AppPreferences prefs,
							ThemeHelper themeHelper,
							File externalDir,
							PermissionHelper permissionHelper,
							SpeechCallback callback) {

        this.activity = activity;
		this.callback = callback;

		if (playbackPanel != null) {
			playbackPanel = null;
		}
		// This object is passed twice, as both the panel listener and the file action listener.
		playbackPanel = new PlaybackPanel(activity, context, prefs, this, this);

		if (recorderPanel != null) {
			recorderPanel = null;
		}
		recorderPanel = new RecorderPanel(activity,
					context,
					resources,
					themeHelper,
					externalDir,
					permissionHelper,
					this);
    }

	/**
	 * onDestroy is only called while the panel exists; the field is then cleared so a second
	 * release does not destroy it again.
	 */
	private void releaseRecorderPanel() {
		if (recorderPanel != null) {
			recorderPanel.onDestroy();
		}
		recorderPanel = null;
	}

	/**
	 * The playback panel is given the activity's class; activity is only null after release, when
	 * the playback panel is null too, so the guard also protects that dereference.
	 */
	public void start() {
		if (playbackPanel != null) {
			playbackPanel.initialize(activity.getClass());
		}
		if (recorderPanel != null) {
			recorderPanel.setUp();
		}
	}

	@Override
	public void onButtonBound(Button button) {
		if (callback != null) {
			callback.registerButton(button);
		}
	}

	/**
	 * Starts playing the given file right away instead of only loading it.
	 */
	public void setRecordFile(File recordFile) {
		if (playbackPanel != null) {
			playbackPanel.playFile(recordFile);
		}
	}

	@Override
	public void onPositionText(String text) {
		if (callback != null) {
			callback.showText(text);
		}
	}

	/**
	 * The flag only shows or hides the playback container; it does not start or stop the recorder.
	 */
	public void setRecording(boolean visible) {
		if (playbackPanel != null) {
			playbackPanel.setContainerVisible(visible);
		}
	}

	/**
	 * Resumes the recorder panel and turns playback notifications off; pause() does the reverse.
	 */
	public void resume() {
		if (playbackPanel != null) {
			playbackPanel.disableNotifications();
		}
		if (recorderPanel != null) {
			recorderPanel.onResume();
		}
	}

	@Override
	public void onShare(File recordFile) {
		if (callback != null) {
			callback.onShare(recordFile);
		}
	}

	@Override
	public void onRecordingStateChanged(boolean isRecording) {
		if (callback != null) {
			callback.onListening(isRecording);
		}
		if (isRecording && playbackPanel != null) {
			playbackPanel.stopPlayback();
			playbackPanel.setContainerVisible(false);
		}
	}

	public void pause() {
		if (playbackPanel != null) {
			playbackPanel.enableNotifications();
		}
		if (recorderPanel != null) {
			recorderPanel.onPause();
		}
	}

	@Override
	public void onRename(File recordFile) {
		if (callback != null) {
			callback.onRename(recordFile);
		}
	}

	/**
	 * The recorder panel is destroyed before the player is released. Afterwards every field is
	 * null, so later calls are no-ops and the activity is not kept alive.
	 */
	public void release() {
		releaseRecorderPanel();
		if (playbackPanel != null) {
			playbackPanel.release();
		}
		playbackPanel = null;
		callback = null;
		activity = null;
	}

	@Override
	public void onDelete(File recordFile) {
		if (callback != null) {
			callback.onDelete(recordFile);
		}
	}

	/**
	 * Only switches the recorder panel to its save view; playback is left as it is.
	 */
	public void cancel() {
		if (recorderPanel != null) {
			recorderPanel.showSaveView();
		}
	}

	@Override
	public void onRecordingSaved(File audioFile) {
		if (audioFile != null
				&& audioFile.exists()
				&& playbackPanel != null) {
			playbackPanel.loadFile(audioFile);
			playbackPanel.setContainerVisible(true);
		}
	}

	/**
	 * Hides the mic and shows the record and files buttons; resumeEngine sets the same three views
	 * the opposite way.
	 */
	public void prepareEngine() {
		if (recorderPanel != null) {
			recorderPanel.setMicVisible(false);
			recorderPanel.setRecordFabVisible(true);
			recorderPanel.setFilesFabVisible(true);
		}
	}

	public void resumeEngine() {
		if (recorderPanel != null) {
			recorderPanel.setMicVisible(true);
			recorderPanel.setRecordFabVisible(false);
			recorderPanel.setFilesFabVisible(false);
		}
	}

	@Override
	public void onSeek() {
		if (callback != null) {
			callback.onRecognitionStarted();
		}
	}

	@Override
	public void onAutomaticPlaybackCompleted() {
		if (callback != null) {
			callback.onEnd();
		}
	}

	@Override
	public void onPaused() {
		if (callback != null) {
			callback.onReady();
		}
	}

	@Override
	public void onTextsListRequested() {
		if (playbackPanel != null) {
			playbackPanel.stopPlayback();
		}
		if (callback != null) {
			callback.openGrabText();
		}
	}

	@Override
	public void onAudiosListRequested() {
		if (playbackPanel != null) {
			playbackPanel.stopPlayback();
		}
		if (playbackPanel != null) {
			playbackPanel.setContainerVisible(false);
		}
		if (callback != null) {
			callback.openGrabAudios();
		}
	}

	@Override
	public void onEditorHidden() {
		if (callback != null) {
			callback.onEditorHidden();
		}
	}

	@Override
	public void onSaveTextRequested() {
		if (callback != null) {
			callback.onRecognitionStopped();
		}
	}

	@Override
	public String getRecordingName() {
		return callback != null ? callback.getFileNameToSave() : "";
	}

	/**
	 * The recorder is stopped only while it reports that it is recording; playback is stopped in
	 * either case.
	 */
	public void finishRecognition() {
		if (recorderPanel != null
				&& recorderPanel.isRecording()) {
			recorderPanel.stopMediaRecorder();
		}
		if (playbackPanel != null) {
			playbackPanel.stopPlayback();
		}
	}

	public void enableRecorder() {
		if (playbackPanel != null) {
			playbackPanel.setAutomaticButtonVisible(true);
		}
	}

	/**
	 * Hides the recorder views, shows the playback container through setRecording(true), hides its
	 * navigation buttons, and shows the automatic button through enableRecorder.
	 */
	public void restart() {
		if (recorderPanel != null) {
			recorderPanel.hideAllViews();
		}
		setRecording(true);
		if (playbackPanel != null) {
			playbackPanel.setNavButtonsVisible(false);
		}
		enableRecorder();
	}

	public void reset() {
		if (playbackPanel != null) {
			playbackPanel.stopPlayback();
			playbackPanel.setContainerVisible(false);
		}
	}

	/**
	 * Host side of the controller: it receives the recognized text, file actions and state
	 * changes, supplies the file name for saving, and opens the audio and text lists.
	 */
	public interface SpeechCallback {

        void showText(String text);

		void registerButton(Button b);

		void onListening(boolean isListening);

		void onShare(File file);

		void onDelete(File file);

		void onRename(File file);

		String getFileNameToSave();

		void onRecognitionStarted();

		void onRecognitionStopped();

		void onEditorHidden();

		void onReady();

		void onEnd();

		void openGrabAudios();

		void openGrabText();
    }

}
