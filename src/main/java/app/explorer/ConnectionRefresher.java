/*
 * Runnable that dismisses the progress dialog of its holder's activity, swallowing any exception
 * the dismiss throws.
 */
package app.explorer;

public final class ConnectionRefresher
        implements Runnable {
    public final int mode;
    public final ConnectionHolder owner;

    public ConnectionRefresher(ConnectionHolder holder, int mode) {
        this.mode = mode;
        this.owner = holder;
    }
	
	@Override
	public final void run() {
		int currentMode = this.mode;
		ConnectionHolder holder = this.owner;
		// Mode 0 and every other mode run the same dismiss, so the mode value does not change the
		// outcome.
		switch (currentMode) {
			default: {
				try {
					holder.activity.progressDialog.dismiss();
				}
				catch (Exception e) {
				}
				return;
			}
			case 0: {
				try {
					holder.activity.progressDialog.dismiss();
				}
				catch (Exception e) {
				}
				return;
			}
		}
	}
}
