/*
 * Runs one of several unrelated UI actions, either posted as a Runnable or attached as a click
 * listener; onClick only calls run, so both paths act the same. target is cast to the type its
 * kind needs, so a kind paired with the wrong target throws ClassCastException, and an unknown
 * kind does nothing.
 */
package app.explorer;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.progressindicator.LinearProgressIndicator;

/**
 * A short UI step; kind picks it and the type of target: 23 opens the system network settings
 * (the action of the FTP server's "no network" bar), 24 scrolls the breadcrumb buttons to the
 * last crumb, 29 shows the progress bar of an FTP connect that takes long.
 */
public final class BreadcrumbScroller implements Runnable, View.OnClickListener {
    public final int kind;
    public final Object target;

    public BreadcrumbScroller(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 23:
                ((Activity) target).startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case 24:
                ((BreadcrumbBar) target).scrollView.fullScroll(View.FOCUS_RIGHT);
                break;
            case 29:
                ((LinearProgressIndicator) target).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        run();
    }
}
