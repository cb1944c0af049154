package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

/**
 * User center notice: its text and the account's name and initial password.
 */
public class WAUserCenterResult extends WAResult {
    private String userCenterInfo;
    private String userName;
    private String password;

    public WAUserCenterResult() {
    }

    public WAUserCenterResult(int code, String message) {
        super(code, message);
    }

    public String getUserCenterInfo() {
        return userCenterInfo;
    }

    public void setUserCenterInfo(String userCenterInfo) {
        this.userCenterInfo = userCenterInfo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
