/*
 * Builds and shows one tutorial note, chosen by noteKey and focused on the given view. Each known
 * key picks a layout and a mode number: how_to_upload 1, menu_download 0, swipe_toolbar 2. The
 * same number goes to the ButtonClickInflater that wires the OK button and to the
 * NoteClickListener that reacts to it; the two reach each other through this object's fields. An
 * unknown key or a null view shows nothing and leaves both fields null.
 */
package app.util;

import android.view.View;

import de.melrario.powerftp.R;

import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

public final class TutorialNote {
   public FancyShowCaseView showcaseView;
   public NoteClickListener clickListener;

    public TutorialNote(View view, BaseActivity activity, String noteKey) {
        FancyShowCaseView showcase;
        // A switch on a String throws NullPointerException when noteKey is null.
        switch(noteKey) {
            case "how_to_upload":
                if (view != null) {
                    // clickListener is assigned after build() but before show();
                    // ButtonClickInflater reads it only when the custom view inflates.
                    showcase = this.showcaseView = new FancyShowCaseView.Builder(activity).focusOn(view).customView(R.layout.dialog_note_3, new ButtonClickInflater(this, 1)).closeOnTouch(false).build();
                    this.clickListener = new NoteClickListener(this, activity, 1);

                    // A failure to show is printed and otherwise ignored; showcaseView stays set.
                    try {
                        showcase.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "menu_download":
                if (view != null) {
                    showcase = this.showcaseView = new FancyShowCaseView.Builder(activity).focusOn(view).customView(R.layout.dialog_note_0, new ButtonClickInflater(this, 0)).closeOnTouch(false).build();
                    this.clickListener = new NoteClickListener(this, activity, 0);

                    try {
                        showcase.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "swipe_toolbar":
                if (view != null) {
                    // Only the toolbar note uses a rounded-rectangle focus shape.
                    showcase = this.showcaseView = new FancyShowCaseView.Builder(activity).focusOn(view).focusShape(FocusShape.ROUNDED_RECTANGLE).customView(R.layout.dialog_note_5, new ButtonClickInflater(this, 2)).closeOnTouch(false).build();
                    this.clickListener = new NoteClickListener(this, activity, 2);

                    try {
                        showcase.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
