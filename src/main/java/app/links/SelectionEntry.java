/*
 * A plain mutable holder; both fields stay null until a caller sets them.
 */
package app.links;

/**
 * A symbolic link of an SFTP listing: its name and the path it points to.
 */
public final class SelectionEntry {
    public String name;
    public String target;
}
