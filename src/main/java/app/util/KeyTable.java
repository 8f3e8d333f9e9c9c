/*
 * A single eager instance holds a Hashtable that the private constructor fills once. Its only
 * entry maps lnk to LNK.
 */
package app.util;

import java.util.Hashtable;

/**
 * The file extensions that have an icon of their own (drawable ic_file_<extension>); every other
 * file gets the blank icon.
 */
public final class KeyTable {
    public static final KeyTable INSTANCE = new KeyTable();

    public final Hashtable entries = new Hashtable();

    private KeyTable() {
        entries.put("lnk", "LNK");
    }
}
