/*
 * Implements the WAIUser contract as a thin facade in which each override forwards to a singleton
 * manager. Login, observer, logout and certification calls go to WaLoginManager; account binding,
 * lookup and account pages go to AccountManager. User-center notices go to UserCenterManager, and
 * the login dialog and account center go to CNUserManager and CNLoginManager. It keeps no state of
 * its own, and initialize, switchAccount and onActivityResult do no work here.
 */
package com.wa.sdk.wa.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.WAIUser;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.user.observer.WAUserObserver;
import com.wa.sdk.wa.user.cn.CNUserManager;
import com.wa.sdk.wa.user.cn.account2.CNLoginManager;

import java.util.List;

public final class WASdkUser extends WAIUser{
    @Override
    public void initialize(Context context) {

    }

    /**
     * The userId and loginToken arguments are not passed on; this makes the same call as the
     * six-argument form with an empty extra.
     */
    @Override
    public void loginWA(String userId, String loginToken, String platform, String platformUserId, String platformToken, WACallback<WALoginResult> callback, String extInfo) {
        WaLoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extInfo, "");
    }

    /**
     * Calls WaLoginManager's five-argument login, so no extra value is passed at all.
     */
    @Override
    public void loginWA(String platform, String platformUserId, String platformToken, WACallback<WALoginResult> callback, String extInfo) {
       WaLoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extInfo);
    }

    @Override
    public void loginWA(String platform, String platformUserId, String platformToken, WACallback<WALoginResult> callback, String extInfo, String extra) {
        WaLoginManager.getInstance().login(platform, platformUserId, platformToken, callback, extInfo, extra);
    }

    /**
     * The autoLogin flag is not forwarded; only the activity, callback and extInfo reach
     * loginFromActivity.
     */
    @Override
    public void login(Activity activity, boolean autoLogin, WACallback<WALoginResult> callback, String extInfo) {
        WaLoginManager.getInstance().loginFromActivity(activity, callback, extInfo);
    }

    /**
     * Shows the CN login dialog, passing an empty string as its third argument.
     */
    @Override
    public void loginUI(Activity activity, boolean autoLogin, WACallback<WALoginResult> callback) {
        CNUserManager.getInstance().showLoginDialog(activity, autoLogin, "", callback);
    }

    @Override
    public void registerUserObserver(WAUserObserver waUserObserver) {
        WaLoginManager.getInstance().addObserver(waUserObserver);
    }

    @Override
    public void unregisterUserObserver(WAUserObserver waUserObserver) {
        WaLoginManager.getInstance().removeObserver(waUserObserver);
    }

    /**
     * Forwards to clearLastLoginPlatform rather than performing a logout.
     */
    @Override
    public void clearLoginCache() {
        WaLoginManager.getInstance().clearLastLoginPlatform();
    }

    @Override
    public void logout() {
        WaLoginManager.getInstance().performLogout();
    }

    /**
     * The activity is not used, so this behaves the same as logout().
     */
    @Override
    public void logout(Activity activity) {
        logout();
    }

    @Override
    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {
        // 游戏切换账号方法
    }

    @Override
    public void bindingAccount(Activity activity, String platform, String extInfo, WABindCallback bindCallback) {
        AccountManager.getInstance().bindAccount(activity, platform, extInfo, bindCallback);
    }

    @Override
    public void queryBoundAccount(boolean excludeGuest, WACallback<WAAccountResult> callback) {
        AccountManager.getInstance().queryBoundAccounts(excludeGuest, callback);
    }

    @Override
    public void unBindAccount(String platform, String platformUserId, WACallback<WAResult> callback) {
        AccountManager.getInstance().unbindAccount(platform, platformUserId, callback);
    }

    @Override
    public void createNewAccount(WACallback<WALoginResult> callback) {
        AccountManager.getInstance().createNewAccount(callback);
    }

    /**
     * Synchronous form: returns whatever AccountManager.queryWaUserIds gives for the platform and
     * user list.
     */
    @Override
    public List<WAUser> queryWAUserIdAndWaite(String platform, List<WAUser> users) {
        return AccountManager.getInstance().queryWaUserIds(platform, users);
    }

    @Override
    public void openAccountManager(Activity activity, WAAccountCallback callback) {
        AccountManager.getInstance().openAccountPage(activity, callback);
    }

    @Override
    public void openCNAccountManager(Activity activity, WAAccountCallback callback) {
        AccountManager.getInstance().openCnAccountPage(activity, callback);
    }

    @Override
    public boolean isBoundPlatformAccount() {
        return AccountManager.getInstance().isBoundPlatformAccount();
    }

    /**
     * Fetching notice data goes through openUserCenter, while showUserCenterNoticeUI shows the
     * dialog instead.
     */
    @Override
    public void getUserCenterNoticeData(WACallback<WAUserCenterResult> waCallback) {
        UserCenterManager.getInstance().openUserCenter(waCallback);
    }

    @Override
    public void showUserCenterNoticeUI(Context context, WACallback<WAUserCenterResult> waCallback) {
        UserCenterManager.getInstance().showUserCenterDialog(context, waCallback);
    }

    /**
     * Always returns false, so no activity result is reported as handled by this class.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
        WaLoginManager.getInstance().queryCertificationInfo(activity, callback);
    }

    /**
     * Routes the account center to CNLoginManager's login flow with the given callback.
     */
    @Override
    public void openAccountCenter(Activity activity, WAAccountCallback callback) {
        CNLoginManager.getInstance().login(activity, callback);
    }
}
