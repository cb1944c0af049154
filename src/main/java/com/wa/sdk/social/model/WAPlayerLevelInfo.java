package com.wa.sdk.social.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Level information of a player.
 */
public class WAPlayerLevelInfo implements Parcelable {

    public WAPlayerLevelInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WAPlayerLevelInfo> CREATOR = new Creator<WAPlayerLevelInfo>() {
        @Override
        public WAPlayerLevelInfo createFromParcel(Parcel source) {
            return new WAPlayerLevelInfo();
        }

        @Override
        public WAPlayerLevelInfo[] newArray(int size) {
            return new WAPlayerLevelInfo[size];
        }
    };
}
