package app.file;

/**
 * Outcome of saving a file in the editor: SaveSuccess, SuccessAndOpen or SaveError.
 */
public abstract class SaveResult {
}
