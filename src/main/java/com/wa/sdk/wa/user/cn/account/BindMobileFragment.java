/*
 * Lets a user attach a phone number to the account. The user requests a verification code for the
 * number, then submits the number, the code and a new password. Each code request disables the
 * request button and starts a 60-second countdown. The countdown runs on a self-reposting handler
 * message whose arg1 carries the seconds left. A successful bind sets RESULT_OK with the fragment
 * arguments, then opens RealNameAuthFragment when the login data needs real-name checking, or
 * finishes. The back button follows the same real-name routing. The two in-flight tasks and the
 * pending countdown are cancelled when the view is destroyed.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserManager;

import java.util.Locale;

/**
 * Relies on InputValidationFragment for the phone check, the password check and the password field
 * setup, and on the base fragment for toasts, results and navigation.
 */
public class BindMobileFragment extends InputValidationFragment implements Handler.Callback {

    /**
     * Created with the fragment as its callback, so every posted countdown message arrives in
     * handleMessage on the looper of the thread that built the fragment.
     */
    private Handler handler = new Handler(this);

    private EditText mobileInput;
    private Button getCodeButton;
    private EditText codeInput;
    private EditText passwordInput;

    /**
     * Filled with the remaining seconds, passed as a string, to build the request button's
     * countdown label.
     */
    private String codeTimeFormat;

    // Tasks
    private AsyncTask sendCodeTask = null;
    /**
     * Both tasks are kept only so that onDestroyView can cancel them; each is overwritten by the
     * next request.
     */
    private AsyncTask bindTask = null;

    /**
     * True after a code request succeeds and false again once the countdown runs out; while true,
     * the IME Next action on the number field does not send another code.
     */
    private boolean codeSent = false;

