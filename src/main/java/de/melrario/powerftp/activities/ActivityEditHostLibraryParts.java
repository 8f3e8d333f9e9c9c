// Ad library internals (obfuscated Google Mobile Ads names, no public API to map them to) cut from the end of
// ActivityEditHost.onCreate, where they set up the ad sizes for the screen; kept here unchanged, outside the build.
package de.melrario.powerftp.activities;

import android.content.Context;

import app.util.StorageHelper;
import com.google.android.gms.internal.ads.qs;
import n4.AdConfig;

final class ActivityEditHostLibraryParts {
    Context context;

    /**
     * context must be set before this runs; each of the three calls sets d on the object qs.f
     * returns.
     */
    void onCreateEnd(int screenLongSide) {
        AdConfig adConfig = AdConfig.instance;
        // Only this first call uses the passed screenLongSide; the second and third ask
        // StorageHelper for it again, with 1 and 2 as the last argument.
        qs.f(this.context, screenLongSide, 0).d = true;
        qs.f(this.context, StorageHelper.getScreenLongSide(this.context), 1).d = true;
        qs.f(this.context, StorageHelper.getScreenLongSide(this.context), 2).d = true;
    }
}
