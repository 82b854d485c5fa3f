/*
 * Checks capitalization, and how a word is found from a cursor or from a selection.
 */
package com.ca.speechtotext.gral.control.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void caseKeyCapitalizesAndKeepsAnEmptyText() {
        assertEquals("Hello", TextHelper.capitalize("hELLO"));
        assertEquals("", TextHelper.capitalize(""));
    }

    @Test
    public void emptySelectionTakesTheWordAroundTheCursor() {
        // Cursor 8 falls inside world, which runs from index 6 up to 11.
        assertArrayEquals(new int[] {6, 11}, TextHelper.resolveBounds("hello world again", 8, 8));
        // A newline ends a word just as a space does.
        assertEquals("world", TextHelper.extractWordAt("hello world\nagain", 7, 7));
        // A non-empty selection is taken as given, even when it spans a space.
        assertEquals("llo w", TextHelper.extractWordAt("hello world", 2, 7));
    }
}
