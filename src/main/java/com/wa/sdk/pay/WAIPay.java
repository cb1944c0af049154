package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPayReportBean;
import com.wa.sdk.pay.model.WAPayReportResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;
import com.wa.sdk.pay.observer.WAPayReportObserver;

import java.util.Map;

/**
 * A pay component (module "PAY" of a platform). The bodies here are for what a platform does not offer.
 */
public abstract class WAIPay {

    public abstract boolean isPayServiceAvailable(Context context);

    public abstract void initialize(Context context, WACallback<WAResult> callback);

    public abstract void queryInventory(WACallback<WASkuResult> callback);

    public abstract void pay(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback);

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    public void payUI(Activity activity, WASdkPayChannel payChannel, WACallback<WAPurchaseResult> callback) {
    }

    public void payLog(String channel, String tag, String message) {
    }

    public void createOrder(String productGroup, String productCode, long timestamp, String roleId, String msg,
                            String extension, WACallback<WAPayOrderResult> callback) {
    }

    public void initializePayReporter(Context context) {
    }

    public void registerReportPurchaseObserver(WAPayReportObserver observer) {
    }

    public void unregisterReportPurchaseObserver(WAPayReportObserver observer) {
    }

    public void reportPurchaseResult(WAPayReportBean bean, boolean logMode, WACallback<WAPayReportResult> callback) {
    }

    public void entryPayInit(Activity activity, Intent intent) {
    }

    /** True when the platform's own pay must be used instead of the WA pay channels. */
    public boolean onlyUseCurrentChannelPay() {
        return false;
    }

    /** Loads the platform's product details: channel product id to WA product id. */
    public void fetchProductInformationForIds(Map<String, String> productIds) {
    }
}
