package app.explorer;

import continuations.ContinuationCallback;
import coroutines.ContinuationBase;

public final class SuspendResultHandler extends ContinuationBase {
    public int label;
    public Object result;
    public final RemoteFileInfoHelper owner;

    public SuspendResultHandler(RemoteFileInfoHelper remoteFileInfoHelper, ContinuationCallback continuationCallback) {
        super(continuationCallback);
        this.owner = remoteFileInfoHelper;
    }

    @Override // coroutines.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit is set on label before re-entering collectFtpFilesInfo, which receives null
        // arguments and this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collectFtpFilesInfo(null, null, null, null, this);
    }
}
