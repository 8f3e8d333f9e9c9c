package navigation;

/**
 * The editor screen that the page system (ToolbarHelper) and its buttons (FabDialogHolder) work for.
 */
public interface EditorHost {
}
