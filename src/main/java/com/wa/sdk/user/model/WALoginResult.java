package com.wa.sdk.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of a login: the WA user and token, and the platform account it came from.
 */
public class WALoginResult extends WAResult implements Parcelable {
    private String userId;
    private String token;
    private String platform;
    private String platformUserId;
    private String platformToken;
    private boolean bindMobile;
    private boolean firstLogin;
    private boolean bindUser;
    private String userFlag;
    private int userRealNameStatus = -1;
    private int age = -1;
    private int gameAddiction = -1;

    public WALoginResult() {
    }

    private WALoginResult(Parcel in) {
        code = in.readInt();
        message = in.readString();
        userId = in.readString();
        token = in.readString();
        platform = in.readString();
        platformUserId = in.readString();
        platformToken = in.readString();
        bindMobile = in.readInt() == 1;
        firstLogin = in.readInt() == 1;
        bindUser = in.readInt() == 1;
        userFlag = in.readString();
        userRealNameStatus = in.readInt();
        age = in.readInt();
        gameAddiction = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(userId);
        dest.writeString(token);
        dest.writeString(platform);
        dest.writeString(platformUserId);
        dest.writeString(platformToken);
        dest.writeInt(bindMobile ? 1 : 0);
        dest.writeInt(firstLogin ? 1 : 0);
        dest.writeInt(bindUser ? 1 : 0);
        dest.writeString(userFlag);
        dest.writeInt(userRealNameStatus);
        dest.writeInt(age);
        dest.writeInt(gameAddiction);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WALoginResult> CREATOR = new Creator<WALoginResult>() {
        @Override
        public WALoginResult createFromParcel(Parcel source) {
            return new WALoginResult(source);
        }

        @Override
        public WALoginResult[] newArray(int size) {
            return new WALoginResult[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformUserId() {
        return platformUserId;
    }

    public void setPlatformUserId(String platformUserId) {
        this.platformUserId = platformUserId;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public boolean isBindUser() {
        return bindUser;
    }

    public void setBindUser(boolean bindUser) {
        this.bindUser = bindUser;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public int getUserRealNameStatus() {
        return userRealNameStatus;
    }

    public void setUserRealNameStatus(int userRealNameStatus) {
        this.userRealNameStatus = userRealNameStatus;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGameAddiction() {
        return gameAddiction;
    }

    public void setGameAddiction(int gameAddiction) {
        this.gameAddiction = gameAddiction;
    }

    @Override
    public String toString() {
        return "WALoginResult{userId='" + userId + "', platform='" + platform
                + "', platformUserId='" + platformUserId + "', bindMobile=" + bindMobile
                + ", firstLogin=" + firstLogin + ", userRealNameStatus=" + userRealNameStatus
                + ", age=" + age + ", gameAddiction=" + gameAddiction + "} " + super.toString();
    }
}
