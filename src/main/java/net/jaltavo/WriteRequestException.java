/*
 * IOException carrying the failed write request. The request is kept in a one-element list that
 * cannot be modified, and no exception message is set.
 */
package net.jaltavo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WriteRequestException extends IOException {
	
	public final List requests;
	
	public WriteRequestException(DefaultWriteRequest request) {
		ArrayList rl = new ArrayList(1);
		rl.add(request);
		
		this.requests = Collections.unmodifiableList(rl);
	}
}
