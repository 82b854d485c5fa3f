package com.ca.speechtotext.gral.recognition;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;

/**
 * Result receiver of the ordered RecognizerIntent.ACTION_GET_LANGUAGE_DETAILS broadcast. It reads
 * the recognizer's preferred language from the result extras and hands it to the listener; no
 * answer gives "".
 */
public class LanguageDetailsReceiver extends BroadcastReceiver {

    public interface LanguageDetailsListener {
        void openMainScreen(String language);
    }

    private final LanguageDetailsListener listener;

    public LanguageDetailsReceiver(LanguageDetailsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With true, an empty Bundle is made when no receiver set result extras, so results is
        // never null.
        Bundle results = getResultExtras(true);
        String language = results.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
        // A missing preference gives an empty string, so the listener never gets null.
        listener.openMainScreen(language != null ? language : "");
    }
}
