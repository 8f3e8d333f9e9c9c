/*
 * Neither method reads type, so any code behaves like 25. createFromParcel hands the parcel to
 * StorageDirectory's constructor, which must read fields in the order they were written.
 */
package m5;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.StorageDirectory;

/**
 * Parcelable creator chosen by a type code; code 25 (the only one in use) reads a StorageDirectory.
 */
public final class ParcelCreator implements Parcelable.Creator<StorageDirectory> {
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public StorageDirectory createFromParcel(Parcel in) {
        return new StorageDirectory(in);
    }

    @Override
    public StorageDirectory[] newArray(int size) {
        return new StorageDirectory[size];
    }
}
