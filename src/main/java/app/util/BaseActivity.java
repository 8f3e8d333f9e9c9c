/*
 * Base for the app's activities. It installs the splash screen before creation, keeps the App
 * singleton, and registers itself as App's current activity on resume. It closes by hiding the
 * keyboard and then finishing. It keeps only the uiMode of an override configuration and takes the
 * rest from the base context. It opens activities with a forward animation. On destroy it stops
 * BackgroundService unless it is one of the two remote explorer activities or StorageHelper
 * reports the service as running. The static flags are shared by every subclass.
 */
package app.util;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import de.melrario.powerftp.App;
import de.melrario.powerftp.R;
import de.melrario.powerftp.services.BackgroundService;
import input.InputUtils;
import androidx.core.splashscreen.SplashScreen;
import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
    public App app;
    public static boolean isForeground;
    /** When set, the SFTP explorer lists its folder again on resume and clears it. */
    public static boolean needsReload;
    /** Set when the local explorer's upload menu item was chosen. */
    public static boolean uploadRequested;

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity, so the keyboard is hidden before finishing.
        closeActivity();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public final void closeActivity() {
        InputUtils.hideKeyboard(this);
        finish();
    }

    public void onClick(View view) {
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // Only uiMode survives from the override; every other field is replaced by the base
        // context's current configuration. A null configuration is passed on unchanged.
        if (configuration != null) {
            int i = configuration.uiMode;
            configuration.setTo(getBaseContext().getResources().getConfiguration());
            configuration.uiMode = i;
        }
        super.applyOverrideConfiguration(configuration);
    }

    public final void launchActivity(Intent intent) {
        startActivity(intent);
        // Follows startActivity, so the pending transition applies to that launch.
        overridePendingTransition(R.anim.activity_forward_enter, R.anim.activity_forward_exit);
    }

    /** Same as launchActivity; the receivers call it by this name. */
    public final void launchIntent(Intent intent) {
        launchActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Any failure here is printed and does not stop super.onDestroy from running.
        try {
            String simpleName = getClass().getSimpleName();
            // The class is matched by simple name. Example: destroying any other activity while
            // isBackgroundServiceRunning returns false calls stopService.
            if (!simpleName.equals("RemoteExplorerActivityFTP") && !simpleName.equals("RemoteExplorerActivitySSH") && !StorageHelper.isBackgroundServiceRunning(this.app.getApplicationContext())) {
                stopService(new Intent(this.app.getApplicationContext(), BackgroundService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // Comes before super.onCreate, which the splash screen library requires. A failure is
            // printed and creation goes on.
            SplashScreen.installSplashScreen(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(bundle);
        // app is set only after the super call, so subclasses can read it once their own
        // super.onCreate returns.
        this.app = App.getInstance();
    }

    @Override
    public void onResume() {
        try {
            // An exception from super.onResume is swallowed so the current activity is still
            // recorded.
            super.onResume();
        } catch (Exception ignored) {
        }
        App.getInstance().currentActivity = this;
        App.getInstance().getClass();
    }
}
