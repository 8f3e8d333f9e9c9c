/*
 * Base for requests layered over another request. The future, destination and original request all
 * come from the parent, so a chain of wrappers resolves to the innermost request's values.
 * Subclasses must supply getMessage.
 */
package net.jaltavo;

import java.net.SocketAddress;

import org.apache.mina.core.future.WriteFuture;

public abstract class WriteRequestWrapper implements WriteRequest {
	
	public final WriteRequest parentRequest;
	
	public WriteRequestWrapper(WriteRequest parent) {
		if (parent == null) {
			throw new IllegalArgumentException("parentRequest");
		}
		
		this.parentRequest = parent;
	}

	@Override
	public final WriteFuture getFuture() {
		return parentRequest.getFuture();
	}

	@Override
	public final WriteRequest getOriginalRequest() {
		return parentRequest.getOriginalRequest();
	}

	@Override
	public final SocketAddress getDestination() {
		return parentRequest.getDestination();
	}

	@Override
	public final boolean isEncoded() {
		// A wrapper always reports itself as not encoded, whatever its parent reports.
		return false;
	}

	@Override
	public String toString() {
        // The prefix is joined to the parent's text with no separator.
        return "WR Wrapper" + parentRequest.toString();
    }
}
