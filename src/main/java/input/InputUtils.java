/*
 * beginHeader and finishHeader work as a pair on one parcel. Content goes between the two calls,
 * and finishHeader needs the position that beginHeader returned.
 */
package input;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, stands where hidden constants would be decoded, and writes the object
 * header of a parcel request.
 */
public final class InputUtils {
    private InputUtils() {
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's token still lets the window's keyboard be hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null manager leaves the keyboard as it is.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The app's hidden constants are not part of this build, so there is nothing to decode. */
    public static String decode(String blob) {
        return "";
    }

    /** Writes the header of an object with the given id; returns where its content starts. */
    public static int beginHeader(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        // Length placeholder, filled in later by finishHeader.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /** Writes the content length into the header that beginHeader wrote. */
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // E.g. start 8 and end 20: 12 is written at position 4, then the position returns to 20,
        // so later writes follow the object.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
