/*
 * Redeclares PopupMenu's item-click callback under an app-package type.
 */
package app.adapters;

import androidx.appcompat.widget.PopupMenu;
import android.view.MenuItem;

public interface MenuItemClickListener extends PopupMenu.OnMenuItemClickListener {
    boolean onMenuItemClick(MenuItem menuItem);
}
