/*
 * Opens the help screen with a plain setup, then reads the WebView's last requested URL through
 * Robolectric's shadow and checks its JavaScript setting.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import de.melrario.powerftp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 34: the help screen loads the help page in its WebView, with JavaScript on. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHelpTest {

    @Test
    public void loadsTheHelpPage() {
        ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
        WebView web = help.findViewById(R.id.webView1);
        // Robolectric's WebView records the request and contacts nothing
        assertEquals("https://docs.example/help/", shadowOf(web).getLastLoadedUrl());
        // The setting is already on once setup has returned.
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }
}
