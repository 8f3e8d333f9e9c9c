/*
 * kind alone picks the rule: 3 casts both arguments to ServerModel and any other kind casts them
 * to String, so a list of the wrong type throws ClassCastException.
 */
package filesort;

import java.util.Comparator;

import models.ServerModel;

/**
 * Kind 3 orders saved servers by their place in the host list. Kind 2 orders paths so that a
 * folder comes before what it holds: fewer separators first, then by name.
 */
public final class PathComparator implements Comparator {
    public final int kind;
    public final Object owner;

    public PathComparator(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final int compare(Object first, Object second) {
        if (this.kind == 3) {
            return Integer.compare(((ServerModel) first).order, ((ServerModel) second).order);
        }
        String firstPath = (String) first;
        String secondPath = (String) second;
        // E.g. "/c" sorts before "/a/b" by depth, 1 against 2; "/a" and "/b" tie on depth, and
        // compareTo puts "/a" first.
        int byDepth = Integer.compare(PathDepthComparator.depth(firstPath), PathDepthComparator.depth(secondPath));
        return byDepth != 0 ? byDepth : firstPath.compareTo(secondPath);
    }
}
