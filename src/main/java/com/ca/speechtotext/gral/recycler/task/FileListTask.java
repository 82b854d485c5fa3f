/*
 * Scans one directory on a background thread and turns its visible entries into unchecked
 * MenuItem2 rows with hidden checkboxes. doInBackground runs scanDirectory, which lists, filters
 * and wraps the files. onPostExecute passes the list through deliverResult to onResult; the list
 * is null for a missing folder, a non-directory or an empty folder. Cancelling through cancelTask
 * ends in onListCancel instead.
 */
package com.ca.speechtotext.gral.recycler.task;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.util.TextHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileListTask extends AsyncTask<Void, Long, List<MenuItem2>> {
	
	private final Listener listener;

	private final File directory;
	
	public interface Listener {
		void onResult(List<MenuItem2> items);
		void onListCancel();
	}

	public FileListTask(File directory, Listener listener) {
		this.directory = directory;
		this.listener = listener;
	}
	
	private List<MenuItem2> scanDirectory(File directory) {
		List<MenuItem2> result = null;
		File[] files = null;
		if (directory.exists() && directory.isDirectory()) {
			files = directory.listFiles();
			if (files != null && files.length > 0) {
				files = filterFiles(files);
				result = toItems(files);
			}
		}
		return result;
	}

	private File[] filterFiles(File[] files) {
		// The array keeps its length, and entries with empty names or names starting with a dot
		// become null. For [".hidden", "a.wav"] it returns [null, a.wav].
		File[] result = null;
		if (files != null && files.length > 0) {
			int size = files.length;
			result = new File[size];
			for (int i = 0; i < size; i++) {
				File file = files[i];
				if (file != null) {
					String fileName = file.getName();
					if (!TextHelper.isEmpty(fileName)) {
						if (!fileName.startsWith(".")) {
							result[i] = file;;
						}
					}
				}
			}
		}
		return result;
	}

	private List<MenuItem2> toItems(File[] files) {
		// Progress counts array slots, not items. For the two-slot example above, one item is made
		// while the progress values 0 and 1 are published.
		long progress = 0;
		List<MenuItem2> result = new ArrayList<MenuItem2>();
		for (File file : files) {
			if (file != null) {
				MenuItem2 menuItem = new MenuItem2();
				menuItem.setFile(file);
				menuItem.setChecked(false);
				menuItem.setCheckboxVisible(false);
				result.add(menuItem);
			}
			// fake it and create pseudo progress publishing
			publishProgress(Long.valueOf(progress));
			progress++;
		}
		return result;
	}

	@Override
	protected List<MenuItem2> doInBackground(Void... nothing) {
		return scanDirectory(directory);
	}

	/**
	 * Only cancellation is requested here. The listener stays set, so the later onCancelled still
	 * reaches onListCancel.
	 */
	public void cancelTask() {
		if (!this.isCancelled()) {
			this.cancel(true);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.listener != null) {
			listener.onListCancel();
		}
	}
	
	/**
	 * The base onCancelled(result) calls onCancelled(), which tells the listener once.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void deliverCancelled(List<MenuItem2> result) {
		super.onCancelled(result);
	}

	protected void deliverResult(List<MenuItem2> result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			listener.onResult(result);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCancelled(List<MenuItem2> result) {
		deliverCancelled(result);
	}

	@Override
	protected void onPostExecute(List<MenuItem2> result) {
		deliverResult(result);
	};
	
}
