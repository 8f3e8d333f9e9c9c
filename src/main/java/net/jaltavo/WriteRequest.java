/*
 * Contract for a write: its message, destination, completion future and the original request
 * behind it.
 */
package net.jaltavo;

import java.net.SocketAddress;

import org.apache.mina.core.future.WriteFuture;

public interface WriteRequest {
	
    WriteFuture getFuture();
    
    WriteRequest getOriginalRequest();
    
    SocketAddress getDestination();
    
    boolean isEncoded();
    
    Object getMessage();
}
