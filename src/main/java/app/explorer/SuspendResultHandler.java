/*
 * Continuation frame for RemoteFileInfoHelper.collectFtpFilesInfo. When resumed, it stores the
 * result and sets label's sign bit so the re-entered function treats the call as a resumption. It
 * then calls collectFtpFilesInfo again, passing itself and null arguments.
 */
package app.explorer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResultHandler extends ContinuationImpl {
    public int label;
    public Object result;
    public final RemoteFileInfoHelper owner;

    public SuspendResultHandler(RemoteFileInfoHelper remoteFileInfoHelper, Continuation continuationCallback) {
        super(continuationCallback);
        this.owner = remoteFileInfoHelper;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collectFtpFilesInfo(null, null, null, null, this);
    }
}
