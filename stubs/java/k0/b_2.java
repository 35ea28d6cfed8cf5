// Stand-in for androidx's AbsSavedState, under the shortened name the code uses.
package k0;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class b_2 implements Parcelable {
    /** The superclass state. */
    public final Parcelable a;

    public b_2(Parcel parcel, ClassLoader loader) {
        a = parcel.readParcelable(loader);
    }

    public b_2(Parcelable superState) {
        a = superState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(a, flags);
    }
}
