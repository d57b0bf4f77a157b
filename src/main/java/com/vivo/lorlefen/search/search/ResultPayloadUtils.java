/*
 * Turns a ResultPayload into raw bytes and back again through a pooled Parcel, which is recycled
 * after each use.
 */
package com.vivo.lorlefen.search.search;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultPayloadUtils {
    private static final String TAG = "PayloadUtil";

    public static <T> T unmarshall(byte[] data, Parcelable.Creator<T> creator) {
        Parcel parcel = unmarshall(data);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    private static Parcel unmarshall(byte[] data) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(data, 0, data.length);
        // Unmarshalling leaves the read position at the end of the data, so it has to be rewound
        // before the creator reads from the first byte.
        parcel.setDataPosition(0);
        return parcel;
    }

    public static byte[] marshall(ResultPayload payload) {
        if (payload == null) {
            // A null payload yields null rather than an empty byte array.
            return null;
        }
        byte[] data;
        Parcel parcel = Parcel.obtain();
        payload.writeToParcel(parcel, 0);
        data = parcel.marshall();
        parcel.recycle();
        return data;
    }


}
