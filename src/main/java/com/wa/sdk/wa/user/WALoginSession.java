/*
 * Persists the logged-in user's state in the preference file "wa_sdk_login_config" through
 * WASharedPrefHelper. It stores the platform, the WA user id and token, third-party platform
 * credentials, binding, real-name and age data, and a per-user bound-account list kept as Gson
 * JSON. saveLoginData writes a whole WALoginResult and getLoginData rebuilds one, returning null
 * when no platform or token is stored. Each getter falls back to a fixed default when its key is
 * missing. reset clears most keys, but the last-login platform, the WA user name and the
 * game-addiction value remain after it.
 */
package com.wa.sdk.wa.user;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.JsonUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WALoginResult;

import java.lang.reflect.Type;
import java.util.List;

/**
 * description: 登录信息缓存类
 */
public class WALoginSession {

    /**
     * All reads and writes go to the one preference file opened in the constructor.
     */
    private WASharedPrefHelper mSharedPrefHelper;

    public WALoginSession(Context context) {
        mSharedPrefHelper = WASharedPrefHelper.newInstance(context,
                "wa_sdk_login_config");
    }

    public void saveLoginFlowType(int type) {
        mSharedPrefHelper.saveInt("wa_sdk_login_flow", type);
    }

    /**
     * Writes the same value to both the current-platform key and the last-platform key;
     * resetLoginPlatform clears only the first, so getLastLoginPlatform still reports it
     * afterwards.
     */
    public void saveLoginPlatform(String platform) {
        mSharedPrefHelper.saveString("wa_sdk_login_platform", platform);
        saveLastLoginPlatform(platform);
    }

    public void saveLastLoginPlatform(String platform) {
        mSharedPrefHelper.saveString("wa_sdk_login_cached_type", platform);
    }

    /**
     * The token saved here is what getLoginData checks, together with the platform, to decide
     * whether a stored session exists.
     */
    public void saveWALoginData(String userId, String token) {
        mSharedPrefHelper.saveString("wa_sdk_login_wa_sdk_user_id", userId);
        mSharedPrefHelper.saveString("wa_sdk_login_wa_token", token);
    }

    public void saveWAUserName(String waUserName) {
        mSharedPrefHelper.saveString("wa_sdk_login_wa_sdk_user_name", waUserName);
    }

    public void savePlatformLoginData(String platformUserId, String platformToken) {
        mSharedPrefHelper.saveString("wa_sdk_login_platform_user_id",
                platformUserId);
        mSharedPrefHelper.saveString("wa_sdk_login_platform_token",
                platformToken);
    }

    public void saveIsBindMobile(boolean isBindMobile) {
        mSharedPrefHelper.saveBoolean("wa_sdk_is_bind_mobile", isBindMobile);
    }

    public void saveRealNameStatus(int status){
        mSharedPrefHelper.saveInt("wa_sdk_real_name_status", status);
    }

    public void saveAge(int age) {
        mSharedPrefHelper.saveInt("sp_key_real_name_age", age);
    }

    public void saveGameAddiction(int gameAddiction) {
        mSharedPrefHelper.saveInt("sp_key_game_addiction", gameAddiction);
    }

    /**
     * The platform is saved first, which updates the last-login platform too. For platform "WINGA"
     * only the WA user id and token are stored. For any other platform, that platform's user id
     * and token are written as well.
     */
    public void saveLoginData(WALoginResult wmLoginResult) {
        saveLoginPlatform(wmLoginResult.getPlatform());
        saveWALoginData(wmLoginResult.getUserId(), wmLoginResult.getToken());
        if("WINGA".equals(wmLoginResult.getPlatform())){
            saveWALoginData(wmLoginResult.getUserId(), wmLoginResult.getToken());
        }else{
            savePlatformLoginData(wmLoginResult.getPlatformUserId(), wmLoginResult.getPlatformToken());
        }
        saveIsBindMobile(wmLoginResult.isBindMobile());
        saveRealNameStatus(wmLoginResult.getUserRealNameStatus());
        saveAge(wmLoginResult.getAge());
        saveGameAddiction(wmLoginResult.getGameAddiction());
    }

    /**
     * The key ends with the current WA user id, for example "wa_sdk_account_bind_list-123", so the
     * user id must be saved before this is called. A null or empty list passes null to saveString
     * under that key instead of storing "[]".
     */
    public void saveBoundAccount(List<WAAccount> accountList) {
        if (null == accountList || accountList.isEmpty()) {
            mSharedPrefHelper.saveString("wa_sdk_account_bind_list-" + getUserId(), null);
            return;
        }
        Gson gson = JsonUtil.createGson();
        Type type = new TypeToken<List<WAAccount>>(){}.getType();
        String accountJson = gson.toJson(accountList, type);
        mSharedPrefHelper.saveString("wa_sdk_account_bind_list-" + getUserId(), accountJson);
    }

