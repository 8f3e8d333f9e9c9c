package app.explorer;

import coroutines.ContinuationBase;
import continuation.ContinuationCallback;

/**
 * Continuation state for collectSshEntryInfo; it stores the resumed value and re-enters that
 * method with itself.
 */
public final class ResumableContinuation extends ContinuationBase {

    public final RemoteFileInfoHelper ensureChannel;
    public Object result;
    public int state;

    public ResumableContinuation(final RemoteFileInfoHelper ensureChannel, final ContinuationCallback completion) {
        super(completion);
        this.ensureChannel = ensureChannel;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit marks the state as resumed before re-entry into the suspending
        // method.
        this.state |= Integer.MIN_VALUE;
        return this.ensureChannel.collectSshEntryInfo(null, null, null, null, this);
    }
}
