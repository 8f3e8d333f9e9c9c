/*
 * Basic write request holding a message, an optional destination and a write future. A null future
 * is replaced by the shared NULL_FUTURE, which always reports written. getOriginalRequest returns
 * the request itself, which ends the delegation chain of WriteRequestWrapper.
 */
package net.jaltavo;

import java.net.SocketAddress;

import codec.EncodedWriteRequest;
import org.apache.mina.core.future.DefaultWriteFuture;
import org.apache.mina.core.future.WriteFuture;

public class DefaultWriteRequest implements WriteRequest {

	public static final NullFuture NULL_FUTURE;
	
	public final Object message;
	public final WriteFuture future;
	public final SocketAddress destination;
	
	static {
		NULL_FUTURE = new NullFuture();
	}
	
	public DefaultWriteRequest(Object message, DefaultWriteFuture future, SocketAddress destination) {
		// message is required; a null message fails here with "message" as the exception text.
		if (message == null) {
			throw new IllegalArgumentException("message");
		}
		
		WriteFuture writeFuture = future == null ? NULL_FUTURE : (WriteFuture)future;
		
		this.future = writeFuture;
		this.destination = destination;
		this.message = message;
	}

	@Override
	public final WriteFuture getFuture() {
		return future;
	}

	@Override
	public final WriteRequest getOriginalRequest() {
		return this;
	}

	@Override
	public final SocketAddress getDestination() {
		return destination;
	}

	@Override
	public boolean isEncoded() {
		// Returns true only for EncodedWriteRequest subclasses.
		return this instanceof EncodedWriteRequest;
	}

	@Override
	public final Object getMessage() {
		return message;
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("WriteRequest: ");
		
		Object message = this.message;
        
		// A message whose class is exactly Object prints as CLOSE_REQUEST. Any other message
		// prints as itself, followed by " => " and the destination when one is set.
		if (message.getClass().getName().equals(Object.class.getName())) {
			sb.append("CLOSE_REQUEST");
		} else {
			SocketAddress destination = this.destination;
			
			if (destination == null) {
			    sb.append(message);
	        } else {
	        	sb.append(message).append(" => ").append(destination);
	        }
		}
		
		return sb.toString();
	}
}
