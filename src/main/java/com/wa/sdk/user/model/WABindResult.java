package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * Result of binding or unbinding a platform account.
 */
public class WABindResult extends WAResult {
    private String platform;
    private String platformUserId;
    private String accessToken;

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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "WABindResult{platform='" + platform + "', platformUserId='" + platformUserId + "'} " + super.toString();
    }
}
