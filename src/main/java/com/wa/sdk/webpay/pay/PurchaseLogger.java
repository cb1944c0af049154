package com.wa.sdk.webpay.pay;

import com.wa.sdk.wa.pay.WASdkPay;

public class PurchaseLogger {
    public static void logPurchaseEvent(String channelName, String message, String detail) {
        WASdkPay gamePay = new WASdkPay();
        gamePay.payLog(channelName, message, detail);
    }
}
