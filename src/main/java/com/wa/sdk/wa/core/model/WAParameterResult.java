/*
 * Carries a set of values returned alongside a WAResult status: keys and ids as strings, boolean
 * switches, int flags, counts and times, and several URLs. Each field has a plain getter and
 * setter that store and return the value without checking it. toString prints every field declared
 * in this class.
 */
package com.wa.sdk.wa.core.model;

import com.wa.sdk.common.model.WAResult;

public class WAParameterResult extends WAResult {

    /**
     * String fields without an initializer start as null, so a caller reading a value that was
     * never set gets null, not an empty string, and toString prints 'null'.
     */
    private String fbSecretKey;
    private String afadChannelId;
    private String rycadChannelId;
    private String afadAppKey;
    /**
     * Both booleans start false until set.
     */
    private boolean enableExtend;
    private boolean enableHotPatch;
    /**
     * These ints start at 0; no unit is fixed here, and the setters accept any number, negative
     * ones included.
     */
    private int reorderLimitTime;
    private int paymentReportTime;
    private int heartBeatTime;
    /**
     * Unlike the other URL fields, this one starts as "", so getCpsDownloadUrl returns an empty
     * string rather than null if it is never set.
     */
    private String cpsDownloadUrl = "";
    /**
     * These two start at 1 while isTestDevice and uploadPurchaseLog start at 0, so an instance
     * whose setters were never called reports 1, 1, 0, 0 for these four.
     */
    private int enableNewAccount = 1;
    private int enableChangeAccount = 1;
    private int isTestDevice = 0;
    private int uploadPurchaseLog = 0;
    private String userAgreementUrl;
    private int adVideoCacheExpiredTime; // 广告预加载视频缓存过期时间
    private int adVideoCacheCount; // 广告预加载视频缓存数
    private String hwGamePublicKey; // 华为渠道游戏公钥
    private String hwPayRsaPublic; // 华为渠道支付公钥
    /**
     * From here on the int fields have no initializer and read as 0 until a setter runs.
     */
    private int enableBindAccount; // 游戏中用户被动绑定账号限制
    private int enableUnbindAccount; // 游戏中用户主动解绑账号限制
    private String privacyUrl; // 隐私协议URL
    /**
     * Stored as plain text; nothing here parses or compares it as a time.
     */
    private String privacyUpdateTime; // 隐私协议最新更新时间
    private int userCenterStatus; // 用户中心
    private int isOpenKefu ; // 是否开通客服模块
    private int loginRna; // 登录切换转菊花和离开(toast)时间
    private int paymentRna; // 支付切换转菊花和离开(toast)时间
    private int autoGuestLogin; // 是否默认自动游客登录
    private int guestLoginBindAlert; // 游客绑定弹框频率

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getPrivacyUpdateTime() {
        return privacyUpdateTime;
    }

    public void setPrivacyUpdateTime(String privacyUpdateTime) {
        this.privacyUpdateTime = privacyUpdateTime;
    }

    public String getFbSecretKey() {
        return fbSecretKey;
    }

    public void setFbSecretKey(String fbSecretKey) {
        this.fbSecretKey = fbSecretKey;
    }

    public String getAfadChannelId() {
        return afadChannelId;
    }

    public void setAfadChannelId(String afadChannelId) {
        this.afadChannelId = afadChannelId;
    }

    public String getRycadChannelId() {
        return rycadChannelId;
    }

    public void setRycadChannelId(String rycadChannelId) {
        this.rycadChannelId = rycadChannelId;
    }

    public String getAfadAppKey() {
        return afadAppKey;
    }

    public void setAfadAppKey(String afadAppKey) {
        this.afadAppKey = afadAppKey;
    }

    /**
     * The boolean getters use the is prefix, while int flags such as isTestDevice and isOpenKefu
     * get getIs accessors because they are ints, not booleans.
     */
    public boolean isEnableExtend() {
        return enableExtend;
    }

    public void setEnableExtend(boolean enableExtend) {
        this.enableExtend = enableExtend;
    }

    public boolean isEnableHotPatch() {
        return enableHotPatch;
    }

    public void setEnableHotPatch(boolean enableHotPatch) {
        this.enableHotPatch = enableHotPatch;
    }

    public int getReorderLimitTime() {
        return reorderLimitTime;
    }

    public void setReorderLimitTime(int reorderLimitTime) {
        this.reorderLimitTime = reorderLimitTime;
    }

    public int getPaymentReportTime() {
        return paymentReportTime;
    }

    public void setPaymentReportTime(int paymentReportTime) {
        this.paymentReportTime = paymentReportTime;
    }

    public int getHeartBeatTime() {
        return heartBeatTime;
    }

    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public String getCpsDownloadUrl() {
        return cpsDownloadUrl;
    }

    public void setCpsDownloadUrl(String cpsDownloadUrl) {
        this.cpsDownloadUrl = cpsDownloadUrl;
    }

    public int getEnableNewAccount() {
        return enableNewAccount;
    }

    public void setEnableNewAccount(int enableNewAccount) {
        this.enableNewAccount = enableNewAccount;
    }

    public int getEnableChangeAccount() {
        return enableChangeAccount;
    }

