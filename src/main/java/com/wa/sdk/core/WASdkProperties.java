package com.wa.sdk.core;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

/**
 * SDK settings (manifest meta-data), component config (assets/wa_sdk_config.xml) and session/player values.
 */
public final class WASdkProperties {
    private static final String CONFIG_FILE = "wa_sdk_config.xml";
    private static final WASdkProperties INSTANCE = new WASdkProperties();

    private Context applicationContext;
    private WASdkConfig config = new WASdkConfig();
    private boolean initialized;
    private boolean debugMode;
    private int sdkType;

    private String sdkAppId = "";
    private String sdkAppKey = "";
    private String sdkRequestBaseUrl = "";
    private String channel = "";

    private String clientId = "";
    private String userId = "";
    private String gameUserId = "";
    private String serverId = "";
    private String gameUserNickname = "";
    private String userFlag = "";
    private int level;
    private int loginFlowType = 1;
    private String sessionId = UUID.randomUUID().toString();
    private String appSessionId = UUID.randomUUID().toString();
    private final Map<String, String> properties = new HashMap<>();

    public static WASdkProperties getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        applicationContext = context.getApplicationContext();
        try (InputStream in = applicationContext.getAssets().open(CONFIG_FILE)) {
            config = WASdkConfigParser.parse(in);
        } catch (Exception e) {
            LogUtil.e("WA_INTERFACE_2.0", "Read " + CONFIG_FILE + " failed: " + LogUtil.getStackTrace(e));
        }
        sdkAppId = WAUtil.getMataDataFromManifest(applicationContext, "com.wa.sdk.APP_ID");
        sdkAppKey = WAUtil.getMataDataFromManifest(applicationContext, "com.wa.sdk.APP_KEY");
        sdkRequestBaseUrl = WAUtil.getMataDataFromManifest(applicationContext, "com.wa.sdk.BASE_URL");
        channel = WAUtil.getMataDataFromManifest(applicationContext, "com.wa.sdk.CHANNEL");
        initialized = true;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public boolean isInitialized() {
        return initialized;
    }

    WAComponent getComponent(String plaf, String module) {
        SortedMap<String, WAComponent> modules = config.getSupportedComponents().get(plaf);
        return modules == null ? null : modules.get(module);
    }

    /** platform -> component of the module, in platform order */
    public Map<String, WAComponent> getComponentsByModule(String module) {
        Map<String, WAComponent> result = new LinkedHashMap<>();
        for (Map.Entry<String, SortedMap<String, WAComponent>> entry : config.getSupportedComponents().entrySet()) {
            WAComponent component = entry.getValue().get(module);
            if (component != null) {
                result.put(entry.getKey(), component);
            }
        }
        return result;
    }

    public boolean isComponentSupported(String plaf, String module) {
        return getComponent(plaf, module) != null;
    }

    public String getSdkAppId() {
        return sdkAppId;
    }

    public String getSdkAppKey() {
        return sdkAppKey;
    }

    public String getSdkRequestBaseUrl() {
        return sdkRequestBaseUrl;
    }

    public String getOS() {
        return "android";
    }

    public String getChannel() {
        return channel;
    }

    public void setSDKType(int sdkType) {
        this.sdkType = sdkType;
    }

    public String getClientId() {
        if (StringUtil.isEmpty(clientId) && applicationContext != null) {
            clientId = WACoreProxy.getClientId(applicationContext);
        }
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void clearClientId(Context context) {
        clientId = "";
        WASharedPrefHelper.newInstance(context, "wa_sdk_config").remove("wa_sdk_client_id");
    }

    public String getSdkId() {
        return "";
    }

    public String getSdkFingerId() {
        return "";
    }

    public String getPatchId() {
        return "";
    }

    public String getPatchVersion() {
        return "";
    }

    public String getCollectionInfo() {
        return "";
    }

    public String getPlatformUserName() {
        return "";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getGameUserNickname() {
        return gameUserNickname;
    }

    public void setGameUserNickname(String gameUserNickname) {
        this.gameUserNickname = gameUserNickname;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLoginFlowType() {
        return loginFlowType;
    }

    public void setLoginFlowType(int loginFlowType) {
        this.loginFlowType = loginFlowType;
    }

    public boolean isLogin() {
        return !StringUtil.isEmpty(userId);
    }

    public boolean isOnServer() {
        return !StringUtil.isEmpty(serverId);
    }

    public void logout() {
        userId = "";
        userFlag = "";
        gameUserId = "";
        serverId = "";
        gameUserNickname = "";
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        LogUtil.setDebugMode(debugMode);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void updateSessionId() {
        sessionId = UUID.randomUUID().toString();
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public void updateAppSessionId() {
        appSessionId = UUID.randomUUID().toString();
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }
}
