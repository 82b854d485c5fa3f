package com.ca.speechtotext.gral.util;

/**This class aims to centralize important vars for the app
 *
 */
public class  NotificationConstants {
// name of the notification channel
public static final CharSequence CHANNEL_NAME = "com.ca.speechtotext.vttv.notifications.BaseNotification.MY_CHANNEL_NAME";
}
