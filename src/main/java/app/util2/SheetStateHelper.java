/*
 * A helper that serves two roles. Kinds 2 and 3 keep the latest state for a bottom or side sheet
 * and post a runnable on the sheet's view for the next animation frame. Kind 1 wraps a kind-0
 * builder whose callback holds the remote call. invokeService dispatches that call to a service
 * binder and completes the given task.
 */
package app.util2;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.gms.common.Feature;
import com.google.android.gms.internal.ads.ta_2;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.lang.ref.Reference;

import appset.AppSetCallback;
import appset.AppSetClient;
import appset.AppSetServiceProxy;
import calls.RemoteCallAction;
import client.BaseClient;
import client.RequestData;
import service.ServiceClient;
import service.ServiceProxy;
import ui.BreadcrumbScroller;
import input.InputUtils;

public final class SheetStateHelper {
    public Object callback;
    // 0: call builder, 1: service call, 2: bottom sheet settling, 3: side sheet settling
    public int kind;
    public boolean scheduled;
    public int state;
    public Object target;

    public SheetStateHelper(SheetStateHelper callback, Feature[] target, boolean scheduled, int state) {
        this.kind = 1;
        this.callback = callback;
        this.target = target;
        // Scheduled is only true when a feature array is given.
        this.scheduled = target != null && scheduled;
        this.state = state;
    }

    /**
     * Builder form: callback stays null until the caller sets it.
     */
    public SheetStateHelper() {
        this.kind = 0;
        this.scheduled = true;
        this.state = 0;
    }

    /**
     * The second argument is ignored. This delegates to the bottom-sheet constructor.
     */
    public SheetStateHelper(BottomSheetBehavior target, int kinda) {
        this(target);
    }

    public SheetStateHelper(SideSheetBehavior target) {
        this.kind = 3;
        this.target = target;
        // The runnable posted by updateState, holding this helper.
        this.callback = new BreadcrumbScroller(17, this);
    }

    public SheetStateHelper(BottomSheetBehavior target) {
        this.kind = 2;
        this.target = target;
        this.callback = new f6.n_2(1, this);
    }

    /**
     * State is recorded only while the sheet's view is still attached to the behavior. The
     * runnable is posted only when none is already scheduled. While scheduled is true, repeated
     * calls just overwrite state without posting again.
     */
    public final void updateState(int state) {
        switch (this.kind) {
            case 2:
                Reference<View> reference = ((BottomSheetBehavior) this.target).viewRef;
                if (reference != null && reference.get() != null) {
                    this.state = state;
                    if (!this.scheduled) {
                        View id = (View) ((BottomSheetBehavior) this.target).viewRef.get();
                        Runnable runnable = (Runnable) this.callback;
                        ViewCompat.postOnAnimation(id, runnable);
                        this.scheduled = true;
                        return;
                    }
                    return;
                }
                return;
            // Every kind other than 2 treats target as a side sheet.
            default:
                Reference<View> reference2 = ((SideSheetBehavior) this.target).viewRef;
                if (reference2 != null && reference2.get() != null) {
                    this.state = state;
                    if (!this.scheduled) {
                        View id2 = (View) ((SideSheetBehavior) this.target).viewRef.get();
                        Runnable sideRunnable = (Runnable) this.callback;
                        ViewCompat.postOnAnimation(id2, sideRunnable);
                        this.scheduled = true;
                        return;
                    }
                    return;
                }
                return;
        }
    }

    // Runs the builder's remote call against the connected client.
    public final void invokeService(BaseClient client, TaskCompletionSource taskCompletion) {
        try {
            // The callback must be a builder helper whose own callback is a RemoteCallAction.
            RemoteCallAction holder = (RemoteCallAction) ((SheetStateHelper) this.callback).callback;
            int i = holder.kind;
            // Kind 17 sends a one-way request with optional data. Any other kind goes to the app
            // set service.
            if (i == 17) {
                Parcelable data = (RequestData) holder.payload;
                ta_2 proxy = (ServiceProxy) ((ServiceClient) client).getService();
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken(proxy.A);
                // A leading int flags whether the parcelable follows: 0 for absent, 1 for present.
                if (data == null) {
                    request.writeInt(0);
                } else {
                    request.writeInt(1);
                    data.writeToParcel(request, 0);
                }
                try {
                    // one-way call, no reply parcel
                    proxy.z.transact(1, request, null, 1);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if transact throws.
                    request.recycle();
                }
                // A one-way call has no reply to wait for, so the task completes with null right
                // away.
                taskCompletion.setResult(null);
            } else {
                AppSetServiceProxy appSetProxy = (AppSetServiceProxy) ((AppSetClient) client).getService();
                // Binder passed to the service. It completes the task when the service answers.
                AppSetCallback resultCallback = new AppSetCallback(taskCompletion);
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("com.google.android.gms.appset.internal.IAppSetService");
                request.writeInt(1);
                int headerPosition = InputUtils.beginHeader(request, 20293);
                // Writes a header and finishes it at once, with nothing in between.
                InputUtils.finishHeader(request, headerPosition);
                request.writeStrongBinder(resultCallback);
                Parcel reply = Parcel.obtain();
                try {
                    appSetProxy.remote.transact(1, request, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    request.recycle();
                    reply.recycle();
                }
            }
        } catch (Throwable thrown) {
            // Rethrows checked exceptions such as RemoteException unchanged, without declaring or
            // wrapping them.
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets the compiler accept throwing any Throwable. The return type
     * only allows the "throw rethrow(...)" form.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
