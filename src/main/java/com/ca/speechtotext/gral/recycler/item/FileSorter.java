/*
 * Orders file-backed MenuItem2 lists for a FileListAdapter according to the stored sort-type
 * preference. Each private sort works in place on the list passed to it and returns that same
 * list, so the calls chain. The public methods run one key sort (newest-modified first, or by
 * name) and then a directory-first pass. Because Collections.sort is stable, that last pass keeps
 * the key order within the directory group and within the file group. The result is pushed into
 * the adapter, and a toast naming the applied order can be shown if asked for.
 */
package com.ca.speechtotext.gral.recycler.item;

import android.app.Activity;
import android.content.res.Resources;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.list.FileListAdapter;
import com.ca.speechtotext.gral.settings.AppPreferences2;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileSorter {
    private final String tag = getClass().getSimpleName();
    private final Activity activity;
    private final Resources resources;

    public FileSorter(Activity activity, Resources resources) {
        this.activity = activity;
        this.resources = resources;
    }

    /**
     * Sorts ascending by File.lastModified and then reverses, which puts the newest first.
     * Example: files with times 50, 100 and 200 come out as 200, 100, 50. Equal times end up in
     * the opposite of their sorted order. Every item must have a file set.
     */
    private List<MenuItem2> sortByLastModified(List<MenuItem2> items) {
        // sort items
        Collections.sort(items, new Comparator<MenuItem2>() {
            @Override
            public int compare(MenuItem2 firstItem, MenuItem2 secondItem) {
                int comparisonResult;
                File file = firstItem.getFile();
                long firstModified = file.lastModified();
                file = secondItem.getFile();
                long secondModified = file.lastModified();
                Long result = firstModified;
                comparisonResult = result.compareTo(secondModified);
                return comparisonResult;
            }
        });
        // reverse order
        Collections.reverse(items);
        return items;
    }

    /**
     * Callers pass false for silent re-sorts, such as refreshing a list without user action.
     */
    private void showOptionalToast(boolean showToast, String message) {
        if (showToast) {
            UiUtils.showToast(activity, message);
        }
    }

    /**
     * Compares case-insensitively on each file name after it passes through
     * TextHelper.removeFirst16Chars, so only what that helper returns decides the order.
     */
    private List<MenuItem2> sortByDisplayName(List<MenuItem2> items) {
        // sort items
        Collections.sort(items, new Comparator<MenuItem2>() {
            @Override
            public int compare(MenuItem2 firstItem, MenuItem2 secondItem) {
                int comparisonResult;
                String firstName = firstItem.getFile().getName();
                String cleanedFirstName = TextHelper.removeFirst16Chars(firstName);
                String secondName = secondItem.getFile().getName();
                String cleanedSecondName = TextHelper.removeFirst16Chars(secondName);
                comparisonResult = cleanedFirstName.compareToIgnoreCase(cleanedSecondName);
                return comparisonResult;
            }
        });
        return items;
    }

    /**
     * Plain case-insensitive comparison of the whole file name, with no prefix handling. Ascending
     * order is kept.
     */
    private List<MenuItem2> sortByFileName(List<MenuItem2> items) {
        // sort items
        Collections.sort(items, new Comparator<MenuItem2>() {
            public int compare(MenuItem2 firstItem, MenuItem2 secondItem) {
                int comparisonResult;
                String lhs = firstItem.getFile().getName();
                String rhs = secondItem.getFile().getName();
                comparisonResult = lhs.compareToIgnoreCase(rhs);
                return comparisonResult;
            }
        });
        // don't reverse order
        return items;
    }

    /**
     * Returns 0 for two directories or two non-directories. Paired with the stable sort, this only
     * splits the list into directories and then files without disturbing the earlier order.
     * Example: after the last-modified sort gives c.txt, a.txt, dirB, this pass gives dirB, c.txt,
     * a.txt.
     */
    private List<MenuItem2> sortDirsFirst(List<MenuItem2> items) {
        // sort items
        Collections.sort(items, new Comparator<MenuItem2>() {
            @Override
            public int compare(MenuItem2 firstItem, MenuItem2 secondItem) {
                int comparisonResult;
                File file = firstItem.getFile();
                boolean firstIsDir = file.isDirectory();
                file = secondItem.getFile();
                boolean secondIsDir = file.isDirectory();
                if (firstIsDir == secondIsDir) {
                    comparisonResult = 0;
                } else if (firstIsDir) {
                    comparisonResult = -1;
                } else {
                    comparisonResult = 1;
                }
                return comparisonResult;
            }
        });
        // don't reverse order
        return items;
    }

    /**
     * Reads the preference on every call and compares it with two resource strings. A match on
     * sort_value_alphabetic_type selects the newest-first sort and a match on
     * sort_value_last_modified_type selects the display-name sort. Any other value logs an error
     * and falls back to the display-name sort. Each branch's toast names the order it actually
     * applied.
     */
    public void sortByPreference(FileListAdapter fileListAdapter, List<MenuItem2> myItems, boolean showToast) {
        String sortType = AppPreferences2.getSortType(activity.getApplicationContext());
        if (sortType.equals(resources.getString(R.string.sort_value_alphabetic_type))) {
            fileListAdapter.setItems(sortDirsFirst(sortByLastModified(myItems)));
            showOptionalToast(showToast, resources.getString(R.string.by_last_modified));
        } else if (sortType.equals(resources.getString(R.string.sort_value_last_modified_type))) {
            fileListAdapter.setItems(sortDirsFirst(sortByDisplayName(myItems)));
            showOptionalToast(showToast, resources.getString(R.string.by_alphabet));
        } else {
            UiUtils.logError(tag, "bad, very bad,  Error else");
            fileListAdapter.setItems(sortDirsFirst(sortByDisplayName(myItems)));
            showOptionalToast(showToast, resources.getString(R.string.by_alphabet));
        }
    }

    /**
     * Same branching as sortByPreference, except the name branches use the full file name through
     * sortByFileName instead of the helper-trimmed display name.
     */
    public void sortByPreferenceName(FileListAdapter fileListAdapter, List<MenuItem2> myItems, boolean showToast) {
        String sortType = AppPreferences2.getSortType(activity.getApplicationContext());
        if (sortType.equals(resources.getString(R.string.sort_value_alphabetic_type))) {
            fileListAdapter.setItems(sortDirsFirst(sortByLastModified(myItems)));
            showOptionalToast(showToast, resources.getString(R.string.by_last_modified));
        } else if (sortType.equals(resources.getString(R.string.sort_value_last_modified_type))) {
            fileListAdapter.setItems(sortDirsFirst(sortByFileName(myItems)));
            showOptionalToast(showToast, resources.getString(R.string.by_alphabet));
        } else {
            UiUtils.logError(tag, "bad, very bad,  Error else");
            fileListAdapter.setItems(sortDirsFirst(sortByFileName(myItems)));
            showOptionalToast(showToast, resources.getString(R.string.by_alphabet));
        }
    }
}
