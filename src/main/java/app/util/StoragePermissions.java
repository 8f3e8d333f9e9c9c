/*
 * Keeps a single static flag for the whole process. It is not saved, so it starts false again when
 * the process restarts.
 */
package app.util;

/**
 * Set once the app has asked for all-files access (API 30 and up).
 */
public final class StoragePermissions {
    public static boolean allFilesAccessRequested;

    private StoragePermissions() {
    }
}
