/*
 * Builds folder paths below a root folder for the app's storage areas: shared files, saved texts,
 * voices, and recorder texts and audio. Each folder getter starts from a fixed base name. When the
 * matching user preference names a subfolder, the getter appends it between separators. It returns
 * only the relative string and logs the absolute form. getSharedFile instead passes file creation
 * to FileStorage under the "shared" folder, using the extension chosen in preferences.
 */
package com.ca.speechtotext.gral.util;

import android.content.Context;

import com.ca.speechtotext.gral.settings.AppPreferences2;

import java.io.File;

public class FolderPaths {

    private static final String logTag = FolderPaths.class.getSimpleName();

    public static File getSharedFile(Context context,File rootFolder,String cleanFileName, String lastPartOfFile) {
        // The root, the "shared" folder name, the clean name and the suffix go to FileStorage
        // together with the preferred extension from AppPreferences2.
        return FileStorage.createFile(rootFolder,"shared", cleanFileName,lastPartOfFile, AppPreferences2.getFileExtension(context));
    }

    public static String getSavedFolder(Context context,File rootFolder) {
        String savedFolder = "saved";
        String folderToSaveTexts = AppPreferences2.getFolderToSaveTexts(context);
        String myFolder =  savedFolder ;
        // A null or empty preference keeps the plain base name. With a "/" separator, preference
        // "work" gives "saved/work/" with a trailing separator, while no preference gives "saved"
        // without one.
        if(folderToSaveTexts != null && !TextHelper.isEmpty(folderToSaveTexts)){
            myFolder =  savedFolder+ File.separator+folderToSaveTexts+ File.separator;
        }
        UiUtils.logInfo(logTag,"myFolder: " + myFolder );
        // the full path is only logged, the relative folder is returned
        String fullPath = rootFolder.toString()+ File.separator+myFolder;
        UiUtils.logInfo(logTag,"fullPath: " + fullPath );
        return myFolder;
    }

    public static String getVoicesFolder(Context context,File rootFolder) {
        String savedFolder = "voices";
        String folderToSaveTexts = AppPreferences2.getFolderToSaveVoices(context);
        String myFolder =  savedFolder ;
        // Follows the same rule as the saved folder: preference "v1" yields "voices/v1/", and no
        // preference yields "voices".
        if(folderToSaveTexts != null && !TextHelper.isEmpty(folderToSaveTexts)){
            myFolder =  savedFolder+ File.separator+folderToSaveTexts+ File.separator;
        }
        UiUtils.logInfo(logTag,"myFolder: " + myFolder );
        // the full path is only logged, the relative folder is returned
        String fullPath = rootFolder.toString()+ File.separator+myFolder;
        UiUtils.logInfo(logTag,"fullPath: " + fullPath );
        return myFolder;
    }

    public static String getRecorderTextFolder(Context context,File rootFolder) {
        String savedFolder = "recorderText";
        String folderToSaveTexts = AppPreferences2.getFolderToSaveGrabTexts(context);
        String myFolder =  savedFolder ;
        // The grab-texts preference decides the subfolder under "recorderText".
        if(folderToSaveTexts != null && !TextHelper.isEmpty(folderToSaveTexts)){
            myFolder =  savedFolder+ File.separator+folderToSaveTexts+ File.separator;
        }
        UiUtils.logInfo(logTag,"myFolder: " + myFolder );
        // the full path is only logged, the relative folder is returned
        String fullPath = rootFolder.toString()+ File.separator+myFolder;
        UiUtils.logInfo(logTag,"fullPath: " + fullPath );
        return myFolder;
    }

    public static String getRecorderAudioFolder(Context context,File rootFolder) {
        String savedFolder = "recorderAudio";
        String folderToSaveTexts = AppPreferences2.getFolderToSaveGrabAudios(context);
        String myFolder =  savedFolder ;
        // Follows the same rule under "recorderAudio"; here the local folderToSaveTexts holds the
        // grab-audios preference, not a text folder.
        if(folderToSaveTexts != null && !TextHelper.isEmpty(folderToSaveTexts)){
            myFolder =  savedFolder+ File.separator+folderToSaveTexts+ File.separator;
        }
        UiUtils.logInfo(logTag,"myFolder: " + myFolder );
        // the full path is only logged, the relative folder is returned
        String fullPath = rootFolder.toString()+ File.separator+myFolder;
        UiUtils.logInfo(logTag,"fullPath: " + fullPath );
        return myFolder;
    }

}
