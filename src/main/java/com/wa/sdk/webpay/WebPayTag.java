/*
 * Holds the log tag, built from the SDK version string when the class loads.
 */
package com.wa.sdk.webpay;

public class WebPayTag {
    public static String sdkLogTag = "WASDK_"+ WebPayVersion.sdkVersion;
}
