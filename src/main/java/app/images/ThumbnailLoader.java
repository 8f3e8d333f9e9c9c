/*
 * Decodes the file twice, first only for its size and then scaled, so a large picture is not
 * decoded at full size. Both decodes run on the calling thread before the bitmap is set on the
 * view.
 */
package app.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows a small preview of a local picture in a list row.
 */
public final class ThumbnailLoader {
    private static final int SIZE = 128;

    private ThumbnailLoader() {
    }

    /** Decodes the picture scaled down by a power of two; throws when it cannot be decoded. */
    public static void loadThumbnail(ImageView view, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample doubles while halving again still leaves the long side at 128 or more. A
        // 4000x3000 picture stops at 16, about 250 pixels on the long side. A long side under 256
        // keeps 1, and so does an unreadable file, whose null result then throws.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Not a picture: " + path);
        }
        view.setImageBitmap(bitmap);
    }
}
