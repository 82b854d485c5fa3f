/*
 * Imports content from a Uri into a new file under a chosen root folder on a background thread.
 * The caller sets the root, subfolder, base file name and extension through the setters before
 * execute, and passes the Uri as the first argument. copyFromUri builds the name and creates the
 * target, and copyStream reads the Uri through the activity's ContentResolver in 1024-byte chunks.
 * onPostExecute hands the File, or null, to onImportResult, and failures while opening or copying
 * also post onImportError on the UI thread.
 */
package com.ca.speechtotext.gral.recycler.task;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UriImportTask extends AsyncTask<Uri, Long, File> {

	private final String logTag = getClass().getSimpleName();
	private final Activity activity;
	private final Listener listener;
	private File destination;
	/**
	 * Set as the base name before execute. It is then replaced on the background thread by the
	 * full timestamped name.
	 */
	private String fileName;
	private String extension;
	private String folder;

	public interface Listener {
		void onImportStart();
		void onProgress(Long value);
		void onImportResult(File dst);
		void onImportCancel();
		void onImportError(int stringId);
	}

	public UriImportTask(Activity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	private File copyFromUri(Uri recordingUri) {
		File result = null;
		if (recordingUri != null) {
			// The extension is appended directly after the sanitized name, so any dot must be part
			// of it. A base name rec with extension .m4a gives "<time>_" plus the sanitized rec
			// plus ".m4a".
			fileName = UiUtils.formatMillisToFileName(System.currentTimeMillis()) + "_" + FileStorage.sanitizeFileName(fileName) + extension;
			File dst;
			if (FileStorage.isFileExisting(destination)) {
				dst = FileStorage.createFileInFolder(destination, folder, fileName);
				if (dst != null && dst.exists()) {
					result = copyStream(recordingUri, dst);
					// A failed import leaves no empty or partial file behind.
					if (result == null) {
						dst.delete();
					}
				} else {
					UiUtils.logError(logTag, "Error, copyFileUsingStream(), file dst is null or empty");
				}
			}
		}
		return result;
	}

	private File copyStream(Uri recordingUri, File dst) {
		// Starts as dst and drops to null on any failure. A null return leads copyFromUri to
		// delete the target.
		File result = dst;
		if (activity != null) {
			FileOutputStream fileOutputStream = null;
			InputStream inputStream = null;
			// Opening can fail with FileNotFoundException or SecurityException. Each case reports
			// through notifyError and leaves inputStream null, so no output stream is opened.
			try {
				inputStream = activity.getContentResolver().openInputStream(recordingUri);
			} catch (FileNotFoundException e) {
				UiUtils.logError(logTag, "Error FileNotFoundException, e " + e);
				notifyError();
				result = null;
			} catch (SecurityException e1) {
				UiUtils.logError(logTag, "Error SecurityException, e " + e1);
				notifyError();
				result = null;
			}
			if (inputStream != null) {
				try {
					fileOutputStream = new FileOutputStream(dst);
				} catch (FileNotFoundException e) {
					UiUtils.logError(logTag, "Error, e " + e);
					notifyError();
					result = null;
				}
				if (fileOutputStream != null) {
					byte[] buffer = new byte[1024];
					int length = 0;
					try {
						// Each progress value is the length of one read, at most 1024, not a
						// running total. A 2500-byte source read in full chunks publishes 1024,
						// 1024 and 452.
						while ((length = inputStream.read(buffer)) != -1) {
							fileOutputStream.write(buffer, 0, length);
							publishProgress(Long.valueOf(length));
						}
					} catch (OutOfMemoryError e) {
						UiUtils.logError(logTag, "Error, e " + e);
						notifyError();
						result = null;
					} catch (IOException e) {
						UiUtils.logError(logTag, "Error, e " + e);
						notifyError();
						result = null;
					}
				}
			}
			// Both streams are closed here whatever happened above. At most one notifyError has
			// been posted, because each failure causes the later steps to be skipped.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * This runs from doInBackground, so onImportError is posted to the UI thread with
	 * error_loading_pdf. The listener also receives onImportResult(null) through onPostExecute.
	 */
	private void notifyError() {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (activity != null) {
							if (listener != null) {
								listener.onImportError(R.string.error_loading_pdf);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected File doInBackground(Uri... path) {
		File result = null;
		// A task cancelled before it starts, or one that runs out of memory while copying, returns
		// null.
		if (!this.isCancelled()) {
			try {
				result = copyFromUri(path[0]);
			} catch (OutOfMemoryError e) {
				UiUtils.logError(logTag, "Error, e " + e);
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
			listener.onImportCancel();
		}
	}

	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (!UiUtils.isActivityGone(activity) && this.listener != null) {
			listener.onImportResult(result);
		}
	};

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null) {
			listener.onImportStart();
		}
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

}
