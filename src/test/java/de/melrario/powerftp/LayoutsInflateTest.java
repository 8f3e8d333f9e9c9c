/*
 * Inflates every XML file under src/main/res/layout through the R.layout field of the same name,
 * themed with AppTheme on top of a Host activity. Every failure is collected, so one run reports
 * all broken layouts together. The relative path means the test must run with the module folder as
 * its working directory.
 */
package de.melrario.powerftp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /** Stands in for MainActivity as the owner of the drawer menu's onClick handler. */
    public static class Host extends Activity {
        /**
         * The body is empty: the onClick lookup needs only this name and the MenuItem parameter.
         */
        public void NavigationViewMenu(MenuItem item) {
        }
    }

    @Test
    public void everyAppLayoutInflatesWithTheAppTheme() {
        File[] files = new File("src/main/res/layout").listFiles();
        // listFiles returns null when the folder is missing, for example when the working
        // directory is wrong.
        assertNotNull(files);
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        ContextThemeWrapper context = new ContextThemeWrapper(host, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            try {
                // A file with no matching field throws NoSuchFieldException, which is recorded
                // like an inflation error.
                int id = R.layout.class.getField(name).getInt(null);
                // attachToRoot is false, so the FrameLayout only supplies layout params and the
                // inflated view itself is returned.
                assertNotNull(inflater.inflate(id, new FrameLayout(context), false));
            } catch (Throwable e) {
                failures.add(name + ": " + e);
            }
        }
        assertTrue(files.length + " layouts, failed: " + failures, failures.isEmpty());
    }
}
