/*
 * Holds three unrelated modes in one class, with the constructor choosing what the generic fields
 * mean. The tag constructor makes a logger: pages is the tag, holder a bracketed prefix and index
 * the lowest enabled log level, all used by log. The Context constructor splits text into pages at
 * line breaks, keeping the pages in pages and each page's first line number in holder, with index
 * as the current page. hasNextPage, getCurrentPage, replaceCurrentPage and goToPage work on that
 * state, and goToPage also resets the editor reached through host. The Activity constructor
 * captures the explorer toolbar, a new breadcrumb bar and the app bar.
 */
package app.webview;


import navigation.EditorHost;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import app.explorer.BreadcrumbBar;

import de.melrario.powerftp.R;
import com.google.android.material.appbar.AppBarLayout;

import checks.Checks;

import app.cardview.CardViewPaddingHelper;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;


import undo.UndoHistory;




import ssh.FabDialogHolder;

import shared.turboeditor.home.Editor;
import shared.turboeditor.home.MainActivityEditor;


import app.config.RequirementState;

public final class ToolbarHelper {
    /**
     * Each of these four fields changes type with the constructor used; methods cast them, so
     * calling a method meant for another mode throws ClassCastException.
     */
    public Object holder;
    public int index;
    public Object pages;
    public Object host;
    /** The explorer toolbar and its breadcrumb bar, as ToolbarHelper(Activity) sets them (also in pages and holder). */
    public Object toolbar;
    public Object breadcrumbBar;



    public ToolbarHelper() {
    }

    public ToolbarHelper(String tag, String... parts) {
        String prefix;
        int length = parts.length;
        if (length == 0) {
            prefix = "";
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            // A comma goes before a part only once something follows the bracket, so parts "x","y"
            // give "[x,y] ", but an empty first part adds no comma: "","y" give "[y] ".
            for (int i = 0; i < length; i++) {
                String part = parts[i];
                if (sb.length() > 1) {
                    sb.append(",");
                }
                sb.append(part);
            }
            sb.append("] ");
            prefix = sb.toString();
        }
        this.holder = prefix;
        this.pages = tag;
        CardViewPaddingHelper paddingHelper = new CardViewPaddingHelper(0);
        if (tag.length() > 23) {
            throw new IllegalArgumentException(
                String.format("tag \"%s\" is longer than the %d character maximum", tag, 23));
        } else {
            this.host = paddingHelper;
            // Lowest log level that is enabled for the tag
            int level = 2;
            // Scans the Android levels from VERBOSE (2) to ASSERT (7); if none is loggable the
            // loop leaves level at 8, and log then writes nothing because it needs a level of 3 or
            // less.
            while (level <= 7) {
                if (Log.isLoggable(((String) this.pages), level)) {
                    break;
                }
                level++;
            }
            this.index = level;
            return;
        }
    }

    public ToolbarHelper(Context context, EditorHost editorHost, String text) {
        super();
        this.index = 0;
        this.host = editorHost;
        this.pages = new LinkedList();
        int length = text.length();
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("page_system_active", true)) {
            ((List) this.pages).add(text);
        } else {
            // Split the text into pages that end at a line break
            int start = 0;
            while (start < length) {
                // The first page aims at 50000 characters and later ones at 20000, then each
                // stretches to the next line break at or after that point. That newline is left
                // out of both pages because start skips past it, so with a newline at 50010, page
                // 0 is [0, 50010) and page 1 begins at 50011.
                int end = start + (start == 0 ? 50000 : 20000);
                int lineBreak = text.indexOf("\n", end);
                if (lineBreak > end) {
                    end = lineBreak;
                } else if (lineBreak < 0) {
                    end = text.length();
                }

                if (end > text.length()) {
                    end = text.length();
                }

                ((List) this.pages).add(text.substring(start, end));
                start = end + 1;
            }

            // Empty text never enters the loop, so one empty page is added and holder always has
            // an element 0.
            if (start == 0) {
                ((List) this.pages).add("");
            }
        }

