/*
 * Writes a purchase log entry with channel, message and detail through a new WASdkPay instance.
 */
package com.wa.sdk.webpay.pay;

import com.wa.sdk.wa.pay.WASdkPay;

public class PurchaseLogger {
    public static void logPurchaseEvent(String channelName, String message, String detail) {
        new WASdkPay().payLog(channelName, message, detail);
    }
}
