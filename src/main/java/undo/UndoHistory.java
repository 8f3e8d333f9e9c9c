/*
 * Bounded list of undo entries with a cursor that counts applied entries. trimEntries removes
 * entries from the front and lowers position by one for each removal, so position keeps pointing
 * at the same entry.
 */
package undo;

import java.util.LinkedList;

import app.file.UndoEntry;

/**
 * The edits UndoWatcher records, oldest first. position counts the entries that are applied; the
 * ones after it can be redone. A negative maxSize keeps every entry.
 */
public final class UndoHistory {
    public int position;
    public final LinkedList<UndoEntry> entries = new LinkedList<>();
    public int maxSize = -1;

    /** Drops the oldest entries until no more than maxSize are left. */
    public final void trimEntries() {
        while (entries.size() > maxSize) {
            entries.removeFirst();
            position--;
        }
        // Example: with 5 entries, position 1 and maxSize 3, two removals leave position at -1,
        // which is raised to 0 here.
        if (position < 0) {
            position = 0;
        }
    }
}
