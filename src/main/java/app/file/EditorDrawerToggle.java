/*
 * Drawer toggle bound to the editor activity. It invalidates the options menu whenever the drawer
 * opens or closes, and on open it also asks the activity to update the drawer.
 */
package app.file;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import de.melrario.powerftp.R;

import shared.turboeditor.home.MainActivityEditor;
import shared.turboeditor.views.CustomDrawerLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;

public final class EditorDrawerToggle extends ActionBarDrawerToggle {

	public final MainActivityEditor ed;
	
	public EditorDrawerToggle(MainActivityEditor activity, CustomDrawerLayout drawer, Toolbar toolbar) {
		// One string resource serves as both the open and the close accessibility description.
		super(activity, drawer, toolbar, R.string.powerftp_app_editor, R.string.powerftp_app_editor);
		this.ed = activity;
	}
	
	@Override
	public final void onDrawerOpened(View drawerView) {
		MainActivityEditor activity = ed;
		activity.getDelegate().invalidateOptionsMenu();
		try {
			// A NullPointerException from updateDrawer is dropped, so opening the drawer does not
			// fail here. The menu has already been invalidated at this point.
			activity.updateDrawer();
		} catch (NullPointerException npe) { }
	}
	
	@Override
	public final void onDrawerClosed(View view) {
		ed.getDelegate().invalidateOptionsMenu();
	}
}
