/*
 * Configures the notification whose single button sends ACTION_STOP, which the receiver routes to
 * the playback listener's stop, posted under id 610.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class PauseNotification extends BaseNotification {

    public PauseNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 610;
        layoutId = R.layout.notification_pause_layout;
        buttonId = R.id.btn_pause_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP";
    }
}
