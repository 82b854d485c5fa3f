package com.ca.speechtotext.export;

import static com.ca.speechtotext.gral.util.TextHelper.isEmpty;
import static com.ca.speechtotext.gral.util.TextHelper.joinStrings;
import static com.ca.speechtotext.gral.util.UiUtils.logError;
import static com.ca.speechtotext.gral.util.UiUtils.logInfo;

import android.os.Handler;

import com.ca.speechtotext.gral.util.FileStorage;
import com.ca.speechtotext.vttv.thread.Stoppable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Saves text to file.
 * Reports progress and result to {@link FileSaver.Listener}.
 * Supports cancellation through {@link Stoppable}.
 */
public class TextSaver extends FileSaver implements Stoppable {

    /**
     * The parent folder; it must already exist or saveContent() reports failure without creating
     * anything.
     */
    private final File folderFile;

    private final String folderName;

    private final String nameForSave;

    private final String fileExtension;


    /**
     * Creates a TextSaver
     *
     * @param handler       Handler to receive messages
     * @param listener      listener implementation
     * @param lines         the list of lines
     * @param folderFile    Folder instance where the filename and extension will be used
     * @param folderName    Folder Name to write line stored in file
     * @param nameForSave   the name for the file; when empty the text is used
     * @param fileExtension the extension file
     */
    public TextSaver(Handler handler, Listener listener, List<String> lines, File folderFile,
                     String folderName, String nameForSave, String fileExtension) {
        super(handler, listener, lines);
        this.folderFile = folderFile;
        // folderName is passed as the subfolder to createFileInFolder.
        this.folderName = folderName;
        this.nameForSave = nameForSave;
        this.fileExtension = fileExtension;
    }

    /**
     * The text is flushed to the file before success is posted, so a failing write or flush (a
     * full disk) posts onFailed instead.
     */
    private void writeWithBufferedWriter(File newFile, String line) {
        try {
            FileWriter fileWriter = new FileWriter(newFile.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            try {
                if (bufferedWriter != null) bufferedWriter.write(line);
                if (bufferedWriter != null) bufferedWriter.flush();
                notifyFileSaved();
            } catch (IOException e) {
                logError(tag, "Error, e " + e);
                notifyFailed();
            }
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

    /**
     * Prepares the file name, creates the file and writes the lines to it
     *
     * @param line the lines that will be written
     */
    private void prepareFileAndWrite(String line) {
        // With no nameForSave the joined text itself is turned into the file name.
        logInfo(tag, "prepareFileAndWrite");
        String fileName = "";
        if (isEmpty(nameForSave)) {
            fileName = FileStorage.prepareFileName(line, fileExtension);
        } else {
            fileName = FileStorage.prepareFileName(nameForSave, fileExtension);
        }

        // An empty prepared name fails without creating a file.
        if (!isEmpty(fileName)) {
            file = FileStorage.createFileInFolder(folderFile, folderName, fileName);
        } else {
            notifyFailed();
            return;
        }

        if (file != null) {
            writeWithBufferedWriter(file, line);
        } else {
            notifyFailed();
        }
    }

    @Override
    protected void saveContent() {
        // Check order matters: a missing folder fails before the lines are joined.
        boolean isExisting = FileStorage.isFileExisting(folderFile);
        if (!isExisting) {
            notifyFailed();
            return;
        }

        String sentences = joinStrings(lines);

        // Empty joined text, such as an empty line list, counts as a failure and no file is
        // created.
        if (!isEmpty(sentences)) {
            prepareFileAndWrite(sentences);
        } else {
            notifyFailed();
        }
    }
}
