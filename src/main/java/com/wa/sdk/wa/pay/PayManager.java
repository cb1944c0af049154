/*
 * Holds one shared catalogue of purchasable products and sells them. A product query posts a
 * signed request to the server, keeps only products and pay channels this build can handle, and
 * caches them by product id and by channel name. It then asks each channel's pay component to load
 * its own product details in the background. A purchase first checks login, a short anti-repeat
 * lock and an optional real-name dialog, and loads the catalogue if it is empty. It then hands off
 * to the publishing channel's pay component, a pay-form dialog or the Google pay component. Order
 * creation runs separately through a signed create-order request whose result is passed to a
 * callback on the main thread.
 */
package com.wa.sdk.wa.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.wa.sdk.common.WAExecutor;
import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuDetails;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.pay.data.PayProduct;
import com.wa.sdk.wa.pay.payform.PayFormDialog;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton shared by the sku query, purchase and order paths. The product and
 * channel maps are filled only by a successful sku query and are read by every later purchase.
 */
public class PayManager {
    /**
     * Created lazily inside getInstance under the class lock and never replaced afterwards.
     */
    private static PayManager instance = null;

    /**
     * WA product id to product, holding only products with at least one supported channel.
     * Emptiness here is what makes pay run a sku query first.
     */
    private final Map<String, PayProduct> productMap = new ConcurrentHashMap<>();
    /**
     * Pay channel name to every channel entry, across all products, that uses it.
     * fetchChannelProductInfo groups its per-channel lookups by this key.
     */
    private final ConcurrentHashMap<String, List<WASdkPayChannel>> channelsByName = new ConcurrentHashMap<>();

    /**
     * Written by processPayChannel before it picks a pay route, so it holds the last product a
     * purchase was started for.
     */
    private PayProduct currentProduct;

    /**
     * Anti-repeat flag. lockPay sets it and the ResetHandler clears it on the main looper about
     * one second later, whether or not the purchase has finished.
     */
    private boolean payInProgress = false;
    private final ResetHandler handler = new ResetHandler();

    private PayManager() {
    }

    /**
     * The null check and creation both happen under the class lock, so threads racing on first use
     * still get one instance.
     */
    public static PayManager getInstance() {
        synchronized (PayManager.class) {
            if (null == instance) {
                instance = new PayManager();
            }
        }
        return instance;
    }

    /**
     * Runs asynchronously. The callback fires on the main thread after the cache has been rebuilt
     * from the server response.
     */
    public void querySkus(WACallback<WASkuResult> callback) {
        new QuerySkuTask(callback).execute();
    }

