/*
 * The caller sets a base directory with setFile and then executes the task. In the background,
 * loadTempText resolves temp/temp.txt under that directory through FileStorage and reads it; on
 * the main thread, deliverResult hands the text to the listener. The result is null when no
 * directory was set or the task was cancelled before starting, and "" when the directory or file
 * does not exist.
 */
package com.ca.speechtotext.vttv.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * AsyncTask que lee el archivo temporal de la carpeta "temp" fuera del hilo
 * principal y devuelve su contenido mientras la
 * {@link android.app.Activity Activity} sigue activa.
 */
class ReadTempTextTask extends AsyncTask {
	private final String tag = getClass().getSimpleName();

    private final Activity activity;
    private final ReadTempTextListener listener;
    /**
     * Despite its name, this holds the base directory, not the file that is read.
     */
    private File file;

    public ReadTempTextTask(Activity activity, ReadTempTextListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Only checks that the directory exists. The file inside is resolved by
     * FileStorage.createFileInFolder, and a null return leaves the result "".
     */
    private String loadTempText(File dirFiles) {
        String tempText = "";
        if (FileStorage.isFileExisting(dirFiles)) {
            if (!TextHelper.isEmpty("temp.txt")) {
                File tempFile = FileStorage.createFileInFolder(dirFiles, "temp", "temp.txt");
                if (tempFile != null) {
                    tempText = readFileContent(tempFile);
                }
            }
        }

        return tempText;
    }

    /**
     * Every line gets a trailing "\n", so "a" and "b" on two lines come back as "a\nb\n".
     * Cancellation stops after the current line, and any exception is logged; both cases return
     * the text read so far.
     */
    private String readFileContent(File file) {
        StringBuilder stringBuilderText = new StringBuilder("");

        if (file == null || !file.exists()) {
            UiUtils.logError(tag, "Error bufferDataFromFile, file is null or not exists");
        } else {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                if (inputStream != null) {
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String receiveString;
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilderText.append(receiveString);
                        stringBuilderText.append("\n");

                        if (isCancelled()) {
                            break;
                        }
                    }
                    // If readLine throws, the exception is logged and the stream closed below.
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
            } catch (Exception e) {
                UiUtils.logError(tag, "Error bufferDataFromFile e" + e.getMessage());
            } finally {
                try {
                    if (inputStream != null) {
                        // Closing here covers the paths where bufferedReader.close above is never
                        // reached.
                        inputStream.close();
                    }
                } catch (IOException e) {
                    UiUtils.logError(tag, "Error bufferDataFromFile e" + e.getMessage());
                }
            }
        }

        return stringBuilderText.toString();
    }

    protected String readInBackground(Void... params) {
        UiUtils.logInfo(tag, "doInBackground");
        String stringText = null;
        // A directory must be set and the task must not be cancelled yet; otherwise nothing is
        // read and null is delivered.
        if (file != null && !isCancelled()) {
            try {
                stringText = loadTempText(file);
            } catch (Exception e) {
                UiUtils.logError(tag, "Error doInBackground, e " + e);
            }
        }
        return stringText;
    }

    protected void deliverResult(String tempText) {
        super.onPostExecute(tempText);
        // The listener can receive null or "". A cancelled task gets onCancelled instead, which
        // this class does not override, so a cancelled read reaches the listener with nothing.
        if (UiUtils.isActivityGone(activity) || listener == null) {
            return;
        }
        listener.onTempTextRead(tempText);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The execute arguments are ignored; the directory comes from setFile.
        return readInBackground();
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String) o);
    }

    /**
     * Must be called before execute, since readInBackground reads the field on the background
     * thread.
     */
    public void setFile(File dirFiles) {
        this.file = dirFiles;
    }

    /**
     * Canal para devolver el texto leído del archivo temporal.
     */
    public interface ReadTempTextListener {
        void onTempTextRead(String tempText);
    }
}
