/*
 * Parcelable view state that carries a sparse array of Parcelables keyed by int, on top of the
 * superclass state. writeToParcel writes the super state, the count, the keys and then the values,
 * and the parcel constructor reads them back in that order.
 */
package app.compat;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.customview.view.AbsSavedState;

public final class SavedState extends AbsSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(2);
    public SparseArray<Parcelable> items;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        int count = parcel.readInt();
        int[] keys = new int[count];
        parcel.readIntArray(keys);
        Parcelable[] parcelables = parcel.readParcelableArray(loader);
        this.items = new SparseArray<>(count);
        for (int i = 0; i < count; i++) {
            this.items.append(keys[i], parcelables[i]);
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(getSuperState(), flags);
        // A null map is written as size 0, so it comes back as an empty SparseArray, never null.
        // Example: {3→a, 7→b} is written as 2, then [3, 7], then [a, b].
        int size = this.items != null ? this.items.size() : 0;
        parcel.writeInt(size);
        int[] keys = new int[size];
        Parcelable[] parcelables = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            keys[i] = this.items.keyAt(i);
            parcelables[i] = this.items.valueAt(i);
        }
        parcel.writeIntArray(keys);
        parcel.writeParcelableArray(parcelables, flags);
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
