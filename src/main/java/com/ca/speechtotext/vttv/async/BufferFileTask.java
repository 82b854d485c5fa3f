/*
 * Runs as a raw AsyncTask, so each typed method (readInBackground, reportProgress, deliverResult)
 * is reached from the matching Object-based override, which converts the arguments by cast or
 * Arrays.copyOf. On the main thread, onPreExecute sends onBufferStart. In the background, the
 * first path is read line by line, and each line increments linesRead and publishes it. Progress
 * reaches onBufferProgress, and the final text reaches onBufferResult unless
 * UiUtils.isActivityGone reports the activity gone. A cancel replaces the result with one
 * onBufferCancelled, after which the listener is dropped.
 */
package com.ca.speechtotext.vttv.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Lee un archivo de texto en background y comunica su avance mediante el
 * sistema estándar de <em>publishProgress</em> de {@link AsyncTask}.
 */
class BufferFileTask extends AsyncTask  {
	private final String tag = getClass().getSimpleName();


  /**
   * Not final because clearListener and onCancelled null it; once it is null, no further callback
   * is sent.
   */
  private BufferFileListener listener;
  private final Activity activity;
  /**
   * False appends "\n" after every line, including the last; true joins lines with nothing between
   * them. A file holding "a" and "b" on two lines yields "a\nb\n" with false or "ab" with true.
   */
  private boolean noNewlines;


  /**
   * Counts the lines appended so far. An AsyncTask runs only once, so the count starts at 0 for
   * each read.
   */
  private long linesRead;

    public BufferFileTask(Activity activity, BufferFileListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.linesRead = 0;
    }

  /**
   * Returns "" when the file is null, missing or cannot be opened. When reading stops early
   * through cancellation or an IOException, it returns the text read so far.
   */
  private String readFileLines(File file) {
    BufferedReader reader = null;
    FileInputStream fis = null;

    StringBuilder buffer = new StringBuilder("");

    if (file == null || !file.exists()) {
      UiUtils.logError(tag, "Error bufferDataFromFile, file is null or not exists");
      return buffer.toString();
    }

    try {
      fis = new FileInputStream(file);
    } catch (FileNotFoundException e) {
        UiUtils.logError(tag, "Error, e " + e);
    }

    if(fis != null) {
       try {
           reader = new BufferedReader(new InputStreamReader(fis));
       } catch (Exception e) {
           UiUtils.logError(tag, "Error, e " + e);
       }
       if (reader != null) {
           try {
               String bufferedLine;
               while ((bufferedLine = reader.readLine()) != null) {
                   if (buffer != null) {
                       try {
                           buffer.append(bufferedLine);
                           if (!noNewlines) {
                               buffer.append("\n");
                           }
                           linesRead++;
                           // The Long[] passed here is the varargs array itself, so
                           // onProgressUpdate receives this same array and its cast to Long[]
                           // holds. Three lines produce progress 1, 2, 3.
                           publishProgress(new Long[]{linesRead});
                       } catch (OutOfMemoryError e) {
                           // A line whose append throws OutOfMemoryError is logged, not counted
                           // and not published, and reading continues with the next line.
                           UiUtils.logError(tag, "Error , e " + e);
                       }
                   }

                   // si esta cancelada, salimos del while
                   if (isCancelled()) {
                       break;
                   }
               }

           } catch (IOException e) {
               UiUtils.logError(tag, "Error, e " + e);
               // The finally block still closes both streams before this partial text is returned.
               return buffer.toString();
           } finally {
               try {
                   if (reader != null) {
                       reader.close();
                   }
               } catch (IOException e) {
                   UiUtils.logError(tag, "Error, e " + e);
               }
               try {
                   if (fis != null) {
                       fis.close();
                   }
               } catch (IOException e) {
                   UiUtils.logError(tag, "Error, e " + e);
               }
           }
       }
    }

    String stringText = "";
    try {
        stringText = buffer.toString();
    } catch (Exception e) {
         UiUtils.logError(tag, "Error, e " + e);
    }

    return stringText;
  }

  /**
   * Unlike readFileLines, a path that TextHelper.isEmpty reports empty gives null, so the listener
   * can receive null as well as "".
   */
  private String readFilePath(String pathFile) {
      UiUtils.logInfo(tag, "bufferDataFromPath " + pathFile);
      if (TextHelper.isEmpty(pathFile)) {
          UiUtils.logError(tag, "Error reading file, path is empty or null");
          return null;
      }
      File file = new File(pathFile);
      return readFileLines(file);
  }

    /**
     * Only the first path is read. With no path at all, textPaths[0] throws inside the try and the
     * result is null.
     */
    protected String readInBackground(String... textPaths) {
	    UiUtils.logInfo(tag, "doInBackground");

      if (isCancelled()) {
          return null;
      }

      String sb = null;
      try {
        sb = readFilePath(textPaths[0]);
      } catch (Exception e) {
          UiUtils.logError(tag, "Error, e " + e);
      }

      return sb;
    }

    /**
     * After this, no progress, result or cancel callback is sent. TextTaskManager calls it right
     * after reporting a cancel itself.
     */
    public void clearListener() {
      if (listener != null) {
        listener = null;
      }
    }
	
	protected void deliverResult(String textStringBuffer) {
		super.onPostExecute(textStringBuffer);
        UiUtils.logInfo(tag, "onPostExecute");

        // A result that arrives after UiUtils.isActivityGone reports the activity gone is dropped
        // without reaching the listener.
        if (UiUtils.isActivityGone(activity) || activity == null) {
            return;
        }
        if (listener != null) {
            listener.onBufferResult(textStringBuffer);
        }
    }

    public void setNoNewlines(boolean noNewlines) {
        this.noNewlines = noNewlines;
    }

    protected void reportProgress(Long... linesCounterBuffered) {
      super.onProgressUpdate(linesCounterBuffered);
      if (activity == null) {
          return;
      }

      if (listener != null) {
          // Only the first value, the current line count, is forwarded.
          listener.onBufferProgress(linesCounterBuffered[0]);
      }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Every argument must be a String: Arrays.copyOf into String[] throws ArrayStoreException
        // otherwise, and this call is outside any try.
        return readInBackground(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so no result is delivered.
        // Nulling the listener keeps the cancel from being reported twice.
        super.onCancelled();
        if (!UiUtils.isActivityGone(activity)) {
            if (listener != null) {
                listener.onBufferCancelled();
                listener = null;
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((String)o);
    }

    @Override
    protected void onPreExecute() {
        if (UiUtils.isActivityGone(activity) || activity == null) {
            return;
        }

        if (listener != null) {
            listener.onBufferStart();
        }
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        reportProgress((Long[])values);
    }

    /**
     * Canal para que el Presenter reciba los avances de lectura.
     */
    public interface BufferFileListener {
        void onBufferResult(String result);

        void onBufferProgress(long progress);

        void onBufferStart();

        void onBufferCancelled();
    }
}
