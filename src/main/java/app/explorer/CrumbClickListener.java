/*
 * Handles a tap on one breadcrumb segment by opening the folder string stored at that segment's
 * index, then stopping the bar's hide timer and animating between its buttons and path layouts.
 */
package app.explorer;

import android.view.View;

import app.files.FileHelper;

public final class CrumbClickListener implements View.OnClickListener {
	public final BreadcrumbBar owner;
	public final BrowsePath listener;
	public final String[] items;
	public final int index;

	public CrumbClickListener(BreadcrumbBar owner, BrowsePath listener, String[] items, int index) {
		this.owner = owner;
		this.listener = listener;
		this.items = items;
		this.index = index;
	}
	
	@Override
	public final void onClick(View v) {
		String item = this.items[this.index];
		this.listener.onFolderOpen(item);
		// A failed cancel is ignored so the layout animation below still runs.
		try {
			this.owner.hideTimer.cancel();
		} catch (Exception e) {
		}
		FileHelper.animateLayouts(this.owner.buttonsLayout, this.owner.pathBarLayout);
	}
}
