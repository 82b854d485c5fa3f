/*
 * Configures the notification whose stop button sends ACTION_STOP_GRABADORA to the grabadora
 * listener's stopRecorder, under id 612; StopTtsNotification shares this layout and button.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class StopGrabadoraNotification extends BaseNotification {

    public StopGrabadoraNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 612;
        layoutId = R.layout.notification_stop_layout;
        buttonId = R.id.btn_stop_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_GRABADORA";
    }
}
