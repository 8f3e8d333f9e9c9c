// Library internals moved out of LottieActivity: the inlined body of androidx.core.splashscreen's SplashScreen.installSplashScreen and setOnExitAnimationListener (its Impl and Impl31 as q0.f_2 and q0.e_2). LottieActivity does this work with the served SplashScreen (installSplashScreen, setOnExitAnimationListener), so this stays out of the build.
package de.melrario.powerftp.activities;

import q0.e_2;
import q0.f_2;

final class LottieActivityLibraryParts {
    void onCreate(LottieActivity activity) {
        f_2 reflector;
        // API 31 and up gets e_2, older versions f_2; both fit the f_2 variable, so e_2 is a
        // subtype of f_2 and the two calls below dispatch on the chosen object.
        if (Build.VERSION.SDK_INT >= 31) {
            reflector = new e_2(activity);
        } else {
            reflector = new f_2(activity);
        }
        // a() is called before b() receives a LottieStarter for the same activity.
        reflector.a();
        reflector.b(new LottieStarter(activity));
    }
}
