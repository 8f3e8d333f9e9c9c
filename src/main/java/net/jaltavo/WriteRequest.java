package net.jaltavo;

import java.net.SocketAddress;

import future.WriteFuture;

public interface WriteRequest {
	
    WriteFuture getFuture();
    
    WriteRequest getOriginalRequest();
    
    SocketAddress getDestination();
    
    boolean isEncoded();
    
    Object getMessage();
}
