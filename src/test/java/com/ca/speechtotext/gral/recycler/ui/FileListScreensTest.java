/*
 * Runs the file-list screens under Robolectric against real files in the app's storage folder.
 * Each test writes files with the helpers and opens a screen through its own static starter and
 * the intent that starter produced. It then acts on rows, menus and dialogs, and checks the files
 * on disk, the rows shown, the toasts and the next started screen. AsyncTasks go to a paused
 * executor, so settle is what lets both main-looper work and background work finish. A few tests
 * idle only the main looper, to see the state while a task is still queued.
 */
package com.ca.speechtotext.gral.recycler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ca.speechtotext.R;
import com.ca.speechtotext.gral.fileactions.FileActions;
import com.ca.speechtotext.gral.util.StorageDirectories;
import com.ca.speechtotext.vttv.ui.VttvActivity;
import com.ca.speechtotext.vttv.ui.plus.PlusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The file-list screens on files made in the app's storage folder: what each lists, and what each
 * action does to the files, driven through the rows, menus and dialogs a user touches.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListScreensTest {

    /**
     * The Robolectric application, used for strings, permissions and the package manager.
     */
    private Application app;
    /**
     * A bare activity that only launches screens, so its next started intent can be taken and
     * built.
     */
    private Activity caller;
    /**
     * Holds AsyncTask work until settle or runAll runs it.
     */
    private PausedExecutorService background;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app keeps the storage folder it found first; the device storage is that same folder,
        // emptied for each test.
        File storage = storage();
        storage.mkdirs();
        // The folder is made if missing and emptied, so files from an earlier test never show up
        // in a list.
        clear(storage);
        // External storage points at that same folder, so the explorer, which opens at the storage
        // root, stays inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // StatFs gets figures for the storage path: 100 blocks in total, 100 free and 100
        // available.
        ShadowStatFs.registerStats(storage, 100, 100, 100);
        // Both storage permissions are granted here. The permission test denies them again.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        background = new PausedExecutorService();
        // From here on, each AsyncTask is queued rather than run until settle or runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Tasks still queued are dropped before the folder is emptied.
        background.shutdownNow();
        clear(storage());
    }

    // *** files ***

    private File storage() {
        return StorageDirectories.getStorageDirectory(app);
    }

    /**
     * Works depth first: a folder's contents go before the folder itself, since delete fails on a
     * non-empty directory. A plain file lists as null, which ends the recursion. The folder passed
     * in is kept.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                clear(file);
                file.delete();
            }
        }
    }

    private File folder(String path) {
        // Every list folder sits under VozTextoTextoVoz in the storage folder. mkdirs does nothing
        // when the folder already exists.
        File dir = new File(storage(), "VozTextoTextoVoz/" + path);
        dir.mkdirs();
        return dir;
    }

    /**
     * File names carry a date-time prefix that the lists leave out, so 20240101_101010_note.txt
     * shows as note.txt. The modified time is set so that sorting by newest can be tested.
     */
    private static File write(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), "some text".getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
        return file;
    }

    // *** running the screens ***

    /**
     * Runs the main looper and the background tasks until neither has work left.
     */
    private void settle() {
        // Main-looper work can queue background tasks, and finished tasks post back to the main
        // looper. The loop therefore goes on until a pass runs no background task.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    private Intent started(Activity from) {
        // Each call takes the next intent off the queue, so two calls see two different starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity from creation to resumed and visible, and settle then lets the
        // first listing finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    private SavedTextMyItemActivity openSavedTexts() {
        // The main screen's name is passed as the screen to return to. The list is built from the
        // very intent the starter produced.
        SavedTextMyItemActivity.startSavedTexts(caller, VttvActivity.class.getSimpleName());
        return open(SavedTextMyItemActivity.class, started(caller));
    }

    private static void layout(RecyclerView list) {
        // A RecyclerView makes no child rows until it is measured and laid out. 480 by 1600 pixels
        // holds the few rows a test makes.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private static List<View> rowViews(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_master);
        layout(list);
        List<View> rows = new ArrayList<>();
        // Only the rows that were laid out are children, so a row below the 1600-pixel height
        // would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * The names the rows show, top to bottom.
     */
    private static List<String> rows(Activity screen) {
        List<String> names = new ArrayList<>();
        for (View row : rowViews(screen)) {
            names.add(((TextView) row.findViewById(R.id.tv_my_item_name)).getText().toString());
        }
        return names;
    }

    private static View row(Activity screen, String name) {
        for (View row : rowViews(screen)) {
            if (((TextView) row.findViewById(R.id.tv_my_item_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        // fail throws, so the null return is never reached.
        fail("no row " + name + " in " + rows(screen));
        return null;
    }

    private void tap(Activity screen, String name) {
        row(screen, name).performClick();
        settle();
    }

    private void press(Activity screen, String name) {
        // A long press opens the file menu dialog that choose reads.
        row(screen, name).performLongClick();
        settle();
    }

    private void menu(Activity screen, int itemId) {
        shadowOf(screen).clickMenuItem(itemId);
        settle();
    }

    /**
     * Taps the entry of the file menu dialog that a long press opened.
     */
    private void choose(int nameRes) {
        // The file menu is the latest dialog. Its entries are rows of recycler_view_alone, matched
        // by the shown text of the string resource.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView entries = (RecyclerView) dialog.findViewById(R.id.recycler_view_alone);
        layout(entries);
        String wanted = app.getString(nameRes);
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            if (((TextView) entry.findViewById(R.id.tv_alone)).getText().toString().equals(wanted)) {
                entry.performClick();
                settle();
                return;
            }
        }
        fail("no menu entry " + wanted);
    }

    private static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void confirm() {
        // Confirms the latest alert and lets what it starts finish.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * The rename box is also where new folder names are typed.
     */
    private void type(String text) {
        ((EditText) alert().findViewById(R.id.et_rename)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // *** listing ***

    @Test
    public void eachListShowsTheFilesOfItsFolderAndMakesTheFolderWhenMissing() throws Exception {
        // One file per list folder, each with the date prefix that the lists hide.
        long now = System.currentTimeMillis();
        write(folder("saved"), "20240101_101010_note.txt", now);
        write(folder("recorderText"), "20240101_101010_heard.txt", now);
        write(folder("voices"), "20240101_101010_spoken.wav", now);
        write(folder("recorderAudio"), "20240101_101010_recorded.3gp", now);
        File shared = new File(storage(), "VozTextoTextoVoz/shared");
        // The shared folder does not exist yet; opening its list makes it.
        assertFalse(shared.exists());

        String from = VttvActivity.class.getSimpleName();
        SavedTextMyItemActivity.startSavedTexts(caller, from);
        // Each starter records an intent on caller, which started hands to open.
        assertEquals(Arrays.asList("note.txt"), rows(open(SavedTextMyItemActivity.class, started(caller))));
        GrabTextMyItemActivity.startRecorderText(caller, from);
        assertEquals(Arrays.asList("heard.txt"), rows(open(GrabTextMyItemActivity.class, started(caller))));
        VoicesMPMyItemActivity.startVoices(caller, from);
        assertEquals(Arrays.asList("spoken.wav"), rows(open(VoicesMPMyItemActivity.class, started(caller))));
        GrabAudiosMPMyItemActivity.startRecorderAudio(caller, from);
        assertEquals(Arrays.asList("recorded.3gp"), rows(open(GrabAudiosMPMyItemActivity.class, started(caller))));

        SharedMPMyItemActivity.startShared(caller, from);
        SharedMPMyItemActivity sharedList = open(SharedMPMyItemActivity.class, started(caller));
        assertTrue(shared.isDirectory());
        assertTrue(rows(sharedList).isEmpty());

        // The explorer opens on the storage itself, where the app folder is.
        ExplorerMyItemRecyclerActivity.startFromMain(caller, PlusActivity.class.getSimpleName());
        assertTrue(rows(open(ExplorerMyItemRecyclerActivity.class, started(caller))).contains("VozTextoTextoVoz"));
    }

    @Test
    public void aFolderRowOpensTheFolderAndUpLeavesIt() throws Exception {
        File work = folder("saved/work");
        write(work, "20240101_101010_inside.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();
        assertEquals(Arrays.asList("work"), rows(list));

        // Tapping a folder row lists that folder in the same screen, without starting a new
        // activity.
        tap(list, "work");
        assertEquals(Arrays.asList("inside.txt"), rows(list));

        list.findViewById(R.id.btn_explorer_up).performClick();
        settle();
        // btn_explorer_up returns to the parent folder.
        assertEquals(Arrays.asList("work"), rows(list));
    }

    @Test
    public void sortTogglesBetweenNameAndNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        File saved = folder("saved");
        // apple is older by 100 seconds, so name order and newest-first order differ.
        write(saved, "20240101_101010_apple.txt", now - 100000);
        write(saved, "20240101_101010_berry.txt", now);
        SavedTextMyItemActivity list = openSavedTexts();
        // The stored default sorts by name.
        assertEquals(Arrays.asList("apple.txt", "berry.txt"), rows(list));

        menu(list, R.id.menu_item_sort);
        // Each sort tap flips the order and shows a toast naming the order now in use.
        assertEquals(Arrays.asList("berry.txt", "apple.txt"), rows(list));
        assertEquals(list.getString(R.string.by_last_modified), toast());

        menu(list, R.id.menu_item_sort);
        assertEquals(Arrays.asList("apple.txt", "berry.txt"), rows(list));
        assertEquals(list.getString(R.string.by_alphabet), toast());
    }

    // *** opening ***

    @Test
    public void aTappedTextFileGoesBackToTheScreenThatAsked() throws Exception {
        File note = write(folder("saved"), "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        // A file tap starts the screen named at start, passing the file's absolute path, and
        // closes the list.
        tap(list, "note.txt");

        Intent back = started(list);
        assertEquals(VttvActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(note.getAbsolutePath(), back.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aTappedVoicePlaysInThePlaybackPanel() throws Exception {
        write(folder("voices"), "20240101_101010_spoken.wav", System.currentTimeMillis());
        VoicesMPMyItemActivity.startVoices(caller, VttvActivity.class.getSimpleName());
        VoicesMPMyItemActivity list = open(VoicesMPMyItemActivity.class, started(caller));
        // The playback panel stays hidden until a voice is tapped.
        assertEquals(View.GONE, list.findViewById(R.id.linear_container_mp).getVisibility());

        tap(list, "spoken.wav");

        assertEquals(View.VISIBLE, list.findViewById(R.id.linear_container_mp).getVisibility());
        assertTrue(((TextView) list.findViewById(R.id.tv_filename)).getText().toString().contains("spoken"));
    }

    @Test
    public void theExplorerHandsThePickedFileToTheScreenThatAsked() throws Exception {
        File book = write(storage(), "book.txt", System.currentTimeMillis());
        ExplorerMyItemRecyclerActivity.startFromMain(caller, PlusActivity.class.getSimpleName());
        ExplorerMyItemRecyclerActivity explorer = open(ExplorerMyItemRecyclerActivity.class, started(caller));

        // In the explorer a tap only picks the file; select is what hands it over.
        tap(explorer, "book.txt");
        explorer.findViewById(R.id.btn_explorer_select).performClick();
        settle();

        Intent back = started(explorer);
        assertEquals(PlusActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), back.getStringExtra("PARAM_ABSOLUTE_PATH_SELECTED"));
        assertTrue(explorer.isFinishing());
    }

    // *** the file menu ***

    @Test
    public void renameGivesTheFileTheNewName() throws Exception {
        File saved = folder("saved");
        File note = write(saved, "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        press(list, "note.txt");
        choose(R.string.rename);
        // The new name is typed without a prefix or extension. The file ends in _letter.txt, and
        // the list hides the part before letter.txt.
        type("letter");
        confirm();

        assertFalse(note.exists());
        String[] names = saved.list();
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].endsWith("_letter.txt"));
        assertEquals(Arrays.asList("letter.txt"), rows(list));
    }

    @Test
    public void deleteRemovesTheFileAfterConfirming() throws Exception {
        File note = write(folder("saved"), "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        press(list, "note.txt");
        choose(R.string.delete);
        // Choosing delete only asks. The file is still there until the alert is confirmed.
        assertTrue(note.exists());
        confirm();

        assertFalse(note.exists());
        assertTrue(rows(list).isEmpty());
    }

    @Test
    public void deleteCheckedRemovesEveryCheckedFileAndKeepsTheOthers() throws Exception {
        long now = System.currentTimeMillis();
        File saved = folder("saved");
        File first = write(saved, "20240101_101010_a.txt", now);
        File second = write(saved, "20240101_101010_b.txt", now);
        File kept = write(saved, "20240101_101010_c.txt", now);
        SavedTextMyItemActivity list = openSavedTexts();

        // Check mode shows a checkbox on each row, and delete then asks once for all the checked
        // files.
        menu(list, R.id.menu_item_check);
        row(list, "a.txt").findViewById(R.id.checkbox_my_item).performClick();
        row(list, "b.txt").findViewById(R.id.checkbox_my_item).performClick();
        menu(list, R.id.menu_item_delete);
        assertTrue(first.exists());
        confirm();

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(kept.exists());
        assertEquals(Arrays.asList("c.txt"), rows(list));
        // A single toast reports the delete of the checked list.
        assertEquals(list.getString(R.string.ok_delete_list), toast());
    }

    @Test
    public void shareOffersTheFileToOtherApps() throws Exception {
        write(folder("saved"), "20240101_101010_note.txt", System.currentTimeMillis());
        ResolveInfo otherApp = new ResolveInfo();
        otherApp.activityInfo = new ActivityInfo();
        otherApp.activityInfo.packageName = "other.app";
        otherApp.activityInfo.name = "other.app.Receiver";
        // A receiver for text sends is registered, so the share intent has an app to go to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/*"), otherApp);
        SavedTextMyItemActivity list = openSavedTexts();

        press(list, "note.txt");
        choose(R.string.share_file);

        Intent chooser = started(list);
        // Sharing starts a chooser that wraps an ACTION_SEND carrying the file as its stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void infoShowsWhereTheFileIs() throws Exception {
        File note = write(folder("saved"), "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        press(list, "note.txt");
        choose(R.string.info);

        assertTrue(alert().isShowing());
        TextView message = (TextView) alert().findViewById(android.R.id.message);
        // The info alert's message holds the file's absolute path.
        assertTrue(message.getText().toString().contains(note.getAbsolutePath()));
    }

    @Test
    public void newFolderIsMadeInTheListedFolder() throws Exception {
        File saved = folder("saved");
        SavedTextMyItemActivity list = openSavedTexts();

        menu(list, R.id.menu_item_new_folder);
        type("work");
        confirm();

        // The new folder goes into the folder being listed and shows as its only row.
        assertTrue(new File(saved, "work").isDirectory());
        assertEquals(Arrays.asList("work"), rows(list));
    }

    @Test
    public void newFolderWithAnEmptyNameIsRefused() throws Exception {
        File saved = folder("saved");
        SavedTextMyItemActivity list = openSavedTexts();

        menu(list, R.id.menu_item_new_folder);
        // A name made only of spaces counts as empty: a toast says so and no folder is made.
        type("  ");
        confirm();

        assertEquals(list.getString(R.string.text_box_is_empty), toast());
        assertEquals(0, saved.list().length);
    }

    @Test
    public void moveTakesTheFileIntoTheChosenFolder() throws Exception {
        File saved = folder("saved");
        File target = folder("saved/work");
        File note = write(saved, "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        press(list, "note.txt");
        choose(R.string.move_file);
        // Move opens a folder picker started from the list. Tapping work and then select moves the
        // file and starts the list again.
        MoveMyItemRecyclerActivity mover = open(MoveMyItemRecyclerActivity.class, started(list));
        assertTrue(rows(mover).contains("work"));
        tap(mover, "work");
        mover.findViewById(R.id.btn_explorer_select).performClick();
        settle();
        SavedTextMyItemActivity back = open(SavedTextMyItemActivity.class, started(mover));

        assertFalse(note.exists());
        // The file keeps its full name in the target folder, and the restarted list shows that
        // folder.
        assertTrue(new File(target, note.getName()).exists());
        assertEquals(Arrays.asList("note.txt"), rows(back));
    }

    @Test
    public void importCopiesTheFilePickedInTheExplorerIntoTheFolderShown() throws Exception {
        File work = folder("saved/work");
        File outside = write(storage(), "outside.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();
        // The list moves into work first, since the copy goes to the folder shown.
        tap(list, "work");

        menu(list, R.id.menu_item_import_copy);
        ExplorerMyItemRecyclerActivity explorer = open(ExplorerMyItemRecyclerActivity.class, started(list));
        tap(explorer, "outside.txt");
        explorer.findViewById(R.id.btn_explorer_select).performClick();
        settle();
        // The screen is built without settle, so the copy task waits in the executor. Only the
        // main looper is idled, which is enough to bring up the confirm alert.
        SavedTextMyItemActivity back = Robolectric.buildActivity(SavedTextMyItemActivity.class, started(explorer))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alert().isShowing());

        // The copy runs in the background while the message bar says so.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the copy confirmed but not yet run, the message bar shows copying_file and the
        // progress bar is visible.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) back.findViewById(R.id.tv_msg01);
        assertEquals(back.getString(R.string.copying_file), message.getText().toString());
        assertEquals(View.VISIBLE, back.findViewById(R.id.progress_bar_msg_working).getVisibility());
        // settle runs the copy. The copy gets its own date-prefixed name, the source is kept, and
        // the bar reports success.
        settle();

        String[] names = work.list();
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].endsWith("_outside.txt"));
        assertTrue(outside.exists());
        assertTrue(message.getText().toString().startsWith(back.getString(R.string.ok_copy_file)));
        assertEquals(Arrays.asList("outside.txt"), rows(back));
    }

    // *** rules the actions rest on ***

    @Test
    public void movingIntoTheFolderTheFileIsInIsRefused() throws Exception {
        File note = write(folder("saved"), "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        press(list, "note.txt");
        choose(R.string.move_file);
        MoveMyItemRecyclerActivity mover = open(MoveMyItemRecyclerActivity.class, started(list));
        // Select with no folder tapped picks the folder the mover opened in, which is the file's
        // own folder. The move is refused with a toast and the file stays.
        mover.findViewById(R.id.btn_explorer_select).performClick();
        settle();
        open(SavedTextMyItemActivity.class, started(mover));

        assertEquals(app.getString(R.string.error_you_can_no_move_to_same_dir), toast());
        assertTrue(note.exists());
    }

    @Test
    public void whileCheckingRowsATapOpensNothingAndDeleteWithNothingCheckedOnlyStopsChecking() throws Exception {
        File note = write(folder("saved"), "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        menu(list, R.id.menu_item_check);
        assertEquals(View.VISIBLE, list.findViewById(R.id.relative_checkbox_staff).getVisibility());
        // In check mode a tap shows the select toast and starts nothing.
        tap(list, "note.txt");
        assertEquals(list.getString(R.string.select), toast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Delete with no row checked just leaves check mode and removes nothing.
        menu(list, R.id.menu_item_delete);
        assertEquals(View.GONE, list.findViewById(R.id.relative_checkbox_staff).getVisibility());
        assertTrue(note.exists());
    }

    // *** permission ***

    @Test
    public void withoutStorageAccessTheListAsksForItAndSaysWhenGranted() throws Exception {
        // Both permissions are taken away again, so opening the list shows the explanation alert
        // first.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SavedTextMyItemActivity list = openSavedTexts();

        assertTrue(alert().isShowing());
        assertTrue(((TextView) alert().findViewById(android.R.id.message)).getText().toString()
                .contains(list.getString(R.string.write_and_read_external_storage)));
        // Confirming asks the system for the permissions, WRITE_EXTERNAL_STORAGE among them.
        confirm();
        assertTrue(Arrays.asList(shadowOf(list).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission asked for is answered as granted.
        int[] granted = new int[asked.length];
        // With request code 124, the list shows the all-granted toast.
        list.onRequestPermissionsResult(124, asked, granted);
        assertEquals(list.getString(R.string.all_permissions_granted), toast());
    }

    // *** selection mode ***

    @Test
    public void confirmingTheDeleteOfCheckedRowsEndsSelectionModeForTheRowsToo() throws Exception {
        File note = write(folder("saved"), "20240101_101010_note.txt", System.currentTimeMillis());
        SavedTextMyItemActivity list = openSavedTexts();

        menu(list, R.id.menu_item_check);
        row(list, "note.txt").findViewById(R.id.checkbox_my_item).performClick();
        menu(list, R.id.menu_item_delete);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, only the main looper is idled, so the delete task is still queued when
        // the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        // While the delete still runs, the bar and the rows both have left selection mode.
        assertEquals(View.GONE, list.findViewById(R.id.relative_checkbox_staff).getVisibility());
        assertEquals(View.GONE, row(list, "note.txt").findViewById(R.id.checkbox_my_item).getVisibility());
        // settle runs the delete.
        settle();
        assertFalse(note.exists());
    }

    // *** a copy that fails ***

    @Test
    public void importingWhatCannotBeOpenedAsAFileSaysSoAndLeavesNoFile() throws Exception {
        File work = folder("saved/work");
        File album = new File(storage(), "album");
        album.mkdirs();
        // The list gets the picked path as the explorer hands it over; a folder cannot be read as a file.
        SavedTextMyItemActivity.startWithPaths(caller, VttvActivity.class.getSimpleName(),
                SavedTextMyItemActivity.class.getSimpleName(), album.getAbsolutePath(), work.getAbsolutePath());
        // startWithPaths hands over the picked path, here a folder, together with the target
        // folder. The list then asks to confirm the copy.
        SavedTextMyItemActivity list = Robolectric.buildActivity(SavedTextMyItemActivity.class, started(caller))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        confirm();

        // The failed copy leaves work empty, and the message bar shows error_copy_file.
        assertEquals(0, work.list().length);
        assertEquals(list.getString(R.string.error_copy_file),
                ((TextView) list.findViewById(R.id.tv_msg01)).getText().toString());
    }

    @Test
    public void deletingOneFileWhileCheckingRowsEndsSelectionModeForTheRowsToo() throws Exception {
        long now = System.currentTimeMillis();
        File voices = folder("voices");
        File first = write(voices, "20240101_101010_a.wav", now);
        write(voices, "20240101_101010_b.wav", now);
        VoicesMPMyItemActivity.startVoices(caller, VttvActivity.class.getSimpleName());
        VoicesMPMyItemActivity list = open(VoicesMPMyItemActivity.class, started(caller));

        menu(list, R.id.menu_item_check);
        // A long press still opens the file menu while rows are being checked.
        press(list, "a.wav");
        choose(R.string.delete);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Before the folder is listed again, the bar and the rows both have left selection mode.
        assertFalse(first.exists());
        // The file is already gone even though no background task has run, and check mode has
        // ended for the bar and for the remaining row.
        assertEquals(View.GONE, list.findViewById(R.id.relative_checkbox_staff).getVisibility());
        assertEquals(View.GONE, row(list, "b.wav").findViewById(R.id.checkbox_my_item).getVisibility());
    }

    @Test
    public void inTheExplorerAFolderOpenedAfterAFileTakesSelectAway() throws Exception {
        write(storage(), "book.txt", System.currentTimeMillis());
        new File(storage(), "album").mkdirs();
        ExplorerMyItemRecyclerActivity.startFromMain(caller, PlusActivity.class.getSimpleName());
        ExplorerMyItemRecyclerActivity explorer = open(ExplorerMyItemRecyclerActivity.class, started(caller));
        View select = explorer.findViewById(R.id.btn_explorer_select);

        // Tapping a file shows select, and opening a folder afterwards hides it again.
        tap(explorer, "book.txt");
        assertEquals(View.VISIBLE, select.getVisibility());
        tap(explorer, "album");
        assertEquals(View.GONE, select.getVisibility());
    }

    @Test
    public void afterAFolderIsRenamedTheNextActionWorksOnTheRenamedFolder() throws Exception {
        File saved = folder("saved");
        File work = folder("saved/work");
        SavedTextMyItemActivity list = openSavedTexts();
        // FileActions is built directly on the list with the storage folder, then pointed at work.
        FileActions actions = new FileActions(list, list, list.getResources(), null, storage(), null);
        actions.setFile(work);

        actions.showAlertRename();
        type("jobs");
        confirm();
        File jobs = new File(saved, "jobs");
        assertTrue(jobs.isDirectory());
        // The delete reaches jobs, so after the rename the actions hold the renamed folder rather
        // than the old path.
        actions.showAlertDelete();
        confirm();

        assertFalse(jobs.exists());
    }
}
