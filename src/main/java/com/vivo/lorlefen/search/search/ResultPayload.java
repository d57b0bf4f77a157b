/*
 * Carries the target Intent of a search result, along with per-key maps of class names, Intents
 * and integer statuses, and moves them through a Parcel. Instances come from one of three
 * constructors or from CREATOR, which rebuilds them from bytes that writeToParcel produced. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them: the intent,
 * the three maps, then the filter and extras strings on Android R and later. The nested int
 * definitions name setting sources, availability states and payload types for annotation checking.
 */
package com.vivo.lorlefen.search.search;

import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class ResultPayload implements Parcelable {

    protected final Intent mIntent;
    public String mFilter;
    public String mExtras;
    /**
     * These maps start empty, and a constructor that takes maps replaces the references with the
     * caller's maps.
     */
    public HashMap<String, String> mKeyClassNames = new HashMap<String, String>();
    public HashMap<String,Intent> mKeyIntents = new HashMap<String,Intent>();
    public HashMap<String,Integer> mKeyStatus= new HashMap<>();


    public ResultPayload(Intent intent) {
        this.mIntent = intent;
    }

    public ResultPayload(Intent intent, HashMap<String, String> keyClassNames) {
        this.mIntent = intent;
        this.mKeyClassNames = keyClassNames;
    }

    public ResultPayload(Intent intent, HashMap<String, String> keyClassNames, HashMap<String, Intent> keyIntents,HashMap<String,Integer> keyStatus) {
        this.mIntent = intent;
        this.mKeyClassNames = keyClassNames;
        this.mKeyIntents = keyIntents;
        this.mKeyStatus = keyStatus;
    }

    /**
     * Mirrors writeToParcel field by field, so a change in order on either side would shift every
     * later read onto the wrong data.
     */
    private ResultPayload(Parcel parcel) {
        mIntent = parcel.readParcelable(ResultPayload.class.getClassLoader());
        mKeyClassNames = parcel.readHashMap(HashMap.class.getClassLoader());
        mKeyIntents = parcel.readHashMap(HashMap.class.getClassLoader());
        mKeyStatus = parcel.readHashMap(HashMap.class.getClassLoader());
        // The two strings take part only under this same SDK check in writeToParcel, so reader and
        // writer agree on the layout when they run at the same SDK level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            mFilter = parcel.readString();
            mExtras = parcel.readString();
        }
    }


    public  String getFilter() {
       return mFilter;
    }

    public String getExtras() {
        return mExtras;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * Always reports INTENT, whatever the maps contain.
     */
    public int getType() {
        return PayloadType.INTENT;
    }

    public HashMap<String, String> getKeyClassNames() {
        return mKeyClassNames;
    }

    public HashMap<String, Intent>  getKeyIntent() {
        return mKeyIntents;
    }

    public HashMap<String, Integer>  getKeyStatus() {
        return mKeyStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the layout the Parcel constructor reads back, so the two methods
        // must change together.
        dest.writeParcelable(mIntent, flags);
        dest.writeMap(mKeyClassNames);
        dest.writeMap(mKeyIntents);
        dest.writeMap(mKeyStatus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            dest.writeString(mFilter);
            dest.writeString(mExtras);
        }
    }

    /**
     * createFromParcel goes through the private Parcel constructor, and newArray only allocates an
     * array of that size with every slot null.
     */
    public static final Parcelable.Creator<ResultPayload> CREATOR = new Parcelable.Creator<ResultPayload>() {
        public ResultPayload createFromParcel(Parcel source) {
            return new ResultPayload(source);
        }

        public ResultPayload[] newArray(int size) {
            return new ResultPayload[size];
        }
    };


    /**
     * Because of SOURCE retention, these constants are checked only at compile time by the IntDef
     * tooling and leave no annotation at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SettingsSource.UNKNOWN,
            SettingsSource.SYSTEM,
            SettingsSource.SECURE,
            SettingsSource.GLOBAL})
    public @interface SettingsSource {
        int UNKNOWN = 0;
        int SYSTEM = 1;
        int SECURE = 2;
        int GLOBAL = 3;
    }

    /**
     * Seven availability states, numbered from 0 for AVAILABLE up to 6 for DISABLED_FOR_USER.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Availability.AVAILABLE,
            Availability.DISABLED_DEPENDENT_SETTING,
            Availability.DISABLED_UNSUPPORTED,
            Availability.RESOURCE_CONTENTION,
            Availability.DISABLED_DEPENDENT_APP,
            Availability.INTENT_ONLY,
            Availability.DISABLED_FOR_USER})
    public @interface Availability {
        int AVAILABLE = 0;
        int DISABLED_DEPENDENT_SETTING = 1;
        int DISABLED_UNSUPPORTED = 2;
        int RESOURCE_CONTENTION = 3;
        int DISABLED_DEPENDENT_APP = 4;
        int INTENT_ONLY = 5;
        int DISABLED_FOR_USER = 6;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PayloadType.INTENT,
            PayloadType.INLINE_SLIDER,
            PayloadType.INLINE_SWITCH,
            PayloadType.INLINE_LIST,
            PayloadType.SAVED_QUERY})
    public @interface PayloadType {
        int INTENT = 0;
        int INLINE_SLIDER = 1;
        int INLINE_SWITCH = 2;
        int INLINE_LIST = 3;
        int SAVED_QUERY = 4;
    }
}
