/*
 * Shows a dialog-sized activity that runs one of two flows, chosen by the int extra
 * EXTRA_DIALOG_TYPE: login or real-name authentication. For login, it reads the saved session's
 * last successful platform and token. When caching is enabled and a token exists, it silently logs
 * in again on that platform; otherwise it either starts a guest login or shows LoginWayFragment.
 * Each login path shows a loading dialog and calls CNUserManager or WAUserProxy. On success it
 * puts the WALoginResult into the result intent with RESULT_OK, then pushes a real-name or
 * bind-mobile fragment or finishes. On failure it falls back to LoginWayFragment with a toast or
 * error message.
 */
package com.wa.sdk.wa.user.cn;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.bindcache.AccountBindCacheManager;
import com.wa.sdk.wa.user.cn.account.BindMobileTipsFragment;
import com.wa.sdk.wa.user.cn.account.LoginWayFragment;
import com.wa.sdk.wa.user.cn.account.RealNameAuthFragment;

/**
 * Fragments pushed through addFragmentToStack go into the container whose id onCreate assigns to
 * containerId. Whatever was last passed to setResult is what the caller receives when exit()
 * finishes the activity.
 */
public class CNUserDialogActivity extends BaseActivity {

    // Param Keys
    public static final String EXTRA_DIALOG_TYPE = "extra_dialog_type";
    /**
     * The real-name flow needs both keys present. The login paths set TYPE_1 to 1 and TYPE_2 to
     * the server's login real-name value before pushing RealNameAuthFragment.
     */
    public static final String EXTRA_REAL_NAME_TYPE_1 = "extra_real_name_type_1";
    public static final String EXTRA_REAL_NAME_TYPE_2 = "extra_real_name_type_2";
    public static final String EXTRA_REAL_NAME_ERROR_CODE = "extra_real_name_error_code";
    public static final String EXTRA_REAL_NAME_ERROR_MESSAGE = "extra_real_name_error_mesage";
    public static final String EXTRA_MOBILE = "extra_mobile";
    public static final String EXTRA_VERIFICATION_CODE_TYPE = "extra_verification_type";
    public static final String EXTRA_VERIFICATION_CODE = "extra_verification_code";
    public static final String EXTRA_EXT_INFO = "extra_ext_info";
    /**
     * Read as a boolean defaulting to false. When it is false, no cached re-login is attempted and
     * onCreate goes straight to the guest/login-way decision.
     */
    public static final String EXTRA_ENABLE_CACHE = "extra_enable_cache";
    public static final String EXTRA_LOGIN_PLATFORM = "extra_login_platform";
    public static final String EXTRA_GHW_TOKEN = "extra_ghw_token";
    /**
     * The Parcelable WALoginResult is stored under this key in the result intent, and in the
     * bundle handed to follow-up fragments.
     */
    public static final String EXTRA_LOGIN_RESULT_DATA = "extra_login_result_data";

    // Param Values
    public static final int DIALOG_TYPE_LOGIN = 1;
    /**
     * Any other value, including the 0 used when the extra is missing, makes onCreate cancel and
     * finish at once.
     */
    public static final int DIALOG_TYPE_REAL_NAME = 2;

    /**
     * These custom result codes differ from the framework's RESULT_OK (-1) and RESULT_CANCELED
     * (0).
     */
    public static final int RESULT_ERROR = 1;
    public static final int RESULT_NEXT_TIME = 2;

