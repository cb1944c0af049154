/*
 * Collects an ID number and a name, posts them with an MD5 signature to the real-name
 * authentication endpoint on a background AsyncTask, and reports the outcome to the hosting
 * activity through setResult and finish. Two ints read from the fragment arguments, realNameType
 * and rnaType, decide three things: whether the back and "next time" buttons are shown, what back
 * and "next time" do, and how codes 4068 and 4069 are handled. On success, the real-name status,
 * age and game addiction values in the response are saved into the login session, and the
 * session's login data is returned in the result intent. Other failures open
 * RealNameErrorFragment.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.http.HttpRequest;
import com.wa.sdk.common.http.HttpResult;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.SdkInfo;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthFragment extends BaseFragment {

    private EditText idNoEdit;
    private EditText nameEdit;
    private ImageButton backBtn;
    private Button nextTimeBtn;
    /**
     * Defaults to 3 when the arguments are missing or empty. Any value other than 1 or 2 makes
     * back simply finish and keeps the "next time" button hidden.
     */
    private int realNameType = 3;
    /**
     * Only meaningful together with realNameType and defaults to 2. With realNameType 1, the value
     * 1 hides back and swallows the back key, while any other value allows skipping.
     */
    private int rnaType = 2;

    /**
     * The arguments are stored as given. applyAuthType, submitAuth and handleResult later read the
     * type, platform and token keys from them, and handleResult also writes the login data into
     * them.
     */
    public static RealNameAuthFragment newInstance(Bundle extras){
        RealNameAuthFragment realNameAuthFragment = new RealNameAuthFragment();
        realNameAuthFragment.setArguments(extras);

        return realNameAuthFragment;
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wa_sdk_fragment_real_name_auth, container, false);
        initViews(view);
        return view;
    }

    /**
     * Combinations not matched here do nothing. For example, realNameType 1 with rnaType 1 ignores
     * back, and so does realNameType 2 with any rnaType other than 1.
     */
    @Override
    public void onBack(){
        if (realNameType == 1){
            if (rnaType != 1){
                skipAuth();
            }
        } else if (realNameType == 2){
            if (rnaType == 1){
                cancelLogin(0);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Returns RESULT_NEXT_TIME to the host, with the fragment's own arguments copied into the
     * intent so the caller receives the same extras it passed in.
     */
    private void skipAuth(){
        Intent intent = new Intent();
        Bundle extras = getArguments();
        if (extras != null){
            intent.putExtras(extras);
        }
        setResult(CNUserDialogActivity.RESULT_NEXT_TIME, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id){
            onBack();
        } else if (R.id.iv_real_name_agreement_and_privacy_policy == id){
            openAgreement();
        } else if (R.id.btn_real_name_auth_next_time == id){
            // This mirrors onBack, except that for realNameType 1 the button requires rnaType to
            // be exactly 2, while onBack accepts any value other than 1.
            if (realNameType == 1
                    && rnaType == 2){
                skipAuth();
            } else if (realNameType == 2
                    && rnaType == 1){
                cancelLogin(0);
                finish();
            }
        } else if (R.id.btn_real_name_auth_submit_auth == id){
            submitAuth();
        }
    }

    /**
     * This must finish assigning backBtn and nextTimeBtn before applyAuthType runs, because that
     * method changes their visibility.
     */
    private void initViews(View view){
        backBtn = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backBtn.setImageResource(R.drawable.wa_sdk_back);
        backBtn.setOnClickListener(this);
        TextView titleTv = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleTv.setText(R.string.wa_sdk_real_name_auth);
        idNoEdit = view.findViewById(R.id.et_real_name_auth_id_no);
        nameEdit = view.findViewById(R.id.et_real_name_auth_id_name);
        TextView agreementAndPrivacyPolicy = view.findViewById(R.id.iv_real_name_agreement_and_privacy_policy);
        agreementAndPrivacyPolicy.setOnClickListener(this);
        // The agreement link is hidden when no URL is configured, so openAgreement is only
        // reachable with a non-empty URL.
        if (StringUtil.isEmpty(WASdkOnlineParameter.getInstance().getUserAgreementUrl())){
            agreementAndPrivacyPolicy.setVisibility(View.GONE);
        }
        final View submitAuth = view.findViewById(R.id.btn_real_name_auth_submit_auth);
        submitAuth.setOnClickListener(this);

        nextTimeBtn = view.findViewById(R.id.btn_real_name_auth_next_time);
        nextTimeBtn.setOnClickListener(this);

        applyAuthType();
    }

    private void applyAuthType(){
        Bundle extras = getArguments();
        // Without usable arguments, the field defaults 3 and 2 stay in place, which leaves back
        // visible and "next time" hidden.
        if (extras != null && !extras.isEmpty()) {
            realNameType = extras.getInt("extra_real_name_type_1", 3);
            rnaType = extras.getInt("extra_real_name_type_2", 2);
        }
        // Both buttons are reset first, so each branch below only has to change the one button it
        // cares about.
        nextTimeBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        if (realNameType == 1){
            if (rnaType != 1){
                nextTimeBtn.setVisibility(View.VISIBLE);
            } else {
                // Can not be skipped, can not go back
                backBtn.setVisibility(View.GONE);
            }
        } else if (realNameType == 2){
            if (rnaType == 1){
                // Default visibility is kept
            }
        }
    }

    /**
     * Only realNameType 1 with rnaType 1 blocks leaving. The root view takes focus so its key
     * listener receives key events, and the listener consumes KEYCODE_BACK by returning true while
     * passing every other key on.
     */
    private void blockBackKey(){
        if (realNameType == 1 &&
                rnaType == 1){
            backBtn.setVisibility(View.GONE);
            // In touch mode, requestFocus only succeeds on a view that is focusable in touch mode.
            // Without that, the listener would never receive the back key.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // This runs here because getView() must already exist. Repeating it on every resume
        // requests focus again each time the fragment comes back.
        blockBackKey();
    }

    /**
     * If startActivity throws, for example because no activity can handle the URI, the exception
     * is only logged and the fragment stays open.
     */
    private void openAgreement(){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(WASdkOnlineParameter.getInstance().getUserAgreementUrl()));
        try {
            startActivity(intent);
        } catch (Exception ex){
            LogUtil.e(LogTags.TAG, LogUtil.getStackTrace(ex));
        }
    }

    /**
     * The checks stop at the first failure and show a toast. Nothing is sent until the ID number,
     * name, platform and token are all present.
     */
    private void submitAuth(){
        String idNo = idNoEdit.getText().toString().trim();
        if (StringUtil.isEmpty(idNo)){
            showToast(R.string.wa_sdk_id_card_number_hint);
            return;
        }
        // Only the length is checked: 17 characters are rejected, while 18 or more are accepted
        // whatever they contain.
        if (idNo.length() < 18){
            showToast(R.string.wa_sdk_id_card_number_invalid);
            return;
        }

        String name = nameEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)){
            showToast(R.string.wa_sdk_id_card_name_hint);
            return;
        }

        Bundle extras = getArguments();
        String platformName = extras.getString("extra_login_platform", "");
        String token = extras.getString("extra_ghw_token", "");
        // When the arguments carry no platform, both the platform and the token are taken from the
        // saved session, replacing any token that came from the arguments.
        if (StringUtil.isEmpty(platformName)){
            // get login platform and token from session
            WALoginSession session = new WALoginSession(getActivity());
            platformName = session.getLoginPlatform();
            token = session.getToken();
        }
        if (StringUtil.isEmpty(token) || StringUtil.isEmpty(platformName)){
            showToast(R.string.wa_sdk_need_login);
            return;
        }

        // The argument order must match the indexes requestAuth reads: ID number, name, platform,
        // token.
        new RealNameAuthTask().execute(idNo, name, platformName, token);
    }

    /**
     * doInBackground performs the network call on a worker thread. onPostExecute runs on the main
     * thread, so handleResult can safely touch fragments and the activity result.
     */
    private class RealNameAuthTask extends AsyncTask<String, Object, WAResult<String>> {

        @Override
        protected WAResult<String>doInBackground(String... strings) {
            return requestAuth(strings);
        }

        @Override
        protected void onPostExecute(WAResult<String> result){
            handleResult(result);
        }

        protected WAResult<String> requestAuth(String... params){
            WAResult<String> waResult;

            // If fewer than four parameters arrive, no request is made and the result is code 400.
            if (params == null || params.length < 4){
                LogUtil.e(LogTags.TAG, "RealNameAuth--Real name auth error: parameter error!");
                waResult = new WAResult<>(400, "Parameter error");
            } else {
                String idNo = params[0];
                String name = params[1];
                String platformName = params[2];
                String token = params[3];

                /*
                 appId+SdkAppKey+SdkVer+clientId+platform+ghwToken+realName+idCard
                 */
                StringBuilder stringBuilder = new StringBuilder();
                // The sign input is a plain concatenation with no separators, in the order given
                // in the comment above. Changing the order or any single value changes the MD5
                // sign.
                stringBuilder.append(WASdkProperties.getInstance().getSdkAppId())
                        .append(WASdkProperties.getInstance().getSdkAppKey())
                        .append(SdkInfo.SDK_VERSION)
                        .append(WASdkProperties.getInstance().getClientId())
                        .append(platformName)
                        .append(token)
                        .append(name)
                        .append(idNo);
                String sign = null;
                try {
                    sign = WAUtil.getMD5Hex(stringBuilder.toString());
                } catch (NoSuchAlgorithmException e){
                    LogUtil.e(LogTags.TAG, "RealNameAuth--Get sign string failed: " + LogUtil.getStackTrace(e));
                }
                LogUtil.d(LogTags.TAG, "RealNameAuth--sign:" + sign);

                // A TreeMap iterates in key order: appId, bindType, clientId, ghwToken, idCard,
                // os, osign, platform, realName, sdkVer.
                SortedMap<String, String> sortedMap = new TreeMap<>();
                sortedMap.put("appId", WASdkProperties.getInstance().getSdkAppId());
                sortedMap.put("clientId", WASdkProperties.getInstance().getClientId());
                sortedMap.put("os", WASdkProperties.getInstance().getOS());
                sortedMap.put("sdkVer", SdkInfo.SDK_VERSION);
                sortedMap.put("bindType", String.valueOf(WASdkProperties.getInstance().getLoginFlowType()));
                sortedMap.put("platform", platformName);
                sortedMap.put("ghwToken", token);
                sortedMap.put("realName", name);
                sortedMap.put("idCard", idNo);
                sortedMap.put("osign", sign);

                waResult = new WAResult<String>();

                try {
                    HttpResult<String> result = HttpRequest.httpPostRequest(LogTags.TAG,
                            WASdkProperties.getInstance().getSdkRequestBaseUrl() + "/v2/real_name_authentication.do", sortedMap);

                    String respdata = result.getResponseData();

                    // On HTTP 200, the business code inside the JSON body decides the result. Both
                    // branches keep the raw body as data so handleResult can parse the user fields
                    // out of it.
                    if (HttpURLConnection.HTTP_OK == result.getResponseCode()){
                        JSONObject json = new JSONObject(respdata);
                        // optInt returns 0 when "code" is absent, so a body without a code is
                        // treated as a failure.
                        int code = json.optInt("code");
                        String msg = json.optString("msg");

                        waResult.setCode(code);
                        // The two branches differ only in their fallback message when "msg" is
                        // empty. For example, code 4068 with no message becomes "Http request
                        // error: 4068".
                        if (200 == code){
                            waResult.setMessage(StringUtil.isEmpty(msg) ? "Get data success" : msg);
                            waResult.setData(respdata);
                        } else {
                            waResult.setMessage(StringUtil.isEmpty(msg) ? "Http request error: " + code : msg);
                            waResult.setData(respdata);
                        }
                    } else {
                        // Non-200 HTTP responses are still parsed as JSON. A body that is not JSON
                        // throws, and the catch below turns it into code 400.
                        JSONObject json = new JSONObject(respdata);
                        int code = json.optInt("code");
                        String msg = json.optString("msg");
                        waResult.setCode(code);
                        waResult.setMessage(StringUtil.isEmpty(msg) ? "http request error: " + code : msg);
                        waResult.setData(respdata);
                    }
                } catch (Exception e){
                    waResult.setCode(400);
                    waResult.setMessage(e.toString());
                    LogUtil.e(LogTags.TAG, "WASdkLogin--error: " + LogUtil.getStackTrace(e));
                }
            }

            return waResult;
        }

        protected void handleResult(WAResult<String> result){
            super.onPostExecute(result);

            // A cancelled task must not change the activity result or start fragments.
            if (isCancelled()){
                // real-name auth task has been cancelled
                return;
            }

            if (result == null){
                // With no arguments, the error screen shows no message, so its back and confirm
                // buttons use goBack instead of cancelling the login.
                startFragment(RealNameErrorFragment.newInstance(null));
            } else {
                if (200 == result.getCode()){

                    WALoginSession session = new WALoginSession(getActivity());

                    // A JSONException here is only printed. The session keeps its earlier values,
                    // and RESULT_OK is still returned.
                    try {
                        JSONObject json = new JSONObject(result.getData());
                        if (json.has("userRealNameStatus")){
                            session.saveRealNameStatus(json.optInt("userRealNameStatus"));
                        }

                        if (json.has("age")){
                            session.saveAge(json.optInt("age"));
                        }

                        if (json.has("gameAddiction")){
                            session.saveGameAddiction(json.optInt("gameAddiction"));
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    Intent intent = new Intent();
                    Bundle extras = getArguments();
                    if (extras != null){
                        // The login data is added to the fragment's own arguments Bundle, which is
                        // then copied into the intent. If there are no arguments, the intent is
                        // returned without extras.
                        extras.putParcelable("extra_login_result_data", session.getLoginData());
                        intent.putExtras(extras);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (result.getCode() == 4068 ||
                        result.getCode() == 4069){
                    if (realNameType == 1){
                        Bundle extras = new Bundle();
                        // The key spelling must match the one RealNameErrorFragment reads, or the
                        // message will not appear.
                        extras.putString("extra_real_name_error_mesage", result.getMessage());
                        extras.putInt("extra_real_name_error_code", result.getCode());
                        startFragment(RealNameErrorFragment.newInstance(extras));
                    } else {
                        WALoginSession session = new WALoginSession(getActivity());

                        try {
                            JSONObject json = new JSONObject(result.getData());
                            if (json.has("userRealNameStatus")){
                                session.saveRealNameStatus(json.optInt("userRealNameStatus"));
                            }

                            if (json.has("age")){
                                session.saveAge(json.optInt("age"));
                            }

                            if (json.has("gameAddiction")){
                                session.saveGameAddiction(json.optInt("gameAddiction"));
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        Intent intent = new Intent();
                        Bundle extras = getArguments();
                        if (extras != null){
                            extras.putParcelable("extra_login_result_data", session.getLoginData());
                            intent.putExtras(extras);
                        }
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    // Every other code, including the 400 produced by requestAuth, opens the error
                    // screen without a message.
                    startFragment(RealNameErrorFragment.newInstance(null));
                }
            }
        }
    }
}
