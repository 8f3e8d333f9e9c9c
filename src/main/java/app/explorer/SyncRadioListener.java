/*
 * Maps the sync settings radio group onto syncDirection. radio1 sets it to 1 and shows the
 * delete-uploaded checkbox, and radio2 sets it to 0.
 */
package app.explorer;

import android.view.View;
import android.widget.RadioGroup;

import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.ActivitySyncSettings;

public final class SyncRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final ActivitySyncSettings activity;

    public SyncRadioListener(ActivitySyncSettings activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checked ids other than radio1 and radio2 leave all state unchanged.
        if (checkedId == R.id.radio1) {
            activity.syncDirection = 1;
            activity.deleteUploadedCheck.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.radio2) {
            activity.syncDirection = 0;
            // The box is unchecked before it is hidden, so its option cannot stay on while
            // invisible in direction 0.
            activity.deleteUploadedCheck.setChecked(false);
            activity.deleteUploadedCheck.setVisibility(View.GONE);
        }
    }
}
