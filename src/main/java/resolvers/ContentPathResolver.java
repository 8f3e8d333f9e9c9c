package resolvers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up the file path behind a content Uri in its "_data" column; a file Uri gives its own
 * path. Returns null when there is none.
 */
public final class ContentPathResolver {
    private ContentPathResolver() {
    }

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor on every exit and skips a null cursor. A cursor
        // without a _data column makes getColumnIndexOrThrow throw.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        }
        return null;
    }
}
