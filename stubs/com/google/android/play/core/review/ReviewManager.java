// Stand-in for Play In-App Review's ReviewManager (com.google.android.play:review), which no registry serves.
package com.google.android.play.core.review;

import com.google.android.gms.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();
}
