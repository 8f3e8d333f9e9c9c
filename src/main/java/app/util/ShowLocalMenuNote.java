/*
 * Delayed step after the download note closes: it puts a new showcase with layout dialog_note_2 on
 * the activity's menu_local view and stores it in the same TutorialNote, replacing the one just
 * hidden. Nothing is shown if that view is absent, and an exception while building is swallowed.
 */
package app.util;

import android.view.View;

import de.melrario.powerftp.R;

import me.toptas.fancyshowcase.FancyShowCaseView;

public final class ShowLocalMenuNote implements Runnable {
   public final NoteClickListener activityHolder;

   public ShowLocalMenuNote(NoteClickListener activityHolder) {
      this.activityHolder = activityHolder;
   }

   @Override
   public final void run() {
      NoteClickListener helper = this.activityHolder;

      try {
         View actionLocal = helper.activity.findViewById(R.id.menu_local);
         if (actionLocal != null) {
            helper.tutorialNote.showcaseView =
               new FancyShowCaseView.Builder(helper.activity)
                  .focusOn(actionLocal)
                  .customView(R.layout.dialog_note_2, new ViewInflatedAction(0, this))
                  .closeOnTouch(false)
                  .build();

            try {
               helper.tutorialNote.showcaseView.show();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } catch (Exception e) {
      }
   }
}
