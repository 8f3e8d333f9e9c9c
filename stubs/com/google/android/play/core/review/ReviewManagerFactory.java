// Stand-in for Play In-App Review's ReviewManagerFactory (com.google.android.play:review), which no registry serves: no review to ask for.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    /** Without the Play Store there is no review flow: every request fails. */
    public static ReviewManager create(Context context) {
        return () -> {
            TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
            source.setException(new Exception("Play Store app is either not installed or not the official version"));
            return source.getTask();
        };
    }
}
