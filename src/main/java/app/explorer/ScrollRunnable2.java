/*
 * Runs one of two deferred UI steps for an AnimationStateListener's owner, chosen by action and
 * then by the listener's mode. Action 0 scrolls fully right in mode 0 and fully left otherwise; 66
 * and 17 are View.FOCUS_RIGHT and View.FOCUS_LEFT. Other actions in mode 0 hide fullPathAnimText
 * and show path in fullPathText, and otherwise scroll right.
 */
package app.explorer;

public final class ScrollRunnable2 implements Runnable {

    public final AnimationStateListener state;
    public final int action;

    public ScrollRunnable2(AnimationStateListener scrollController, int i) {
        this.action = i;
        this.state = scrollController;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                switch (this.state.mode) {
                    case 0:
                        this.state.owner.scrollView.fullScroll(66);
                        return;
                    default:
                        this.state.owner.scrollView.fullScroll(17);
                        return;
                }
            default:
                switch (this.state.mode) {
                    case 0:
                        this.state.owner.fullPathAnimText.setVisibility(8);
                        this.state.owner.fullPathText.setText(this.state.owner.path);
                        return;
                    default:
                        this.state.owner.scrollView.fullScroll(66);
                        return;
                }
        }
    }

}
