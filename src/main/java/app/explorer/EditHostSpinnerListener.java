/*
 * Reacts to three spinners on the host editor, chosen by the action code: 0 is connection type, 1
 * is authentication choice and any other code is TLS protocol. Each selection is written into the
 * activity's public fields, and the dependent views are shown or hidden. The type and auth
 * handlers each read the position the other stored, so this listener makes the key button visible
 * in just one case: type position 2 together with auth position 1.
 */
package app.explorer;

import android.view.View;
import android.widget.AdapterView;

import app.util.TlsConstants;
import de.melrario.powerftp.activities.ActivityEditHost;

public final class EditHostSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int action;
    public final ActivityEditHost activity;

    public EditHostSpinnerListener(ActivityEditHost activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onNothingSelected(AdapterView arg0) {
    }

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.action) {
            case 0:
                switch (position) {
                    case 0:
                        // Visibility 8 is View.GONE and 0 is View.VISIBLE.
                        activity.tlsLayout.setVisibility(8);
                        activity.typeSpinnerPosition = 0;
                        activity.implicitCheckBox.setVisibility(8);
                        activity.selectKeyButton.setVisibility(8);
                        activity.authTypeLayout.setVisibility(8);
                        // Type 0 clears all key state, so a key path chosen earlier is not kept.
                        activity.sshKeyRequired = false;
                        activity.sshKeyImported = false;
                        activity.sshKeyPath = "";
                        return;
                    case 1:
                        activity.typeSpinnerPosition = 1;
                        activity.tlsLayout.setVisibility(0);
                        activity.implicitCheckBox.setVisibility(0);
                        activity.selectKeyButton.setVisibility(8);
                        activity.authTypeLayout.setVisibility(8);
                        // The adapter is notified so the auth spinner redraws with the current
                        // authTypes labels.
                        activity.authTypeAdapter.notifyDataSetChanged();
                        if (activity.connectTimeout == 0) {
                            activity.selectKeyButton.setVisibility(8);
                        } else if (activity.connectTimeout == 1) {
                            activity.selectKeyButton.setVisibility(8);
                        }
                        activity.sshKeyRequired = false;
                        activity.sshKeyImported = false;
                        activity.sshKeyPath = "";
                        return;
                    case 2:
                        activity.typeSpinnerPosition = 2;
                        activity.implicitCheckBox.setVisibility(8);
                        activity.authTypeLayout.setVisibility(0);
                        // Type 2 swaps the second auth option's label for certLabel before the
                        // adapter redraws.
                        activity.authTypes[1] = activity.certLabel;
                        activity.authTypeAdapter.notifyDataSetChanged();
                        // connectTimeout holds the auth spinner's position, as set by action 1.
                        // Position 1 shows the key button and marks a key as required but not yet
                        // imported.
                        if (activity.connectTimeout == 0) {
                            activity.selectKeyButton.setVisibility(8);
                        } else if (activity.connectTimeout == 1) {
                            activity.selectKeyButton.setVisibility(0);
                            activity.sshKeyRequired = true;
                            activity.sshKeyImported = false;
                        }
                        activity.tlsLayout.setVisibility(8);
                        return;
                    default:
                        return;
                }
            case 1:
                switch (position) {
                    case 0:
                        // Auth position 0 hides the key button whatever the connection type is.
                        activity.connectTimeout = 0;
                        activity.selectKeyButton.setVisibility(8);
                        return;
                    case 1:
                        // With type 1 the button stays hidden. With type 0 neither branch runs, so
                        // its visibility is left as it was.
                        if (activity.typeSpinnerPosition == 1) {
                            activity.selectKeyButton.setVisibility(8);
                        } else if (activity.typeSpinnerPosition == 2) {
                            activity.selectKeyButton.setVisibility(0);
                        }
                        activity.connectTimeout = 1;
                        return;
                    default:
                        return;
                }
            default:
                // Positions 0 to 2 map one-to-one onto TLS_PROTOCOLS entries. Any other position
                // leaves tlsValue unchanged.
                switch (position) {
                    case 0:
                        activity.tlsValue = TlsConstants.TLS_PROTOCOLS[0];
                        return;
                    case 1:
                        activity.tlsValue = TlsConstants.TLS_PROTOCOLS[1];
                        return;
                    case 2:
                        activity.tlsValue = TlsConstants.TLS_PROTOCOLS[2];
                        return;
                    default:
                        return;
                }
        }
    }
}
