package app.explorer;

import adapter.ItemHolder;
import ref.HolderRef;

/**
 * Updates one explorer row through a holder reference; action 0 resets the title, any other value
 * scrolls the path.
 */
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
                ((ExplorerViewHolder)((ItemHolder)this.holder.ref).viewHolder).hintView.setVisibility(8);
                ((ExplorerViewHolder)((ItemHolder)this.holder.ref).viewHolder).titleView.setText(((ExplorerViewHolder)((ItemHolder)this.holder.ref).viewHolder).titleText);
                return;
            default:
                ((ExplorerViewHolder)((ItemHolder)this.holder.ref).viewHolder).pathScroll.fullScroll(66);
        }
    }
}