    /**
     * Only loginWithToken assigns this field. It is cancelled when that loading dialog is
     * cancelled and in onDestroy.
     */
    private AsyncTask loginTask;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wa_sdk_activity_cn_user_dialog);
        containerId = R.id.wa_sdk_fl_cn_user_dialog_container;

        // In portrait the window spans the full width; in landscape it takes 60% of the screen
        // width, e.g. 1920 px gives 1152 px. Height always wraps the content.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            attributes.width = (int) (0.6F * getResources().getDisplayMetrics().widthPixels);
        }
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // The manager is initialized with this activity before any getSession() call below reads
        // the saved login data.
        CNUserManager.getInstance().initialize(this);

        Intent intent = getIntent();
        // A missing extra yields 0, which falls to the default branch.
        int dialogType = intent.getIntExtra(EXTRA_DIALOG_TYPE, 0);
        switch (dialogType) {
            case DIALOG_TYPE_LOGIN:
                boolean enableCache = intent.getBooleanExtra(EXTRA_ENABLE_CACHE, false);
                String lastLoginSucPlatform = CNUserManager.getInstance().getSession().getLoginPlatform();
                String token = CNUserManager.getInstance().getSession().getToken();

                WALoginSession session = CNUserManager.getInstance().getSession();
                // Each cached branch needs three things: the remembered platform matches, caching
                // is enabled, and a stored token exists. Only the WINGA branch passes the token
                // on; the GUEST, QQ and WECHAT branches just rerun that platform's login.
                if ("WINGA".equals(lastLoginSucPlatform) && enableCache
                        && !StringUtil.isEmpty(token)) {
                    loginWithToken(token);
                } else if ("GUEST".equals(lastLoginSucPlatform) && enableCache
                        && !StringUtil.isEmpty(token)) {
                    loginAsGuest();
                } else if ("QQ".equals(lastLoginSucPlatform) && enableCache
                        && !StringUtil.isEmpty(token)) {
                    loginWithQq();
                } else if ("WECHAT".equals(lastLoginSucPlatform) && enableCache
                        && !StringUtil.isEmpty(token)) {
                    loginWithWeChat();
                } else {
                    // With no cache hit, a guest login starts directly only when there is no
                    // token, no last login platform, and the online auto-guest-login parameter is
                    // 0. In every other case the user picks a way in LoginWayFragment, which
                    // receives the launch extras.
                    if (StringUtil.isEmpty(token)
                            && StringUtil.isEmpty(session.getLastLoginPlatform())
                            && WASdkOnlineParameter.getInstance().getClientParameter().getAutoGuestLogin() == 0) {
                        loginAsGuest();
                    } else {
                        addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
                    }
                }
                break;
            case DIALOG_TYPE_REAL_NAME:
                Bundle extras = intent.getExtras();
                // Missing extras or either type key ends the activity with RESULT_CANCELED. The
                // break keeps RealNameAuthFragment from being pushed after exit().
                if (extras == null || !extras.containsKey(EXTRA_REAL_NAME_TYPE_1)
                        || !extras.containsKey(EXTRA_REAL_NAME_TYPE_2)) {
                    LogUtil.e(LogTags.TAG, "CNUserDialogActivity--Real name error: unknown real name type");
                    setResult(RESULT_CANCELED);
                    exit();
                    break;
                }

                addFragmentToStack(RealNameAuthFragment.newInstance(extras));
                break;
            default:
                setResult(RESULT_CANCELED);
                exit();
                break;
        }
    }

    /**
     * Cancels any token login still running, so its callback does not act on a destroyed activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        cancelTask(loginTask);
    }

    /**
     * Repeats onCreate's sizing rule with the new orientation, so the width follows rotation while
     * the activity is kept alive.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            attributes.width = (int) (0.6F * getResources().getDisplayMetrics().widthPixels);
        }
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    @Override public void onBackPressed() {
        // super is not called, so the top fragment decides what back does; the activity does not
        // finish by default.
        handleBackPressedByTopFragment();
    }

    @Override public void exit() {
        // Both transition animations are replaced with wa_sdk_anim_none before finishing.
        overridePendingTransition(R.anim.wa_sdk_anim_none, R.anim.wa_sdk_anim_none);
        finish();
    }

    private void loginWithToken(String token) {
        // Cancelling the loading dialog stops the token task, marks the result cancelled, and
        // shows LoginWayFragment so the user can choose another way instead of leaving.
        showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                cancelTask(loginTask);
                setResult(RESULT_CANCELED);
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
            }
        });
        // fastSignIn returns the AsyncTask kept in loginTask. Its callback delivers a WAResult
        // whose String payload is parsed below.
        loginTask = CNUserManager.getInstance().fastSignIn(token, new WACallback() {
            /**
             * When login success
             */
            @Override public void onSuccess(int code, String message, Object data) {
                handleTokenLoginSuccess(code, message, (WAResult<String>) data);
            }

            /**
             * When fail
             */
            @Override public void onError(int errorCode, String message, Object data, Throwable throwable) {
                handleTokenLoginError(errorCode, message, (WAResult<String>) data, throwable);
            }

            /**
             * When cancel
             */
            @Override public void onCancel() {
                dismissLoadingDialog();
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
            }

            // A null result or an unparsable payload shows a failure toast and falls back to
            // LoginWayFragment, with no result set here. The payload is parsed as a WINGA login
            // response.
            public void handleTokenLoginSuccess(int code, String message, WAResult<String> data) {
                dismissLoadingDialog();

                if (data == null) {
                    showToast(R.string.wa_sdk_login_faild);
                    addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
                } else {
                    WALoginResult loginResult = CNUserManager.getInstance()
                            .parseLoginResult("WINGA", data.getData());
                    if (loginResult == null) {
                        // parse error
                        showToast(R.string.wa_sdk_login_faild);
                        addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
                    } else {
                        // The parsed login is saved to the session before the result is built, so
                        // later reads of the session see this login.
                        CNUserManager.getInstance().getSession().saveLoginData(loginResult);

                        // The launch intent is reused, so the caller gets back its own extras plus
                        // the login result; a new Intent is made only if there is none.
                        Intent intent = getIntent();
                        if (intent == null) {
                            intent = new Intent();
                        }
                        Bundle extras = new Bundle();
                        extras.putParcelable(EXTRA_LOGIN_RESULT_DATA, loginResult);
                        // Intent.putExtras copies the bundle's entries now, so the real-name keys
                        // added below reach only the fragment's arguments, not the result intent.
                        intent.putExtras(extras);
                        setResult(RESULT_OK, intent);

                        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                        final int loginRna = clientParameter.getLoginRna();
                        // Real-name authentication is shown only when the user's status is 1 and
                        // loginRna is non-zero. For example, status 1 with loginRna 2 pushes the
                        // fragment with TYPE_1=1 and TYPE_2=2, while loginRna 0 finishes at once
                        // with RESULT_OK.
                        if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {
                            extras.putInt(EXTRA_REAL_NAME_TYPE_2, loginRna);
                            extras.putInt(EXTRA_REAL_NAME_TYPE_1, 1);
                            addFragmentToStack(RealNameAuthFragment.newInstance(extras));
                        } else {
                            exit();
                        }
                    }
                }
            }

            // The fallback fragment is pushed first, then a message is picked by code. -402 gives
            // a network toast, 4036 a wrong-credentials toast, 4057/4058 toast the server message,
            // 4068/4069 show it through showErrorMessage, and anything else gives a generic
            // failure toast. The session is left untouched here.
            public void handleTokenLoginError(int code, String message, WAResult<String> data, Throwable throwable) {
                dismissLoadingDialog();
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));

                switch (code) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4036:
                        showToast(R.string.wa_sdk_login_username_password_error);
                        break;
                    case 4057:
                    case 4058:
                        showToast(message);
                        break;
                    case 4068:
                    case 4069:
                        showErrorMessage(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                }
            }
        });
    }

    private void loginAsGuest() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);
        // Extras come from the launch intent; extInfo falls back to "" when there are no extras or
        // no EXTRA_EXT_INFO.
        Bundle bundle = getIntent().getExtras();
        String extInfo = "";
        if (bundle != null) {
            extInfo = bundle.getString(EXTRA_EXT_INFO, "");
        }
        // A guest login sends empty strings for the two credential arguments and forwards extInfo
        // as the last argument.
        CNUserManager.getInstance().login("GUEST", "", "", new WACallback() {
            /**
             * When login success
             */
            @Override public void onSuccess(int code, String message, Object data) {
                handleGuestLoginSuccess(code, message, (WALoginResult) data);
            }

            /**
             * When fail
             */
            @Override public void onError(int errorCode, String message, Object data, Throwable throwable) {
                handleGuestLoginError(errorCode, message, (WALoginResult) data, throwable);
            }

            /**
             * When cancel
             */
            @Override public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                setResult(RESULT_CANCELED);
                exit();
            }

            // Unlike the token path, this builds a fresh Intent holding the launch extras plus the
            // login result. The same bundle, which also carries the result, becomes the next
            // fragment's arguments.
            public void handleGuestLoginSuccess(int errorCode, String message, WALoginResult data) {
                dismissLoadingDialog();
                CNUserManager.getInstance().getSession().resetWAUserName();

                Intent intent = new Intent();
                bundle.putParcelable(EXTRA_LOGIN_RESULT_DATA, data);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

                (new AccountBindCacheManager()).bindAccountsFromServer();
                // 弹出实名认证页面
                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                // A bind-alert value of 0 skips the mobile check and goes straight to the
                // real-name rule. Otherwise a guest with no bound mobile gets
                // BindMobileTipsFragment first, and a guest with one goes to the real-name rule.
                int guestLoginBindAlert = clientParameter.getGuestLoginBindAlert();
                if (guestLoginBindAlert == 0) {
                    final int loginRna = clientParameter.getLoginRna();
                    if (data.getUserRealNameStatus() == 1 && loginRna != 0) {
                        bundle.putInt(EXTRA_REAL_NAME_TYPE_2, loginRna);
                        bundle.putInt(EXTRA_REAL_NAME_TYPE_1, 1);
                        addFragmentToStack(RealNameAuthFragment.newInstance(bundle));
                    } else {
                        exit();
                    }
                } else {
                    if (data.isBindMobile()) {
                        final int loginRna = clientParameter.getLoginRna();
                        if (data.getUserRealNameStatus() == 1 && loginRna != 0) {
                            bundle.putInt(EXTRA_REAL_NAME_TYPE_2, loginRna);
                            bundle.putInt(EXTRA_REAL_NAME_TYPE_1, 1);
                            addFragmentToStack(RealNameAuthFragment.newInstance(bundle));
                        } else {
                            exit();
                        }
                    } else {
                        addFragmentToStack(BindMobileTipsFragment.newInstance(bundle));
                    }
                }
            }

            // A failed guest login clears the whole session before falling back, so stale login
            // data is not reused next time. The message choice matches handleTokenLoginError.
            public void handleGuestLoginError(int errorCode, String message, WALoginResult data, Throwable throwable) {
                dismissLoadingDialog();
                CNUserManager.getInstance().getSession().reset();
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));

                switch (errorCode) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4036:
                        showToast(R.string.wa_sdk_login_username_password_error);
                        break;
                    case 4057:
                    case 4058:
                        showToast(message);
                        break;
                    case 4068:
                    case 4069:
                        showErrorMessage(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                }
            }
        }, extInfo);
    }

    private void loginWithQq() {
        // Cancelling this loading dialog marks the result cancelled and shows LoginWayFragment;
        // nothing is stored in loginTask for this path.
        showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                setResult(RESULT_CANCELED);
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
            }
        });
        // Final so the callbacks can capture it. The login result and real-name keys are written
        // into this same bundle.
        final Bundle extras = getIntent().getExtras();
        String extInfo = "";
        if (extras != null) {
            extInfo = extras.getString(EXTRA_EXT_INFO, "");
        }
        // WAUserProxy.login takes this activity, so the QQ flow may start other activities whose
        // results come back through onActivityResult.
        WAUserProxy.login(this, "QQ", new WACallback() {
            /**
             * When success
             */
            @Override public void onSuccess(int code, String message, Object data) {
                handleLoginSuccess(code, message, (WALoginResult) data);
            }

            /**
             * When fail
             */
            @Override public void onError(int errorCode, String message, Object data, Throwable throwable) {
                handleLoginError(errorCode, message, (WALoginResult) data, throwable);
            }

            /**
             * When cancel
             */
            @Override public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                setResult(RESULT_CANCELED);
                exit();
            }

            // Clears the stored WA user name, returns RESULT_OK with the launch extras plus the
            // result, then applies the same real-name rule as the token path.
            public void handleLoginSuccess(int code, String message, WALoginResult data) {
                dismissLoadingDialog();
                CNUserManager.getInstance().getSession().resetWAUserName();
                extras.putParcelable(EXTRA_LOGIN_RESULT_DATA, data);

                Intent intent = new Intent();
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);

                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                final int loginRna = clientParameter.getLoginRna();
                if (data.getUserRealNameStatus() == 1 && loginRna != 0) {
                    extras.putInt(EXTRA_REAL_NAME_TYPE_2, loginRna);
                    extras.putInt(EXTRA_REAL_NAME_TYPE_1, 1);
                    addFragmentToStack(RealNameAuthFragment.newInstance(extras));
                } else {
                    exit();
                }
            }

            // Resets the session and falls back to LoginWayFragment. Only -402 and 4068/4069 get
            // specific messages here; every other code, 4036 included, shows the generic failure
            // toast.
            public void handleLoginError(int errorCode, String message, WALoginResult data, Throwable throwable) {
                dismissLoadingDialog();
                CNUserManager.getInstance().getSession().reset();
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));

                switch (errorCode) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4068:
                    case 4069:
                        showErrorMessage(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                }
            }
        }, extInfo);
    }

    /**
     * Follows loginWithQq step for step, with "WECHAT" as the platform name passed to
     * WAUserProxy.login.
     */
    private void loginWithWeChat() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                setResult(RESULT_CANCELED);
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));
            }
        });
        final Bundle extras = getIntent().getExtras();
        String extInfo = "";
        if (extras != null) {
            extInfo = extras.getString(EXTRA_EXT_INFO, "");
        }
        WAUserProxy.login(this, "WECHAT", new WACallback() {
            /**
             * When success
             */
            @Override public void onSuccess(int code, String message, Object data) {
                handleLoginSuccess(code, message, (WALoginResult) data);
            }

            /**
             * When fail
             */
            @Override public void onError(int errorCode, String message, Object data, Throwable throwable) {
                handleLoginError(errorCode, message, (WALoginResult) data, throwable);
            }

            /**
             * When cancel
             */
            @Override public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                setResult(RESULT_CANCELED);
                exit();
            }

            public void handleLoginSuccess(int code, String message, WALoginResult data) {
                dismissLoadingDialog();
                CNUserManager.getInstance().getSession().resetWAUserName();
                extras.putParcelable(EXTRA_LOGIN_RESULT_DATA, data);

                Intent intent = new Intent();
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);

                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                final int loginRna = clientParameter.getLoginRna();
                if (data.getUserRealNameStatus() == 1 && loginRna != 0) {
                    extras.putInt(EXTRA_REAL_NAME_TYPE_2, loginRna);
                    extras.putInt(EXTRA_REAL_NAME_TYPE_1, 1);
                    addFragmentToStack(RealNameAuthFragment.newInstance(extras));
                } else {
                    exit();
                }
            }

            public void handleLoginError(int errorCode, String message, WALoginResult data, Throwable throwable) {
                dismissLoadingDialog();
                CNUserManager.getInstance().getSession().reset();
                addFragmentToStack(LoginWayFragment.newInstance(getIntent().getExtras()));

                switch (errorCode) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4068:
                    case 4069:
                        showErrorMessage(message);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                }
            }
        }, extInfo);
    }

    /**
     * Every activity result is also forwarded to WACommonProxy along with this activity.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WACommonProxy.onActivityResult(this, requestCode, resultCode, data);
    }

}
