/*
 * One class serves two callback interfaces, and the int kind set at construction decides which
 * branch runs: kind 19 forwards connection state, kinds 20 and 18 act on the licence answer, and
 * every other kind does nothing in either method. A and z are plain Objects whose real types
 * depend on the kind, so each branch casts them, and a wrong pairing of kind and object fails with
 * a ClassCastException when the callback arrives.
 */
package com.google.android.gms.internal.measurement;

import ads.AdsController;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.appcompat.widget.Toolbar;
import app.misc.DialogTextWatcher;
import app.ssh.connect.ConnectionCallback;
import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivityAddHostFromIntent;
import de.melrario.powerftp.activities.LocalExplorerActivity;
import de.melrario.powerftp.activities.MainActivity;
import de.melrario.powerftp.protection.FailedActivity;

/**
 * The app's own callback holder (kept under the name its callers use): the kind tells what A and z
 * are and what happens. Kinds 20 and 18: the answer of the licence check (ax.M), see
 * onInAppPurchaseChecked. Kind 19: A is the
 * LocalExplorerActivity that opened an SFTP session with a key, z the remote folder; once logged
 * in, it goes on as after a password login.
 */
public final class s4_2 implements AdsController, ConnectionCallback {
    /**
     * Not final, unlike the other two, because kind 23 fills it after construction.
     */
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
            // A new DialogTextWatcher of kind 21 is built for every state change, carrying the
            // activity and the remote folder, and receives the connected flag unchanged.
            new DialogTextWatcher((LocalExplorerActivity) A, (String) z, 21).onStateChanged(connected);
        }
    }

    /**
     * The licence check's answer (ax.M), as UpgradeDialog 19 and DialogTextWatcher 22 take it: the
     * free marker gives the free version with its ads, no purchase opens FailedActivity, a purchase
     * gives Pro. Kind 20: A is the MainActivity; kind 18: A is the ActivityAddHostFromIntent.
     */
    @Override
    public final void onInAppPurchaseChecked(Boolean purchased, String notice) {
        // Other kinds return here without touching A.
        if (kind != 20 && kind != 18) {
            return;
        }
        Activity activity = (Activity) A;
        // The marker is compared case-insensitively and before purchased, so it wins even when
        // purchased is TRUE.
        if ("AEEFAA3EFE214A".equalsIgnoreCase(notice)) {
            AppState2.getInstance().isProVersion(false);
            if (kind == 20) {
                ((MainActivity) activity).initAds();
            } else {
                ((ActivityAddHostFromIntent) activity).placeholderLayout.setVisibility(View.VISIBLE);
                ((ActivityAddHostFromIntent) activity).toolbar.setTitle(R.string.app_name);
            }
        } else if (!Boolean.TRUE.equals(purchased)) {
            // Reached with purchased FALSE or null, since Boolean.TRUE.equals treats null as no
            // purchase; the notice travels along as an extra, and the current screen finishes so
            // back does not return to it.
            Intent intent = new Intent(activity, FailedActivity.class);
            intent.putExtra("notice", notice);
            activity.startActivity(intent);
            activity.finish();
        } else {
            AppState2.getInstance().isProVersion(true);
            Toolbar toolbar = kind == 20 ? ((MainActivity) activity).toolbar : ((ActivityAddHostFromIntent) activity).toolbar;
            // The toolbar may still be null when the answer arrives; the Pro state above is set
            // either way.
            if (toolbar != null) {
                toolbar.setTitle(R.string.app_name_pro);
            }
            if (kind == 18) {
                ((ActivityAddHostFromIntent) activity).placeholderLayout.setVisibility(View.GONE);
            }
        }
    }
}
