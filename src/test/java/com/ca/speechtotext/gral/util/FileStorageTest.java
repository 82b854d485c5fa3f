/*
 * Tests the static `FileStorage` helpers on real files inside a JUnit temporary folder, which is
 * created fresh and deleted around each test. The `write` and `read` helpers use UTF-8 so file
 * contents can be compared as strings.
 */
package com.ca.speechtotext.gral.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static File write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void renameFileKeepsTheExtensionBehindATimestampAndFailsOnAMissingFile() throws Exception {
        // The old name already has a timestamp prefix; the new name has to get a fresh 8-digit
        // date and 6-digit time, the space turned into an underscore, and `.txt` kept, for example
        // `..._new_name.txt`.
        File old = write(tmp.newFile("20240101_101010_old.txt"), "abc");
        File renamed = FileStorage.renameFile(old, "new name");
        assertTrue(renamed.getName().matches("\\d{8}_\\d{6}_new_name\\.txt"));
        assertEquals("abc", read(renamed));
        assertFalse(old.exists());
        // The original file is gone after the rename, so a second rename of it has to return null.
        assertNull(FileStorage.renameFile(old, "again"));
    }

    @Test
    public void renameFolderMovesItsContents() throws Exception {
        File folder = tmp.newFolder("folderA");
        write(new File(folder, "a.txt"), "a");
        assertTrue(FileStorage.renameFolder(folder, "folderB"));
        assertEquals("a", read(new File(tmp.getRoot(), "folderB/a.txt")));
        // `folder` was moved away to folderB, so renaming it again has to report false.
        assertFalse(FileStorage.renameFolder(folder, "folderC"));
    }

    @Test
    public void copyLeavesTheSourceAndDeleteRemovesAFolderWithItsContents() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = write(tmp.newFile("s.txt"), "copied");
        // Creates the nested path f/sub, so `top` below is f, holding sub, which holds c.txt.
        File folder = tmp.newFolder("f", "sub");
        File copy = FileStorage.copyFile(source, new File(folder, "c.txt"));
        assertEquals("copied", read(copy));
        assertTrue(source.exists());

        File top = folder.getParentFile();
        // Deleting f has to remove the folder together with its subfolder and the copied file.
        assertTrue(FileStorage.deleteFileOrFolder(context, top));
        assertFalse(top.exists());
        assertTrue(FileStorage.deleteFileOrFolder(context, source));
        // The source was deleted by the call before, so a second delete has to report false.
        assertFalse(FileStorage.deleteFileOrFolder(context, source));
    }
}
