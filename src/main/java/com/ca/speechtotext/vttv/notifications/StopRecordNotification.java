/*
 * Configures the notification whose stop button sends ACTION_STOP_RECORD to the record listener's
 * stopRecord, under id 618, using its own notification_stop_record layout.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class StopRecordNotification extends BaseNotification {

    public StopRecordNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 618;
        layoutId = R.layout.notification_stop_record;
        buttonId = R.id.btn_stop_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_RECORD";
    }
}
