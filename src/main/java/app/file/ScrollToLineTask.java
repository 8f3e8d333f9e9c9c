/*
 * Runnable that scrolls SupportHelper's vertical scroll view so that a given editor line sits near
 * the top. The mode argument does not change the result, because all three branches are identical.
 */
package app.file;

import android.text.Layout;
import android.widget.TextView;

import shared.turboeditor.home.MainActivityEditor;

import app.support.SupportHelper;

public final class ScrollToLineTask implements Runnable {
	
	public final int mode;

	public final int line;
	public final MainActivityEditor editor;
	
	public ScrollToLineTask(MainActivityEditor editor, int line, int mode) {
		this.mode = mode;
		this.editor = editor;
		this.line = line;
	}

	@Override
	public final void run() {
		// every mode scrolls the line to 100 pixels below the top
		switch (mode) {
			case 0:
				TextView earl11 = editor.textEditor;
				Layout ly11 = earl11.getLayout();
				// The text view must already be laid out, since its Layout is used directly, and
				// line must be a valid line index.
				int top = ly11.getLineTop(line);
				
				int res;
				
				// The value is clamped at 0 so that early lines never scroll to a negative offset.
				// A top of 340 gives 240; a top of 60 gives 0.
				if (top > 100) {
					res = top - 100;
				} else {
					res = 0;
				}
				SupportHelper.getVerticalScroll().scrollTo(0, res);
				break;
			case 1:
				TextView earl12 = editor.textEditor;
				Layout ly12 = earl12.getLayout();
				int top1 = ly12.getLineTop(line);
				
				int res1;
				
				if (top1 > 100) {
					res1 = top1 - 100;
				} else {
					res1 = 0;
				}
				SupportHelper.getVerticalScroll().scrollTo(0, res1);
				break;
			default:
				TextView earl13 = editor.textEditor;
				Layout ly13 = earl13.getLayout();
				int top2 = ly13.getLineTop(line);
				
				int res2;
				
				if (top2 > 100) {
					res2 = top2 - 100;
				} else {
					res2 = 0;
				}
				SupportHelper.getVerticalScroll().scrollTo(0, res2);
				break;
		}
	}
}
