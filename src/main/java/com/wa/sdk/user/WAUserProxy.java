/*
 * Static entry point for user and account functions. Each method gets a WAIUser from
 * WAComponentFactory.createComponent with module "USR" and forwards the call, or reports failure
 * when no component loads. The platform comes from the caller in some methods and is fixed to
 * "WINGA" in others. logout, logout(Activity) and entryLoginInit instead loop over every USR
 * component registered in WASdkProperties. Failures are reported in different ways: error code
 * -102 for login and the WINGA account functions, 400 for the other platform-specific and notice
 * calls, a log line only for submitRoleData, openAccountManager and openAccountCenter, and nothing
 * for clearLoginCache. switchAccount chains calls, logging out of all components before starting a
 * new login. The class keeps no state of its own.
 */
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WACertificationInfo;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.user.model.WAUser;
import com.wa.sdk.user.model.WAUserCenterResult;

import java.util.Map;

public final class WAUserProxy {

    /**
     * Reports only whether createComponent yields a WAIUser for this platform; the component is
     * discarded.
     */
    public static boolean isAvailable(String plaf) {
        WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        return userAPI != null;
    }

    /**
     * Returns the first registered USR platform other than WINGA, WECHAT and QQ. If several
     * qualify, which one wins depends on the map's iteration order. With no USR components at all,
     * the result is "" without reading the manifest.
     */
    public static String getCurrChannel() {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        if (!map.isEmpty()) {
            for (String plaf : map.keySet()) {
                if (!plaf.equals("WINGA") && !plaf.equals("WECHAT") && !plaf.equals("QQ")) {
                    return plaf;
                }
            }
            // Only the WA / WECHAT / QQ components are present: fall back to the manifest mark
            String mark = WAUtil.getMataDataFromManifest(WASdkProperties.getInstance().getApplicationContext(), "com.wa.sdk.CHANNEL_CONFIG_MARK");
            if (!StringUtil.isEmpty(mark)) {
                return mark;
            }
            return "";
        }
        return "";
    }

    public static void setLoginFlowType(int loginFlowType) {
        WASdkProperties.getInstance().setLoginFlowType(loginFlowType);
    }

    /**
     * An unloadable platform produces onError(-102) when callback is non-null and is otherwise
     * dropped silently.
     */
    public static void login(final Activity ctx, String plaf, WACallback<WALoginResult> callback, String extInfo) {
        final WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        if (userAPI == null) {
            if (callback != null) {
                String msg = "Login api not supported for " + plaf + " platform : load api failed";
                callback.onError(-102, msg, null, null);
            }
        } else {
            StringBuffer extBuffer = new StringBuffer();
            // Only "YSDK" platforms get extInfo wrapped. For example, plaf "YSDK" with extInfo
            // {"a":1} becomes {"platform":"YSDK","realExtInfo":{"a":1}}, and an empty extInfo
            // becomes "realExtInfo":"". extInfo is inserted unquoted, so the wrapper is valid JSON
            // only if extInfo is itself a JSON value.
            if (plaf.startsWith("YSDK")) {
                extBuffer.append("{");
                extBuffer.append("\"platform\":\"" + plaf + "\"");
                extBuffer.append(",\"realExtInfo\":" + (StringUtil.isEmpty(extInfo) ? "\"\"" : extInfo));
                extBuffer.append("}");
            }
            
            // For any other platform the buffer stays empty, so the caller's extInfo is passed
            // through unchanged.
            userAPI.login(ctx, false, callback, extBuffer.length() > 0 ? extBuffer.toString() : extInfo);
        }
    }

