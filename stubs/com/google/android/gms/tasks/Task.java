// Stand-in for Google Play services Tasks' Task (play-services-tasks), which no registry serves.
package com.google.android.gms.tasks;

import android.app.Activity;

/** The result of an asynchronous call; listeners run on the main thread once it is complete. */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);
}
