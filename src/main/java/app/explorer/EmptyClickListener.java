/*
 * Dialog click listener that ignores the click and does nothing.
 */
package app.explorer;

import android.content.DialogInterface;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
