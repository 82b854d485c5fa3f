/*
 * Helpers that cut a word out of a string. A word is delimited by a space, a newline or a dot.
 * resolveBounds treats equal start and end positions as a caret and finds the word around it with
 * findWordBounds; otherwise it keeps the given range. extractWordAt joins these with extractWord.
 * capitalize and extractWord catch their own exceptions, so they return the input unchanged or an
 * empty string.
 */
package com.ca.speechtotext.gral.control.text;

import android.support.annotation.NonNull;

import com.ca.speechtotext.gral.util.UiUtils;

class TextHelper {

    private static final String tag = TextHelper.class.getSimpleName();

	/**
	 * "hELLO" becomes "Hello"; an empty string makes substring throw, which is logged, and the
	 * input is returned unchanged.
	 */
	static String capitalize(@NonNull String inputString) {
		try {
			String firstChar = inputString.substring(0,1).toUpperCase();
			inputString = inputString.substring(1).toLowerCase();
			inputString = firstChar + inputString;
		}catch (Exception e) {
			UiUtils.logError(tag, "Error, e " + e);
		}
		return inputString;
	}

	/**
	 * indx must hold at least two entries; indices out of range are caught and give an empty
	 * string.
	 */
	static String extractWord(@NonNull String inputString,
							  @NonNull int[] indx) {

		String wordAtIndex = "";
		try {
			wordAtIndex = inputString.substring(indx[0], indx[1]);
		}catch (Exception e) {
			e.printStackTrace();
		}

		UiUtils.logInfo(tag, "substringWordInText " + indx[0] + " " + indx[1]
			+ " wordAtIndex " + wordAtIndex);

		return wordAtIndex;
	}

	// Start and end of the word around index, delimited by space, newline or dot
	static int[] findWordBounds(@NonNull String inputString, int index) {

        int resultBefore;
        int resultAfter;

        // The start is one past the last delimiter before index, or 0 when there is none. For "hi
        // there.ok" at index 5 the last space is at 2, so the start is 3.
        int maxBefore = Math.max(
            inputString.lastIndexOf(" ",index - 1),
            Math.max(inputString.lastIndexOf("\n", index - 1),
                inputString.lastIndexOf(".", index - 1)));

        resultBefore = maxBefore + 1;

        int minAfterSpace = inputString.indexOf(" ", resultBefore);
        int minAfterLine = inputString.indexOf("\n", resultBefore);
        int minAfterDot = inputString.indexOf(".", resultBefore);
        // The nearest delimiter found after the start; -1 when there is none.
        int minAfter = -1;
        for (int found : new int[] {minAfterSpace, minAfterLine, minAfterDot}) {
            if (found != -1 && (minAfter == -1 || found < minAfter)) {
                minAfter = found;
            }
        }
        UiUtils.logInfo(tag, "maxBefore " + maxBefore + " minAfter " + minAfter);
        resultAfter = minAfter;
        // With no delimiter after the start, the word runs to the end of the string; in the
        // example the dot at 8 ends it, giving {3, 8}, which is "there".
        if (resultAfter == -1) {
            resultAfter = inputString.length();
        }

        UiUtils.logInfo(tag, "resultBefore " + resultBefore
            + " resultAfter " + resultAfter);

        return new int[] {resultBefore, resultAfter};
    }

    /**
     * Equal positions mean no selection, so the whole word around the caret is used; different
     * positions are returned unchanged as start and end.
     */
    @NonNull
	static int[] resolveBounds(@NonNull String inputString, int searchPos, int endPos) {

		if (searchPos == endPos) {
			return findWordBounds(inputString, searchPos);
		}
		else {
			return new int[] {searchPos, endPos};
		}
	}

	static String extractWordAt(@NonNull String inputString, int searchPos, int endPos) {
		return extractWord(inputString, resolveBounds(inputString, searchPos, endPos));
	}

}
