/*
 * A TextWatcher whose three callbacks are all empty, so attaching it leaves the field's behaviour
 * unchanged. It only stores the owner and mode it was built with, both public and final, and
 * nothing in it reads them.
 */
package ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the full-screen console's command field (mode 2). Typing only edits the command; it is
 * sent by the Enter key or the keyboard's send action, so no change needs handling here.
 */
public final class LocalBrowserState implements TextWatcher {
    public final Object owner;
    public final int mode;

    public LocalBrowserState(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
