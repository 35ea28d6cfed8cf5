/*
 * Parcelable snapshot of a back stack entry: its string id, destination id, argument bundle and
 * saved-state bundle. The parcel constructor reads the fields in the same order that writeToParcel
 * writes them, so the two must change together.
 */
package app.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class BackStackEntryState implements Parcelable {
    public static final Parcelable.Creator<BackStackEntryState> CREATOR = new BackStackEntryStateCreator(2);
    public final String id;
    public final Bundle args;
    public final int destinationId;
    public final Bundle savedState;

    public BackStackEntryState(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "inParcel");
        String readString = parcel.readString();
        // A null id fails here with an exception instead of producing an entry without an id.
        Intrinsics.checkNotNull(readString);
        this.id = readString;
        this.destinationId = parcel.readInt();
        // Both bundles unparcel with this class's loader. args may come back null; savedState must
        // not be null.
        this.args = parcel.readBundle(BackStackEntryState.class.getClassLoader());
        Bundle readBundle = parcel.readBundle(BackStackEntryState.class.getClassLoader());
        Intrinsics.checkNotNull(readBundle);
        this.savedState = readBundle;
    }

    @Override
    public final int describeContents() {
        // 0 declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.id);
        parcel.writeInt(this.destinationId);
        parcel.writeBundle(this.args);
        parcel.writeBundle(this.savedState);
    }
}
