/*
 * Static entry point for the SDK core layer. Simple user and game settings are forwarded to the
 * WASdkProperties singleton. Lifecycle calls (initialize, debug mode, destroy) are sent to every
 * component registered under the "CORE" module, using WAComponentFactory to look each one up by
 * platform name. Privacy, client id and install-campaign calls go only to the "WINGA" core
 * component. When a component cannot be created, its call is skipped quietly instead of raising an
 * error.
 */
package com.wa.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;

import java.util.Map;
import java.util.Set;

public final class WACoreProxy {

    /**
     * The order matters: properties are initialized before coreInitialize reads the CORE component
     * list from them. The install campaign is reported only after every core component has had
     * initialize called.
     */
    public static void initialize(Activity activity) {
        WANetworkManager.getInstance().initialized(activity);
        System.currentTimeMillis();
        WASdkProperties.getInstance().initialize(activity);
        coreInitialize(activity);
        reportInstallCampaign(activity);
    }

    public static void setSDKType(int sdkType){
        WASdkProperties.getInstance().setSDKType(sdkType);
    }

    public static void setClientId(String clientId) {
        WASdkProperties.getInstance().setClientId(clientId);
    }

    public static void setUserId(String userId) {
        WASdkProperties.getInstance().setUserId(userId);
    }

    public static void setGameUserId(String gameUserId) {
        WASdkProperties.getInstance().setGameUserId(gameUserId);
    }

    public static void setNickname(String nickname) {
        WASdkProperties.getInstance().setGameUserNickname(nickname);
    }

    public static void setUserFlag(String userFlag) {
        WASdkProperties.getInstance().setUserFlag(userFlag);
    }

    public static String getUserFlag() {
        return WASdkProperties.getInstance().getUserFlag();
    }

    public static void setServerId(String serverId) {
        WASdkProperties.getInstance().setServerId(serverId);
    }

    public static void setLevel(int level) {
        WASdkProperties.getInstance().setLevel(level);
    }

    /**
     * The flag is stored in properties and also pushed to each CORE component that the factory can
     * create, so components already running pick up the change.
     */
    public static void setDebugMode(boolean debug) {
        WASdkProperties.getInstance().setDebugMode(debug);

        Map<String, WAComponent> supportedCorePlatform = WASdkProperties.getInstance().getComponentsByModule("CORE");
        Set<String> platforms = supportedCorePlatform.keySet();
        for (String platformName : platforms) {
            WAICore coreComponent = WAComponentFactory.createComponent(platformName, "CORE");
            if (coreComponent != null) {
                coreComponent.setDebugMode(debug);
            }
        }
    }

    /**
     * Only the "WINGA" core component can answer. If the factory returns null, the caller gets ""
     * rather than null, and the two privacy getters below follow the same rule.
     */
    public static String getClientId(Context context){
        WAICore coreComponent = WAComponentFactory.createComponent("WINGA", "CORE");
        return coreComponent != null? coreComponent.getClientId(context): "";
    }

    public static String getPrivacyUpdateTime(Context context){
        WAICore coreComponent = WAComponentFactory.createComponent("WINGA", "CORE");
        return coreComponent != null? coreComponent.getPrivacyUpdateTime(context): "";
    }

    public static String getPrivacyUrl(Context context){
        WAICore coreComponent = WAComponentFactory.createComponent("WINGA", "CORE");
        return coreComponent != null? coreComponent.getPrivacyUrl(context): "";
    }

    /**
     * If no "WINGA" component exists, the callback is never invoked, so callers must not wait on
     * it in that case.
     */
    public static void showPrivacyUI(Context context, WACallback<WAResult> callback){
        WAICore coreComponent = WAComponentFactory.createComponent("WINGA", "CORE");
        if (coreComponent != null) {
            coreComponent.showPrivacyUI(context, callback);
        }
    }

    /**
     * The keys of the module map are platform names, and each one is handed to the factory
     * together with "CORE" to get the component to initialize.
     */
    private static void coreInitialize(Activity activity) {
        Map<String, WAComponent> supportedCorePlatform = WASdkProperties.getInstance().getComponentsByModule("CORE");
        Set<String> platforms = supportedCorePlatform.keySet();
        for (String platformName : platforms) {
            WAICore coreComponent = WAComponentFactory.createComponent(platformName, "CORE");
            if (coreComponent != null) {
                coreComponent.initialize(activity);
            }
        }
    }

    private static void reportInstallCampaign(Context context) {
        WAICore coreComponent = WAComponentFactory.createComponent("WINGA", "CORE");
        if (coreComponent != null) {
            coreComponent.reportInstallCampaign(context);
        }
    }

    /**
     * Fans destroy out to the same set of CORE platforms that initialize reached, skipping any the
     * factory cannot create.
     */
    public static void destroy(Context context) {
        Map<String, WAComponent> supportedCorePlatform = WASdkProperties.getInstance().getComponentsByModule("CORE");
        Set<String> platforms = supportedCorePlatform.keySet();
        for (String platformName : platforms) {
            WAICore coreComponent = WAComponentFactory.createComponent(platformName, "CORE");
            if (coreComponent != null) {
                coreComponent.destroy(context);
            }
        }
    }

    /**
     * With no core component for the given platform, exiting counts as successful: code 200,
     * message "exit success" and null data. Otherwise the component alone decides whether and how
     * to call the callback.
     */
    public static void exitGame(Activity activity, String platform, WACallback<WAResult> callback) {
        WAICore coreComponent = WAComponentFactory.createComponent(platform, "CORE");
        if (coreComponent == null) {
            if (callback != null) {
                callback.onSuccess(200, "exit success", null);
            }

        } else {
            coreComponent.exitGame(activity, callback);
        }
    }

    public static void clearClientId(Context context) {
        WASdkProperties.getInstance().clearClientId(context);
    }
}
