/*
 * Sliding panel listener tied to one NavigationView. Opening that view posts a BreadcrumbScroller
 * for the view's MenuHelper; closing it asks the helper's MenuListener, if there is one, to
 * release the helper's anchor. Events from other panels, slides and state changes are ignored.
 */
package app.drawer;

import android.view.View;

import com.google.android.material.navigation.NavigationView;

import app.menu.MenuHelper;
import app.menu.MenuListener;
import app.ui.BreadcrumbScroller;
import app.widget.SlidingPanelListener;

public final class NavigationDrawerListener implements SlidingPanelListener {
    public final NavigationView navigationView;

    public NavigationDrawerListener(NavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public final void onPanelOpened(View view) {
        if (view == navigationView) {
            MenuHelper menuHelper = navigationView.Q;
            // Posting runs the scroller later on the view's thread instead of inside the open
            // callback.
            view.post(new BreadcrumbScroller(16, menuHelper));
        }
    }

    @Override
    public final void onPanelClosed(View view) {
        if (view == navigationView) {
            MenuHelper menuHelper = navigationView.Q;
            MenuListener listener = menuHelper.listener;
            if (listener != null) {
                listener.release(menuHelper.anchor);
            }
        }
    }

    @Override
    public final void onSlide(float slideOffset) {
    }

    @Override
    public final void onStateChanged(int state) {
    }
}
