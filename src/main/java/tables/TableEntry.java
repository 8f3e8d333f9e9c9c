/*
 * Base record of two m3_2 values, an int code, an int array and a label, for subclasses; the
 * constructor copies the array.
 */
package tables;

import com.google.android.gms.internal.ads.m3_2;

public abstract class TableEntry {

    public final m3_2 kind;
    public final int code;
    public final m3_2 group;
    public final int[] entries;
    public final String label;

    public TableEntry(m3_2 kind, int code, m3_2 group, int[] entries, String label) {
        this.kind = kind;
        this.code = code;
        this.group = group;
        // Cloning keeps later changes to the caller's array out of this entry; a null array throws
        // NullPointerException.
        this.entries = entries.clone();
        this.label = label;
    }

}
