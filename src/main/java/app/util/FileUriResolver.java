/*
 * Resolves a Uri to a path string on whatever thread runs it. The result goes into the volatile
 * resolvedPath, so another thread reads it after run. context, tag and uri must be set first. A
 * null uri gives an empty path and a Crashlytics report. A failed resolve is logged, and
 * resolvedPath keeps its earlier value.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.net.UriPathResolver;

public final class FileUriResolver implements Runnable {
    public Context context;
    public volatile String resolvedPath;
    public String tag;
    public Uri uri;

    @Override
    public final void run() {
        Uri uri2 = this.uri;
        if (uri2 == null) {
            this.resolvedPath = "";
            // A single synthetic frame whose file name is the tag, so the report tells which
            // caller passed the null uri.
            StackTraceElement[] stackTraceElementArr = {new StackTraceElement("Static", "calledFrom", this.tag, 3830)};
            Exception exception = new Exception();
            exception.setStackTrace(stackTraceElementArr);
            try {
                FirebaseCrashlytics.getInstance().recordException(exception);
                return;
            } catch (Exception ignored) {
                return;
            }
        } else {
            try {
                this.resolvedPath = UriPathResolver.resolve(this.context, uri2).toString();
            } catch (Exception e) {
                StorageHelper.logException(e);
            }
        }
    }
}
