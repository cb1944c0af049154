/*
 * Keeps a persistent queue of web-pay orders whose payment events still need tracking, and
 * periodically syncs that queue with the server. init loads cached orders from shared preferences
 * into an in-memory map. scheduleReport posts a delayed message to a main-looper handler, and the
 * handler calls checkReport. checkReport marks a run as active and starts QueryOrderListTask,
 * which fetches new orders, caches them and hands every known order id to UpdateOrderTask. That
 * task confirms the ids with the server, tracks one payment event per order, deletes the orders
 * from both stores and ends the run; scheduleReport does nothing until init has run.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.pay.data.PayOrderResult;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayReportCache {

    /**
     * Lazily created singleton, guarded by the class lock in getInstance.
     */
    private static PayReportCache instance = null;

    /**
     * Orders waiting to be reported, keyed by order id, so an id seen again replaces the earlier
     * bean; mirrored in reportCachePref so they survive restarts.
     */
    private final Map<String, WAPayReportBean> pendingOrders = new HashMap<>();

    /**
     * Created with the main looper, so its delayed report messages are handled on the main thread.
     */
    private final ReportHandler reportHandler = new ReportHandler();
    /**
     * Holds the application context weakly; when it has been cleared, postUpdateResult skips event
     * tracking and the orders stay queued.
     */
    private WeakReference<Context> contextRef = null;

    private WASharedPrefHelper reportCachePref;
    private WASharedPrefHelper configPref;
    /**
     * Set once by init; a later init only refreshes a cleared context reference and does not
     * reload the cache.
     */
    private boolean initialized = false;
    /**
     * True from the start of a query until the update step finishes or the query fails; while set,
     * checkReport reschedules instead of starting a second overlapping run.
     */
    private boolean reporting = false;

    private PayReportCache() {
    }

    /**
     * Default delay between report checks, used when the config preferences hold no stored
     * interval.
     */
    private static final int REPORT_INTERVAL_MINUTES = 15;
    private static final int REQ_REPORT = 256;
    private static final int QUERY_ORDERS = 1;

    public static PayReportCache getInstance() {
        synchronized (PayReportCache.class) {
            if (null == instance) {
                instance = new PayReportCache();
            }
            return instance;
        }

    }

    public void init(Context context) {
        if (initialized) {
            if (contextRef == null || contextRef.get() == null) {
                contextRef = new WeakReference<>(context.getApplicationContext());
            }
        } else {
            Context appContext = context.getApplicationContext();
            contextRef = new WeakReference<>(context.getApplicationContext());
            reportCachePref = WASharedPrefHelper.newInstance(appContext, "wa_web_pay_report_cache");
            configPref = WASharedPrefHelper.newInstance(appContext, "wa_sdk_config");
            // Cached orders are loaded before initialized is set, so the first scheduled report
            // already sees orders saved in earlier sessions.
            loadPendingOrders();
            initialized = true;
        }
    }

    public void scheduleReport() {
        if (initialized) {
            // Only one pending report message is kept; calling again while one is waiting neither
            // resets the timer nor rewrites the flag.
            if (!reportHandler.hasMessages(REQ_REPORT)) {
                // The saved flag is what lets checkReport start a run, including after the process
                // restarts.
                configPref.saveBoolean("wa_sdk_payment_report_flag", true);
                int reportTimeMinutes = configPref.getInt("wa_sdk_payment_report_time", REPORT_INTERVAL_MINUTES);
                // Minutes to milliseconds: with the default of 15 the delay is 15 * 60 * 1000 =
                // 900000 ms.
                reportHandler.sendEmptyMessageDelayed(REQ_REPORT, reportTimeMinutes * 60 * 1000);
            }
        }
    }

    public void checkReport() {
        // A run is already active, so this check is deferred by scheduling another one instead of
        // starting a concurrent query.
        if (reporting) {
            scheduleReport();
        } else if (configPref.getBoolean("wa_sdk_payment_report_flag", false)) {
            startReporting();
            queryOrderList(QUERY_ORDERS);
        }
    }

    private void startReporting() {
        reporting = true;
    }

    private void stopReporting() {
        reporting = false;
    }

    private void loadPendingOrders() {
        pendingOrders.clear();
        Map<String, ?> caches = reportCachePref.getAll();
        for (String key : caches.keySet()) {
            // The cast relies on every entry in this preference file being a string; saveOrder
            // writes each order as its JSON text keyed by order id.
            String value = (String) caches.get(key);
            if (!StringUtil.isEmpty(value)) {
                // Blank values and entries for which fromJSON returns null are skipped rather than
                // loaded.
                WAPayReportBean payBean = WAPayReportBean.fromJSON(value);
                if (null != payBean) {
                    putOrder(payBean);
                }
            }
        }
    }

    private void queryOrderList(int queryType) {
        new QueryOrderListTask().execute(queryType);
    }

    private void updateOrderStatus(Set<String> orderList) {
        new UpdateOrderTask(orderList).execute();
    }

    /**
     * putOrder and removeOrder change only the in-memory map, while saveOrder and deleteOrder
     * change only the preference cache; callers pair them to keep both in step.
     */
    private void putOrder(WAPayReportBean payBean) {
        synchronized (pendingOrders) {
            pendingOrders.put(payBean.getOrderId(), payBean);
        }
    }

    private void removeOrder(String orderId) {
        synchronized (pendingOrders) {
            pendingOrders.remove(orderId);
        }
    }

    private void saveOrder(WAPayReportBean payBean) {
        reportCachePref.saveString(payBean.getOrderId(), payBean.toJSON());
    }

    private void deleteOrder(String orderId) {
        reportCachePref.remove(orderId);
    }

    @SuppressLint("HandlerLeak")
    private class ReportHandler extends Handler {

        public ReportHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only REQ_REPORT is acted on; it triggers the next check, which either starts the
            // report or reschedules it.
            switch (msg.what) {
                case REQ_REPORT: {
                    checkReport();
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs the order-list request off the main thread and passes its result to handleOrderList in
     * onPostExecute.
     */
    private class QueryOrderListTask extends AsyncTask<Integer, Void, PayOrderResult> {
        @Override
        protected PayOrderResult doInBackground(Integer... params) {
            return requestOrderList(params);
        }

        @Override
        protected void onPostExecute(PayOrderResult payOrderResult) {
            handleOrderList(payOrderResult);
        }

        /**
         * Query web pay order list. (Synchronous)
         */
        protected PayOrderResult requestOrderList(Integer... params) {
            PayOrderResult result = new PayOrderResult();
            if (null == params || params.length < 1) {
                result.setCode(400);
                result.setMessage("Parameter error.");
                return result;
            }
            int queryType = params[0];

            // Request http parameters
            StringBuilder stringBuilder = new StringBuilder();
            // Signature input is the plain concatenation, with no separators, of app id, app key,
            // client id, SDK version, query type and user id; the app key goes only into the hash
            // and is not sent as a parameter.
            stringBuilder.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(SdkInfo.SDK_VERSION)
                    .append(queryType)
                    .append(WASdkProperties.getInstance().getUserId());
            String sign;
            try {
                sign = WAUtil.getMD5Hex(stringBuilder.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WebPay order list request sign error:" + LogUtil.getStackTrace(e));
                return result;
            }
            Map<String, Object> params1 = new HashMap<>();
            params1.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params1.put("clientId", WASdkProperties.getInstance().getClientId());
            params1.put("sdkVer", SdkInfo.SDK_VERSION);
            params1.put("userId", WASdkProperties.getInstance().getUserId());
            params1.put("queryType", queryType);
            params1.put("osign", sign);

            // Request http
            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/order_list.do", params1);
                String responseData = httpResult.getResponseData();
                LogUtil.d(LogTags.TAG, "WebPay order list ，response data：" + responseData);
                // Orders are parsed only when the HTTP status is 200 and the JSON body's own code
                // is also 200; the body's code and message are copied into the result whenever the
                // HTTP status is 200.
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {// Successful http request
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.optInt("code");// result code
                    String message = jsonObject.optString("msg");
                    result.setCode(code);
                    result.setMessage(message);
                    if (200 == code) {
                        JSONArray transactionIdJsonArray = jsonObject.optJSONArray("orderIdList");
                        // A missing orderIdList or non-object entries are skipped, so a 200
                        // response can yield zero orders.
                        if (transactionIdJsonArray != null) {
                            for (int i = 0; i < transactionIdJsonArray.length(); i++) {
                                JSONObject transactionJsonObject = transactionIdJsonArray.optJSONObject(i);
                                if (transactionJsonObject != null) {
                                    WAPayReportBean payBean = new WAPayReportBean();
                                    payBean.setOrderId(transactionJsonObject.optString("orderId"));
                                    // The product name is stored as an extra, and the server's
                                    // channel, gameAmount and gameCurrency fields become platform,
                                    // virtual coin amount and virtual currency; absent fields read
                                    // as "" or 0.
                                    payBean.putExtra("productName", transactionJsonObject.optString("productName"));
                                    payBean.setDefaultAmountMicros(transactionJsonObject.optLong("defaultAmountMicros"));
                                    payBean.setDefaultCurrency(transactionJsonObject.optString("defaultCurrency"));
                                    payBean.setPlatform(transactionJsonObject.optString("channel"));
                                    payBean.setVirtualCoinAmount(transactionJsonObject.optLong("gameAmount"));
                                    payBean.setVirtualCurrency(transactionJsonObject.optString("gameCurrency"));
                                    result.addOrder(payBean);
                                }
                            }
                        }
                    }
                } else {
                    // Non-200 HTTP statuses and transport or JSON errors all map to code 400,
                    // which handleOrderList treats as failure.
                    result.setCode(400);
                    result.setMessage("Http request error.");
                }
            } catch (IOException | JSONException e) {// http request or response parsing error
                LogUtil.e(LogTags.TAG, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
                result.setCode(400);
                result.setMessage("Http request error.");
            }
            return result;
        }

        protected void handleOrderList(PayOrderResult result) {
            super.onPostExecute(result);
            // Only code 200 continues the run; any other code ends it, leaving cached orders for
            // the next check.
            switch (result.getCode()) {
                case 200: {
                    for (WAPayReportBean bean : result.getOrders()) {
                        putOrder(bean);
                        // Each fetched order is both kept in memory and written to preferences, so
                        // it survives a restart before being confirmed.
                        saveOrder(bean);
                    }
                    // Sends every pending id, including ones cached from earlier runs, not just
                    // those just fetched.
                    updateOrderStatus(pendingOrders.keySet());
                    break;
                }
                default:
                    stopReporting();
                    break;
            }
        }
    }

    private class UpdateOrderTask extends AsyncTask<Void, Void, WAResult<?>> {

        /**
         * Snapshot of the ids taken at construction, so orders added to pendingOrders later are
         * not part of this batch.
         */
        private final Set<String> orderIds = new HashSet<>();

        public UpdateOrderTask(Set<String> orderList) {
            orderIds.addAll(orderList);
        }

        @Override
        protected WAResult<?> doInBackground(Void... voids) {
            return requestUpdate();
        }

        @Override
        protected void onPostExecute(WAResult<?> result) {
            postUpdateResult(result);
        }

        protected WAResult<?> requestUpdate(String... params) {
            WAResult<String> result = new WAResult<>();
            // With nothing pending, no request is made and the 400 result leads postUpdateResult
            // straight to stopReporting.
            if (orderIds.isEmpty()) {
                result.setCode(400);
                result.setMessage("No order to update");
                return result;
            }

            // Request http parameters
            StringBuilder sb = new StringBuilder();
            // Joins ids with commas and drops the trailing one: ids "a" and "b" give "a,b," and
            // then "a,b"; the same joined string feeds both the signature and the orderIds
            // parameter, so their order always matches.
            for (String orderId : orderIds) {
                sb.append(orderId).append(",");
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
            String orderIdList = sb.toString();

            sb = new StringBuilder();
            // Same signing scheme as the order-list request, with the joined id list in place of
            // the query type.
            sb.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(SdkInfo.SDK_VERSION)
                    .append(orderIdList)
                    .append(WASdkProperties.getInstance().getUserId());
            String sign;
            try {
                sign = WAUtil.getMD5Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WebPay update order request sign error:" + LogUtil.getStackTrace(e));
                return result;
            }
            Map<String, Object> params1 = new HashMap<>();
            params1.put("appId", WASdkProperties.getInstance().getSdkAppId());
            params1.put("clientId", WASdkProperties.getInstance().getClientId());
            params1.put("sdkVer", SdkInfo.SDK_VERSION);
            params1.put("userId", WASdkProperties.getInstance().getUserId());
            params1.put("orderIds", orderIdList);
            params1.put("osign", sign);

            // Request http
            try {
                HttpResult<String> httpResult = HttpRequest.httpPostRequest(LogTags.TAG,
                        WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/pay/clt_status_done.do", params1);
                String responseData = httpResult.getResponseData();
                LogUtil.d(LogTags.TAG, "WebPay update order ，response data：" + responseData);
                if (HttpURLConnection.HTTP_OK == httpResult.getResponseCode()) {// Successful http request
                    JSONObject jsonObject = new JSONObject(responseData);
                    int code = jsonObject.optInt("code");// result code
                    String message = jsonObject.optString("msg");
                    // Only the body's code and message are kept; nothing else from this response
                    // is read.
                    result.setCode(code);
                    result.setMessage(message);
                } else {
                    result.setCode(400);
                    result.setMessage("Http request error.");
                }
            } catch (IOException | JSONException e) {// http request or response parsing error
                LogUtil.e(LogTags.TAG, "WebPay order list ，IOException：" + LogUtil.getStackTrace(e));
                result.setCode(400);
                result.setMessage("Http request error.");
            }
            return result;
        }

        protected void postUpdateResult(WAResult<?> result) {
            super.onPostExecute(result);
            switch (result.getCode()) {
                case 200: {
                    // Events are tracked and orders removed only on code 200 with a live context;
                    // otherwise every order stays in memory and in preferences for a later run.
                    Context context = contextRef.get();
                    if (context != null) {
                        for (String orderId : orderIds) {
                            WAPayReportBean paymentBean = pendingOrders.get(orderId);
                            // Builds one payment event per confirmed order from its cached bean,
                            // using the micros amount converted by microsToDollar for both the
                            // event value and currencyAmount, and a fixed iapAmount of 1.
                            new WAEvent.Builder()
                                    .setDefaultEventName("ghw_payment")
                                    .setDefaultValue(WAUtil.microsToDollar(paymentBean.getDefaultAmountMicros()))
                                    .addDefaultEventValue("transactionId", orderId)
                                    .addDefaultEventValue("paymentType", paymentBean.getPlatform())
                                    .addDefaultEventValue("currencyType", paymentBean.getDefaultCurrency())
                                    .addDefaultEventValue("currencyAmount", WAUtil.microsToDollar(paymentBean.getDefaultAmountMicros()))
                                    .addDefaultEventValue("virtualCoinAmount", paymentBean.getVirtualCoinAmount())
                                    .addDefaultEventValue("virtualCurrency", paymentBean.getVirtualCurrency())
                                    .addDefaultEventValue("iapName", paymentBean.getExtra("productName"))
                                    .addDefaultEventValue("iapAmount", 1)
                                    .addDefaultEventValue("level", WASdkProperties.getInstance().getLevel())
                                    .disableChannel("WINGA")
                                    .build()
                                    .track(context);
                            // Dropping the order from both stores after tracking keeps it from
                            // being reported again on the next run.
                            removeOrder(orderId);
                            deleteOrder(orderId);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
            // Runs for every outcome so the next scheduled check can start a new run.
            stopReporting();
        }
    }

}
