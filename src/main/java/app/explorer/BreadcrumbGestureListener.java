/*
 * Turns gestures on a breadcrumb bar into navigation: a long press reports the bar's current path
 * to its listener, and a confirmed single tap swaps the path title for a row of clickable crumbs
 * rebuilt from the listener's path. The listener reads and changes the bar's shared state,
 * including its layouts, timer, button pool and counters, so it must run on the UI thread that
 * owns those views. At "/" or an empty path, both onDown and the tap handler decline the gesture.
 */
package app.explorer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.q41;


import java.util.ArrayList;
import java.util.Collections;

public final class BreadcrumbGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final BreadcrumbBar bar;

    public BreadcrumbGestureListener(BreadcrumbBar breadcrumb) {
        this.bar = breadcrumb;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // The down event is claimed only away from the root, so at "/" or "" the gesture is not
        // reported as handled.
        return !this.bar.path.equals("/") && !this.bar.path.equals("");
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        BreadcrumbBar bar = this.bar;
        bar.buttonsLayout.getVisibility();
        BrowsePath nx = bar.listener;

        // Nothing happens when no listener is attached to the bar.
        if (nx != null) {
            nx.onFolderSelect(bar.path);
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        BreadcrumbBar holder = this.bar;
        if (holder.path.equals("/") || holder.path.equals("")) {
            return false;
        }
        LinearLayout layout = holder.buttonsLayout;

        // Cross-fades over 100 ms: the crumb row starts fully transparent and fades in, while the
        // title row fades out and its animator listener takes care of it afterwards.
        layout.setAlpha(0.0f);
        layout.setVisibility(0);
        layout.animate().alpha(1.0f).setDuration(100).setListener(null);
        LinearLayout titleLayout = holder.pathBarLayout;
        titleLayout.animate().alpha(0.0f).setDuration(100).setListener(new VisibilityHideAnimatorListener(titleLayout, 0));
        // Cancelling before starting makes hideTimer count again from its full duration on every
        // tap.
        holder.hideTimer.cancel();
        holder.hideTimer.start();

        BrowsePath path = holder.listener;
        String hostKey = path.getPath();

        if (layout.getVisibility() == 0) {
            int b = 0;
            // Both reuse counters go back to zero, so pooled buttons in spareViews are handed out
            // again from the first one.
            holder.imageIndex = b;
            holder.spareIndex = b;
            layout.removeAllViews();
            // Keeps the crumb row at least as tall as the title row it replaces.
            layout.setMinimumHeight(holder.pathBarLayout.getHeight());

            View rootView = holder.rootButton;
            rootView.setOnClickListener(new PathClickListener(holder, 1, path));

            // Appending "/" first keeps the split aligned with the prefix list below; for "/a/b"
            // the tokens are "", "a", "b".
            String[] tokens = (!hostKey.endsWith("/") ? hostKey.concat("/") : hostKey).split("/");
            if (hostKey.endsWith("/")) {
                hostKey = q41.m(hostKey, 1, 0);
            }

            ArrayList<String> result = new ArrayList<String>();
            // Each ancestor comes from cutting at the last "/": "/a/b" gives "/a/b", then "/a",
            // then "" ends the loop. Adding "/" and reversing yields "/", "/a", "/a/b", so
            // paths[i] is the full path behind tokens[i].
            while (hostKey.length() > 0) {
                result.add(hostKey);
                try {
                    hostKey = hostKey.substring(0, hostKey.lastIndexOf("/"));
                } catch (Exception e) {
                }
            }
            result.add("/");
            Collections.reverse(result);
            String[] paths = result.toArray(new String[result.size()]);
            for (int i = 0; i < tokens.length; i++) {
                Button button;
                // The root entry reuses the bar's single rootButton instead of a pooled button.
                if (paths[i].equals("/")) {
                    try {
                        layout.addView(rootView);
                    } catch (Exception e2) {
                    }
                } else {
                    String token = tokens[i];

                    // Takes the next pooled button and creates and pools a new one only when the
                    // pool is used up.
                    if (holder.spareIndex >= holder.spareViews.size()) {
                        button = new Button(holder.activity);

                        button.setTextSize(13.0f);
                        button.setLayoutParams(holder.itemLayoutParams);
                        button.setBackgroundResource(0);
                        holder.spareViews.add(button);
                    } else {
                        button = (Button) holder.spareViews.get(holder.spareIndex);
                    }
                    button.setText(token);
                    holder.spareIndex++;

                    button.setTextColor(holder.separatorColor);
                    button.setOnClickListener(new CrumbClickListener(holder, path, paths, i));
                    try {
                        layout.addView(button);
                    } catch (Exception e3) {
                    }
                }
                // A separator image goes between crumbs but not after the last one.
                if (tokens.length - i != 1) {
                    try {
                        layout.addView(holder.obtainImageView());
                    } catch (Exception e4) {
                    }
                }
            }

            // Posting makes the scroller run on a later UI-thread turn, after the children added
            // above.
            holder.scrollView.post(new BreadcrumbScroller(24, holder));

            if (layout.getVisibility() == 0) {
                holder.hideTimer.cancel();
                holder.hideTimer.start();
            }

        }
        return false;
    }
}
