/*
 * Shows which third-party platforms the signed-in user can bind, marks each as bound or unbound,
 * and offers a mobile-plus-verification-code form when no WINGA account with a phone number is
 * bound. onCreate collects the components registered for the USR module, and onViewCreated starts
 * loadAccounts. loadAccounts uses the cached or queried login ways to reveal the QQ and WECHAT
 * rows, then fetchAccounts loads the bound accounts once into the shared accounts map, which
 * drives updateAccountViews, the bind cache and the back-button rule. Clicking an unbound row
 * calls bindAccount, and the result goes to CNLoginManager or AccountManager depending on the
 * "account_bind_page_from_mark" argument. The shared cancelled flag lets late success callbacks be
 * dropped after the user cancels a loading dialog, and code countdown ticks arrive through handler
 * messages with what 1.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.AccountManager;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.bindcache.AccountBindCacheManager;
import com.wa.sdk.wa.user.cn.CNUserManager;
import com.wa.sdk.wa.user.cn.account2.CNLoginManager;
import com.wa.sdk.wa.user.cn.account2.MobileVerifyHelper;
import com.wa.sdk.wa.user.loginresult.LoginMethod;
import com.wa.sdk.wa.user.loginresult.LoginTypeResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 绑定帐号
 */
public class AccountBindFragment extends BaseFragment implements Handler.Callback {

    /**
     * Hidden by refreshBackButton when a guest with no bound account must bind before leaving.
     */
    private ImageButton backButton; //返回按钮
    private ProgressBar progressBar;

    /**未绑定手机**/
    private LinearLayout phoneBox;
    private EditText mobileEdit;

    /**验证码**/
    private EditText codeEdit;
    /**获取验证码**/
    private Button getCodeButton;
    /**验证码任务**/
    private AsyncTask codeTask;

    private TextView mobileText;
    private TextView qqText;
    private TextView wechatText;

    /**实现了USR模块的组件**/
    private final Map<String, WAComponent> components = new HashMap<>();

    /**已绑定的帐号**/
    private final Map<String, WAAccount> accounts = new HashMap<>();
    /**
     * Receives WINGA accounts whose platform user id equals the client id; keeping them out of
     * accounts means they never count as a bound phone in updateAccountViews.
     */
    private final SortedSet<String> winUserIds = new TreeSet<>();

    /**帐号是否已加载**/
    private boolean accountsLoaded = false;

    /**取消绑定**/
    private boolean cancelled = false;


    /**
     * Built with this fragment as its callback, so every message it delivers goes to
     * handleMessage; it is also handed to MobileVerifyHelper.sendValidateCode together with the
     * code button.
     */
    private Handler handler = new Handler(this);

    /**
     * The bundle may carry "account_bind_page_from_mark": 1 routes bind results to CNLoginManager,
     * and any other value or a missing key (read with default 2) routes them to AccountManager.
     */
    public static AccountBindFragment newInstance(Bundle bundle) {
        AccountBindFragment fragment = new AccountBindFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keyed by platform name; showBoundAccounts reveals a platform row only when a component
        // is registered under that platform.
        components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
    }

