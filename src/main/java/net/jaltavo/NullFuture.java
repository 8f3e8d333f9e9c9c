/*
 * Write future that does nothing: its setters ignore their input, and isWritten always returns
 * true.
 */
package net.jaltavo;

import org.apache.mina.core.future.WriteFuture;

public final class NullFuture implements WriteFuture {

	@Override
	public final void setException(Throwable error) {
	}

	@Override
	public final boolean isWritten() {
		return true;
	}

	@Override
	public final void setWritten() {
	}
}
