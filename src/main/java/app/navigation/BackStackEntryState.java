package app.navigation;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import c2.f_2;

public final class BackStackEntryState implements Parcelable {
    public static final Parcelable.Creator<BackStackEntryState> CREATOR = new BackStackEntryStateCreator(2);
    public final String id;
    public final Bundle args;
    public final int destinationId;
    public final Bundle savedState;

    /**
     * Fields are read in the order writeToParcel writes them: id, destinationId, args, savedState.
     */
    public BackStackEntryState(Parcel parcel) {
        f_2.p("inParcel", parcel);
        String readString = parcel.readString();
        f_2.m(readString);
        this.id = readString;
        this.destinationId = parcel.readInt();
        // Both bundles unparcel with this class's loader. args may come back null; savedState is
        // also passed to f_2.m.
        this.args = parcel.readBundle(BackStackEntryState.class.getClassLoader());
        Bundle readBundle = parcel.readBundle(BackStackEntryState.class.getClassLoader());
        f_2.m(readBundle);
        this.savedState = readBundle;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        f_2.p("parcel", parcel);
        parcel.writeString(this.id);
        parcel.writeInt(this.destinationId);
        parcel.writeBundle(this.args);
        // The write order must stay in step with the Parcel constructor.
        parcel.writeBundle(this.savedState);
    }
}
