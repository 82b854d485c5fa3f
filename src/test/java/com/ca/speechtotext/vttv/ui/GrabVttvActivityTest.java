/*
 * Tests the recorder playback screen against Robolectric's media player shadow. It covers playing,
 * pausing and skipping a chosen number of seconds, automatic playback after the end, and control
 * from notifications while the screen is paused. It also covers sharing, renaming and deleting a
 * recording, the round trip through the recordings list, and playback errors. Each test writes a
 * small file into the recorder audio folder and opens the screen with its absolute path. The
 * create listener keeps the newest player in a one-slot array so tests can read its state and
 * position.
 */
package com.ca.speechtotext.vttv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.ca.speechtotext.vttv.ui.RecorderScreens.idle;
import static com.ca.speechtotext.vttv.ui.RecorderScreens.text;
import static com.ca.speechtotext.vttv.ui.RecorderScreens.notificationAction;
import static com.ca.speechtotext.vttv.ui.RecorderScreens.tapFirstRow;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;
import com.ca.speechtotext.gral.settings.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GrabVttvActivityTest {

    private Application app;
    private File recorderFolder;
    /**
     * One-element array so the setup lambda can store the most recently created player; tests read
     * player[0].
     */
    private final MediaPlayer[] player = new MediaPlayer[1];

    @Before
    public void storage() {
        app = RuntimeEnvironment.getApplication();
        // Recorder audio folder under the app root from RecorderScreens.
        recorderFolder = new File(RecorderScreens.appFolder(app, "recorderAudio"), "recorderAudio");
        // Every file reports 60000 ms, which the screen shows as 01:00.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Overwrites the slot on each creation, so player[0] is always the newest player.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = mediaPlayer);
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    /**
     * Creates the folder if needed and writes a few bytes to the named file.
     */
    private File recording(String name) throws Exception {
        recorderFolder.mkdirs();
        File file = new File(recorderFolder, name);
        Files.write(file.toPath(), "audio".getBytes());
        return file;
    }

    private GrabVttvActivity open(Intent intent) {
        return Robolectric.buildActivity(GrabVttvActivity.class, intent).setup().get();
    }

    private GrabVttvActivity openWith(File file) {
        return open(new Intent(app, GrabVttvActivity.class).putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", file.getAbsolutePath()));
    }

    /**
     * Advances the main looper's clock by whole seconds, running every task due in that time; this
     * also moves the shadow player's position.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Clicks a dialog button, then calls idle() so the work it queued can run.
     */
    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theChosenRecordingPlaysPausesAndSkipsForTheChosenSeconds() throws Exception {
        GrabVttvActivity screen = openWith(recording("talk.mp3"));
        assertEquals("talk.mp3", text(screen, R.id.tv_filename));
        assertEquals("01:00", text(screen, R.id.tv_duration_mp));
        // Opening with a path starts playback straight away.
        assertTrue(player[0].isPlaying());
        idleFor(3);
        screen.findViewById(R.id.ib_play_pause_mp).performClick();
        assertFalse(player[0].isPlaying());
        // Position after about three seconds of play; the skip checks count from it.
        int pausedAt = player[0].getCurrentPosition();

        // The info dialog leads to a choice list; its first item sets the stop interval to 5000
        // ms, as read back from AppPreferences.
        screen.findViewById(R.id.ib_info_mp).performClick();
        tap(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        latestDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(5000, new AppPreferences(screen, app, screen.getResources()).getMillisToStop());

        // Skip jumps 5000 ms past the paused position, plays for 5000 ms more, then pauses at
        // pausedAt + 10000.
        screen.findViewById(R.id.ib_play_next_5_seconds).performClick();
        idle();
        assertTrue(player[0].isPlaying());
        assertEquals(pausedAt + 5000, player[0].getCurrentPosition());
        idleFor(5);
        assertFalse(player[0].isPlaying());
        assertEquals(pausedAt + 10000, player[0].getCurrentPosition());
    }

    @Test
    public void afterAutomaticPlaybackReachesTheEndTheAutomaticButtonPlaysAgain() throws Exception {
        // A 4000 ms file, so five seconds of automatic playback reach its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        GrabVttvActivity screen = openWith(recording("talk.mp3"));
        screen.findViewById(R.id.ib_mp_automatic).performClick();
        idleFor(5);
        assertFalse(player[0].isPlaying());
        // Pressing automatic again after the end starts playback over.
        screen.findViewById(R.id.ib_mp_automatic).performClick();
        idle();
        assertTrue(player[0].isPlaying());
    }

    @Test
    public void playbackLeftRunningInTheBackgroundIsPausedAndPlayedFromItsNotifications() throws Exception {
        Intent intent = new Intent(app, GrabVttvActivity.class)
                .putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", recording("talk.mp3").getAbsolutePath());
        ActivityController<GrabVttvActivity> controller = Robolectric.buildActivity(GrabVttvActivity.class, intent).setup();
        // Pausing the host during playback posts notification 610.
        controller.pause();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(610));

        // The stop action pauses the player and swaps notification 610 for 611; the play action
        // then restarts it, and resuming the screen clears all notifications.
        notificationAction(app, "ACTION_STOP").send();
        idle();
        assertFalse(player[0].isPlaying());
        assertNull(notifications.getNotification(610));
        assertNotNull(notifications.getNotification(611));

        notificationAction(app, "ACTION_PLAY").send();
        idle();
        assertTrue(player[0].isPlaying());
        controller.resume();
        assertEquals(0, notifications.size());
    }

    @Test
    public void theRecordingIsSharedRenamedAndDeletedFromThePlaybackPanel() throws Exception {
        // Registers an activity for audio sends so the share chooser has a target.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.player";
        sharer.activityInfo.name = "Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("audio/*"), sharer);
        GrabVttvActivity screen = openWith(recording("talk.mp3"));

        screen.findViewById(R.id.tv_share_mp).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the stream URI is checked: it must end with the file name.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("talk.mp3"));

        // Renaming to "meeting" leaves one file whose name ends in _meeting.mp3; the part before
        // that is not checked.
        screen.findViewById(R.id.tv_rename_mp).performClick();
        AlertDialog rename = latestDialog();
        ((EditText) rename.findViewById(R.id.et_rename)).setText("meeting");
        tap(rename, AlertDialog.BUTTON_POSITIVE);
        String[] names = recorderFolder.list();
        assertEquals(1, names.length);
        assertTrue(names[0].endsWith("_meeting.mp3"));
        File renamed = new File(recorderFolder, names[0]);

        // Reopens the screen on the renamed file; once the delete is confirmed, the file is gone
        // and the player panel is hidden.
        screen = openWith(renamed);
        screen.findViewById(R.id.tv_delete_mp).performClick();
        tap(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(renamed.exists());
        assertEquals(View.GONE, screen.findViewById(R.id.linear_container_mp).getVisibility());
    }

    @Test
    public void theRecordingsListOpensFromTheRecorderAndReturnsTheChosenRecording() throws Exception {
        // One recording so the list has a first row; opening without a path leaves the player
        // panel hidden.
        recording("talk.mp3");
        GrabVttvActivity screen = open(new Intent(app, GrabVttvActivity.class));
        assertEquals(View.GONE, screen.findViewById(R.id.linear_container_mp).getVisibility());
        screen.findViewById(R.id.btn_list_audios_grabadora).performClick();
        Intent toList = shadowOf(screen).getNextStartedActivity();
        assertEquals(GrabAudiosMPMyItemActivity.class.getName(), toList.getComponent().getClassName());

        GrabAudiosMPMyItemActivity list = Robolectric.buildActivity(GrabAudiosMPMyItemActivity.class, toList).setup().get();
        idle();
        // Choosing the row starts the playback screen again, and opening it with that intent shows
        // the panel for talk.mp3.
        tapFirstRow(list);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(GrabVttvActivity.class.getName(), back.getComponent().getClassName());

        GrabVttvActivity returned = open(back);
        assertEquals(View.VISIBLE, returned.findViewById(R.id.linear_container_mp).getVisibility());
        assertEquals("talk.mp3", text(returned, R.id.tv_filename));
    }

    @Test
    public void aPlaybackErrorIsShownAndNoPlayerIsLeftUnreleased() throws Exception {
        // Every created player is collected so the test can check that all but the newest are in
        // END, the state after release.
        List<MediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> made.add(mediaPlayer));
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The shadow raises MEDIA_ERROR_UNKNOWN, whose value is 1, with extra 0 once playback
        // reaches 2000 ms.
        broken.scheduleErrorAtOffset(2000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> broken);
        openWith(recording("talk.mp3"));
        for (MediaPlayer unused : made.subList(0, made.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(unused).getState());
        }

        // Three seconds pass the 2000 ms error point, and the toast shows the error's what and
        // extra codes, 1 and 0.
        idleFor(3);
        assertEquals("Error MediaPlayer 1 0", ShadowToast.getTextOfLatestToast());
    }
}
