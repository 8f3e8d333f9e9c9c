package app.adapters;

/**
 * The screen that shows the search results of a result adapter.
 */
public interface SearchResultListener {
}
