/*
 * Configures the notification whose record button sends ACTION_PLAY_RECORD to the record
 * listener's playRecord, under id 619, using its own notification_play_record layout.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class PlayRecordNotification extends BaseNotification {

    public PlayRecordNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 619;
        layoutId = R.layout.notification_play_record;
        buttonId = R.id.btn_record_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY_RECORD";
    }
}
