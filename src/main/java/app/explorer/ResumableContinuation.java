/*
 * Resume frame for collectSshEntryInfo: on resumption it stores the result and sets the sign bit
 * of state, keeping the other bits. It then calls collectSshEntryInfo again with four null
 * arguments and itself as the continuation.
 */
package app.explorer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class ResumableContinuation extends ContinuationImpl {

    public final RemoteFileInfoHelper ensureChannel;
    public Object result;
    public int state;

    public ResumableContinuation(final RemoteFileInfoHelper ensureChannel, final Continuation completion) {
        super(completion);
        this.ensureChannel = ensureChannel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.ensureChannel.collectSshEntryInfo(null, null, null, null, this);
    }
}
