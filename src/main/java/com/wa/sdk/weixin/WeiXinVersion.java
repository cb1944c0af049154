/*
 * Holds the module version string, which the core overwrites during initialization.
 */
package com.wa.sdk.weixin;

public class WeiXinVersion {
    public static String version = "WECHAT2.0";
}
