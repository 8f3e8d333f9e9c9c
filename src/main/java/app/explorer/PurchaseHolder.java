/*
 * Nests the purchase screen's button, progress view and status activity two levels deep,
 * PurchaseHolder to Holder to Ui, which is the chain RefreshTask follows to reach them.
 */
package app.explorer;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * A purchase screen's controls, as RefreshTask kinds 0 and 1 reach them: once a purchase step has
 * ended, the buy button is disabled, the progress hidden and the status line cleared.
 */
public final class PurchaseHolder {
    public final Holder holder;

    public PurchaseHolder(Holder holder) {
        this.holder = holder;
    }

    public static final class Holder {
        public final Ui ui;

        public Holder(Ui ui) {
            this.ui = ui;
        }
    }

    public static final class Ui {
        /**
         * Ui's fields are mutable and stay null until assigned; nothing here checks them.
         */
        public Button button;
        public View progress;
        public StatusScreen activity;
    }

    /** The activity that shows the purchase status. */
    public abstract static class StatusScreen extends Activity {
        /**
         * Receives the status text; each subclass decides how the status is cleared.
         */
        public abstract void clearStatus(String status);
    }
}
