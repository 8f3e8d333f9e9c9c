/*
 * Runs one of two scroll-or-text steps on an AnimationStateListener's BreadcrumbBar, picked by
 * kind and then by the listener's mode. It is posted to the bar's scroll view so the step runs
 * after the current layout pass.
 */
package app.explorer;

public final class AnimationRunnable implements Runnable {
    public final int kind;
    public final AnimationStateListener owner;

    public AnimationRunnable(AnimationStateListener owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        AnimationStateListener owner = this.owner;
        // Kind 0 only scrolls. Any other kind, with mode 0, ends the path animation; with any
        // other mode, it scrolls right.
        switch (kind) {
            case 0:
                {
                    int defaultMode = AnimationStateListener.DEFAULT_MODE;
                    int mode = owner.mode;
                    BreadcrumbBar bar = owner.owner;
                    switch (mode) {
                        case 0:
                            {
                                // 66 is View.FOCUS_RIGHT, so mode 0 scrolls the path to its right
                                // end.
                                bar.pathScrollView.fullScroll(66);
                                break;
                            }
                        default:
                            // 17 is View.FOCUS_LEFT, so every other mode scrolls to the left end.
                            bar.pathScrollView.fullScroll(17);
                    }
                    return;
                }
            default:
                {
                    int defaultMode = AnimationStateListener.DEFAULT_MODE;
                    int mode = owner.mode;
                    BreadcrumbBar bar = owner.owner;
                    switch (mode) {
                        case 0:
                            {
                                // 8 is View.GONE. The animated overlay is hidden and the full path
                                // text is set to the bar's current path.
                                bar.fullPathAnimText.setVisibility(8);
                                String path = bar.path;
                                bar.fullPathText.setText(path);
                                break;
                            }
                        default:
                            bar.pathScrollView.fullScroll(66);
                    }
                    return;
                }
        }
    }
}
