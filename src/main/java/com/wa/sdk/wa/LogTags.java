package com.wa.sdk.wa;

public class LogTags {
    public static String LogTags = "WASDK_" + SdkInfo.sdkVersion;
    public static String TAG = LogTags;
    public static String CN_LOGIN = LogTags + "_CN_LOGIN";
    /** path of the bind-account request */
    public static String BIND_PATH = "/v2/bind.do";
}
