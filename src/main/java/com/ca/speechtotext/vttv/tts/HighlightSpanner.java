/*
 * Highlights spoken text in a text view through the PlaybackView listener, one range at a time. It
 * reuses a single ForegroundColorSpan whose colour depends on the theme. A running cursorOffset
 * marks where the next line starts: appendText removes the old span, highlights the next length
 * characters and advances the offset. rewindOffset, reset, setTextAt and appendWithOffset move the
 * offset instead. When the focus-after-span preference is on, each highlight that does not start
 * at 0 also moves the selection to its end.
 */
package com.ca.speechtotext.vttv.tts;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.settings.AppPreferences;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

class HighlightSpanner {

    private final BaseTtsPresenter.PlaybackView listener;
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Stays yellow unless the constructor finds a non-dark theme. This same object is later passed
     * to removeHighlight, so every call must use this one instance.
     */
    private ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.YELLOW);
    private int cursorOffset = 0;
    private boolean highlightEnabled;

    public HighlightSpanner(Resources res, AppPreferences pre, BaseTtsPresenter.PlaybackView l) {
        listener = l;

        if (res != null && pre != null) {
            String theme = pre.getTheme();
            String themeDark = res.getString(R.string.THEME_DARK);
            if (theme.equals(themeDark)) {
                highlightSpan = new ForegroundColorSpan(Color.YELLOW);

            } else {
                highlightSpan = new ForegroundColorSpan(Color.BLUE);

            }
        }
        cursorOffset = 0;
        if (pre != null) {
            // Without preferences this stays false, so highlights never move the selection or
            // focus.
            highlightEnabled = pre.isFocusAfterSpan();
        }
    }

    private void applyHighlight(int start, int end) {
        try {
            if (listener != null) {
                listener.highlightRange(highlightSpan, start, end);
            }
        } catch (Exception e) {
            UiUtils.logError(logTag, "Error, e " + e);
        }

        try {
            // A range starting at offset 0 is still highlighted but does not move the selection.
            if (start != 0) {

                if (highlightEnabled) {
                    if (listener != null) {
                        listener.showSelection(end);
                        listener.requestTextFocus();
                    }
                }
            }
        } catch (Exception e) {
            UiUtils.logError(logTag, "Error, e " + e);
        }
    }


    private void appendSpan(String text) {
        if (!TextHelper.isEmpty(text)) {
            int length = text.length();
            if (length > 0) {
                int start = cursorOffset;
                int end = cursorOffset + length;

                // If cursorOffset is negative or cursorOffset plus length overflows to a negative
                // value, nothing is highlighted and the offset is not advanced.
                if (start >= 0 && end >= 0) {
                    if (cursorOffset >= 0 && end >= 0) {
                        // For example, offset 10 and the text "hello" highlight 10 to 15 and leave
                        // the offset at 15.
                        applyHighlight(start, end);
                        cursorOffset += length;
                    }
                }
            }
        }
    }

    void reset() {
        cursorOffset = 0;
    }

    /*

            line n - 1

            line n

            line n + 1
            this function sends you to end of line n - 1
     */
    void rewindOffset(int lengthLine) {
        // The offset is clamped at 0, so offset 5 rewound by 12 gives 0 rather than -7.
        cursorOffset = cursorOffset - lengthLine;
        if (cursorOffset < 0) {
            cursorOffset = 0;
        }
    }

    void appendText(String line) {
        if (listener != null) {
            listener.removeHighlight(highlightSpan);
        }
        appendSpan(line);
    }

    void setTextAt(String line, int position) {

        clearHighlight();

        appendWithOffset(line, position);

        // Restores the offset that appendWithOffset advanced, so setTextAt("abc", 20) highlights
        // 20 to 23 and leaves the offset at 20.
        cursorOffset = position;
    }

    void clearHighlight() {
        if (listener != null) {
            listener.removeHighlight(highlightSpan);
        }
    }

    /**
     * Moves the selection and focus to index without adding a highlight.
     */
    public void highlightLine(int index) {
        if (listener != null) {
            listener.showSelection(index);
            listener.requestTextFocus();
        }
    }

    public void appendWithOffset(String line, int offset) {
        this.cursorOffset = offset;
        appendSpan(line);
    }

}
