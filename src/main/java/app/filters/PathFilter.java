/*
 * Works as a Kotlin predicate: invoke returns false only for the file whose path equals path.
 */
package app.filters;

import java.io.File;

import kotlin.jvm.functions.Function1;

/**
 * Keeps the entries of a folder listing: the walk of a folder also yields the folder itself,
 * which this leaves out. Callers give a kind number; every kind filters the same way.
 */
public final class PathFilter implements Function1<File, Boolean> {
    public final String path;
    public final int kind;

    public PathFilter(String path, int kind) {
        this.path = path;
        this.kind = kind;
    }

    @Override
    public Boolean invoke(File file) {
        // Both sides go through java.io.File, which drops a trailing separator, so
        // "/sdcard/Download/" still matches the walk's root "/sdcard/Download".
        return !file.getPath().equals(new File(this.path).getPath());
    }
}
