/*
 * Deletes, on a background thread, the files behind the items held in the shared MenuItem2 list
 * and reports the count to a Listener on the main thread. onPreExecute calls onStart,
 * doInBackground runs deleteItems, and onPostExecute passes the count through deliverResult to
 * onResult; a cancelled task ends in onCancelled instead.
 */
package com.ca.speechtotext.gral.recycler.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ca.speechtotext.gral.recycler.item.MenuItem2;
import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Deletes every file in the shared MenuItem2.getItems() list and returns how many deletions
 * succeeded; the items passed to execute are ignored.
 */
public class DeleteFilesTask extends AsyncTask<MenuItem2, Void, Long> {
	
	private final String logTag = getClass().getSimpleName();
	private Context context;
	private Listener listener;

	public interface Listener {
		void onStart();
		void onResult(Long result);
		void onCancel();
	}

	public DeleteFilesTask(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
	}

	protected Long deleteItems(MenuItem2... myItems) {
		// Null, not zero, comes back when the shared list is null or empty, so callers can tell
		// "nothing to delete" from "nothing deleted". Null items and items with no file are logged
		// and skipped; deletions that return false or throw are not counted. For three files where
		// one throws, the result is 2.
		Long result = null;
		List<MenuItem2> bufferedItems = MenuItem2.getItems();
		if (bufferedItems != null && bufferedItems.size() > 0) {
			result = 0L;
			for (MenuItem2 item : bufferedItems) {
				if (item != null) {
					File file = item.getFile();
					if (file != null) {
						try {
							if (FileStorage.deleteFileOrFolder(context, file)) {
								result++;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						UiUtils.logInfo(logTag, "file is null");
					}
				} else {
					UiUtils.logInfo(logTag, "myItem is null");
				}
			}
		}
		return result;
	}

	/**
	 * Listener and context are cleared right after cancellation is requested. The onCancelled that
	 * the base class runs later therefore finds no listener and calls no onCancel.
	 */
	public void cancelTask() {
		if (!this.isCancelled()) {
			this.cancel(true);
		}
		listener = null;
		context = null;
	}
	
	@Override
	protected Long doInBackground(MenuItem2... myItems) {
		return deleteItems(myItems);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (this.listener != null) {
			listener.onCancel();
		}
		listener = null;
	}

	protected void deliverResult(Long result) {
		super.onPostExecute(result);
		if (this.listener != null) {
			listener.onResult(result);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		deliverResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener != null) {
			listener.onStart();
		}
	}
	
}
