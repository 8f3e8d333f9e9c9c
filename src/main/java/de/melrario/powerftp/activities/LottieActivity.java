/*
 * Launch screen that installs the system splash screen and, when the splash exits, hands over to
 * LottieStarter.playAnimation. It draws edge to edge while resumed and finishes itself as soon as
 * it stops being visible, so it is never returned to.
 */
package de.melrario.powerftp.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import app.explorer.LottieStarter;

import app.util.BaseActivity;


import androidx.core.splashscreen.SplashScreen;
import androidx.core.view.WindowCompat;

public final class LottieActivity extends BaseActivity {

    @Override public final void onCreate(Bundle savedInstanceState) {
        // installSplashScreen has to run before super.onCreate.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        
        
        
        super.onCreate(savedInstanceState);

        setContentView(de.melrario.powerftp.R.layout.activity_lottie);
        splashScreen.setOnExitAnimationListener(new LottieStarter(this)::playAnimation);
        
    }

    @Override public final void onResume() {
        super.onResume();
        Window window = getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    @Override public final void onStop() {
        super.onStop();
        finish();
    }
}
