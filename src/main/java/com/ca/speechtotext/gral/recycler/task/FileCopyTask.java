/*
 * Copies one file, given by path, into a folder under a chosen root on a background thread, giving
 * the copy a timestamped, sanitized name. The caller sets the root with setDestination and the
 * subfolder with setFolder before execute, then passes the source path as the first argument.
 * doInBackground runs prepareFileAndCopy, which creates the target file and hands it to
 * copyFileUsingChannel. onPostExecute gives the new File, or null on any failure, to onCopyResult
 * while the activity is still present.
 */
package com.ca.speechtotext.gral.recycler.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileCopyTask extends AsyncTask<String, Long, File> {
	
	private final String logTag = getClass().getSimpleName();
	private final String errorTag = getClass().getSimpleName();
	
	private final Activity activity;
	private final Listener listener;
	
	/**
	 * Root folder for the copy, together with folder below. Both are read only in doInBackground,
	 * so they must be set before execute.
	 */
	private File destination;
	private String folder;
	
	public interface Listener {
		void onCopyStart();

		void onProgress(Long value);
		
		void onCopyResult(File dst);
		
		void onCopyCancel();
	}

	public FileCopyTask(Activity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Returns null when the transfer or opening a channel fails; errors are logged.
	 */
	private File copyFileUsingChannel(File src, File dst) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			try {
				// A single transferFrom call moves the whole source into the destination, starting
				// at position 0, for as many bytes as the input channel reports.
				outChannel.transferFrom(inChannel, 0, inChannel.size());
			} catch (Exception e) {
				UiUtils.logError(logTag, "Error, copyFileUsingChannel" + e);
				return null;
			}
			try {
				outChannel.size();
			} catch (Exception e) {
				UiUtils.logError(logTag, "Error, copyFileUsingChannel" + e);
			}
			return dst;
		} catch (IOException e) {
			UiUtils.logError(logTag, "Error, copyFileUsingChannel" + e);
		} finally {
			// Both channels are closed here on every path, including the early return of null
			// after a failed transfer.
			if (inChannel != null) {
				try {
					inChannel.close();
				} catch (IOException e) {
					UiUtils.logError(logTag, "Error, copyFileUsingChannel" + e);
				}
			}
			if (outChannel != null) {
				try {
					outChannel.close();
				} catch (IOException e) {
					UiUtils.logError(logTag, "Error, copyFileUsingChannel" + e);
				}
			}
		}
		return null;
	}

	/**
	 * The copy runs only when the source exists and the root passes FileStorage.isFileExisting; in
	 * every other case null comes back.
	 */
	private File prepareFileAndCopy(File recRoot, String clonePath, String cloneFolder) {
		File result = null;
		UiUtils.logInfo(logTag, "prepareFileAndCopy path:" + clonePath);
		UiUtils.logInfo(logTag, "prepareFileAndCopy folder: " + cloneFolder);
		File src = new File(clonePath);
		if (src != null && src.exists()) {
			String srcFileName = src.getName();
			UiUtils.logInfo(logTag, "prepareFileAndCopy BEFORE src.getName(): " + srcFileName);
			srcFileName = FileStorage.sanitizeFileName(srcFileName);
			// The new name is a timestamp, an underscore and the sanitized original name, so for a
			// source named x.wav the target is "<time>_" plus the sanitized form of x.wav rather
			// than the bare source name.
			srcFileName = UiUtils.formatMillisToFileName(System.currentTimeMillis()) + "_" + srcFileName;
			UiUtils.logInfo(logTag, "prepareFileAndCopy AFTER src.getName(): " + srcFileName);
			File dst;
			// If the root fails the check, nothing is created and nothing is logged, so the result
			// stays null.
			if (FileStorage.isFileExisting(recRoot)) {
				dst = FileStorage.createFileInFolder(recRoot, cloneFolder, srcFileName);
				if (dst != null && dst.exists()) {
					try {
						result = copyFileUsingChannel(src, dst);
					} catch (IOException e) {
						UiUtils.logError(logTag, "Error, copyFileUsingStream()" + e);
					}
					// A failed copy leaves no empty or partial file behind.
					if (result == null) {
						dst.delete();
					}
				} else {
					UiUtils.logError(logTag, "Error, copyFileUsingStream(), file dst is null or empty");
				}
			}
		} else {
			UiUtils.logError(logTag, "Error, copyFileUsingStream(), file src is null or empty");
		}
		return result;
	}

	@Override
	protected File doInBackground(String... paths) {
		File result = null;
		// A task cancelled before it starts skips the copy and returns null. Only paths[0] is
		// used.
		if (!this.isCancelled()) {
			try {
				result = prepareFileAndCopy(destination, paths[0], folder);
			} catch (OutOfMemoryError e) {
				UiUtils.logError(errorTag, "Error, e " + e);
			}
		}
		return result;
	}
	
	public void setDestination(File destination) {
		this.destination = destination;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	@Override
	protected void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		if (activity != null && this.listener != null) {
			listener.onProgress(values[0]);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.listener != null) {
			listener.onCopyCancel();
		}
	}

	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// Once UiUtils reports the activity gone, no result is delivered to the listener.
		if (!UiUtils.isActivityGone(activity) && this.listener != null) {
			listener.onCopyResult(result);
		}
	};

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null) {
			listener.onCopyStart();
		}
	}
	
}
