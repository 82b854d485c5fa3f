/*
 * Manages the app's files under one root folder, VozTextoTextoVoz, inside the storage directory
 * that StorageDirectories returns. It builds timestamped, sanitized file names, creates the type
 * folders (saved, voices, recorderAudio, recorderText, shared) and files inside them, writes text,
 * and copies, renames and deletes files and folders. Every type except shared can have a
 * user-chosen subfolder stored through AppPreferences2. Most path helpers build or strip the
 * prefix getRootPath + type (+ separator + that subfolder) and compare paths by plain string
 * contains or equals, so the paths must all be built from the same base directory. Deleting a
 * folder that a preference points to resets that preference to an empty string, which later path
 * builders read as the type's root.
 */
package com.ca.speechtotext.gral.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Every member is static, and the only field is the log tag, so the class keeps no state of its
 * own beyond what it reads and writes through AppPreferences2.
 */
public class FileStorage {
    private static final String TAG = FileStorage.class.getSimpleName();

    /**
     * Returns toFile, or null when opening or transferring failed.
     */
    public static File copyFile(File fromFile, File toFile) throws IOException {
        // Both channels start as null so that the finally block can close whichever ones were
        // actually opened; if the source fails to open, the destination is never opened.
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(fromFile).getChannel();
            // FileOutputStream creates or truncates toFile before any byte is copied, so when null
            // is returned after a transfer failure, an empty or partly written destination may
            // remain.
            destination = new FileOutputStream(toFile).getChannel();
            try {
                // Copies from position 0 for the source's full size in one call; an IOException or
                // OutOfMemoryError here is logged and turns the result into null instead of
                // propagating.
                destination.transferFrom(source, 0, source.size());
            } catch (IOException e) {
                UiUtils.logError(TAG, "Error, copyFileUsingChannel" + e);
                toFile = null;
            } catch (OutOfMemoryError eOutOfMem) {
                UiUtils.logError(TAG, "Error2, copyFileUsingChannel" + eOutOfMem);
                toFile = null;
            }
        } catch (Exception e) {
            // Failures while opening either stream, such as a missing source file, end here and
            // give null rather than an exception to the caller.
            UiUtils.logError(TAG, "Error, copyFileUsingChannel" + e);
            toFile = null;
        } finally {
            // Each channel is closed in its own try, so a failure closing the source still lets
            // the destination close; close errors are only logged and do not change the returned
            // value.
            try {
                if (source != null) {
                    source.close();
                }
            } catch (IOException e) {
                UiUtils.logError(TAG, "Error, copyFileUsingChannel" + e);
            }
            try {
                if (destination != null) {
                    destination.close();
                }
            } catch (IOException e) {
                UiUtils.logError(TAG, "Error, copyFileUsingChannel" + e);
            }
        }
        return toFile;
    }

    public static File createFileInFolder(File baseFolder, String typeFolder, String fileName) {
        File file = null;
        // baseFolder must not be null, because its path is read before any check. The result is
        // null unless storage is mounted with free space, baseFolder exists, and the type folder
        // exists or can be made.
        UiUtils.logInfo(TAG, "createFileInFolder " + baseFolder.getAbsolutePath());

        if (isSdCardReady() && hasFreeSpace()) {
            // SD card is Ready, with free space
            boolean baseFolderExists = isFileExisting(baseFolder);
            if (baseFolderExists) {
                // intentar añadir dentro carpeta en el disco que se desea guardar
                File folderToCreate = new File(baseFolder, "VozTextoTextoVoz" + File.separator + typeFolder);
                boolean folderCreationOK = true;
                if (!folderToCreate.exists()) {
                    // create if not exits
                    folderCreationOK = folderToCreate.mkdirs();
                    UiUtils.logInfo(TAG, "folder create " + folderToCreate.getAbsolutePath());
                } else {
                    UiUtils.logInfo(TAG, "folder already exits " + folderToCreate.getAbsolutePath());
                }
                if (folderCreationOK) {
                    file = new File(folderToCreate, fileName);
                    // An existing file is returned untouched; callers that then write to it, like
                    // saveTextInFile, replace its content because FileWriter opens without append.
                    if (!file.exists()) {

                        try {
                            // The boolean from createNewFile is ignored; on IOException nothing
                            // was created and null is returned.
                            file.createNewFile();
                            UiUtils.logInfo(TAG, "file create " + file.getAbsolutePath());
                        } catch (IOException eIO) {
                            UiUtils.logError(TAG, " Error  createFileInFolder eIO " + eIO);
                            file = null;
                        }
                    } else {
                        UiUtils.logInfo(TAG, "file already exits " + file.getAbsolutePath());
                    }
                }
            }
        }
        return file;
    }

    public static File saveTextInFile(File baseFolder, String folderName, String text, String customName) {
        File fileCreated = null;
        // Example: customName "Mi nota" gives a file named <timestamp>_Mi_nota.txt. With
        // customName empty, the text itself becomes the name, cut together with the timestamp to
        // 60 characters and sanitized.
        UiUtils.logError(TAG, "saveTextInFile name:" + customName);
        // A null or missing baseFolder returns null here before any naming; createFileInFolder
        // repeats the check along with the storage state.
        if (isFileExisting(baseFolder)) {
            String fileName;
            if (!TextHelper.isEmpty(customName)) {
                fileName = prepareFileName(customName, ".txt");
            } else {
                fileName = prepareFileName(text, ".txt");
            }
            if (!TextHelper.isEmpty(fileName)) {
                fileCreated = FileStorage.createFileInFolder(baseFolder, folderName, fileName);
                if (fileCreated != null) {
                    writeWithBufferedWriter(fileCreated, text);
                }
            }
        }
        return fileCreated;
    }

    public static File createFile(File baseFolder, String folderNameToSave, String defaultName, String customName, String fileExtension) {
        // Same naming as saveTextInFile but for a chosen extension and without writing content:
        // customName wins over defaultName, and prepareFileName appends the extension only for the
        // seven it recognizes.
        String fileNameComposed;
        if (!TextHelper.isEmpty(customName)) {
            fileNameComposed = prepareFileName(customName, fileExtension);
        } else {
            fileNameComposed = prepareFileName(defaultName, fileExtension);
        }
        File fileCreated;
        if (!TextHelper.isEmpty(fileNameComposed)) {
            fileCreated = createFileInFolder(baseFolder, folderNameToSave, fileNameComposed);
        } else {
            fileCreated = null;
            UiUtils.logError(TAG, "Error createFile, filename is null or empty");
        }
        return fileCreated;
    }

    public static String getRootFolderName() {
        // A relative segment with a trailing separator; getRootPath prefixes it with the base
        // storage path so callers can append a type name directly.
        return "VozTextoTextoVoz" + File.separator;
    }

    public static String getFoldersSummary(Context context, Resources resources) {
        // Returns an empty string when either argument is null; otherwise four lines, one per type
        // except shared, each showing the localized root label followed by that type's preference
        // subfolder, which may be empty.
        String result = "";
        if (context != null && resources != null) {
            String rootName = resources.getString(R.string.root) + File.separator;
            result = resources.getString(R.string.list_texts) + ": " + rootName + AppPreferences2.getFolderToSaveTexts(context);
            result = result + "\n" + resources.getString(R.string.list_voices) + ": " + rootName + AppPreferences2.getFolderToSaveVoices(context);
            result = result + "\n" + resources.getString(R.string.list_audios) + ": " + rootName + AppPreferences2.getFolderToSaveGrabAudios(context);
            result = result + "\n" + resources.getString(R.string.list_texts_grab) + ": " + rootName + AppPreferences2.getFolderToSaveGrabTexts(context);
        }
        return result;
    }

    public static String getFullPathOnIntentFolderTo(Context context, String folderTypeSelected) {
        // The result is root + type, plus a separator and the preference subfolder when one is
        // set. Example: voices with preference work gives <base>/VozTextoTextoVoz/voices/work;
        // shared gets no subfolder.
        String absolutePath = getRootPath(context);
        absolutePath += getFolderToWithPrefsFactory(context, folderTypeSelected);
        UiUtils.logInfo(TAG, "getFullPathOnIntentFolderTo " + absolutePath);
        return absolutePath;

    }

    public static String sanitizeFileName(String fileName) {
        try {
            // Each character outside the class is replaced one for one, so the length never
            // changes: "Mi nota!" becomes "Mi_nota_". A null name throws inside the try, which is
            // caught, and null is returned.
            fileName = fileName.replaceAll("[^a-zA-Z0-9-_.]", "_");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fileName;
    }

    public static String prepareFileName(String customFileName, String fileExtension) {
        // The base name already carries the timestamp and has been cut to 60 characters and
        // sanitized, so the extension is appended afterwards and is never truncated.
        String fileNameComposed = generateFileName(customFileName);

        // Only these seven extensions are appended; any other value, such as .pdf, leaves the name
        // without an extension, and a null extension throws NullPointerException from the String
        // switch.
        switch (fileExtension) {
            case ".txt":
                fileNameComposed += ".txt";
                break;
            case ".3gp":
                fileNameComposed += ".3gp";

                break;
            case ".wav":
                fileNameComposed += ".wav";

                break;
            case ".mp3":
                fileNameComposed += ".mp3";
                break;
            case ".ogg":
                fileNameComposed += ".ogg";
                break;
            case ".m4a":
                fileNameComposed += ".m4a";

                break;
            case ".mp4":
                fileNameComposed += ".mp4";
                break;
        }
        UiUtils.logError(TAG, "prepareFileName " + fileNameComposed);

        return fileNameComposed;
    }

    public static void createAppFolders(Context context) {
        UiUtils.logInfo(TAG, "createMyFoldersAppIfNot");

        // Ensures all five type folders exist, including shared; each goes through createFolder,
        // whose mkdirs also makes missing parents such as the root folder, and failures there are
        // only logged.
        String pathTexts = getPathTexts(context);
        if (!isFileNotNullAndExists(new File((pathTexts)))) {
            createFolder(pathTexts);
        }

        String pathVoices = getPathVoices(context);
        if (!isFileNotNullAndExists(new File(pathVoices))) {
            createFolder(pathVoices);
        }

        String pathRecorderAudios = getPathGrabAudios(context);
        if (!isFileNotNullAndExists(new File(pathRecorderAudios))) {
            createFolder(pathRecorderAudios);
        }

        String pathRecorderTexts = getPathRecorderTexts(context);
        if (!isFileNotNullAndExists(new File(pathRecorderTexts))) {
            createFolder(pathRecorderTexts);
        }

        String pathShared = getPathShared(context);
        if (!isFileNotNullAndExists(new File(pathShared))) {
            createFolder(pathShared);
        }
    }

    public static void setPrefNewFolderToSave(Context context, String folderType, String newFolderToSave) {
        UiUtils.logInfo(TAG, "setPrefNewFolderToSaveFactory, folderTo: " + folderType + ", newFolderToSave:" + newFolderToSave);

        // A null or empty folder is stored as an empty string, which every path builder here reads
        // as the type's root folder.
        if (TextHelper.isEmpty(newFolderToSave)) {
            newFolderToSave = "";
        }
        // folderType must not be null, since equals is called on it; an unrecognized type,
        // including shared, stores nothing.
        if (folderType.equals("saved")) {
            AppPreferences2.setFolderToSaveTexts(context, newFolderToSave);
        }
        if (folderType.equals("voices")) {
            AppPreferences2.setFolderToSaveVoices(context, newFolderToSave);
        }
        if (folderType.equals("recorderAudio")) {
            AppPreferences2.setFolderToSaveGrabAudios(context, newFolderToSave);
        }
        if (folderType.equals("recorderText")) {
            AppPreferences2.setFolderToSaveGrabTexts(context, newFolderToSave);
        }
        UiUtils.logInfo(TAG, "newFolderToSave: " + newFolderToSave);
        UiUtils.logInfo(TAG, "UPrefs.getFolderToSaveTexts: " + AppPreferences2.getFolderToSaveTexts(context));
    }

    public static boolean isPathSameAsPrefs(Context context, File file) {
        // Finds the type folder the path lies under, rebuilds the expected save location for that
        // type from preferences, and compares the full strings. Example: with saved preference
        // work, only <root>saved/work matches, not <root>saved or <root>saved/work/sub.
        boolean result = false;
        if (file != null) {
            String absolutePathIn = file.getAbsolutePath();
            UiUtils.logInfo(TAG, "isPathSameAsPrefs absolutePathIn " + absolutePathIn);

            String rootPath = getRootPath(context);
            String folderType = "";

            String[] types = getFolderTypes();
            // The first type whose root+type prefix appears anywhere in the path wins; because
            // contains is used, a deeper nested path still selects its type.
            for (String type : types) {
                String pathToCheck = rootPath + type;
                if (absolutePathIn.contains(pathToCheck)) {
                    folderType = type;
                    UiUtils.logInfo(TAG, "folderType " + folderType);
                    break;
                }
            }
            String prefFolder = "";
            // If no type matched, folderType stays empty, no case applies, and the comparison
            // below is against the bare root path.
            switch (folderType) {
                case "saved":
                    prefFolder = AppPreferences2.getFolderToSaveTexts(context);
                    break;
                case "voices":
                    prefFolder = AppPreferences2.getFolderToSaveVoices(context);
                    break;
                case "recorderAudio":
                    prefFolder = AppPreferences2.getFolderToSaveGrabAudios(context);
                    break;
                case "recorderText":
                    prefFolder = AppPreferences2.getFolderToSaveGrabTexts(context);
                    break;
            }
            String fullPathWithPrefs;
            if (TextHelper.isEmpty(prefFolder)) {
                fullPathWithPrefs = rootPath + folderType;
            } else {
                fullPathWithPrefs = rootPath + folderType + File.separator + prefFolder;
            }
            UiUtils.logInfo(TAG, "fullPathWithPrefs " + fullPathWithPrefs);
            // The comparison is exact, so a trailing separator or a different base directory makes
            // it false.
            result = absolutePathIn.equals(fullPathWithPrefs);
        }
        return result;
    }

    public static boolean isFileExisting(File file) {
        // Same result as isFileNotNullAndExists but without logging; a null file or an exception
        // from exists gives false.
        boolean exits = false;
        if (file != null) {
            try {
                exits = file.exists();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return exits;
    }

    public static boolean writeWithBufferedWriter(File file, String content) {
        // The result starts as true and only turns false on a failure. file must not be null,
        // because its path is read outside any null check.
        boolean writeOK = true;
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;

        try {
            // FileWriter opens without append, so any earlier content of the file is replaced.
            fileWriter = new FileWriter(file.getAbsoluteFile());
            bufferedWriter = new BufferedWriter(fileWriter);
            if (bufferedWriter != null) {
                try {
                    // A failure to open, write or flush the file returns false.
                    bufferedWriter.write(content);
                } catch (IOException e) {
                    UiUtils.logError(TAG, "Error, e " + e);
                    writeOK = false;
                }
            }

        } catch (IOException e) {
            UiUtils.logError(TAG, "writeWithBufferedWriter Error e " + e.getMessage());
            writeOK = false;
        } finally {
            // Closing the BufferedWriter flushes the buffered text to disk, so a failure here
            // means the content may not have been fully written and the result becomes false.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    UiUtils.logError(TAG, "Error, e " + e);
                    writeOK = false;
                }
            }
            // Closing the FileWriter again after the BufferedWriter has closed it has no further
            // effect; it covers the case where the BufferedWriter was never created, and its close
            // failure is only logged.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    UiUtils.logError(TAG, "Error, e " + e);
                }
            }
        }
        return writeOK;
    }

    public static File renameFile(File fileOld, String newName) {
        UiUtils.logInfo(TAG, "renameFileNEW");

        // Returns the renamed file, or null when fileOld is null or missing, no destination path
        // can be built, or renameTo fails.
        if (FileStorage.isFileNotNullAndExists(fileOld)) {
            File fileDestiny = null;
            // The new name is not used verbatim: it gets the timestamp prefix, is cut and
            // sanitized, and keeps the old extension, so renaming a.txt to b gives
            // <timestamp>_b.txt in the same folder.
            String absolutePathFileDestiny = getNewPathWithName(fileOld, newName);

            if (!TextHelper.isEmpty(absolutePathFileDestiny)) {
                fileDestiny = new File(absolutePathFileDestiny);
                if (fileDestiny != null) {
                    UiUtils.logInfo(TAG, "fileDestiny " + fileDestiny.getAbsolutePath());
                    boolean result = false;
                    try {
                        // renameTo reports most failures through its false result; a thrown
                        // exception is logged and treated the same way.
                        result = fileOld.renameTo(fileDestiny);
                    } catch (Exception e) {
                        UiUtils.logError(TAG, "Error, e " + e);
                    }
                    UiUtils.logInfo(TAG, "renameFile,  result " + result);
                    if (result) {
                        return fileDestiny;
                    }
                }
            }
        }
        return null;
    }

    public static String getBaseFolderPath(Context context) {
        // Ends with a separator so names can be appended. When StorageDirectories returns null,
        // the empty string makes every derived path relative, starting at VozTextoTextoVoz/.
        String baseFolderPath = "";
        File baseFolder = StorageDirectories.getStorageDirectory(context);
        if (baseFolder != null) {
            baseFolderPath = baseFolder.getAbsolutePath() + File.separator;
        }
        return baseFolderPath;
    }

    public static String getFolderToWithoutPrefs(Context context, String absolutePathIn) {
        String folderTo = "";
        // Strips the root and keeps only the type name, dropping any subfolder: <root>voices/old
        // gives voices. An absolute path outside the root still starts with a separator, matches
        // no type, and gives an empty string.
        String folderToSelected = getFolderToSelectedWithPrefs(context, absolutePathIn);
        // None of the four names is a prefix of another, so the order of these startsWith checks
        // does not change the result.
        if (folderToSelected.startsWith("saved")) {
            folderTo = "saved";
        } else if (folderToSelected.startsWith("voices")) {
            folderTo = "voices";

        } else if (folderToSelected.startsWith("recorderAudio")) {
            folderTo = "recorderAudio";

        } else if (folderToSelected.startsWith("recorderText")) {
            folderTo = "recorderText";
        }
        UiUtils.logInfo(TAG, "getFolderToWithoutPrefs folderTo: " + folderTo);

        return folderTo;
    }

    public static void setPrefToRoot(Context context, File file) {
        UiUtils.logInfo(TAG, "setPrefToRoot");

        if (file != null) {
            String absolutePathDir = file.getAbsolutePath();
            UiUtils.logInfo(TAG, "absolutePathDir" + absolutePathDir);
            // Resets the preference subfolder of whichever type the path lies under to empty, so
            // new saves go to that type's root; paths under shared or outside the root change
            // nothing.
            String folderToSelect = FileStorage.getFolderToSelectedWithPrefs(context, absolutePathDir);

            if (folderToSelect.startsWith("saved")) {
                AppPreferences2.setFolderToSaveTexts(context, "");

            } else if (folderToSelect.startsWith("voices")) {
                AppPreferences2.setFolderToSaveVoices(context, "");
            } else if (folderToSelect.startsWith("recorderAudio")) {
                AppPreferences2.setFolderToSaveGrabAudios(context, "");
            } else if (folderToSelect.startsWith("recorderText")) {
                AppPreferences2.setFolderToSaveGrabTexts(context, "");
            }
        }
    }

    private static boolean isSdCardReady() {
        boolean sdCardReady = false;
        String state = Environment.getExternalStorageState();
        // Storage counts as ready only in the MEDIA_MOUNTED state, so a read-only mount fails as
        // well, and only when hasFreeSpace also reports space.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (hasFreeSpace()) {
                sdCardReady = true;

            } else {
                UiUtils.logError(TAG, "Error, SDCard has not space");
            }
        } else {
            UiUtils.logError(TAG, "Error SDCard is not mounted");
        }
        return sdCardReady;
    }

    public static boolean hasSubdirectories(File file) {
        boolean hasDirectories = false;

        if (file != null) {
            // listFiles returns null for a non-directory or on an I/O error, which gives false;
            // the loop stops at the first directory it finds.
            File list[] = file.listFiles();
            if (list != null && list.length > 0) {
                for (File f : list) {
                    if (f != null) {
                        if (f.isDirectory()) {
                            hasDirectories = true;
                            break;
                        }
                    }
                }
            }
        }
        return hasDirectories;
    }

    public static boolean createFolder(String absolutePath) {
        boolean folderCreationOK = true;
        UiUtils.logInfo(TAG, "createFolder absolutePath: " + absolutePath);
        File createdFolder = new File(absolutePath);
        // An existing path counts as success; otherwise mkdirs must create every missing level,
        // and its false result is returned as the failure.
        if (!createdFolder.exists()) {
            folderCreationOK = createdFolder.mkdirs();
        } else {
            UiUtils.logInfo(TAG, "folder creating (already exits)" + createdFolder.getAbsolutePath());
        }
        if (folderCreationOK) {
            UiUtils.logInfo(TAG, "folder create OK:" + createdFolder.getAbsolutePath());
        } else {
            UiUtils.logInfo(TAG, "folder creating error (already exits¿?)" + createdFolder.getAbsolutePath());
        }
        return folderCreationOK;
    }

    private static String getRootPath(Context context) {
        // Example: base <base>/ gives <base>/VozTextoTextoVoz/; every type folder path is this
        // string plus the type name, with no trailing separator.
        return getBaseFolderPath(context) + getRootFolderName();
    }

    public static String replaceFolderWithRootName(Context context, String absolutePathIn) {
        // Replaces the first matching root+type prefix with the localized root label, so
        // <root>saved/work is shown as the label followed by /work. A path under shared or outside
        // the root comes back unchanged.
        String rootPath = getRootPath(context);
        String[] types = getFolderTypes();
        for (String type : types) {
            String pathToCheck = rootPath + type;
            if (absolutePathIn.contains(pathToCheck)) {
                absolutePathIn = absolutePathIn.replace(pathToCheck, context.getResources().getString(R.string.root));
                break;
            }
        }
        return absolutePathIn;
    }

    public static String getFileExtension(String fileName) {
        String extension = "";
        if (fileName == null) {
            extension = "";
        } else {
            try {
                // Takes everything after the last dot. With no dot, lastIndexOf gives -1 and the
                // whole name is returned, so "notes" yields "notes", while "a." yields an empty
                // string.
                extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            } catch (Exception e) {

            }
            UiUtils.logError(TAG, "getFileExtension: " + extension);
        }
        return extension;
    }

    private static boolean hasFreeSpace() {
        boolean hasFreeSpace = true;
        File rootDir = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(rootDir.getAbsolutePath());

        // From API 18 the long getters are used; the product is turned into megabytes as a float,
        // but only its sign matters, so a single free block counts as free space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            long availableBlocks = statFs.getAvailableBlocksLong();
            // free space in megabytes
            float freeSpace = statFs.getBlockSizeLong() * availableBlocks / (1024f * 1024f);
            if (freeSpace > 0) {
                hasFreeSpace = true;
            } else {
                hasFreeSpace = false;
            }

        } else {
            // The older int getters are cast to double before multiplying, so a large block count
            // times the block size cannot overflow an int.
            double freeSpaceDouble = (double) statFs.getAvailableBlocks() * (double) statFs.getBlockSize();
            if (freeSpaceDouble > 0) {
                hasFreeSpace = true;
            } else {
                hasFreeSpace = false;
            }
        }
        return hasFreeSpace;
    }

    public static boolean deleteFileOrFolder(Context context, File file) throws IOException {
        boolean deletedAll = false;
        UiUtils.logInfo(TAG, "deleteMkyong");

        // Deletes depth first: children go recursively, then the directory is removed only if it
        // is empty afterwards. The result covers just this file or directory, so a child that
        // could not be deleted keeps its parent and makes the result false.
        if (file.isDirectory()) {
            //check the directory is empty or not
            String[] list = file.list();
            if (list.length == 0) {
                UiUtils.logInfo(TAG, "deleting directory... " + file.getAbsolutePath());
                // Before an empty directory is removed, any type preference that points exactly at
                // it is reset to the type root, so later saves do not target a folder that no
                // longer exists.
                clearPrefIfFolderMatches(context, file);

                deletedAll = deleteFile(file);
            } else {
                for (String temp : file.list()) {
                    //construct the file structure
                    File fileDelete = new File(file, temp);
                    //recursive delete
                    deleteFileOrFolder(context, fileDelete);
                }
                //check the directory again, if empty then delete it
                list = file.list();
                // The listing is read again after the recursion because children that failed to
                // delete keep the directory non-empty.
                if (list.length == 0) {
                    UiUtils.logInfo(TAG, "deleting directory... " + file.getAbsolutePath());
                    clearPrefIfFolderMatches(context, file);
                    deletedAll = deleteFile(file);
                } else {
                    UiUtils.logInfo(TAG, "deleting directory...ERROR FALSE?¿ " + file.getAbsolutePath());
                }
            }
        } else {
            //if file, then delete it
            UiUtils.logInfo(TAG, "deleting file... " + file.getAbsolutePath());
            deletedAll = deleteFile(file);
        }
        return deletedAll;
    }

    /**
     * Deletes the media store rows of the file and of everything under it, so the old path is not
     * left indexed. Wildcards in the path are escaped; a failure is only logged.
     */
    public static void removeFromMediaStore(Context context, File file) {
        try {
            String path = file.getAbsolutePath();
            // The backslash is escaped first so the backslashes added for % and _ are not doubled:
            // /a/my_dir becomes /a/my\_dir for the LIKE pattern.
            String escaped = path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
            String column = MediaStore.MediaColumns.DATA;
            // One delete call removes the exact path through the equality argument and every row
            // beneath it through the escaped prefix plus separator and %; the equality argument
            // stays unescaped because = takes no wildcards.
            int rows = context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    column + " = ? OR " + column + " LIKE ? ESCAPE '\\'",
                    new String[]{path, escaped + File.separator + "%"});
            UiUtils.logInfo(TAG, "removeFromMediaStore, rows: " + rows);
        } catch (Exception e) {
            UiUtils.logError(TAG, "Error, removeFromMediaStore " + e);
        }
    }

    private static boolean deleteFile(File file) {
        boolean result = false;
        try {
            // File.delete reports failure as false, for example on a non-empty directory; a thrown
            // exception is printed and also gives false.
            result = file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiUtils.logInfo(TAG, "delete, result: " + result);
        return result;
    }

    public static boolean renameFolder(File fileOld, String newNameAndPath) {
        UiUtils.logInfo(TAG, "renameFolder");
        boolean result = false;
        File folderDestiny = null;
        if (FileStorage.isFileNotNullAndExists(fileOld)) {
            // Only the last segment is replaced: <root>saved/old with new becomes <root>saved/new.
            // Unlike renameFile, no timestamp or sanitizing is applied, and separators in the new
            // value place the folder deeper under the same parent.
            String folderDestinyPath = getPathReplacedInFolder(fileOld, newNameAndPath);
            if (!TextHelper.isEmpty(folderDestinyPath)) {
                folderDestiny = new File(folderDestinyPath);
                if (folderDestiny != null) {
                    UiUtils.logInfo(TAG, "folderDestinyPath " + folderDestiny.getAbsolutePath());
                    // renameTo's boolean is returned directly; exceptions from it are not caught
                    // in this method.
                    result = fileOld.renameTo(folderDestiny);
                }
            }
        }
        return result;
    }

    private static String getPathTexts(Context context) {
        String pathToCheck = "";
        // No trailing separator, so this string is exactly the saved path that isPathRoot compares
        // against.
        pathToCheck = getRootPath(context);
        pathToCheck += "saved";
        UiUtils.logInfo(TAG, "getPathTexts " + pathToCheck);
        return pathToCheck;
    }

    public static String getFolderToSelectedWithPrefs(Context context, String absolutePathIn) {
        String folderTo = "";
        String pathToCheck = getRootPath(context);
        try {
            // Removes every occurrence of the root path, not just a leading one, and returns the
            // rest, such as saved/work; a null path throws inside the try and gives an empty
            // string.
            folderTo = absolutePathIn.replace(pathToCheck, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        UiUtils.logInfo(TAG, "getFolderToSelectedWithPrefs " + folderTo);
        return folderTo;
    }

    private static String getFileExtensionOf(File file) {
        String fileExtension = "";
        if (file != null) {
            // A null file gives an empty extension, and a name with no dot gives the whole name,
            // which is why getNewPathWithName checks for a dot first.
            fileExtension = getFileExtension(file.getName());
        }
        return fileExtension;
    }

    private static String getNewPathWithName(File fileOld, String newName) {
        UiUtils.logInfo(TAG, "gePathReplaceNameInFile******************");

        String result = "";
        String absolutePath = fileOld.getAbsolutePath();
        UiUtils.logInfo(TAG, "absolutePath: " + absolutePath);
        String parentPath = "";
        try {
            // Keeps the trailing separator: /a/b/note.txt gives /a/b/, to which the new file name
            // is appended.
            parentPath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator) + 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        UiUtils.logInfo(TAG, "fullNewPath: " + parentPath);
        if (!TextHelper.isEmpty(parentPath)) {
            String extension = getFileExtensionOf(fileOld);

            // The new name keeps the old file's extension, and it also gets a timestamp prefix
            // from generateFileName. An old name with no dot has no extension to keep.
            String fileNameAux = FileStorage.generateFileName(newName)
                    + (fileOld.getName().contains(".") ? "." + extension : "");
            // fileNameAux always contains at least the timestamp, so this check never fails.
            if (!TextHelper.isEmpty(fileNameAux)) {
                result = parentPath + fileNameAux;
                UiUtils.logInfo(TAG, "fullNewPath: " + result);
            } else {
                result = "";
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * There name and ext separated so delete . char
     */
    public static String removeExtension(String fileName) {
        String fileNameWithoutExtension = "";
        try {
            // The name is cut at the last dot only, so a.b.txt gives a.b, while null gives an
            // empty string.
            if (fileName == null) {
                fileNameWithoutExtension = "";
            } else {
                // With no dot, substring(0, -1) throws and the catch keeps the original name.
                fileNameWithoutExtension = fileName.substring(0, fileName.lastIndexOf("."));
            }
        } catch (Exception ex) {
            fileNameWithoutExtension = fileName;
        }
        return fileNameWithoutExtension;
    }

    private static void clearPrefIfFolderMatches(Context context, File fileToDelete) {
        UiUtils.logInfo(TAG, "isPathPref");

        String absolutePathPref = "";
        if (fileToDelete != null) {
            String absolutePathFile = fileToDelete.getAbsolutePath();
            UiUtils.logInfo(TAG, "absolutePathFile" + absolutePathFile);
            // Each of the four types is checked against root+type, or root+type/preference when a
            // preference is set, by exact equality. Example: with voices preference work, deleting
            // <root>voices/work sets the voices preference to empty.
            String rootPath = getRootPath(context);
            // SAVED
            String folderRoot = rootPath;
            folderRoot += "saved";

            String prefFolder = AppPreferences2.getFolderToSaveTexts(context);
            UiUtils.logInfo(TAG, "prefFolder " + prefFolder);
            if (!TextHelper.isEmpty(prefFolder)) {
                absolutePathPref = folderRoot + File.separator + prefFolder;
            } else {
                absolutePathPref = folderRoot;
            }
            UiUtils.logInfo(TAG, "absolutePathPref " + absolutePathPref);
            if (absolutePathFile.equals(absolutePathPref)) {
                // Set pref to root
                AppPreferences2.setFolderToSaveTexts(context, "");
            }

            // VOICES
            folderRoot = rootPath;
            folderRoot += "voices";

            prefFolder = AppPreferences2.getFolderToSaveVoices(context);
            if (!TextHelper.isEmpty(prefFolder)) {
                absolutePathPref = folderRoot + File.separator + prefFolder;
            } else {
                absolutePathPref = folderRoot;
            }
            if (absolutePathFile.equals(absolutePathPref)) {
                // Set pref to root
                AppPreferences2.setFolderToSaveVoices(context, "");
            }

            // RECORDER_TEXT
            folderRoot = rootPath;
            folderRoot += "recorderText";

            prefFolder = AppPreferences2.getFolderToSaveGrabTexts(context);
            if (!TextHelper.isEmpty(prefFolder)) {
                absolutePathPref = folderRoot + File.separator + prefFolder;
            } else {
                absolutePathPref = folderRoot;
            }
            if (absolutePathFile.equals(absolutePathPref)) {
                // Set pref to root
                AppPreferences2.setFolderToSaveGrabTexts(context, "");
            }

            // RECORDER_AUDIO
            folderRoot = rootPath;
            folderRoot += "recorderAudio";

            prefFolder = AppPreferences2.getFolderToSaveGrabAudios(context);
            if (!TextHelper.isEmpty(prefFolder)) {
                absolutePathPref = folderRoot + File.separator + prefFolder;
            } else {
                absolutePathPref = folderRoot;
            }
            if (absolutePathFile.equals(absolutePathPref)) {
                // Set pref to root
                AppPreferences2.setFolderToSaveGrabAudios(context, "");
            }
        }
    }

    private static String[] getFolderTypes() {
        // A new array is built on each call, holding only the four types that have a preference;
        // shared is not among them, so loops over these types never match shared paths.
        String[] folderTypes = new String[4];
        folderTypes[0] = "saved";
        folderTypes[1] = "voices";
        folderTypes[2] = "recorderAudio";
        folderTypes[3] = "recorderText";
        return folderTypes;
    }

    private static String getPathVoices(Context context) {
        String pathToCheck = "";
        pathToCheck = getRootPath(context);
        pathToCheck += "voices";
        UiUtils.logInfo(TAG, "getPathVoices " + pathToCheck);
        return pathToCheck;

    }

    public static String getNewFolderToSave(Context context, String absolutPathIn) {
        UiUtils.logInfo(TAG, "getNewFolderToSave " + absolutPathIn);
        String newFolderToSave = "";
        // Returns the subfolder part after root+type+separator: <root>saved/a/b gives a/b. The
        // type folder itself, which lacks the trailing separator, and paths outside the root give
        // an empty string.
        String rootPath = getRootPath(context);
        String[] types = getFolderTypes();
        for (String type : types) {
            String fullPath = rootPath + type + File.separator;
            UiUtils.logError(TAG, "fullPath " + fullPath);
            if (absolutPathIn.contains(fullPath)) {
                newFolderToSave = absolutPathIn.replace(fullPath, "");
                break;
            }
        }
        UiUtils.logInfo(TAG, "getNewFolderToSave, newFolderToSave:  " + newFolderToSave);
        return newFolderToSave;
    }

    private static String getPathReplacedInFolder(File fileOld, String newFolderName) {
        UiUtils.logInfo(TAG, "gePathReplaceNameInFolder/////////////////////");

        String result = "";
        String absolutePath = fileOld.getAbsolutePath();
        UiUtils.logInfo(TAG, "absolutePath: " + absolutePath);
        try {
            // The parent path is kept with its trailing separator, and the new folder name is
            // appended to it.
            result = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator) + 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        UiUtils.logInfo(TAG, "result1: " + result);
        if (!TextHelper.isEmpty(result)) {
            result = result + newFolderName;
            UiUtils.logInfo(TAG, "result2: " + result);
        } else {
            result = "";
        }
        return result;
    }

    private static String generateFileName(String fileName) {
        // The name is the formatted current time, plus '_' and fileName when given, cut to 60
        // characters. Sanitizing happens after the cut and keeps the length, so the result never
        // exceeds 60 characters.
        String result = UiUtils.formatMillisToFileName(System.currentTimeMillis());
        if (!TextHelper.isEmpty(fileName)) {
            result = result + '_' + fileName;
        }
        if (result != null) {
            if (result.length() > 60) {
                try {
                    result = result.substring(0, 60);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result = FileStorage.sanitizeFileName(result);
        }
        return result;
    }

    private static boolean isFileNotNullAndExists(File file) {
        boolean isFileNotNullAndExits = false;
        if (file != null) {
            try {
                // Same check as isFileExisting, but it also logs a null file and the result.
                isFileNotNullAndExits = file.exists();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            UiUtils.logInfo(TAG, "isFileNotNullAndExits, file null");
        }
        UiUtils.logInfo(TAG, "isFileNotNullAndExits, exits: " + isFileNotNullAndExits);
        return isFileNotNullAndExits;
    }

    private static String getPathGrabAudios(Context context) {
        String pathToCheck = "";
        pathToCheck = getRootPath(context);
        pathToCheck += "recorderAudio";
        UiUtils.logInfo(TAG, "getPathGrabAudios " + pathToCheck);
        return pathToCheck;
    }

    public static boolean isPathRoot(Context context, String absolutePathIn) {
        boolean isPathRoot = false;
        UiUtils.logInfo(TAG, "isPathRoot absolutePath: " + absolutePathIn);

        // True only for an exact match with one of the four type folders, without a trailing
        // separator; subfolders, the shared folder and the root folder itself give false.
        String partialRootPath = getRootPath(context);

        UiUtils.logInfo(TAG, "partialPath " + partialRootPath);

        String[] pathsRoot = getFolderTypes();
        for (String pathRoot : pathsRoot) {
            String pathToCheck = partialRootPath + pathRoot;
            if (absolutePathIn.equals(pathToCheck)) {
                isPathRoot = true;
                break;
            }
        }
        return isPathRoot;
    }

    private static String getPathRecorderTexts(Context context) {
        String pathToCheck = "";
        pathToCheck = getRootPath(context);
        pathToCheck += "recorderText";
        UiUtils.logInfo(TAG, "getPathFGraTexts " + pathToCheck);
        return pathToCheck;
    }

    private static String getFolderToWithPrefsFactory(Context context, String typeFolder) {
        UiUtils.logInfo(TAG, "getFolderToWithPrefsFactory folderTo: " + typeFolder);
        String folderAndPrefs = "";
        String pref = "";

        // typeFolder must not be null, since switching on a null String throws
        // NullPointerException. Each preference type appends its subfolder when one is set, shared
        // comes back as is, and an unknown type gives an empty string, leaving the caller with the
        // bare root path.
        switch (typeFolder) {
            case "saved":
                pref = AppPreferences2.getFolderToSaveTexts(context);
                if (!TextHelper.isEmpty(pref)) {
                    typeFolder += File.separator + pref;
                }
                folderAndPrefs = typeFolder;
                break;
            case "voices":
                pref = AppPreferences2.getFolderToSaveVoices(context);
                if (!TextHelper.isEmpty(pref)) {
                    typeFolder += File.separator + pref;
                }
                folderAndPrefs = typeFolder;
                break;
            case "recorderAudio":
                pref = AppPreferences2.getFolderToSaveGrabAudios(context);
                if (!TextHelper.isEmpty(pref)) {
                    typeFolder += File.separator + pref;
                }
                folderAndPrefs = typeFolder;
                break;
            case "recorderText":
                pref = AppPreferences2.getFolderToSaveGrabTexts(context);
                if (!TextHelper.isEmpty(pref)) {
                    typeFolder += File.separator + pref;
                }
                folderAndPrefs = typeFolder;
                break;
            case "shared":
                folderAndPrefs = typeFolder;
                break;
            default:
                folderAndPrefs = "";
                break;
        }
        UiUtils.logInfo(TAG, "getFolderToWithPrefsFactory pref: " + pref + "\nfolderAndPrefs: " + folderAndPrefs);

        return folderAndPrefs;
    }

    private static String getPathShared(Context context) {
        String pathToCheck = "";
        // shared is not in getFolderTypes, so it has no preference subfolder; createAppFolders
        // creates it along with the other four.
        pathToCheck = getRootPath(context);
        pathToCheck += "shared";
        UiUtils.logInfo(TAG, "getPathShared " + pathToCheck);
        return pathToCheck;
    }
}
