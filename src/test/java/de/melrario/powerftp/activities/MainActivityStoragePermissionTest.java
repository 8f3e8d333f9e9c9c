/*
 * Walks the first-start dialog chain on API 30 and later. The info dialog's OK stores virgin=false
 * in the "settings" preferences and opens a second dialog about all-files access. That dialog's OK
 * starts the system settings page for this app. pressOk always clicks the newest dialog, so each
 * call moves one step along this chain.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.appcompat.app.AlertDialog;

import de.melrario.powerftp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Job 43: on the first start (API 30 and later) the info dialog's OK leads to the notice on
 * all-files access, whose button opens the system's all-files-access page for this app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityStoragePermissionTest {

    /**
     * Returns the dialog it pressed, so the test can tell the two steps apart.
     */
    private static AlertDialog pressOk() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling makes whatever the click posted, the next dialog or an activity start, exist
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void firstStartAsksForAllFilesAccess() {
        ShadowEnvironment.addExternalDir("sdcard"); // a device has its shared storage
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric allows every app op; on a device all-files access starts not granted
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_DEFAULT);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        // The queue is emptied here, so the later getNextStartedActivity returns the settings
        // intent and not a leftover from the start.
        while (shadow.getNextStartedActivity() != null) {
            // skips what the start opened (the signature check's FailedActivity)
        }

        AlertDialog info = pressOk(); // the first-start info
        // The flag defaults to true when absent, so false proves the first OK wrote it.
        assertFalse(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("virgin", true));
        AlertDialog notice = pressOk(); // the notice on all-files access
        // A different dialog object shows that a new dialog is now the latest, not the info dialog
        // still open.
        assertNotSame(info, notice);

        Intent request = shadow.getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", request.getAction());
        // The data URI uses the "package:" scheme with this app's package name, which points the
        // settings page at this app.
        assertEquals("package:" + activity.getPackageName(), request.getDataString());
    }
}
