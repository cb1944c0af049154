package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Facebook application that made a game request.
 */
public class WAFBApplication implements Parcelable {

    public WAFBApplication() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WAFBApplication> CREATOR = new Creator<WAFBApplication>() {
        @Override
        public WAFBApplication createFromParcel(Parcel source) {
            return new WAFBApplication();
        }

        @Override
        public WAFBApplication[] newArray(int size) {
            return new WAFBApplication[size];
        }
    };
}
