/*
 * View saved state that adds one Bundle to the base state. The parcel constructor reads the bundle
 * after the base constructor has read its part, and writeToParcel writes superState and then the
 * bundle, so the two orders must stay aligned.
 */
package app.drawer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.support.SavedStateCreator;
import app.view.SavedStateBase;

public final class NavigationSavedState extends SavedStateBase {

    public static final Parcelable.Creator<NavigationSavedState> CREATOR = new SavedStateCreator(11);
    public Bundle savedBundle;

    public NavigationSavedState(Parcelable s) {
        super(s);
    }

    public NavigationSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        savedBundle = parcel.readBundle(classLoader);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
        dest.writeBundle(savedBundle);
    }
}
