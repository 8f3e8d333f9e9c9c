/*
 * Receives ListFilesTask callbacks: start, listed entries on success, or failure.
 */
package app.ssh.connect;

import java.util.Vector;

public interface TaskListener {
	void onError();

	void onStart();

	void onSuccess(Vector vector);
}
