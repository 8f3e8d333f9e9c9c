/*
 * Start or stop is decided from FtpService.serverThread at the moment run executes; the action
 * field is kept but not read.
 */
package ka;

import android.content.Intent;
import android.service.quicksettings.TileService;

import de.melrario.powerftp.ftpserver.FtpService;

/**
 * What a tap on the FTP server tile does once the device is unlocked: it starts the server when it
 * is stopped and stops it when it runs, through the same broadcasts as the server screen. A start
 * from here carries started_by_tile, so the notification offers the stop action.
 */
public final class TileClickAction implements Runnable {
    public final int action;
    public final TileService tileService;

    public TileClickAction(int action, TileService tileService) {
        this.action = action;
        this.tileService = tileService;
    }

    @Override
    public void run() {
        Intent intent;
        if (FtpService.serverThread == null) {
            intent = new Intent("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_START_FTPSERVER");
            // The extra is set only on a start; a stop carries none.
            intent.putExtra("started_by_tile", true);
        } else {
            intent = new Intent("de.melrario.powerftp.ftpservice.FTPReceiver.FTPReceiver.ACTION_STOP_FTPSERVER");
        }
        // Naming the package makes the broadcast explicit. It then reaches only this app's
        // receivers and still gets to manifest receivers on newer Android releases, which drop
        // implicit broadcasts to them.
        intent.setPackage(this.tileService.getPackageName());
        this.tileService.sendBroadcast(intent);
    }
}
