/*
 * Three fixed EditorLoadState values. EditorEventObserver checks an incoming state against
 * CLOSE_DRAWER to close the activity's drawer.
 */
package app.file;

public final class DrawerState extends EditorLoadState {
	
    public static final DrawerState IDLE;
    public static final DrawerState RESET;
    public static final DrawerState CLOSE_DRAWER;
    
    static {
        IDLE = new DrawerState();
        
        RESET = new DrawerState();
        
        CLOSE_DRAWER = new DrawerState();
    }
}
