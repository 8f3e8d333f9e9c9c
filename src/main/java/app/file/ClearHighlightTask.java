/*
 * Runnable that calls updateText(null) on the activity's textEditor. UndoWatcher posts it 1500 ms
 * after an edit when syntax highlighting is on.
 */
package app.file;

import shared.turboeditor.home.Editor;
import shared.turboeditor.home.MainActivityEditor;

public final class ClearHighlightTask implements Runnable {

	public final int mode;
	public final MainActivityEditor editor;
	
	public ClearHighlightTask(MainActivityEditor editor, int mode) {
		this.mode = mode;
		
		this.editor = editor;
	}

	@Override
	public final void run() {
		// Both branches do the same thing, so mode does not change the effect.
		switch (mode) {
			case 0:
				Editor earl11 = editor.textEditor;
				earl11.updateText(null);
				break;
			default:
				Editor earl12 = editor.textEditor;
				earl12.updateText(null);
				break;
		}
	}
}