    public void setEnableChangeAccount(int enableChangeAccount) {
        this.enableChangeAccount = enableChangeAccount;
    }

    /**
     * Returns the raw int; nothing here maps it to true or false, so the caller decides which
     * values count as set.
     */
    public int getIsTestDevice() {
        return isTestDevice;
    }

    public void setIsTestDevice(int isTestDevice) {
        this.isTestDevice = isTestDevice;
    }

    public int getUploadPurchaseLog() {
        return uploadPurchaseLog;
    }

    public void setUploadPurchaseLog(int uploadPurchaseLog) {
        this.uploadPurchaseLog = uploadPurchaseLog;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public int getAdVideoCacheExpiredTime() {
        return adVideoCacheExpiredTime;
    }

    public void setAdVideoCacheExpiredTime(int adVideoCacheExpiredTime) {
        this.adVideoCacheExpiredTime = adVideoCacheExpiredTime;
    }

    public int getAdVideoCacheCount() {
        return adVideoCacheCount;
    }

    public void setAdVideoCacheCount(int adVideoCacheCount) {
        this.adVideoCacheCount = adVideoCacheCount;
    }

    public String getHwGamePublicKey() {
        return hwGamePublicKey;
    }

    public void setHwGamePublicKey(String hwGamePublicKey) {
        this.hwGamePublicKey = hwGamePublicKey;
    }

    public String getHwPayRsaPublic() {
        return hwPayRsaPublic;
    }

    public void setHwPayRsaPublic(String hwPayRsaPublic) {
        this.hwPayRsaPublic = hwPayRsaPublic;
    }

    public int getEnableBindAccount() {
        return enableBindAccount;
    }

    public void setEnableBindAccount(int enableBindAccount) {
        this.enableBindAccount = enableBindAccount;
    }

    public int getEnableUnbindAccount() {
        return enableUnbindAccount;
    }

    public void setEnableUnbindAccount(int enableUnbindAccount) {
        this.enableUnbindAccount = enableUnbindAccount;
    }

    public int getUserCenterStatus() {
        return userCenterStatus;
    }

    public void setUserCenterStatus(int userCenterStatus) {
        this.userCenterStatus = userCenterStatus;
    }

    public int getIsOpenKefu() {
        return isOpenKefu;
    }

    public void setIsOpenKefu(int isOpenKefu) {
        this.isOpenKefu = isOpenKefu;
    }

    public int getLoginRna() {
        return loginRna;
    }

    public void setLoginRna(int loginRna) {
        this.loginRna = loginRna;
    }

    public int getPaymentRna() {
        return paymentRna;
    }

    public void setPaymentRna(int paymentRna) {
        this.paymentRna = paymentRna;
    }

    /**
     * Written on one line but works exactly like the other getter and setter pairs.
     */
    public int getAutoGuestLogin() { return autoGuestLogin; }

    public void setAutoGuestLogin(int autoGuestLogin) { this.autoGuestLogin = autoGuestLogin; }

    public int getGuestLoginBindAlert() {
        return guestLoginBindAlert;
    }

    public void setGuestLoginBindAlert(int guestLoginBindAlert) {
        this.guestLoginBindAlert = guestLoginBindAlert;
    }

    /**
     * Builds the text from this class's fields only and does not call super.toString, so values
     * held in WAResult do not appear. String values are wrapped in single quotes and null ones
     * print as 'null'; numbers and booleans are printed bare, for example heartBeatTime=0.
     */
    @Override
    public String toString() {
        return "WAParameterResult{" +
                "fbSecretKey='" + fbSecretKey + '\'' +
                ", afadChannelId='" + afadChannelId + '\'' +
                ", rycadChannelId='" + rycadChannelId + '\'' +
                ", afadAppKey='" + afadAppKey + '\'' +
                ", enableExtend=" + enableExtend +
                ", enableHotPatch=" + enableHotPatch +
                ", reorderLimitTime=" + reorderLimitTime +
                ", paymentReportTime=" + paymentReportTime +
                ", heartBeatTime=" + heartBeatTime +
                ", cpsDownloadUrl='" + cpsDownloadUrl + '\'' +
                ", enableNewAccount=" + enableNewAccount +
                ", enableChangeAccount=" + enableChangeAccount +
                ", isTestDevice=" + isTestDevice +
                ", uploadPurchaseLog=" + uploadPurchaseLog +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                ", adVideoCacheExpiredTime=" + adVideoCacheExpiredTime +
                ", adVideoCacheCount=" + adVideoCacheCount +
                ", hwGamePublicKey='" + hwGamePublicKey + '\'' +
                ", hwPayRsaPublic='" + hwPayRsaPublic + '\'' +
                ", enableBindAccount=" + enableBindAccount +
                ", enableUnbindAccount=" + enableUnbindAccount +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", privacyUpdateTime='" + privacyUpdateTime + '\'' +
                ", userCenterStatus=" + userCenterStatus +
                ", isOpenKefu=" + isOpenKefu +
                ", loginRna=" + loginRna +
                ", paymentRna=" + paymentRna +
                ", autoGuestLogin=" + autoGuestLogin +
                ", guestLoginBindAlert=" + guestLoginBindAlert +
                '}';
    }
}
