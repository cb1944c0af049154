/*
 * Runs the account-switch screen, where the user logs in again by verification code, by password,
 * or through the "QQ" or "WECHAT" platforms. bindViews wires every control to onClick, pre-fills
 * the last stored user name and starts loadLoginMethods, which reveals the platform buttons that
 * are available. loginType is the shared state between toggleLoginType and submitLogin, and the
 * code-request countdown runs through handler messages handled by handleMessage. Each login path
 * reports back through setResult under "extra_login_result_data", then either finishes or forwards
 * to RealNameAuthFragment. onDestroyView cancels pending tasks and countdown messages.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.cn.CNUserManager;
import com.wa.sdk.wa.user.cn.account2.MobileVerifyHelper;
import com.wa.sdk.wa.user.loginresult.LoginMethod;
import com.wa.sdk.wa.user.loginresult.LoginTypeResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements Handler.Callback so that the handler field sends countdown messages back into this
 * fragment's own handleMessage.
 */
public class AccountChangeFragment extends BaseFragment implements Handler.Callback {

    /** 根布局 */
    private View rootView;

    /**
     * Holds the task returned by CNUserManager.signIn so that onDestroyView can cancel a login
     * still in flight.
     */
    private AsyncTask loginTask;

    /** 拉取登录方式进度条 */
    private ProgressBar loadingBar;

    /** 用户名编辑框 */
    private EditText accountEdit;

    /** 验证码编辑框 */
    private EditText verificationCodeEdit;

    /** 获取验证码按钮 */
    private Button getCodeButton;

    /** 密码框 */
    private EditText pwdEdit;
    /** 提交按钮 */
    private Button submitButton;

    /** 切换登录方式按钮 */
    private Button switchTypeButton;

    /** 修改密码按钮 */
    private Button changePwdButton;

    /** 验证码登录布局 */
    private TableRow accountValidateRow;

    /** 账号登录布局 */
    private TableRow accountPwdRow;

    /** QQ登录按钮 */
    private ImageView qqButton;
    /** 微信登录按钮 */
    private ImageView wechatButton;

    /**
     * Holds the task from MobileVerifyHelper.sendValidateCode; a non-null return means the request
     * was started, and onDestroyView cancels it.
     */
    private AsyncTask getCodeTask;

    /**
     * Read by submitLogin to choose which field to validate and which credential to pass as null;
     * only toggleLoginType changes it. Its start value of 1 matches bindViews hiding the
     * change-password button.
     */
    private int loginType = 1; // 1:验证码登录 2:账号登陆

    /**
     * The message "what" for the countdown: handleMessage reposts with it and onDestroyView
     * removes every pending message carrying it.
     */
    static final int EVENT_UPDATE_REQUEST_CODE = 1;

    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so
     * handleMessage runs there and can update views.
     */
    private Handler handler = new Handler(this);

    /**
     * True only while queryLoginWays is in flight; each of its three callbacks resets it.
     */
    private boolean loadingMethods = false;

    /**
     * Set by showLoginMethods once the platform buttons have been shown; onCreateView then reuses
     * the existing rootView instead of inflating again.
     */
    private boolean methodsLoaded = false;

