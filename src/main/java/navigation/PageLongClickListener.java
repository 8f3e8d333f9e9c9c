/*
 * Jumps to an end of the text by handing showPage an extreme index, Integer.MAX_VALUE or 0, and
 * leaves the bounding to goToPage. Returning true consumes the press, so no click follows it.
 */
package navigation;

import android.view.View;

import shared.turboeditor.home.MainActivityEditor;

/**
 * A long press on a page button: direction 0 shows the last page, 1 the first one.
 */
public final class PageLongClickListener implements View.OnLongClickListener {
    public final MainActivityEditor editor;
    public final int direction;

    public PageLongClickListener(MainActivityEditor editor, int direction) {
        this.editor = editor;
        this.direction = direction;
    }

    @Override
    public final boolean onLongClick(View view) {
        PageClickListener.showPage(editor, direction == 0 ? Integer.MAX_VALUE : 0);
        return true;
    }
}
