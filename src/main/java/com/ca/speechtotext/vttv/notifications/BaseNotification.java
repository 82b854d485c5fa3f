/*
 * Builds and posts an ongoing notification with a custom layout holding an icon, a cancel button
 * and one action button, and routes button taps back into the app through a broadcast receiver.
 * Each subclass only sets the layout, the button view, the broadcast action and the notification
 * id in its constructor. startNotification then takes the channel path on API 26 and above or the
 * compat path below it. Both paths build the RemoteViews, bind the three click targets and notify
 * under that id. Taps reach NotificationBroadcast, which dispatches to whichever of the four
 * static listeners is registered, so all instances and the receiver share them.
 */
package com.ca.speechtotext.vttv.notifications;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.util.NotificationConstants;
import com.ca.speechtotext.gral.util.TextHelper;
import com.ca.speechtotext.gral.util.UiUtils;

public abstract class BaseNotification  {

    /**
     * Simple name of the runtime subclass, so log lines show which notification wrote them.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Compat builder for the legacy path, replaced by createBuilder on each start and read by
     * bindContentClick to attach the content intent.
     */
    private NotificationCompat.Builder builder;

    /**
     * Layout resource for the RemoteViews, set by each subclass constructor. It must contain the
     * icon view, the cancel button and the buttonId view.
     */
    int layoutId;

    /**
     * Id passed to notify and cancel. Posting again with the same id replaces the shown
     * notification instead of adding a second one.
     */
    int notificationId;

    int buttonId;

    /**
     * Broadcast action the button sends. It must equal one of the strings handleAction compares
     * against, or the tap does nothing.
     */
    String action;

    private Notification notification;

    /**
     * Assigned only when a start path gets as far as fetching the manager, so both cancel methods
     * do nothing before that.
     */
    private NotificationManager notificationManager;

    private RemoteViews remoteViews;

    private NotificationChannel channel;

    private Notification.Builder notificationBuilder;

    private final Activity activity;

    private final Context context;

    /**
     * Static because NotificationBroadcast holds no reference to any notification instance. A
     * setter call on any instance replaces the listener for all of them.
     */
    private static TtsListener ttsListener = null;

    private static GrabadoraListener grabadoraListener = null;

    private static RecordListener recordListener = null;

    private static PlaybackListener playbackListener = null;

    /**
     * Activity opened by the icon view. It must be set through setTargetActivity before
     * startNotification.
     */
    private Class<?> targetActivity;

    BaseNotification(Activity iActivity, Context iContext) {
        activity = iActivity;
        context = iContext;
    }

    /**
     * Returns null without a context, which both callers log as a failure and then post nothing.
     */
    private RemoteViews createRemoteViews(int layout) {
        return context != null ? new RemoteViews(context.getPackageName(), layout) : null;
    }


    /**
     * The remoteView must be inflated from layoutId so that the icon, button and cancel view ids
     * all exist in it.
     */
    private void bindClickListeners(RemoteViews remoteView) {
        bindContentClick(remoteView);
        bindPlayPauseClick(remoteView);
        bindCancelClick(remoteView);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, an existing instance of the target activity is brought to the
     * front and receives the intent through onNewIntent instead of being recreated. builder is set
     * only on the legacy path, so on the channel path only the icon view opens the activity. A
     * null targetActivity makes the Intent constructor throw, and startNotification catches that.
     */
    private void bindContentClick(RemoteViews remoteView) {
        Intent notificationIntent = new Intent(context, getTargetActivity());
        if (notificationIntent != null) {
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means a later start with an equal intent
            // updates the existing PendingIntent rather than adding another.
            PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (contentPendingIntent != null) {
                if (builder != null) {
                    builder.setContentIntent(contentPendingIntent);
                }
                remoteView.setOnClickPendingIntent(R.id.iv_icon_notification, contentPendingIntent);
            }
        } else {
            UiUtils.showToastOnUiThread(activity, activity.getResources().getString(R.string.error_icon_notification_intent_is_null));
        }
    }

    private void bindPlayPauseClick(RemoteViews remoteView) {
        Intent actionIntent = new Intent(context, NotificationBroadcast.class);
        if (actionIntent != null) {
            actionIntent.setAction(action);
            // Request code 6 differs from the cancel intent's 7. Because the action takes part in
            // intent matching, each subclass action still gets its own PendingIntent.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 6, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (actionPendingIntent != null) {
                // Only the button sends the broadcast; tapping the notification keeps the content
                // intent of bindContentClick, which opens the activity.
                remoteView.setOnClickPendingIntent(buttonId, actionPendingIntent);
            }
        } else {
            UiUtils.showToastOnUiThread(activity, activity.getResources().getString(R.string.error_play_pause_notification_intent_is_null));
        }
    }

