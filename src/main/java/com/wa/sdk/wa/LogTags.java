package com.wa.sdk.wa;

public class LogTags {
    public static String TAG = "WASDK_" + SdkInfo.SDK_VERSION;
    public static String CN_LOGIN = TAG + "_CN_LOGIN";
    /** path of the bind-account request */
    public static String BIND_PATH = "/v2/bind.do";
}
