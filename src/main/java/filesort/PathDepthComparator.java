/*
 * compare turns both arguments into path strings and compares their depth counts; PathComparator
 * reuses depth for its own path order.
 */
package filesort;

import java.io.File;
import java.util.Comparator;

/**
 * Orders paths by how deep they lie. Kind 8 puts the deepest first, so folders can be deleted
 * after their contents; every other kind puts the shallowest first, so parents are created before
 * their children.
 */
public final class PathDepthComparator implements Comparator {
    public final int kind;

    public PathDepthComparator(int kind) {
        this.kind = kind;
    }

    /**
     * Counts every '/', so "/a/b" gives 2 and "/a/b/" gives 3.
     */
    static int depth(String path) {
        int count = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                count++;
            }
        }
        return count;
    }

    private static String pathOf(Object entry) {
        // Any non-File, null included, goes through String.valueOf; null becomes "null", with
        // depth 0.
        return entry instanceof File ? ((File) entry).getPath() : String.valueOf(entry);
    }

    @Override
    public final int compare(Object first, Object second) {
        int order = Integer.compare(depth(pathOf(first)), depth(pathOf(second)));
        // Equal depths give 0, so a stable sort keeps such entries in their existing order.
        return this.kind == 8 ? -order : order;
    }
}
