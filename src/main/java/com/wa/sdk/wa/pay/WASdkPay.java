/*
 * Implements the pay component by handing each call to a singleton: PayManager for products,
 * orders and purchases, WAPayReporter for purchase reports and their observers, and PurchaseLogger
 * for purchase logs. initialize must run before logs can reach disk, because it sets up the
 * logger's directory. It also prepares the reporter and the report cache, then reports success
 * with code 200.
 */
package com.wa.sdk.wa.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;

public class WASdkPay extends WAIPay {
    public WASdkPay() {
        super();
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        // The pay service counts as available only when the component factory creates a component
        // for the WINGA/PAY key; the created instance is only tested for null and not kept.
        boolean isAvailable = false;

        WAIPay payService = WAComponentFactory.createComponent("WINGA", "PAY");

        if (null != payService) {
            isAvailable = true;
        }

        return isAvailable;
    }

    /**
     * 初始化内购功能模块
     */
    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {

        PurchaseLogger.getInstance().setup(context);

        WAPayReporter.getInstance().initialize(context);

        PayReportCache.getInstance().init(context);

        if (null != callback) {
            // Success is reported without condition, since the setup calls above return nothing to
            // check.
            callback.onSuccess(200, "WASdkPay initialize success!", new WAResult(200, "WASdkPay initialize success!"));
        }
    }

    /**
     * 查询商品信息
     */
    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {
        PayManager.getInstance().querySkus(callback);
    }

    @Override
    public void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
        PayManager.getInstance().pay(activity, productId, extInfo, callback);
    }

    @Override
    public void payLog(String channel, String tag, String message) {
        // The entry is formatted and either sent at once or queued for the day's log file.
        PurchaseLogger.getInstance().writeLog(channel, tag, message);
    }

    /**
     * 计费销毁
     */
    @Override
    public void onDestroy() {
        // Only PayManager's cache is cleared; the logger and reporter singletons are not touched.
        PayManager.getInstance().clearCache();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false, because this component handles no activity results.
        return false;
    }

    @Override
    public void createOrder(String productGroup, String productCode, long timestamp, String roleId, String msg, String extension, WACallback<WAPayOrderResult> callback) {
        PayManager.getInstance().createOrder(productGroup, productCode, timestamp, roleId, msg, extension, callback);
    }

    /**
     * 初始化内购统计模块
     */
    @Override
    public void initializePayReporter(Context context) {
        // The same reporter setup that initialize performs, for callers that need reporting
        // without the rest.
        WAPayReporter.getInstance().initialize(context);
    }

    /**
     * 注册内购订单统计上报结果回调
     */
    @Override
    public void registerReportPurchaseObserver(WAPayReportObserver observer) {
        WAPayReporter.getInstance().registerReportObserver(observer);
    }

    /**
     * 反注册内购订单统计上报结果回调
     */
    @Override
    public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {
        WAPayReporter.getInstance().unregisterReportObserver(observer);
    }

    /**
     * 上报购买结果
     */
    @Override
    public void reportPurchaseResult(WAPayReportBean bean, boolean logMode, WACallback<WAPayReportResult> callback) {
        WAPayReporter.getInstance().reportPurchase(bean, logMode, callback);
    }
}
