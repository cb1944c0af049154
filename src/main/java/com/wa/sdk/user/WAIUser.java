/*
 * Defines the contract a platform's user component implements: WAUserProxy gets instances from
 * WAComponentFactory.createComponent with module "USR" and forwards its calls to them. Only
 * initialize, onActivityResult, login and logout() are abstract. Every other method has a default
 * body, so a subclass overrides just what its platform supports. Those defaults do nothing and
 * never invoke the callback they receive, except queryWAUserIdAndWaite, which returns null, and
 * isBoundPlatformAccount, which returns true.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.user.observer.WAUserObserver;

import java.util.List;
import java.util.Map;

public abstract class WAIUser {

    public abstract void initialize(Context context);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * WAUserProxy.login always passes isSilent as false. For platforms starting with "YSDK" it
     * replaces extInfo with a JSON wrapper holding the platform name and the caller's original
     * extInfo.
     */
    public abstract void login(Activity ctx, boolean isSilent, WACallback<WALoginResult> callback, String extInfo);

    public abstract void logout();

    /**
     * The default never calls back, so a caller waiting on callback gets no answer from a
     * component that does not override this.
     */
    public void loginUI(Activity ctx, boolean isSilent, WACallback<WALoginResult> callback) {
    }

    public void clearLoginCache() {
    }

    public void registerUserObserver(WAUserObserver observer) {

    }

    public void unregisterUserObserver(WAUserObserver observer) {

    }

    /**
     * This is separate from the abstract logout(), and WAUserProxy calls each overload from its
     * own entry point. Overriding one does not affect the other.
     */
    public void logout(Activity ctx) {

    }

    public void bindingAccount(Activity ctx, String platform, String extInfo, WABindCallback callback) {
    }

    /**
     * WAUserProxy always passes excludeGuest as true.
     */
    public void queryBoundAccount(boolean excludeGuest, WACallback<WAAccountResult> callback) {
    }

    public void unBindAccount(String platform, String platformUserId, WACallback<WAResult> callback) {
    }

    public void createNewAccount(WACallback<WALoginResult> callback) {
    }
    
   /**
    * The default returns null, not an empty list.
    */
   public List<WAUser> queryWAUserIdAndWaite(String loginUserId,
			List<WAUser> users) {
	return null;
    }

    public void openAccountManager(Activity ctx, WAAccountCallback callback) {

    }

    /**
     * WAUserProxy.openAccountManager forwards to this method, not to openAccountManager.
     */
    public void openCNAccountManager(Activity ctx, WAAccountCallback callback) {
    }

    /**
     * The default reports true, which WAUserProxy.isBoundPlatformAccount passes straight through.
     */
    public boolean isBoundPlatformAccount() {
        return true;
    }

    public void openAccountCenter(Activity ctx, WAAccountCallback waAccountCallback) {

    }


    public void getAccountInfo(Activity activity, WACallback<WAUser> callback) {
    }

    public void switchAccount(Activity activity, WACallback<WALoginResult> callback) {
    }

    public void queryLoginUserAuthenticateState(Activity activity, WACallback<Integer> callback) {
    }

    public void setSuspendWindowChangeAccountListener(Activity activity, WACallback<WALoginResult> callback) {
    }

    public void setSessionInvalidListener(WACallback<WAResult> callback) {
    }

    public void submitRoleData(Activity activity, Map<String, Object> roleData) {
    }

    /**
     * WAUserProxy invokes this on every registered USR component, so each override runs even when
     * its platform is not the one logging in.
     */
    public void entryLoginInit(Context context, Intent intent) {

    }

    public void getUserCenterNoticeData(WACallback<WAUserCenterResult> callback) {

    }

    public void showUserCenterNoticeUI(Context ctx, WACallback<WAUserCenterResult> callback) {

    }

    public void queryUserCertificationInfo(Activity activity, WACallback<WACertificationInfo> callback) {
    }
    /**
     * None of the loginWA overloads is reached from WAUserProxy. By default each one returns
     * without calling callback.
     */
    public void loginWA(String uid, String loginToken, String plat, String platUid, String platToken, WACallback<WALoginResult> callback, String extInfo) {
    }

    public void loginWA(String plat, String platUid, String platToken, WACallback<WALoginResult> callback, String extInfo) {
    }

    public void loginWA(String plat, String platUid, String platToken, WACallback<WALoginResult> callback, String extInfo, String filter) {
    }



}
