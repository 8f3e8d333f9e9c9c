/*
 * Wraps one ImageView to load its drawable and tint from XML attributes and to reapply a stored
 * tint after the image changes. loadFromAttributes runs once at inflation. setImageResourceCompat
 * swaps the image and then calls applyImageTint.
 */
package app.ui.clicks;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.imaging.ImageTintCompat;
import app.resources.ResourceLoader;
import app.styleable.StyleableAttrs;
import app.styles.StyledAttributes;
import app.tint.ImageTint;
import app.view.ViewAttributeSaver;

public final class ImageViewHelper {
    public final ImageView view;
    public int imageResId = 0;
    /**
     * Tint applied by applyImageTint. While it is null, no tint is applied, though the drawable is
     * still prepared.
     */
    public ImageTint imageTint;

    public ImageViewHelper(ImageView view) {
        this.view = view;
    }

    /**
     * Called after every image change, so the current drawable picks up imageTint for the view's
     * present drawable state. Does nothing when the view has no drawable.
     */
    public final void applyImageTint() {
        Drawable drawable = view.getDrawable();
        if (drawable != null) {
            DrawableHelper.prepare(drawable);
        }
        if (drawable != null && imageTint != null) {
            DrawableTinter.applyTint(drawable, imageTint, view.getDrawableState());
        }
    }

    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        ImageView iv = view;
        Context context = iv.getContext();
        int[] attrIds = StyleableAttrs.imageView;
        StyledAttributes typedArray = StyledAttributes.obtain(context, attrs, attrIds, defStyleAttr);
        ViewAttributeSaver.save(iv, iv.getContext(), attrIds, attrs, (TypedArray) typedArray.array, defStyleAttr);

        try {
            Drawable drawable = iv.getDrawable();
            // A drawable already on the view wins. Only when it has none is the resource at index
            // 1 loaded, with -1 meaning absent.
            if (drawable == null) {
                int resourceId = typedArray.getResourceId(1, -1);
                if (resourceId != -1) {
                    drawable = ResourceLoader.getDrawable(iv.getContext(), resourceId);
                    if (drawable != null) {
                        iv.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null) {
                DrawableHelper.prepare(drawable);
            }

            // Index 2 supplies a tint list and index 3 an int tint mode, each applied only when
            // present. parseTintMode gets null as its fallback.
            if (typedArray.hasValue(2)) {
                ImageTintCompat.setTintList(iv, typedArray.getColorStateList(2));
            }

            if (typedArray.hasValue(3)) {
                ImageTintCompat.setTintMode(iv, DrawableHelper.parseTintMode(typedArray.getInt(3, -1), null));
            }
        } finally {
            // Recycled in finally, so the typed array is released even if a lookup throws.
            typedArray.recycle();
        }
    }

    /**
     * A zero id clears the image, and any other id is loaded and prepared. The stored tint is
     * reapplied in both cases.
     */
    public final void setImageResourceCompat(int resId) {
        ImageView iv = view;
        if (resId != 0) {
            Drawable drawable = ResourceLoader.getDrawable(iv.getContext(), resId);
            if (drawable != null) {
                DrawableHelper.prepare(drawable);
            }
            iv.setImageDrawable(drawable);
        } else {
            iv.setImageDrawable(null);
        }
        applyImageTint();
    }
}
