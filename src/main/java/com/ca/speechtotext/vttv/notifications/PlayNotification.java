/*
 * Configures the notification whose play button sends ACTION_PLAY to the playback listener's play,
 * under id 611; PlayTtsNotification shares this layout and button.
 */
package com.ca.speechtotext.vttv.notifications;

import android.app.Activity;
import android.content.Context;

import com.ca.speechtotext.R;

public class PlayNotification extends BaseNotification {

    public PlayNotification(Activity iActivity, Context iContext) {
        super(iActivity, iContext);
        notificationId = 611;
        layoutId = R.layout.notification_play_layout;
        buttonId = R.id.btn_play_notification;
        action = "com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY";
    }
}
