// Library internals that the code shrinker merged into app.actions.Callback, moved here unchanged: a timeout
// holder (kind 25), a window-insets listener and a task continuation. No app caller creates or registers these,
// and their classes have no public API here, so this file is out of the build.
package app.actions;

import insets.ClickCallback;


import app.tasks3.PendingTask;
import java.util.concurrent.TimeUnit;
import androidx.core.view.WindowInsetsCompat;
import scheduling.TimeUnits;
import connections.TimeoutSpec;

/**
 * target holds a TimeoutSpec in the timeout role and a ViewState in the insets role, so each
 * method casts it to the type its role needs.
 */
final class CallbackLibraryParts implements ClickCallback {
   /**
    * Only kind 25 builds a target, a TimeoutSpec in minutes; any other kind leaves target unset.
    */
   public Callback(int kind) {
      if (kind == 25) {
         this.target = new TimeoutSpec(TimeUnits.DEFAULT, TimeUnit.MINUTES);
      }
   }
   public Callback(TimeoutSpec spec) {
      this.kind = 25;
      this.target = spec;
   }

   public Callback(TimeUnit unit) {
      this.kind = 25;
      this.target = new TimeoutSpec(TimeUnits.DEFAULT, unit);
   }

   /**
    * Copies the left, top and right system window insets to the target and applies them; the
    * bottom inset is not copied and the insets are returned unchanged.
    */
   @Override
   public final WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets) {
      ((ViewState)this.target).insetLeft = insets.getSystemWindowInsetLeft();
      ((ViewState)this.target).insetTop = insets.getSystemWindowInsetTop();
      ((ViewState)this.target).insetRight = insets.getSystemWindowInsetRight();
      ((ViewState)this.target).applyInsets();
      return insets;
   }

   /**
    * Always returns null, whatever the task.
    */
   @Override
   public final Object onTaskResult(PendingTask task) {
      return null;
   }
}
