// Stand-in for androidx.core.splashscreen's SplashScreenViewProvider (the splash view handed to an exit-animation listener), a library whose resources aapt1 can't compile here.
package app.launch;

public interface CompletionCallback {
    /** The splash screen's view, which the exit animation hides. */
    android.view.View getView();
}
