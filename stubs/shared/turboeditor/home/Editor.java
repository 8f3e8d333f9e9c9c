// Stand-in for the outside editor's text view (shared.turboeditor.home.Editor), which no registry serves: a plain EditText.
package shared.turboeditor.home;

import android.view.Gravity;
import android.widget.EditText;

import app.file.UndoEntry;
import app.file.UndoWatcher;
import undo.UndoHistory;

public class Editor extends EditText {
    public static String currentExtension;

    public final UndoHistory undoHistory = new UndoHistory();
    public boolean updating;
    public int lineCount;
    public int firstVisibleLine;
    public boolean ignoreChanges;
    public boolean lastCanUndo;
    public boolean lastCanRedo;
    public boolean modified;
    public int savedSelectionStart;
    public int savedSelectionEnd;

    private final MainActivityEditor activity;
    private final UndoWatcher undoWatcher;

    public Editor(MainActivityEditor activity) {
        super(activity);
        this.activity = activity;
        this.undoWatcher = new UndoWatcher(this);
        setGravity(Gravity.TOP | Gravity.START);
        enableTextWatcher();
    }

    public static MainActivityEditor activityOf(Editor editor) {
        return editor.activity;
    }

    public boolean getCanUndo() {
        return undoHistory.position > 0;
    }

    public boolean getCanRedo() {
        return undoHistory.position < undoHistory.entries.size();
    }

    public void disableTextWatcher() {
        removeTextChangedListener(undoWatcher);
    }

    public void enableTextWatcher() {
        addTextChangedListener(undoWatcher);
    }

    /** Takes back the last edit UndoWatcher recorded. */
    public void undo() {
        if (getCanUndo()) {
            UndoEntry entry = undoHistory.entries.get(--undoHistory.position);
            replace(entry.start, entry.ns, entry.os);
        }
    }

    /** Makes the last edit taken back again. */
    public void redo() {
        if (getCanRedo()) {
            UndoEntry entry = undoHistory.entries.get(undoHistory.position++);
            replace(entry.start, entry.os, entry.ns);
        }
    }

    private void replace(int start, CharSequence shown, CharSequence wanted) {
        ignoreChanges = true;
        getText().replace(start, start + (shown == null ? 0 : shown.length()), wanted == null ? "" : wanted);
        ignoreChanges = false;
        setSelection(start + (wanted == null ? 0 : wanted.length()));
    }

    /** Shows text; null keeps the text shown (there is no highlighting to redo here). */
    public void updateText(String text) {
        if (text != null) {
            setText(text);
        }
    }
}
