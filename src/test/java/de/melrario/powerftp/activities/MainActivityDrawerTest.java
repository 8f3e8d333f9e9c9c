/*
 * Checks that two drawer entries of the main screen hand control to other apps. It builds
 * MainActivity, empties the queue of intents its start has already produced, then fires each entry
 * by id and reads the next started intent. The draining has to come first because the shadow's
 * queue is shared: an intent left over from the start would otherwise be read as the share intent.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

import de.melrario.powerftp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 44: the drawer's "share app" and "more apps" hand over to other apps by intent. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    @Test
    public void shareAndMoreAppsStartTheirIntents() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The empty body is intended. Each call removes one queued intent, and the loop stops at
        // the first null, so the queue is empty before the drawer is used.
        while (shadow.getNextStartedActivity() != null) {
            // skips what the start opened (the signature check's FailedActivity)
        }
        Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        // The intent is read right after this call with no looper idling, so the test relies on
        // the entry's handler starting the activity during the call itself.
        drawer.performIdentifierAction(R.id.navigation_share, 0);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The expected text is the localized string with the store link appended directly, with no
        // separator between them.
        assertEquals(activity.getString(R.string.share_app_text)
                + "https://play.google.com/store/apps/details?id=de.melrario.powerftp",
                share.getStringExtra(Intent.EXTRA_TEXT));

        drawer.performIdentifierAction(R.id.navigation_moreapp, 0);
        Intent more = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=example-apps", more.getDataString());
    }
}
