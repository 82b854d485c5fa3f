package com.ca.speechtotext.vttv.tts;

import static com.ca.speechtotext.gral.util.TextHelper.isEmpty;
import static com.ca.speechtotext.gral.util.UiUtils.logError;
import static com.ca.speechtotext.gral.util.UiUtils.logInfo;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the logic for line-by-line or group editing of the text in the current File.
 * and the painting and navigation in the lines of the file
 */
public class LineReader {

    /**
     * Tracks a reading position over lines plus a painted page of up to maxLines lines starting at
     * screenStart.
     */
    private final String tag = getClass().getSimpleName();

    // Lines to Paint on the screen
    private int maxLines = 10;

    // Position of the sync algorithm
    private int position;

    private int lastIndex;

    private int linesPainted;

    private String paintedText;

    private int paintStart;

    private int screenStart;

    private List<String> lines;

    private HighlightSpanner view;

    private ReaderCallbacks callbacks;

    private EditMode editMode;

    private boolean finished;

    private int groupEnd;

    // saveEdit applies edits only while this is true
    private boolean editEnabled;

    LineReader(HighlightSpanner view, int increment, ReaderCallbacks callbacks) {
        this.view = view;
        maxLines = increment;
        this.callbacks = callbacks;
        position = 0;
        lastIndex = 0;
        linesPainted = 0;
        paintedText = "";
        paintStart = 0;
        screenStart = 0;
        groupEnd = 0;
        editMode = EditMode.LINE_EDIT;
    }

    private int lineCount() {
        return (lines != null) ? lines.size() : 0;
    }

    /**
     * Invoked in oder to add actual position
     * without span text in TextView ReaderView
     */
    private void refreshHighlight() {
        logInfo(tag, "setSpanActualizeUiPLUS mPosition: " + position);
        if (hasLines()) {
            boolean isValid = isValidPosition(position, lines);
            if (isValid) {
                String line = getLine(position);
                if (view != null) {
                    view.appendText(line);
                }
            }
        }
    }

    private boolean isPositionValid() {
        return position >= 0 && position < lineCount();
    }

    private void loadLineForEdit() {
        logInfo(tag, "getLineAndPaintUi mPosition");
        screenStart = position;
        if (view != null) {
            view.reset();
        }
        if (screenStart >= 0 && screenStart < lineCount()) {
            String line = getLine(screenStart);
            callbacks.showText(line);
            logInfo(tag, "getLineAndPaintUi mPosition " + position);
            callbacks.showRange(screenStart, lastIndex);
        } else {
            screenStart = 0;
            callbacks.showResMessage(R.string.error_position_out_of_range);
        }
    }

    private void removeExtraLines() {
        logInfo(tag, "removeAllLinesLessOne");
        if (linesPainted > 1) {
            logInfo(tag, "mListLinesSize before" + lineCount());
            int totalDeleted = 0;
            // Removes from the group end down to screenStart+1, backwards so earlier indexes stay
            // valid; the first group line is kept to be replaced by the edit.
            for (int i = groupEnd; i > screenStart; i--) {
                if (lines != null) lines.remove(i);
            }
            logInfo(tag, "mListLinesSize after " + lineCount());
            logInfo(tag, "totalRemoved " + totalDeleted);
        }
        ensureList();
    }

    private void ensureList() {
        if (lines == null) {
            lines = new ArrayList<>();
        }
    }

