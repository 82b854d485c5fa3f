/*
 * Reads a text file on a worker thread, joins its lines, splits the text into sentence pieces and
 * hands them to a listener. Each listener callback is posted through the Handler given at
 * construction, so with a main-looper handler they run on the UI thread in posting order. run
 * leads through bufferSource, bufferPath, bufferFile and getLinesFromText, each checking the
 * volatile stopRequested flag that shutdown sets from another thread. Success ends with onLines;
 * failures post onFinished(false), and so does shutdown.
 */
package com.ca.speechtotext.vttv.buffer;

import android.os.Handler;

import com.ca.speechtotext.gral.util.FileInfo;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class TextLineBuffer implements Runnable {

    private final String tag = getClass().getSimpleName();

    private final Handler handler;
    /**
     * Written by shutdown on the caller's thread and read by the worker, so volatile makes the
     * change visible at the next check.
     */
    private volatile boolean stopRequested;
    /**
     * When true, lines are joined with no separator, so a line without closing punctuation runs
     * straight into the next one.
     */
    private final boolean singleLine;
    private final String path;
    private final BufferListener listener;
    private final String ellipsis = "\u2026";

    /**
     * onLines is the only success signal, and it can receive null when the text was empty or a
     * stop cut piece preparation short.
     */
    public interface BufferListener
    {
        void onStatus(String status);
        void onFinished(boolean ok);
        void onLines(List<String> lines);
    }

    TextLineBuffer(Handler handler, String path, boolean singleLine, BufferListener listener)
    {
        this.handler = handler;
        this.path = path;
        this.singleLine = singleLine;
        this.listener = listener;
        this.stopRequested = false;
    }

    private void closeReader(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }
    }
    /**
     * Closes the reader first and then each wrapped stream; every close is attempted even if an
     * earlier one fails.
     */
    private void closeStreams(BufferedReader reader, InputStreamReader inputStreamReader, FileInputStream fileInputStream)
    {

        closeReader(reader);
        if(inputStreamReader != null) {
            try {
                inputStreamReader.close();
            } catch (IOException e1) {
                UiUtils.logError(tag, "Error, e " + e1);
            }
        }
        if(fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException e1) {
                UiUtils.logError(tag, "Error, e " + e1);
            }
        }
    }

    /**
     * Appends each line to builder, posting a running count as status, then turns the whole text
     * into pieces and delivers them. A stop seen mid-read closes the streams and returns before
     * any delivery. A read error posts onFinished(false) and a status but still falls through to
     * delivering what was read.
     */
    private void bufferFile(File file)
    {
        StringBuilder builder = new StringBuilder("");
        long lines = 0;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            UiUtils.logError(tag, "Error, e " + e);
            notifyError();
            return;
        }
        if (fileInputStream != null) {
            InputStreamReader inputStreamReader = null;
            try {
                inputStreamReader = new InputStreamReader(fileInputStream);
            } catch (Exception e) {
                UiUtils.logError(tag, "Error, e " + e);
            }
            if (inputStreamReader != null) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(inputStreamReader);
                } catch (Exception e) {
                    UiUtils.logError(tag, "Error, e " + e);
                }
                if (reader != null) {
                    try {
                        while (true) {
                            String line = reader.readLine();
                            if (line != null) {
                                if (builder != null) {
                                    builder.append(line);
                                    if (!singleLine)
                                        builder.append("\n");
                                }
                                lines++;
                                // One status post per line, so a file of 10,000 lines queues
                                // 10,000 status runnables on the handler.
                                notifyStatus("reading " + FileInfo.formatLong(lines) + " " + ellipsis);
                            } else
                                break;
                            if (stopRequested) {
                                notifyStopped();
                                // The finally block below also runs on this return and closes the
                                // same streams again.
                                closeStreams(reader, inputStreamReader, fileInputStream);
                                return;
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        UiUtils.logError(tag, "Error, e " + e);
                        notifyError();
                        notifyStatus("Error buffering, OutOfMemory");
                    } catch (Exception e) {
                        UiUtils.logError(tag, "Error bufferDataFromFile e"+e.getMessage());
                        notifyError();
                        notifyStatus("Error buffering, Exception");
                    }
                    finally
                    {
                        UiUtils.logInfo(tag, "finally");
                        closeStreams(reader, inputStreamReader, fileInputStream);
                    }
                }
            }
        }
        // Checked again after reading and after toString because shutdown can arrive at any point;
        // skipping delivery here is what keeps a stop from reaching onLines.
        if (stopRequested)
            notifyStopped();
        else {
            String sourceText = "";
            try {
                if (builder != null)
                    sourceText = builder.toString();
            } catch (Exception e) {
                UiUtils.logError(tag, "Error, e " + e);

            }
            if (stopRequested)
                notifyStopped();
            else {
                List<String> bufferedLines = getLinesFromText(sourceText);
                deliverLines(bufferedLines);
            }
        }
    }

    /**
     * A missing file only posts a status and never calls onFinished.
     */
    private void bufferPath(String path)
    {
        // An empty or null path also only posts a status, with the same wording as for a missing
        // file.
        if(!TextHelper.isEmpty(path)) {
            File f = new File(path);
            if(f != null && f.exists())
            {
                if (stopRequested)
                    notifyStopped();
                else
                    bufferFile(f);
            }
            else
                notifyStatus("Error reading file, path is empty or null");
        }
        else {
            UiUtils.logError(tag, "Error reading file, path is empty or null");
            notifyStatus("Error reading file, path is empty or null");
        }
    }

    /**
     * Posts the list, possibly null, to onLines; with no handler nothing is delivered.
     */
    private void deliverLines(final List<String> lines){
        if(handler != null)
        {
            handler.post(new Runnable() {
                public void run() {
                    if(listener != null)
                        listener.onLines(lines);
                }
            });
        }
    }
    /**
     * Trims the text and splits it after every '.', '!' or '?', keeping each mark on the piece it
     * ends; "Hi. Bye! Ok" yields "Hi.", " Bye!" and " Ok". Returns null when TextHelper.isEmpty
     * accepts the source or a stop is seen, otherwise the pieces in text order.
     */
    private List<String> getLinesFromText(String source)
    {
        List<String> lines = null;
        UiUtils.logInfo(tag,"getLinesFromText");
        if (stopRequested)
            notifyStopped();
        else {
            if(!TextHelper.isEmpty(source))
            {
                try {
                    source = source.trim();
                }
                catch (Exception e){
                    UiUtils.logError(tag, "Error, e " + e);
                }
                String[] partes = null;
                try {
                    // split after each sentence-ending mark, keeping the mark
                    partes = source.split("(?<=[.!?])");
                } catch (PatternSyntaxException e) {
                    UiUtils.logError(tag, "Error,getListStringsToPlayNEW  e " + e);
                }
                List<String> partLines = new ArrayList<>();
                long count = 0;
                // If the split failed, the whole trimmed text becomes a single piece.
                if (partes == null || partes.length <= 0) {
                    UiUtils.logInfo(tag, "parts is null or empty, solo una String");
                    if(partLines != null)
                        partLines.add(source);
                } else {
                    for (String stringToPlay : partes) {
                        try {
                            if(partLines != null)
                                partLines.add(stringToPlay);
                        } catch (Exception e) {
                            UiUtils.logError(tag, "Error, e " + e);
                        }
                        count++;
                        notifyStatus("preparing lines " + FileInfo.formatLong(count) + " " + ellipsis);
                        // A stop mid-loop returns null rather than the partial list, and
                        // bufferFile then still calls deliverLines with that null.
                        if (stopRequested) {
                            notifyStopped();
                            return lines;
                        }
                    }
                }
                if (stopRequested)
                    notifyStopped();
                else {
                    lines = partLines;
                }
            }
        }
        return lines;
    }
    private void notifyStopped() {
        try {
            notifyStatus("stopped");
        } catch (Exception e) {
            UiUtils.logInfo(tag, "");
        }
    }
    private void bufferSource() throws InterruptedException {
        if (stopRequested)
            notifyStopped();
        else {
            bufferPath(path);
        }
    }
    /**
     * Lowers the worker's priority so reading a large file competes less with the UI thread; a
     * failure to change it is logged and ignored.
     */
    private void setBackgroundPriority() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        } catch (IllegalArgumentException e) {
            UiUtils.logError(tag, "Error, e " + e);
        } catch (SecurityException e) {
            UiUtils.logError(tag, "Error, e " + e);
        }
    }
    private void notifyStatus(final String status) {
        if(handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (listener != null)
                            listener.onStatus(status);
                    } catch (Exception e) {
                        UiUtils.logError(tag, "Error, e " + e);
                    }
                }
            });
        }
    }

    /**
     * Used both for errors and by shutdown, so onFinished(false) alone does not tell a requested
     * stop from a failure.
     */
    private void notifyError()
    {
        if(handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    try {
                        if (listener != null)
                            listener.onFinished(false);
                    } catch (Exception e) {
                        UiUtils.logError(tag, "Error, e " + e);
                    }
                }
            });
        }
    }

    /**
     * Only sets the flag and posts onFinished(false); the worker notices the flag at its next
     * check, so a blocking readLine completes first, and the posted callback arrives whether or
     * not lines were already delivered.
     */
    void shutdown() {
        UiUtils.logInfo(tag,"shutdown");
        stopRequested = true;
        try{
            notifyError();
        }
        catch (Exception e)
        {
            UiUtils.logError(tag, "Error, e " + e);
        }
    }

    /**
     * An OutOfMemoryError not caught inside bufferFile, such as one from building the final string
     * or the piece list, lands in the catch here.
     */
    @Override
    public void run() {
        UiUtils.logInfo(tag, "run");
        setBackgroundPriority();
        if (stopRequested)
            notifyStopped();
        else {
            try {
                bufferSource();
            } catch (InterruptedException e) {
                UiUtils.logError(tag, "Error run InterruptedException, e " + e);
                notifyError();
                notifyStatus("Error InterruptedException. The file is too heavy for the CPU");
            } catch (OutOfMemoryError e) {
                UiUtils.logError(tag, "Error run OutOfMemoryError, e " + e);
                notifyError();
                notifyStatus("Opps! OutOfMemoryError. The file is too big");
            }
        }
    }

}
