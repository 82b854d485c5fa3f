package com.ca.speechtotext.gral.ui.message;

/**
 * Where a presenter sends what the user should read: the message line, the status line, the busy
 * indicator and short notices. {@link com.ca.speechtotext.gral.message.MessageView} implements it.
 */
public interface MessageCallback {

    /**
     * The int form takes an id and the String form takes the text as given.
     */
    void showMessage(int messageId);

    void showMessage(String messageText);

    void showStatus(String statusText);

    /**
     * True shows the busy indicator and false hides it.
     */
    void setProgressVisible(boolean visible);

    void showToast(String messageId);
}
