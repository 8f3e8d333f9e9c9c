package app.loader;

/**
 * The outcome of loading or saving a file in the editor: LoadSuccess or LoadFailure.
 */
public abstract class LoadResult {
}
