/*
 * Keeps no state, so one instance can serve any number of entries.
 */
package links;

/**
 * Reads the target of a symbolic link entry of a remote listing.
 */
public final class LinkResolver {

    /**
     * Returns the path the link points to: the part after " -> " when the server sent the whole
     * "name -> target" line, else the text itself; "" for no link.
     */
    public String resolve(String link) {
        if (link == null) {
            return "";
        }
        // Only the first arrow splits: "a -> b -> c" gives "b -> c".
        int arrow = link.indexOf(" -> ");
        return (arrow >= 0 ? link.substring(arrow + 4) : link).trim();
    }
}
