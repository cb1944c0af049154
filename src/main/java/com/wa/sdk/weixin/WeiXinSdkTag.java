/*
 * Holds the module's log tag, which is built from its version string.
 */
package com.wa.sdk.weixin;

public class WeiXinSdkTag {
    public static String tag = "WASDK_" + WeiXinVersion.version;
}
