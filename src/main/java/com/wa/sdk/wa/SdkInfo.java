package com.wa.sdk.wa;

/**
 * The WA SDK version.
 */
public class SdkInfo {
    public static String SDK_VERSION = "2.0_WINGA2.0";
}
