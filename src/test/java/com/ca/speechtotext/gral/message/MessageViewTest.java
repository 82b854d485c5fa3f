/*
 * Checks that a toast posted from a background thread is not shown once the MessageView has been
 * released.
 */
package com.ca.speechtotext.gral.message;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {

    @Test
    public void aToastAskedForFromAnotherThreadIsDroppedWhenTheViewIsReleasedFirst() throws Exception {
        MessageView messages = new MessageView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Thread worker = new Thread(() -> messages.showToastOnUiThread("Saved"));
        worker.start();
        worker.join();
        // Release comes after the post but before the main looper runs it, so the queued toast
        // finds the view released and is dropped.
        messages.release();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
