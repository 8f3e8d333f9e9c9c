package com.google.android.gms.internal.measurement;

import ads.AdsController;
import app.util.AppState2;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.MainActivity;

/**
 * The app's own callback holder (kept under the name its callers use): the kind tells what A and z
 * are and what happens. Kind 20: A is the MainActivity that started a purchase, and the answer of
 * the licence check (ax.M) switches it to Pro or to the free version with ads.
 */
public final class s4_2 implements AdsController {
    public final Object A;
    public final int kind;
    public final Object z;

    public s4_2(Object A, int kind, Object z) {
        this.A = A;
        this.kind = kind;
        this.z = z;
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
