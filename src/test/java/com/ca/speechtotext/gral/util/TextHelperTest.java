/*
 * Checks `TextHelper` string helpers: one-based page fractions with grouping separators, removal
 * of the app's timestamp prefix from file names, and extension stripping.
 */
package com.ca.speechtotext.gral.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void pageFractionIsOneBasedWithThousandsSeparators() {
        // Both arguments are zero-based: index 0 of last index 4 gives "1/5", and 999 of 1999
        // gives "1,000/2,000".
        assertEquals("1/5", TextHelper.formatPageFraction(0, 4));
        assertEquals("1,000/2,000", TextHelper.formatPageFraction(999, 1999));
    }

    @Test
    public void cleanFileNameDropsTheAppTimestampPrefixOnlyInsideTheAppFolder() {
        // The prefix is dropped only when the path runs through the app folder; any other folder
        // keeps the full name, and null gives an empty string.
        assertEquals("notes.txt", TextHelper.getCleanFileName(
                new File("/s/VozTextoTextoVoz/saved/20240305_140709_notes.txt")));
        assertEquals("20240305_140709_notes.txt", TextHelper.getCleanFileName(
                new File("/s/other/20240305_140709_notes.txt")));
        assertEquals("", TextHelper.getCleanFileName(null));
        // Only the last extension is cut, and a name with no dot gives an empty string.
        assertEquals("a.b", TextHelper.removeExtension("a.b.txt"));
        assertEquals("", TextHelper.removeExtension("abc"));
    }
}
