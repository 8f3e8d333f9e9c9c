/*
 * Holds the screen and toggles one of its views on every selection; it keeps no state of its own.
 */
package app.explorer;

import android.view.View;
import android.widget.AdapterView;

import de.melrario.powerftp.activities.ActivityAddHostFromIntent;

/**
 * The server type spinner of the add-host-from-link screen: only FTPS (position 1) offers the
 * implicit TLS checkbox.
 */
public final class AddHostTypeListener implements AdapterView.OnItemSelectedListener {
    public final ActivityAddHostFromIntent activity;

    public AddHostTypeListener(ActivityAddHostFromIntent activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // GONE rather than INVISIBLE, so the checkbox takes no room; any position other than 1
        // hides it.
        this.activity.implicitCheckBox.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
