package com.wa.sdk.common.bean;

import android.content.pm.Signature;

/**
 * Package facts read from an apk file.
 */
public class WAApkInfo {
    private Signature[] signatures;
    private String packageName;
    private int versionCode;
    private String versionName;

    public void setSignatures(Signature[] signatures) {
        this.signatures = signatures;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
