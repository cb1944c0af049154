package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Facebook graph object (target of a game request).
 */
public class WAFBGraphObject implements Parcelable {

    public WAFBGraphObject() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WAFBGraphObject> CREATOR = new Creator<WAFBGraphObject>() {
        @Override
        public WAFBGraphObject createFromParcel(Parcel source) {
            return new WAFBGraphObject();
        }

        @Override
        public WAFBGraphObject[] newArray(int size) {
            return new WAFBGraphObject[size];
        }
    };
}
