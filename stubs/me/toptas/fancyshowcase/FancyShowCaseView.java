// Stand-in for FancyShowCaseView (me.toptas:fancyshowcaseview), which no registry serves: a plain overlay, no focus cut-out.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.toptas.fancyshowcase.listener.OnViewInflateListener;

/**
 * Covers the activity's window with the custom layout when shown; hide() takes it away again.
 * Touching the overlay closes it unless closeOnTouch(false) was set.
 */
public class FancyShowCaseView extends FrameLayout {
    private final Activity activity;
    private final int layoutRes;
    private final OnViewInflateListener inflateListener;
    private final boolean closeOnTouch;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        this.activity = builder.activity;
        this.layoutRes = builder.layoutRes;
        this.inflateListener = builder.inflateListener;
        this.closeOnTouch = builder.closeOnTouch;
        setClickable(true);
    }

    public void show() {
        if (getParent() != null) {
            return;
        }
        if (layoutRes != 0) {
            View view = LayoutInflater.from(activity).inflate(layoutRes, this, false);
            addView(view);
            if (inflateListener != null) {
                inflateListener.onViewInflated(view);
            }
        }
        if (closeOnTouch) {
            setOnClickListener(v -> hide());
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {
        private final Activity activity;
        private int layoutRes;
        private OnViewInflateListener inflateListener;
        private boolean closeOnTouch = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder focusOn(View view) {
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            return this;
        }

        public Builder customView(int layoutRes, OnViewInflateListener listener) {
            this.layoutRes = layoutRes;
            this.inflateListener = listener;
            return this;
        }

        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
