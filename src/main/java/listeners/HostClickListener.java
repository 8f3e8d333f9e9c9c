package listeners;

/**
 * The screen that owns the host list's ItemTouchHelper; HostAdapter keeps it so that a row's drag
 * handle can start a drag there (DragTouchListener).
 */
public interface HostClickListener {
}
