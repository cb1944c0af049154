/*
 * Runs the web checkout for one pay channel. It reads the channel from the starting intent, builds
 * a sorted parameter set plus an MD5 signature over the same values, and posts them to the SDK's
 * do_pay endpoint in a WebView. Progress, popups and downloads from the page go to the helper
 * classes attached by configureWebView, which reach back into this activity's fields. Every exit
 * goes through finishWithResult, which packs payResult into the result intent that WebPayManager
 * reads; this class uses 400 for errors and -100 for a user cancel.
 */
package com.wa.sdk.webpay.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.track.model.WAEvent;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.webpay.R;
import com.wa.sdk.webpay.WebPayTag;
import com.wa.sdk.webpay.WebPayVersion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPayActivity extends Activity {
    private final int timeoutMillis = 5000;
    private final int retryLimit = 1;
    /**
     * Created during field initialization, so it binds to the thread that constructs the activity;
     * a message whose what is 1 finishes with RESULT_OK.
     */
    Handler handler = new WebPayHandler(this);

    String successMessage;
    String cancelMessage;
    String errorMessage;

    private WebView webView = null;

    ProgressBar progressBar;
    WASdkPayChannel payChannel;

    /**
     * Result returned on every exit path; onCreate creates it first so the early error exits can
     * fill it in.
     */
    WAPurchaseResult payResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        payResult = new WAPurchaseResult();

        setContentView(R.layout.wa_web_pay_activity_webview);

        loadStrings();
        // Without a channel there is nothing to pay for, so the activity returns a 400 error
        // before any view is bound; webView stays null, and onBackClick and onKeyDown check for
        // that.
        if(!readPayChannel()) {
            payResult.setCode(400);
            payResult.setMessage(errorMessage);
            finishWithResult(RESULT_CANCELED);
            return;
        }

        bindViews();

        //load url
        String extInfo = payChannel.getExtInfo();
        // Product id, sku, platform and extInfo are set again in finishWithResult; the virtual
        // coin amount is set only here.
        payResult.setWAProductId(payChannel.getWaProductId());
        payResult.setExtInfo(StringUtil.isEmpty(extInfo)? "" : extInfo);
        payResult.setPlatform(payChannel.getChannelName());
        payResult.setVirtualCoinAmount(payChannel.getGameCurrencyAmount());
        payResult.setSku(payChannel.getChannelProductId());

        String cpsChannel = WASdkProperties.getInstance().getChannel();
        String roleName = WASdkProperties.getInstance().getGameUserNickname();
        String puserNick = WASdkProperties.getInstance().getPlatformUserName();
        // TreeMap keeps its keys sorted alphabetically, so the posted parameter string has the
        // same key order whatever order the puts below run in.
        SortedMap<String, Object> reqParams = new TreeMap<String, Object>();
        reqParams.put("sdkVer", WebPayVersion.sdkVersion);
        reqParams.put("sdkType", "android");
        reqParams.put("runPlatform", "android");
        reqParams.put("gamePlatform", "android");
        reqParams.put("appId", WASdkProperties.getInstance().getSdkAppId());

        reqParams.put("channel", payChannel.getChannelName());
        reqParams.put("productId", payChannel.getWaProductId());

        reqParams.put("userId", WASdkProperties.getInstance().getUserId());
        reqParams.put("serverId", WASdkProperties.getInstance().getServerId());
        reqParams.put("gameUserId", WASdkProperties.getInstance().getGameUserId());
        reqParams.put("nickName", roleName);
        reqParams.put("puserName", puserNick);

        reqParams.put("os", WASdkProperties.getInstance().getOS());
        reqParams.put("extInfo", StringUtil.isEmpty(extInfo)? "" : extInfo);
        reqParams.put("clientId", WASdkProperties.getInstance().getClientId());

        // cpsChannel is sent only when non-empty, but publishChannel below is always added.
        if (!StringUtil.isEmpty(cpsChannel)) {
            reqParams.put("cpsChannel", cpsChannel);
        }

        String publishChannel = WAUserProxy.getCurrChannel();
        reqParams.put("publishChannel", publishChannel);

        // If UTF-8 encoding fails, collectionInfo stays null and is still put in the map.
        String collectionInfo = null;
        try {
            collectionInfo = URLEncoder.encode(WASdkProperties.getInstance().getCollectionInfo(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(WebPayTag.sdkLogTag, "WebPayActivity--Error happen when encode collectionInfo");
        }
        reqParams.put("collectionInfo", collectionInfo);

        //设置防沉迷age的拓展参数
        JSONObject extraJson = new JSONObject();
        String extra = null;
        WALoginSession session = new WALoginSession(this);
        int gameAddiction = session.getGameAddiction();
        int realNameStatus = session.getUserRealNameStatus();
        // The age is added only for this pair of session values; extra then holds a JSON string,
        // for example {"age":17} for age 17.
        if (gameAddiction == 1 && realNameStatus == 2) {
            int age = session.getAge();

            try {
                extraJson.put("age", age);
                extra = extraJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!StringUtil.isEmpty(extra)) {
            reqParams.put("extra", extra);
        }

        // The signature input joins values with no separators, in a fixed order unlike the sorted
        // parameter order. It begins with the app key, which is not among the sent parameters, and
        // the three "android" literals match sdkType, runPlatform and gamePlatform. Changing any
        // value or its position changes the digest.
        StringBuilder sb = new StringBuilder();
        sb.append(WASdkProperties.getInstance().getSdkAppId())
                .append(WASdkProperties.getInstance().getSdkAppKey())
                .append(payChannel.getChannelName())
                .append(WASdkProperties.getInstance().getClientId())
                .append(StringUtil.isEmpty(extInfo)? "" : extInfo)
                .append(payChannel.getWaProductId())
                .append(WebPayVersion.sdkVersion)
                .append("android")
                .append(WASdkProperties.getInstance().getOS()).append("android").append("android")
                .append(WASdkProperties.getInstance().getServerId())
                .append(WASdkProperties.getInstance().getGameUserId())
                .append(roleName)
                .append(puserNick)
                .append(WASdkProperties.getInstance().getUserId());
        // Optional parts use the same emptiness checks as their parameters, so the signed values
        // and the sent values stay in step; collection info is signed raw, not URL-encoded.
        if (!StringUtil.isEmpty(cpsChannel)) {
            sb.append(cpsChannel);
        }
        sb.append(publishChannel);
        sb.append(WASdkProperties.getInstance().getCollectionInfo());
        if (!StringUtil.isEmpty(extra)) {
            sb.append(extra);
        }

        try {
            // If MD5 is unavailable, the activity ends with a 400 error before anything is loaded.
            reqParams.put("osign", WAUtil.getMD5Hex(sb.toString()));
        } catch (NoSuchAlgorithmException e1) {
            LogUtil.e(WebPayTag.sdkLogTag, "WebPayActivity--sign error when do payment:" + LogUtil.getStackTrace(e1));
            payResult.setCode(400);
            payResult.setMessage(errorMessage);
            finishWithResult(RESULT_CANCELED);
            return;
        }

        try {
            // Turns the sorted map into the POST body; the encoding exception it can throw is
            // handled below.
            String requestParams = HttpRequest.getParamsString(reqParams, true, false);
            String url = WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v5/pay/do_pay.do";

            // The parameters go in the POST body, not the URL; getBytes uses the default charset,
            // which is UTF-8 on Android.
            webView.postUrl(url, requestParams.getBytes());

            // The endpoint and full parameter string are logged, then an initiated-payment event
            // is tracked with the channel name.
            PurchaseLogger.logPurchaseEvent(payChannel.getChannelName(), "Purchase", "Load url:" + url + "\nRequest params:" + requestParams);

            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("paymentType", payChannel.getChannelName());
            new WAEvent.Builder().setDefaultEventName("ghw_initiated_payment").setDefaultEventValues(eventValues).build().track(this);
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(WebPayTag.sdkLogTag, "WebPayActivity--construct parameter error when do payment:" + LogUtil.getStackTrace(e));
            // A failure to build the parameters ends the activity with a 400 error and logs a
            // cancel entry.
            payResult.setCode(400);
            payResult.setMessage(errorMessage);
            finishWithResult(RESULT_CANCELED);
            PurchaseLogger.logPurchaseEvent(payChannel.getChannelName(), "Purchase result", "Pay canceled!\n" + payChannel.toString());
        }
    }

    /**
     * Title-bar back goes back through web history first and asks to leave only when there is no
     * history left; after onDestroy clears webView it does nothing.
     */
    public void onBackClick(View view) {
        if (webView == null) {
            return;
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showExitDialog();
        }
    }

    public void onCloseClick(View view) {
        showExitDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is always consumed, so default back handling never closes the
        // activity; otherwise it behaves like onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    showExitDialog();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clearing the field lets the back handlers see null instead of using a destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void loadStrings() {
        successMessage = getString(R.string.wa_sdk_payui_succ);
        cancelMessage = getString(R.string.wa_sdk_payui_cancel);
        errorMessage = getString(R.string.wa_sdk_payui_error);
    }

    private boolean readPayChannel() {
        boolean result = false;
        Intent intent = getIntent();
        if(intent!=null) {
            // The key must match the one WebPayManager.startPay uses to store the channel.
            payChannel = (WASdkPayChannel) intent.getSerializableExtra("payChannel");
            if(payChannel!=null) {
                result = true;
            }
        }

        return result;
    }

    final void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews() {
        webView = findViewById(R.id.wv_pay_webview);
        configureWebView(webView);

        progressBar = findViewById(R.id.pb_pay_progress);
        // Matches the 0 to 100 progress values that WebPayChromeClient passes in.
        progressBar.setMax(100);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void configureWebView(WebView wv) {
        if (wv != null) {
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setDisplayZoomControls(false);

            wv.getSettings().setSupportZoom(true);
            wv.getSettings().setBuiltInZoomControls(true);

            wv.getSettings().setAllowFileAccess(true);
            // Together with JavaScript window opening, page popups go through
            // WebPayChromeClient.onCreateWindow.
            wv.getSettings().setSupportMultipleWindows(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);

            wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

            wv.setWebChromeClient(new WebPayChromeClient(this));
            wv.setWebViewClient(new PayWebViewClient(this));

            wv.setDownloadListener(new WebPayDownloadListener(this));
        }
    }

    /**
     * Only the positive button ends the activity; the negative button leaves the page open.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.wa_sdk_web_pay_notice)
                .setMessage(R.string.wa_sdk_web_pay_confirm_exit)
                .setPositiveButton(R.string.wa_sdk_web_pay_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -100 is the code WebPayManager treats as a user cancel.
                        payResult.setCode(-100);
                        payResult.setMessage(cancelMessage);
                        finishWithResult(RESULT_CANCELED);
                        PurchaseLogger.logPurchaseEvent(payChannel.getChannelName(), "Purchase result", "Pay canceled!\n" + payChannel.toString());
                    }
                }).setNegativeButton(R.string.wa_sdk_web_pay_cancel, new WebPayCancelListener(this)).show();
    }

    /**
     * Single exit path: payResult travels under the key payUIResult, which WebPayManager reads
     * back.
     */
    void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        // The pay channel is missing when the activity was started without one
        if (payChannel != null) {
            // These overwrite the values set in onCreate; here extInfo is copied exactly as the
            // channel holds it, with no empty-string substitute.
            payResult.setWAProductId(payChannel.getWaProductId());
            payResult.setSku(payChannel.getChannelProductId());
            payResult.setExtInfo(payChannel.getExtInfo());
            payResult.setPlatform(payChannel.getChannelName());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("payUIResult", payResult);
        intent.putExtras(bundle);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            default:
                break;
        }
    }
}