    /**
     * The args may be null; the login callbacks reuse this Bundle to carry the result, and also
     * pass it on to RealNameAuthFragment.
     */
    public static AccountChangeFragment newInstance(Bundle args) {
        AccountChangeFragment fragment = new AccountChangeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes sure CNUserManager has a session before submitLogin calls getSession(); an
        // existing session is left untouched.
        if (CNUserManager.getInstance().getSession() == null) {
            CNUserManager.getInstance().initialize(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the login methods were already shown, the old view is returned with its typed text
        // and button visibility intact. Otherwise a fresh inflate runs bindViews, which queries
        // the login methods again.
        if (methodsLoaded) {
            return rootView;
        }
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_change, container, false);
        rootView = view;
        bindViews(view);
        return rootView;
    }

    @Override
    public void goBack() {
        super.goBack();
        closeFragment();
    }

    /**
     * Every listener set in bindViews points here, and the view id picks the action; an unknown id
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            goBack();
        } else if (R.id.btn_account_change_get_verification_code == id) {
            requestVerificationCode();
        } else if (R.id.btn_account_change_change_phone_type == id) {
            toggleLoginType();
        } else if (R.id.btn_account_change_change_pwd == id) {
            goChangePwd();
        } else if (R.id.btn_account_change_submit == id) {
            submitLogin();
        } else if (R.id.iv_account_change_qq == id) {
            loginWithQq();
        } else if (R.id.iv_account_change_wechat == id) {
            loginWithWechat();
        }
    }

    /**
     * Starts a "WECHAT" platform login. The loading dialog's cancel listener is empty, so
     * dismissing the dialog does not stop the login itself.
     */
    private void loginWithWechat() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // 发起微信登录
        WAUserProxy.login(getActivity(), "WECHAT", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                dismissLoadingDialog();

                // 微信登录成功
                new WALoginSession(getActivity()).resetWAUserName();
                // Reusing the arguments Bundle means any extras from the caller travel with the
                // result and on to RealNameAuthFragment.
                Bundle state = getArguments();
                if (state == null) {
                    state = new Bundle();
                }
                state.putParcelable("extra_login_result_data", result);
                Intent data = new Intent();
                data.putExtras(state);
                // The result is set before the real-name check, so the caller receives it
                // whichever branch follows.
                setResult(Activity.RESULT_OK, data);

                int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                // Example: a status of 1 with loginRna 2 opens RealNameAuthFragment with type_2=2
                // and type_1=1. A status of 1 with loginRna 0, or any other status, simply
                // finishes.
                if (result.getUserRealNameStatus() == 1 && loginRna != 0) {
                    //走实名弹窗逻辑
                    state.putInt("extra_real_name_type_2", loginRna);
                    state.putInt("extra_real_name_type_1", 1);
                    startFragment(RealNameAuthFragment.newInstance(state));
                } else {
                    // 不跳转至实名页面，直接退出界面
                    finish();
                }
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable tr) {
                dismissLoadingDialog();
                // Code -402 shows the network-error toast, 4068 and 4069 show the server message
                // verbatim, and any other code shows the generic failure toast.
                switch (code) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4068:
                    case 4069:
                        showToast(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                        break;
                }
                Intent data = new Intent();
                // A null result is replaced so that the caller always gets the code and message.
                // RESULT_FIRST_USER marks a failure apart from RESULT_CANCELED, which marks a
                // cancel.
                if (result == null) {
                    result = new WALoginResult();
                }
                result.setCode(code);
                result.setMessage(message);
                data.putExtra("extra_login_result_data", result);
                setResult(Activity.RESULT_FIRST_USER, data);
                finish();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }, "{\"mustAuth\":\"1\"}");
    }

    /**
     * Same flow as loginWithWechat, with platform "QQ" and the same result keys, error mapping and
     * real-name branch.
     */
    private void loginWithQq() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        // 发起QQ登录
        WAUserProxy.login(getActivity(), "QQ", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                dismissLoadingDialog();

                // QQ登录成功
                new WALoginSession(getActivity()).resetWAUserName();
                Bundle state = getArguments();
                if (state == null) {
                    state = new Bundle();
                }
                state.putParcelable("extra_login_result_data", result);
                Intent data = new Intent();
                data.putExtras(state);
                setResult(Activity.RESULT_OK, data);

                int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                if (result.getUserRealNameStatus() == 1 && loginRna != 0) {
                    //走实名弹窗逻辑
                    state.putInt("extra_real_name_type_2", loginRna);
                    state.putInt("extra_real_name_type_1", 1);
                    startFragment(RealNameAuthFragment.newInstance(state));
                } else {
                    // 不跳转至实名页面，直接退出界面
                    finish();
                }
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable tr) {
                dismissLoadingDialog();
                switch (code) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4068:
                    case 4069:
                        showToast(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                        break;
                }
                Intent data = new Intent();
                if (result == null) {
                    result = new WALoginResult();
                }
                result.setCode(code);
                result.setMessage(message);
                data.putExtra("extra_login_result_data", result);
                setResult(Activity.RESULT_FIRST_USER, data);
                finish();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }, "{\"mustAuth\":\"1\"}");
    }

    private void goChangePwd() {
        // When the arguments exist, they are modified in place by the put below rather than
        // copied.
        Bundle state = getArguments();
        if (state == null) {
            state = new Bundle();
        }
        state.putInt("extra_verification_type", 1);
        startFragment(FindOrUpdatePwdFragment.newInstance(state));
    }

    /**
     * 切换登录方式
     */
    private void toggleLoginType() {
        // Both inputs are cleared so that text typed in one mode does not reappear when the user
        // switches back to it.
        pwdEdit.setText("");
        verificationCodeEdit.setText("");
        if (loginType == 1) { // 当前是验证码登录，切换成账号登陆
            // 1:验证码登录 2:账号登陆
            loginType = 2;
            // 按钮文字切换为“验证码登录”
            switchTypeButton.setText(R.string.wa_sdk_mobile_switch_verificatecode);
            // 隐藏验证码布局
            accountValidateRow.setVisibility(View.GONE);
            // 显示密码框和修改密码按钮
            accountPwdRow.setVisibility(View.VISIBLE);
            changePwdButton.setVisibility(View.VISIBLE);
        } else { // 当前是账号登陆，切换成验证码登录
            // 1:验证码登录 2:账号登陆
            loginType = 1;
            // 按钮文字切换为“账号登录”
            switchTypeButton.setText(R.string.wa_sdk_mobile_switch_accountpwd);
            // 显示验证码布局
            accountValidateRow.setVisibility(View.VISIBLE);
            // 隐藏密码框和修改密码按钮
            accountPwdRow.setVisibility(View.GONE);
            changePwdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the account first, then only the field for the current mode. Each failure shows a
     * toast and returns before any dialog or request starts.
     */
    private void submitLogin() {
        String name = accountEdit.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            showToast(R.string.wa_sdk_user_name_is_empty);
            return;
        }

        final String password;//密码登录
        final String validateCode;//验证码登录
        if (loginType == 1) {
            //验证码登录
            validateCode = verificationCodeEdit.getText().toString().trim();
            if (StringUtil.isEmpty(validateCode)) {
                showToast(R.string.wa_sdk_validate_code_is_empty);
                return;
            }
            // Exactly one of password and validateCode is non-null when passed to signIn, and
            // loginType decides which one.
            password = null;
        } else {
            //密码登录
            password = pwdEdit.getText().toString().trim();
            if (StringUtil.isEmpty(password)) {
                showToast(R.string.wa_sdk_password_is_empty);
                return;
            }
            validateCode = null;
        }

        final String account = name;

        showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);

        //  登录.
        loginTask = CNUserManager.getInstance().signIn(account, password, validateCode, true, new WACallback<WAResult<String>>() {
            @Override
            public void onSuccess(int code, String message, WAResult<String> result) {
                dismissLoadingDialog();
                // A null parse result counts as a failure, but this path neither sets a result nor
                // finishes, so the user stays on the screen and can retry.
                WALoginResult loginResult = CNUserManager.getInstance().parseLoginResult("WINGA", result.getData());
                if (loginResult == null) {
                    LogUtil.e(LogTags.TAG, "CNAccountLoginFragment--Login failed: " + message);
                    showToast(R.string.wa_sdk_login_faild);
                } else {
                    // The account name is stored only after a successful parse, so a failed
                    // attempt leaves the previously saved name in place.
                    CNUserManager.getInstance().getSession().saveWAUserName(account);
                    Bundle state = getArguments();
                    if (state == null) {
                        state = new Bundle();
                    }
                    state.putParcelable("extra_login_result_data", loginResult);
                    Intent data = new Intent();
                    data.putExtras(state);
                    setResult(Activity.RESULT_OK, data);

                    int loginRna = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                    if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {
                        //走实名弹窗逻辑
                        state.putInt("extra_real_name_type_2", loginRna);
                        state.putInt("extra_real_name_type_1", 1);
                        startFragment(RealNameAuthFragment.newInstance(state));
                    } else {
                        // 不跳转至实名页面，直接退出界面
                        finish();
                    }
                }
            }

            @Override
            public void onError(int code, String message, WAResult<String> result, Throwable tr) {
                dismissLoadingDialog();
                LogUtil.e(LogTags.TAG, "CNAccountLoginFragment--Login failed: " + message);
                // This adds to the platform login mapping: 4036 shows the wrong-credentials toast
                // and 4057/4058 show the server message in an error dialog. Every branch then sets
                // RESULT_FIRST_USER with a fresh WALoginResult and finishes.
                switch (code) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4036:
                        showToast(R.string.wa_sdk_login_username_password_error);
                        break;
                    case 4057:
                    case 4058:
                        showErrorDialog(message);
                        break;
                    case 4068:
                    case 4069:
                        showToast(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                        break;
                }
                Intent data = new Intent();
                WALoginResult loginResult = new WALoginResult();
                loginResult.setCode(code);
                loginResult.setMessage(message);
                data.putExtra("extra_login_result_data", loginResult);
                setResult(Activity.RESULT_FIRST_USER, data);
                finish();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }


    /**
     *  请求验证码.
     */
    private void requestVerificationCode() {
        // The account is passed on even when empty; sendValidateCode decides whether to send and
        // returns null when it does not. It also receives the handler, the button and the message
        // "what" that drive handleMessage's countdown.
        String account = accountEdit.getText().toString().trim();
        getCodeTask = MobileVerifyHelper.getInstance().sendValidateCode(getActivity(), handler,
                getCodeButton, 8, account, EVENT_UPDATE_REQUEST_CODE, 60);
        if (getCodeTask != null) {
            // 请求成功
            verificationCodeEdit.setFocusable(true); // resume其focus-ability
            verificationCodeEdit.requestFocus();
        }
    }


    /**
     * Registers this fragment as the click listener and hides the change-password button and both
     * platform buttons until showLoginMethods reveals them. loadLoginMethods runs last, after
     * every view field is assigned, because showLoginMethods may run immediately when the methods
     * are already cached.
     */
    private void bindViews(View view) {
        // 绑定返回按钮
        ImageButton back = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        back.setImageResource(R.drawable.wa_sdk_back);
        back.setOnClickListener(this);
        // 设置标题
        TextView titleTextView = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.wa_sdk_account_switch_title);
        // 隐藏logo
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);
        loadingBar = view.findViewById(R.id.pb_cn_account_change_loading);
        accountEdit = view.findViewById(R.id.edt_account_change_mobile);
        verificationCodeEdit = view.findViewById(R.id.edt_account_change_verification_code);
        pwdEdit = view.findViewById(R.id.edt_account_change_pwd);
        getCodeButton = view.findViewById(R.id.btn_account_change_get_verification_code);
        getCodeButton.setOnClickListener(this);
        submitButton = view.findViewById(R.id.btn_account_change_submit);
        submitButton.setOnClickListener(this);
        switchTypeButton = view.findViewById(R.id.btn_account_change_change_phone_type);
        switchTypeButton.setOnClickListener(this);
        changePwdButton = view.findViewById(R.id.btn_account_change_change_pwd);
        changePwdButton.setOnClickListener(this);
        changePwdButton.setVisibility(View.GONE);
        accountValidateRow = view.findViewById(R.id.tr_account_change_account_validate);
        accountPwdRow = view.findViewById(R.id.tr_account_change_account_pwd);
        qqButton = view.findViewById(R.id.iv_account_change_qq);
        qqButton.setOnClickListener(this);
        qqButton.setVisibility(View.GONE);
        wechatButton = view.findViewById(R.id.iv_account_change_wechat);
        wechatButton.setOnClickListener(this);
        wechatButton.setVisibility(View.GONE);
        accountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 5: 输入法“下一步”动作
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (!MobileVerifyHelper.getInstance().isCodeRequested()) {
                        requestVerificationCode();
                        return true;
                    }
                }
                return false;
            }
        });

        // Pre-fills the account field with the name stored in a WALoginSession.
        accountEdit.setText(new WALoginSession(getActivity()).getWAUserName());

        loadLoginMethods();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the code task and drops queued countdown messages so that handleMessage no
        // longer touches this view's button. It then clears the requested flag so a new view can
        // request again, and cancels the login task.
        cancelTask(getCodeTask);
        handler.removeMessages(EVENT_UPDATE_REQUEST_CODE);
        MobileVerifyHelper.getInstance().setCodeRequested(false);
        cancelTask(loginTask);
    }

    /**
     * Each message carries the seconds left in arg1 and the button in obj. Example: arg1=2 shows 1
     * and reposts arg1=1 after 1000 ms; arg1=1 shows 0 and reposts arg1=0; arg1=0 gives -1, which
     * re-enables the button and stops.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        boolean result = true;
        switch (msg.what) {
            case EVENT_UPDATE_REQUEST_CODE: {
                int timeLast = msg.arg1;
                --timeLast;
                Button vaildCodeButton = (Button) msg.obj;
                // Only a negative count ends the chain, because no new message is posted in this
                // branch.
                if (timeLast < 0) {
                    if (vaildCodeButton != null) {
                        vaildCodeButton.setEnabled(true);
                        vaildCodeButton.setText(R.string.wa_sdk_request_vaild_code);
                        MobileVerifyHelper.getInstance().setCodeRequested(false);
                    }
                } else {

                    if (vaildCodeButton != null) {
                        vaildCodeButton.setEnabled(false);
                        vaildCodeButton.setText(String.format(Locale.getDefault(), getString(R.string.wa_sdk_request_validate_code_need_time), String.valueOf(timeLast)));
                    }
                    // Reposts the decremented count with the same button after one second, so each
                    // tick schedules the next.
                    Message requestMessage  = handler.obtainMessage(EVENT_UPDATE_REQUEST_CODE, timeLast, 0);
                    requestMessage.obj = vaildCodeButton;
                    handler.sendMessageDelayed(requestMessage, 1000);
                }
                break;
            }
            default:
                // Returning false for other "what" values lets the Handler fall back to its own
                // handleMessage.
                result = false;
                break;
        }
        return result;
    }

    /**
     * Uses the login ways already cached by WaLoginManager and queries the server only when that
     * collection is empty. Every query callback hides the progress bar; success shows the methods,
     * error shows a toast, and cancel does nothing more.
     */
    private void loadLoginMethods() {
        Collection<LoginMethod> loginMethods = WaLoginManager.getInstance().getLoginWays();
        if (loginMethods.isEmpty()) {
            loadingMethods = true;
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            WaLoginManager.getInstance().queryLoginWays(new WACallback<LoginTypeResult>() {
                @Override
                public void onSuccess(int code, String message, LoginTypeResult result) {
                    loadingMethods = false;
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    showLoginMethods(result.getLoginTypes());
                }

                @Override
                public void onError(int code, String message, LoginTypeResult result, Throwable tr) {
                    loadingMethods = false;
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                    showToast(R.string.wa_sdk_load_login_method_error);
                }

                @Override
                public void onCancel() {
                    loadingMethods = false;
                    if (loadingBar != null) {
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            showLoginMethods(loginMethods);
        }
    }

    /**
     * Builds a map keyed by platform, so a duplicate platform keeps the last entry, then shows or
     * hides each button by key. A null or empty collection returns early, leaving the buttons as
     * bindViews set them and methodsLoaded false.
     */
    private void showLoginMethods(Collection<LoginMethod> loginMethods) {
        if (loginMethods == null || loginMethods.isEmpty()) {
            return;
        }
        Map<String,LoginMethod> methods = new HashMap<>();
        for (LoginMethod loginMethod:loginMethods) {
            methods.put(loginMethod.getPlatform(), loginMethod);
        }
        if (methods.containsKey("QQ")) {
            qqButton.setVisibility(View.VISIBLE);
        } else {
            qqButton.setVisibility(View.GONE);
        }
        if (methods.containsKey("WECHAT")) {
            wechatButton.setVisibility(View.VISIBLE);
        } else {
            wechatButton.setVisibility(View.GONE);
        }
        methodsLoaded = true;
    }
}
