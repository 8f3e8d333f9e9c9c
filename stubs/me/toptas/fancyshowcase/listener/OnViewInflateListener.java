// Stand-in for FancyShowCaseView's OnViewInflateListener (me.toptas:fancyshowcaseview), which no registry serves.
package me.toptas.fancyshowcase.listener;

import android.view.View;

public interface OnViewInflateListener {
    void onViewInflated(View view);
}
