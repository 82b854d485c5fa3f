/*
 * Reuses StopGrabadoraNotification's layout and button but sends ACTION_STOP_TTS to the TTS
 * listener's stopTts, posting under its own id 614.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class StopTtsNotification extends BaseNotification {

    public StopTtsNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 614;
        layoutId = R.layout.notification_stop_layout;
        buttonId = R.id.btn_stop_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_TTS";
    }
}
