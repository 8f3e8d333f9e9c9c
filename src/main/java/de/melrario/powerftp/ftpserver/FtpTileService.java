/*
 * Quick Settings tile that shows the FTP server state: active with the dark icon while
 * FtpService.serverThread exists, and inactive with the light icon otherwise. It is subscribed on
 * EventBus only between onStartListening and onStopListening, and it redraws on every
 * FtpServerState posted. A click is passed to a TileClickAction that runs after the device is
 * unlocked.
 */
package de.melrario.powerftp.ftpserver;

import android.annotation.TargetApi;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import de.melrario.powerftp.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ka.FtpServerState;
import ka.TileClickAction;

/**
 * Quick Settings tiles exist only from API 24.
 */
@TargetApi(24)
public class FtpTileService extends TileService {

    public static final int CLICK_ACTION_NONE = 0;

    public final void updateTile() {
        Tile tile = this.getQsTile();
        // The state is read from the static thread field, not from the event that triggered the
        // update.
        if (FtpService.serverThread != null) {
            tile.setState(Tile.STATE_ACTIVE);
			tile.setIcon(Icon.createWithResource(this, R.drawable.ic_ftp_dark));
        } else {
            try {
                try {
                    tile.setState(Tile.STATE_INACTIVE);
                } catch (Exception ignored) {
                }
                
                tile.setIcon(Icon.createWithResource(this, R.drawable.ic_ftp_light));
            } catch (Exception ignored) {
            }
        }
        // Errors from pushing the update are ignored, as are errors from setting state and icon in
        // the inactive branch.
        try {
            tile.updateTile();
        } catch (Exception ignored) {
        }
    }

    @Override public final void onClick() {
        unlockAndRun(new TileClickAction(CLICK_ACTION_NONE, this));
    }

    @Subscribe
    public void onFtpReceiverActions(FtpServerState state) {
        // With the default thread mode this runs on whichever thread posted the state, such as
        // FtpService's worker thread.
        updateTile();
    }

    @Override public final void onStartListening() {
        super.onStartListening();
        EventBus.getDefault().register(this);
        updateTile();
    }

    @Override public final void onStopListening() {
        super.onStopListening();
        EventBus.getDefault().unregister(this);
    }
}
