package app.file;

/**
 * What the editor's view model reports about loading: a loaded file (FileLoadedState) or one of the
 * DrawerState signals.
 */
public abstract class EditorLoadState {
}