    /**
     * When args is null the fragment has no arguments, so the later getArguments calls return null
     * and the lookups fall back to defaults.
     */
    public static BindMobileFragment newInstance(Bundle args) {
        BindMobileFragment fragment = new BindMobileFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here rather than in onCreateView so it exists before any countdown tick formats
        // it.
        codeTimeFormat = getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Bundle data = getArguments();
        // The real-name routing applies only when the caller passed a login result; without that
        // key the screen is cancelled and closed.
        if (data != null && data.containsKey("extra_login_result_data")) {
            WALoginResult loginData = data.getParcelable("extra_login_result_data");
            int rnaType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
            // A key present with a null value also counts as cancelled.
            if (loginData == null) {
                setResult(Activity.RESULT_CANCELED);
            } else if (loginData.getUserRealNameStatus() == 1 && rnaType != 0) {
                data.putInt("extra_real_name_type_2", rnaType);
                data.putInt("extra_real_name_type_1", 1);
                replaceFragment(RealNameAuthFragment.newInstance(data));
                return;
            }
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending tick so the countdown does not keep reposting itself after the views
        // are gone.
        handler.removeMessages(0x01);
        cancelTask(sendCodeTask);
        cancelTask(bindTask);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                // Each tick shows arg1 minus one and schedules the next tick one second later.
                // Starting from 60, the button shows 60 at once, then 59 down to 0 over 60 ticks,
                // and is re-enabled on the tick after that, about 61 seconds after the click.
                int leftTime = msg.arg1 - 1;
                if (leftTime >= 0) {
                    if (getCodeButton != null) {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(String.format(Locale.getDefault(), codeTimeFormat, String.valueOf(leftTime)));
                    }
                    handler.sendMessageDelayed(handler.obtainMessage(0x01, leftTime, 0), 1000);
                } else {
                    if (getCodeButton != null) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                        // The code is only marked unsent again when the button still exists, which
                        // permits a fresh Next-key request.
                        codeSent = false;
                    }
                }
                return true;
        }
        // Any message other than the countdown closes the screen and reports the message as
        // unhandled.
        goBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.btn_bind_mobile_get_verification_code == id) {
            sendVerificationCode();
        } else if (R.id.btn_bind_mobile_confirm == id) {
            bindMobile();
        }
    }

    private void initViews(View root) {
        ImageButton backBtn = root.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backBtn.setImageResource(R.drawable.wa_sdk_back);
        backBtn.setOnClickListener(this);
        TextView tvTitle = root.findViewById(R.id.tv_cn_user_titlebar_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.wa_sdk_mobile_bind);
        root.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        mobileInput = root.findViewById(R.id.et_bind_mobile_user_name);
        getCodeButton = root.findViewById(R.id.btn_bind_mobile_get_verification_code);
        getCodeButton.setOnClickListener(this);
        codeInput = root.findViewById(R.id.et_bind_mobile_verification_code);
        passwordInput = root.findViewById(R.id.et_bind_mobile_pwd);
        // The visibility toggle below changes this same field's input type, so it must already be
        // set up here.
        setupPasswordInput(passwordInput);
        root.findViewById(R.id.btn_bind_mobile_confirm).setOnClickListener(this);
        ToggleButton togglePasswordVisibility = root.findViewById(R.id.tbtn_bind_mobile_pwd_visibility);
        togglePasswordVisibility.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                passwordInput.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });

        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Pressing Next on the number field doubles as a code request, but only when
                    // no code is outstanding and the button is not counting down; otherwise the
                    // event is left to the default handling.
                    if (!codeSent && getCodeButton.isEnabled()) {
                        sendVerificationCode();
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    private void sendVerificationCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (!isValidPhone(mobile)) {
            return;
        }

        // Used when there are no arguments or they lack a verification type.
        int verification_type = 3;
        Bundle bindInfo = getArguments();
        if (bindInfo != null) {
            verification_type = bindInfo.getInt("extra_verification_type", verification_type);
        }

        // The button is locked and the countdown starts before the request is sent, so repeated
        // taps cannot fire a second request. Both the error and the cancel paths undo this.
        getCodeButton.setEnabled(false);
        getCodeButton.setText(String.format(Locale.getDefault(), codeTimeFormat, String.valueOf(60)));
        handler.sendMessageDelayed(handler.obtainMessage(0x01, 60, 0), 1000);
        sendCodeTask = CNUserManager.getInstance().sendValidateCode(mobile, verification_type, new WACallback() {

            @Override
            public void onError(int errorCode, String message, Object result, Throwable throwable) {
                handleError(errorCode, message, (WAResult) result, throwable);
            }

            @Override
            public void onSuccess(int successCode, String message, Object result) {
                handleSuccess(successCode, message, (WAResult) result);
            }

            public void handleSuccess(int successCode, String message, WAResult result) {
                showToast(R.string.wa_sdk_send_validate_code_success);
                codeInput.setFocusable(true);
                codeInput.requestFocus();
                // Focus moves to the code field so the user can type the received code at once.
                codeSent = true;
            }

            @Override
            public void onCancel() {
                // Cancelling stops the countdown and restores the button but leaves codeSent
                // unchanged.
                handler.removeMessages(0x01);
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                }
            }

            public void handleError(int errorCode, String message, WAResult result, Throwable throwable) {
                handler.removeMessages(0x01);
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                }
                // -402 and 500 map to fixed network and server messages. Any other code shows the
                // server's message, or a fixed fallback text when the message is empty.
                switch (errorCode) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 500:
                        showToast(R.string.wa_sdk_server_error);
                        break;
                    default:
                        showToast(StringUtil.isEmpty(message) ? "未知错误" : message);
                        break;
                }
            }
        });
    }

    private void bindMobile() {
        String mobile = mobileInput.getText().toString().trim();
        if (!isValidPhone(mobile)) {
            return;
        }

        String verificationCode = codeInput.getText().toString().trim();
        if (StringUtil.isEmpty(verificationCode)) {
            showToast(R.string.wa_sdk_validate_code_is_empty);
            return;
        }

        String password = passwordInput.getText().toString().trim();
        // Any non-zero strength result rejects the password before a request is made.
        if (checkPasswordStrength(password) != 0) {
            showToast(R.string.wa_sdk_please_enter_right_psw);
            return;
        }

        Bundle bindInfo = getArguments();
        int verification_type = bindInfo.getInt("extra_verification_type", 3);
        // Missing keys give verification type 3 and no cached auto-login.
        boolean isAutoLogin = bindInfo.getBoolean("extra_enable_cache", false);

        bindTask = CNUserManager.getInstance().bindMobile(mobile, mobile, password, verificationCode, verification_type, isAutoLogin, new WACallback() {

            @Override
            public void onError(int errorCode, String message, Object result, Throwable throwable) {
                handleError(errorCode, message, (WAResult) result, throwable);
            }

            @Override
            public void onSuccess(int successCode, String message, Object result) {
                handleSuccess(successCode, message, (WAResult) result);
            }

            public void handleSuccess(int successCode, String message, WAResult result) {
                // A success callback with no result object is still reported as a failed bind.
                if (result == null) {
                    showToast(R.string.wa_sdk_bind_faild);
                } else {
                    Intent data = new Intent();
                    // The result intent carries every argument, including any login result, back
                    // to the caller.
                    data.putExtras(getArguments());
                    setResult(Activity.RESULT_OK, data);

                    WALoginResult loginData = bindInfo.getParcelable("extra_login_result_data");
                    if (loginData == null) {
                        // Without a passed-in login result, the stored session's login data is
                        // used for the real-name decision.
                        loginData = new WALoginSession(getActivity()).getLoginData();
                    }
                    if (loginData == null) {
                        // With no login data anywhere, RESULT_FIRST_USER replaces the RESULT_OK
                        // set above before the screen closes.
                        setResult(Activity.RESULT_FIRST_USER);
                        finish();
                    } else {
                        int rnaType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                        // Same real-name rule as onBackPressed: status 1 with a non-zero setting
                        // leads to the real-name screen with type 1 added to the arguments.
                        if (loginData.getUserRealNameStatus() == 1 && rnaType != 0) {
                            bindInfo.putInt("extra_real_name_type_2", rnaType);
                            bindInfo.putInt("extra_real_name_type_1", 1);
                            replaceFragment(RealNameAuthFragment.newInstance(bindInfo));
                        } else {
                            finish();
                        }
                    }
                }
            }

            // A cancelled bind leaves the screen unchanged and shows nothing.
            @Override
            public void onCancel() {
            }

            public void handleError(int errorCode, String message, WAResult result, Throwable throwable) {
                switch (errorCode) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 500:
                        showToast(R.string.wa_sdk_server_error);
                        break;
                    // For 4033 the server's own message is shown, unlike the other unknown codes,
                    // which get the generic bind-failed text.
                    case 4033:
                        showToast(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_bind_faild);
                        break;
                }
            }
        });
    }
}