    private void bindCancelClick(RemoteViews remoteView) {
        Intent intCancel = new Intent(context, NotificationBroadcast.class);
        if (intCancel != null) {
            // Every subclass shares this one cancel action, and the receiver passes it to cancel
            // on all registered listeners, not just the one matching this notification.
            intCancel.setAction("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_CANCEL_WITH_BROADCAST");
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 7, intCancel, PendingIntent.FLAG_UPDATE_CURRENT);
            if (cancelPendingIntent != null) {
                remoteView.setOnClickPendingIntent(R.id.btn_cancel_notification, cancelPendingIntent);
            }
        } else {
            UiUtils.showToastOnUiThread(activity, context.getResources().getString(R.string.error_cancel_notification_intent_is_null));
        }
    }

    private Class<?> getTargetActivity() {return targetActivity;}

    /**
     * Show the notification for Build.VERSION.SDK below Build.VERSION_CODES.O
     */

    private void showLegacyNotification() {
        // Builder, views and manager must each succeed in this order. Any null stops the chain
        // with a log entry and nothing is posted; only a null builder also shows a toast.
        builder = createBuilder();
        if (builder != null) {

            remoteViews = createRemoteViews(layoutId);
            if (remoteViews != null) {

                bindClickListeners(remoteViews);

                builder.setContent(remoteViews);

                notificationManager = getNotificationManager();

                if (notificationManager != null) {

                    if (notification != null) {
                        notification = null;
                    }

                    notification = builder.build();

                    if (notification != null) {
                        notificationManager.notify(notificationId, notification);
                    } else {
                        UiUtils.logError(tag, "Error, mNotification is null ");
                    }
                } else {
                    UiUtils.logError(tag, "Error mNotificationManager is null");
                }

            } else {
                UiUtils.logError(tag, "Error mRemoteViews is null");
            }

        } else {
            UiUtils.logError(tag, "Error mBuilder is null");
            UiUtils.showToastOnUiThread(activity, activity.getResources().getString(R.string.error_building_notification));
        }
    }

    /**
     * Creates a fresh compat builder on each call and stores it in builder as well as returning
     * it. Without an activity, the title and text fall back to fixed literals; with one, both use
     * the app name. setOngoing marks the notification as ongoing, leaving its removal to the
     * cancel methods.
     */
    private NotificationCompat.Builder createBuilder() {

        NotificationCompat.Builder result = null;

        if (builder != null) {
            builder = null;
        }

        builder = new NotificationCompat.Builder(context);

        if (builder != null) {

            builder.setSmallIcon(R.drawable.ic_notification);


            if(activity == null){
                builder.setContentTitle("VTTV");
                builder.setContentText("Voice Text - Text Voice");
            }else{
                builder.setContentTitle(activity.getResources().getString(R.string.app_name));
                builder.setContentText(activity.getResources().getString(R.string.app_name));
            }

            builder.setOngoing(true);

            result = builder;

        }

        return result;

    }

    /**
     * Show notifications for Build.VERSION.SDK >= Build.VERSION_CODES.O
     */

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Runs on every start. Creating a channel with an id that already exists does not reset
        // settings the user changed. The id must match the one createChannelBuilder uses,
        // IMPORTANCE_LOW posts without sound, and a null context throws here.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        channel = null;
        channel = new NotificationChannel("com.ca.speechtotext.vttv.notifications.BaseNotification.MY_CHANNEL_ID",
                NotificationConstants.CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
    }

    /**
     * Channel-path counterpart of createBuilder. When the activity is null, the title and text
     * come from the context's resources instead of fixed literals.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Builder createChannelBuilder() {

        Notification.Builder result = null;

        if (notificationBuilder != null) {
            notificationBuilder = null;
        }

        notificationBuilder = new Notification.Builder(context, "com.ca.speechtotext.vttv.notifications.BaseNotification.MY_CHANNEL_ID");

        if (notificationBuilder != null) {
            notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            if (activity != null) {
                notificationBuilder.setContentTitle(activity.getResources().getString(R.string.app_name));
                notificationBuilder.setContentText(activity.getResources().getString(R.string.app_name));
            } else if (context != null) {
                notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
                notificationBuilder.setContentText(context.getResources().getString(R.string.app_name));
            }
            notificationBuilder.setOngoing(true);

            result = notificationBuilder;
        }

        return result;
    }

    /**
     * startNotification calls this only on API 26 and above, so there the SDK_INT check always
     * picks setCustomContentView. It follows the same null-checked chain as the legacy path, but
     * creates the channel first so the builder posts into a registered channel.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void notifyWithChannel() {

        UiUtils.logInfo(tag, "createNewNotificationAndNotifyChannel");

        createNotificationChannel();

        notificationBuilder = createChannelBuilder();

        if (notificationBuilder != null) {
            remoteViews = createRemoteViews(layoutId);

            if (remoteViews != null) {

                bindClickListeners(remoteViews);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    notificationBuilder.setCustomContentView(remoteViews);
                } else {
                    notificationBuilder.setContent(remoteViews);
                }

                notificationManager = getNotificationManager();

                if (notificationManager != null) {

                    if (notification != null) {
                        notification = null;
                    }

                    notification = notificationBuilder.build();

                    if (notification != null) {
                        notificationManager.notify(notificationId, notification);
                    } else {
                        UiUtils.logError(tag, "Error, mNotification is null ");
                    }
                } else {
                    UiUtils.logError(tag, "Error mNotificationManager is null");
                }

            } else {
                UiUtils.logError(tag, "Error mRemoteViews is null");
            }

        } else {
            UiUtils.logError(tag, "Error mBuilder is null");

            if (activity != null) {
                UiUtils.showToastOnUiThread(activity, activity.getResources().getString(R.string.error_building_notification));
            }
        }
    }

    /**
     * Returns null without a context; both start paths then log and skip posting.
     */
    private NotificationManager getNotificationManager() {
        return context != null ? (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE) : null;
    }

    /**
     * Picks the channel or legacy path by API level. A failure during building shows a toast when
     * there is an activity and does not propagate.
     */
    public void startNotification() {
        UiUtils.logInfo(tag, "startNotification mAction: " + action
                + ", mId: " + notificationId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // we are on Android 8.0 (API level 26) or above.
            try {
                // Exceptions from building or posting, such as a null context or target activity,
                // end here. Without an activity they are dropped silently.
                notifyWithChannel();
            } catch (Exception e) {
                if (activity != null) {
                    String message = activity.getResources().getString(R.string.error_init_notification);
                    UiUtils.showToastOnUiThread(activity, message);
                }
            }

        } else {
            try {
                showLegacyNotification();
            } catch (Exception e) {
                if (activity != null) {
                    String message = activity.getResources().getString(R.string.error_init_notification);
                    UiUtils.showToastOnUiThread(activity, message);
                }
            }

        }

    }

    /**
     * The setters write the static fields, so the last call from any instance wins. Passing null
     * turns off dispatch for that listener kind.
     */
    public void setGrabadoraListener(GrabadoraListener listener){
        grabadoraListener = listener;
    }

    public void setPlaybackListener(PlaybackListener listener){
        playbackListener = listener;
    }

    public void setRecordListener(RecordListener listener){
        recordListener = listener;
    }

    public void setTtsListener(TtsListener iTtsListener){
        ttsListener = iTtsListener;
    }

    public void setTargetActivity(Class<?> activityClass){
        targetActivity= activityClass;
    }


    /**
     * Removes only this instance's notificationId, and only if this instance's start reached the
     * manager; notifications from other instances stay.
     */
    public void cancelNotification() {
        UiUtils.logInfo(tag, "cancelNotification");
        if(notificationManager != null){
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Removes every notification the app has posted, including other subclasses', but only once
     * this instance holds a manager.
     */
    public void cancelAllNotifications(){
        UiUtils.logInfo(tag, "cancelAllNotifications");
        if(notificationManager != null){
            notificationManager.cancelAll();
        }
    }

    /**
     * Each of the four listener interfaces has a stop, a play and a cancel method. handleAction
     * calls stop or play for its own specific action, and cancel for the shared cancel action.
     */
    public interface TtsListener {
        void stopTts();
        void playTts();
        void cancel();
    }

    public interface GrabadoraListener {
        void stopRecorder();
        void playRecorder();
        void cancel();
    }

    public interface RecordListener {
        void stopRecord();
        void playRecord();
        void cancel();
    }

    public interface PlaybackListener {
        void stop();
        void play();
        void cancel();
    }

    /**
     * Works only through the static listeners. The public no-argument constructor is what lets the
     * system instantiate this receiver.
     */
    public static class NotificationBroadcast extends BroadcastReceiver {

        private static final String tag = NotificationBroadcast.class.getSimpleName();

        public NotificationBroadcast() {}

        /**
         * Compares the action against each known string in turn with no early return. Since the
         * strings are distinct, one branch runs for a known action and none for an unknown one; a
         * missing listener turns its branch into a no-op. For example, ACTION_STOP reaches
         * playbackListener.stop, while ACTION_STOP_TTS reaches ttsListener.stopTts.
         */
        private void handleAction(String action){

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_CANCEL_WITH_BROADCAST".equals(action)){

                UiUtils.logInfo(tag, "ACTION_CANCEL_WITH_BROADCAST");

                if(ttsListener != null){
                    ttsListener.cancel();
                }

                if(grabadoraListener != null){
                    grabadoraListener.cancel();
                }

                if(recordListener != null){
                    recordListener.cancel();
                }

                if(playbackListener != null){
                    playbackListener.cancel();
                }

            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP".equals(action)){
                if(playbackListener != null){
                    playbackListener.stop();
                }
            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY".equals(action)){
                if(playbackListener != null){
                    playbackListener.play();
                }
            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY_TTS".equals(action)) {
                if(ttsListener != null){
                    ttsListener.playTts();
                }
            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_TTS".equals(action)){
                UiUtils.logInfo(tag,"stop tts");
                if(ttsListener != null){
                    ttsListener.stopTts();
                }
            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_GRABADORA".equals(action)){
                if(grabadoraListener != null){
                    grabadoraListener.stopRecorder();
                }
            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY_GRABADORA".equals(action)){
                if(grabadoraListener != null){
                    grabadoraListener.playRecorder();
                }
            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_STOP_RECORD".equals(action)){
                if(recordListener != null){
                    recordListener.stopRecord();
                }
            }

            if("com.ca.speechtotext.vttv.notifications.BaseNotification.ACTION_PLAY_RECORD".equals(action)){
                if(recordListener != null){
                    recordListener.playRecord();
                }
            }

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and actions that TextHelper.isEmpty rejects are ignored. Exceptions
            // thrown by a listener are logged rather than propagated out of onReceive.
            if(intent != null) {
                String action = intent.getAction();
                UiUtils.logInfo(tag, "onReceive action: " + action);
                if (!TextHelper.isEmpty(action)) {
                    try{
                        handleAction(action);
                    }catch (Exception e){
                        UiUtils.logError(tag,"Error, e: "+e);
                    }

                }
            }
        }
    }

}
