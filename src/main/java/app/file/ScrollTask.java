/*
 * Runnable that smooth-scrolls SupportHelper's vertical scroll view to the vertical offset scroll,
 * keeping x at 0.
 */
package app.file;

import app.support.SupportHelper;

public final class ScrollTask implements Runnable {

	public final int scroll;
	
	public ScrollTask(int scroll) {
		this.scroll = scroll;
	}

	@Override
	public final void run() {
		SupportHelper.getVerticalScroll().smoothScrollTo(0, scroll);
	}
}