    @Override
    public View onCreateView(LayoutInflater inflarter, ViewGroup parent, Bundle bundle) {
        View view = inflarter.inflate(R.layout.wa_sdk_fragment_cn_account_bind, parent, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after initViews has run, because its callbacks touch progressBar and
        // the platform rows.
        loadAccounts();
    }

    private void initViews(View parent) {
        // 返回按钮
        backButton = parent.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(AccountBindFragment.this);

        TextView titleText = parent.findViewById(R.id.tv_cn_user_titlebar_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.wa_sdk_account_cn_manager_account_bind_title);
        parent.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

        progressBar = parent.findViewById(R.id.pb_cn_account_bind_loading);

        //手机输入框
        mobileEdit = parent.findViewById(R.id.et_cn_account_bind_mobile);
        //验证码
        codeEdit = parent.findViewById(R.id.edt_cn_account_bind_verification_code);
        //获取验证码按钮
        getCodeButton = parent.findViewById(R.id.btn_cn_account_bind_get_verification_code);
        getCodeButton.setOnClickListener(this);
        parent.findViewById(R.id.btn_cn_account_bind_submit).setOnClickListener(this);

        //qq
        qqText = parent.findViewById(R.id.tv_cn_account_bind_qq);
        qqText.setOnClickListener(this);
        // The QQ and WECHAT rows stay hidden until showBoundAccounts finds a matching login way
        // and component.
        qqText.setVisibility(View.GONE);
        //wx
        wechatText = parent.findViewById(R.id.tv_cn_account_bind_wechat);
        wechatText.setOnClickListener(this);
        wechatText.setVisibility(View.GONE);

        //未绑定手机
        phoneBox = parent.findViewById(R.id.ll_cn_account_bind_phone_box);
        // Both phone views start hidden, and updateAccountViews shows exactly one of them once the
        // accounts arrive.
        phoneBox.setVisibility(View.GONE);
        //已绑定手机
        mobileText = parent.findViewById(R.id.tv_cn_account_bind_mobile);
        mobileText.setVisibility(View.GONE);

        mobileEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Pressing Next in the mobile field requests a code only if none is pending;
                // otherwise it returns false and the default editor action runs.
                if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    if(!MobileVerifyHelper.getInstance().isCodeRequested()) {
                        requestCode();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if(R.id.ibtn_cn_user_titlebar_back == id) { //返回
            goBack();
        }
        else if(R.id.btn_cn_account_bind_get_verification_code == id) {
            requestCode();
        }
        else if(R.id.btn_cn_account_bind_submit == id) {
            submitBind();
        }
        else if(R.id.tv_cn_account_bind_qq == id) {
            onPlatformClick("QQ", qqText);
        }
        else if(R.id.tv_cn_account_bind_wechat == id) {
            onPlatformClick("WECHAT", wechatText);
        }
    }

    @Override
    public void goBack() {
            super.goBack();
            afterGoBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume because the session's bound accounts may have changed while the
        // fragment was in the background.
        refreshBackButton();
    }

    private void refreshBackButton() {
        backButton.setVisibility(View.VISIBLE);
        // First installs a pass-through key listener, so a back-key block from an earlier call is
        // removed once the guest has bound an account.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                return false;
            }
        });
        // Binding becomes mandatory when the server switch enableBindAccount is 2, the session
        // platform is GUEST and the session lists no bound account; the back button is then hidden
        // and the back key is consumed.
        if(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 2
                && "GUEST".equals(CNUserManager.getInstance().getSession().getLoginPlatform())) {   //游客登陆
            List<WAAccount> accounts = CNUserManager.getInstance().getSession().getBoundAccount();
            if(accounts == null || accounts.isEmpty()) {    //未绑定帐号
                backButton.setVisibility(View.GONE);
                // The root view must be focusable and focused, or its OnKeyListener never receives
                // the back key.
                getView().setFocusableInTouchMode(true);
                getView().requestFocus();
                getView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }
        }
    }

    /**
     * 加载已绑定的帐号列表
     */
    private void loadAccounts() {
        Collection<LoginMethod> loginWays = WaLoginManager.getInstance().getLoginWays();
        // Cached login ways are used directly; when none are cached, a query runs behind the
        // progress bar, and on error or cancel no row is revealed and no accounts are fetched.
        if(loginWays == null || loginWays.isEmpty()) {  //没有缓存，查询可登陆的帐号
            progressBar.setVisibility(View.VISIBLE);
            //查询当前帐号可用的登陆方式
            WaLoginManager.getInstance().queryLoginWays(new WACallback<LoginTypeResult>(){
                @Override
                public void onSuccess(int code, String msg, LoginTypeResult result) {
                    showBoundAccounts(result.getLoginTypes());
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(int code, String msg, LoginTypeResult result, Throwable e) {
                    progressBar.setVisibility(View.GONE);
                    showToast(R.string.wa_sdk_read_account_error);
                }

                @Override
                public void onCancel() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            showBoundAccounts(loginWays);
        }
    }

    /**
     * 显示当前已绑定的帐号
     * @param loginWays
     */
    private void showBoundAccounts(Collection<LoginMethod> loginWays) {
        // A null collection does nothing, so fetchAccounts is not reached either. For example, a
        // way with platform "QQ" shows qqText only if a component is registered under "QQ", while
        // GUEST and empty platforms are skipped.
        if(loginWays != null) {
            for (LoginMethod way : loginWays) {
                String platform = way.getPlatform();
                if(!StringUtil.isEmpty(platform)
                        && !"GUEST".equals(platform)
                        && components.containsKey(platform)) {
                    if("QQ".equals(platform)) {
                        qqText.setVisibility(View.VISIBLE);
                    } else if("WECHAT".equals(platform)) {
                        wechatText.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Prevents a second query when showBoundAccounts runs again; submitBind clears the
            // flag to force a reload.
            if(!accountsLoaded) {
                fetchAccounts();
            }
        }
    }

    private void fetchAccounts() {
        cancelled = false;
        // Cancelling the dialog only sets cancelled; the query keeps running and its success
        // result is discarded.
        showLoadingDialog(null, true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelled = true;
            }
        });
        //刷新绑定帐号列表
        AccountManager.getInstance().queryBoundAccounts(false, new WACallback<WAAccountResult>() {
            @Override
            public void onSuccess(int code, String message, WAAccountResult result) {
                dismissLoadingDialog();

                // After a cancel, nothing is stored and accountsLoaded stays false, so a later
                // load fetches again.
                if(cancelled) return;

                List<WAAccount> accountList = result.getAccounts();
                // A null list leaves the views, the cache and accountsLoaded unchanged.
                if(accountList != null) {
                    for (WAAccount account : accountList) {
                        // Each account other than the client's own WINGA entry is keyed by
                        // platform, so a later account of the same platform replaces an earlier
                        // one.
                        if("WINGA".equals(account.getPlatform())
                                && account.getPlatformUserId().equals(WACoreProxy.getClientId(getActivity()))) {
                            winUserIds.add(account.getPlatformUserId());
                        } else {
                            accounts.put(account.getPlatform(), account);
                        }
                    }

                    accountsLoaded = true;
                    updateAccountViews();
                    //缓存绑定帐号列表
                    new AccountBindCacheManager().saveBoundAccounts(accounts);

                    // Recomputed after loading because the mandatory-bind rule reads the session's
                    // bound accounts.
                    refreshBackButton();
                }
            }

            @Override
            public void onError(int code, String message, WAAccountResult result, Throwable t) {
                // -202 and 4014 both mean the user must sign in; every other code shows the
                // generic read error.
                switch (code) {
                    case -202:
                    case 4014:
                        showToast(R.string.wa_sdk_need_login); //错误： 需要登录
                        break;

                    default:
                        showToast(R.string.wa_sdk_read_account_error);
                        break;
                }
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 更新ui
     */
    private void updateAccountViews() {
        // The phone counts as bound only when the WINGA entry has a non-empty mobile. The masked
        // number is appended to whatever text mobileText already holds, which starts as the label
        // from the layout.
        if(accounts.containsKey("WINGA") && !StringUtil.isEmpty(accounts.get("WINGA").getMobile())) {
            phoneBox.setVisibility(View.GONE);
            mobileText.setVisibility(View.VISIBLE);
            //手机号码
            mobileText.setText(mobileText.getText().toString() + (accounts.get("WINGA") != null ? WAUtil.encryptMobile(accounts.get("WINGA").getMobile()) : getString(R.string.wa_sdk_get_mobile_error)));
        } else {
            phoneBox.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.GONE);
        }

        // The QQ and WECHAT row texts double as state: onPlatformClick compares a row's text with
        // the unbound string to decide whether to bind.
        if(accounts.containsKey("QQ")) {
            qqText.setText(R.string.wa_sdk_account_bound);
        } else {
            qqText.setText(R.string.wa_sdk_account_unbound);
        }

        if(accounts.containsKey("WECHAT")) {
            wechatText.setText(R.string.wa_sdk_account_bound);
        } else {
            wechatText.setText(R.string.wa_sdk_account_unbound);
        }
    }

    private void onPlatformClick(String platform, TextView view) {
        WAParameterResult parameterResult = WASdkOnlineParameter.getInstance().getClientParameter();
        // Only rows whose text reads unbound react. If the server switch enableBindAccount is 0, a
        // toast replaces the bind attempt.
        if(view.getText().toString().equals(getString(R.string.wa_sdk_account_unbound))) {
            if(parameterResult.getEnableBindAccount() == 0) {
                showToast(R.string.wa_sdk_account_bind_off);
            } else {
                this.bindAccount(platform, view);
            }
        }
    }

    /**
     * 绑定新的第三方登陆帐号
     * @param platform 要绑定的平台
     * @param view 要绑定的平台UI
     */
    private void bindAccount(@NonNull final String platform, @NonNull final TextView view) {
        // Already-bound platforms are ignored, so a second tap starts no second bind.
        if(!accounts.containsKey(platform)) {
            //绑定帐号
            cancelled = false;
            // Cancelling the dialog cancels the pending AccountManager operation, marks cancelled
            // so a late success is ignored, and re-enables the row.
            showLoadingDialog("", true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    AccountManager.getInstance().cancelPending();
                    cancelled = true;
                    view.setEnabled(true);
                }
            });
            // Disabled while the bind runs, so repeated taps cannot start a second bind.
            view.setEnabled(false);
            AccountManager.getInstance().bindAccount(getActivity(), platform, "", new WABindCallback() {

                @Override
                public void onLoginAccount(String srcPlatform) {

                }

                @Override
                public void onBindingAccount(String platform, String bindPlatform) {

                }

                @Override
                public void onSuccess(int code, String msg, WABindResult result) {
                    dismissLoadingDialog();

                    // A success that arrives after a cancel changes nothing and sends no
                    // notification.
                    if(cancelled) return;

                    // The locally built account holds only the platform and user id from the
                    // result; it replaces any entry for that platform and is written to the bind
                    // cache.
                    WAAccount account = new WAAccount();
                    String boundPlatform = result.getPlatform();
                    account.setPlatform(boundPlatform);
                    account.setPlatformUserId(result.getPlatformUserId());
                    accounts.put(boundPlatform, account);

                    view.setText(R.string.wa_sdk_account_bound);
                    // A bound row stays clickable only if unbinding is allowed
                    // (getEnableUnbindAccount not 0).
                    view.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() != 0);
                    showToast(R.string.wa_sdk_bind_account_success);  //绑定成功

                    //缓存帐号绑定关系
                    new AccountBindCacheManager().saveBoundAccounts(accounts);
                    refreshBackButton();

                    Bundle bundle = getArguments();
                    if(bundle == null) bundle = new Bundle();
                    // A mark of 1 means the page was opened during login, so CNLoginManager is
                    // told; any other value, including the default 2, notifies AccountManager.
                    int pageFrom = bundle.getInt("account_bind_page_from_mark", 2);
                    if (pageFrom == 1) { //登陆绑定
                        CNLoginManager.getInstance().notifyBindResult(true, result);
                    } else {    //普通绑定
                        AccountManager.getInstance().notifyBoundAccountChanged(true, result);
                    }
                }

                @Override
                public void onError(int code, String msg, WABindResult result, Throwable e) {
                    dismissLoadingDialog();
                    switch (code) {
                        case -202:
                        case 4014:   //错误：需要登录
                            showToast(R.string.wa_sdk_need_login);
                            break;
                        case 4018:  //该三方帐号已绑定其他用户
                            showToast(R.string.wa_sdk_account_bound_other_user);
                            break;
                        case 4048:  //服务端配置不允许：绑定
                            showToast(R.string.wa_sdk_bind_account_failed);
                            // 4048 turns binding off in the cached client parameters, so later
                            // taps show the bind-off toast without contacting the server, and the
                            // row is disabled just below.
                            WASdkOnlineParameter.getInstance().getClientParameter().setEnableBindAccount(0);
                            break;
                        default:
                            showToast(R.string.wa_sdk_bind_account_error);	//绑定失败
                            break;
                    }
                    view.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0);
                    // The failure is reported as a WABindResult holding the error code, message
                    // and requested platform, and it is routed exactly like a success.
                    WABindResult bindResult = new WABindResult();
                    bindResult.setCode(code);
                    bindResult.setMessage(msg);
                    bindResult.setPlatform(platform);

                    Bundle bundle = getArguments();
                    if(bundle == null) bundle = new Bundle();
                    int pageFrom = bundle.getInt("account_bind_page_from_mark", 2);
                    if (pageFrom == 1) {
                        CNLoginManager.getInstance().notifyBindResult(true, bindResult);
                    } else {
                        AccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
                    }
                }

                @Override
                public void onCancel() {
                    // The callback is moved to the UI thread. If the fragment is detached and
                    // getActivity returns null, nothing runs, including dismissing the dialog and
                    // sending the -100 "Bind canceled" result.
                    Activity activity = getActivity();
                    if(activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() != 0);
                                dismissLoadingDialog();
                                WABindResult result = new WABindResult();
                                result.setCode(-100);
                                result.setMessage("Bind canceled");

                                Bundle bundle = getArguments();
                                if(bundle == null) bundle = new Bundle();
                                int pageFrom = bundle.getInt("account_bind_page_from_mark", 2);
                                if (pageFrom == 1) {
                                    CNLoginManager.getInstance().notifyBindResult(true, result);
                                } else {
                                    AccountManager.getInstance().notifyBoundAccountChanged(true, result);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void submitBind() {
        // With binding switched off, only a toast is shown. Otherwise the trimmed mobile and code
        // are passed to MobileVerifyHelper, which checks them and performs the bind.
        if(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 0) {
            showToast(R.string.wa_sdk_account_bind_off);
        } else {
            int type = getCodeType();
            String mobile = mobileEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            MobileVerifyHelper.getInstance().bindMobile(getActivity(), mobile, code, type, getArguments(), new OnSubmitListener() {
                @Override
                public void onResult(int resultCode) {
                    // On 200 the flag is cleared so loadAccounts reaches fetchAccounts again.
                    // Entries already in accounts are kept and replaced per platform.
                    if(resultCode == 200) {    //操作成功
                        accountsLoaded = false;
                        loadAccounts(); //重新加载一遍帐号
                    }
                }
            });
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        boolean handled = true;
        switch (message.what) {
            // arg1 carries the seconds left and obj the button. Each tick decrements and re-posts
            // after 1000 ms: arg1 1 shows 0 and posts 0, then arg1 0 gives -1, which re-enables
            // the button and clears the code-requested flag.
            case 1: //验证码计时
                int secondsLeft = message.arg1;
                --secondsLeft;
                Button button = (Button) message.obj;
                if(secondsLeft < 0) {
                    if(button != null) {
                        button.setEnabled(true);
                        button.setText(R.string.wa_sdk_request_vaild_code);
                        MobileVerifyHelper.getInstance().setCodeRequested(false);
                    }
                } else {
                    if(button != null) {
                        button.setEnabled(false);
                        button.setText(String.format(Locale.getDefault(), getString(R.string.wa_sdk_request_validate_code_need_time), String.valueOf(secondsLeft)));
                    }
                    Message msg = handler.obtainMessage(1, secondsLeft, 0);
                    msg.obj = button;
                    handler.sendMessageDelayed(msg, 1000);
                }
                break;
            // Any other what value is reported as unhandled.
            default: handled = false; break;
        }

        return handled;
    }

    /**
     * 请求验证码
     */
    private void requestCode() {
        String mobile = mobileEdit.getText().toString().trim();
        final int type = getCodeType();
        // The handler and button are passed in so the helper can drive the countdown. The code
        // field gets focus only when a task is returned.
        codeTask = MobileVerifyHelper.getInstance().sendValidateCode(getActivity(), handler, getCodeButton, type, mobile, 1, 60);
        if(codeTask != null) {
            codeEdit.setFocusable(true);
            codeEdit.requestFocus();
        }
    }

    /**
     * GUEST sessions use code type 3 and all others 7; submitBind uses the same value, so the
     * requested code and the verified code share a type.
     */
    private int getCodeType() {
        return "GUEST".equals(CNUserManager.getInstance().getSession().getLoginPlatform())
                ? 3 : 7;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the code task and drops pending countdown ticks so handleMessage no longer
        // updates a destroyed button, then clears the code-requested flag so the next view can
        // request a code.
        cancelTask(codeTask);
        handler.removeMessages(1);
        MobileVerifyHelper.getInstance().setCodeRequested(false);
    }

    /**
     * Called by MobileVerifyHelper.bindMobile with its result; submitBind treats 200 as success.
     */
    public interface OnSubmitListener {
        void onResult(int resultCode);
    }
}
