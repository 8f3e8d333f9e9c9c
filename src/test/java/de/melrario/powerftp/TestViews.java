/*
 * Forces a measure and layout pass at exactly 1080 by 1920 pixels, so views have positions and
 * sizes to tap even without a visible window.
 */
package de.melrario.powerftp;

import android.view.View;

/** Screens that are not shown get no layout pass under Robolectric: a list is laid out at phone size before its rows are tapped. */
public final class TestViews {
    private TestViews() {
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
