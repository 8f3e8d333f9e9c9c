package app.adapters;

/**
 * The screen that shows the search results of a result adapter.
 */
public interface SearchResultListener {
    // A tapped result: its remote path, and where it is saved locally (or null).
    void returnSearchResult(String path, String localPath);
}
