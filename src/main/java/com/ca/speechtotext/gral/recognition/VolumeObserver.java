/*
 * Tracks the music stream volume so it can be muted and later restored. The constructor records
 * the starting volume. Each onChange compares the current volume with lastVolume and stores it on
 * any change. mute sets the stream to 0, restoreVolume puts back lastVolume, and
 * resetToInitialVolume puts back the starting value.
 */
package com.ca.speechtotext.gral.recognition;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.ca.speechtotext.gral.util.UiUtils;

class VolumeObserver extends ContentObserver {

    private final AudioManager audioManager;
    private boolean muted;
    private int lastVolume;
    private final int initialVolume;
    private final String tag = getClass().getSimpleName();
    private final Activity activity;

    public VolumeObserver(Activity activity, Context context, Handler handler) {
        super(handler);
        this.activity = activity;
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        initialVolume = readCurrentVolume();
        lastVolume = initialVolume;
        muted = false;
    }

    public void mute() {
        muted = true;
        // The same flag is passed to every setStreamVolume call in this class.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        UiUtils.logInfo(tag, "volumeHabiaCambiado " + lastVolume);
    }

    public void restoreVolume() {
        muted = false;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        UiUtils.logInfo(tag, "volumeHabiaCambiado" + lastVolume);
    }

    public void resetToInitialVolume() {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public int readCurrentVolume() {

        // Falls back to 0 if reading the stream volume throws.
        int currentVolume = 0;
        try {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentVolume;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        int currentVolume = readCurrentVolume();
        // A positive delta means the volume went down, a negative one means it went up, and zero
        // leaves the state untouched.
        int delta = lastVolume - currentVolume;
        if (delta > 0) {
            lastVolume = currentVolume;
            UiUtils.logInfo(tag, "Decreased " + lastVolume);
            // The observer also sees the drop caused by mute. For example, with a start of 7 and
            // the user lowering to 5, muting stores 0 and then resets lastVolume to 7.
            // restoreVolume then restores 7, not 5.
            if (muted && lastVolume == 0) {
                lastVolume = initialVolume;
            }
        } else if (delta < 0) {
            lastVolume = currentVolume;
            UiUtils.logInfo(tag, "Increased " + lastVolume);
        }
    }
}