    /**
     * Checks run in a fixed order: not logged in gives -202, a lock still held gives -509, an
     * empty product id gives 400 and releases the lock. Apart from that last case the lock is
     * released only by the one-second timer, never by the purchase finishing.
     */
    public void pay(final Activity activity, final String productId, final String extInfo, final WACallback<WAPurchaseResult> callback) {
        if (!WASdkProperties.getInstance().isLogin()) {
            if (callback != null) {
                callback.onError(-202, "Not loginAccount!", null, null);
            }
            return;
        }
        if (payInProgress) {
            if (callback != null) {
                callback.onError(-509, "Pay too frequency, please try again later", null, null);
            }
            return;
        }

        // Taken before the product id check, so even a rejected call starts the one-second timer
        // when none is pending.
        lockPay();

        if (StringUtil.isEmpty(productId)) {
            if (callback != null) {
                callback.onError(400, "Pay error: Product id is null!", null, null);
            }
            // Clears the flag at once, but any timer already queued stays queued. Example: lock at
            // 0 ms schedules an unlock at 1000 ms; empty id unlocks; a new pay at 200 ms locks
            // again and schedules nothing, so it is unlocked at 1000 ms, only 800 ms later.
            unlockPay();
            return;
        }

        WALoginSession loginSession = new WALoginSession(activity);
        int rna = WASdkOnlineParameter.getInstance().getClientParameter().getPaymentRna();
        int rnaQueryResult = loginSession.getUserRealNameStatus();
        // The dialog is shown only when the stored real-name status is 1 and the server's payment
        // real-name parameter is also 1. Any other pair skips straight to the product checks.
        if (rnaQueryResult == 1
                && rna == 1) {
            Intent intent = new Intent(activity, CNUserDialogActivity.class);
            intent.putExtra("extra_dialog_type", 2);
            intent.putExtra("extra_real_name_type_1", 2);
            intent.putExtra("extra_real_name_type_2", rna);
            intent.putExtra("extra_ext_info", extInfo);
            intent.putExtra("extra_login_result_data", loginSession.getLoginData());
            // The callback is registered under the CNRealName request code and the activity is
            // started with that same code, which is how the dialog's result reaches the callback
            // below.
            int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNRealName.toRequestCode();
            WACallbackManager.getInstance().registerCallbackImpl(requestCode, new WACallbackManagerImpl.Callback() {
                @Override
                public boolean onActivityResult(int resultCode, Intent data) {

                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            // After the dialog returns OK the whole purchase is retried from the
                            // top, so the login, lock and real-name checks all run again.
                            pay(activity, productId, extInfo, callback);
                            break;
                        case Activity.RESULT_CANCELED:
                            if (callback != null) {
                                callback.onCancel();
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onError(400, "支付失败: 实名认证失败", null, null);
                            }
                            break;

                    }
                    // Returns false whatever the result code was.
                    return false;
                }
            });
            activity.startActivityForResult(intent, requestCode);

            return;
        }

