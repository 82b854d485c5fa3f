package com.ca.speechtotext.gral.message;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.ui.message.MessageCallback;
import com.ca.speechtotext.gral.util.TextHelper;

/**
 * This class holds all information necessary to display a message and an optional progress bar with the message.
 * This class allows to show a Toast too.
 * To use it initialize the object in the onCreate method or so, and call {@link #release()} in the complementary callback.
 */
public class MessageView implements MessageCallback {

    private RelativeLayout messageLayout;
    private ProgressBar progressBar;
    private TextView primaryText;
    private TextView secondaryText;
    private Activity activity;
    private ActionListener actionListener;

    /**
     * Views are resolved once at construction, so the activity's layout must be set before this
     * object is created.
     */
    public MessageView(Activity activity, ActionListener listener) {
        this.activity = activity;
        actionListener = listener;
        initViews();
    }

    private void initViews() {
        messageLayout = activity.findViewById(R.id.relative_msg_staff);
        progressBar = activity.findViewById(R.id.progress_bar_msg_working);
        if (progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.amber500), PorterDuff.Mode.SRC_IN);
        }
        primaryText = activity.findViewById(R.id.tv_msg01);
        secondaryText = activity.findViewById(R.id.tv_msg02);
        // The secondary text starts visible, and a tap on it is forwarded to the listener if one
        // is still set.
        setSecondaryVisible(true);
        if (secondaryText != null) {
            secondaryText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onActionClick();
                    }
                }
            });
        }
    }

    /**
     * After release every method becomes a no-op, because each one checks its view or activity for
     * null first.
     */
    public void release() {
        secondaryText = null;
        primaryText = null;
        progressBar = null;
        messageLayout = null;
        actionListener = null;
        activity = null;
    }

    public interface ActionListener {
        void onActionClick();
    }

    // Shows message requires resource ID
    public void showMessage(int messageId) {
        if (primaryText != null) {
            primaryText.setText(messageId);
            setMessageVisible(true);
        }
    }

    // Shows a message text; an empty text clears and hides the message
    public void showMessage(String messageText) {
        setMessageText(messageText);
    }

    // Sets the status text in the secondary line; an empty text clears it
    public void showStatus(String statusText) {
        if (secondaryText != null) {
            secondaryText.setText(statusText);
        }
    }

    // Sets the message text
    public void setMessageText(String messageText) {
        // An empty text hides the message
        if (primaryText != null) {
            if (TextHelper.isEmpty(messageText)) {
                primaryText.setText("");
                setMessageVisible(false);
            } else {
                primaryText.setText(messageText);
                setMessageVisible(true);
            }
        }
    }

    // Shows message and progress
    public void showMessageWithProgress(String messageText, boolean showProgress) {

        // Sets the message text
        if (TextHelper.isEmpty(messageText)) {
            setMessageText("");
            setProgressVisible(false);
            setMessageVisible(false);
        } else {
            setMessageText(messageText);
            setProgressVisible(showProgress);
            setMessageVisible(true);
        }
    }

    public void setMessageVisible(boolean show) {
        if (messageLayout != null) {
            if (show) {
                messageLayout.setVisibility(View.VISIBLE);
            } else {
                // GONE frees the layout's space; the progress bar and secondary text use
                // INVISIBLE, which keeps theirs.
                messageLayout.setVisibility(View.GONE);
            }
        }
    }

    // Shows a toast
    public void showToast(int messageId) {
        if (this.activity != null) {
            Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
        }
    }

    // Shows a toast
    public void showToast(String message) {
        if (this.activity != null) {

            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    // Shows/Hides progressBar
    public void setProgressVisible(boolean visible) {

        if (progressBar != null) {
            if (visible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Shows a toast
    public void showToastOnUiThread(final String message) {

        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // release() may have run since the post; the toast is then dropped.
                        if (activity != null) {
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // Shows/Hides Secondary text
    public void setSecondaryVisible(boolean visible) {

        if (secondaryText != null) {
            if (visible) {
                secondaryText.setVisibility(View.VISIBLE);
            } else {
                secondaryText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
