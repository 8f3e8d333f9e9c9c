package com.google.android.gms.internal.measurement;

import ads.AdsController;
import app.misc.DialogTextWatcher;
import app.ssh.connect.ConnectionCallback;
import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.MainActivity;

/**
 * The app's own callback holder (kept under the name its callers use): the kind tells what A and z
 * are and what happens. Kind 20: A is the MainActivity that started a purchase, and the answer of
 * the licence check (ax.M) switches it to Pro or to the free version with ads. Kind 19: A is the
 * LocalExplorerActivity that opened an SFTP session with a key, z the remote folder; once logged
 * in, it goes on as after a password login.
 */
public final class s4_2 implements AdsController, ConnectionCallback {
    public Object A;
    public final int kind;
    public final Object z;

    public s4_2(Object A, int kind, Object z) {
        this.A = A;
        this.kind = kind;
        this.z = z;
    }

    /**
     * Kind 23: z is the activity that shows the FTPS certificate dialog; the dialog is stored in A
     * once it is built.
     */
    public s4_2(Object z, int kind) {
        this(null, kind, z);
    }

    @Override
    public final void onStateChanged(boolean connected) {
        if (kind == 19) {
            new DialogTextWatcher((LocalExplorerActivity) A, (String) z, 21).onStateChanged(connected);
        }
    }

    @Override
    public final void onInAppPurchaseChecked(Boolean purchased, String notice) {
        if (kind != 20) {
            return;
        }
        MainActivity activity = (MainActivity) A;
        if ("AEEFAA3EFE214A".equalsIgnoreCase(notice)) {
            AppState2.getInstance().isProVersion(false);
            activity.initAds();
        } else if (Boolean.TRUE.equals(purchased)) {
            AppState2.getInstance().isProVersion(true);
            if (activity.toolbar != null) {
                activity.toolbar.setTitle(R.string.app_name_pro);
            }
        }
    }
}
