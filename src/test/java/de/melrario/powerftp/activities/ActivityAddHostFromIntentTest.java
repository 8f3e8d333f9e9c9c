/*
 * Two Robolectric tests for the screen that handles ftp and sftp view intents. The first resolves
 * an sftp link through the package manager to confirm the manifest routes it to this activity. It
 * then checks that the activity starts FailedActivity with the msg_error notice and finishes,
 * while still prefilling the host and hiding cv_lower. The second starts from an empty database
 * with isPro forced to true. After the main looper idles, the app must be free again, the toolbar
 * must show app_name and the placeholder must be visible.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import de.melrario.powerftp.protection.FailedActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: an ftp/sftp link opened from another app lands on the add-host screen, behind the signature check. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddHostFromIntentTest {

    @Test
    public void linkIsPrefilledAndTheUnsignedBuildIsSentToFailedActivity() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sftp://files.example.org/home"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        // Resolution uses the intent filters in the app's manifest, so changing the ftp or sftp
        // filter breaks this check first.
        assertEquals(ActivityAddHostFromIntent.class.getName(), handler.activityInfo.name);

        // not made visible: Material 1.4's Snackbar cannot be measured here
        ActivityAddHostFromIntent activity = Robolectric.buildActivity(ActivityAddHostFromIntent.class, view)
                .create().start().postCreate(null).resume().get();

        // The test build is not signed with the app's certificate: the check sends the user away.
        Intent failed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(activity.getString(R.string.msg_error), failed.getStringExtra("notice"));
        assertTrue(activity.isFinishing());
        // The screen behind it still took the host from the link and hid its lower card.
        assertEquals("files.example.org", ((EditText) activity.findViewById(R.id.tv_server)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_lower).getVisibility());
    }

    @Test
    public void theLicenceCheckAnswersTheFreeVersion() {
        AppDatabase.getDatabase().clearAllTables(); // no stored licence; the database outlives a test
        AppState2.getInstance().setPro(true); // the test's own call; billing finds no purchase
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://files.example.org"));
        ActivityAddHostFromIntent activity = Robolectric.buildActivity(ActivityAddHostFromIntent.class, view).create().get();
        // Checked before idling: the placeholder starts hidden and becomes visible only once the
        // billing answer has run.
        assertEquals(View.GONE, activity.findViewById(R.id.placeholder).getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // the check's billing answers

        assertFalse(AppState2.getInstance().isPro);
        // Reads the activity's toolbar field directly, so that field must stay reachable from this
        // package.
        assertEquals(activity.getString(R.string.app_name), activity.toolbar.getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.placeholder).getVisibility());
    }
}
