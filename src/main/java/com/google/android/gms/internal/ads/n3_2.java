/*
 * Plain counters with no logic of their own; every value starts at zero and only the caller adds
 * to them.
 */
package com.google.android.gms.internal.ads;

/**
 * Counts of a remote folder listing (the app's own class, despite its package), filled in by
 * DirectorySizeTask: a is the number of files, b their total size in bytes, c the number of
 * folders.
 */
public final class n3_2 {
    public int a;
    public long b;
    public int c;
}
