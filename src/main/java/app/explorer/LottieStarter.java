/*
 * Starts the splash animation on the activity's animation view. After a 500 ms delay, a
 * FileCheckTask (mode 21) runs with the splash provider and the view. A ViewHolderRef (mode 16)
 * for the activity is registered as the view's animator listener.
 */
package app.explorer;

import com.airbnb.lottie.LottieAnimationView;

import androidx.core.splashscreen.SplashScreenViewProvider;
import app.util.BaseActivity;
import app.receiver.FileCheckTask;
import app.explorer.ViewHolderRef;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.LottieActivity;

public final class LottieStarter {
    public final LottieActivity activity;

    public LottieStarter(LottieActivity activity) {
        this.activity = activity;
    }

    public final void playAnimation(SplashScreenViewProvider onComplete) {
        BaseActivity host = this.activity;
        LottieAnimationView animationView = (LottieAnimationView) host.findViewById(R.id.animationView);
        animationView.enableMergePathsForKitKatAndAbove(true);
        FileCheckTask startTask = new FileCheckTask(onComplete, 21, animationView);
        animationView.postDelayed(startTask, 500L);
        animationView.addAnimatorListener(new ViewHolderRef(16, host));
    }
}
