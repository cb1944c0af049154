/*
 * Passes any download the page starts to another app as a view request for its URL.
 */
package com.wa.sdk.webpay.pay;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayTag;

class WebPayDownloadListener implements DownloadListener {
    final WebPayActivity activity;

    WebPayDownloadListener(WebPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch(Exception e) {
            // Reached when startActivity throws, for example when no installed app can view the
            // URL; the user sees a toast.
            LogUtil.e(WebPayTag.sdkLogTag, "Download file failed: " + url + "\n" + LogUtil.getStackTrace(e));
            activity.showToast(R.string.wa_sdk_wp_download_file_failed);
        }
    }
}
