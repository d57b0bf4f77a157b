/*
 * Holds State, a Parcelable set of badge settings. The no-argument constructor fills display
 * defaults, and writeToParcel writes every field in one fixed order. Whatever rebuilds a State
 * from the parcel must read the same types in that same order, or the later fields shift.
 */
package com.torviria.widget.vbadgedrawable;

import app.parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * Holds a badge's saved settings.
 */
public final class VBadgeState {

    public static final class State implements Parcelable {
        /**
         * Android finds this static field by name to rebuild a State from a parcel.
         */
        public static final Parcelable.Creator<State> CREATOR = new ParcelCreator(2);
        public int alpha;
        public Integer backgroundColor;
        public Integer horizontalOffsetWithoutText;
        public Integer additionalVerticalOffset;
        public float edgeOffsetWithText;
        public Integer badgeTextColor;
        public Integer horizontalOffsetWithText;
        public String contentText;
        public boolean expanded;
        public float badgeRadius;
        public float badgeWidePadding;
        public int mode;
        public float badgeWithTextRadius;
        public float edgeOffset;
        public Integer verticalOffsetWithText = null;
        public Integer additionalHorizontalOffset = null;
        public Integer verticalOffsetWithoutText = null;
        public Integer badgeGravity = null;
        public int maxCharacterCount;
        public Locale locale = null;
        public int number;
        public float scale;
        public Boolean visible;

        /**
         * Alpha 255 is full opacity on the 0 to 255 scale, and scale 1.0 leaves the size as it is.
         * The Integer offsets, the gravity and the locale stay null until they are set.
         */
        public State() {
            this.scale = 1.0f;
            this.alpha = 255;
            this.expanded = false;
            this.contentText = "-2";
            this.maxCharacterCount = -2;
            this.mode = 1;
            this.visible = Boolean.TRUE;
        }

        @Override // android.os.Parcelable
        public final int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public final void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(this.number);
            // Nullable fields go through writeSerializable, so a null colour or offset is kept as
            // null rather than turned into a number.
            parcel.writeSerializable(this.backgroundColor);
            parcel.writeSerializable(this.badgeTextColor);
            parcel.writeInt(this.alpha);
            parcel.writeString(this.contentText);
            parcel.writeInt(this.maxCharacterCount);
            parcel.writeInt(this.mode);
            parcel.writeSerializable(this.badgeGravity);
            parcel.writeSerializable(this.horizontalOffsetWithoutText);
            parcel.writeSerializable(this.verticalOffsetWithoutText);
            parcel.writeSerializable(this.horizontalOffsetWithText);
            parcel.writeSerializable(this.verticalOffsetWithText);
            parcel.writeSerializable(this.additionalHorizontalOffset);
            parcel.writeSerializable(this.additionalVerticalOffset);
            parcel.writeSerializable(this.visible);
            parcel.writeSerializable(this.locale);
            // expanded is a primitive boolean and is boxed here, so it is written as a
            // serializable Boolean, not as an int.
            parcel.writeSerializable(this.expanded);
            parcel.writeFloat(this.badgeRadius);
            parcel.writeFloat(this.badgeWithTextRadius);
            parcel.writeFloat(this.badgeWidePadding);
            parcel.writeFloat(this.edgeOffset);
            parcel.writeFloat(this.edgeOffsetWithText);
        }

        /**
         * Leaves every field at its Java default, unlike State(): alpha and scale are 0, and
         * visible and contentText are null.
         */
        public State(int i) {
        }
    }
}
