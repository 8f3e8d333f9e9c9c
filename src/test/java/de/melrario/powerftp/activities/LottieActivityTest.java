/*
 * Builds the splash animation activity with a splash screen that captures the exit listener, waits
 * until Lottie has loaded the composition, then calls that listener as the system would when its
 * splash ends. The replacement must be installed before setup, because the activity registers the
 * listener while it is being created. Advancing the looper's clock then lets the animation run,
 * and the checks show the system splash view hidden, the animation near its end and the activity
 * finishing.
 */
package de.melrario.powerftp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.airbnb.lottie.LottieAnimationView;

import java.time.Duration;

import de.melrario.powerftp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboSplashScreen;
import org.robolectric.util.ReflectionHelpers;

/** The splash animation screen, started directly (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
public class LottieActivityTest {

    @Test
    public void playsItsAnimationWhenTheSplashEndsAndClosesAtItsEnd() throws Exception {
        ActivityController<LottieActivity> controller = Robolectric.buildActivity(LottieActivity.class);
        // A one-element array lets the anonymous class store the listener. It stays null if the
        // activity never registers one, and the later call on it would then throw.
        SplashScreen.OnExitAnimationListener[] exit = {null};
        // Robolectric's splash screen keeps no exit listener; the system calls it when the splash ends
        ReflectionHelpers.setField(shadowOf(controller.get()), "splashScreen", new RoboSplashScreen() {
            @Override public void setOnExitAnimationListener(SplashScreen.OnExitAnimationListener listener) {
                exit[0] = listener;
            }
        });
        LottieActivity activity = controller.setup().get();
        LottieAnimationView animation = activity.findViewById(R.id.animationView);
        // Waits at most 200 times 25 ms, which is five seconds, for the composition.
        for (int i = 0; i < 200 && animation.getComposition() == null; i++) {
            Thread.sleep(25); // Lottie loads the animation on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing has closed the screen while the system splash is still up.
        assertFalse(activity.isFinishing());
        SplashScreenView splash = new SplashScreenView(activity);
        exit[0].onSplashScreenExit(splash);
        // idleFor advances the main looper's simulated clock by two seconds, running the animation
        // frames in that span without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0f, splash.getAlpha(), 0f); // the system's splash hidden as the animation starts
        assertTrue(animation.getProgress() > 0.9f); // played
        assertTrue(activity.isFinishing()); // and closed at its end
    }
}
