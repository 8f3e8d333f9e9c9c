// Library internals that the code shrinker merged into app.util2.RemoteConfigListener, moved here unchanged: kind 0,
// a GMS pending-task map cleanup. No app caller creates kind 0, so this file is out of the build.
package app.util2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import app.tasks2.UpgradeDialog;

final class RemoteConfigListenerLibraryParts {
    /**
     * Case 0 casts context to UpgradeDialog and removes payload, as a TaskCompletionSource, from
     * its pendingTasks map. Any other value returns without doing anything.
     */
    public final void onComplete(Task task) {
        switch (i) {
            case 0:
                ((Map) ((UpgradeDialog)context).pendingTasks)
                        .remove(((TaskCompletionSource)payload));
                return;
        }
    }
}
