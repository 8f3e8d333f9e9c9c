/*
 * An immutable storage location made of a path, a display name and a drawable resource id, which
 * can be written to and read from an Android Parcel.
 */
package app.storage;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import m5.ParcelCreator;

public final class StorageDirectory implements Parcelable {
    @NonNull
    public static final Creator<StorageDirectory> CREATOR = new ParcelCreator(25);
    @NonNull
    public final String path;
    @NonNull
    public final String name;
    @DrawableRes
    public final int icon;

    public StorageDirectory(@NonNull String path, @NonNull String name, @DrawableRes int icon) {
        this.path = path;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Reads path, name and icon in the same order writeToParcel writes them; changing one order
     * without the other would put data in the wrong fields.
     */
    public StorageDirectory(@NonNull Parcel in) {
        path = in.readString();
        name = in.readString();
        icon = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "StorageDirectory(" +
                "path=" + path +
                ", name=" + name +
                ", icon=" + icon +
                ')';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(icon);
    }
}
