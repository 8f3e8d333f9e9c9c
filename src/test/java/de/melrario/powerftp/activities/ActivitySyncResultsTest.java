/*
 * Sets the process-wide app state singleton to a finish time and a list of transferred paths,
 * builds the sync results screen through Robolectric, and reads back its two text views and the
 * save button's visibility. Because that singleton lives across tests, open must set both fields
 * before the activity is built. The Pro test switches the flag back in finally, so later tests
 * again see the free version.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppState2;
import de.melrario.powerftp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 31: the sync results screen lists the files of the last sync; the free version closes it. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySyncResultsTest {

    /**
     * Each call replaces entries with a new mutable list, so a second open in the same test sees
     * only its own files. With no file arguments the list is empty rather than null.
     */
    private static ActivitySyncResults open(String time, String... files) {
        // what the sync's finish (Callback) and its transfer tasks leave behind
        AppState2.getInstance().lastName = time;
        AppState2.getInstance().entries = new ArrayList<>(Arrays.asList(files));
        // Opened as the sync notification's tap does.
        return Robolectric.buildActivity(ActivitySyncResults.class).setup().get();
    }

    @Test
    public void showsTheTransferredFilesOrThatThereWereNone() {
        ActivitySyncResults results = open("12:30", "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
        // The test build is the free version: the screen finishes, after filling itself.
        assertTrue(results.isFinishing());
        // Two paths give the time, a line break, then "2 files transferred".
        assertEquals("12:30\n2 files transferred",
                ((TextView) results.findViewById(R.id.tv_sync_finished_time)).getText().toString());
        // Each path is wrapped in line breaks, so two paths give "\n a \n\n b \n" with the spaces
        // removed.
        assertEquals("\n/sdcard/DCIM/a.jpg\n\n/sdcard/DCIM/b.jpg\n",
                ((TextView) results.findViewById(R.id.tv_sync_results)).getText().toString());
        assertEquals(View.VISIBLE, results.findViewById(R.id.sync_save_result_btn).getVisibility());

        // With no files, only the time is shown, the list text is replaced by a notice and the
        // save button is removed from the layout.
        results = open("12:45");
        assertEquals("12:45", ((TextView) results.findViewById(R.id.tv_sync_finished_time)).getText().toString());
        assertEquals("No files transferred.", ((TextView) results.findViewById(R.id.tv_sync_results)).getText().toString());
        assertEquals(View.GONE, results.findViewById(R.id.sync_save_result_btn).getVisibility());
    }

    @Test
    public void aLicenceTheMainScreenVerifiedOpensTheResultsAsPro() {
        // the call MainActivity's licence check makes for a verified licence (billing never verifies one here)
        AppState2.getInstance().isProVersion(true);
        try {
            ActivitySyncResults results = open("13:00");
            // With the Pro state set before the screen is built, it stays open and its toolbar
            // carries the Pro app name.
            assertFalse(results.isFinishing());
            assertEquals(results.getString(R.string.app_name_pro), ((androidx.appcompat.widget.Toolbar) results.findViewById(R.id.toolbar)).getTitle());
        } finally {
            AppState2.getInstance().isProVersion(false); // app state outlives a test
        }
    }
}
