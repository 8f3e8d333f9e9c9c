/*
 * Immutable pair of the editor activity and a uri, handed to code that needs both together.
 */
package app.file;

import android.net.Uri;

import shared.turboeditor.home.MainActivityEditor;

public final class EditorWithUri {
	
	public final MainActivityEditor activity;
	public final Uri uri;
	
	public EditorWithUri(MainActivityEditor editor, Uri uri) {
		this.activity = editor;
		this.uri = uri;
	}

	/** The editor under the name DialogClickListener reads (clicked.editor). */
	public final MainActivityEditor getEditor() {
		return activity;
	}
}
