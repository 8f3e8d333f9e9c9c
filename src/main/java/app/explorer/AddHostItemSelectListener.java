/*
 * Handles selections in three spinners of the add-host screen, and the constructor's mode says
 * which one: 0 for server type, 1 for auth type, any other value for TLS protocol. The server-type
 * and auth-type handlers share state on ActivityAddHost. Each records its own position there and
 * reads the other's, so the key button follows whichever spinner fired last. Server-type choices
 * show or hide the implicit checkbox, the key button, the auth row and the TLS row. Auth choices
 * also set or clear the key-file flags and path.
 */
package app.explorer;

import android.view.View;
import android.widget.AdapterView;

import app.debug.DebugLog;
import app.util.TlsConstants;
import de.melrario.powerftp.activities.ActivityAddHost;

/**
 * Handles item selection in spinners (server type, auth type, TLS protocol) within the add host Activity.
 */
public final class AddHostItemSelectListener implements AdapterView.OnItemSelectedListener {
    /**
     * Fixed at construction. Every value other than 0 and 1 falls to the TLS handler.
     */
    public final int mode;
    public final ActivityAddHost activity;

    public AddHostItemSelectListener(ActivityAddHost activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                // Server type selection spinner
                switch (position) {
                    // Position 0 hides all four option views, so no implicit, key, auth or TLS
                    // choice is offered.
                    case 0:
                        activity.typeSpinnerPosition = 0;
                        activity.implicitCheckBox.setVisibility(View.GONE);
                        activity.selectKeyButton.setVisibility(View.GONE);
                        activity.authTypeLayout.setVisibility(View.GONE);
                        activity.tlsVersionLayout.setVisibility(View.GONE);
                        break;

                    // Position 1 offers the implicit checkbox and the TLS row but no auth row. The
                    // auth check below hides the key button for both auth positions, so it stays
                    // hidden.
                    case 1:
                        activity.typeSpinnerPosition = 1;
                        activity.implicitCheckBox.setVisibility(View.VISIBLE);
                        activity.tlsVersionLayout.setVisibility(View.VISIBLE);

                        activity.selectKeyButton.setVisibility(View.GONE);
                        activity.authTypeLayout.setVisibility(View.GONE);

                        String serverTypeName = activity.serverTypeNames[position];
                        DebugLog.trace();

                        activity.authAdapter.notifyDataSetChanged();

                        // Refresh key button visibility based on auth type
                        if (activity.authSpinnerPosition == 0) {
                            activity.selectKeyButton.setVisibility(View.GONE);
                        } else if (activity.authSpinnerPosition == 1) {
                            activity.selectKeyButton.setVisibility(View.GONE);
                        }
                        break;

                    // Position 2 shows the auth row and hides the TLS row. The key button follows
                    // the auth position: auth 1 shows it, auth 0 hides it, and any other value
                    // leaves it as it was.
                    case 2:
                        activity.typeSpinnerPosition = 2;
                        activity.implicitCheckBox.setVisibility(View.GONE);
                        activity.authTypeLayout.setVisibility(View.VISIBLE);

                        // Put the certificate label into the auth type list
                        activity.authTypes[1] = activity.certLabel;
                        // Makes the auth spinner redraw with the replaced label in slot 1.
                        activity.authAdapter.notifyDataSetChanged();

                        // Refresh key button visibility based on auth type
                        if (activity.authSpinnerPosition == 0) {
                            activity.selectKeyButton.setVisibility(View.GONE);
                        } else if (activity.authSpinnerPosition == 1) {
                            activity.selectKeyButton.setVisibility(View.VISIBLE);
                        }

                        activity.tlsVersionLayout.setVisibility(View.GONE);
                        break;
                }
                String selectedTypeName = activity.serverTypeNames[position];
                DebugLog.trace();
                break;

            case 1:
                // Authentication type selection spinner
                DebugLog.trace();
                int selectedType = activity.typeSpinnerPosition;
                DebugLog.trace();

                switch (position) {
                    // Auth position 0 clears the key state: no file selected, none copied, and an
                    // empty path.
                    case 0:
                        activity.authSpinnerPosition = 0;
                        activity.selectKeyButton.setVisibility(View.GONE);
                        DebugLog.trace();
                        activity.keyFileSelected = false;
                        activity.keyFileCopied = false;
                        activity.privateKeyPath = "";
                        break;

                    // Position 1 depends on the server type the other handler recorded. Type 1
                    // clears the key state as position 0 does. Type 2 shows the key button and
                    // marks a key file as selected but not yet copied. Type 0 changes only the
                    // recorded position.
                    case 1:
                        if (activity.typeSpinnerPosition == 1) {
                            activity.selectKeyButton.setVisibility(View.GONE);
                            DebugLog.trace();
                            activity.keyFileSelected = false;
                            activity.keyFileCopied = false;
                            activity.privateKeyPath = "";
                        } else if (activity.typeSpinnerPosition == 2) {
                            activity.selectKeyButton.setVisibility(View.VISIBLE);
                            activity.keyFileSelected = true;
                            activity.keyFileCopied = false;
                            DebugLog.trace();
                        }
                        // Recorded for every server type, so the server-type handler reads auth 1
                        // later even when nothing else changed.
                        activity.authSpinnerPosition = 1;
                        break;
                }
                break;

            default:
                // TLS protocol version selection spinner
                DebugLog.trace();
                // Positions 0 to 2 copy the matching protocol string into certPath. Any other
                // position leaves certPath unchanged.
                String[] protocols = TlsConstants.TLS_PROTOCOLS;

                switch (position) {
                    case 0:
                        activity.certPath = protocols[0];
                        break;
                    case 1:
                        activity.certPath = protocols[1];
                        break;
                    case 2:
                        activity.certPath = protocols[2];
                        break;
                }
                break;
        }
    }

    /**
     * Nothing is reset when the selection clears, so the last chosen state stays on the activity.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // No action needed
    }
}
