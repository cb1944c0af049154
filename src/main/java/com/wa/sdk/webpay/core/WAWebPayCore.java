/*
 * On initialize, rewrites the version string and rebuilds the log tag, which was derived from the
 * old version at class load; debug mode is ignored.
 */
package com.wa.sdk.webpay.core;

import android.app.Activity;

import com.wa.sdk.core.WAICore;
import com.wa.sdk.webpay.WebPayTag;
import com.wa.sdk.webpay.WebPayVersion;

public class WAWebPayCore extends WAICore {

    @Override
    public void initialize(Activity activity) {
        WebPayVersion.sdkVersion = "1.5.0_WEBPAY1.5.0";
        WebPayTag.sdkLogTag = "WASDK_"+ WebPayVersion.sdkVersion;
    }

    @Override
    public void setDebugMode(boolean isLogOn) {

    }

}
