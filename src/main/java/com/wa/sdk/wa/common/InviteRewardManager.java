/*
 * Sends invite-reward requests to the SDK backend: creating an invite, reporting an install reward
 * and reporting an invite event. Each request runs as an AsyncTask that signs its parameters with
 * an MD5 digest and posts them. The three public entry points share one gate: init must have run
 * and the SDK must report a logged-in user, an entered server and a game user id, otherwise the
 * callback gets an error code and nothing is sent. Only create-invite requests are durable: a
 * failed one is saved as JSON in a preferences cache and re-sent by a Handler after a growing
 * delay, and init replays whatever that cache still holds. A successful install report writes a
 * per-platform, per-user flag into a separate preferences file.
 */
package com.wa.sdk.wa.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteRewardManager {
    /**
     * Created lazily inside getInstance under the class lock, so the whole process shares one
     * cache, one handler and one initialized flag.
     */
    private static InviteRewardManager instance = null;
    /**
     * Held weakly and read only by InstallRewardTask to write the rewarded flag; if the context
     * has been collected by then, that write is skipped.
     */
    private WeakReference<Context> contextRef;
    /**
     * Pending create-invite retries, keyed by cache key with the JSON from buildCacheJson as
     * value; restoreCachedRequests casts every value to String, so nothing else may be stored
     * here. It is set only by the first init, and the initialized checks keep the public paths
     * from reaching it before then.
     */
    private WASharedPrefHelper sharedPrefs;
    /**
     * Built when the singleton is constructed; the no-arg Handler constructor binds to the Looper
     * of the calling thread and throws if that thread has none, so the first getInstance call must
     * come from a thread with a Looper. The restore pass and every retry message run on that
     * thread.
     */
    private RetryHandler retryHandler = new RetryHandler();
    private boolean initialized = false;

    private InviteRewardManager() {
    }

    /**
     * Locking on the class keeps two threads from each building an instance, which would mean two
     * handlers and two independent retry chains.
     */
    public static InviteRewardManager getInstance() {
        synchronized (InviteRewardManager.class) {
            if (instance == null) {
                instance = new InviteRewardManager();
            }
            return instance;
        }
    }

    /**
     * A repeated call only replaces a cleared context reference; it neither reopens the cache nor
     * replays it again. The context must be non-null, since getApplicationContext is called on it
     * unconditionally.
     */
    public void init(Context context) {
        if (initialized) {
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference<>(context.getApplicationContext());
            }
        } else {
            contextRef = new WeakReference<>(context.getApplicationContext());
            sharedPrefs = WASharedPrefHelper.newInstance(context, "wa_sdk_invite_reward_cache");
            initialized = true;
            // Runs after sharedPrefs and the flag are set, because the posted restore pass reads
            // sharedPrefs and the tasks it starts rely on both.
            restoreCachedRequests();
        }
    }

    /**
     * The checks run in a fixed order and the first failing one decides the code: -200
     * uninitialized, -202 not logged in, -208 no server, -212 empty game user id. For example, a
     * call before init while logged out reports -200 only.
     */
    public void createInvite(String platform, String requestId, String inviteeIds, WACallback<WAResult> callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isOnServer()) {
            if (callback != null) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }
        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (callback != null) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }
        // The account ids are captured now and saved with any retry, so replays resend under this
        // identity even if the session changes later. Duration 0 and a null cache key mark a first
        // attempt, which gets a fresh key and a one-minute first delay if it fails.
        CreateInviteTask task = new CreateInviteTask(platform, requestId, inviteeIds, WASdkProperties.getInstance().getUserId(),
                WASdkProperties.getInstance().getGameUserId(), WASdkProperties.getInstance().getServerId(), 0L, null, callback);
        // The explicit String[0] matters with the raw AsyncTask type: that array arrives as args
        // in doInBackground, which casts it to String[]. Calling execute() with no arguments would
        // pass an Object[] instead and the cast would throw.
        task.execute(new String[0]);
    }

    /**
     * Same gate and codes as createInvite, but the install report is sent once; a failure is
     * reported to the callback and not cached for retry.
     */
    public void reportInstall(String platform, String platformUserId, String accessToken, String inviteIds, WACallback<WAResult> callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isOnServer()) {
            if (callback != null) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }
        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (callback != null) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }
        InstallRewardTask task = new InstallRewardTask(platform, platformUserId, accessToken, inviteIds, 0L, callback);
        task.execute(new String[0]);
    }

    /**
     * Same gate and codes as createInvite; the event report is a one-shot request with no caching.
     */
    public void reportInviteEvent(String platform, String eventName, WACallback<WAResult> callback) {
        if (!initialized) {
            if (callback != null) {
                callback.onError(-200, "Sdk uninitialized", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount yet!", null, null);
            }
            return;
        }
        if (!WASdkProperties.getInstance().isOnServer()) {
            if (callback != null) {
                callback.onError(-208, "Not enter a server yet", null, null);
            }
            return;
        }
        if (StringUtil.isEmpty(WASdkProperties.getInstance().getGameUserId())) {
            if (callback != null) {
                callback.onError(-212, "Game user id not set yet", null, null);
            }
            return;
        }
        InviteEventRewardTask task = new InviteEventRewardTask(platform, eventName, 0L, callback);
        task.execute(new String[0]);
    }

    /**
     * For example, platform "p" and user "42" give "wa_invite_reward_already_p_42";
     * InstallRewardTask writes true under this key in the "wa_sdk_config" preferences after a
     * successful report.
     */
    public String buildAlreadyRewardedKey(String platform, String platformUserId) {
        return "wa_invite_reward_already_" + platform + "_" + platformUserId;
    }

    /**
     * Posted to the handler, so it runs after init returns, on the handler's thread. Every cached
     * entry is re-sent at once with no delay; the hasMessages check skips keys for which a retry
     * message with what 1 is already queued, so a key scheduled earlier in this process is not
     * sent twice.
     */
    private void restoreCachedRequests() {
        retryHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> caches = sharedPrefs.getAll();
                if (!caches.isEmpty()) {
                    for (String key : caches.keySet()) {
                        if (!retryHandler.hasMessages(1, key)) {
                            retryCachedRequest(key, (String) caches.get(key));
                        }
                    }
                }
            }
        });
    }

    /**
     * putOpt leaves out null values, so a null field reads back as an empty string through
     * optString in retryCachedRequest. Returns null if building fails, in which case the caller
     * stores nothing.
     */
    private String buildCacheJson(String platform, String userId, String gameUserId, String serverId,
                                  String requestId, String inviteeIds, long duration, String key) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("platform", platform);
            json.putOpt("userId", userId);
            json.putOpt("gameUserId", gameUserId);
            json.putOpt("serverId", serverId);
            json.putOpt("requestId", requestId);
            json.putOpt("inviteeIds", inviteeIds);
            json.putOpt("duration", duration);
            json.putOpt("cacheKey", key);
        } catch (JSONException e) {
            LogUtil.e(LogTags.TAG, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
            return null;
        }
        return json.toString();
    }

    // Next retry delay, growing from one minute up to thirty minutes
    private long computeRetryDelay(long duration) {
        // The input is the delay used last time, which is stored in the cache JSON, so each
        // failure moves one step up: 0 gives 60000, 60000 gives 300000, 300000 gives 600000, then
        // five minutes more each time (900000, 1200000, 1500000, 1800000) until 1800000, which
        // maps to itself.
        if (duration >= 60 * 1000 && duration < 5 * 60 * 1000) {
            return 5 * 60 * 1000;
        } else if (duration >= 5 * 60 * 1000 && duration < 30 * 60 * 1000) {
            // An input off that ladder, such as 1700000, yields 2000000, above thirty minutes; the
            // following failure then clamps it back to 1800000.
            return 5 * 60 * 1000 + duration;
        } else if (duration >= 30 * 60 * 1000) {
            return 30 * 60 * 1000;
        } else {
            return 60 * 1000;
        }
    }

    /**
     * An empty string means the entry was removed after a success or was never saved, so the retry
     * chain stops here. The rebuilt task carries the stored delay and key and has no callback, so
     * later outcomes reach only the cache and the log.
     */
    private void retryCachedRequest(String key, String cacheJson) {
        if (!StringUtil.isEmpty(cacheJson)) {
            try {
                JSONObject json = new JSONObject(cacheJson);
                String platform = json.optString("platform");
                String userId = json.optString("userId");
                String gameUserId = json.optString("gameUserId");
                String serverId = json.optString("serverId");
                String requestId = json.optString("requestId");
                String inviteeIds = json.optString("inviteeIds");
                long duration = json.optLong("duration");
                CreateInviteTask task = new CreateInviteTask(platform, requestId, inviteeIds, userId, gameUserId, serverId, duration, key, null);
                task.execute(new String[0]);
            } catch (JSONException e) {
                LogUtil.e(LogTags.TAG, "WASdkInviteReward--" + LogUtil.getStackTrace(e));
                // An entry that cannot be parsed is dropped so later restore passes do not try it
                // again.
                sharedPrefs.remove(key);
            }
        }
    }

    /**
     * Reports one named event to /v2/invite_reward.do; failures go to the callback only and are
     * not cached.
     */
    private class InviteEventRewardTask extends AsyncTask {
        private String userId;
        private String gameUserId;
        private String serverId;
        private String platform;
        private String eventName;
        private long duration;
        private WACallback<WAResult> callback;

        public InviteEventRewardTask(String platform, String eventName, long duration, WACallback<WAResult> callback) {
            // The constructor runs on the thread that called the public method, so the ids are
            // those current at call time rather than when the background work starts.
            this.userId = WASdkProperties.getInstance().getUserId();
            this.gameUserId = WASdkProperties.getInstance().getGameUserId();
            this.serverId = WASdkProperties.getInstance().getServerId();
            this.platform = platform;
            this.eventName = eventName;
            this.duration = duration;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return sendInviteEvent((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((WAResult<String>) result);
        }

        /**
         * Runs on a background thread. The digest source concatenates app id, app key, SDK
         * version, client id, user id, server id, game user id, event name and platform with no
         * separators; the app key appears only inside the digest and not in the params, and
         * reordering these appends changes the digest.
         */
        protected WAResult<String> sendInviteEvent(String... str) {
            WAResult<String> result = new WAResult<>();
            StringBuilder signSrc = new StringBuilder();
            signSrc.append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkInfo.SDK_VERSION).append(WASdkProperties.getInstance().getClientId())
                    .append(userId).append(serverId).append(gameUserId).append(eventName).append(platform);
            // If MD5 is unavailable, the error is logged, sign stays null and it is put into the
            // params as osign unchanged.
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signSrc.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WASdkInviteReward--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(LogTags.TAG, "WASdkInviteReward--sign:" + sign);

            // A TreeMap keeps the parameters ordered by key name.
            SortedMap<String, String> params = new TreeMap<>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("sdkVer", SdkInfo.SDK_VERSION);
            params.put("inviteeUserId", userId);
            params.put("inviteeServerId", serverId);
            params.put("inviteeGameUserId", gameUserId);
            params.put("platform", platform);
            params.put("eventName", eventName);
            params.put("osign", sign);

            try {
                HttpResult<String> response = HttpRequest.httpPostRequest(LogTags.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/invite_reward.do", params);
                String content = response.getResponseData();
                LogUtil.d(LogTags.TAG, "WASdkInviteReward--Invite event reward response:" + content);
                // A result of 200 needs both HTTP 200 and a body code of 200; every other case
                // becomes 400. On a non-200 status the body is still parsed, so a body that is not
                // JSON throws JSONException and ends up as 400 with the exception text as the
                // message, the same as an IOException.
                if (200 == response.getResponseCode()) {
                    JSONObject resultJson = new JSONObject(content);
                    int code = resultJson.optInt("code");
                    String msg = resultJson.optString("msg");
                    if (200 == code) {
                        result.setCode(200);
                        result.setMessage(msg != null ? msg : "Invite event reward http request success");
                    } else {
                        result.setCode(400);
                        result.setMessage(msg != null ? msg : "Invite event reward http request error");
                    }
                } else {
                    JSONObject resultJson = new JSONObject(content);
                    int code = resultJson.optInt("code");
                    String msg = resultJson.optString("msg");
                    result.setCode(400);
                    result.setMessage(msg != null ? msg : "Invite event reward http request error: " + code);
                }
            } catch (IOException | JSONException e) {
                result.setCode(400);
                result.setMessage(e.toString());
                LogUtil.e(LogTags.TAG, "WASdkInviteReward--Invite event reward error: " + LogUtil.getStackTrace(e));
            }
            return result;
        }

        /**
         * Called from onPostExecute on the main thread. Every non-200 code reaches the callback as
         * onError with 400, and the super call is AsyncTask's empty default.
         */
        protected void deliverResult(WAResult<String> result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        if (callback != null) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        break;
                    case 400:
                        if (callback != null) {
                            callback.onError(400, result.getMessage(), result, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(400, result.getMessage(), result, null);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Reports an install for the given invite ids to /v2/invite_install.do, once and without
     * caching; on success it also records the already-rewarded flag.
     */
    private class InstallRewardTask extends AsyncTask {
        private String userId;
        private String gameUserId;
        private String serverId;
        private String platform;
        private String platformUserId;
        private String accessToken;
        private String inviteIds;
        private long duration;
        private WACallback<WAResult> callback;

        public InstallRewardTask(String platform, String platformUserId, String accessToken, String inviteIds, long duration, WACallback<WAResult> callback) {
            this.userId = WASdkProperties.getInstance().getUserId();
            this.gameUserId = WASdkProperties.getInstance().getGameUserId();
            this.serverId = WASdkProperties.getInstance().getServerId();
            this.platform = platform;
            this.platformUserId = platformUserId;
            this.accessToken = accessToken;
            this.inviteIds = inviteIds;
            this.duration = duration;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return sendInstallReward((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((WAResult<String>) result);
        }

        protected WAResult<String> sendInstallReward(String... str) {
            WAResult<String> result = new WAResult<>();
            StringBuilder signSrc = new StringBuilder();
            // Same digest layout as the other tasks, with access token and invite ids between the
            // game user id and the platform.
            signSrc.append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkInfo.SDK_VERSION).append(WASdkProperties.getInstance().getClientId())
                    .append(userId).append(serverId).append(gameUserId).append(accessToken).append(inviteIds).append(platform);
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signSrc.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WASdkInviteReward--Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(LogTags.TAG, "WASdkInviteReward--sign:" + sign);

            SortedMap<String, String> params = new TreeMap<>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("sdkVer", SdkInfo.SDK_VERSION);
            params.put("inviteeUserId", userId);
            params.put("inviteeGameUserId", gameUserId);
            params.put("inviteeServerId", serverId);
            params.put("platform", platform);
            params.put("accessToken", accessToken);
            params.put("inviteIds", inviteIds);
            params.put("osign", sign);

            try {
                HttpResult<String> response = HttpRequest.httpPostRequest(LogTags.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/invite_install.do", params);
                String content = response.getResponseData();
                LogUtil.d(LogTags.TAG, "WASdkInviteReward--Invite reward response:" + content);
                if (200 == response.getResponseCode()) {
                    JSONObject resultJson = new JSONObject(content);
                    int code = resultJson.optInt("code");
                    String msg = resultJson.optString("msg");
                    if (200 == code) {
                        result.setCode(200);
                        result.setMessage(msg != null ? msg : "Invite reward http request success");
                    } else {
                        // Unlike the other two tasks, this keeps the server's own code, so
                        // result.getCode() can carry it, while the default branch of deliverResult
                        // still passes 400 as the callback's first argument.
                        result.setCode(code);
                        result.setMessage(msg != null ? msg : "Invite reward http request error");
                    }
                } else {
                    JSONObject resultJson = new JSONObject(content);
                    int code = resultJson.optInt("code");
                    String msg = resultJson.optString("msg");
                    result.setCode(400);
                    result.setMessage(msg != null ? msg : "Invite reward http request error: " + code);
                }
            } catch (IOException | JSONException e) {
                result.setCode(400);
                result.setMessage(e.toString());
                LogUtil.e(LogTags.TAG, "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(e));
            }
            return result;
        }

        protected void deliverResult(WAResult<String> result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        if (callback != null) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        // The callback has already fired by this point; if the weak context is
                        // gone, the flag is not written and nothing else reports that.
                        Context context = contextRef.get();
                        if (context != null) {
                            WASharedPrefHelper helper = WASharedPrefHelper.newInstance(context,
                                    "wa_sdk_config");
                            helper.saveBoolean(buildAlreadyRewardedKey(platform, platformUserId), true);
                        }
                        break;
                    case 400:
                        if (callback != null) {
                            callback.onError(400, result.getMessage(), result, null);
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onError(400, result.getMessage(), result, null);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Used both for first attempts, which carry a callback and a null cache key, and for replays
     * from the cache, which carry no callback and keep their existing key.
     */
    private class CreateInviteTask extends AsyncTask {
        private String userId;
        private String gameUserId;
        private String serverId;
        private String platform;
        private String requestId;
        private String inviteeIds;
        private long duration;
        private String cacheKey;
        private WACallback<WAResult> callback;

        public CreateInviteTask(String platform, String requestId, String inviteeIds, String userId,
                                String gameUserId, String serverId, long duration, String cacheKey, WACallback<WAResult> callback) {
            this.userId = userId;
            this.gameUserId = gameUserId;
            this.serverId = serverId;
            this.platform = platform;
            this.requestId = requestId;
            this.inviteeIds = inviteeIds;
            this.duration = duration;
            this.cacheKey = cacheKey;
            this.callback = callback;
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return sendCreateInvite((String[]) args);
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((WAResult<String>) result);
        }

        protected WAResult<String> sendCreateInvite(String... str) {
            WAResult<String> result = new WAResult<>();
            StringBuilder signSrc = new StringBuilder();
            // Same digest layout as the other tasks, with request id and invitee ids between the
            // game user id and the platform.
            signSrc.append(WASdkProperties.getInstance().getSdkAppId()).append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(SdkInfo.SDK_VERSION).append(WASdkProperties.getInstance().getClientId())
                    .append(userId).append(serverId).append(gameUserId).append(requestId).append(inviteeIds).append(platform);
            String sign = null;
            try {
                sign = WAUtil.getMD5Hex(signSrc.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WASdkInviteReward----Get sign string failed: " + LogUtil.getStackTrace(e));
            }
            LogUtil.d(LogTags.TAG, "WASdkInviteReward----sign:" + sign);

            SortedMap<String, String> params = new TreeMap<>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("sdkVer", SdkInfo.SDK_VERSION);
            params.put("userId", userId);
            params.put("serverId", serverId);
            params.put("gameUserId", gameUserId);
            params.put("requestId", requestId);
            params.put("inviteeIds", inviteeIds);
            params.put("platform", platform);
            params.put("osign", sign);

            try {
                HttpResult<String> response = HttpRequest.httpPostRequest(LogTags.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/create_invite.do", params);
                String content = response.getResponseData();
                LogUtil.d(LogTags.TAG, "WASdkInviteReward--Invite reward response:" + content);
                if (200 == response.getResponseCode()) {
                    JSONObject resultJson = new JSONObject(content);
                    int code = resultJson.optInt("code");
                    String msg = resultJson.optString("msg");
                    if (200 == code) {
                        result.setCode(200);
                        result.setMessage(msg != null ? msg : "Invite reward http request success");
                    } else {
                        result.setCode(400);
                        result.setMessage(msg != null ? msg : "Invite reward http request error");
                    }
                } else {
                    JSONObject resultJson = new JSONObject(content);
                    int code = resultJson.optInt("code");
                    String msg = resultJson.optString("msg");
                    result.setCode(400);
                    result.setMessage(msg != null ? msg : "Invite reward http request error: " + code);
                }
            } catch (IOException | JSONException e) {
                result.setCode(400);
                result.setMessage(e.toString());
                LogUtil.e(LogTags.TAG, "WASdkInviteReward--Invite reward error: " + LogUtil.getStackTrace(e));
            }
            return result;
        }

        protected void deliverResult(WAResult<String> result) {
            super.onPostExecute(result);
            if (!isCancelled()) {
                switch (result.getCode()) {
                    case 200:
                        // Only replays have a key, so a first attempt that succeeds has nothing to
                        // remove; removing the entry also makes any still-queued retry message for
                        // it a no-op.
                        if (cacheKey != null && sharedPrefs.contains(cacheKey)) {
                            sharedPrefs.remove(cacheKey);
                        }
                        LogUtil.i(LogTags.TAG, "WASdkInviteReward--Create invite request success(/v2/create_invite.do): " + result.getCode());
                        if (callback != null) {
                            callback.onSuccess(200, result.getMessage(), result);
                        }
                        break;
                    case 400:
                        // A failure both rewrites the cache with a longer delay and queues the
                        // next attempt; the caller's callback hears only about this first error,
                        // and later retries continue without it.
                        cacheFailedRequest(platform, userId, gameUserId, serverId, requestId, inviteeIds, duration, cacheKey);
                        LogUtil.i(LogTags.TAG, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                        if (callback != null) {
                            callback.onError(400, result.getMessage(), result, null);
                        }
                        break;
                    default:
                        cacheFailedRequest(platform, userId, gameUserId, serverId, requestId, inviteeIds, duration, cacheKey);
                        LogUtil.i(LogTags.TAG, "WASdkInviteReward--Create invite request error(/v2/create_invite.do): " + result.getCode());
                        if (callback != null) {
                            callback.onError(400, result.getMessage(), result, null);
                        }
                        break;
                }
            }
        }

        /**
         * Trace of a first failure: duration 0 gives newDuration 60000, a new key
         * "cache_<platform>_<millis>" is made, the JSON is saved with duration 60000 and a message
         * is queued for 60 seconds later. If that replay also fails, 60000 gives 300000 and the
         * same key is overwritten.
         */
        private void cacheFailedRequest(String platform, String userId, String gameUserId, String serverId,
                                        String requestId, String inviteeIds, long duration, String cacheKey) {
            long newDuration = computeRetryDelay(duration);
            String key = cacheKey == null ? generateCacheKey(platform) : cacheKey;
            String cacheJson = buildCacheJson(platform, userId, gameUserId, serverId, requestId, inviteeIds,
                    newDuration, key);
            // When buildCacheJson returned null, nothing is stored but the message is still
            // queued; the handler then reads an empty string and the chain ends.
            if (!StringUtil.isEmpty(cacheJson)) {
                sharedPrefs.saveString(key, cacheJson);
            }
            // The message carries only the key; what 1 is the one code the handler acts on.
            Message retry = retryHandler.obtainMessage(1, key);
            retryHandler.sendMessageDelayed(retry, newDuration);
        }
    }

    @SuppressLint("HandlerLeak")
    private class RetryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String key = (String) msg.obj;
                    // A missing key yields the empty default, which retryCachedRequest ignores.
                    String cacheJson = sharedPrefs.getString(key, "");
                    retryCachedRequest(key, cacheJson);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The key combines the platform with the current time in milliseconds; two first failures on
     * the same platform in the same millisecond get the same key and so share one cache entry.
     */
    private String generateCacheKey(String platform) {
        return "cache_" + platform + "_" + System.currentTimeMillis();
    }
}
