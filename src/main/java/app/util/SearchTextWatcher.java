package app.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes only the final text length to AppState2's provider. The other two callbacks do nothing.
 */
public final class SearchTextWatcher implements TextWatcher {
    @Override
    public final void afterTextChanged(Editable editable) {
        AppState2.getInstance().provider.onProgress(editable.length());
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
