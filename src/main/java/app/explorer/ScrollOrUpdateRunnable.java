/*
 * Runs one of two actions on the BreadcrumbBar held by a ViewHolderRef: kind 0 scrolls its
 * horizontal scroll view fully right, and any other kind hides the animated path text and writes
 * the bar's path into the full path text.
 */
package app.explorer;

import android.view.View;
import android.widget.HorizontalScrollView;

import app.explorer.ViewHolderRef;

public final class ScrollOrUpdateRunnable implements Runnable {

    public final int kind;

    public final ViewHolderRef holder;

    public ScrollOrUpdateRunnable(ViewHolderRef holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((BreadcrumbBar) holder.target).scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            break;
            default:
                BreadcrumbBar tb = (BreadcrumbBar)((ViewHolderRef)holder).target;
                tb.fullPathAnimText.setVisibility(View.GONE);
                String path = tb.path;
                tb.fullPathText.setText(path);
        }
    }
}
