/*
 * Runnable with a stop hook that ThreadRunner calls before interrupting.
 */
package com.ca.speechtotext.vttv.thread;

public interface Stoppable extends Runnable
{
    void stop();
}
