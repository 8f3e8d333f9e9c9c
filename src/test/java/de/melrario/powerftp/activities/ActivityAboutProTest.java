/*
 * Sets up a free state with an empty database and isPro false, then starts MainActivity so its
 * purchase handling exists. It then opens ActivityAboutPro and checks that the free-version text
 * and the buy button are visible. After the buy click, the screen must be finishing, the app must
 * still be free and no purchase may be stored.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.room.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 35: a free user sees the Pro feature list with a buy button; buying goes through the main
 * screen's billing check, which (billing answers "not purchased") leaves the app free.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityAboutProTest {

    @Test
    public void buyWithoutPurchaseKeepsTheFreeVersion() {
        AppDatabase.getDatabase().clearAllTables(); // the database instance outlives a test
        // Set directly because the AppState2 singleton is shared by every test in the process.
        AppState2.getInstance().isPro = false;
        // the main screen runs the purchase on the buy button's event, as in the app
        Robolectric.buildActivity(MainActivity.class).setup();

        ActivityAboutPro about = Robolectric.buildActivity(ActivityAboutPro.class).setup().get();
        // Runs posted work so the visibilities set after setup are in place before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, about.findViewById(R.id.infotext_free_version).getVisibility());
        View buy = about.findViewById(R.id.btn_buy_dialog_about_pro);
        assertEquals(View.VISIBLE, buy.getVisibility());

        buy.performClick();
        // Checked right after the click and before idling, so the screen must start finishing
        // within the click itself.
        assertTrue(about.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        // billing offers no product and nothing was bought: nothing stored, still free
        assertFalse(AppState2.getInstance().isPro);
        assertTrue(AppDatabase.getDatabase().purchaseDao().getData().isEmpty());
    }
}
