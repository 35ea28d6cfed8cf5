package app.navigation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator; the kind picks what it builds: 2 builds BackStackEntryState.
 */
public final class BackStackEntryStateCreator implements Parcelable.Creator<BackStackEntryState> {
    public final int kind;

    public BackStackEntryStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public BackStackEntryState createFromParcel(Parcel parcel) {
        if (kind != 2) {
            throw new IllegalStateException("No parcelable of kind " + kind);
        }
        return new BackStackEntryState(parcel);
    }

    @Override
    public BackStackEntryState[] newArray(int size) {
        return new BackStackEntryState[size];
    }
}
