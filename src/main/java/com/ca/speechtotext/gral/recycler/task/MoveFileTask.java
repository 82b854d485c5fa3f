/*
 * Moves the file whose path is stored in AppPreferences2 into the folder given as the first
 * execute argument, by copying it and then deleting the source. moveFile records the outcome as a
 * string resource id in resultCode. onPostExecute hands the new File, or null, together with that
 * id to onResult while the activity is still present.
 */
package com.ca.speechtotext.gral.recycler.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.io.IOException;

public class MoveFileTask extends AsyncTask<String, Void, File> {
	
	private final String logTag = getClass().getSimpleName();
	private final Activity activity;
	private final Context context;
	private final Listener listener;
	/**
	 * String resource id for the last outcome. It is written on the background thread and read in
	 * deliverResult once that thread is done.
	 */
	private int resultCode;
	
	public interface Listener {
		void onStart();
		void onResult(File dst, int resultCode);
		void onCancel();
	}

	public MoveFileTask(Activity activity, Context context, Listener listener) {
		this.activity = activity;
		this.context = context;
		this.listener = listener;
	}

	private File moveFile(String desFullPath) {
		UiUtils.logError(logTag, "copyAndDeleteFile");
		File result = null;
		// The result is error_file_not_exits when either the destination folder or the stored
		// source is missing. The target keeps the source's file name.
		File destinationDir = new File(desFullPath);
		if (FileStorage.isFileExisting(destinationDir)) {
			String initialFullPathWithFile = AppPreferences2.getAbsPathToMove(context);
			File sourceFile = new File(initialFullPathWithFile);
			if (FileStorage.isFileExisting(sourceFile)) {
				String initialFileName = sourceFile.getName();
				File destinationPath = new File(destinationDir, initialFileName);
				// Moving a file onto itself is refused: source /a/b/x.wav into folder /a/b
				// resolves to the same absolute path.
				if (sourceFile.getAbsolutePath().equals(destinationPath.getAbsolutePath())) {
					// same Dir
					resultCode = R.string.error_you_can_no_move_to_same_dir;
				} else {
					try {
						result = FileStorage.copyFile(sourceFile, destinationPath);
					} catch (IOException e) { 
						e.printStackTrace();
						resultCode = R.string.error_copy_file;
						return result;
					}
					// A non-null File comes back even when the source can't be deleted. The copy
					// then exists and resultCode becomes error_moving_file, so callers must check
					// the code and not only the File.
					if (result != null) {
						boolean deletedSuccessfully = false;
						try {
							deletedSuccessfully = sourceFile.delete();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (deletedSuccessfully) {
							resultCode = R.string.ok_move_file;
						} else {
							resultCode = R.string.error_moving_file;
						}
					} else {
						resultCode = R.string.error_copy_file;
					}
				}
			} else {
				resultCode = R.string.error_file_not_exits;
			}
		} else {
			resultCode = R.string.error_file_not_exits;
		}
		return result;
	}

	@Override
	protected File doInBackground(String... path) {
		return !this.isCancelled() ? moveFile(path[0]) : null;
	}

	protected void deliverResult(File result) {
		super.onPostExecute(result);
		if (!UiUtils.isActivityGone(activity) && this.listener != null) {
			listener.onResult(result, resultCode);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null) {
			listener.onStart();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.listener != null) {
			listener.onCancel();
		}
	}

	@Override
	protected void onPostExecute(File result) {
		deliverResult(result);
	};
	
}
