/*
 * Tests the recorder screen: recording from the mic into the recorder audio folder, and returning
 * to the screen that opened it. It also covers picking a saved text from the texts list,
 * controlling a background recording from notifications, the stop dialog that guards leaving
 * mid-recording, and two failure cases. Tests enter either through OldActivity's menu or with the
 * main-screen extra. They let queued work run with RecorderScreens.idle and follow screen changes
 * through the next started intent.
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
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.recycler.ui.GrabAudiosMPMyItemActivity;
import com.ca.speechtotext.gral.recycler.ui.GrabTextMyItemActivity;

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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class GrabadoraActivityTest {

    private Application app;
    private File recorderFolder;

    @Before
    public void storage() {
        app = RuntimeEnvironment.getApplication();
        // Folder the mic writes new recordings into.
        recorderFolder = new File(RecorderScreens.appFolder(app, "recorderAudio"), "recorderAudio");
        // Every file reports 10000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * Opens the recorder with the VttvActivity origin extra and returns the controller, so tests
     * can pause and resume the screen.
     */
    private ActivityController<GrabadoraActivity> openFromMainScreen() {
        Intent intent = new Intent(app, GrabadoraActivity.class).putExtra("PARAM_CLASS_FROM_MAIN", "VttvActivity");
        return Robolectric.buildActivity(GrabadoraActivity.class, intent).setup();
    }

    @Test
    public void theMicRecordsIntoTheRecorderFolderAndBackReturnsToTheScreenThatOpenedIt() {
        // The recorder is reached through OldActivity's menu so Back can be checked to return
        // there.
        OldActivity old = Robolectric.buildActivity(OldActivity.class).setup().get();
        shadowOf(old).clickMenuItem(R.id.menu_item_grabadora);
        Intent toRecorder = shadowOf(old).getNextStartedActivity();
        GrabadoraActivity recorder = Robolectric.buildActivity(GrabadoraActivity.class, toRecorder).setup().get();
        assertEquals(recorder.getString(R.string.recorder), recorder.getTitle().toString());

        // The first mic tap starts recording and creates exactly one file.
        recorder.findViewById(R.id.fab_mic_grabadora_all).performClick();
        idle();
        assertEquals(recorder.getString(R.string.recording), text(recorder, R.id.tv_record_micro_state));
        String[] recordings = recorderFolder.list();
        assertEquals(1, recordings.length);

        // The second tap stops recording, hides the state label and shows the player panel for
        // that file.
        recorder.findViewById(R.id.fab_mic_grabadora_all).performClick();
        idle();
        assertEquals(View.GONE, recorder.findViewById(R.id.tv_record_micro_state).getVisibility());
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.linear_container_mp).getVisibility());
        assertEquals(recordings[0], text(recorder, R.id.tv_filename));

        // Back starts OldActivity again and finishes the recorder.
        recorder.onBackPressed();
        assertEquals(OldActivity.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void aTextPickedInTheRecorderTextsListGoesIntoTheTextBoxAndBackStillReturns() throws Exception {
        // Async tasks run inline, so the texts list loads its files as soon as it is asked.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        File texts = new File(RecorderScreens.appFolder(app, "recorderText"), "recorderText");
        texts.mkdirs();
        // One text file, so the list's first row is memo.txt.
        Files.write(new File(texts, "memo.txt").toPath(), "Buy bread".getBytes(StandardCharsets.UTF_8));
        OldActivity old = Robolectric.buildActivity(OldActivity.class).setup().get();
        shadowOf(old).clickMenuItem(R.id.menu_item_grabadora);
        GrabadoraActivity recorder = Robolectric.buildActivity(GrabadoraActivity.class, shadowOf(old).getNextStartedActivity()).setup().get();

        recorder.findViewById(R.id.btn_list_texts_grabadora).performClick();
        Intent toList = shadowOf(recorder).getNextStartedActivity();
        GrabTextMyItemActivity list = Robolectric.buildActivity(GrabTextMyItemActivity.class, toList).setup().get();
        idle();
        tapFirstRow(list);
        Intent back = shadowOf(list).getNextStartedActivity();
        assertEquals(GrabadoraActivity.class.getName(), back.getComponent().getClassName());

        GrabadoraActivity returned = Robolectric.buildActivity(GrabadoraActivity.class, back).setup().get();
        idle();
        // Whitespace around the loaded text is not checked, hence the trim; the player panel stays
        // hidden.
        assertEquals("Buy bread", text(returned, R.id.et_main_vttv).trim());
        assertEquals(View.GONE, returned.findViewById(R.id.linear_container_mp).getVisibility());
        // With text in the box, Back asks first; only after the positive button is clicked does
        // OldActivity start.
        returned.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(OldActivity.class.getName(), shadowOf(returned).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordingInTheBackgroundIsStoppedAndStartedFromItsNotifications() throws Exception {
        ActivityController<GrabadoraActivity> controller = openFromMainScreen();
        GrabadoraActivity recorder = controller.get();
        recorder.findViewById(R.id.fab_mic_grabadora_all).performClick();
        idle();
        // Pausing mid-recording posts notification 612.
        controller.pause();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertNotNull(notifications.getNotification(612));

        // The stop action swaps notification 612 for 613 and loads the new file into the panel;
        // the play action records again under 612, and resuming clears all notifications.
        notificationAction(app, "ACTION_STOP_GRABADORA").send();
        idle();
        assertNull(notifications.getNotification(612));
        assertNotNull(notifications.getNotification(613));
        assertEquals(recorderFolder.list()[0], text(recorder, R.id.tv_filename));

        notificationAction(app, "ACTION_PLAY_GRABADORA").send();
        idle();
        assertNotNull(notifications.getNotification(612));
        assertEquals(recorder.getString(R.string.recording), text(recorder, R.id.tv_record_micro_state));
        controller.resume();
        assertEquals(0, notifications.size());
    }

    @Test
    public void theStopDialogStopsTheRecordingAndOpensTheListThatWasAskedFor() {
        GrabadoraActivity recorder = openFromMainScreen().get();
        recorder.findViewById(R.id.fab_mic_grabadora_all).performClick();
        idle();
        // While recording, the texts list button starts nothing until the stop dialog is
        // confirmed. Confirming stops the recording, keeps its one file and opens the texts list.
        recorder.findViewById(R.id.btn_list_texts_grabadora).performClick();
        assertNull(shadowOf(recorder).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, recorder.findViewById(R.id.tv_record_micro_state).getVisibility());
        assertEquals(1, recorderFolder.list().length);
        assertEquals(GrabTextMyItemActivity.class.getName(), shadowOf(recorder).getNextStartedActivity().getComponent().getClassName());

        recorder.findViewById(R.id.fab_mic_grabadora_all).performClick();
        idle();
        // The files list button behaves the same: the screen does not finish, and the audio list
        // it opens gets GrabadoraActivity as its origin extra.
        recorder.findViewById(R.id.fab_files_list_recorder).performClick();
        assertFalse(recorder.isFinishing());
        AlertDialog stop = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(stop.isShowing());
        stop.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent toList = shadowOf(recorder).getNextStartedActivity();
        assertEquals(GrabAudiosMPMyItemActivity.class.getName(), toList.getComponent().getClassName());
        assertEquals("GrabadoraActivity", toList.getStringExtra("PARAM_CLASS_FROM_MAIN"));
    }

    @Test
    public void aChosenRecordingThatIsGoneIsNotLoaded() {
        // The path names a file that was never written.
        Intent intent = new Intent(app, GrabadoraActivity.class)
                .putExtra("PARAM_ABSOLUTE_PATH_SELECTED_AUDIO", new File(recorderFolder, "gone.mp3").getAbsolutePath())
                .putExtra("PARAM_CLASS_FROM_MAIN", "VttvActivity");
        GrabadoraActivity recorder = Robolectric.buildActivity(GrabadoraActivity.class, intent).setup().get();
        // The missing file gives an error toast, the player panel stays hidden and the screen
        // stays open.
        assertEquals(recorder.getString(R.string.error_file_not_exits), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, recorder.findViewById(R.id.linear_container_mp).getVisibility());
        assertFalse(recorder.isFinishing());
    }

    @Test
    public void aRecordingThatCannotStartLeavesTheRecorderIdle() {
        GrabadoraActivity recorder = openFromMainScreen().get();
        // Registers external storage with 100 blocks and none free or available. The mic tap then
        // shows the not-exists error and leaves the state label hidden.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        recorder.findViewById(R.id.fab_mic_grabadora_all).performClick();
        idle();
        assertEquals(recorder.getString(R.string.error_file_not_exits), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, recorder.findViewById(R.id.tv_record_micro_state).getVisibility());
    }
}