    /**
     * Reads the list for the current user id and returns null, not an empty list, when nothing is
     * stored or the stored string is empty.
     */
    public List<WAAccount> getBoundAccount() {
        Gson gson;
        Type type;
        String accountJson = mSharedPrefHelper.getString("wa_sdk_account_bind_list-" + getUserId(), "");
        List<WAAccount> accountList = null;
        if (!StringUtil.isEmpty(accountJson)) {
            gson = JsonUtil.createGson();
            type = new TypeToken<List<WAAccount>>(){}.getType();
            accountList = gson.fromJson(accountJson, type);
        }
        return accountList;
    }

    /**
     * Defaults when a key was never saved are flow type 1, "" for the strings, false for
     * bind-mobile, and -1 for real-name status, age and game addiction.
     */
    public int getLoginFlowType() {
        return mSharedPrefHelper.getInt("wa_sdk_login_flow", 1);
    }

    public String getLoginPlatform() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform", "");
    }

    public String getLastLoginPlatform() {
        return mSharedPrefHelper.getString("wa_sdk_login_cached_type","");
    }

    public boolean getIsBindMobile() {
        return mSharedPrefHelper.getBoolean("wa_sdk_is_bind_mobile", false);
    }

    public String getUserId() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_sdk_user_id", "");
    }

    public String getToken() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_token", "");
    }

    public String getWAUserName() {
        return mSharedPrefHelper.getString("wa_sdk_login_wa_sdk_user_name", "");
    }

    public String getPlatformUserId() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform_user_id", "");
    }

    public String getPlatformToken() {
        return mSharedPrefHelper.getString("wa_sdk_login_platform_token", "");
    }

    public int getUserRealNameStatus(){
        return mSharedPrefHelper.getInt("wa_sdk_real_name_status", -1);
    }

    public int getAge() {
        return mSharedPrefHelper.getInt("sp_key_real_name_age", -1);
    }

    public int getGameAddiction() {
        return mSharedPrefHelper.getInt("sp_key_game_addiction", -1);
    }

    /**
     * Builds a WALoginResult only when both platform and token are non-empty; for example,
     * platform "WINGA" with token "" gives null. The other fields are copied and take their
     * defaults if missing.
     */
    public WALoginResult getLoginData() {
        WALoginResult wmLoginResult = null;
        String loginPlatform = getLoginPlatform();
        String token = getToken();
        if (!StringUtil.isEmpty(loginPlatform) && !StringUtil.isEmpty(token)) {
            wmLoginResult = new WALoginResult();
            wmLoginResult.setPlatform(loginPlatform);
            wmLoginResult.setUserId(getUserId());
            wmLoginResult.setToken(token);
            wmLoginResult.setPlatformUserId(getPlatformUserId());
            wmLoginResult.setPlatformToken(getPlatformToken());
            wmLoginResult.setBindMobile(getIsBindMobile());
            wmLoginResult.setUserRealNameStatus(getUserRealNameStatus());
            wmLoginResult.setAge(getAge());
            wmLoginResult.setGameAddiction(getGameAddiction());
        }
        return wmLoginResult;
    }

    public void resetLoginFlowType() {
        mSharedPrefHelper.remove("wa_sdk_login_flow");
    }

    public void resetLoginPlatform() {
        mSharedPrefHelper.remove("wa_sdk_login_platform");
    }

    public void resetLastLoginPlatform() {
        mSharedPrefHelper.remove("wa_sdk_login_cached_type");
    }

    public void resetWALoginData() {
        mSharedPrefHelper.remove("wa_sdk_login_wa_sdk_user_id");
        mSharedPrefHelper.remove("wa_sdk_login_wa_token");
    }

    public void resetWAUserName() {
        mSharedPrefHelper.remove("wa_sdk_login_wa_sdk_user_name");
    }

    public void resetPlatformLoginData() {
        mSharedPrefHelper.remove("wa_sdk_login_platform_user_id");
        mSharedPrefHelper.remove("wa_sdk_login_platform_token");
        mSharedPrefHelper.remove("wa_sdk_login_platform_refresh_token");
    }

    public void resetIsBindMobile() {
        mSharedPrefHelper.remove("wa_sdk_is_bind_mobile");
    }

    public void resetRealNameStatus(){
        mSharedPrefHelper.remove("wa_sdk_real_name_status");
    }

    @Deprecated
    public void resetLoginRealName(){
        mSharedPrefHelper.remove("wa_sdk_login_need_real_name");
    }

    @Deprecated
    public void resetPaymentRealName(){
        mSharedPrefHelper.remove("wa_sdk_payment_need_real_name");
    }

    public void resetAge() {
        mSharedPrefHelper.remove("sp_key_real_name_age");
    }

    /**
     * Must run while the user id is still stored, because the key is built from getUserId. Once
     * that id is removed the key becomes "wa_sdk_account_bind_list-" and the old list is no longer
     * reached.
     */
    public void resetBoundAccount() {
        mSharedPrefHelper.remove("wa_sdk_account_bind_list-" + getUserId());
    }

    /**
     * Bound accounts are cleared first, for the reason given on resetBoundAccount, before
     * resetWALoginData removes the user id.
     */
    public void reset() {
        resetBoundAccount();
        resetLoginPlatform();
        resetWALoginData();
        resetPlatformLoginData();
        resetLoginFlowType();
        resetIsBindMobile();
        resetRealNameStatus();
        resetAge();
    }
}