    /**
     * Sum of lengths of lines before pos, the character offset of line pos in the joined text;
     * e.g. lines of length 3,5,2 and pos 2 give 8. Out-of-range pos gives 0.
     */
    private int charsBefore(List<String> list, long pos) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        if (pos == 0) {
            return 0;
        }
        int totalBefore = 0;
        long size = list.size();
        if (pos >= 0 && pos < size) {
            for (int i = 0; i <= pos - 1; i++) {
                totalBefore += list.get(i).length();
            }
        }
        return totalBefore;
    }

    private String getTextToEdit(EditMode mode) {
        String lineToEdit = "";

        switch (mode) {
            case LINE_EDIT:
                lineToEdit = getLine(position);
                break;
            case GROUP_EDIT:
                lineToEdit = paintedText;
                break;
        }
        logInfo(tag, "getTextToEditFactory, lineToEdit " + lineToEdit);
        return lineToEdit;
    }

    /**
     * Splits the text into sentences, puts them in place of the line
     * at the given position and updates the progress and the range.
     */
    private void applyPartials(int idEditPos, String text) {
        // The first sentence replaces the edited line and the rest are inserted right after it;
        // e.g. "A. B. C." at 4 fills 4, 5, 6.
        List<String> partials = TextHelper.splitSentences(text);
        if (partials != null && partials.size() > 0) {
            logInfo(tag, "partialsSize " + partials.size());
            String first = partials.get(0);
            // An empty first sentence or no sentences at all deletes the line instead.
            if (isEmpty(first)) {
                logInfo(tag, "partialsZero is empty, remove pos..");
                removeLine(idEditPos);
            } else {
                if (lines != null) {
                    lines.set(idEditPos, partials.get(0));
                }
                if (partials.size() > 1) {
                    for (int i = 1; i < partials.size(); i++) {
                        if (lines != null) {
                            lines.add(idEditPos + i, partials.get(i));
                        }
                    }
                }
            }
        } else {
            logInfo(tag, "partials is null or empty, remove pos...");
            removeLine(idEditPos);
        }
        callbacks.setLinesMax(lineCount() - 1);
        callbacks.showRange(idEditPos, lineCount() - 1);
    }

    /**
     * Tests if the position is valid for the list
     *
     * @param pos the position
     * @return boolean
     */
    private boolean isValidPosition(long pos, List<String> listTemp) {
        if (listTemp == null || listTemp.isEmpty()) {
            logError(tag, "Opps! List LinesLogic is empty");
            return false;
        }
        // Same as pos >= size; pos is long so callers may pass int positions unchanged.
        if (pos < 0 || pos > listTemp.size() - 1) {
            logError(tag, "Opps! pos less than zero OR bigger than size");
            return false;
        }
        return true;
    }

    /**
     * Get the string to position
     *
     * @param position of
     * @return string stored in List of lines in
     */
    private String getLine(int position) {
        if (hasLines()) {
            try {
                return this.lines.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Delete line in position and move the positions back
     *
     * @param pos of
     */
    private void removeLine(int pos) {
        try {
            if (this.lines != null) {
                this.lines.remove(pos);
            }
        } catch (Exception e) {
            logError(tag, "Error, e " + e);
        }

        ensureList();

        // Position and screenStart step back with the removed line, clamped at 0.
        position--;
        if (position < 0) {
            position = 0;
        }
        screenStart--;
        if (screenStart < 0) {
            screenStart = 0;
        }
    }

    /**
     * Reset the paintStart position to visible screen start
     */
    void syncToScreen() {
        // set algorithm list mPosition to mPosInitOnScreen from edit mode
        position = screenStart;
        if (position < 0) {
            position = 0;
        }
        // With an empty list this sets position to -1.
        if (position >= lineCount()) {
            position = lineCount() - 1;
        }
        paintStart = position;
        view.reset();
        finished = false;
    }

    /**
     * Unbind the callbacks and TextView
     */
    void detach() {
        view = null;
        callbacks = null;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Moves to the next position based on the completed utteranceId.
     */
    void onUtteranceDone(String utteranceId) {
        logInfo(tag, "increasePosition, utteranceId " + utteranceId);
        try {
            // Utterance ids are the line index passed to speakAt, so the next line is the id plus
            // one; a non-numeric id restarts at 0 and marks the engine paused.
            position = Integer.parseInt(utteranceId) + 1;
        } catch (NumberFormatException e) {
            position = 0;
            if (callbacks != null) {
                callbacks.setEnginePaused(true);
            }
            logError(tag, "ERROR keepPlaying, e " + e);
        }
        // Reaching the end wraps to line 0 and marks finished; the first assignment is overwritten
        // at once.
        if (position >= lineCount()) {
            position = lineCount() - 1;
            position = 0;
            // clear the last span when the last word is speaking
            if (view != null) {
                view.reset();
            }
            logInfo(tag, "list is end, mPosition: " + position);
            // Dismiss the Last Span
            if (view != null) {
                view.clearHighlight();
            }
            if (callbacks != null) {
                callbacks.onTextEnd();
            }
            finished = true;
        } else {
            if (callbacks != null) {
                callbacks.onLineDone();
            }
        }
    }

    /**
     * The current line could not be spoken: its highlight is removed and the position kept, so
     * speaking again starts at the same line.
     */
    void onSpeakError() {
        if (view != null) {
            view.clearHighlight();
        }
    }

    /**
     * Sets the lines and the last index
     *
     * @param lines of list
     */
    public void setLines(List<String> lines) {
        logInfo(tag, "initListLinesAndMaxInBarLines");
        // A null or empty list is ignored and the previous lines and lastIndex stay.
        if (lines != null && lines.size() > 0) {
            this.lines = lines;
            int size = lineCount();
            logInfo(tag, "initListLinesAndMaxInBarLines, size: " + size);
            lastIndex = size - 1;
            if (callbacks != null) {
                callbacks.setLinesMax(lastIndex);
            }
        }
    }

    /**
     * Initialize list of lines for edit (user edit in TextBox)
     */
    void startEdit(boolean editOneLine) {
        logInfo(tag, "***********onClickEditOneLine " + editOneLine);
        logInfo(tag, "position " + position
                + " size " + lineCount()
                + " posInitOnScreen " + screenStart
                + " posStartPintar " + paintStart);
        if (lines == null || lineCount() == 0) {
            return;
        }

        boolean ok = isPositionValid();
        if (!ok) {
            callbacks.showResMessage(R.string.error_position_out_of_range);
            return;
        }
        if (editOneLine) {
            editMode = EditMode.LINE_EDIT;
        } else {
            editMode = EditMode.GROUP_EDIT;
        }
        logInfo(tag, "mModeEdit: " + editMode);
        String lineToEdit = getTextToEdit(editMode);
        if (isEmpty(lineToEdit)) {
            callbacks.showResMessage(R.string.text_box_is_empty);
            return;
        }
        // calculate the screen range after edit
        switch (editMode) {
            case LINE_EDIT:
                screenStart = position;
                if (callbacks != null) {
                    callbacks.showRange(position, lastIndex);
                }
                if (callbacks != null) {
                    callbacks.showText(lineToEdit);
                }
                break;
            case GROUP_EDIT:
                paintStart = screenStart;
                paintFewLines();
                break;
        }
    }

    void resetPaintStart() {
        paintStart = 0;
    }

    /**
     * Sets the number of lines painted per page
     */
    void setIncrement(int increment) {
        maxLines = increment;
    }

    /**
     * Allows or refuses the edits that saveEdit applies.
     */
    void setEditEnabled(boolean enabled) {
        editEnabled = enabled;
    }

    /**
     * Ends the edit: the mode goes back to line edit, as at construction.
     */
    void endEdit() {
        editMode = EditMode.LINE_EDIT;
    }

    /**
     * Applies the edited text at the screen start position.
     * Nothing is applied until setEditEnabled(true).
     */
    void saveEdit(String editLines) {
        if (!editEnabled) {
            return;
        }
        // set algorithm list mPosition to mPosInitOnScreen from edit mode
        position = screenStart;
        if (position < 0) {
            position = 0;
        }
        if (position >= lineCount()) {
            position = lineCount() - 1;
        }
        switch (editMode) {
            case GROUP_EDIT:
                // Group edit needs a painted page; groupEnd covers the painted lines, e.g.
                // screenStart 5 and 4 painted gives 8, clamped to the last index.
                if (linesPainted <= 0) {
                    linesPainted = 0;
                    // nothing painted, nothing to apply
                    return;
                } else {
                    groupEnd = screenStart + (linesPainted - 1);
                    if (groupEnd >= lineCount()) {
                        groupEnd = lineCount() - 1;
                    }
                    removeExtraLines();
                }
                // falls through to apply the edit
            case LINE_EDIT:
            default:
                applyPartials(position, editLines);
                break;
        }
        paintStart = position;
        if (view != null) {
            view.reset();
        }
        finished = false;
        if (callbacks != null) {
            callbacks.showLines(lines);
        }
        logInfo(tag, "ENDSAVEmPosition" + position + "mPosInitOnScreen" + screenStart);
    }

    int getPosition() {
        return position;
    }


    public List<String> getLines() {
        return lines;
    }

    /**
     * Restores the reader view and highlight from the screen start.
     */
    void restoreView() {
        position = screenStart;
        paintFromPosition();
        highlightCurrentSpan();
    }

    public EditMode getEditMode() {
        return editMode;
    }

    boolean isStopped() {
        return finished;
    }

    void clearStopped() {
        finished = false;
    }

    /**
     * Moves to the previous position in the text.
     * Shows a message when the first position is reached.
     */
    void previousPosition() {
        logInfo(tag, "restarOnePositionWithToast");
        position--;
        if (position < 0) {
            position = 0;
        }
        if (position == 0) {
            // moved to the first line
            if (callbacks != null) {
                callbacks.showResMessage(R.string.first_position);
            }
        }
    }

    /**
     * Moves to the next position in the text.
     * Shows a message when the last position is reached.
     */
    void nextPosition() {
        position++;
        if (hasLines() && position >= lineCount()) {
            position = lineCount() - 1;
            if (callbacks != null) {
                callbacks.showResMessage(R.string.last_position);
            }
        }
    }

    /**
     * Moves the position in the text by
     * the `maxLines` number of lines backwards.
     * Shows a message when the first position is reached.
     */
    void previousPage() {
        position = position - maxLines;
        if (position < 0) {
            position = 0;
        }
        rewindHighlight();
        clearStopped();
        if (position == 0) {
            // moved to the first line
            if (callbacks != null) {
                callbacks.showResMessage(R.string.first_position);
            }
            if (view != null) {
                view.highlightLine(0);
            }
        }
    }

    /**
     * Moves the position in the text by
     * the `maxLines` number of lines forward.
     * Shows a message when the last position is reached.
     */
    void nextPage() {
        position = position + maxLines;
        if (hasLines() && position >= lineCount()) {
            position = lineCount() - 1;
            if (callbacks != null) {
                callbacks.showResMessage(R.string.last_position);
            }
        }
        rewindHighlight();
        clearStopped();
    }

    /**
     * @return true when there are lines
     */
    public boolean hasLines() {
        return lines != null && lineCount() > 0;
    }

    /**
     * Resets the shown range and clears the highlight.
     */
    void reset() {
        if (callbacks != null) {
            callbacks.showRange(0, 0);
        }
        if (view != null) {
            view.clearHighlight();
        }
    }

    /**
     * Drops the lines and goes back to the start, as after construction; hasLines() is false
     * until setLines is called again.
     */
    void clear() {
        lines = null;
        position = 0;
        lastIndex = 0;
        linesPainted = 0;
        paintedText = "";
        paintStart = 0;
        screenStart = 0;
        groupEnd = 0;
        finished = false;
        if (view != null) {
            view.reset();
            view.clearHighlight();
        }
    }

    /**
     * Stops the reading progress if active.
     */
    void stop() {
        logInfo(tag, "stop");
        if (hasLines()) {
            finished = true;
            position = 0;
            paintStart = 0;
            // remove the highlight
            if (view != null) {
                view.reset();
            }
            if (view != null) {
                view.clearHighlight();
            }
            if (callbacks != null) {
                callbacks.showRange(0, lastIndex);
            }
        }
    }

    /**
     * Moves the highlight offset back by the length of the current line
     */
    void rewindHighlight() {
        if (hasLines() && (isPositionValid())) {
            int lineLength = 0;
            try {
                lineLength = this.lines.get(position).length();
            } catch (IndexOutOfBoundsException e) {
                logError(tag, "Error, e " + e);
                lineLength = 0;
            }
            if (view != null) {
                view.rewindOffset(lineLength);
            }
        }
    }

    /**
     * Highlights the line at mPosition at its offset in the reader view
     */
    void highlightAtOffset() {
        logInfo(tag, "setSpanNormal mPosition: " + position);
        if (hasLines() && isValidPosition(position, lines)) {
            String line = getLine(position);
            int totalBefore = charsBefore(lines, position);
            if (view != null) {
                view.setTextAt(line, totalBefore);
            }
        }
    }

    /**
     * Shows the current position range
     */
    public void showPosition() {
        if (callbacks != null) {
            callbacks.showRange(position, lastIndex);
        }
    }

    /**
     * Updates the UI to mPosition and speaks its line
     */
    void refreshCurrentLine() {
        logInfo(tag, "setSpanNormalActualizeUiLinesSpeak");
        if (hasLines()) {
            highlightAtOffset();
            showPosition();
            if (callbacks != null) {
                callbacks.speakAt(getLine(position), position);
            }
        }
    }

    /**
     * Pauses the reading at mPosition: its line is shown as refreshCurrentLine shows it, but not
     * spoken; keepPlaying continues from here.
     */
    void pause() {
        highlightAtOffset();
        showPosition();
    }

    public void speakLine() {
        logInfo(tag, "speakLine " + position);
        if (hasLines() && callbacks != null) {
            callbacks.speakAt(getLine(position), position);
        }
    }

    /**
     * Paints lines starting at mPosition
     */
    void paintFromPosition() {
        logInfo(tag, "pintarUnasPocasLineasEn_mPosition " + position);
        paintStart = position;
        view.reset();
        paintFewLines();
    }

    /**
     * Paints the next maxLines lines from paintStart
     */
    void paintFewLines() {
        logInfo(tag, "pintarUnasPocasLineas START--------");
        if (!hasLines()) {
            return;
        }
        StringBuilder listLines = new StringBuilder("");
        // Calculate position END, paso "mMaxInBarLines" for page
        int posEndPintar = paintStart + maxLines;
        if (posEndPintar >= lineCount()) {
            posEndPintar = lineCount();
        }
        logInfo(tag, "mPosStartPintar: " + paintStart
                + " posEndPintar: " + posEndPintar
                + " size: " + lineCount()
                + " increase: " + maxLines);
        logInfo(tag, "RESTA posEndPintar - mPosStartPintar= " + (posEndPintar - paintStart));
        if (paintStart >= 0) {
            // Guardar lineas recorridas para saber que estan pintadas
            linesPainted = 0;
            // add next lines to the buffer
            for (int i = paintStart; i < posEndPintar; i++) {
                try {
                    listLines.append(this.lines.get(i));
                    linesPainted++;
                } catch (Exception e) {
                    logError(tag, "Error, e " + e);
                }
            }
            logInfo(tag, "mNumLineasPintadas " + linesPainted);
            paintedText = listLines.toString();
            if (isEmpty(paintedText)) {
                if (callbacks != null) {
                    callbacks.showResMessage(R.string.file_is_empty);
                }
            } else {
                if (callbacks != null) {
                    callbacks.showText(paintedText);
                }
                if (callbacks != null) {
                    callbacks.showPaintRange(position, lastIndex, paintStart, posEndPintar);
                }
                if (view != null) {
                    view.reset();
                }
                // After a successful paint screenStart marks the page shown and paintStart moves
                // to the next page; an empty page leaves both unchanged.
                screenStart = paintStart;
                paintStart = posEndPintar;
                logInfo(tag, "pintarUnasPocasLineas...END" + paintStart + ", " + posEndPintar);
            }
        }
    }

    void highlightAndSpeak() {
        if (hasLines()) {
            refreshHighlight();
            if (callbacks != null) {
                callbacks.speakAt(getLine(position), position);
            }
        }
    }

    /**
     * Highlights the current line.
     */
    void highlightCurrentSpan() {
        logInfo(tag, "setSpanPlus mPosition: " + position);
        // check the list is not empty and position is in range
        if (hasLines()) {
            boolean isValid = isValidPosition(position, lines);
            if (isValid) {
                // I get the line to mPosition
                String currentLine = getLine(position);
                if (view != null) {
                    view.appendText(currentLine);
                }
            }
        }
    }

    /**
     * Continues the reading process after pause.
     */
    public void keepPlaying() {
        // Once the position passes the painted page the next page is painted before highlighting
        // and speaking.
        if (position >= paintStart) {
            logInfo(tag, "keepPlaying pintar y speak " + position + " " + paintStart);

            // paint lines
            paintFewLines();
            // set span to mPosition
            highlightCurrentSpan();
            // speak line to mPosition
            speakLine();
        } else {
            logInfo(tag, "keepPlaying speak");

            // set span to mPosition
            highlightCurrentSpan();
            if (callbacks != null) {
                callbacks.showFileSpan(position, lastIndex);
            }

            // speak line to mPosition
            speakLine();
        }
    }

    void refreshForMode() {
        switch (editMode) {
            case LINE_EDIT:
                loadLineForEdit();
                break;
            case GROUP_EDIT:
                paintFromPosition();
                break;
        }
    }

    public enum EditMode {

        LINE_EDIT,

        GROUP_EDIT
    }

    /**
     * Implemented by the presenter; all index arguments are line indexes in lines.
     */
    interface ReaderCallbacks {

        void showText(String text);

        void setEnginePaused(boolean paused);

        void showFileSpan(int position, int lastIndex);

        void showLines(List<String> lines);

        void showPaintRange(int position, int lastIndex, int paintStart, int posEndPintar);

        void showRange(int screenStart, int lastIndex);

        /**
         * posAndUid is used as the utterance id that onUtteranceDone parses back.
         */
        void speakAt(String lineSpeak, int posAndUid);

        void onTextEnd();

        void setLinesMax(int max);

        void onLineDone();

        void showResMessage(int resId);
    }
}
