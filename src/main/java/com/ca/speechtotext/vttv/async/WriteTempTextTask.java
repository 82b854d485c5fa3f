/*
 * Writes the first string passed to execute into a file named temp.txt that FileStorage creates
 * under the folder given to setFile, on AsyncTask's background thread. setFile must be called
 * before execute, or nothing is written.
 */
package com.ca.speechtotext.vttv.async;

import android.os.AsyncTask;

import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;

class WriteTempTextTask extends AsyncTask<String, String, Boolean> {

    private final String tag = getClass().getSimpleName();
    private File file;

    public WriteTempTextTask() {
    }

    /**
     * Returns true only when the folder exists, a file could be created and the buffered write
     * reported success; an exception from the write is logged and leaves false.
     */
    private boolean writeToTempFile(File folder, String text)
    {
        boolean ok = false;
        String tempFileName = "temp.txt";
        if(FileStorage.isFileExisting(folder))
        {
            if(!TextHelper.isEmpty(tempFileName)) {
                File newFile = FileStorage.createFileInFolder(folder, "temp", tempFileName);
                if(newFile != null) {
                    try {
                        ok = FileStorage.writeWithBufferedWriter(newFile, text);
                    } catch (Exception e) {
                        UiUtils.logError(tag, "Error, e " + e);
                    }
                }
            }
        }
        return ok;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        UiUtils.logInfo(tag, "doInBackground");
        // Stays null when no file is set, the task was cancelled, or the call throws; otherwise it
        // carries writeToTempFile's result.
        Boolean ok = null;
        if(file != null && !isCancelled()) {
            try {
                ok = writeToTempFile(file, strings[0]);
            } catch (Exception e) {
                UiUtils.logError(tag, "Error doInBackground, e "+e);
            }
        }
        return ok;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
