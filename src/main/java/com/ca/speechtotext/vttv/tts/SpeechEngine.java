/*
 * Wraps one TextToSpeech instance: the constructor starts its asynchronous initialisation, and
 * onInit marks it ready, applies the stored settings and tells the listener. applySettings,
 * getLanguageName and isLanguageSameAsDevice act only once ready is set, while release shuts the
 * engine down and drops the listener and both contexts.
 */
package com.ca.speechtotext.vttv.tts;

import static com.ca.speechtotext.gral.util.UiUtils.logInfo;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SpeechEngine implements TextToSpeech.OnInitListener {

    private final String tag = getClass().getSimpleName();

    private Activity activity;
    private Context context;

    private TextToSpeech tts = null;
    /**
     * False until onInit reports success, and false again after a failed init or after release.
     */
    private boolean ready;

    private SpeechListener listener;

    public SpeechEngine(Activity activity, Context context, SpeechListener listener) {
        this.activity = activity;
        this.context = context;
        this.listener = listener;

        this.ready = false;
        if (this.tts != null) {
            this.tts = null;
        }
        // Passing this registers onInit as the callback the engine calls once its initialisation
        // finishes.
        this.tts = new TextToSpeech(this.context, this);
    }

    /**
     * After release the context is null, so later applySettings() calls rely on ready being false to skip
     * settings.
     */
    public void release() {
        TtsUtils.shutdownTts(this.tts);
        this.ready = false;
        this.listener = null;
        this.context = null;
        this.activity = null;
    }

    public void applySettings() {
        if (this.ready && this.tts != null) {
            TtsUtils.applyTtsSettings(this.context, this.tts);
        }
    }

    public boolean isAvailable() {
        return TtsUtils.isTtsLanguageAvailable(tts);
    }

    public String getLanguageName() {
        if (this.tts != null && this.ready) {
            return TtsUtils.getTtsLanguageName(tts);
        }
        return null;
    }

    public String getDefaultEngine() {
        return TtsUtils.getDefaultEngine(tts);
    }

    public String getEngineList() {
        return TtsUtils.listEngines(tts);
    }

    public String getInstalledLanguages() {
        return TtsUtils.listInstalledLanguages(tts);
    }

    public boolean isLanguageSameAsDevice() {
        return this.tts != null && this.ready && TtsUtils.isDeviceLanguageSameAsTts(tts);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            logInfo(this.tag, "onInit ok");
            this.ready = true;
            if (this.tts != null) {
                // Settings are applied here because applySettings calls made before this point are
                // skipped while ready is false.
                TtsUtils.applyTtsSettings(this.context, this.tts);
            }
            if (listener != null) {
                listener.onReady();
            }
        } else {
            logInfo(this.tag, "onInit ko");
            this.ready = false;
            // On failure the error is shown through the activity and onReady is never called for
            // this engine.
            TtsUtils.showNotAvailableError(this.activity);
        }
    }


    public interface SpeechListener {

        void onReady();
    }

}
