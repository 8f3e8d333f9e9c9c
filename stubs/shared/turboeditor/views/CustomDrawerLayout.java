// Stand-in for the outside editor's drawer layout (shared.turboeditor.views.CustomDrawerLayout), which no registry serves.
package shared.turboeditor.views;

import android.content.Context;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {
    public CustomDrawerLayout(Context context) {
        super(context);
    }
}
