/*
 * The click here and the long press in PageLongClickListener both go through showPage. It writes
 * the edited text back into the current page before moving, loads the new page with the undo
 * watcher off, and scrolls to the top. Example: on page index 2, direction 0 asks for index 3 and
 * direction 1 for index 1.
 */
package navigation;

import android.view.View;

import app.webview.ToolbarHelper;
import shared.turboeditor.home.Editor;
import shared.turboeditor.home.MainActivityEditor;

/**
 * The page buttons of the editor: direction 0 shows the next page of the text, 1 the previous one.
 */
public final class PageClickListener implements View.OnClickListener {
    public final MainActivityEditor editor;
    public final int direction;

    public PageClickListener(MainActivityEditor editor, int direction) {
        this.editor = editor;
        this.direction = direction;
    }

    @Override
    public final void onClick(View view) {
        // Any direction other than 0 steps back, not only 1.
        showPage(editor, MainActivityEditor.pages.index + (direction == 0 ? 1 : -1));
    }

    /** Keeps the edits of the shown page, then shows the page at index (goToPage clamps it). */
    static void showPage(MainActivityEditor editor, int index) {
        ToolbarHelper pages = MainActivityEditor.pages;
        Editor text = editor.textEditor;
        pages.replaceCurrentPage(text.getText().toString());
        pages.goToPage(index);
        // a new page is no edit: the undo watcher must not record it
        text.disableTextWatcher();
        text.updateText(pages.getCurrentPage());
        text.enableTextWatcher();
        MainActivityEditor.verticalScroll.scrollTo(0, 0);
    }
}
