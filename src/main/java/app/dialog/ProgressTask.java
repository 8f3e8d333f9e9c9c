/*
 * Holds a file's read, write and execute flags for owner, group and others. The flags come either
 * from a permission string or from ready-made boolean arrays, and can be turned back into a
 * numeric Unix mode.
 */
package app.dialog;

/**
 * The nine permission flags of a file, in three groups (owner, group, others) of read, write and
 * execute, read from a permission string such as "drwxr-xr-x" or given as flag arrays.
 */
public final class ProgressTask {
    public final Object ownerFlags;
    public final Object groupFlags;
    public final Object otherFlags;
    // The same three arrays under the names the SFTP explorer's permission dialog reads.
    public final Object owner;
    public final Object group;
    public final Object others;

    /**
     * flags needs at least three rows of three. The rows are stored as given, not copied, so later
     * changes to the caller's arrays show here.
     */
    public ProgressTask(boolean[][] flags) {
        this.ownerFlags = flags[0];
        this.groupFlags = flags[1];
        this.otherFlags = flags[2];
        this.owner = ownerFlags;
        this.group = groupFlags;
        this.others = otherFlags;
    }

    /**
     * The string may start with the type letter; only the nine characters after it count, where
     * any letter other than '-' sets the flag.
     */
    public ProgressTask(String permissions) {
        // A string of ten or more characters is taken to start with a type letter. "drwxr-xr-x"
        // starts reading at index 1, while "rwxr-x---" starts at 0.
        int start = permissions.length() >= 10 ? 1 : 0;
        boolean[][] flags = new boolean[3][3];
        // Strings shorter than nine flag characters leave the remaining flags false. For "rwx",
        // owner is all true and group and others are all false.
        for (int i = 0; i < 9 && start + i < permissions.length(); i++) {
            flags[i / 3][i % 3] = permissions.charAt(start + i) != '-';
        }
        this.ownerFlags = flags[0];
        this.groupFlags = flags[1];
        this.otherFlags = flags[2];
        this.owner = ownerFlags;
        this.group = groupFlags;
        this.others = otherFlags;
    }

    /** The flags as a Unix mode, for example 0755 for rwxr-xr-x. */
    public int toMode() {
        boolean[][] groups = {(boolean[]) ownerFlags, (boolean[]) groupFlags, (boolean[]) otherFlags};
        int mode = 0;
        for (boolean[] group : groups) {
            // Each group shifts the earlier bits left by three. For rwxr-xr-x, mode goes 7, then
            // 7<<3|5 = 61, then 61<<3|5 = 493, which is 0755.
            mode = (mode << 3) | (group[0] ? 4 : 0) | (group[1] ? 2 : 0) | (group[2] ? 1 : 0);
        }
        return mode;
    }
}
