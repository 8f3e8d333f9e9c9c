/*
 * onComplete runs once when the Task ends, and exactly one branch runs. task.getResult() is read
 * only after isSuccessful() is true, because reading the result of a failed Task throws.
 */
package rating;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

/**
 * Answer to the review-flow request: with a ReviewInfo the review is launched on the activity;
 * otherwise the failure is logged under the tag. Kind 8 is the only one there is.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager manager;
    public final Activity activity;
    public final String tag;
    public final int kind;

    public ReviewFlowListener(ReviewManager manager, Activity activity, String tag, int kind) {
        this.manager = manager;
        this.activity = activity;
        this.tag = tag;
        this.kind = kind;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // The Task returned by launchReviewFlow is not kept, so the end of the flow is not
            // waited for.
            manager.launchReviewFlow(activity, task.getResult());
        } else {
            // The exception is passed as the throwable argument, so its stack trace reaches the
            // log.
            Log.w(tag, "requestReviewFlow failed", task.getException());
        }
    }
}
