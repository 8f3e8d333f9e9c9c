/*
 * Turns a picked Uri into a file path or a display name, and gives back a persisted read grant.
 * File Uris give their path directly, and every other scheme is handed to
 * StorageHelper.getDataColumn with no selection. getFilePath and resolve only forward to getPath,
 * and getFileName only forwards to getDisplayName.
 */
package app.net;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import app.util.StorageHelper;

/**
 * A second way from a picked Uri to a file path, for when the first resolver finds none: a file
 * Uri gives its path, a content Uri the file path its provider reports.
 */
public final class UriPathResolver {
    private UriPathResolver() {
    }

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Content Uris and any other non-file scheme both end up here, and whatever getDataColumn
        // returns, null included, is passed straight back.
        return StorageHelper.getDataColumn(context, uri, null, null);
    }

    public static String getFilePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String resolve(Context context, Uri uri) {
        return getPath(context, uri);
    }

    /** The name the provider shows for the Uri, or its last path segment. */
    public static String getDisplayName(Context context, Uri uri) {
        // Only the display name column is requested, so column 0 is that column.
        // Try-with-resources closes the cursor on every path out of the block.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // A null cursor, an empty cursor or a query that throws all fall back to the last path
        // segment, which can itself be null.
        return uri.getLastPathSegment();
    }

    public static String getFileName(Context context, Uri uri) {
        return getDisplayName(context, uri);
    }

    /** Gives back a lasting read grant on the Uri, where one was taken. */
    public static void release(Context context, Uri uri) {
        try {
            // The SecurityException raised when no such persisted grant is held is swallowed, so
            // callers can call release without checking first.
            context.getContentResolver().releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
        }
    }
}
