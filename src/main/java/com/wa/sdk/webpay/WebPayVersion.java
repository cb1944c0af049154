/*
 * Holds the version string sent as sdkVer and mixed into the request signature.
 */
package com.wa.sdk.webpay;

public class WebPayVersion {
    public static String sdkVersion = "WEBPAY1.5.0";
}