        // With an empty cache the purchase waits for a sku query and continues only if that query
        // filled the cache.
        if (isProductMapEmpty()) {
            getInstance().querySkus(new WACallback<WASkuResult>() {

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onSuccess(int code, String message, WASkuResult data) {
                    proceedAfterSku(code, message, data);
                }

                public void proceedAfterSku(int code, String message, WASkuResult data) {
                    // Checks the cache again rather than the result. A query that succeeds but
                    // keeps no product still ends in the "Get Product info failed" error.
                    if (isProductMapEmpty()) {
                        if (callback != null) {
                            callback.onError(400, "Pay error: Get Product info failed!", null, null);
                        }
                    } else {
                        processPayChannel(activity, productId, extInfo, callback);
                    }
                }

                @Override
                public void onError(int code, String message, WASkuResult data, Throwable e) {
                    reportSkuError(code, message, data, e);
                }

                public void reportSkuError(int code, String message, WASkuResult data, Throwable e) {
                    if (callback != null) {
                        // The sku query's code, message and exception are passed on, but the data
                        // is null because the purchase callback expects a different result type.
                        callback.onError(code, message, null, e);

                    }
                }
            });
        } else {

            processPayChannel(activity, productId, extInfo, callback);
        }
    }

    /**
     * Closes every open pay-form dialog. The product and channel caches are left as they are.
     */
    protected void clearCache() {
        PayFormDialog.closeAll();
    }

    /**
     * Shared through the singleton, so any later purchase overwrites it.
     */
    public void setCurrentProduct(PayProduct currentProduct) {
        this.currentProduct = currentProduct;
    }

    public boolean isProductMapEmpty() {
        return productMap.isEmpty();
    }

    /**
     * Returns null for an id that is not in the cache, including before the first successful sku
     * query.
     */
    public PayProduct getProduct(String productId) {
        return productMap.get(productId);
    }

    /**
     * Refuses the order with 400 unless the product is cached and lists a channel whose name
     * equals the channel argument exactly. Only then does it start the asynchronous create-order
     * request with the cached name and description.
     */
    void createOrder(String channel, String productId, long priceAmount, String priceCurrency, String extInfo, String sdkExtInfo, WACallback<WAPayOrderResult> callback) {
        PayProduct product = getProduct(productId);
        if (product != null) {
            boolean channelSupported = false;

            for (WASdkPayChannel payChannel : product.getPayChannels()) {
                // Calls equals on the channel argument, so the channel name must not be null.
                if (channel.equals(payChannel.getChannelName())) {
                    channelSupported = true;
                    break;
                }
            }
            if (!channelSupported) {
                if (callback != null) {
                    callback.onError(400, String.format("Product \"%1s\" is not supported by pay channel %2s", product, channel), null, null);
                }
                return;
            }

            CreateOrderTask createOrderTask = new CreateOrderTask(channel,
                    productId,
                    product.getProductName(),
                    product.getProductDesc(),
                    priceAmount,
                    priceCurrency,
                    extInfo,
                    sdkExtInfo,
                    callback);
            createOrderTask.execute();
        } else {
            if (callback != null) {
                callback.onError(400, "Pay failed: product not found", null, null);

            }
        }
    }

    private void lockPay() {
        payInProgress = true;
        // Queues a timer only if none is pending, so repeated locks within the window do not push
        // the release later. Example: lock at 0 ms queues the release for 1000 ms, and a lock at
        // 300 ms adds nothing.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private void unlockPay() {
        payInProgress = false;
    }

    /**
     * Picks a pay route for a cached product. A product that is missing or has no channels fails
     * with 400 before any route is tried.
     */
    private void processPayChannel(final Activity activity, final String productId, final String extInfo, final WACallback<WAPurchaseResult> callback) {
        PayProduct product = getProduct(productId);
        if (product != null && !product.getPayChannels().isEmpty()) {
            getInstance().setCurrentProduct(product);

            // The pay component of the current publishing channel can claim every purchase. When
            // it asks for only its own pay, pending pay reports are scheduled and the form and
            // Google routes are skipped.
            WAIPay currChannelPay = WAComponentFactory.createComponent(WAUserProxy.getCurrChannel(), "PAY");
            if (currChannelPay != null && currChannelPay.onlyUseCurrentChannelPay()) {
                PayReportCache.getInstance().scheduleReport();
                currChannelPay.pay(activity, productId, extInfo, callback);
                return;
            }

            // Two or more channels always go to the pay-form dialog, which lets the user choose.
            // Only a single channel is routed directly.
            if (product.getPayChannels().size() > 1) {
                PayFormDialog.showForProduct(activity, productId, extInfo, callback);
            } else {
                WASdkPayChannel channel = product.getPayChannels().get(0);
                // Method 1 is routed natively only when the channel name is "GOOGLE", and any
                // other method-1 name uses the form dialog. Method 2 always uses the form dialog,
                // and any other method value is a 400 error.
                switch (channel.getPayMethod()) {
                    case 1: {
                        String payChannel = channel.getChannelName();
                        if ("GOOGLE".equals(payChannel)) {
                            // Both the property check and component creation must succeed. A
                            // failure in either gives the same -102 error.
                            if (WASdkProperties.getInstance().isComponentSupported(payChannel, "PAY")) {
                                WAIPay payApi = WAComponentFactory.createComponent(payChannel, "PAY");
                                if (null == payApi) {
                                    if (callback != null) {
                                        callback.onError(-102,
                                                "Pay api not supported for " + payChannel + " platform",
                                                null, null);
                                    }
                                } else {
                                    payApi.pay(activity, productId, extInfo, callback);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError(-102,
                                            "Pay api not supported for " + payChannel + " platform",
                                            null, null);
                                }
                            }
                        } else {
                            PayFormDialog.showForProduct(activity, productId, extInfo, callback);
                        }
                        break;
                    }
                    case 2: {
                        PayFormDialog.showForProduct(activity, productId, extInfo, callback);
                        break;
                    }
                    default: {
                        if (callback != null) {
                            callback.onError(400, "Unknown pay method", null, null);
                        }
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onError(400, "Unknown error happen when processPayChannel", null, null);

            }
        }
    }

    /**
     * Empties both caches. The sku query calls this only after a server response with code 200, so
     * a failed query keeps the old catalogue.
     */
    private void clearProducts() {
        productMap.clear();
        channelsByName.clear();
    }

    private void cacheProduct(PayProduct product) {
        // The map is already concurrent, and this lock only serialises the put with other code
        // that synchronises on the same map.
        synchronized (productMap) {
            productMap.put(product.getProductId(), product);
        }
    }

    private void cacheChannel(WASdkPayChannel payChannel) {
        if (payChannel != null) {
            // Get, create-if-absent and put are done under one lock so two threads adding the same
            // channel name cannot each create a list and lose the other's entry.
            synchronized (channelsByName) {
                List<WASdkPayChannel> channels = channelsByName.get(payChannel.getChannelName());
                if (channels == null) {
                    channels = new ArrayList<>();
                }
                channels.add(payChannel);
                channelsByName.put(payChannel.getChannelName(), channels);
            }
        }
    }

    /**
     * Sends one background task per channel name, each asking that channel's pay component to load
     * product details. The component receives a map from the channel's own product id to the WA
     * product id.
     */
    private void fetchChannelProductInfo() {
        if (!channelsByName.isEmpty()) {
            // Iterates over a shallow copy of the map so a concurrent clear or add cannot change
            // the key set during the loop. The lists inside are the same objects as in the cache.
            final Map<String, List<WASdkPayChannel>> channels = new HashMap<>(channelsByName);
            for (final String channelName : channels.keySet()) {
                final List<WASdkPayChannel> channelList = channels.get(channelName);
                if (!channelList.isEmpty()) {
                    WAExecutor.getInstance().addExecTask(new Runnable() {
                        @Override
                        public void run() {
                            WAIPay payApi = WAComponentFactory.createComponent(channelName, "PAY");
                            if (null == payApi) {
                                LogUtil.d(LogTags.TAG, "WASdkIab--Pay api not supported for " + channelName + " platform : load api failed");
                            } else {
                                Map<String, String> productIdMap = new HashMap<>();
                                for (WASdkPayChannel channel : channelList) {
                                    // Keyed by channel product id, so two WA products sharing one
                                    // channel product id collapse into a single entry and the
                                    // later one wins.
                                    productIdMap.put(channel.getChannelProductId(), channel.getWaProductId());
                                }
                                payApi.fetchProductInformationForIds(productIdMap);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Static task that holds everything the request needs in its own fields and reads other user
     * and app values from the shared properties when it runs.
     */
    private static class CreateOrderTask extends AsyncTask<String, Void, WAPayOrderResult> {
        private String channel = null;
        private String productId = null;
        private String productName = null;
        private String productDesc = null;
        private long amount;
        private String currency = null;
        private String extInfo = null;
        private String sdkExtInfo = null;
        private WACallback<WAPayOrderResult> callback = null;

        CreateOrderTask(String channel, String productId, String productName, String productDesc,
                        long amount, String currency, String extInfo, String sdkExtInfo,
                        WACallback<WAPayOrderResult> callback) {
            this.channel = channel;
            this.productId = productId;
            this.productName = productName;
            this.productDesc = productDesc;
            this.amount = amount;
            this.currency = currency;
            // Null ext info becomes an empty string, so both the signature and the request always
            // carry a string value.
            this.extInfo = extInfo == null ? "" : extInfo;
            this.sdkExtInfo = sdkExtInfo == null ? "" : sdkExtInfo;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected WAPayOrderResult doInBackground(String... strings) {

            WAPayOrderResult result = new WAPayOrderResult();
            result.setProductId(productId);
            result.setProductName(productName);
            result.setProductDesc(productDesc);

            String userId = WASdkProperties.getInstance().getUserId();
            String gameUserId = WASdkProperties.getInstance().getGameUserId();
            String serverId = WASdkProperties.getInstance().getServerId();
            String cpsChannel = WASdkProperties.getInstance().getChannel();
            String collectionInfo = WASdkProperties.getInstance().getCollectionInfo();
            String gameUserNickname = WASdkProperties.getInstance().getGameUserNickname();
            String nickname = WASdkProperties.getInstance().getPlatformUserName();

            try {
                WALoginSession loginSession = new WALoginSession(WASdkProperties.getInstance().getApplicationContext());
                int gameAddiction = loginSession.getGameAddiction();
                int realNameStatus = loginSession.getUserRealNameStatus();
                // Age is added only when the stored anti-addiction flag is 1 and real-name status
                // is 2. For example, a sdkExtInfo of "{\"k\":1}" becomes a JSON object holding
                // both k and age.
                if (gameAddiction == 1 && realNameStatus == 2) {
                    int age = loginSession.getAge();
                    JSONObject jsonObject;
                    if (StringUtil.isEmpty(sdkExtInfo)) {
                        jsonObject = new JSONObject();
                    } else {
                        // If sdkExtInfo is not valid JSON this throws, the catch below only prints
                        // it, and the original sdkExtInfo is sent without an age.
                        jsonObject = new JSONObject(sdkExtInfo);
                    }
                    jsonObject.put("age", age);
                    sdkExtInfo = jsonObject.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 生成sign
            StringBuilder paramsBuilder = new StringBuilder();
            // The MD5 digest covers these values concatenated in exactly this order with no
            // separators, and the app key is included but never sent. Reordering, adding or
            // dropping a value gives a different osign. productName is sent but is not part of the
            // digest.
            paramsBuilder.append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getSdkAppKey())
                    .append(channel)
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(currency)
                    .append(extInfo)
                    .append(amount)
                    .append(productId)
                    .append(SdkInfo.SDK_VERSION)
                    .append("android")
                    .append(WASdkProperties.getInstance().getOS())
                    .append("android")
                    .append("android")
                    .append(serverId)
                    .append(gameUserId)
                    .append(gameUserNickname)
                    .append(nickname)
                    .append(userId);
            // cpsChannel is included only when it is non-empty, which matches the request map
            // below, where the key is also added only in that case.
            if (!StringUtil.isEmpty(cpsChannel)) {
                paramsBuilder.append(cpsChannel);
            }
            paramsBuilder.append(WAUserProxy.getCurrChannel());
            paramsBuilder.append(collectionInfo)
                    .append(sdkExtInfo);

            String sign;

            // The digest is computed over the final sdkExtInfo, after any age was merged in, so
            // the signed value and the sent value match.
            try {
                sign = WAUtil.getMD5Hex(paramsBuilder.toString());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.e(LogTags.TAG, "WASdkIab--Create order request sign error:" + LogUtil.getStackTrace(e));
                result.setCode(400);
                result.setMessage("Get md5 sign error");
                return result;
            }

            try {
                // A TreeMap keeps the parameters sorted by key name. That sorting is unrelated to
                // the order used to build the signature.
                SortedMap<String, Object> map = new TreeMap<String, Object>();
                map.put("sdkVer", SdkInfo.SDK_VERSION);
                map.put("sdkType", "android");
                map.put("os", WASdkProperties.getInstance().getOS());
                map.put("runPlatform", "android");
                map.put("gamePlatform", "android");
                map.put("clientId", WASdkProperties.getInstance().getClientId());
                map.put("appId", WASdkProperties.getInstance().getSdkAppId());
                map.put("userId", userId);
                map.put("gameUserId", gameUserId);
                map.put("nickName", gameUserNickname);
                map.put("puserName", nickname);
                map.put("serverId", serverId);
                map.put("channel", channel);
                map.put("productId", productId);
                map.put("productName", productName);
                // The amount is sent unchanged under a micros key, so callers must already pass it
                // in micro units.
                map.put("orderAmountMicros", amount);
                map.put("currencyCode", currency);
                map.put("extInfo", extInfo);
                if (!StringUtil.isEmpty(cpsChannel)) {
                    map.put("cpsChannel", cpsChannel);
                }
                map.put("publishChannel", WAUserProxy.getCurrChannel());
                map.put("collectionInfo", collectionInfo);
                map.put("sdkExtInfo", sdkExtInfo);
                map.put("osign", sign);

                HttpResult httpResult = HttpRequest.httpPostRequest(LogTags.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v6/pay/create_order.do", map);
                // Only HTTP 200 is parsed. The server's own code then decides the result: 200 and
                // 4046 both copy the order data into the result, while other codes keep only code
                // and message.
                if (200 == httpResult.getResponseCode()) {
                    String orderResultStr = (String) httpResult.getResponseData();
                    JSONObject resultJsonObject = new JSONObject(orderResultStr);
                    int resCode = resultJsonObject.optInt("code");
                    result.setCode(resCode);
                    result.setMessage(resultJsonObject.optString("msg"));
                    if (200 == resCode) {
                        result.setDataFromJSONObject(resultJsonObject);
                    } else if (4046 == resCode) {
                        result.setDataFromJSONObject(resultJsonObject);
                    }
                } else {
                    // Non-200 HTTP status is folded into code 400, with the status and message
                    // kept in the text.
                    result.setCode(400);
                    result.setMessage("Http request error: " + httpResult.getResponseCode() + "--" + httpResult.getResponseMessage());
                }
            } catch (IOException e) {
                result.setCode(400);
                result.setMessage(e.toString());
                LogUtil.e(LogTags.TAG, "WASdkIab--" + LogUtil.getStackTrace(e));
            } catch (JSONException e) {
                result.setCode(400);
                result.setMessage(e.toString());
                LogUtil.e(LogTags.TAG, "WASdkIab--" + LogUtil.getStackTrace(e));
            }

            return result;
        }

        @Override
        protected void onPostExecute(WAPayOrderResult payOrderResult) {
            handleOrderResult(payOrderResult);
        }

        /**
         * With the task cancelled this runs instead of onPostExecute, so the callback receives a
         * cancel and no result.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (callback != null) {
                callback.onCancel();
            }
        }

        /**
         * Every code other than 200, including 4046 even though it carries order data, goes to
         * onError with the full result attached.
         */
        protected void handleOrderResult(WAPayOrderResult result) {
            if (result.getCode() == 200) {
                if (callback != null) {
                    callback.onSuccess(result.getCode(), result.getMessage(), result);
                }
            } else {
                if (callback != null) {
                    callback.onError(result.getCode(), result.getMessage(), result, null);
                }
                showErrorToast(result.getCode(), result.getMessage());
            }
        }

        /**
         * Only codes 4065, 4066, 4067, 4070 and 4071 show the server's message to the user. Other
         * codes reach just the callback.
         */
        private void showErrorToast(int code, String msg) {
            switch (code) {

                case 4065:
                case 4066:
                case 4067:
                case 4070:
                case 4071:
                    Toast.makeText(WASdkProperties.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner rather than static because parsing writes straight into the outer singleton's caches.
     */
    private class QuerySkuTask extends AsyncTask<Void, Void, WASkuResult> {
        private WACallback<WASkuResult> callback;

        public QuerySkuTask(WACallback<WASkuResult> callback) {
            this.callback = callback;
        }

        @Override
        protected WASkuResult doInBackground(Void... voids) {
            WASkuResult result = new WASkuResult();
            LogUtil.d(LogTags.TAG, "WASdkIab--Query sku from wa server");

            StringBuilder sb = new StringBuilder();
            // The digest order here is sdk version, "android", client id, app id, OS, "android"
            // twice, publishing channel, 1, 999, then the app key. It must stay in step with the
            // page and pageSize values sent below.
            sb.append(SdkInfo.SDK_VERSION)
                    .append("android")
                    .append(WASdkProperties.getInstance().getClientId())
                    .append(WASdkProperties.getInstance().getSdkAppId())
                    .append(WASdkProperties.getInstance().getOS())
                    .append("android")
                    .append("android");
            String cps = WAUserProxy.getCurrChannel();
            sb.append(cps);
            sb.append(1)
                    .append(999)
                    .append(WASdkProperties.getInstance().getSdkAppKey());
            String sign;
            try {
                sign = WAUtil.getMD5Hex(sb.toString());
            } catch (NoSuchAlgorithmException e) {
                result.setCode(400);
                result.setMessage("Loading inventory failed" + LogUtil.getStackTrace(e));
                LogUtil.e(LogTags.TAG, "WASdkIab--Query products request sign error:" + LogUtil.getStackTrace(e));
                return result;
            }

            SortedMap<String, Object> map = new TreeMap<String, Object>();
            map.put("sdkVer", SdkInfo.SDK_VERSION);
            map.put("sdkType", "android");
            map.put("clientId", WASdkProperties.getInstance().getClientId());
            map.put("appId", WASdkProperties.getInstance().getSdkAppId());
            map.put("os", WASdkProperties.getInstance().getOS());
            map.put("runPlatform", "android");
            map.put("gamePlatform", "android");
            map.put("page", 1);
            map.put("pageSize", 999);
            map.put("publishChannel", cps);
            map.put("osign", sign);

            try {
                HttpResult httpResult = HttpRequest.httpPostRequest(LogTags.TAG, WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v6/pay/products.do", map);
                // The body is read before the status check but is parsed only when the HTTP status
                // is 200.
                String response = (String) httpResult.getResponseData();
                if (200 == httpResult.getResponseCode()) {
                    JSONObject jsonObject = new JSONObject(response);
                    int responseCode = jsonObject.optInt("code");
                    result.setCode(responseCode);
                    // A server code other than 200 leaves the caches untouched and returns that
                    // code with no message.
                    if (200 == responseCode) {

                        result.setMessage("Get sku success:" + jsonObject.optString("msg"));

                        // Cleared before parsing, so a JSONException part way through the list
                        // leaves only the products parsed so far in the cache.
                        clearProducts();

                        JSONArray productArray = jsonObject.optJSONArray("productList");

                        if (productArray != null) {
                            for (int position = 0; position < productArray.length(); position++) {
                                JSONObject productObject = productArray.optJSONObject(position);
                                if (productObject != null) {
                                    String productId = productObject.optString("productId");
                                    if (!StringUtil.isEmpty(productId)) {
                                        JSONArray payChannelArray = productObject.optJSONArray("payChannel");

                                        // Products with an empty id or with no channel array are
                                        // skipped without an error.
                                        if (payChannelArray != null && payChannelArray.length() != 0) {
                                            int gameCurrencyAmount = productObject.optInt("gameCurrencyAmount");
                                            String productName = productObject.optString("productName", "");
                                            String productDesc = productObject.optString("productDesc", "");
                                            PayProduct payProduct = new PayProduct();
                                            payProduct.setProductId(productId);
                                            payProduct.setProductName(productName);
                                            payProduct.setProductDesc(productDesc);
                                            payProduct.setGameCurrencyAmount(gameCurrencyAmount);

                                            WASkuDetails skuDetails = new WASkuDetails();
                                            skuDetails.setSku(productId);
                                            skuDetails.setTitle(productName);
                                            skuDetails.setDescription(productDesc);
                                            skuDetails.setVirtualCoinAmount(gameCurrencyAmount);

                                            for (int channelIndex = 0; channelIndex < payChannelArray.length(); channelIndex++) {
                                                // Unlike the opt calls above, getJSONObject, getInt
                                                // and getString throw on a missing or mistyped
                                                // field, which aborts the whole query as -205.
                                                JSONObject payChannelObject = payChannelArray.getJSONObject(channelIndex);
                                                // Only status 1 channels are considered. Others are
                                                // dropped before their remaining fields are read.
                                                if (1 == payChannelObject.getInt("status")) {
                                                    WASdkPayChannel payChannel = new WASdkPayChannel();
                                                    payChannel.setChannelId(payChannelObject.getInt("id"));
                                                    String payChannelName = payChannelObject.getString("name");
                                                    payChannel.setChannelName(payChannelName);
                                                    payChannel.setPayMethod(payChannelObject.getInt("method"));
                                                    payChannel.setChannelStatus(payChannelObject.getInt("status"));
                                                    payChannel.setLogoUrl(payChannelObject.getString("logoUrl"));
                                                    payChannel.setChannelProductId(payChannelObject.getString("channelProductId"));
                                                    payChannel.setWaProductId(productId);
                                                    payChannel.setGameCurrencyAmount(gameCurrencyAmount);

                                                    boolean channelSupported = false;
                                                    // Method 1 is kept when a pay component named after
                                                    // the channel itself is supported. Method 2 is kept
                                                    // when the WEBPAY pay component is supported. Any
                                                    // other method is dropped.
                                                    if (payChannel.getPayMethod() == 1 &&
                                                            WASdkProperties.getInstance().isComponentSupported(payChannelName, "PAY")) {
                                                        channelSupported = true;
                                                    } else if (payChannel.getPayMethod() == 2 &&
                                                            WASdkProperties.getInstance().isComponentSupported("WEBPAY", "PAY")) {
                                                        channelSupported = true;
                                                    }

                                                    if (channelSupported) {
                                                        payProduct.addPayChannel(payChannel);
                                                        cacheChannel(payChannel);
                                                    }
                                                }
                                            }

                                            // A product whose channels were all dropped is neither
                                            // returned nor cached, so pay treats it as unknown.
                                            if (payProduct.getPayChannels().size() > 0) {
                                                result.add(skuDetails);
                                                cacheProduct(payProduct);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    result.setCode(400);
                    result.setMessage("Query inventory failed: http request error");
                    LogUtil.e(LogTags.TAG, "WASdkIab--Query inventory failed: http request error");
                }
            } catch (IOException e) {
                // Network and parse failures both report -205 with the exception attached, which
                // the callback receives through onError.
                result.setCode(-205);
                result.setMessage("Query inventory failed: Exception--" + e.getMessage());
                result.setException(e);
                LogUtil.e(LogTags.TAG, "WASdkIab--Query product list, Exception:" + LogUtil.getStackTrace(e));
            } catch (JSONException e) {
                result.setCode(-205);
                result.setMessage("Query inventory failed: Exception--" + e.getMessage());
                result.setException(e);
                LogUtil.e(LogTags.TAG, "WASdkIab--Query product list, Exception:" + LogUtil.getStackTrace(e));
            }

            return result;
        }

        @Override
        protected void onPostExecute(WASkuResult skuResult) {
            handleSkuResult(skuResult);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (callback != null) {
                callback.onCancel();
            }
        }

        /**
         * Checks for cancellation itself and reports a cancel in that case. A successful result
         * starts the per-channel detail fetch before onSuccess.
         */
        protected void handleSkuResult(WASkuResult result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                if (callback != null) {
                    callback.onCancel();
                }
                return;
            }

            switch (result.getCode()) {

                case 200:
                    // The detail fetch sits inside the callback check, so a query started with a
                    // null callback refreshes the caches but never asks the channels for product
                    // details.
                    if (callback != null) {
                        fetchChannelProductInfo();

                        callback.onSuccess(result.getCode(), result.getMessage(), result);
                    }
                    break;
                default:
                    if (callback != null) {
                        // Failure data is passed as null, and only the code, message and exception
                        // reach the caller.
                        callback.onError(result.getCode(), result.getMessage(), null, result.getException());
                    }
                    break;
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class ResetHandler extends Handler {

        public ResetHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 0, the one lockPay schedules, clears the lock. Other message codes are
            // ignored.
            switch (msg.what) {
                case 0:
                    unlockPay();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
