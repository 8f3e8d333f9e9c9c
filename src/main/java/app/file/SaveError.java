/*
 * It carries no data, so a failed save can only be recognised by its type.
 */
package app.file;

/**
 * Saving failed; there is one instance.
 */
public final class SaveError extends SaveResult {
    public static final SaveError INSTANCE = new SaveError();

    private SaveError() {
    }
}
