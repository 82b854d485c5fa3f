/*
 * Configures the notification whose record button sends ACTION_PLAY_GRABADORA to the grabadora
 * listener's playRecorder, under id 613; PlayRecordNotification uses the same button id.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class PlayGrabadoraNotification extends BaseNotification {

    public PlayGrabadoraNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 613;
        layoutId = R.layout.notification_play_grabadora;
        buttonId = R.id.btn_record_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY_GRABADORA";
    }
}
