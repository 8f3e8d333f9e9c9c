// Stand-in for Google Play services Tasks' OnCompleteListener (play-services-tasks), which no registry serves.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
