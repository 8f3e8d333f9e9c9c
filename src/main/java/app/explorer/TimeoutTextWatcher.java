/*
 * On each non-empty change, parses the text and saves it under "connection_timeout" in the private
 * "settings" preferences, creating the settings activity's prefs and editor on first use.
 */
package app.explorer;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import de.melrario.powerftp.activities.ActivitySettings;

/**
 * TextWatcher for connection timeout input validation and persistence.
 */
public final class TimeoutTextWatcher implements TextWatcher {
    public final ActivitySettings settings;
    public final EditText timeoutField;

    public TimeoutTextWatcher(ActivitySettings settings, EditText timeoutField) {
        this.settings = settings;
        this.timeoutField = timeoutField;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > 0) {
            if (settings.prefs == null)
                settings.prefs = settings.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            if (settings.prefsEditor == null)
                settings.prefsEditor = settings.prefs.edit();
            try {
                int timeout = Integer.parseInt(s.toString());
                // Values over 9,999,999 are cut to their first seven characters, written back to
                // the field and saved, so "123456789" becomes 1234567. Text that fails to parse,
                // including numbers too large for an int, is dropped without saving.
                if (timeout > 9_999_999) {
                    if (s.toString().length() > 7) {
                        String trimmed = s.subSequence(0, 7).toString();
                        timeoutField.setText(trimmed);
                        settings.prefsEditor.putInt("connection_timeout", Integer.parseInt(trimmed));
                        settings.prefsEditor.apply();
                    }
                } else {
                    // Smaller values, zero and negatives included, are raised to at least 1000
                    // before saving: "250" stores 1000 while the field still shows 250.
                    timeout = (timeout < 1000) ? (timeout = 1000) : timeout;
                    settings.prefsEditor.putInt("connection_timeout", timeout);
                    settings.prefsEditor.apply();
                }
            } catch (Exception e) {}
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
