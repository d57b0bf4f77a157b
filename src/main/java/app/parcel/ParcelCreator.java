/*
 * Parcelable creator whose type field, fixed at construction, picks which of three classes
 * createFromParcel rebuilds and newArray allocates. Type 0 hands off to ResultReceiver's own
 * creator, type 1 reads an AccountInfoCacheBean, and any other value reads a VBadgeState.State
 * field by field. Each branch must read in exactly the order the matching writer wrote, because a
 * Parcel stores no field names.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ResultReceiver;

import com.evmerel.account.base.data.AccountInfoCacheBean;
import com.torviria.widget.vbadgedrawable.VBadgeState;

import java.util.Locale;

public final class ParcelCreator implements Parcelable.Creator {
    /**
     * The values 0 and 1 select the receiver and the cache bean; every other value selects badge
     * state.
     */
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
                // The writer must put key, data and cacheTime in this order; writing the two
                // strings the other way round would swap these fields without any error.
                AccountInfoCacheBean accountInfoCacheBean = new AccountInfoCacheBean();
                accountInfoCacheBean.key = parcel.readString();
                accountInfoCacheBean.data = parcel.readString();
                accountInfoCacheBean.cacheTime = parcel.readLong();
                return accountInfoCacheBean;
            }
            default: {
                // Every default set here except scale is overwritten by the reads below.
                VBadgeState.State state = new VBadgeState.State(0);
                state.scale = 1.0F;
                state.alpha = 255;
                state.expanded = false;
                state.contentText = "-2";
                state.maxCharacterCount = -2;
                state.mode = 1;
                state.visible = Boolean.TRUE;
                state.number = parcel.readInt();
                // readSerializable returns null when null was written, so these Integer, Boolean
                // and Locale fields may end up null; a different stored type throws
                // ClassCastException at the cast.
                state.backgroundColor = (Integer) parcel.readSerializable();
                state.badgeTextColor = (Integer) parcel.readSerializable();
                state.alpha = parcel.readInt();
                state.contentText = parcel.readString();
                state.maxCharacterCount = parcel.readInt();
                state.mode = parcel.readInt();
                state.badgeGravity = (Integer) parcel.readSerializable();
                state.horizontalOffsetWithoutText = (Integer) parcel.readSerializable();
                state.verticalOffsetWithoutText = (Integer) parcel.readSerializable();
                state.horizontalOffsetWithText = (Integer) parcel.readSerializable();
                state.verticalOffsetWithText = (Integer) parcel.readSerializable();
                state.additionalHorizontalOffset = (Integer) parcel.readSerializable();
                state.additionalVerticalOffset = (Integer) parcel.readSerializable();
                state.visible = (Boolean) parcel.readSerializable();
                state.locale = (Locale) parcel.readSerializable();
                state.expanded = (Boolean) parcel.readSerializable();
                // Five floats close the record, so a field added to the writer must be read at the
                // matching position.
                state.badgeRadius = parcel.readFloat();
                state.badgeWithTextRadius = parcel.readFloat();
                state.badgeWidePadding = parcel.readFloat();
                state.edgeOffset = parcel.readFloat();
                state.edgeOffsetWithText = parcel.readFloat();
                return state;
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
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
