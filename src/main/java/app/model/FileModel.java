/*
 * Plain data holder whose fields are all public and mutable with no checks, so callers fill and
 * read them directly.
 */
package app.model;

/**
 * One row of the file details dialog: a local or remote file or folder with its size already
 * formatted for display.
 */
public final class FileModel {
    public String name;
    public String path;
    public String size;
    public boolean isDirectory;
    public boolean isLink;
    public String linkTarget;
}
