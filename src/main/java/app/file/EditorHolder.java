/*
 * Holds a reference to the editor activity for code that needs it.
 */
package app.file;

import shared.turboeditor.home.MainActivityEditor;

public final class EditorHolder {
	
	public final MainActivityEditor editor;
	
	public EditorHolder(MainActivityEditor editor) {
		this.editor = editor;
	}
}
