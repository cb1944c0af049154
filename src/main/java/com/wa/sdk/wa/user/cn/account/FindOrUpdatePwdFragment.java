/*
 * Starts a password reset or change by phone. The user requests a code for the number, and the
 * same 60-second button countdown as the binding screen runs on handler messages. The number and
 * code are then checked with the server under a cancelable loading dialog. On success, both are
 * added to the arguments and this screen is replaced by SetPwdFragment. The two request tasks and
 * the countdown are cancelled when the view is destroyed.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserManager;

import java.util.Locale;

public class FindOrUpdatePwdFragment extends InputValidationFragment implements Handler.Callback {

    /**
     * Delivers the countdown messages to handleMessage, where each message re-posts the next one.
     */
    private Handler handler = new Handler(this);

    private EditText mobileInput;
    private Button getCodeButton;
    private EditText codeInput;

    private String codeTimeFormat;

    // Tasks
    private AsyncTask sendCodeTask = null;
    /**
     * Kept so that the loading dialog's cancel listener and onDestroyView can cancel the check in
     * progress.
     */
    private AsyncTask verifyTask = null;

    /**
     * Blocks the IME Next shortcut from sending another code after a successful send, until the
     * countdown expires or a send fails or is cancelled.
     */
    private boolean codeSent = false;

    public static FindOrUpdatePwdFragment newInstance(Bundle args) {
        FindOrUpdatePwdFragment fragment = new FindOrUpdatePwdFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeTimeFormat = getString(R.string.wa_sdk_request_validate_code_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_cn_find_or_update_pwd, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeMessages(0x01);
        cancelTask(sendCodeTask);
        cancelTask(verifyTask);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike the binding screen, back always reports RESULT_CANCELED and returns to the
        // previous screen instead of finishing.
        setResult(Activity.RESULT_CANCELED);
        goBack();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                // Same countdown as the binding screen: from 60 it shows 59 down to 0 at
                // one-second steps, and re-enables the button on the next tick.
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
                        codeSent = false;
                    }
                }
                return true;
        }
        // Any message other than the countdown navigates back and reports the message as
        // unhandled.
        goBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.btn_find_or_update_pwd_get_verification_code == id) {
            sendVerificationCode();
        } else if (R.id.btn_find_or_update_pwd_next == id) {
            verifyCode();
        }
    }

    private void initViews(View root) {
        ImageButton backBtn = root.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backBtn.setImageResource(R.drawable.wa_sdk_back);
        backBtn.setOnClickListener(this);
        TextView tvTitle = root.findViewById(R.id.tv_cn_user_titlebar_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.wa_sdk_update_psw);
        root.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        mobileInput = root.findViewById(R.id.et_find_or_update_pwd_mobile);
        getCodeButton = root.findViewById(R.id.btn_find_or_update_pwd_get_verification_code);
        getCodeButton.setOnClickListener(this);
        codeInput = root.findViewById(R.id.et_find_or_update_pwd_verification_code);
        root.findViewById(R.id.btn_find_or_update_pwd_next).setOnClickListener(this);

        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next on the number field requests a code only while none is outstanding and
                    // the button is not counting down.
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

        // Defaults to type 1 when there are no arguments or they lack a verification type.
        int verification_type = 1;
        Bundle bindInfo = getArguments();
        if (bindInfo != null) {
            verification_type = bindInfo.getInt("extra_verification_type", verification_type);
        }

        // Locking the button and starting the countdown before sending prevents duplicate
        // requests; error and cancel restore it.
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
                // Moves focus to the code field right after a successful send.
                codeInput.requestFocus();
                codeSent = true;
            }

            @Override
            public void onCancel() {
                // Here cancel also clears codeSent, so the Next shortcut works again at once.
                codeSent = false;
                handler.removeMessages(0x01);
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                }
            }

            public void handleError(int errorCode, String message, WAResult result, Throwable throwable) {
                codeSent = false;
                handler.removeMessages(0x01);
                if (getCodeButton != null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                }
                // -402 and 500 get fixed messages. Other codes show the server message, or a fixed
                // fallback text when it is empty.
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

    private void verifyCode() {
        String mobile = mobileInput.getText().toString().trim();
        if (!isValidPhone(mobile)) {
            return;
        }

        String verificationCode = codeInput.getText().toString().trim();
        // An empty code is rejected locally, with no request sent.
        if (StringUtil.isEmpty(verificationCode)) {
            showToast(R.string.wa_sdk_validate_code_is_empty);
            return;
        }

        int verification_type = 1;
        Bundle bindInfo = getArguments();
        if (bindInfo != null) {
            verification_type = bindInfo.getInt("extra_verification_type", verification_type);
        }

        // Cancelling the dialog cancels the verification task. The callback's onCancel dismisses
        // the dialog.
        showLoadingDialog(getString(R.string.wa_sdk_verify_verification_code), new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelTask(verifyTask);
            }
        });
        verifyTask = CNUserManager.getInstance().validateCode(mobile, verificationCode, verification_type, new WACallback() {

            @Override
            public void onError(int errorCode, String message, Object result, Throwable throwable) {
                handleError(errorCode, message, (WAResult) result, throwable);
            }

            @Override
            public void onSuccess(int successCode, String message, Object result) {
                handleSuccess(successCode, message, (WAResult) result);
            }

            // The dialog is dismissed first so it does not stay over the next screen.
            public void handleSuccess(int successCode, String message, WAResult<String> result) {
                dismissLoadingDialog();

                // When arguments exist they are modified in place, so the number and code also
                // stay in this fragment's bundle.
                Bundle data = getArguments();
                if (data == null) {
                    data = new Bundle();
                }
                data.putString("extra_mobile", mobile);
                data.putString("extra_verification_code", verificationCode);

                // SetPwdFragment receives the verified number and code under the extra_mobile and
                // extra_verification_code keys.
                replaceFragment(SetPwdFragment.newInstance(data));
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }

            // Any code other than -402 or 500 is shown as a wrong verification code, and the
            // server's message is not shown.
            public void handleError(int errorCode, String message, WAResult<String> result, Throwable throwable) {
                dismissLoadingDialog();
                switch (errorCode) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 500:
                        showToast(R.string.wa_sdk_server_error);
                        break;
                    default:
                        showToast(R.string.wa_sdk_validate_code_error);
                        break;
                }
            }
        });
    }
}
