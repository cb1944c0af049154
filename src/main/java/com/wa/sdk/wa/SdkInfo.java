package com.wa.sdk.wa;

/**
 * The WA SDK version, under each name the code reads it.
 */
public class SdkInfo {
    public static String sdkVersion = "2.0_WINGA2.0";
    public static String SDK_VERSION = sdkVersion;
    public static String VERSION = sdkVersion;
    public static String version = sdkVersion;
    public static String sdkVer = sdkVersion;
    public static String SDK_VER = sdkVersion;
}
