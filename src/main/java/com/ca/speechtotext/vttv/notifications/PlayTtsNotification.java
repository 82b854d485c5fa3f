/*
 * Reuses PlayNotification's layout and button but sends ACTION_PLAY_TTS, routed to the TTS
 * listener's playTts, posting under its own id 615.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class PlayTtsNotification extends BaseNotification {


    public PlayTtsNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 615;
        layoutId = R.layout.notification_play_layout;
        buttonId = R.id.btn_play_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY_TTS";
    }
}
