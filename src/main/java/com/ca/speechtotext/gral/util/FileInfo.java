/*
 * Builds human-readable text about a file or folder: its type, absolute path, last-modified date
 * and size. describe chains into getSizeInfo, which writes bytes, then KB, then MB through
 * appendLong and appendDouble. Those go through formatLong and formatDouble, which use US-locale
 * grouping and fall back to String.valueOf text when formatting throws. isSmallFile is a separate
 * size check with a fixed threshold of 100000 bytes.
 */
package com.ca.speechtotext.gral.util;

import java.io.File;
import java.text.NumberFormat;
import java.util.Locale;

public class FileInfo {
    private static final String TAG= FileInfo.class.getSimpleName();
    /**
     * Starts from the plain String.valueOf text so a result exists even if NumberFormat fails.
     * With the US number format, 1234.5 becomes "1,234.5", and the format's default limit keeps at
     * most three fraction digits.
     */
    private static String formatDouble(double anyDoubleNumber) {
        String newValue = doubleToString(anyDoubleNumber);
        try {
            NumberFormat numberFormat =NumberFormat.getNumberInstance(Locale.US);
            if (numberFormat != null) {
                try{
                    newValue = numberFormat.format(anyDoubleNumber);
                }catch (Exception e){
                    UiUtils.logError(TAG, "Error, e " + e);
                    newValue = doubleToString(anyDoubleNumber);
                }
            }

        } catch (Exception e) {
            UiUtils.logError(TAG, "Error, e " + e);
        }
        return newValue;
    }
    /**
     * formats the given long value to String
     *
     * @param anyLongNumber any long number
     * @return the formated number
     */
    public static String formatLong(long anyLongNumber) {
        // Uses the same fallback pattern as formatDouble: 1234567 becomes "1,234,567", or stays
        // "1234567" if format throws.
        String newValue = longToString(anyLongNumber);
        try {
            NumberFormat numberFormat =
                    /**we always use US to get the same separators */
                    NumberFormat.getNumberInstance(java.util.Locale.US);
            if (numberFormat != null) {
                try {
                    newValue = numberFormat
                            .format(anyLongNumber);
                } catch (Exception e) {
                    UiUtils.logError(TAG, "Error, e " + e);
                    newValue = longToString(anyLongNumber);
                }
            }
        } catch (Exception e) {
            UiUtils.logError(TAG, "Error, e " + e);
        }
        return newValue;
    }
    /**
     * static method to build data of the given folder
     */
    public static String describe(File folder) {
        // A null folder skips every append, so the result is an empty string.
        StringBuilder data = new StringBuilder("");
        if (folder != null) {
            if (folder.isDirectory()) {
                data.append("Directory");
            } else {
                data.append("File");
            }
            // The size text from getSizeInfo begins with its own newline, so it ends up separated
            // from the date by a blank line.
            data.append("\n\n").append("Path:\n").append(folder.getAbsolutePath()).append("\n\n")
                    .append("Last Modified:\n")
                    .append(UiUtils.formatMillisToHumanDate(folder.lastModified()))
                    .append("\n")
                    .append(getSizeInfo(folder));
        }
        return data.toString();
    }
    private static void appendDouble(StringBuilder data, double anyDoubleNumber) {
        try {
            // Rounds to two decimals before formatting. For example, 1.23456 times 100 is 123.456,
            // which rounds to 123 and divides back to 1.23.
            double rounded = (Math.round(anyDoubleNumber * 100.0)) / 100.0;
            anyDoubleNumber = rounded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String doubleValueAsString = formatDouble(anyDoubleNumber);
        // Text comes back empty only if both formatting paths failed; in that case the raw double
        // is appended instead.
        if (!TextHelper.isEmpty(doubleValueAsString)) {
            data.append(doubleValueAsString);
        } else {
            data.append(anyDoubleNumber);
        }
    }
    /**
     * Appends the given long value to the given StringBuilder
     *
     * @param data      StringBuilder
     * @param longValue long value
     */
    private static void appendLong(StringBuilder data, long longValue) {
        String longValueAsString = formatLong(longValue);
        if (!TextHelper.isEmpty(longValueAsString)) {
            data.append(longValueAsString);
        } else {
            data.append(longValue);
        }
    }
    private static String doubleToString(double anyDoubleNumber) {
        String newValue = "";
        try {
            newValue = String.valueOf(anyDoubleNumber);
        } catch (Exception e) {
            UiUtils.logError(TAG, "Error, e " + e);
        }
        return newValue;
    }
    /**
     * transforms a long value into string
     *
     * @param anyLongNumber any long number
     * @return the long number as string
     */
    private static String longToString(long anyLongNumber) {
        String newValue = "";
        try {
            newValue = String.valueOf(anyLongNumber);
        } catch (Exception e) {
            UiUtils.logError(TAG, "Error, e " + e);
        }
        return newValue;
    }
    public static String getSizeInfo(File fileOrFolder) {
        long size = 0;
        // A null file or folder yields an empty string.
        if (fileOrFolder == null) {
            return "";
        }
        // Only direct children are summed; a subdirectory adds its own File.length(), not its
        // contents.
        if (fileOrFolder.isDirectory()) {
            // listFiles returns null when the directory cannot be read, and then the size stays 0.
            File[] files = fileOrFolder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    size += file.length();
                }
            }
        } else {
            size = fileOrFolder.length();
        }
        StringBuilder data = new StringBuilder("");
        // Output always has a bytes line; the KB and MB lines below are added only when their
        // whole-unit count is at least 1.
        data.append("\nSize: ");
        appendLong(data, size);
        data.append(" bytes\n");
        long sizeKB = 0;
        try {
            sizeKB = size / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The KB line appears once size reaches 1024 bytes. For example, 1536 bytes gives sizeKB 1
        // and the exact value 1.5, written as "1.5 KB".
        if (sizeKB > 0) {
            double sizeKBExact = (double) size / 1024;
            try {
                appendDouble(data, sizeKBExact);
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.append(" KB");
            data.append("\n");
            long sizeMB = 0;
            try {
                sizeMB = sizeKB / 1024;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (sizeMB > 0) {
                // The MB value is computed from whole kilobytes, not from bytes. For 3000000
                // bytes, sizeKB is 2929 (the KB line shows 2,929.69), and 2929/1024 rounds to 2.86
                // MB.
                double sizeMBExact = (double) sizeKB / 1024;
                try {
                    appendDouble(data, sizeMBExact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.append(" MB");
                data.append("\n");
            }
        }
        return data.toString();
    }
    /**
     * Checks if the given File is a small file
     *
     * @param file
     * @return true if the given file is considered as a small file.
     */
    public static boolean isSmallFile(File file) {
        boolean isSmallFile = false;
        try {
            // A null file throws here and is caught, so the method returns false. A file that does
            // not exist has length 0, so it counts as small.
            long fileLength = file.length();
            /**100000bytes -->100kb */
            if (fileLength <= 100000) {
                isSmallFile = true;
            }
        } catch (Exception e) {
            UiUtils.logError(TAG, "Error, e " + e);
        }
        return isSmallFile;
    }
}
