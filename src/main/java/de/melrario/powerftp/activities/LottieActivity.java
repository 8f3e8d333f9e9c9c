package de.melrario.powerftp.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import app.explorer.LottieStarter;

import app.util.BaseActivity;

import q0.e_2;
import q0.f_2;

import androidx.core.view.WindowCompat;

public final class LottieActivity extends BaseActivity {

    @Override public final void onCreate(Bundle savedInstanceState) {
        f_2 reflector;
        
        if (Build.VERSION.SDK_INT >= 31) {
            reflector = new e_2(this);
        } else {
            reflector = new f_2(this);
        }
        
        reflector.a();
        
        super.onCreate(savedInstanceState);

        setContentView(de.melrario.powerftp.R.layout.activity_lottie);
        
        reflector.b(new LottieStarter(this));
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
