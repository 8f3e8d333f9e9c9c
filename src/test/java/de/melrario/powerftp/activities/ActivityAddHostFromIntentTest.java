package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import de.melrario.powerftp.R;
import de.melrario.powerftp.protection.FailedActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: an ftp/sftp link opened from another app lands on the add-host screen, behind the signature check. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAddHostFromIntentTest {

    @Test
    public void linkIsPrefilledAndTheUnsignedBuildIsSentToFailedActivity() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("sftp://files.example.org/home"));
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(ActivityAddHostFromIntent.class.getName(), handler.activityInfo.name);

        // not made visible: Material 1.4's Snackbar cannot be measured here
        ActivityAddHostFromIntent activity = Robolectric.buildActivity(ActivityAddHostFromIntent.class, view)
                .create().start().postCreate(null).resume().get();

        // The test build is not signed with the app's certificate: the check sends the user away.
        Intent failed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals(activity.getString(R.string.msg_error), failed.getStringExtra("notice"));
        assertTrue(activity.isFinishing());
        // The screen behind it still took the host from the link and hid its lower card.
        assertEquals("files.example.org", ((EditText) activity.findViewById(R.id.tv_server)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_lower).getVisibility());
    }
}
