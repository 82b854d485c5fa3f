package com.ca.speechtotext.vttv.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.Arrays;

/**
 * AsyncTask que guarda el texto en un archivo dentro de la carpeta destino,
 * con el nombre indicado, y entrega el resultado al listener.
 */
class SaveTextTask extends AsyncTask {
	private final String tag = getClass().getSimpleName();

	private File directory;
	private String folderName;
	private String fileName;
	private final Activity activity;
	private TextTaskManager.TextTaskCallback listener;

	SaveTextTask(Activity activity) {
		this.activity = activity;
	}

	protected File saveInBackground(String... texToSave) {
		UiUtils.logInfo(tag, "doInBackground");
		File files = null;

		// Missing directory or empty folder name skips the write, so onSaveDone receives null; so does a
		// save that throws.
		if (directory != null	&& !TextHelper.isEmpty(folderName) && !isCancelled()) {
			try {
				// crear un fichero con extension
				files = FileStorage.saveTextInFile(directory, folderName, texToSave[0], fileName);
			} catch (Exception e){
                UiUtils.logError(tag, "Error doInBackground, e " + e);
            }
		}

		return files;
	}

    public void setListener(TextTaskManager.TextTaskCallback textTaskCallback) {
        this.listener = textTaskCallback;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setDirectory(File saveFolder) {
        this.directory = saveFolder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity == null) {
            return;
        }

        if (listener != null) {
            listener.onSaveStart();
        }
    }

    protected void notifyDone(File result) {
        super.onPostExecute(result);
        UiUtils.logInfo(tag, "onPostExecute");

        if (UiUtils.isActivityGone(activity) || activity == null) {
            return;
        }
        if (listener != null) {
            listener.onSaveDone(result);
        }
    }

    protected void notifyCancelled(File result) {
        // The base onCancelled(result) would call the no-argument onCancelled, which reports too,
        // so it is not called and the listener gets onSaveCancelled once.
        if (activity == null) {
            return;
        }
        if (listener != null) {
            listener.onSaveCancelled();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return saveInBackground(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onCancelled(Object result) {
        notifyCancelled((File) result);
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyDone((File) o);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (activity == null) return;
        if (listener != null) {
            listener.onSaveCancelled();
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
