/*
 * Abstract base for dialog lifecycle callbacks that also handle dialog cancellation, built with no
 * lifecycle fragment.
 */
package app.util2;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class DialogLifecycleCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    protected DialogLifecycleCallback() {
        super(null);
    }
}
