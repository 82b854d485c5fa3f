/*
 * Writes the joined lines to a file chosen by the caller, reporting failure when the joined text
 * is empty and otherwise reporting the outcome of one write-and-flush.
 */
package com.ca.speechtotext.export;

import static com.ca.speechtotext.gral.util.TextHelper.isEmpty;
import static com.ca.speechtotext.gral.util.TextHelper.joinStrings;
import static com.ca.speechtotext.gral.util.UiUtils.logError;

import android.os.Handler;

import com.ca.speechtotext.vttv.thread.Stoppable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Saves text to a given file.
 * Reports progress and result to {@link FileSaver.Listener}.
 * Supports cancellation through {@link Stoppable}.
 */
public class FixedFileSaver extends FileSaver implements Stoppable {

    public FixedFileSaver(Handler handler, final Listener listener, List<String> lines, File newFile) {
        super(handler, listener, lines);
        // Stored in the inherited field that notifyFileSaved passes to the listener.
        file = newFile;
    }

    /**
     * Same write sequence as in TextSaver: success is reported once the text is flushed to the file.
     */
    private void writeWithBufferedWriter(File newFile, String line) {
        try {
            // Opens in overwrite mode, so an existing file is truncated; an error opening it, such
            // as a missing parent folder, is caught by the outer handler and reported as a
            // failure.
            FileWriter fileWriter = new FileWriter(newFile.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            try {
                if (bufferedWriter != null) bufferedWriter.write(line);
                if (bufferedWriter != null) bufferedWriter.flush();
                // Reached only after the flush returned, so success means the text left the
                // buffer; a write or flush error skips this and reports failure instead.
                notifyFileSaved();
            } catch (IOException e) {
                logError(tag, "Error, e " + e);
                notifyFailed();
            }
            // Close errors are only logged, since the result has already been posted by then.
            try {
                if (bufferedWriter != null) bufferedWriter.close();
            } catch (IOException e) {
                logError(tag, "Error, e " + e);
            }

            try {
                if (fileWriter != null) fileWriter.close();
            } catch (IOException e) {
                logError(tag, "Error, e " + e);
            }
        } catch (IOException ex) {
            logError(tag, "writeWithBufferedWriter Error e " + ex.getMessage());
            notifyFailed();
        }
    }

    @Override
    protected void saveContent() {
        String text = joinStrings(lines);
        // Empty text fails without opening the file, so the file on disk is left untouched.
        if (!isEmpty(text)) {
            writeWithBufferedWriter(file, text);
        } else {
            notifyFailed();
        }
    }
}
