/*
 * Opens the file editor on a file in a temporary folder, through an intent that carries the file's
 * Uri. It waits for the background open, edits the editor's text and fires the save menu item,
 * then polls the file on disk until its bytes equal the expected UTF-8 encoding. waitFor is the
 * shared loop: it pumps the main looper so that callbacks posted by the editor's background
 * threads are delivered, and it fails after ten seconds. One test uses non-ASCII text, so a save
 * in another encoding would give different bytes; the other starts from an empty file.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shared.turboeditor.home.MainActivityEditor;

/** Job 26: a text file opened in the editor, edited and saved from its menu holds the new text on disk. */
@RunWith(RobolectricTestRunner.class)
public class FileEditorActivityTest {
    /**
     * Gives each test a new folder, which is deleted when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void editedTextIsSavedToTheFile() throws Exception {
        File file = folder.newFile("notes.txt");
        // Each umlaut and the ß take two bytes in UTF-8, so a file saved in a single-byte encoding
        // would fail the byte comparison.
        Files.write(file.toPath(), "Grüße aus Köln\nzweite Zeile\n".getBytes(StandardCharsets.UTF_8));

        // Opened directly, as the explorers open it (an intent with the file's Uri): the editor runs behind
        // MainActivity's licence check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileEditorActivity.class)
                .setData(Uri.fromFile(file)).putExtra("newFileText", "");
        FileEditorActivity activity = Robolectric.buildActivity(FileEditorActivity.class, intent).setup().get();
        // the file is read and its encoding detected (UTF-8) on background threads
        waitFor(() -> activity.fileOpened);
        // The whole content must appear, including the final line break.
        assertEquals("Grüße aus Köln\nzweite Zeile\n", activity.textEditor.getText().toString());

        // Inserting at offset 0 puts the text in front of the existing content.
        activity.textEditor.getText().insert(0, "Neu: ");
        // The click returns true only when the activity handles the save item.
        assertTrue(shadowOf(activity).clickMenuItem(MainActivityEditor.MENU_SAVE));

        byte[] expected = "Neu: Grüße aus Köln\nzweite Zeile\n".getBytes(StandardCharsets.UTF_8);
        // The write is not awaited by the click, so the test polls the file's bytes until they
        // match.
        waitFor(() -> holds(file, expected));
    }

    @Test
    public void textTypedIntoAnEmptyFileIsSavedAsUtf8() throws Exception {
        File file = folder.newFile("empty.txt"); // no encoding can be detected in it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileEditorActivity.class)
                .setData(Uri.fromFile(file)).putExtra("newFileText", "");
        FileEditorActivity activity = Robolectric.buildActivity(FileEditorActivity.class, intent).setup().get();
        waitFor(() -> activity.fileOpened);
        activity.textEditor.getText().insert(0, "plain text\n");
        assertTrue(shadowOf(activity).clickMenuItem(MainActivityEditor.MENU_SAVE));
        // The expected bytes are the UTF-8 form of the typed text.
        byte[] expected = "plain text\n".getBytes(StandardCharsets.UTF_8);
        waitFor(() -> holds(file, expected));
    }

    /**
     * Returns false until the file holds exactly the expected bytes. A read failure becomes an
     * assertion error, which ends the test instead of letting it loop until the timeout.
     */
    private static boolean holds(File file, byte[] expected) {
        try {
            return Arrays.equals(expected, Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is fixed once, before the first check.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // Checked before each pump, so a condition that never becomes true fails with "timed
            // out" after ten seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the background threads real time to progress between pumps.
            Thread.sleep(10);
        }
    }
}
