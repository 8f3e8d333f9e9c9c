/*
 * Holds a row's name, size and time text views for reuse.
 */
package app.adapters;

import android.widget.TextView;

public final class RowTextHolder {

    public TextView name;
    public TextView size;
    public TextView time;
    public RowTextHolder() {
    }
}
