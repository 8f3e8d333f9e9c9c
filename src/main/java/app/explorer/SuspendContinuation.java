/*
 * Holds the suspended state of RemoteFileInfoHelper.collectSshFilesInfo. On resumption,
 * invokeSuspend stores the value in result, sets the high bit of flags and re-enters
 * collectSshFilesInfo with null arguments and this continuation.
 */
package app.explorer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {

    public int flags;
    public Object result;
    public final RemoteFileInfoHelper owner;

    public SuspendContinuation(RemoteFileInfoHelper helper, Continuation continuation) {
        super(continuation);
        owner = helper;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        result = value;
        flags |= 0x80000000;
        return owner.collectSshFilesInfo(null, null, null, null, this);
    }
}
