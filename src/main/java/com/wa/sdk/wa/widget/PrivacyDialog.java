package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.wa.R;

/**
 * 隐私政策对话框：展示政策页面，同意或拒绝后回调
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    private WACallback<WAResult> callback;

    public PrivacyDialog(Context context) {
        super(context, R.style.WASdkCustomDialogTheme);
        setContentView(R.layout.wa_sdk_layout_web_dialog);
        setCancelable(false);
        findViewById(R.id.wa_sdk_tv_privacy_agree).setOnClickListener(this);
        findViewById(R.id.wa_sdk_tv_privacy_reject).setOnClickListener(this);
    }

    public void setCallback(WACallback<WAResult> callback) {
        this.callback = callback;
    }

    public void show(String title, String url) {
        ((TextView) findViewById(R.id.wa_sdk_tv_title)).setText(title);
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callback == null) {
            return;
        }
        if (v.getId() == R.id.wa_sdk_tv_privacy_agree) {
            callback.onSuccess(200, "agree", new WAResult(200, "agree"));
        } else {
            callback.onCancel();
        }
    }
}
