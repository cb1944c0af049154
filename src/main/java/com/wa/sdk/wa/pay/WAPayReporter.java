/*
 * Sends payment results to the SDK server and keeps re-sending failed ones until they succeed or
 * the purchase is more than a week old. initialize must run once before reportPurchase, which
 * otherwise throws; it registers a network observer, opens the preferences store and reloads
 * stored reports on a background thread. Each report runs in a PurchaseReportTask that signs the
 * parameters with an MD5 hash, posts them and hands the result to handleResult. Failures are kept
 * by order id in pendingReports and, when their status is not 1, in preferences, then re-sent by a
 * delayed RetryHandler message or when the network comes back.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.wa.sdk.common.WANetworkManager;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.observer.WANetworkObserver;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.observer.WAPayReportObservable;
import com.wa.sdk.pay.observer.WAPayReportObserver;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付结果上报类
 */
public class WAPayReporter {

    /**
     * Created lazily in getInstance; one instance is shared, so its maps, handler and observer
     * list are process-wide.
     */
    private static WAPayReporter instance = null;

    /**
     * Observers registered here are told of each success and each failure from handleResult.
     */
    private final WAPayReportObservable reportObservable = new WAPayReportObservable();
    /**
     * Maps order id to the latest bean that failed or was queued offline; a new bean for the same
     * order replaces the old one, and its interval is carried into the next attempt.
     */
    private final Map<String, WAPayReportBean> pendingReports = new HashMap<>();
    /**
     * Delayed retries are messages with what 1 and the order id as obj, so a queued retry for one
     * order can be checked for and removed on its own.
     */
    private final RetryHandler retryHandler = new RetryHandler();

    /**
     * Stays null until initialize runs; the disk cache methods and restorePendingReports read it.
     */
    private WASharedPrefHelper prefHelper;
    private boolean initialized = false;

    /**
     * On reconnect, re-sends each pending report that has no retry message queued, so the same
     * report is not also sent by the handler.
     */
    private WANetworkObserver networkObserver = new WANetworkObserver() {

        @Override
        public void onNetworkStateChanged(boolean connected, NetworkInfo currNetworkInfo, NetworkInfo
                preNetworkInfo) {
            if (!connected || pendingReports.isEmpty()) return;
            for (String key : pendingReports.keySet()) {
                boolean hasMessages = retryHandler.hasMessages(1, key);
                if (!hasMessages) {
                    // isRetry true keeps the automatic retry path active if this attempt fails
                    // too.
                    reportPurchase(pendingReports.get(key), true, null);
                }
            }
        }
    };

