/*
 * Kotlin coroutine continuation for RemoteFileInfoHelper.collectFtpFileInfo: on resume it stores
 * the result, sets the top bit of label and calls that method again with itself.
 */
package app.explorer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ShellRunnerContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final RemoteFileInfoHelper owner;

    public ShellRunnerContinuation(RemoteFileInfoHelper remoteFileInfoHelper, Continuation continuation) {
        super(continuation);
        this.owner = remoteFileInfoHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label marks this call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.owner.collectFtpFileInfo(null, null, null, null, this);
    }
}
