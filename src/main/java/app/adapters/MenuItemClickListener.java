package app.adapters;

import android.view.MenuItem;

/**
 * Callback for a selected menu item. Returns whether it was handled.
 */
public interface MenuItemClickListener {
    boolean onMenuItemClick(MenuItem menuItem);
}
