package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** Job 41: billing finds no purchase, so the main screen shows its ad areas (the banners load nothing). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityAdsTest {

    @Test
    public void freeUserSeesTheAdAreas() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppState2.getInstance().isPro);
        ViewGroup banner = activity.findViewById(R.id.facebook_banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewPlaceHolder).getVisibility());
    }
}
