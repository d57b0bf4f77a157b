package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ResultReceiver;

import com.evmerel.account.base.data.AccountInfoCacheBean;
import com.torviria.widget.vbadgedrawable.VBadgeState;

import java.util.Locale;

/**
 * One creator for three classes: type 0 builds ResultReceiver, 1 AccountInfoCacheBean, and any
 * other value VBadgeState.State.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (type) {
            case 0:
                // The library's own creator reads the receiver's binder.
                return ResultReceiver.CREATOR.createFromParcel(parcel);
            case 1: {
                // Two strings, then a long.
                AccountInfoCacheBean accountInfoCacheBean = new AccountInfoCacheBean();
                accountInfoCacheBean.OooO0O0 = parcel.readString();
                accountInfoCacheBean.OooO0OO = parcel.readString();
                accountInfoCacheBean.OooO0Oo = parcel.readLong();
                return accountInfoCacheBean;
            }
            default: {
                // Every default set here except OooO0o0 is overwritten by the reads below.
                VBadgeState.State state = new VBadgeState.State(0);
                state.OooO0o0 = 1.0F;
                state.OooO0o = 255;
                state.OooOO0o = false;
                state.OooOOO0 = "-2";
                state.OooOOO = -2;
                state.OooOOOo = 1;
                state.OooOOo = Boolean.TRUE;
                state.OooO0O0 = parcel.readInt();
                // A null serialized value stays null; a value of another type throws
                // ClassCastException.
                state.OooO0OO = (Integer) parcel.readSerializable();
                state.OooO0Oo = (Integer) parcel.readSerializable();
                state.OooO0o = parcel.readInt();
                state.OooOOO0 = parcel.readString();
                state.OooOOO = parcel.readInt();
                state.OooOOOo = parcel.readInt();
                state.OooOOo0 = (Integer) parcel.readSerializable();
                state.OooOOoo = (Integer) parcel.readSerializable();
                state.OooOo00 = (Integer) parcel.readSerializable();
                state.OooOo0 = (Integer) parcel.readSerializable();
                state.OooOo0O = (Integer) parcel.readSerializable();
                state.OooOo0o = (Integer) parcel.readSerializable();
                state.OooOo = (Integer) parcel.readSerializable();
                state.OooOOo = (Boolean) parcel.readSerializable();
                state.OooOOOO = (Locale) parcel.readSerializable();
                state.OooOO0o = (Boolean) parcel.readSerializable();
                state.OooO0oO = parcel.readFloat();
                state.OooO0oo = parcel.readFloat();
                state.OooO = parcel.readFloat();
                state.OooOO0 = parcel.readFloat();
                state.OooOO0O = parcel.readFloat();
                return state;
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        // Uses the same type mapping as createFromParcel.
        switch (type) {
            case 0:
                return new ResultReceiver[size];
            case 1:
                return new AccountInfoCacheBean[size];
            default:
                return new VBadgeState.State[size];
        }
    }
}
