/*
 * Shows console output, passed in the intent extra "content_console", on a full screen. When type
 * is "SSH" (any case), the command input is shown and wired to key, text-change and editor-action
 * listeners. A receiver is also registered for "shell_callback" broadcasts. Any other type hides
 * the input and only shows the text. The receiver is released either by handleBack, which clears
 * the field, or by onDestroy.
 */
package de.melrario.powerftp.activities;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.BaseActivity;

import app.explorer.ConsoleCloseListener;
import app.explorer.ConsoleEditorActionListener;

import app.receiver.ExplorerReceiver;

import ui.LocalBrowserState;
import app.ui.clicks.ActivityConstants;

import input.InputUtils;

import console.ConsoleKeyListener;

import androidx.core.content.ContextCompat;

import de.melrario.powerftp.R;

public class ActivityConsoleFullscreen extends BaseActivity implements View.OnKeyListener {

    public ActivityConsoleFullscreen self;
    public TextView outputTextView;
    public ScrollView consoleScrollView;
    /**
     * Non-null only while registered. The code checks it before each unregister, because
     * unregistering a receiver that is not registered throws.
     */
    public ExplorerReceiver shellCallbackReceiver;

    static {
        int mode = ActivityConstants.DEFAULT_MODE;
    }

    @Override
    public final void onBackPressed() {
        handleBack();

        InputUtils.hideKeyboard(self);

        finish();
    }

    /**
     * The listener for the shrink button, created along with the activity and given this instance.
     */
    public final ConsoleCloseListener shrinkClickListener = new ConsoleCloseListener(this);

    @Override
    public final void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.console_activity);

        self = this;

        Context context = getApplicationContext();

        String output = getIntent().getStringExtra("content_console");

        String type = getIntent().getStringExtra("type");

        getWindow().setBackgroundDrawableResource(R.drawable.navigation_drawer_bg);

        EditText editText = (EditText) findViewById(R.id.et_fullscreen_cmd_input);

        // Only an SSH console takes commands. The input is made focusable and takes focus at once.
        if (type != null && type.equalsIgnoreCase("SSH")) {
            editText.setClickable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            editText.setVisibility(View.VISIBLE);

            editText.setOnKeyListener(new ConsoleKeyListener(self));
            editText.addTextChangedListener(new LocalBrowserState(self, 2));
            editText.setOnEditorActionListener(new ConsoleEditorActionListener(self, editText));

            shellCallbackReceiver = new ExplorerReceiver(self);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("shell_callback");
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
            registerReceiver(shellCallbackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            editText.setVisibility(View.GONE);
        }

        Button shrinkButton = (Button) findViewById(R.id.btn_console_fullscreen_shrink);
        shrinkButton.setBackground(ContextCompat.getDrawable(this, R.drawable.ic_fullscreen_skrink_24));
        shrinkButton.setOnClickListener(shrinkClickListener);

        outputTextView = (TextView) findViewById(R.id.tv_console_fullscreen_output);

        outputTextView.setText(output);

        consoleScrollView = (ScrollView) findViewById(R.id.console_fullscreen_scrollview);
    }

    /**
     * Leaving the console: it stops taking shell output.
     */
    public final void handleBack() {
        if (shellCallbackReceiver != null) {
            // Clearing the field lets onDestroy, which runs after finish, skip a second
            // unregister.
            unregisterReceiver(shellCallbackReceiver);
            shellCallbackReceiver = null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Covers ways out that skip handleBack, such as the back key path in onKeyDown.
        if (shellCallbackReceiver != null) {
            unregisterReceiver(shellCallbackReceiver);
        }
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

        // Returns false so each key event goes on to normal handling.
        return false;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER)) {

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Hides the keyboard and finishes without calling handleBack, so onDestroy releases
            // the receiver. Returning false leaves the event unconsumed.
            InputUtils.hideKeyboard(self);

            finish();
        }
        return false;
    }

}
