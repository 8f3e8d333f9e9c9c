/*
 * Checks the launcher start. The application in use is App, the signature check queues
 * FailedActivity with an error notice and finishes MainActivity, and saved hosts still show up as
 * cards. The helper started walks the shadow's queue of started intents and removes each one it
 * passes. It can therefore find each expected intent only once, and a second call for the same
 * class returns null.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.host.AuthSettingsStore;
import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.TestViews;
import de.melrario.powerftp.room.AppDatabase;
import de.melrario.powerftp.protection.FailedActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app's start: the launcher under the manifest's application class. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    /** The first activity MainActivity started that is of the given class, or null. */
    private static Intent started(MainActivity activity, Class<?> type) {
        ShadowActivity shadow = shadowOf(activity);
        // The loop takes intents off the queue until it is empty. Intents without a component and
        // intents for other classes are dropped along the way.
        for (Intent next = shadow.getNextStartedActivity(); next != null; next = shadow.getNextStartedActivity()) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        // null is returned when the queue held no intent for that class.
        return null;
    }

    @Test
    public void startRunsUnderAppAndTheSignatureCheckOpensFailedActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        // The test build is not signed with the app's certificate: the check sends the user away.
        Intent failed = started(activity, FailedActivity.class);
        assertNotNull("FailedActivity is started", failed);
        assertEquals(activity.getString(R.string.msg_error), failed.getStringExtra("notice"));
        // The activity calls finish during its own start, so it reports finishing even though
        // setup ran it through resume.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostsSavedThroughTheDataLayerAreListedAsCards() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        // One host has a description and one has null, covering both label branches asserted
        // below.
        AuthSettingsStore.addHost("ftp.example.org", "alice", "secret", 21, "FTP", "/sdcard", "Work",
                false, 60, "/", false, "UTF-8", "");
        AuthSettingsStore.addHost("sftp.example.org", "bob", "secret", 22, "SFTP", "/sdcard", null,
                false, 60, "/", false, "UTF-8", "");

        // The check finishes the screen, but the list is loaded on resume all the same.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the posted list load finish before visibility and count are read.
        shadowOf(Looper.getMainLooper()).idle();

        // With hosts present, the empty-state card is hidden and the list is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.cardview_if_empty).getVisibility());
        RecyclerView list = activity.findViewById(R.id.rv_items);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());

        // The layout pass creates the row views, so their labels can be read.
        TestViews.layOut(list);
        // In saved order: a description is shown as is, otherwise user@host.
        assertEquals("Work", ((TextView) list.getChildAt(0).findViewById(R.id.server_name)).getText().toString());
        assertEquals("bob@sftp.example.org", ((TextView) list.getChildAt(1).findViewById(R.id.server_name)).getText().toString());
    }
}
