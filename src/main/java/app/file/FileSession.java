/*
 * Lazily created singleton shared by the file code. FileReaderTask polls cancelled and compares
 * currentPath, and EditorEventObserver sets fileUri and fromOnline.
 */
package app.file;

import android.net.Uri;

import app.coroutines.CoroutineScopeHolder;
import kotlinx.coroutines.Deferred;

public final class FileSession {

	public Thread thread;
	public String currentPath;
	public Uri fileUri;
	public String fromOnline;
	public Deferred task;
	public CoroutineScopeHolder loader;
	public boolean cancelled;
	public boolean loading;
	
	public static FileSession instance;

	public FileSession() {
		this.loading = false;
		this.cancelled = false;
	}

	/**
	 * Every caller gets the same instance, which is created on the first call.
	 */
	public static FileSession getInstance() {
		if (instance == null) {
			instance = new FileSession();
		}
		
		return instance;
	}
}
