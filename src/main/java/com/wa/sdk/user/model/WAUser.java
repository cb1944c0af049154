package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A platform user (id on the platform) and the WA user id the server maps it to.
 */
public class WAUser implements Parcelable {
    private String id;
    private String ghwUserId;

    public WAUser() {
    }

    private WAUser(Parcel in) {
        id = in.readString();
        ghwUserId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(ghwUserId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WAUser> CREATOR = new Creator<WAUser>() {
        @Override
        public WAUser createFromParcel(Parcel source) {
            return new WAUser(source);
        }

        @Override
        public WAUser[] newArray(int size) {
            return new WAUser[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGhwUserId() {
        return ghwUserId;
    }

    public void setGhwUserId(String ghwUserId) {
        this.ghwUserId = ghwUserId;
    }

    @Override
    public String toString() {
        return "WAUser{id='" + id + "', ghwUserId='" + ghwUserId + "'}";
    }
}
