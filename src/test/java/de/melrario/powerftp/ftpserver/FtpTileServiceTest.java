/*
 * Checks that a tap on the quick-settings tile starts FtpService through the same broadcast and
 * FtpReceiver path as the screen. The start intent must carry the started_by_tile extra set to
 * true. Only the recorded intent is inspected; the service itself is never created here.
 */
package de.melrario.powerftp.ftpserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28 from the quick-settings tile: a tap on the tile starts the FTP server's service. */
@RunWith(RobolectricTestRunner.class)
public class FtpTileServiceTest {

    @Test
    public void tileTapStartsTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        // serverThread is static, so this confirms that no server is already running before the
        // tap.
        assertNull(FtpService.serverThread);
        FtpTileService tile = Robolectric.buildService(FtpTileService.class).create().get();

        tile.onClick();
        // The tile's broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        // the tile's broadcast reaches FtpReceiver, which starts FtpService, marked as started by the tile
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the tile starts the server", started);
        assertEquals(FtpService.class.getName(), started.getComponent().getClassName());
        // The default false makes a missing extra fail the assertion.
        assertTrue(started.getBooleanExtra("started_by_tile", false));
    }
}
