/*
 * Splits a text into sentences in the background and hands the list to the listener on the main
 * thread, unless the activity is gone or there is no listener. A cancelled split delivers nothing,
 * as onCancelled is not overridden.
 */
package com.ca.speechtotext.vttv.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.PatternSyntaxException;

class SplitTextTask extends AsyncTask {

    public interface SplitTextListener {
        void onTextSplit(List<String> linesList);
    }

    private final SplitTextListener listener;
    private final Activity activity;
	private final String tag = getClass().getSimpleName();

    public SplitTextTask(Activity activity, SplitTextListener splitTextListener) {
        this.activity = activity;
        this.listener = splitTextListener;
    }

    /**
     * Empty or null text gives null, not an empty list.
     */
    private List<String> splitIntoSentences(String text) {
		List<String> linesToRead = null;
		if (TextHelper.isEmpty(text)) {
			return linesToRead;
		}

		linesToRead = new ArrayList<>();

        String[] parts = new String[0];
        try {
            // The lookbehind splits at the zero-width point after each '.', '!' or '?'. The mark
            // stays with its sentence, and the following space starts the next one: "Hi. Ok? Yes"
            // gives "Hi.", " Ok?" and " Yes".
            parts =  text.split("(?<=[.!?])");
        } catch (PatternSyntaxException e) {// es posible que dé error la función split
            UiUtils.logError(tag, "Error, split , getLinesFromText  e " + e);
        }
        // If split throws, parts stays empty and the whole text becomes the single entry.
        if (parts != null && parts.length > 0) {
            Collections.addAll(linesToRead, parts);
        } else {
            UiUtils.logInfo(tag, "parts is null or empty, solo una String");
            linesToRead.add(text);
        }

		return linesToRead;
	}

    protected List<String> splitInBackground(String... texts) {
        // Only the first text is split.
        return splitIntoSentences(texts[0]);
    }

    protected void deliverSentences(List<String> texts) {
        super.onPostExecute(texts);
        if (UiUtils.isActivityGone(activity) || listener == null) {
            return;
        }
        listener.onTextSplit(texts);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return splitInBackground(Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverSentences((List) o);
    }

}
