/*
 * Parcelable creator that rebuilds ParcelableSparseArray instances from a parcel, with or without
 * a class loader, and allocates typed arrays for bulk unparceling.
 */
package badge;

import android.os.Parcel;
import android.os.Parcelable;

import com.torviria.widget.vbadgedrawable.internal.ParcelableSparseArray;

public final class ParcelableSparseArrayCreator implements Parcelable.ClassLoaderCreator<ParcelableSparseArray> {
    @Override
    public ParcelableSparseArray createFromParcel(Parcel parcel) {
        // When the framework calls the overload without a loader, a null class loader is passed
        // on.
        return new ParcelableSparseArray(parcel, null);
    }

    @Override
    public ParcelableSparseArray createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ParcelableSparseArray(parcel, classLoader);
    }

    @Override
    public ParcelableSparseArray[] newArray(int size) {
        return new ParcelableSparseArray[size];
    }
}
