/*
 * Runs a purchase through the WeChat app using a single shared instance. pay checks that the app
 * is installed and supports payment, then asks the WINGA pay component to create a WECHAT order.
 * PayOrderCallback stores the returned order and calls startWeiXinPay, which builds a PayReq from
 * the order's JSON extra info and sends it. The response arrives later as an intent passed to
 * handleIntent, which reports success, cancel or error to the saved payCallback and then clears
 * it. A lifecycle callback is registered while a payment is pending.
 */
package com.wa.sdk.weixin.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wa.sdk.common.WASharedPrefHelper;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.weixin.WeiXinSdkTag;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPayManager {
    /**
     * The first caller's context decides whether the API object is created.
     */
    private static WeiXinPayManager instance = null;
    private IWXAPI api = null;
    private String extInfo = null;
    /**
     * The caller's callback for the purchase in progress; each pay call replaces it, and it is
     * cleared after a response, so a repeated response reaches no one.
     */
    WACallback<WAPurchaseResult> payCallback = null;
    /**
     * Set by PayOrderCallback before the request is sent; the response handler reads the product
     * and order ids from it.
     */
    WAPayOrderResult payOrderResult = null;
    /**
     * True from a successful sendReq until a payment response arrives.
     */
    boolean paying = false;
    private WASharedPrefHelper sharedPrefHelper = null;
    /**
     * Registered by startWeiXinPay; removed when the request cannot be built or when any response
     * arrives.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new PayLifecycleCallbacks(this);

    public static WeiXinPayManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeiXinPayManager(context);
        }
        return instance;
    }

    private WeiXinPayManager(Context context) {
        // The API object is created only when manifest metadata is found; otherwise api stays
        // null, isWeiXinAppInstalled reports false, and pay stops at its first check.
        if (WAUtil.getMataDatasFromManifest(context) != null) {
            this.api = WXAPIFactory.createWXAPI(context, null);
        }
    }

    void startWeiXinPay(Activity activity, final WAPayOrderResult payOrderResult) {
        // Unregistering first prevents a double registration when payments are repeated.
        activity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
        activity.getApplication().registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        JSONObject jsonObject = null;
        String appId = null;
        String partnerId = null;
        String prepayId = null;
        String sign = null;
        String packageValue = null;
        String nonceStr = null;
        Long timestamp = null;
        try {
            // Every request field comes from the order's extra info JSON. The opt getters turn
            // missing keys into empty strings and a missing timestamp into 0, so only malformed
            // JSON takes the error path.
            jsonObject = new JSONObject(payOrderResult.getExtInfo());
            appId = jsonObject.optString("appid");
            partnerId = jsonObject.optString("mch_id");
            prepayId = jsonObject.optString("prepay_id");
            nonceStr = jsonObject.optString("noncestr");
            packageValue = jsonObject.optString("package");
            sign = jsonObject.optString("sign");
            timestamp = jsonObject.optLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed JSON the lifecycle callbacks are removed again, the caller gets code
            // 400 with the parse exception, and paying stays false.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
            if (this.payCallback != null) {
                this.payCallback.onError(400, "Invalid order info: " + e.getMessage(), null, e);
            }
            return;
        }
        // Registration uses the app id taken from the order.
        this.api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        // PayReq takes the timestamp as a string; for example, 12345 becomes "12345".
        req.timeStamp = String.valueOf(timestamp);
        req.sign = sign;
        this.api.sendReq(req);
        // paying is set only after sendReq returns.
        this.paying = true;
    }

    protected void initialize(Context context, WACallback<WAResult> callback) {
        // Only opens the shared preference store; the callback is not invoked here.
        this.sharedPrefHelper = WASharedPrefHelper.newInstance(context, "wa_sdk_login_config");
    }

    protected void pay(final Activity activity, String productId, String payload, final WACallback<WAPurchaseResult> callback) {
        // A null payload is stored as an empty string for the purchase results, while the order
        // request and PayOrderCallback still receive the raw payload.
        this.extInfo = payload == null ? "" : payload;
        this.payCallback = callback;
        WAPurchaseResult purchaseResult = new WAPurchaseResult();
        purchaseResult.setPlatform("WECHAT");
        purchaseResult.setWAProductId(productId);
        // This pre-filled result with code 400 is used only by the two availability failures
        // below.
        purchaseResult.setCode(400);
        purchaseResult.setExtInfo(this.extInfo);
        if (!isWeiXinAppInstalled()) {
            String message = getResourceString(activity, "wxapp_is_not_installed");
            purchaseResult.setMessage(message);
            if (callback != null) {
                callback.onError(400, message, purchaseResult, null);
            }
        } else if (!isPaySupported()) {
            String message = getResourceString(activity, "wxapp_is_not_support_payment");
            purchaseResult.setMessage(message);
            if (callback != null) {
                callback.onError(400, message, purchaseResult, null);
            }
        } else {
            // Order creation is delegated to the WINGA pay component; if it is absent, the error
            // carries no purchase result.
            WAIPay pay = WAComponentFactory.createComponent("WINGA", "PAY");
            if (pay == null) {
                if (callback != null) {
                    callback.onError(400, "ependence of WA Sdk, you need integrate WA Sdk first", null, null);
                    return;
                }
                return;
            }
            // An initiated-payment event is tracked before the order is requested.
            new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment").build().track(activity);
            // On success, the order callback continues to startWeiXinPay; on cancel or error, it
            // reports to the caller.
            pay.createOrder("WECHAT", productId, 0L, "", payload, "",
                    new PayOrderCallback(this, activity, callback, productId, payload));
        }
    }

    protected void handleIntent(final Activity activity, Intent intent) {
        IWXAPIEventHandler handler = new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(WeiXinPayManager.this.lifecycleCallbacks);
                // Only responses of type 5 are handled; any other type only removes the lifecycle
                // callbacks.
                if (baseResp.getType() == 5) {
                    WeiXinPayManager.this.paying = false;
                    WAPurchaseResult purchaseResult = new WAPurchaseResult();
                    purchaseResult.setPlatform("WECHAT");
                    // The raw error code and text are copied first, so a success reports errStr as
                    // its message.
                    purchaseResult.setCode(baseResp.errCode);
                    purchaseResult.setMessage(baseResp.errStr);
                    purchaseResult.setWAProductId(WeiXinPayManager.this.payOrderResult.getProductId());
                    purchaseResult.setOrderId(WeiXinPayManager.this.payOrderResult.getOrderId());
                    purchaseResult.setExtInfo(WeiXinPayManager.this.extInfo);
                    if (WeiXinPayManager.this.payCallback != null) {
                        // errCode 0 reports success with code 200, -2 reports a cancel, and any
                        // other code reports an error with code 400.
                        if (baseResp.errCode == 0) {
                            WeiXinPayManager.this.payCallback.onSuccess(200, baseResp.errStr, purchaseResult);
                        } else if (baseResp.errCode == -2) {
                            WeiXinPayManager.this.payCallback.onCancel();
                        } else {
                            String msg = baseResp.errStr;
                            // The known codes -1, -3, -4 and -5 each get a fixed message, which is
                            // used only when errStr gave no message.
                            if (baseResp.errCode == -1) {
                                msg = "一般错误";
                            } else if (baseResp.errCode == -4) {
                                msg = "认证被否决，请检查包名与签名是否和微信后台配置一致";
                            } else if (baseResp.errCode == -3) {
                                msg = "发送失败";
                            } else if (baseResp.errCode == -5) {
                                msg = "微信不支持错误，请升级微信";
                            }
                            LogUtil.e(WeiXinSdkTag.tag, "微信errCode:" + baseResp.errCode + " " + msg);
                            if (StringUtil.isEmpty(purchaseResult.getMessage())) {
                                purchaseResult.setMessage(msg);
                            }
                            WeiXinPayManager.this.payCallback.onError(400, purchaseResult.getMessage(), purchaseResult, null);
                        }
                        // Cleared so the same purchase cannot be reported twice.
                        WeiXinPayManager.this.payCallback = null;
                    }
                }
            }
        };
        // The library parses the intent and calls the handler above with the response.
        this.api.handleIntent(intent, handler);
    }

    protected boolean isWeiXinAppInstalled() {
        // A null api counts as not installed.
        return this.api != null && this.api.isWXAppInstalled();
    }

    protected boolean isPaySupported() {
        // Compares the API level supported by the installed app with the library's minimum level
        // for payment.
        return this.api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    private String getResourceString(Activity activity, String name) {
        // Looks up the string by name in the calling activity's package, so the host app's merged
        // resources are used.
        int resId = activity.getResources().getIdentifier(name, "string", activity.getPackageName());
        return activity.getResources().getString(resId);
    }
}
