package com.ca.speechtotext.gral.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * This class will help us to  manage the audioFocus (among all apps)
 */

public class AudioFocusHelper {
    private AudioManager audioManager;

    /**
     * Both gain cases are no-ops. Permanent and transient loss are reported the same way through
     * onFocusLost(). Any other focus code falls through the switch unhandled.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener=new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // listener may be null here, because releaseFocus() clears it.
                    if (listener!=null){
                        listener.onFocusLost();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (listener!=null){
                        listener.onFocusLost();
                    }
                    break;
            }
        }};

    private AudioFocusListener listener;


    /**
     * listener for AudioFocus
     */
    public interface AudioFocusListener {
        /**
         * called when the audioFocus is lost (audioFocus taken by other app)
         */
        void onFocusLost();
    }

    /**
     * constructor
     *
     * @param context  we will use to create audioManager
     * @param listener the listener for the events
     */
    public AudioFocusHelper(Context context,
                            AudioFocusListener listener) {

        // getSystemService may yield null; requestFocus() and releaseFocus() both check for that.
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    /**
     * requests the focus   (here is when we obtain the audioFocus)
     */
    public void requestFocus() {
        if (audioManager != null) {
            // The result of the request is not checked. Focus is requested on the music stream for
            // an indefinite gain.
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
          }
    }

    /**
     * releases the focus
     */
    public void releaseFocus() {
        if (audioManager != null) {
            // Focus must be abandoned with the same listener instance that requested it, so this
            // runs before the fields are cleared.
            audioManager.abandonAudioFocus(focusChangeListener);
        }
        //release
        audioManager=null;
        // After release the helper cannot request focus again: audioManager is null, so
        // requestFocus() does nothing. Create a new instance instead.
        focusChangeListener=null;
        listener=null;
    }
}
