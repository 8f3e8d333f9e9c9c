/*
 * Points a FancyShowCaseView overlay at the root layout of row 0 in MainActivity's list. When row
 * 0 has no view holder yet, or the row lacks that layout, nothing is shown. The overlay uses
 * dialog_note_1, whose OK button is wired through ShowcaseViewInflateListener to
 * ButtonClickListener kind 20. closeOnTouch(false) keeps a touch elsewhere from closing it. The
 * built view is stored on the activity before show is called.
 */
package app.explorer;

import android.view.View;

import app.explorer.ButtonClickListener;
import de.melrario.powerftp.R;
import de.melrario.powerftp.activities.MainActivity;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/**
 * Shows a FancyShowCase overlay on the first list item in MainActivity.
 */
public final class ShowTutorialTask implements Runnable {
    public final MainActivity activity;

    public ShowTutorialTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder = activity.recyclerView.
                findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            View view = viewHolder.itemView.findViewById(R.id.item_rootlinearlayout);
            if (view != null) {
                OnViewInflateListener listener = new ShowcaseViewInflateListener(
                        new ButtonClickListener(20, this)
                );

                activity.showcaseView = new FancyShowCaseView.Builder(activity)
                        .focusOn(view)
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)
                        .customView(R.layout.dialog_note_1, listener)
                        .closeOnTouch(false)
                        .build();

                activity.showcaseView.show();
            }
        }
    }
}
