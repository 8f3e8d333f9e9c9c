/*
 * Finds storage volumes and documents on the external SD card. getVolumes asks StorageManager for
 * mounted volumes and wraps each one as a StorageDirectory with a label and an icon. findDocument
 * maps a local File on a removable card to a DocumentFile under a tree URI stored in the
 * "settings" preferences, creating missing path segments along the way.
 */
package app.storage;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import de.melrario.powerftp.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class StorageVolumeHelper {
    private static final Pattern DIR_SEPARATOR = Pattern.compile("/");
    public final Context context;
    public final Resources resources;

    public StorageVolumeHelper(Context context) {
        this.context = context;
        this.resources = context.getResources();
    }

    /**
     * Resolves the document for a file on the external SD card, creating missing
     * parts of its path on the way.
     *
     * @return The document, or null if it cannot be resolved.
     */
    public static DocumentFile findDocument(Context context, File file, boolean isDirectory) {
        List<String> paths = new ArrayList<>();
        File[] taps = context.getExternalFilesDirs("external");
        // Candidate card roots are the external files dirs other than the primary one, each cut
        // before "/Android/data". Example: "/storage/card/Android/data/app/files/external" becomes
        // "/storage/card". Null entries are skipped.
        for (File file1 : taps) {
            if (file1 != null && !file1.equals(context.getExternalFilesDir("external"))) {
                final String absolutePath = file1.getAbsolutePath();
                int index = absolutePath.lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("getExtSdCardPaths", "Unexpected external file dir: " + absolutePath);
                } else {
                    final String path = absolutePath.substring(0, index);
                    // The canonical form lets the later startsWith test match the canonical file
                    // path; on IOException the raw path is used.
                    try {
                        paths.add(new File(path).getCanonicalPath());
                    } catch (IOException ignored) {
                        paths.add(path);
                    }
                }
            }
        }

        // Uses a fixed path when no secondary dir was found.
        if (paths.isEmpty()) {
            paths.add("/storage/sdcard1");
        }
        String[] extPaths = paths.toArray(new String[0]);

        String ext = null;
        try {
            for (int i = 0; i < extPaths.length; ++i) {
                final String path = file.getCanonicalPath();
                // The first root that prefixes the file's canonical path is chosen; a file under
                // none of them makes the method return null.
                if (path.startsWith(extPaths[i])) {
                    ext = extPaths[i];
                    break;
                }
            }
        } catch (IOException e) {
            return null;
        }


        if (ext == null) {
            return null;
        }

        String extraPath = null;
        boolean isRoot;
        try {
            String fullPath = file.getCanonicalPath();
            isRoot = ext.equals(fullPath);
            if (!isRoot) {
                // Removes the root and the slash after it, so "/storage/card/Music/a.mp3" becomes
                // "Music/a.mp3".
                extraPath = fullPath.substring(ext.length() + 1);
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            isRoot = true;
        }

        String preferenceUri;
        // The tree URI is stored as a string under "ext_sdcard"; if it is absent, the method
        // returns null.
        preferenceUri = context.getSharedPreferences("settings", 0).getString("ext_sdcard", null);
        Uri extUri = null;
        if (preferenceUri != null) {
            extUri = Uri.parse(preferenceUri);
        }
        if (extUri == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, extUri);

        if (isRoot) {
            return document;
        }

        // A missing segment becomes a directory when it is an intermediate one or isDirectory is set.
        // Only the last segment of a file becomes a file.
        String[] parts = extraPath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile("application/octet-stream", parts[i]);
                }
            }
            document = nextDocument;
        }
        return document;
    }

    /**
     * Synchronized on the helper instance.
     */
    public synchronized ArrayList<StorageDirectory> getVolumes() {
        var volumes = new ArrayList<StorageDirectory>();

        var c = context.getSystemService(StorageManager.class);
        for (final StorageVolume volume : c.getStorageVolumes()) {
            // Skips every volume whose state is neither mounted nor mounted read-only.
            if (!volume.getState().equalsIgnoreCase("mounted") && !volume.getState().equalsIgnoreCase("mounted_ro")) {
                continue;
            }

            File file;
            try {
                // Reads the volume's private mPath field by reflection; any failure is rethrown
                // unchecked and aborts the whole listing.
                Field field = StorageVolume.class.getDeclaredField("mPath");
                field.setAccessible(true);
                file = (File) field.get(volume);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            String description;
            description = volume.getDescription(context);
            // Replaces the system's internal-storage label with the app's own string resource.
            if ("Internal shared storage".equalsIgnoreCase(description)) {
                description = resources.getString(R.string.storage_internal);
            }

            int icon;

            // Non-removable volumes get the phone icon. Removable ones get the USB icon when "USB"
            // appears in the label or path in any case, for example a label "usb drive"; all
            // others get the SD card icon.
            if (!volume.isRemovable()) {
                icon = R.drawable.ic_phone_android_white_24dp;
            } else if (description.toUpperCase().contains("USB") || file.getPath().toUpperCase().contains("USB")) {
                icon = R.drawable.ic_usb_white_24dp;
            } else {
                icon = R.drawable.ic_sd_storage_white_24dp;
            }
            volumes.add(new StorageDirectory(file.getPath(), description, icon));
        }
        return volumes;
    }
}
