/*
 * setBaseColor derives three alpha levels of one color and gives the strongest to shadowPaint. The
 * constructor starts from black and sets up a transparent clear paint, a dithered fill paint and a
 * copy of it.
 */
package graphics.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * Collection of shadow-related paints and the colors derived from a base color.
 */
public final class ShadowPaints {
    /**
     * Static arrays shared by every instance; the color arrays start as all zeros and each stops
     * array has one stop per color slot.
     */
    public static final int[] shadowColors = new int[3];
    public static final float[] shadowStops = { 0f, 0.5f, 1f };
    public static final int[] ringColors = new int[4];
    public static final float[] ringStops = { 0f, 0f, 0.5f, 1f };

    public int shadowColorStart;
    public int shadowColorMid;
    public int shadowColorEnd;

    public final Path shadowPath = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint blurPaint;
    public final Paint copyPaint;

    public ShadowPaints() {
        // Safe to call first because it only touches shadowPaint, which its field initializer has
        // already created.
        setBaseColor(Color.BLACK);
        clearPaint.setColor(Color.TRANSPARENT);
        blurPaint = new Paint(Paint.DITHER_FLAG);
        blurPaint.setStyle(Paint.Style.FILL);
        // The Paint copy constructor takes over blurPaint's dither flag and fill style.
        copyPaint = new Paint(blurPaint);
    }

    public final void setBaseColor(int shadowColor) {
        // Example: black gives alphas 68, 20 and 0 out of 255, about 27%, 8% and 0% opacity, with
        // the RGB kept.
        shadowColorStart = ColorUtils.setAlphaComponent(shadowColor, 68);
        shadowColorMid = ColorUtils.setAlphaComponent(shadowColor, 20);
        shadowColorEnd = ColorUtils.setAlphaComponent(shadowColor, 0);
        shadowPaint.setColor(shadowColorStart);
    }
}
