package app.loader;

/**
 * What the editor's view model keeps as its source of documents; FileRepository is the one there is.
 */
public interface FileRepositoryHolder {
}