    /**
     * Locks on the class object so only one instance is created even if several threads call at
     * once.
     */
    public static WAPayReporter getInstance() {
        synchronized (WAPayReporter.class) {
            if (instance == null) {
                instance = new WAPayReporter();
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        // A second call returns at once, so the observer is not registered twice and the store is
        // not reloaded.
        if (initialized) return;
        // 网络监听器
        WANetworkManager.getInstance().registerNetworkObserver(networkObserver);
        // 初始化保存本地的sp文件
        prefHelper = WASharedPrefHelper.newInstance(context, "wa_iab_report_cache");
        // 读取本地缓存中的上报失败的信息
        restorePendingReports();
        // Nothing here resets the flag, so the reporter stays initialized for the life of the
        // process.
        initialized = true;
    }

    /**
     * 上报订单信息
     *
     * @param bean     数据bean
     * @param isRetry  是否失败后继续重试
     * @param callback 回调
     */
    public void reportPurchase(WAPayReportBean bean, boolean isRetry, WACallback<WAPayReportResult>
            callback) {
        // Throws IllegalStateException until initialize has run, since prefHelper and the network
        // observer are set up there.
        if (!initialized) throw new IllegalStateException("Reporter uninitialized!");
        // 取消延时重试消息，避免同一任务重复上传
        cancelRetryIfNeeded(bean.getOrderId());
        // 查看本地是否存在当前订单的上报信息，如果存在则获取之前的补单时间间隔
        if (pendingReports.containsKey(bean.getOrderId())) {
            // Copies the interval of the stored attempt, so a fresh bean for an order already
            // waiting continues the backoff instead of restarting it: stored 300000 ms, new bean 0
            // ms, the bean now holds 300000.
            WAPayReportBean tmp = pendingReports.get(bean.getOrderId());
            if (null != tmp) {
                bean.setDuration(tmp.getDuration());
            }
        }
        if (WANetworkManager.getInstance().isNetworkConnected()) {
            // Runs the request off the main thread; its result comes back through onPostExecute.
            new PurchaseReportTask(bean, isRetry, callback).execute();
        } else {
            // 无网络连接，先缓存订单
            LogUtil.w(LogTags.TAG, "Network unavailable");
            // Offline, the bean is cached but no retry message is queued here; the network
            // observer re-sends it once a connection is reported.
            saveToMemoryCache(bean);
            saveToDiskCache(bean);
            // The callback gets code 400 with a null result and a null last argument.
            if (null != callback) {
                callback.onError(400, "Pay report error, no network found",
                        null, null);
            }
        }
    }

    /**
     * 延时上报订单信息
     */
    public void retryReport(WAPayReportBean bean) {
        // Locks the handler so the check and the send cannot interleave with cancelRetryIfNeeded
        // on another thread.
        synchronized (retryHandler) {
            // 如果存在延时定单，直接返回。避免重复延时
            if (!retryHandler.hasMessages(1, bean.getOrderId())) {
                // Delivered after bean.getDuration() milliseconds; a duration of 0 queues it for
                // immediate delivery.
                retryHandler.sendMessageDelayed(retryHandler.obtainMessage(1,
                        bean.getOrderId()), bean.getDuration());
            }
        }
    }

    /**
     * 取消任务
     */
    public void cancelRetryIfNeeded(String orderId) {
        synchronized (retryHandler) {
            // Removes only messages with what 1 for this order id; retries for other orders stay
            // queued.
            if (retryHandler.hasMessages(1, orderId)) {
                retryHandler.removeMessages(1, orderId);
            }
        }
    }

    /**
     * 缓存到内存
     */
    public void saveToMemoryCache(WAPayReportBean bean) {
        // Synchronized on the map itself; a repeated order id overwrites the earlier bean.
        synchronized (pendingReports) {
            pendingReports.put(bean.getOrderId(), bean);
        }
    }

    /**
     * 删除内存缓存的订单
     */
    public void deleteFromMemoryCache(String orderId) {
        synchronized (pendingReports) {
            pendingReports.remove(orderId);
        }
    }

    /**
     * 持久化到本地
     */
    public void saveToDiskCache(WAPayReportBean bean) {
        // 订单状态不为1时才持久化
        if (1 != bean.getOrderStatus()) {
            // Stored as JSON under the order id, so a newer bean for the same order replaces the
            // older entry. Beans with status 1 live only in memory and are gone once the process
            // ends.
            prefHelper.saveString(bean.getOrderId(), bean.toJSON());
        }
    }

    /**
     * 删除本地缓存
     */
    public void deleteFromDiskCache(String orderId) {
        // Called after a successful report or once a report passes the one-week limit.
        prefHelper.remove(orderId);
    }

    /**
     * 注册监听器
     *
     * @param observer Observer.
     */
    public void registerReportObserver(WAPayReportObserver observer) {
        // containsObserver is checked first so the same observer is never added twice;
        // unregisterReportObserver mirrors this.
        synchronized (reportObservable) {
            if (!reportObservable.containsObserver(observer)) {
                reportObservable.registerObserver(observer);
            }
        }
    }

    /**
     * 移除监听器
     *
     * @param observer Observer.
     */
    public void unregisterReportObserver(WAPayReportObserver observer) {
        synchronized (reportObservable) {
            if (reportObservable.containsObserver(observer)) {
                reportObservable.unregisterObserver(observer);
            }
        }
    }

    /**
     * 计算补单时间间隔
     *
     * @param duration 当前间隔（毫秒）
     * @return 下一次间隔（毫秒）
     */
    public static long getDuration(long duration) {
         // Maps the current interval to the next: below 1 minute gives 60000; from 1 up to 5
         // minutes gives 300000; from 5 up to 30 minutes adds 300000; 30 minutes or more gives
         // 1800000. Example: 0 -> 60000 -> 300000 -> 600000 -> 900000.
         return duration >= 1000 * 60 ? (duration < 1000 * 60 * 5 ? 1000 * 60 * 5
                : (duration < 1000 * 60 * 30 ? duration + 1000 * 60 * 5 : 1000 * 60 * 30))
                 : 1000 * 60;
    }

    /**
     * 恢复本地缓存
     */
    private void restorePendingReports() {
        // Reads the store on a new thread so initialize returns without waiting for the disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> results = prefHelper.getAll();
                // 如果存在记录就添加到list中
                for (String key : results.keySet()) {
                    // Values are cast to String; empty ones, and those fromJSON turns into null,
                    // are skipped and left in the store.
                    String value = (String) results.get(key);
                    if (StringUtil.isEmpty(value)) continue;
                    // 缓存还存在记录
                    WAPayReportBean bean = WAPayReportBean.fromJSON(value);
                    // Each restored bean goes into memory first, so reportPurchase finds it and
                    // keeps its stored interval; it is then re-sent with retry on.
                    if (bean != null) {
                        // 保存至内存
                        saveToMemoryCache(bean);
                        // 发起补单请求
                        reportPurchase(bean, true, null);
                    }
                }
            }
        }).start();
    }

    /**
     * Handles the delayed retry messages queued by retryReport.
     */
    @SuppressLint("HandlerLeak")
    private class RetryHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Looks the bean up again at delivery time; if the order succeeded or was
                    // dropped after the message was queued, nothing is sent.
                    WAPayReportBean bean = pendingReports.get(msg.obj);
                    if (bean != null) {
                        reportPurchase(bean, true, null);
                    }
                    break;
            }
        }
    }


    /**
     * One instance per report attempt; the fields are set before execute and read in the
     * background step and on completion.
     */
    private class PurchaseReportTask extends AsyncTask<Void, Void, WAPayReportResult> {

        private WAPayReportBean bean;
        /**
         * When false, a failed attempt is neither cached nor rescheduled; only the observers and
         * the callback hear of it.
         */
        private boolean autoRetry = true;
        private WACallback<WAPayReportResult> callback;

        public PurchaseReportTask(WAPayReportBean bean, boolean autoRetry,
                                  WACallback<WAPayReportResult> callback) {
            this.bean = bean;
            this.autoRetry = autoRetry;
            this.callback = callback;

        }

        @Override
        protected WAPayReportResult doInBackground(Void... voids) {
            return sendReport(voids);
        }

        @Override
        protected void onPostExecute(WAPayReportResult reportResult) {
            handleResult(reportResult);
        }

        protected WAPayReportResult sendReport(Void... voids) {
            WAPayReportResult result = new WAPayReportResult();
            // A missing platform order id or token becomes "", so it adds nothing to the sign text
            // and is sent as an empty string.
            String orderId = StringUtil.isEmpty(bean.getPlatformOrderId()) ? "" :
                    bean.getPlatformOrderId();
            String orderToken = StringUtil.isEmpty(bean.getPlatformPayToken()) ? "" :
                    bean.getPlatformPayToken();
            // Extras are converted with String.valueOf; absent ones become "", which keeps them
            // out of the sign text while the key is still sent.
            String payCustomData = (bean.getExtra("extVerifyInfo") == null) ?
                    "" : String.valueOf(bean.getExtra("extVerifyInfo"));
            // 渠道精细化支付类型
            String channelPayType = (bean.getExtra("channelPayType") == null) ? ""
                    : String.valueOf(bean.getExtra("channelPayType"));
            StringBuilder sb = new StringBuilder();
            // The MD5 input is these values joined with no separator, in this fixed order; adding,
            // removing or reordering an append changes osign. "android" appears three times, once
            // each for sdkType, runPlatform and gamePlatform.
            sb.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(bean.getPlatform())
                    .append(channelPayType)
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(bean.getOrderId())
                    .append(payCustomData)
                    .append(bean.getPriceAmountMicros())
                    .append(SdkInfo.SDK_VERSION)
                    .append("android")
                    .append(WASdkProperties.getInstance().getOS())
                    .append("android")
                    .append("android")
                    .append(bean.getServerId())
                    .append(bean.getGameUserId())
                    .append(bean.getOrderStatus())
                    .append(orderId)
                    .append(orderToken)
                    .append(bean.getUserId());
            String sign = null;
            try {
                // If MD5 is unavailable, the task returns code 400 without any network call, which
                // handleResult treats as a failure.
                sign = WAUtil.getMD5Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                result.setCode(400);
                result.setOrderStatus(bean.getOrderStatus());
                result.setMessage("Report purchase request sign error:" + LogUtil.getStackTrace(e));
                LogUtil.e(LogTags.TAG, "Report purchase request sign error:" + LogUtil.getStackTrace(e));
                return result;
            }
            // The sent parameters carry the same values used in the sign, plus osign itself.
            Map<String, Object> params = new HashMap<>();
            params.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params.put("clientId", WASdkProperties.getInstance().getClientId());
            params.put("sdkVer", SdkInfo.SDK_VERSION);
            params.put("sdkType", "android");
            params.put("runPlatform", "android");
            params.put("gamePlatform", "android");
            params.put("os", WASdkProperties.getInstance().getOS());
            params.put("channel", bean.getPlatform());
            params.put("channelPayType", channelPayType);
            params.put("gameUserId", bean.getGameUserId());
            params.put("userId", bean.getUserId());
            params.put("serverId", bean.getServerId());
            params.put("payAmountMicros", bean.getPriceAmountMicros());
            params.put("orderId", bean.getOrderId());
            params.put("trxId", orderId);
            params.put("trxToken", orderToken);
            params.put("extVerifyInfo", payCustomData);
            params.put("status", bean.getOrderStatus());
            params.put("osign", sign);
            try {
                // The reply body is parsed as JSON in both branches below; a body that is not JSON
                // raises JSONException and ends as code 400 in the catch.
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v3/pay/pay_result" +
                                ".do", params);
                String responseData = httpResult.getResponseData();
                LogUtil.d(LogTags.TAG, "Report purchase，response data：" + responseData);
                // With HTTP 200 the result's code, msg and status come from the body, so success
                // in handleResult depends on the body code being 200, not on the HTTP status;
                // optInt yields 0 for a missing field.
                if (200 == httpResult.getResponseCode()) {
                    JSONObject json = new JSONObject(responseData);
                    int code = json.optInt("code");
                    String message = json.optString("msg");
                    int orderStatus = json.optInt("status");
                    result.setCode(code);
                    result.setMessage(message);
                    result.setOrderStatus(orderStatus);
                } else {
                    JSONObject json = new JSONObject(responseData);
                    int code = json.optInt("code");
                    // On error replies the text is read from "message", not "msg".
                    String message = json.optString("message");
                    // Any non-200 HTTP reply becomes code 400 with the bean's own status, so it
                    // takes the retry path.
                    result.setCode(400);
                    result.setOrderStatus(bean.getOrderStatus());
                    result.setMessage("Report purchase http request error: " + code + "--" + (message == null ?
                            "" : message));
                    LogUtil.e(LogTags.TAG, "Report purchase, http request error, response code:" + message);
                }
            } catch (IOException | JSONException e) {
                // Network and parse failures also give code 400 and keep the bean's current
                // status.
                result.setCode(400);
                result.setOrderStatus(bean.getOrderStatus());
                result.setMessage("Report purchase，Exception：" + LogUtil.getStackTrace(e));
                LogUtil.e(LogTags.TAG, "Report purchase，Exception：" + LogUtil.getStackTrace(e));
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            // Only the callback learns of cancellation; the bean is not cached or rescheduled
            // here.
            super.onCancelled();
            if (null != callback) {
                callback.onCancel();
            }
        }

        protected void handleResult(WAPayReportResult reportResult) {
            // Called from onPostExecute, so it runs on the main thread.
            super.onPostExecute(reportResult);
            switch (reportResult.getCode()) {
                // On success the bean takes the server's status and is removed from memory and
                // disk before the observers and the callback are told.
                case 200:
                    // 更新订单状态
                    bean.setOrderStatus(reportResult.getOrderStatus());
                    // 删除本地记录
                    deleteFromMemoryCache(bean.getOrderId());
                    deleteFromDiskCache(bean.getOrderId());
                    // 通知上报成功
                    reportObservable.notifyReportSuccess(bean);
                    if (null != callback) {
                        callback.onSuccess(200, reportResult.getMessage(),
                                reportResult);
                    }
                    break;
                default:
                    // 是否还需要重试
                    if (autoRetry) {
                        // Age is measured from the purchase time, not from the first report
                        // attempt.
                        long purchaseTime = bean.getPurchaseTime();
                        long duration = System.currentTimeMillis() - purchaseTime;
                        // 超过一周，内存和本地缓存都删除
                        if (duration > 1000 * 60 * 60 * 24 * 7) {
                            // Older than 604800000 ms (seven days): the order is dropped from both
                            // caches and no retry is queued.
                            deleteFromMemoryCache(bean.getOrderId());
                            deleteFromDiskCache(bean.getOrderId());
                        } else {
                            // 发起延时补单
                            bean.setDuration(WAUtil.getNextReportPaymentDuration(bean.getDuration()));
                            // 保存进内存
                            saveToMemoryCache(bean);
                            // Re-caching writes the new interval to disk unless the status is 1,
                            // so after a restart the backoff resumes at this step.
                            saveToDiskCache(bean);
                            // 延时补单
                            retryReport(bean);

                        }
                    }
                    // 通知上报失败
                    reportObservable.notifyReportError(bean, autoRetry);
                    // 如果有回调，响应结果
                    if (null != callback) {
                        // Observers were told with the autoRetry flag; the callback always gets
                        // 400, whatever code the result holds.
                        callback.onError(400, reportResult.getMessage(),
                                reportResult, null);
                    }
                    break;
            }
        }
    }
}
