/*
 * Listener that BreadcrumbBar stores: supplies the current path and takes folder select and folder
 * open calls.
 */
package app.explorer;

public interface BrowsePath {
  String getPath();

  void onFolderSelect(String path);

  void onFolderOpen(String path);
}
