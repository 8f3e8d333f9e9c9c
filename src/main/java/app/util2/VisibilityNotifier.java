/*
 * Forwards background-state changes to the manager's handler as message 1 with the boxed flag,
 * handled on its thread.
 */
package app.util2;

public final class VisibilityNotifier implements BackgroundStateListener {
    public final ApiManager manager;

    public VisibilityNotifier(ApiManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onBackgroundStateChanged(boolean background) {
        this.manager.handler.sendMessage(this.manager.handler.obtainMessage(1, Boolean.valueOf(background)));
    }
}
