/*
 * Failure result whose EMPTY instance save and LoadFileJob return when they do not succeed.
 */
package app.loader;

public final class LoadFailure extends LoadResult {

    public static final LoadFailure EMPTY = new LoadFailure();

}
