/*
 * Text watcher that records each edit of the editor into its undo history. After each edit it
 * updates the modified flag, refreshes the menu when undo or redo availability changes, and delays
 * highlighting. beforeTextChanged stores the replaced text, and onTextChanged pairs it with the
 * inserted text.
 */
package app.file;

import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.LinkedList;

import shared.turboeditor.home.Editor;
import shared.turboeditor.home.MainActivityEditor;
import undo.UndoHistory;

public final class UndoWatcher implements TextWatcher {

    public CharSequence beforeText;
    public final Editor editor;
    
    public UndoWatcher(Editor editor) {
    	this.editor = editor;
    }

	@Override
	public final void afterTextChanged(Editable s) {
		Editor editor = this.editor;
		boolean canUndo = editor.getCanUndo();
		boolean canRedo = editor.getCanRedo();
		// modified is only ever switched on here; once true, it stays true until something else
		// resets it.
		if (!editor.modified) {
			editor.modified = editor.getCanUndo();
		}
		// The menu is invalidated only when undo or redo availability actually changes, not after
		// every keystroke.
		if (canUndo != editor.lastCanUndo || canRedo != editor.lastCanRedo) {
			editor.lastCanUndo = canUndo;
			editor.lastCanRedo = canRedo;
			Editor.activityOf(editor).invalidateOptionsMenu();
		}
		
		MainActivityEditor activity = Editor.activityOf(editor);
		// reschedule highlighting only while nothing is selected
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("editor_syntax_highlight", false)) {
			TextView textView = activity.textEditor;
			if (!textView.hasSelection()) {
				Handler handler = activity.highlightHandler;
				if (handler != null) {
					ClearHighlightTask task = activity.highlightTask;
					if (task != null) {
						// Pending highlight and refresh runs are cancelled and the highlight is
						// reposted, so it runs 1500 ms after the last edit.
						handler.removeCallbacks(task);
						handler.removeCallbacks(activity.refreshTask);
						handler.postDelayed(task, 1500L);
					}
				}
			}
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (editor.ignoreChanges) return;
        
		int end = start + count;
		// This relies on the TextWatcher order, where this method runs before onTextChanged. The
		// count characters from start are the ones about to be replaced.
		beforeText = s.subSequence(start, end);
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		Editor editor = this.editor;
		if (editor.ignoreChanges) return;
        
		int end = start + count;
		CharSequence afterText = s.subSequence(start, end);
		UndoHistory history = editor.undoHistory;
		UndoEntry entry = new UndoEntry(start, beforeText, afterText);
		LinkedList entries;
		// drop the entries after the current position before adding the new one
		while (true) {
			entries = (LinkedList) history.entries;
			// Example: with 5 entries at position 3, the last 2 are removed. The new entry makes 4
			// entries and position becomes 4.
			if (entries.size() <= history.position) {
				break;
			}
			entries.removeLast();
		}
		entries.add(entry);
		history.position++;
		// trimEntries runs only when maxSize is 0 or more.
		if (history.maxSize >= 0) {
			history.trimEntries();
		}
	}
}
