/*
 * String and file-name helpers for the text and voice features. They build user messages from
 * string resources, split text into sentences or lines, join word lists, test file types by
 * extension and clean file names. getCleanFileName passes a file's name through stripAppPrefix.
 * That method removes a 16-character prefix only when the absolute path contains a fixed marker
 * and four private checks on the name all agree. Many helpers return an empty string, false or
 * null for null input instead of throwing, and log caught exceptions through UiUtils.
 */
package com.ca.speechtotext.gral.util;

import android.content.res.Resources;
import android.util.SparseArray;
import android.widget.EditText;

import com.ca.speechtotext.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressWarnings({"BooleanMethodIsAlwaysInverted", "WeakerAccess"})
public class TextHelper {

    private static final String logTag = TextHelper.class.getSimpleName();
    private static final char PREFIX_SEPARATOR = '_';
    // The prefix spans indices 0-7, an underscore at 8, indices 9-14 and an underscore at 15,
    // which is 16 characters.
    private static final int PREFIX_LENGTH = 16;

    private static boolean isUnderscoreAt8(CharSequence string) {
        char char8;
        // A string shorter than 9 characters makes charAt throw, which is reported as false.
        try{
            char8 = string.charAt(8);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        String char8String = String.valueOf(char8);

        UiUtils.logInfo(logTag, "char8: "+char8 +  " char8String " + char8String);
        if(!isEmpty(char8String) && char8String.equals(PREFIX_SEPARATOR+"")){
            UiUtils.logInfo(logTag, "1 BINGO 8");
            return true;
        }
        return false;
    }

    private static boolean isUnderscoreAt15( CharSequence string) {
        char char16;
        try{
            // Index 15 is the last character of the 16-character prefix, so removeFirst16Chars
            // drops this separator along with the prefix.
            char16 = string.charAt(15);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        String char16String = String.valueOf(char16);

        UiUtils.logInfo(logTag, "char15: "+char16 +  " char16String " + char16String);
        if(!isEmpty(char16String) && char16String.equals(PREFIX_SEPARATOR+"")){
            UiUtils.logInfo(logTag, "2 BINGO 16");
            return true;
        }
        return false;
    }

    private static boolean hasDigitsInFirst8( String string) {
        String first8Charts;
        try{
            first8Charts = string.substring(0,8);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        UiUtils.logInfo(logTag, "first8Charts: "+first8Charts);

        if(!isEmpty(first8Charts)){
            // find() succeeds on the first digit anywhere in the 8 characters, so "abc1defg"
            // passes as well as "12345678".
            Pattern p = Pattern.compile("([0-9])");
            Matcher m = p.matcher(first8Charts);
            boolean b = m.find();
            if(b){
                // Calling find() again here moves to the next digit, so the logged value can be
                // false even though the check passed.
                UiUtils.logInfo(logTag, "3 Bingo, first8Charts are digits: "+ m.find());
                return true;
            }
        }
        return false;
    }

    private static boolean hasDigitsAt9To15(String string) {
        String charts9To15;
        try{
            // substring(9,15) takes indices 9 to 14, the six characters between the two
            // separators; a name shorter than 15 characters makes it throw and return false.
            charts9To15= string.substring(9,15);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        UiUtils.logInfo(logTag, "charts9To15: "+charts9To15);
        if(!isEmpty(charts9To15)) {
            Pattern p = Pattern.compile("([0-9])");
            Matcher m = p.matcher(charts9To15);
            boolean b = m.find();
            if (b) {
                UiUtils.logInfo(logTag, "4Bingo, charts9To15 are digits " + m.find());
                return true;
            }
        }
        return false;
    }

    // Adds 1 to both arguments, since the position and the last index are zero-based. For example,
    // (0, 4) gives "1/5".
    public static String formatPageFraction(int position, int lastIndex) {
        return FileInfo.formatLong(position + 1) + "/" + FileInfo.formatLong(lastIndex + 1);
    }

    public static String getTooLongTextMessage(Resources resources, int numberOfChars) {
        if(resources == null){
            return "";
        }
        // Layout: too-long line, character-count label, the formatted count, a blank line, then
        // the share hint; if formatting fails, only the count is left out.
        StringBuilder info = new StringBuilder(resources.getString(R.string.text_is_too_long)
            + "\n"
            +resources.getString(R.string.number_of_characters));
        info.append("\n");
        try{
            info.append(FileInfo.formatLong(numberOfChars));
        }catch (Exception e){
            UiUtils.logError(logTag,  "Error, e " + e);
        }
        info.append("\n");
        info.append("\n");
        info.append(resources.getString(R.string.share_text_more_than_4000));
        return info.toString();
    }

    public static String getTextToVoiceAlert(Resources resources, File file) {
        // Null resources or a null file gives an empty string rather than a partial message.
        if(resources == null || file == null){
            return "";
        }
        StringBuilder info = new StringBuilder(resources.getString(R.string.text_to_voice_alert_explanation));
        if(file != null){
            info.append("\n");
            try{
                info.append(FileInfo.getSizeInfo(file));
            }catch (Exception e){
                UiUtils.logError(logTag,  "Error, e " + e);
            }
        }
        info.append("\n");
        info.append(resources.getString(R.string.text_to_voice_alert_explanation02));
        return info.toString();
    }

    public static String getUnsupportedFileMessage(Resources resources, String fileType) {
        if(resources == null){
            return "";
        }
        String message = resources.getString(R.string.opps_this_file_is)+ " "+fileType
            + "\n"
            + "\n" + resources.getString(R.string.to_read_this_king_of_files_);
        // Only the exact string "PDF" picks the PDF ending; any other type, including lowercase
        // "pdf", gets the general ending.
        switch (fileType){
            case "PDF":
                message = message+ "\n"+ "\n"+ resources.getString(R.string.app_name_pdf_end);
                break;
            default:
                message = message+ "\n"+ "\n"+ resources.getString(R.string.app_name_full_end);
        }
        message = message+ "\n"+ "\n"+ resources.getString(R.string.it_is_free);
        return message;
    }

    public static String concatenateSparseLists(SparseArray<List<String>> sparsedWords ) {
        if(sparsedWords == null){
            return null;
        }
        StringBuilder displayText = new StringBuilder("");
        // valueAt walks entries in ascending key order, so the lists come out sorted by key; words
        // are appended with no separator, so any spacing must already be in the words.
        for (int i = 0; i < sparsedWords.size(); i++) {
            List<String> wordList = sparsedWords.valueAt(i);
            if(wordList != null && wordList.size()>0){
                StringBuilder wordsInList = new StringBuilder("");
                //words
                for(int s = 0; s < wordList.size(); s++){
                    String currentWord = wordList.get(s);
                    wordsInList.append(currentWord);
                }
                displayText.append(wordsInList);
            }
        }
        return displayText.toString();
    }

    public static String getTrimmedText(EditText editText) {
        String editTextText = "";
        if(editText != null){
            // A null EditText leaves the empty string, which is still trimmed and sanitized below.
            editTextText = editText.getText().toString();
        }
        if (editTextText != null) {
            try {
                editTextText = editTextText.trim();
            }catch(Exception e){
                e.printStackTrace();
            }
            // The trimmed text passes through FileStorage.sanitizeFileName, so the result follows
            // that method's file-name rules.
            editTextText = FileStorage.sanitizeFileName(editTextText);
        }
        return editTextText;
    }

    // A null file gives "".
    public static String getPath(File file) {
        return file == null ? "" : file.getAbsolutePath();
    }

    public static String getBaseFileName(File file) {
        String fileName = "";
        if(file != null){
            fileName = file.getName();
        }
        UiUtils.logError(logTag,  "result " + fileName);
        // With a null file, or a name without a dot, removeExtension returns "".
        return removeExtension(fileName);
    }

    public static String stripAppPrefix(String absPath, String originalFileName) {
        String fileName = originalFileName;
        // A null path returns the name unchanged; the prefix is considered only for paths
        // containing the marker.
        if(absPath != null){
            if(absPath.contains("VozTextoTextoVoz")){
                UiUtils.logInfo(logTag,  "absPath contains: VozTextoTextoVoz");
                if(originalFileName != null){
                    int fileNameSize = originalFileName.length();
                    // Example: "12345678_123456_note.txt" under a marker path has 24 characters,
                    // passes all four checks and becomes "note.txt".
                    if(fileNameSize > PREFIX_LENGTH ){
                        UiUtils.logInfo(logTag,  "fileName more than 16, size: "+fileNameSize);

                        // The && chain stops at the first failing check, so the substring checks
                        // run only after both separators are found.
                        boolean hasAppPrefix = isUnderscoreAt8(fileName)
                                && isUnderscoreAt15(fileName)
                                && hasDigitsInFirst8(fileName)
                                && hasDigitsAt9To15( fileName);
                        if(hasAppPrefix){
                            fileName = removeFirst16Chars(fileName);
                        }
                    }
                }
                else{
                    // A null name under a marker path becomes "", while outside such paths a null
                    // name is returned as null.
                    fileName = "";
                }
            }
        }
        return fileName;
    }

    public static List<String> splitSentences( String text) {
        List<String> sentecesList = null;
        // Null or empty text returns null rather than an empty list.
        if(!isEmpty(text)){
            sentecesList = new ArrayList<>();
            String[] textsArray = new String[0];
            try{
                // The lookbehind splits just after each '.', '!' or '?' and keeps the mark with
                // its sentence: "Hi. You?" gives "Hi." and " You?", with the leading space kept.
                String regex = "(?<=[.!?])";
                textsArray = text.split(regex);
            }catch (PatternSyntaxException e){
                UiUtils.logError(logTag, "Error,regex  e " + e);
            }
            // An empty split result keeps the whole text as one entry.
            if(textsArray != null && textsArray.length > 0){
                Collections.addAll(sentecesList, textsArray);
            }else{
                sentecesList.add(text);
            }
            if (sentecesList == null || sentecesList.isEmpty()) {
                sentecesList = null;
            }
        }
        return sentecesList;
    }

    public static String getFileStem(File file) {
        String fileStem = getCleanFileName(file);
        try{
            //gets filename without extension
            fileStem = fileStem.substring(0, fileStem.lastIndexOf('.'));

        }catch (Exception e){
            e.printStackTrace();
            fileStem = getCleanFileName(file);
        }
        return fileStem;
    }

    public static boolean isEmpty( CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean hasItems(String[] items) {
        return items != null && items.length > 0;
    }

    public static String getLongTextSaveMessage(Resources resources, int numberOfChars) {
        if(resources == null){
            return "";
        }
        // Unlike getTooLongTextMessage, the count follows its label on the same line after a
        // space, and the save hint and a processing-time note close the message.
        StringBuilder info = new StringBuilder();
        info.append(resources.getString(R.string.text_is_too_long));
        info.append("\n");
        info.append(resources.getString(R.string.number_of_characters));
        info.append(" ");
        try{
            info.append(FileInfo.formatLong(numberOfChars));
        }catch (Exception e){
            UiUtils.logError(logTag,  "Error, e " + e);
        }
        info.append("\n");
        info.append("\n");
        info.append(resources.getString(R.string.save_voice_more_than_4000));
        info.append("\n");
        info.append(resources.getString(R.string.long_text_process_may_take_time));
        return info.toString();
    }

    public static String getRecordingSavedMessage(Resources resources, int numberOfFiles) {
        if(resources == null){
            return "";
        }
        // Null resources gives ""; otherwise the file count follows its label after a space, and a
        // wait line ends the message.
        StringBuilder info = new StringBuilder(resources.getString(R.string.recording_file_));
        info.append("\n");
        info.append(resources.getString(R.string.number_of_files_saved_));
        info.append(" ");
        info.append(numberOfFiles);
        info.append("\n");
        info.append(resources.getString(R.string.wait));
        return info.toString();
    }

    public static boolean isPdfFile(File accessFile) {
        // Only the ending of the absolute path is tested; a null file is false.
        return accessFile != null && isPdfPath( accessFile.getAbsolutePath());
    }

    public static boolean isTxtFile(File accessFile) {
        return accessFile != null && isTxtPath( accessFile.getAbsolutePath());
    }

    public static boolean isHtmlFile(File accessFile) {
        return accessFile != null && isHtmlPath( accessFile.getAbsolutePath());
    }

    public static boolean isEpubFile(File accessFile) {
        return accessFile != null && isEpubPath( accessFile.getAbsolutePath());
    }


    public static List<String> splitLines( String text) {
        List<String> linesList = null;
        // Null or empty text returns null rather than an empty list.
        if(!TextHelper.isEmpty(text)) {
            linesList = new ArrayList<>();
            String[] textsArray = new String[0];
            try{
                // The pattern accepts both "\n" and "\r\n" endings. String.split drops trailing
                // empty strings, so text made only of line breaks yields no pieces and is kept
                // whole by the else branch.
                textsArray = text.split("\\r?\\n" );
            }catch (PatternSyntaxException e){
                UiUtils.logError(logTag, "Error,regex  e " + e);
            }
            if(textsArray != null && textsArray.length > 0){
                Collections.addAll(linesList, textsArray);
            }
            else{
                linesList.add(text);
            }
            if (linesList == null || linesList.isEmpty()) {
                linesList = null;
            }
        }
        return linesList;
    }



    public static boolean isPdfPath( String file) {
        // Only all-lowercase or all-uppercase extensions match, so "file.Pdf" is not recognized;
        // the same holds for the other path checks.
        return file != null && (file.endsWith(".pdf") || file.endsWith(".PDF"));
    }

    public static boolean isTxtPath( String file) {
        return file != null && (file.endsWith(".txt") || file.endsWith(".TXT"));
    }

    public static boolean isHtmlPath( String file) {
        return file != null && (file.endsWith(".html") || file.endsWith(".HTML") || file.endsWith(".htm") || file.endsWith(".HTM"));
    }

    public static boolean isEpubPath( String file) {
        return file != null && (file.endsWith(".epub") || file.endsWith(".EPUB" ));
    }

    public static String[] toStringArray(List<String> list) {
        // Because the array is sized to the list, toArray fills and returns it instead of
        // allocating a new one.
        String[] stringArray = new String[list.size()];
        try {
            stringArray = list.toArray(stringArray);
        } catch (ArrayStoreException | NullPointerException e) {
            UiUtils.logError(logTag,  "Error, e " + e);
        }
        return stringArray;
    }

    public static String[] capitalizeAll(String[] stringArray) {
        // Elements are replaced in place, so the caller's array changes and the same array is
        // returned.
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = capitalize(stringArray[i]);
        }
        return stringArray;
    }

    private static String capitalize( String str) {
        if (str == null || str.length() == 0) {
            return str;
        } else {
            try {
                // Uppercases only the first character, using the default locale: "hello world"
                // becomes "Hello world".
                return str.substring(0, 1).toUpperCase() + str.substring(1);
            } catch (IndexOutOfBoundsException e) {
                UiUtils.logError(logTag,  "Error, e " + e);
                return str;
            } catch (OutOfMemoryError e) {
                UiUtils.logError(logTag,  "Error, e " + e);
                return str;
            }
        }
    }

    public static String getCleanFileName(File file)  {
        String fileName = "";
        if(file != null){
            String absPath =file.getAbsolutePath();
            fileName = file.getName();
            // The name and the full path go to stripAppPrefix, which uses the path to decide
            // whether the prefix may be removed; a null file leaves "".
            fileName = stripAppPrefix(absPath, fileName);
        }
        if(fileName == null){
            fileName = "Error fileName";
        }
        return fileName;
    }

    public static String removeExtension(String originalFileName) {
        String fileNameWithoutExtension =  "";
        try{
            //gets filename without extension
            fileNameWithoutExtension = originalFileName.substring(0,originalFileName.lastIndexOf('.'));
        }
        catch (Exception e){
            UiUtils.logError(logTag,  "Error getFileNameWithoutExtension, e " + e);
        }
        UiUtils.logInfo(logTag, "result " + fileNameWithoutExtension);
        return fileNameWithoutExtension;
    }

    public static String removeFirst16Chars(String fileName) {
        // Only names longer than 16 characters are cut, so a name of exactly 16 stays whole;
        // "12345678_123456_x" becomes "x".
        if(fileName != null && fileName.length() > PREFIX_LENGTH){
            try{
                fileName = fileName.substring(PREFIX_LENGTH, fileName.length());
            }catch (Exception e){
                UiUtils.logError(logTag,  "Error takeAwayFirst16, e " + e);
            }
        }
        return fileName;
    }

    public static String joinStrings(List<String> strings)  {
        // Strings are concatenated with no separator, and a null or empty list gives "".
        StringBuilder singleString= new StringBuilder("");
        if(strings != null && strings.size() >0){
            for (int m = 0; m < strings.size(); m++) {
                try{
                    // StringBuilder appends a null element as the text "null".
                    singleString.append(strings.get(m));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        String result = "";
        try{
            result =singleString.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
}
