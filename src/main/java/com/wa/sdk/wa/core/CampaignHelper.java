/*
 * Reports install-attribution events for three sources to the SDK server's first-launch endpoint:
 * the organic first launch, a Google install referrer and a Facebook deferred app link.
 * checkCampaigns loads earlier failed reports from the "sp_campaign_cache" preferences into
 * memory, then runs the three source handlers. Each handler marks its source busy, then either
 * stops (already sent, a delayed retry is queued, or nothing to send) or hands a parameter map to
 * reportCampaign. reportCampaign runs on the WAExecutor, signs the map with MD5 over a fixed field
 * order and posts it. On success it stores a per-source sent flag; once immediate retries run out,
 * it persists the map and schedules a handler message that replays it ten minutes later.
 */
package com.wa.sdk.wa.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WAICore;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignHelper implements Handler.Callback {
    /**
     * Preference keys for each source's "already sent" flag, built from the source code; for
     * example ORGANIC gives "send_flag_0". handleOrganic decides on "is_first_launch" instead of
     * its flag.
     */
    private static final String sendFlagOrganicKey = "send_flag_" + CampaignSource.ORGANIC.code;
    private static final String sendFlagFacebookKey = "send_flag_" + CampaignSource.FACEBOOK.code;
    private static final String sendFlagGoogleKey = "send_flag_" + CampaignSource.GOOGLE.code;
    private static CampaignHelper instance = null;

    /**
     * Held weakly so the delayed handler replay can still get a context. checkCampaigns and
     * saveGoogleReference replace it only when none is held or it has been collected.
     */
    private WeakReference<Context> appContext;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first builds the
     * singleton, so that thread must have one.
     */
    private final Handler handler = new Handler(this);
    /**
     * Parameter maps of reports that used up their immediate retries, keyed "deeplink_type_" plus
     * the source code. They are mirrored as JSON strings in preferences so they survive a restart.
     */
    private final Map<String, Map<String, Object>> deeplinkCache = new ConcurrentHashMap<>();

    /**
     * Per-source busy flags. A handler or replay sets its flag before work starts. It is cleared
     * when there is nothing to send, or when the report succeeds or is deferred.
     */
    private boolean organicInProgress = false;
    private boolean googleInProgress = false;
    private boolean facebookInProgress = false;
    private boolean googleReferenceInProgress = false;


    /**
     * The code is sent as deeplinkType and is the suffix of the cache and sent-flag keys.
     */
    private enum CampaignSource {
        ORGANIC(0),
        FACEBOOK(1),
        GOOGLE(2);

        private int code = 0;

        CampaignSource(int code) {
            this.code = code;
        }
    }


    private CampaignHelper() {

    }

    /**
     * Creates the instance under a class lock on the first call; later calls return the same
     * object.
     */
    public static CampaignHelper getInstance() {
        synchronized (CampaignHelper.class) {
            if (null == instance) {
                instance = new CampaignHelper();
            }
        }
        return instance;
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is used. It carries a CampaignSource in obj and is posted ten minutes
        // after a report runs out of retries. It counts as handled even when the context has been
        // collected and nothing is replayed.
        boolean handled = false;
        switch (msg.what) {
            case 0:
                Context context = appContext.get();
                if (null != context && msg.obj != null && msg.obj instanceof CampaignSource) {
                    CampaignSource source = (CampaignSource) msg.obj;
                    String keyCache = "deeplink_type_" + source.code;
                    // Marks the source busy first, so a handle call made while the replay runs
                    // returns early.
                    setInProgress(source);
                    // A retryCount of -1 falls outside the 0..2 retry range, so a failed replay
                    // goes straight back to caching and another ten-minute delay.
                    reportCampaign(context, source, -1, deeplinkCache.get(keyCache));
                }
                handled = true;
                break;
            default:
                break;
        }
        return handled;
    }


    /**
     * Loads the cache before the handlers so each can see a deferred report. The handlers then run
     * in the order organic, Google, Facebook, and each queues its own network work.
     */
    void checkCampaigns(Context context) {
        if (null == appContext || null == appContext.get()) {
            appContext = new WeakReference<>(context.getApplicationContext());
        }
        loadDeeplinkCache(context);
        handleOrganic(context);
        handleGoogle(context);
        handleFacebook(context);
    }

    /**
     * Stores a non-empty install referrer URL. When the SDK is already initialized and Google is
     * not busy, the referrer is reported at once; otherwise it stays in preferences for a later
     * handleGoogle run.
     */
    void saveGoogleReference(Context context, String referrerUrl) {
        if (StringUtil.isEmpty(referrerUrl)) {
            return;
        }
        if (null == appContext || null == appContext.get()) {
            appContext = new WeakReference<>(context.getApplicationContext());
        }
        // googleReferenceInProgress only blocks a re-entrant call while this method runs. It is
        // cleared at the end, while the report itself is still covered by the Google busy flag.
        if (googleReferenceInProgress) return;
        googleReferenceInProgress = true;
        // The referrer is saved before any report is attempted, so a report that cannot start now
        // still finds it later.
        WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
        sharedPref.saveString("google_campaign_reference", referrerUrl);
        if (WASdkProperties.getInstance().isInitialized()) {
            if (null != context
                    && !isInProgress(CampaignSource.GOOGLE)) {
                handleGoogle(context);
            }
        }
        googleReferenceInProgress = false;
    }


    /**
     * The organic report is built fresh only once, on the launch where "is_first_launch" is still
     * at its default true. After that, only a cached, deferred organic report can be resent.
     */
    private void handleOrganic(Context context) {
        if (isInProgress(CampaignSource.ORGANIC)) return;
        setInProgress(CampaignSource.ORGANIC);
        WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
        boolean isFirstLaunch = sharedPref.getBoolean("is_first_launch", true);
        if (isFirstLaunch) {
            // Flipped before sending, so a failed first report is never rebuilt from scratch. It
            // can only come back through the deeplink cache after being deferred.
            sharedPref.saveBoolean("is_first_launch", false);
            Map<String, Object> params = buildCampaignParams(context, CampaignSource.ORGANIC, null);
            reportCampaign(context, CampaignSource.ORGANIC, 0, params);
        } else if (handler.hasMessages(0, CampaignSource.ORGANIC)) {
            clearInProgress(CampaignSource.ORGANIC);
        } else {
            String keyCache = "deeplink_type_" + CampaignSource.ORGANIC.code;
            if (deeplinkCache.containsKey(keyCache)) {
                // Resends the cached map with retryCount -1, so a failure defers again without
                // immediate retries.
                reportCampaign(context, CampaignSource.ORGANIC, -1, deeplinkCache.get(keyCache));
            } else {
                clearInProgress(CampaignSource.ORGANIC);
            }
        }
    }

    /**
     * Checks run in order: sent flag, queued replay, cached deferred report, stored referrer. For
     * example, an unsent first launch with a saved referrer builds fresh params with deeplink set
     * to the referrer and sends them with retryCount 0.
     */
    private void handleGoogle(Context context) {
        if (isInProgress(CampaignSource.GOOGLE)) return;
        setInProgress(CampaignSource.GOOGLE);
        WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
        boolean sent = sharedPref.getBoolean(sendFlagGoogleKey, false);
        if (sent) {
            clearInProgress(CampaignSource.GOOGLE);
        } else if (handler.hasMessages(0, CampaignSource.GOOGLE)) {
            clearInProgress(CampaignSource.GOOGLE);
        } else {
            String keyCache = "deeplink_type_" + CampaignSource.GOOGLE.code;
            if (deeplinkCache.containsKey(keyCache)) {
                // A deferred Google report takes priority over the stored referrer and resends the
                // cached map.
                reportCampaign(context, CampaignSource.GOOGLE, -1, deeplinkCache.get(keyCache));
            } else {
                String referrerUrl = sharedPref.getString("google_campaign_reference", "");
                if (StringUtil.isEmpty(referrerUrl)) {
                    clearInProgress(CampaignSource.GOOGLE);
                } else {
                    Map<String, Object> params = buildCampaignParams(context, CampaignSource.GOOGLE, referrerUrl);
                    reportCampaign(context, CampaignSource.GOOGLE, 0, params);
                }
            }
        }
    }

    /**
     * Uses the same sent, queued and cached checks as handleGoogle. A fresh report needs the
     * FACEBOOK CORE component to return a deferred app link. Every path that ends without a report
     * clears the busy flag: unsupported component, null component, error, cancel or empty link.
     */
    private void handleFacebook(final Context context) {
        if (isInProgress(CampaignSource.FACEBOOK)) return;
        setInProgress(CampaignSource.FACEBOOK);
        WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
        boolean sent = sharedPref.getBoolean(sendFlagFacebookKey, false);
        if (sent) {
            clearInProgress(CampaignSource.FACEBOOK);
        } else if (handler.hasMessages(0, CampaignSource.FACEBOOK)) {
            clearInProgress(CampaignSource.FACEBOOK);
        } else {
            String keyCache = "deeplink_type_" + CampaignSource.FACEBOOK.code;
            if (deeplinkCache.containsKey(keyCache)) {
                reportCampaign(context, CampaignSource.FACEBOOK, -1, deeplinkCache.get(keyCache));
            } else {
                if (WASdkProperties.getInstance().isComponentSupported("FACEBOOK", "CORE")) {
                    final WAICore fb = WAComponentFactory.createComponent("FACEBOOK", "CORE");
                    if (null == fb) {
                        clearInProgress(CampaignSource.FACEBOOK);
                    } else {
                        // The fetch is queued on the executor. The Facebook flag stays set until
                        // one of the callbacks below, or the report it starts, clears it.
                        WAExecutor.getInstance().addExecTask(new Runnable() {
                            @Override
                            public void run() {
                                fb.fetchDeferredAppLinkData(context, new WACallback<String>() {
                                    @Override
                                    public void onError(int code, String s, String appLinkUrl, Throwable throwable) {
                                        clearInProgress(CampaignSource.FACEBOOK);
                                        LogUtil.i(LogTags.TAG, "WACampaignHelper--Get facebook deep link error: " + s);
                                    }

                                    @Override
                                    public void onSuccess(int code, String s, String appLinkUrl) {
                                        // A null link becomes "" so the log line prints empty text
                                        // and the empty check below ends the flow.
                                        if (StringUtil.isEmpty(appLinkUrl)) {
                                            appLinkUrl = "";
                                        }
                                        LogUtil.i(LogTags.TAG, "WACampaignHelper--App link url: " + appLinkUrl);
                                        if (StringUtil.isEmpty(appLinkUrl)) {
                                            clearInProgress(CampaignSource.FACEBOOK);
                                        } else {
                                            Map<String, Object> params = buildCampaignParams(context, CampaignSource.FACEBOOK, appLinkUrl);
                                            reportCampaign(context, CampaignSource.FACEBOOK, 0, params);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        clearInProgress(CampaignSource.FACEBOOK);
                                    }
                                });
                            }
                        });
                    }
                } else {
                    clearInProgress(CampaignSource.FACEBOOK);
                }
            }
        }
    }


    /**
     * Persistent counter starting at 1. It returns the stored value and saves the value plus one,
     * so the first call returns 1 and stores 2. Synchronized on the instance so two parameter
     * builds in this process cannot read the same value.
     */
    private synchronized int nextSendSeq(Context context) {
        WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache");
        int sendSeq = sharedPref.getInt("send_seq", 1);
        sharedPref.saveInt("send_seq", sendSeq + 1);
        return sendSeq;
    }

    /**
     * Fills the in-memory cache from every preference entry whose key starts with "deeplink_type_"
     * and holds a String. Each string is parsed as a JSON object into a flat map; entries that
     * fail to parse are skipped.
     */
    private void loadDeeplinkCache(Context context) {
        // A non-empty cache means it was loaded already or a report was deferred in this process,
        // and the memory copy is then current.
        if (!deeplinkCache.isEmpty()) return;
        Map<String, ?> values = WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache").getAll();
        if (null == values || values.isEmpty()) return;

        for (Map.Entry<String, ?> entry : values.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("deeplink_type_")) {
                if (entry.getValue() instanceof String) {
                    try {
                        JSONObject obj = new JSONObject((String) entry.getValue());
                        Iterator<String> it = obj.keys();
                        Map<String, Object> cache = new HashMap<>();
                        while (it.hasNext()) {
                            String paramkey = it.next();
                            // Values keep their JSON types, so a number stored from an Integer
                            // field such as wifi reads back as a number, not a string.
                            Object paramValue = obj.opt(paramkey);
                            cache.put(paramkey, paramValue);
                        }
                        deeplinkCache.put(key, cache);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Caches the map in memory and as a JSON string under the same key in preferences. The stored
     * map still holds appKey and the fields reportCampaign added, but not osign. JSONObject.putOpt
     * drops entries whose value is null.
     */
    private void saveDeeplinkCache(Context context, CampaignSource source, Map<String, Object> params) {
        if (null != params && null != source) {
            String keyType = "deeplink_type_" + source.code;
            deeplinkCache.put(keyType, params);
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    obj.putOpt(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            WASharedPrefHelper.newInstance(context.getApplicationContext(), "sp_campaign_cache").saveString(keyType, obj.toString());
        }
    }

    /**
     * Called after a successful report, so neither the delayed replay nor a later handle call
     * resends it.
     */
    private void removeDeeplinkCache(Context context, CampaignSource source) {
        String keyType = "deeplink_type_" + source.code;
        deeplinkCache.remove(keyType);
        WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
        if (sharedPref.contains(keyType)) {
            sharedPref.remove(keyType);
        }
    }


    // Retries immediately while retryCount is 0..2; after that the params are cached and
    // the report is retried from the handler ten minutes later.
    private void reportCampaign(final Context context, final CampaignSource source, final int retryCount, final Map<String, Object> params) {
        // Each attempt runs as its own executor task. A retry calls reportCampaign again, which
        // queues a new task instead of nesting in this one.
        WAExecutor.getInstance().addExecTask(new Runnable() {
            @Override
            public void run() {
                // The ad id is looked up once per map on the executor thread. A cached map keeps
                // the value it got on its first attempt.
                if (!params.containsKey("adsId")) {
                    params.put("adsId", getGoogleAdId(context));
                }
                // These SDK fields are overwritten on every attempt, so a replayed map carries the
                // current SDK properties.
                params.put("sdkId", WASdkProperties.getInstance().getSdkId());
                params.put("sdkVer", SdkInfo.SDK_VERSION);
                params.put("os", WASdkProperties.getInstance().getOS());
                params.put("clientId", WASdkProperties.getInstance().getClientId());
                params.put("appId", WASdkProperties.getInstance().getSdkAppId());
                params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
                params.put("sdkType", "android");
                params.put("runPlatform", "android");

                // The signature input is field values joined with no separators, in this fixed
                // order. A missing key appends the text "null", and reordering or changing the
                // fields changes the sign. deviceBrand and sendSeq are sent but are not part of
                // it.
                StringBuilder sb = new StringBuilder();
                sb.append(params.get("sdkId"))
                        .append(params.get("sdkVer"))
                        .append(params.get("sdkType"))
                        .append(params.get("os"))
                        .append(params.get("osVersion"))
                        .append(params.get("runPlatform"))
                        .append(params.get("systemVersion"))
                        .append(params.get("clientId"))
                        .append(params.get("appId"))
                        .append(params.get("appKey"))
                        .append(params.get("appVersion"))
                        .append(params.get("deeplinkType"))
                        .append(params.get("deeplink"))
                        .append(params.get("language"))
                        .append(params.get("carrier"))
                        .append(params.get("wifi"))
                        .append(params.get("imei"))
                        .append(params.get("mac"))
                        .append(params.get("idfa"))
                        .append(params.get("idfv"))
                        .append(params.get("adsId"))
                        .append(params.get("androidId"))
                        .append(params.get("deviceName"))
                        .append(params.get("deviceType"))
                        .append(params.get("model"));
                // cpsChannel is signed only when present; buildCampaignParams adds it only when
                // the channel is non-empty.
                if (params.containsKey("cpsChannel")) {
                    sb.append(params.get("cpsChannel"));
                }
                // publishChannel is replaced with the current channel and signed just before
                // extInfo. A null extInfo adds nothing here, unlike the fields above.
                String channel = WAUserProxy.getCurrChannel();
                params.put("publishChannel", channel);
                sb.append(channel);
                Object extInfo = params.get("extInfo");
                sb.append(extInfo == null ? "" : extInfo);
                // If MD5 is unavailable, sign stays null, and the request goes out with osign
                // null.
                String sign = null;
                try {
                    sign = WAUtil.getMD5Hex(sb.toString());
                } catch (NoSuchAlgorithmException e1) {
                    LogUtil.e(LogTags.TAG, "WACampaignHelper--Campaign report/Get sign string failed: " + LogUtil.getStackTrace(e1));
                }
                LogUtil.d(LogTags.TAG, "WACampaignHelper--Campaign report/sign:" + sign);

                // The TreeMap sends parameters sorted by key. appKey only feeds the signature and
                // is removed from the request, while params keeps it for retries and the cache.
                SortedMap<String, Object> sendParams = new TreeMap<>();
                sendParams.putAll(params);
                sendParams.remove("appKey");
                sendParams.put("osign", sign);
                try {
                    HttpResult<String> result = HttpRequest.httpPostRequest(LogTags.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/event/install/first_launch.do", sendParams);
                    String responseStr = result.getResponseData();
                    LogUtil.d(LogTags.TAG, "WACampaignHelper--Campaign report/response data:" + responseStr);
                    // Success needs both HTTP 200 and a JSON body whose "code" field is 200. Any
                    // other combination takes the retry path.
                    if (HttpURLConnection.HTTP_OK == result.getResponseCode()) {
                        JSONObject jsonObject = new JSONObject(responseStr);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        if (HttpURLConnection.HTTP_OK == code) {
                            LogUtil.i(LogTags.TAG, "WACampaignHelper--Campaign report/success: " + message);
                            WASharedPrefHelper sharedPref = WASharedPrefHelper.newInstance(context, "sp_campaign_cache");
                            // Sets the sent flag for the source. For Google the stored referrer is
                            // also removed, so it cannot be reported again.
                            switch (source) {
                                case ORGANIC:
                                    sharedPref.saveBoolean(sendFlagOrganicKey, true);
                                    break;
                                case GOOGLE:
                                    sharedPref.saveBoolean(sendFlagGoogleKey, true);
                                    sharedPref.remove("google_campaign_reference");
                                    break;
                                case FACEBOOK:
                                    sharedPref.saveBoolean(sendFlagFacebookKey, true);
                                    break;
                            }
                            removeDeeplinkCache(context, source);
                            clearInProgress(source);
                        } else {
                            // Retry trace: the first call uses 0 and failures call again with 1, 2
                            // and then 3. The attempt at 3 fails into the else branch, so four
                            // attempts are made before deferring.
                            if (retryCount >= 0 && retryCount <= 2) {
                                reportCampaign(context, source, retryCount + 1, params);
                            } else {
                                saveDeeplinkCache(context, source, params);
                                // 10 * 60 * 1000 is 600000 ms. The source is the message obj, so
                                // handle calls can detect the pending replay with hasMessages(0,
                                // source).
                                handler.sendMessageDelayed(handler.obtainMessage(0, source), 10 * 60 * 1000);
                                clearInProgress(source);
                            }
                        }
                    } else {
                        // A non-200 body is parsed only for logging. An unparsable body throws
                        // JSONException and reaches the catch, which applies the same retry rule.
                        JSONObject jsonObject = new JSONObject(responseStr);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("msg");
                        LogUtil.e(LogTags.TAG, "WACampaignHelper--Campaign report/error code: " + code + " message:" + message);
                        if (retryCount >= 0 && retryCount <= 2) {
                            reportCampaign(context, source, retryCount + 1, params);
                        } else {
                            saveDeeplinkCache(context, source, params);
                            handler.sendMessageDelayed(handler.obtainMessage(0, source), 10 * 60 * 1000);
                            clearInProgress(source);
                        }
                    }
                } catch (IOException | JSONException e) {
                    LogUtil.e(LogTags.TAG, "WACampaignHelper--Campaign report/exception: " + LogUtil.getStackTrace(e));
                    if (retryCount >= 0 && retryCount <= 2) {
                        reportCampaign(context, source, retryCount + 1, params);
                    } else {
                        saveDeeplinkCache(context, source, params);
                        handler.sendMessageDelayed(handler.obtainMessage(0, source), 10 * 60 * 1000);
                        clearInProgress(source);
                    }
                }
            }
        });
    }


    /**
     * Maps each source to its busy flag. isInProgress and clearInProgress below use the same
     * mapping.
     */
    private void setInProgress(CampaignSource source) {
        switch (source) {
            case ORGANIC:
                organicInProgress = true;
                break;
            case GOOGLE:
                googleInProgress = true;
                break;
            case FACEBOOK:
                facebookInProgress = true;
                break;
        }
    }

    private void clearInProgress(CampaignSource source) {
        switch (source) {
            case ORGANIC:
                organicInProgress = false;
                break;
            case GOOGLE:
                googleInProgress = false;
                break;
            case FACEBOOK:
                facebookInProgress = false;
                break;
        }
    }

    private boolean isInProgress(CampaignSource source) {
        boolean inProgress = false;
        switch (source) {
            case ORGANIC:
                inProgress = organicInProgress;
                break;
            case GOOGLE:
                inProgress = googleInProgress;
                break;
            case FACEBOOK:
                inProgress = facebookInProgress;
                break;
        }
        return inProgress;
    }

    /**
     * Collects SDK, app, device and network fields for a fresh report. adUrl is the referrer or
     * app link, or null for organic, which sends an empty deeplink. Each call uses one sendSeq
     * number, even if the report later fails.
     */
    private Map<String, Object> buildCampaignParams(Context context, CampaignSource source, String adUrl) {
        String clientId = WACoreProxy.getClientId(context);
        PackageManager pm = context.getPackageManager();
        String pkgName = context.getPackageName();
        String version = "";
        try {
            // appVersion stays "" when the package lookup fails.
            version = pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String NetworkOperatorName = tm.getNetworkOperatorName();
        NetworkInfo net = WANetworkManager.getInstance().getCurrentNetwork();
        // The wifi field is 0 with no current network, 1 on Wi-Fi and 2 on any other type; for
        // example, a mobile connection gives 2.
        int wifi = (null == net) ? 0 : ((ConnectivityManager.TYPE_WIFI == net.getType()) ? 1 : 2);
        String cpsChannel = WASdkProperties.getInstance().getChannel();

        Map<String, Object> params = new HashMap<>();
        params.put("sdkId", WASdkProperties.getInstance().getSdkId());
        params.put("sdkVer", SdkInfo.SDK_VERSION);
        params.put("sdkType", "android");
        params.put("os", WASdkProperties.getInstance().getOS());
        params.put("osVersion", WAUtil.getClientOsVersion());
        params.put("runPlatform", "android");
        params.put("systemVersion", WAUtil.getClientOsVersionName());
        params.put("clientId", clientId);
        params.put("appId", WASdkProperties.getInstance().getSdkAppId());
        // appKey goes into the map so reportCampaign can sign with it before removing it from the
        // request.
        params.put("appKey", WASdkProperties.getInstance().getSdkAppKey());
        params.put("appVersion", version);
        params.put("deeplinkType", source.code);
        params.put("deeplink", (adUrl == null) ? "" : adUrl);
        params.put("language", WAUtil.getCurrentLanguage(context));
        params.put("carrier", NetworkOperatorName);
        params.put("wifi", wifi);
        params.put("imei", WAUtil.getDeviceId(context));
        params.put("mac", WAUtil.getMac(context));
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("androidId", WAUtil.getAndroidId(context));
        params.put("deviceName", WAUtil.getDeviceName());
        params.put("deviceType", WAUtil.getDeviceType());
        params.put("deviceBrand", WAUtil.getClientBrand());
        params.put("model", WAUtil.getClientModel());
        if (!StringUtil.isEmpty(cpsChannel)) {
            params.put("cpsChannel", cpsChannel);
        }
        params.put("publishChannel", WAUserProxy.getCurrChannel());
        params.put("extInfo", buildExtInfo(context));
        params.put("sendSeq", nextSendSeq(context));
        return params;
    }

    /**
     * Builds a JSON string of build and device details that is sent as extInfo and appended to the
     * signature. putOpt skips null values. Any exception is logged, and the fields added up to
     * that point are still returned.
     */
    private String buildExtInfo(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt("osVersion", WAUtil.getClientOsVersion());
            obj.putOpt("osVersionName", WAUtil.getClientOsVersionName());
            obj.putOpt("board", WAUtil.getClientBoard());
            obj.putOpt("device", WAUtil.getClientDevice());
            obj.putOpt("buildId", WAUtil.getClientBuildId());
            obj.putOpt("brand", WAUtil.getClientBrand());
            obj.putOpt("model", WAUtil.getClientModel());
            obj.putOpt("storageSize", WAUtil.getStorageSize(context));
            obj.putOpt("sysBootTime", WAUtil.getClientBuildTime());
            obj.putOpt("countryCode", WAUtil.getCurrentCountryCode());
            obj.putOpt("language", WAUtil.getCurrentLanguage(context));
            obj.putOpt("deviceName", WAUtil.getDeviceName());
            obj.putOpt("simOperator", WAUtil.getSimOperator(context));
        } catch (Exception e) {
            LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(e));
        }
        return obj.toString();
    }

    /**
     * Returns "" when the GOOGLE CORE component is unsupported or cannot be created; otherwise
     * returns whatever the component gives.
     */
    private String getGoogleAdId(Context context) {
        if (WASdkProperties.getInstance().isComponentSupported("GOOGLE", "CORE")) {
            WAICore component = WAComponentFactory.createComponent("GOOGLE", "CORE");
            if (null != component) {
                return component.getGGAdvertisingId(context);
            }
        }
        return "";
    }
}
