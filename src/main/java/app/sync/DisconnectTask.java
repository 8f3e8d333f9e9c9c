/*
 * Closes one of the two shared FTP clients held in AppState2 on whatever thread runs it: mode 0
 * closes connectorTask and any other mode closes uploadTask, with any exception, a missing client
 * included, swallowed.
 */
package app.sync;

import app.util.AppState2;

public final class DisconnectTask implements Runnable {
    public final int mode;
    public DisconnectTask(int mode) {
        this.mode = mode;
    }
    @Override
    public final void run() {
        switch (mode){
            case 0:
                try {
                    AppState2.getInstance().connectorTask.disconnect();
                } catch (Exception ignored) {
                }
                break;
            default:
                try {
                    AppState2.getInstance().uploadTask.disconnect();
                } catch (Exception ignored) {
                }
                break;
        }
    }
}
