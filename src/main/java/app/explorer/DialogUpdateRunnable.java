/*
 * Updates a breadcrumb path view, which it reaches through HolderRef, then ItemHolder's
 * `viewHolder`, cast to BreadcrumbBar. Action 0 hides the animated text (8 is View.GONE) and shows
 * the full path; any other action scrolls the path view to its right end (66 is View.FOCUS_RIGHT).
 */
package app.explorer;

import adapter.ItemHolder;
import ref.HolderRef;

public final class DialogUpdateRunnable implements Runnable
{
    public final int action;
    public final HolderRef holder;

    public DialogUpdateRunnable(HolderRef holderRef, int num) {
        this.action = num;
        this.holder = holderRef;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ((BreadcrumbBar)((ItemHolder)this.holder.ref).viewHolder).fullPathAnimText.setVisibility(8);
                ((BreadcrumbBar)((ItemHolder)this.holder.ref).viewHolder).fullPathText.setText(((BreadcrumbBar)((ItemHolder)this.holder.ref).viewHolder).path);
                return;
            default:
                ((BreadcrumbBar)((ItemHolder)this.holder.ref).viewHolder).pathScrollView.fullScroll(66);
        }
    }
}
