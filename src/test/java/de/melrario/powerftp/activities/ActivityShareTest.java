/*
 * Creates the share screen from an ACTION_SEND intent, running only onCreate through create(). In
 * the first test, the signature check must start FailedActivity with the msg_error notice and
 * finish the screen. In the second, the test sets the pro flag to true itself, and the licence
 * check must clear it once billing answers. The toolbar then shows the app name.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import de.melrario.powerftp.protection.FailedActivity;

/**
 * Share-to-upload: a file shared to the app (ACTION_SEND) opens the share screen, whose signature
 * check runs first; the test build is not signed with the app's certificate, so it opens
 * FailedActivity and closes the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityShareTest {
    @Test
    public void sharedFileMeetsTheSignatureCheck() throws Exception {
        // A real temporary file backs the EXTRA_STREAM uri.
        File shared = Files.createTempFile("shared", ".txt").toFile();
        Intent send = new Intent(RuntimeEnvironment.getApplication(), ActivityShare.class);
        send.setAction(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));

        // Only create() runs, so the redirect and finish happen during onCreate.
        ActivityShare activity = Robolectric.buildActivity(ActivityShare.class, send).create().get();

        Intent failed = shadowOf(activity).getNextStartedActivity();
        assertNotNull("FailedActivity is started", failed);
        assertEquals(FailedActivity.class.getName(), failed.getComponent().getClassName());
        // The notice matches the msg_error string from the same resources.
        assertEquals(activity.getString(R.string.msg_error), failed.getStringExtra("notice"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLicenceCheckAnswersTheFreeVersion() {
        // Clearing the tables also removes any stored licence row.
        AppDatabase.getDatabase().clearAllTables(); // no stored licence; the database outlives a test
        AppState2.getInstance().setPro(true); // the test's own call; billing finds no purchase
        Intent send = new Intent(Intent.ACTION_SEND).setClass(RuntimeEnvironment.getApplication(), ActivityShare.class);
        ActivityShare activity = Robolectric.buildActivity(ActivityShare.class, send.setType("text/plain")).create().get();
        // isPro is still true until the billing answer posted to the main looper is run.
        shadowOf(Looper.getMainLooper()).idle(); // the check's billing answers

        assertFalse(AppState2.getInstance().isPro);
        // The toolbar carries the plain app name once the free version is set.
        assertEquals(activity.getString(R.string.app_name), activity.toolbar.getTitle());
    }
}
