/*
 * Shows a notice passed in by the launching intent, then reports the app's install source. It asks
 * the package manager which installer package installed this app, logs two analytics events
 * through StorageHelper, and records a synthetic exception to Crashlytics whose two stack frames
 * carry that installer name.
 */
package de.melrario.powerftp.protection;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import app.util.StorageHelper;

import de.melrario.powerftp.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class FailedActivity extends Activity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed);

        // Text comes from the "notice" extra; if the extra is absent, the view receives null and
        // shows no text.
        String noticeText = getIntent().getStringExtra("notice");
        TextView noticeView = findViewById(R.id.tv_notice);
        noticeView.setText(noticeText);

        Context context = getApplicationContext();
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Null when no installer is recorded for this package.
        String installerPackageName = packageManager.getInstallerPackageName(packageName);

        StorageHelper.logAnalyticsEvent(this, "signature_missmatch", "check_failed", installerPackageName);
        StorageHelper.logAnalyticsEvent(this, "activity_started", "activity_name", "FailedActivity");
        StackTraceElement stackTraceElement = new StackTraceElement(this.getClass().getSimpleName(), "wrong_install_source", "FailedActivity.java" , 20);
        StackTraceElement[] stackTraceElements = new StackTraceElement[2];
        stackTraceElements[0] = stackTraceElement;
        // Any failure while building or recording the report is swallowed, so the notice screen
        // still opens.
        try {
            Exception exception = new Exception();
            // A null name becomes the literal "null(not_set)" so the report shows an explicit
            // marker in that frame.
            if(installerPackageName==null)installerPackageName = "null(not_set)";
            // The installer package name is reported in the file name slot of the second frame
            stackTraceElements[1] = new StackTraceElement(this.getClass().getSimpleName(), "wrong_install_source", installerPackageName , 40);
            exception.setStackTrace(stackTraceElements);
            FirebaseCrashlytics.getInstance().recordException(exception);
        }catch (Exception ignored){

        }


    };

    @Override
    public final void onResume() {
        super.onResume();
    }
}