        // First line number of each page
        this.holder = new int[((List) this.pages).size()];
        ((int[]) this.holder)[0] = 0;
        int pageNumber;
        for (pageNumber = 1; pageNumber < ((List) this.pages).size(); ++pageNumber) {
            String page = (String) ((List) this.pages).get(pageNumber - 1);
            int lineCount = page.length() - page.replace("\n", "").length() + 1;
            ((int[]) this.holder)[pageNumber] = ((int[]) this.holder)[pageNumber - 1] + lineCount;
        }
    }

    public ToolbarHelper(Activity activity) {
        super();
        this.pages = (Toolbar) activity.findViewById(R.id.action_bar);
        this.holder = new BreadcrumbBar(activity);
        this.host = (AppBarLayout) activity.findViewById(de.melrario.powerftp.R.id.lin);
        ((Toolbar) this.pages).setElevation(0f);
        // In this mode index holds the toolbar's start content inset.
        this.index = ((Toolbar) this.pages).getContentInsetStart();
        this.toolbar = this.pages;
        this.breadcrumbBar = this.holder;
    }

    public final boolean hasNextPage() {
        return this.index < ((List) this.pages).size() - 1;
    }

    public final void log(String format, Object... args) {
        if (this.index <= 3) {
            String logMessage;
            if (args.length > 0) {
                logMessage = String.format(Locale.US, format, args);
            } else {
                // Without args the format is logged literally, so a stray % cannot make
                // String.format throw.
                logMessage = format;
            }
            Log.d((String) this.pages, ((String) this.holder).concat(logMessage));
        }
    }

    public final String replaceCurrentPage(String newContent) {
        ((List) this.pages).set(this.index, newContent);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ((List) this.pages).size(); i++) {
            sb.append((String) ((List) this.pages).get(i));
            if (i < ((List) this.pages).size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public final String getCurrentPage() {
        return (String) ((List) this.pages).get(this.index);
    }

    public final void goToPage(int pageIndex) {
        // Out-of-range targets are clamped; for example, 99 with three pages becomes 2 and -1
        // becomes 0.
        if (pageIndex >= ((List) this.pages).size()) {
            pageIndex = ((List) this.pages).size() - 1;
        }
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        if (pageIndex > this.index) {
            if (hasNextPage()) {
                // Shift the first line numbers of the following pages if the current page's line count changed
                String currentPageString = getCurrentPage();
                int currentCharacterOffset =
                    (currentPageString.length() - currentPageString.replace("\n", "").length()) + 1;
                int[] lineStarts = (int[]) this.holder;
                int current = this.index;
                int storedLineCount = lineStarts[current + 1] - lineStarts[current];
                // If the edited page's line count differs from the stored gap, the difference
                // shifts every later start: starts [0,100,250] with page 0 now at 103 lines become
                // [0,103,253]. Moving backward or to the same page skips this.
                if (!(currentCharacterOffset == storedLineCount)) {
                    for (int characterOffset = (this.index + 1) < 1 ? 1 : this.index + 1;
                        characterOffset < ((List) this.pages).size();
                        characterOffset++) {
                        int[] starts = (int[]) this.holder;
                        starts[characterOffset] =
                            starts[characterOffset] + (currentCharacterOffset - storedLineCount);
                    }
                }
            }
        }
        this.index = pageIndex;
        // Here host must be a MainActivityEditor even though the constructor accepts any
        // EditorHost; otherwise the cast throws.
        MainActivityEditor mainActivityEditor = (MainActivityEditor) this.host;
        FabDialogHolder fabDialogHolder = mainActivityEditor.fabDialogHolder;
        Checks.notNull(fabDialogHolder);
        fabDialogHolder.setFabsVisible(false);
        MainActivityEditor.pageState = null;
        Editor editor = mainActivityEditor.textEditor;
        Checks.notNull(editor);
        UndoHistory historyBuffer = editor.undoHistory;
        // Undo history is emptied on each page change, so undo cannot replay edits from another
        // page, and the cached can-undo and can-redo flags and the options menu are refreshed to
        // match.
        historyBuffer.position = 0;
        ((LinkedList) historyBuffer.entries).clear();
        editor.lastCanUndo = editor.getCanUndo();
        editor.lastCanRedo = editor.getCanRedo();
        mainActivityEditor.invalidateOptionsMenu();
    }

}
