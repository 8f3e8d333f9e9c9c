package app.explorer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.internal.ads.q41;

import navigation.PathClickListener;
import tasks.BreadcrumbScroller;

import java.util.ArrayList;
import java.util.Collections;

public final class BreadcrumbGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final ExplorerViewHolder bar;

    public BreadcrumbGestureListener(ExplorerViewHolder breadcrumb) {
        this.bar = breadcrumb;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning false for the root or an empty path keeps the detector from handling gestures
        // there.
        return !this.bar.currentPath.equals("/") && !this.bar.currentPath.equals("");
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        ExplorerViewHolder bar = this.bar;
        bar.crumbLayout.getVisibility();
        PathNavigator nx = bar.navigator;

        if (nx != null) {
            nx.onOptionsItemSelected(bar.target);
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        ExplorerViewHolder holder = this.bar;
        if (holder.currentPath.equals("/") || holder.currentPath.equals("")) {
            return false;
        }
        LinearLayout layout = holder.crumbLayout;

        layout.setAlpha(0.0f);
        layout.setVisibility(0);
        layout.animate().alpha(1.0f).setDuration(100).setListener(null);
        LinearLayout titleLayout = holder.titleLayout;
        titleLayout.animate().alpha(0.0f).setDuration(100).setListener(new VisibilityHideAnimatorListener(titleLayout, 0));
        holder.hideTimer.cancel();
        holder.hideTimer.start();

        PathNavigator path = holder.navigator;
        String hostKey = path.getPath();

        // Rebuilds the breadcrumb row from the navigator's path each time it is shown, reusing
        // cached buttons.
        if (layout.getVisibility() == 0) {
            int b = 0;
            holder.crumbCount = b;
            holder.buttonIndex = b;
            layout.removeAllViews();
            layout.setMinimumHeight(holder.titleLayout.getHeight());

            View rootView = holder.rootView;
            rootView.setOnClickListener(new PathClickListener(holder, 1, path));

            // Splitting "/a/b/" gives "", "a", "b"; the empty first token lines up with the "/"
            // root path.
            String[] tokens = (!hostKey.endsWith("/") ? hostKey.concat("/") : hostKey).split("/");
            if (hostKey.endsWith("/")) {
                hostKey = q41.m(hostKey, 1, 0);
            }

            ArrayList<String> result = new ArrayList<String>();
            // Collects each ancestor by cutting at the last slash: "/a/b" gives "/a/b", "/a", then
            // "" ends the loop.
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
            // paths and tokens have the same length after the reverse, so index i pairs a name
            // with its full path.
            for (int i = 0; i < tokens.length; i++) {
                Button button;
                if (paths[i].equals("/")) {
                    try {
                        layout.addView(rootView);
                    } catch (Exception e2) {
                    }
                } else {
                    String token = tokens[i];

                    if (holder.buttonIndex >= holder.buttonCache.size()) {
                        button = new Button(holder.context);

                        button.setTextSize(13.0f);
                        button.setLayoutParams(holder.buttonParams);
                        button.setBackgroundResource(0);
                        holder.buttonCache.add(button);
                    } else {
                        button = (Button) holder.buttonCache.get(holder.buttonIndex);
                    }
                    button.setText(token);
                    holder.buttonIndex++;

                    button.setTextColor(holder.buttonTextColor);
                    button.setOnClickListener(new CrumbClickListener(holder, path, paths, i));
                    try {
                        layout.addView(button);
                    } catch (Exception e3) {
                    }
                }
                // A separator follows every crumb except the last.
                if (tokens.length - i != 1) {
                    try {
                        layout.addView(holder.createSeparator());
                    } catch (Exception e4) {
                    }
                }
            }

            holder.crumbScroll.post(new BreadcrumbScroller(24, holder));

            if (layout.getVisibility() == 0) {
                holder.hideTimer.cancel();
                holder.hideTimer.start();
            }

        }
        return false;
    }
}
