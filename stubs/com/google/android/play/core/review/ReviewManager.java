// Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review), which no registry serves.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    /** No review screen exists here: the flow completes at once. */
    default Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
