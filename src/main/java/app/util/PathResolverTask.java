/*
 * Callers set uri and context, call run, then read result. run copies the whole stream on whatever
 * thread calls it and returns only when the copy is finished or has failed. The name comes from
 * the document's display name and falls back to shared_file when there is none.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Last way to a path for a Uri (StorageHelper.resolveFilePath): the content is copied into the
 * app's cache folder under its display name, and result is that copy's path ("" when it fails).
 * caller names the screen that asked.
 */
public final class PathResolverTask implements Runnable {
    public String result;
    public Uri uri;
    public Context context;
    public String caller;

    @Override
    public final void run() {
        try {
            DocumentFile document = DocumentFile.fromSingleUri(context, uri);
            String name = document != null && document.getName() != null ? document.getName() : "shared_file";
            // getName keeps only the last segment, so a/b.txt becomes b.txt. Together with the
            // check below, the copy always lands directly in the cache folder.
            name = new File(name).getName();
            if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                name = "shared_file";
            }
            // A cached file with the same name is overwritten.
            File copy = new File(context.getCacheDir(), name);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                // If openInputStream returns null, read throws here, and result ends up empty.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            result = copy.getAbsolutePath();
        } catch (Exception e) {
            // Every failure lands here, including one after part of the copy was written.
            result = "";
        }
    }
}
