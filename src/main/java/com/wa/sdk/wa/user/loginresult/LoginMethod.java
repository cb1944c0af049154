package com.wa.sdk.wa.user.loginresult;

/** One login way offered by /v4/login_way.do: its platform and logo. */
public class LoginMethod {
    private final String platform;
    private final String iconUrl;

    public LoginMethod(String platform, String iconUrl) {
        this.platform = platform;
        this.iconUrl = iconUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String toString() {
        return "LoginMethod{platform='" + platform + "', iconUrl='" + iconUrl + "'}";
    }
}
