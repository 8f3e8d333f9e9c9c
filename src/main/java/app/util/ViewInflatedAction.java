/*
 * Inflation listener for the follow-up notes: once the custom view exists, it attaches a
 * ButtonClickListener to btn_ok, with code 8 for mode 0 and code 9 for any other mode, passing
 * this object along.
 */
package app.util;

import android.view.View;

import app.explorer.ButtonClickListener;

import de.melrario.powerftp.R;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public final class ViewInflatedAction implements OnViewInflateListener {
   public final Runnable action;
   public final int mode;

   public ViewInflatedAction(int mode, Runnable action) {
      this.mode = mode;
      this.action = action;
   }

   @Override
   public final void onViewInflated(View view) {
       // ShowLocalMenuNote passes mode 0 and ShowRemoteMenuNote passes mode 1.
       switch(this.mode) {
           case 0: View button = view.findViewById(R.id.btn_ok);
               button.setOnClickListener(new ButtonClickListener(8, this));
               break;
           default:
               View button2 = view.findViewById(R.id.btn_ok);
               button2.setOnClickListener(new ButtonClickListener(9, this));
               break;
       }

   }
}
