/*
 * Starts the main screen with an empty database and checks the free version's ad layout: one ad
 * view in the banner container and a visible placeholder. The second test first prepares the
 * process as a device would: shared storage is present, the "virgin" preference is false, and the
 * lifecycle-process provider is created. Only after that does it build the activity, so that the
 * app coming to the front reaches the ad manager, which then holds a load callback.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdView;

import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 41: billing finds no purchase, so the main screen shows its ad areas (the banners load nothing). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {

    @Test
    public void freeUserSeesTheAdAreas() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Delivers posted main-thread work before the views are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        // No purchase was found, so the shared Pro flag stays false.
        assertFalse(AppState2.getInstance().isPro);
        ViewGroup banner = activity.findViewById(R.id.facebook_banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Exactly one child, and that child is the banner ad view.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewPlaceHolder).getVisibility());
    }

    @Test
    public void theAppOpenAdManagerAsksForAnAdWhenTheAppComesToTheFront() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        // commit writes synchronously, so the value is in place before the activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("virgin", false).commit();
        // a device creates the manifest's providers (lifecycle-process's initializer) as the process starts; Robolectric on first use
        RuntimeEnvironment.getApplication().getContentResolver().getType(Uri.parse("content://de.melrario.powerftp.lifecycle-process"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the process start reached the ad manager, which asked for an app-open ad (the stand-in loads none)
        assertNotNull(activity.adManager.loadCallback);
    }
}
