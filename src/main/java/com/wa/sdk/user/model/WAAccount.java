package com.wa.sdk.user.model;

/**
 * A platform account bound to the WA user (kept as JSON in the login preferences).
 */
public class WAAccount {
    private String platform;
    private String platformUserId;
    private String mobile;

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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "WAAccount{platform='" + platform + "', platformUserId='" + platformUserId + "', mobile='" + mobile + "'}";
    }
}
