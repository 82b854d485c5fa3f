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

/**
 * Adapts the playback and recorder panels to the single SpeechCallback. Every method tolerates a
 * null panel or callback, so calls made after release() do nothing.
 */
public class SpeechController implements
		PlaybackPanel.PanelListener,
		PlaybackPanel.FileActionListener,
		RecorderPanel.RecorderCallback {

    private Activity activity;
	private RecorderPanel engine;
	private PlaybackPanel recorder;
	private SpeechCallback callback;

    public SpeechController(Activity activity, Context context, Resources resources,
							AppPreferences prefs,
							ThemeHelper themeHelper,
							File externalDir,
							PermissionHelper permissionHelper,
							SpeechCallback callback) {

        this.activity = activity;
		this.callback = callback;

		// The fields are always null inside the constructor, so these checks never fire; both
		// panels are built fresh.
		if (recorder != null) {
			recorder = null;
		}
		// The controller is passed twice because it implements both PlaybackPanel listener
		// interfaces.
		recorder = new PlaybackPanel(activity, context, prefs, this, this);

		if (engine != null) {
			engine = null;
		}
		engine = new RecorderPanel(activity,
					context,
					resources,
					themeHelper,
					externalDir,
					permissionHelper,
					this);
    }

	private void releaseEngine() {
		if (engine != null) {
			engine.onDestroy();
		}
		engine = null;
	}

	public void start() {
		if (recorder != null) {
			recorder.initialize(activity.getClass());
		}
		if (engine != null) {
			engine.setUp();
		}
	}

	@Override
	public void onButtonBound(Button button) {
		if (callback != null) {
			callback.registerButton(button);
		}
	}

	public void setRecordFile(File recordFile) {
		if (recorder != null) {
			recorder.playFile(recordFile);
		}
	}

	@Override
	public void onPositionText(String text) {
		if (callback != null) {
			callback.showText(text);
		}
	}

	public void setRecording(boolean visible) {
		if (recorder != null) {
			recorder.setContainerVisible(visible);
		}
	}

	/**
	 * Resumes the recorder panel and turns playback notifications off; pause() does the reverse.
	 */
	public void resume() {
		if (recorder != null) {
			recorder.disableNotifications();
		}
		if (engine != null) {
			engine.onResume();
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
		// Playback is stopped and the player hidden only when a recording starts, not when it
		// ends.
		if (isRecording && recorder != null) {
			recorder.stopPlayback();
			recorder.setContainerVisible(false);
		}
	}

	public void pause() {
		if (recorder != null) {
			recorder.enableNotifications();
		}
		if (engine != null) {
			engine.onPause();
		}
	}

	@Override
	public void onRename(File recordFile) {
		if (callback != null) {
			callback.onRename(recordFile);
		}
	}

	/**
	 * The engine is destroyed before the player is released. Afterwards every field is null, so
	 * later calls are no-ops and the activity is not kept alive.
	 */
	public void release() {
		releaseEngine();
		if (recorder != null) {
			recorder.release();
		}
		recorder = null;
		callback = null;
		activity = null;
	}

	@Override
	public void onDelete(File recordFile) {
		if (callback != null) {
			callback.onDelete(recordFile);
		}
	}

	public void cancel() {
		if (engine != null) {
			engine.showSaveView();
		}
	}

	@Override
	public void onRecordingSaved(File audioFile) {
		// A missing or deleted file is ignored, so the player never loads a path that does not
		// exist.
		if (audioFile != null
				&& audioFile.exists()
				&& recorder != null) {
			recorder.loadFile(audioFile);
			recorder.setContainerVisible(true);
		}
	}

	/**
	 * prepareEngine and resumeEngine set the same three views to opposite states.
	 */
	public void prepareEngine() {
		if (engine != null) {
			engine.setMicVisible(false);
			engine.setRecordFabVisible(true);
			engine.setFilesFabVisible(true);
		}
	}

	public void resumeEngine() {
		if (engine != null) {
			engine.setMicVisible(true);
			engine.setRecordFabVisible(false);
			engine.setFilesFabVisible(false);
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
		if (recorder != null) {
			recorder.stopPlayback();
		}
		if (callback != null) {
			callback.openGrabText();
		}
	}

	@Override
	public void onAudiosListRequested() {
		if (recorder != null) {
			recorder.stopPlayback();
		}
		if (recorder != null) {
			recorder.setContainerVisible(false);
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
		// Returns an empty name once the callback has been cleared by release().
		return callback != null ? callback.getFileNameToSave() : "";
	}

	/**
	 * The media recorder is stopped only while a recording is running; playback is stopped either
	 * way.
	 */
	public void finishRecognition() {
		if (engine != null
				&& engine.isRecording()) {
			engine.stopMediaRecorder();
		}
		if (recorder != null) {
			recorder.stopPlayback();
		}
	}

	public void enableRecorder() {
		if (recorder != null) {
			recorder.setPlayButtonVisible(true);
		}
	}

	/**
	 * The order matters: the recorder views are hidden first, then the player is shown with its
	 * nav buttons hidden and play enabled.
	 */
	public void restart() {
		if (engine != null) {
			engine.hideAllViews();
		}
		setRecording(true);
		if (recorder != null) {
			recorder.setNavButtonsVisible(false);
		}
		enableRecorder();
	}

	public void reset() {
		if (recorder != null) {
			recorder.stopPlayback();
			recorder.setContainerVisible(false);
		}
	}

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
