/*
 * Owns one TextLineBuffer and the thread that runs it, with callbacks posted through a handler on
 * the main looper. startBuffer stops any running buffer before building a fresh handler, buffer
 * and thread. destroyBuffer stops them and drops all of them, the listener included, so a later
 * startBuffer hands a null listener to the new buffer.
 */
package com.ca.speechtotext.vttv.buffer;

import android.os.Handler;
import android.os.Looper;

import com.ca.speechtotext.gral.util.UiUtils;

public class BufferController {

    private final String tag = getClass().getSimpleName();

    private final String path;
    private final boolean keepNewlines;
    private TextLineBuffer buffer;
    private Thread thread;
    private TextLineBuffer.BufferListener listener;

    private Handler handler;
    private boolean running;

    public BufferController(String path,
                               boolean keepNewlines,
                               TextLineBuffer.BufferListener listener) {

        this.path = path;
        this.keepNewlines = keepNewlines;
        this.listener = listener;
        this.running = false;
    }

    /**
     * Asks the buffer to stop first, which also posts onFinished(false), then interrupts the
     * thread; running is cleared even if either step fails.
     */
    private void stopBuffer() {

        UiUtils.logInfo(tag, "stopThreadBuffer shutdown runnable...");
        try{
            if(buffer != null)
                buffer.shutdown();
        }
        catch (Exception e)
        {
            UiUtils.logError(tag, "Error e " + e);
        }
        catch (OutOfMemoryError e)
        {
            UiUtils.logError(tag, "Error e2 " + e);
        }
        if(this.thread != null && !thread.isInterrupted())
        {
            UiUtils.logInfo(tag, "stopThreadBuffer, interrupt...");
            try {
                thread.interrupt();
            } catch (SecurityException e) {
                UiUtils.logError(tag, "Error e " + e);
            }
            catch (OutOfMemoryError e)
            {
                UiUtils.logError(tag, "Error e4 " + e);
            }
        }
        else
            UiUtils.logInfo(tag, "stopThreadBuffer, was already interrupted");
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void startBuffer() {

        UiUtils.logInfo(tag,"startThreadBuffer");
        if(running)
            stopBuffer();
        this.handler = new Handler(Looper.getMainLooper());
        // keepNewlines is inverted because TextLineBuffer takes a singleLine flag, where false
        // keeps a newline after each line read.
        buffer = new TextLineBuffer( this.handler, path, !keepNewlines, listener);
        this.thread = new Thread(buffer);
        try {
            // running is set before start, so after a failed start it stays true and the next
            // startBuffer calls stopBuffer; the failure is also reported through the listener.
            this.running = true;
            thread.start();
        } catch (IllegalThreadStateException e) {
            UiUtils.logError(tag,"Error, e " + e);
            listener.onStatus("Opps! error start buffer thread");
            listener.onFinished(false);
        }
    }

    public void destroyBuffer()
    {
        UiUtils.logInfo(tag, "destroyThread");
        stopBuffer();
        this.handler = null;
        this.buffer = null;
        this.thread = null;
        this.listener = null;
    }
}