    /**
     * Always uses the WINGA component, regardless of which channel is current.
     */
    public static void loginUI(final Activity ctx, boolean isSilent, WACallback<WALoginResult> callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                String msg = "Login api not supported ui login : load api failed";
                callback.onError(-102, msg, null, null);
            }
        } else {
            userAPI.loginUI(ctx, isSilent, callback);
        }
    }

    /**
     * Does nothing, and reports nothing, when the WINGA component cannot be loaded.
     */
    public static void clearLoginCache() {
        WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI != null) {
            userAPI.clearLoginCache();
        }
    }

    /**
     * Logs out of every registered USR component, not only the one that logged in. Components that
     * fail to load are skipped without any report.
     */
    public static void logout() {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent component : map.values()) {
            WAIUser userAPI = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (userAPI != null) {
                userAPI.logout();
            }
        }
    }

    public static void logout(Activity activity) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent component : map.values()) {
            WAIUser userAPI = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (userAPI != null) {
                userAPI.logout(activity);
            }
        }
    }

    public static void bindingAccount(final Activity ctx, final String platform, final String extInfo, final WABindCallback callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
                callback.onError(-102, msg, null, null);
            }
        } else {
            userAPI.bindingAccount(ctx, platform, extInfo, callback);
        }
    }

    /**
     * Callers cannot include guest accounts, because excludeGuest is fixed to true.
     */
    public static void queryBoundAccount(WACallback<WAAccountResult> callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
                callback.onError(-102, msg, null, null);
            }
        } else {
            userAPI.queryBoundAccount(true, callback);
        }
    }

    public static void unBindAccount(final String platform, final String platformUserId, final WACallback<WAResult> callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
                callback.onError(-102, msg, null, null);
            }
        } else {
            userAPI.unBindAccount(platform, platformUserId, callback);
        }
    }

    /**
     * QIHU360 hands the whole switch to its component. Every other platform is emulated as a
     * global logout followed by a fresh login.
     */
    public static void switchAccount(final Activity activity, String plaf, final WACallback<WALoginResult> callback) {
        if ("QIHU360".equals(plaf)) {
            WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
            if (userAPI == null) {
                LogUtil.e("WA_INTERFACE_2.0", "Login platform " + plaf + " not supported!");
                if (callback != null) {
                    callback.onError(-102, "Login platform " + plaf + " not supported!", null, null);
                }
            } else {
                userAPI.switchAccount(activity, callback);
            }
        } else {
            // Logout must complete for all components before login starts, so that the new session
            // does not begin while an old one is still active.
            logout();
            // extInfo is null here, so a YSDK platform gets "realExtInfo":"" in its wrapper.
            login(activity, plaf, new WACallback<WALoginResult>() {
                @Override
                public void onSuccess(int code, String msg, WALoginResult data) {
                    if (callback != null) {
                        callback.onSuccess(code, msg, data);
                    }
                }

                // A cancelled login is turned into onError(-203), so the caller's onCancel is
                // never invoked by a switch.
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onError(-203, "Login failed!", null, null);
                    }
                }

                @Override
                public void onError(int code, String msg, WALoginResult data, Throwable e) {
                    if (callback != null) {
                        callback.onError(code, msg, data, e);
                    }
                }
            }, null);
        }
    }

    public static void createNewAccount(WACallback<WALoginResult> callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
                callback.onError(-102, msg, null, null);
            }
        } else {
            userAPI.createNewAccount(callback);
        }
    }

    /**
     * Forwards to openCNAccountManager. When WINGA cannot be loaded, the callback is not invoked;
     * the message is only logged, and only when callback is non-null.
     */
    public static void openAccountManager(final Activity ctx, final WAAccountCallback callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                String msg = "WA account manager not supported";
                LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
            }
        } else {
            userAPI.openCNAccountManager(ctx, callback);
        }
    }

    /**
     * Returns false when WINGA cannot be loaded; otherwise it returns the component's answer,
     * which defaults to true.
     */
    public static boolean isBoundPlatformAccount() {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            return false;
        } else {
            return userAPI.isBoundPlatformAccount();
        }
    }

    /**
     * On failure the error is logged even when callback is null, and the code is 400 rather than
     * the -102 used by login.
     */
    public static void getAccountInfo(Activity activity, String plaf, WACallback<WAUser> callback) {
        WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        if (userAPI == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Get account info failed: Platform \"" + plaf + "\" not found");
        } else {
            userAPI.getAccountInfo(activity, callback);
        }
    }

    public static void queryLoginUserAuthenticateState(Activity activity, String plaf, WACallback<Integer> callback) {
        WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        if (userAPI == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Query loginUser authenticate state failed: Platform \"" + plaf + "\" not found");
        } else {
            userAPI.queryLoginUserAuthenticateState(activity, callback);
        }
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, String plaf, WACallback<WALoginResult> callback) {
        WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        if (userAPI == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Set suspend window change account listener failed: Platform \"" + plaf + "\" not found");
        } else {
            userAPI.setSuspendWindowChangeAccountListener(activity, callback);
        }

    }

    public static void setSessionInvalidListener(String plaf, WACallback<WAResult> callback) {
        WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        if (userAPI == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Set session invalid listener failed: Platform \"" + plaf + "\" not found");
        } else {
            userAPI.setSessionInvalidListener(callback);
        }
    }

    /**
     * There is no callback, so a missing platform shows up only in the log.
     */
    public static void submitRoleData(String plaf, Activity activity, Map<String, Object> roleData) {
        WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        if (userAPI == null) {
            LogUtil.e("WA_INTERFACE_2.0", "Submit role data failed: Platform \"" + plaf + "\" not found");
        } else {
            userAPI.submitRoleData(activity, roleData);
        }
    }

    /**
     * Like logout, this reaches every registered USR component and skips any that fail to load.
     */
    public static void entryLoginInit(Context context, Intent intent) {
        Map<String, WAComponent> map = WASdkProperties.getInstance().getComponentsByModule("USR");
        for (WAComponent component : map.values()) {
            WAIUser userAPI = WAComponentFactory.createComponent(component.getPlaf(), component.getModule());
            if (userAPI != null) {
                userAPI.entryLoginInit(context, intent);
            }
        }
    }

    /**
     * Always queries the WINGA component, and reports failure with code 400 as well as a log line.
     */
    public static void getUserCenterNotice(WACallback<WAUserCenterResult> callback) {
        WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            String msg = "WA get user center Notice not supported";
            LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
        } else {
            userAPI.getUserCenterNoticeData(callback);
        }
    }

    public static void showUserCenterNoticeUI(Context ctx, WACallback<WAUserCenterResult> callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"WAConstants.CHANNEL_WA\" not supported!", null, null);
            }
            String msg = "WA show user center ui not supported";
            LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
        } else {
            userAPI.showUserCenterNoticeUI(ctx, callback);
        }
    }

    public static void queryUserCertificationInfo(Activity activity, String plaf, WACallback<WACertificationInfo> callback) {
        WAIUser userAPI = WAComponentFactory.createComponent(plaf, "USR");
        if (userAPI == null) {
            if (callback != null) {
                callback.onError(400, "Platform \"" + plaf + "\" not supported!", null, null);
            }
            LogUtil.e("WA_INTERFACE_2.0", "Query loginUser authenticate state failed: Platform \"" + plaf + "\" not found");
        } else {
            userAPI.queryUserCertificationInfo(activity, callback);
        }
    }

    /**
     * Fails with a log line only; callback is never invoked when WINGA cannot be loaded.
     */
    public static void openAccountCenter(final Activity ctx, final WAAccountCallback callback) {
        final WAIUser userAPI = WAComponentFactory.createComponent("WINGA", "USR");
        if (userAPI == null) {
            String msg = "WA AccountCenter not supported";
            LogUtil.e("WA_INTERFACE_2.0", "WAUserProxy--" + msg);
        } else {
            userAPI.openAccountCenter(ctx, callback);
        }
    }
}
