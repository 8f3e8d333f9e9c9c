/*
 * Handles the OK button of a tutorial note. In every mode it saves a "don't show again" choice
 * from the activity's checkbox into the "settings" preferences and hides the note's showcase;
 * modes 0 and 1 also schedule the follow-up note one second later, passing this listener so that
 * step can reach the same activity and TutorialNote.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import de.melrario.powerftp.R;

public final class NoteClickListener implements View.OnClickListener {
   public final int mode;
   public final TutorialNote tutorialNote;
   public final Activity activity;

   public NoteClickListener(TutorialNote tutorialNote, BaseActivity baseActivity, int mode) {
      this.mode = mode;
      this.tutorialNote = tutorialNote;
      activity = baseActivity;
   }
   
    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        TutorialNote tutorial = this.tutorialNote;
        Activity activity = this.activity;
        CheckBox checkbox;
        SharedPreferences sharedPref;
        // Mode 0 clears note_how_to_download and chains to ShowLocalMenuNote; mode 1 clears
        // note_how_to_upload and chains to ShowRemoteMenuNote; any other value clears
        // note_slide_toolbar and ends the chain. TutorialNote passes 0 for menu_download, 1 for
        // how_to_upload and 2 for swipe_toolbar.
        switch(mode) {
                case 0:
                    checkbox = activity.findViewById(R.id.checkbox_dont_show_again);
                    // The key is written false only when the box is ticked; an unticked box leaves
                    // any stored value unchanged, and apply() saves asynchronously.
                    if (checkbox.isChecked()) {
                        sharedPref = activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                        sharedPref.edit().putBoolean("note_how_to_download", false).apply();
                    }

                    tutorial.showcaseView.hide();
                    // The next note is built 1000 ms after this one is hidden; new Handler() binds
                    // to the current thread's looper, which for a click is the main thread.
                    new Handler().postDelayed(new ShowLocalMenuNote(this), 1000);
                    break;
                case 1:
                    checkbox = activity.findViewById(R.id.checkbox_dont_show_again);
                    if (checkbox.isChecked()) {
                        sharedPref = activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                        sharedPref.edit().putBoolean("note_how_to_upload", false).apply();
                    }

                    tutorial.showcaseView.hide();
                    new Handler().postDelayed(new ShowRemoteMenuNote(this), 1000);
                    break;
                default:
                    CheckBox checkbox2 = activity.findViewById(R.id.checkbox_dont_show_again);
                    if (checkbox2.isChecked()) {
                        SharedPreferences sharedPref2 = activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
                        sharedPref2.edit().putBoolean("note_slide_toolbar", false).apply();
                    }

                    tutorial.showcaseView.hide();
            }
        }
}
