/*
 * Collects a new password, checks it, then submits it through CNUserManager.bindMobile together
 * with the mobile number and verification code taken from the arguments. On success the returned
 * data is parsed as a WINGA login result, stored in the arguments bundle and returned with
 * RESULT_OK. The real-name screen follows when required; otherwise the fragment finishes.
 * Validation failures and most server errors only show a toast and leave the screen open for
 * another try.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.cn.CNUserManager;

public class SetPwdFragment extends InputValidationFragment {

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    private AsyncTask taskOne = null;
    private AsyncTask taskTwo = null;

    /**
     * Arguments are set only when non-null; submitPassword then falls back to false and empty
     * strings for every value it reads.
     */
    public static SetPwdFragment newInstance(Bundle args) {
        SetPwdFragment fragment = new SetPwdFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_set_pwd, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelTask(taskOne);
        cancelTask(taskTwo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back reports RESULT_CANCELED before goBack, so a typed password is discarded.
        setResult(Activity.RESULT_CANCELED);

        goBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.btn_set_pwd_submit == id) {
            submitPassword();
        }
    }

    private void initViews(View view) {
        ImageButton backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        TextView titleTv = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleTv.setVisibility(View.VISIBLE);
        // This screen shows a text title instead of the logo, the reverse of the login-way screen.
        titleTv.setText(R.string.wa_sdk_rest_password);

        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        newPasswordInput = view.findViewById(R.id.et_set_pwd_new);
        confirmPasswordInput = view.findViewById(R.id.et_set_pwd_confirm);

        setupPasswordInput(newPasswordInput);
        setupPasswordInput(confirmPasswordInput);

        view.findViewById(R.id.btn_set_pwd_submit).setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: new password empty, then
     * strength, then confirmation empty, then mismatch. Both values are trimmed first, so a
     * password made only of spaces counts as empty and surrounding spaces are never sent.
     */
    private void submitPassword() {
        //check input password is empty
        String newPassword = newPasswordInput.getText().toString().trim();

        //check input password strength is right
        if (StringUtil.isEmpty(newPassword)) {
            showToast(R.string.wa_sdk_new_password_is_empty);
        } else if (checkPasswordStrength(newPassword) != 0) {
            showToast(R.string.wa_sdk_please_enter_right_psw);
        } else {

            String confirmPassword = confirmPasswordInput.getText().toString().trim();

            //check input confirm password is empty
            if (StringUtil.isEmpty(confirmPassword)) {
                showToast(R.string.wa_sdk_please_enter_confirm_password);
            } else if (!confirmPassword.equals(newPassword)) {
                // Compared after trimming, so values that differ only by surrounding spaces match.
                showToast(R.string.wa_sdk_password_is_diff);
            } else {
                showLoadingDialog(getString(R.string.wa_sdk_update_password_loading), false, false, null);

                Bundle args = getArguments();
                boolean autoBound = false;
                String mobile = "";
                String verCodeStr = "";
                if (args != null) {
                    // extra_enable_cache becomes the autoBound argument; the mobile number and
                    // verification code default to empty strings.
                    autoBound = args.getBoolean("extra_enable_cache", false);
                    mobile = args.getString("extra_mobile", "");
                    verCodeStr = args.getString("extra_verification_code", "");
                }

                CNUserManager.getInstance().bindMobile(null, mobile, newPassword, verCodeStr, 1, autoBound, new WACallback<WAResult<String>>() {
                    @Override
                    public void onSuccess(int code, String message, WAResult<String> waResult) {
                        dismissLoadingDialog();

                        // A success callback alone does not mean success: a null waResult, or data
                        // that does not parse into a login result, is treated as a failure and the
                        // screen stays open.
                        if (waResult == null) {
                            LogUtil.e(LogTags.TAG,"CNSetPwdFragment--Update password: " + message);
                            showToast(R.string.wa_sdk_update_password_faild);
                        } else {
                            // The response data string is parsed as a WINGA login, the same
                            // platform name the login-way screen uses for account login.
                            WALoginResult loginResult = CNUserManager.getInstance().parseLoginResult("WINGA", waResult.getData());
                            if (loginResult == null) {
                                LogUtil.e(LogTags.TAG, "CNSetPwdFragment--Update password failed: " + message);
                                showToast(R.string.wa_sdk_update_password_faild);
                            } else {
                                Intent data = new Intent();
                                // As on the login screen, the arguments bundle itself receives the
                                // result, so RealNameAuthFragment gets it along with the earlier
                                // extras.
                                Bundle bundle = getArguments();
                                if (bundle == null) {
                                    bundle = new Bundle();
                                }
                                bundle.putParcelable("extra_login_result_data", loginResult);
                                data.putExtras(bundle);
                                setResult(Activity.RESULT_OK, data);

                                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                                int loginRna = clientParameter.getLoginRna();
                                // Real-name status 1 with a non-zero loginRna opens the real-name
                                // screen. For example, loginRna 2 sets extra_real_name_type_2 = 2
                                // and extra_real_name_type_1 = 1; any other combination finishes.
                                if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {
                                    bundle.putInt("extra_real_name_type_2", loginRna);
                                    bundle.putInt("extra_real_name_type_1", 1);

                                    RealNameAuthFragment realNameAuthFragment = RealNameAuthFragment.newInstance(bundle);
                                    startFragment(realNameAuthFragment);
                                } else {
                                    finish();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message, WAResult<String> waResult, Throwable throwable) {
                        dismissLoadingDialog();
                        switch (code) {
                            case -402:
                                showToast(R.string.wa_sdk_network_error);
                                break;
                            case 500:
                                showToast(R.string.wa_sdk_server_error);
                                break;
                            // Codes 4072 and 4073 end the flow: the server message is shown, and
                            // the error code itself becomes the result code before finish. Every
                            // other code, including -402 and 500, only shows a toast and keeps the
                            // screen.
                            case 4072:
                            case 4073:
                                showToast(message);
                                setResult(code);
                                finish();
                                break;
                            default:
                                showToast(R.string.wa_sdk_update_password_faild);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel only closes the dialog; no result is set and the screen stays.
                        dismissLoadingDialog();
                    }
                });

            }

        }
    }
}
