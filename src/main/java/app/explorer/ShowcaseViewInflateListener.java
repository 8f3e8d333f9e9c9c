/*
 * Wires the OK button of the inflated showcase layout to the click listener given at construction.
 */
package app.explorer;

import android.view.View;

import app.explorer.ButtonClickListener;
import de.melrario.powerftp.R;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

public final class ShowcaseViewInflateListener implements OnViewInflateListener {
    public final View.OnClickListener clickListener;

    public ShowcaseViewInflateListener(ButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onViewInflated(View view) {
        // The inflated layout must contain btn_ok, or findViewById returns null and this call
        // throws.
        view.findViewById(R.id.btn_ok).setOnClickListener(clickListener);
    }
}
