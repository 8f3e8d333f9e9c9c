/*
 * Inflation listener for a first tutorial note: once the custom view exists, it wires that view's
 * btn_ok button to the owning TutorialNote's click listener.
 */
package app.util;

import android.view.View;

import de.melrario.powerftp.R;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public final class ButtonClickInflater implements OnViewInflateListener {
   public final int id;
   public final TutorialNote tutorial;

   public ButtonClickInflater(TutorialNote tutorial, int id) {
       this.id = id;
      this.tutorial = tutorial;
   }

   @Override
   public final void onViewInflated(View view) {
       // All three branches do the same thing. The note-specific behaviour lives in the
       // NoteClickListener, which is read from the note at inflation rather than at construction;
       // TutorialNote assigns it only after building the showcase.
       switch(this.id) {
           case 0: View button = view.findViewById(R.id.btn_ok);
               button.setOnClickListener(this.tutorial.clickListener);
               break;
           case 1: View button2 = view.findViewById(R.id.btn_ok);
               button2.setOnClickListener(this.tutorial.clickListener);
               break;
           default:
               View button3 = view.findViewById(R.id.btn_ok);
               button3.setOnClickListener(this.tutorial.clickListener);
               break;
       }

   }
}
