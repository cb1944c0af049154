/*
 * Shows the China-region list of login methods and runs the one the user picks, reporting the
 * outcome to the host screen through setResult and finish. onCreate fills the adapter in one of
 * two ways. If WaLoginManager already holds login ways, they are shown at once; if its collection
 * is empty, they come from an asynchronous query. The loading flag records that a query is in
 * progress, because the view, and so progressBar, may not exist yet. setupLoginWays keeps guest
 * plus only those methods whose component is registered under the USR module. A tap on the list
 * dispatches by platform name: guest goes through CNUserManager, WeChat and QQ go through
 * WAUserProxy, and WINGA opens the account login fragment. Each successful login stores its result
 * in the fragment's own arguments bundle, then either opens a real-name or mobile-binding screen
 * with that bundle or finishes.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.csc.WAICsc;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.bindcache.AccountBindCacheManager;
import com.wa.sdk.wa.user.cn.CNUserManager;
import com.wa.sdk.wa.user.cn.adapter.LoginWayAdapter;
import com.wa.sdk.wa.user.loginresult.LoginMethod;
import com.wa.sdk.wa.user.loginresult.LoginTypeResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class LoginWayFragment extends BaseFragment {

    /**
     * Components of the USR module, keyed by platform name. setupLoginWays shows a non-guest
     * method only when its translated name is a key here, so this map must be filled before any
     * call to setupLoginWays.
     */
    private final Map<String, WAComponent> components = new HashMap<>();
    private LoginWayAdapter loginWayAdapter;
    private ProgressBar progressBar;
    /**
     * True while queryLoginWays is outstanding. onCreate runs before onCreateView, so progressBar
     * is normally still null when the query starts; initViews reads this flag to show the spinner
     * once the view exists.
     */
    private boolean loading = false;

    /**
     * Arguments are attached only when non-null, so getArguments() may return null later; every
     * reader in this class checks for that before use.
     */
    public static LoginWayFragment newInstance(Bundle args) {
        LoginWayFragment fragment = new LoginWayFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before setupLoginWays can run on the cached path below, because that method
        // filters against this map.
        components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));

        loginWayAdapter = new LoginWayAdapter(getActivity());

        // An empty collection means no methods are known yet and triggers a server query; a
        // non-empty one is shown immediately without querying.
        Collection<LoginMethod> loginMethods = WaLoginManager.getInstance().getLoginWays();
        if (loginMethods.isEmpty()) {
            loading = true;

            // Usually null here, since the view is created after onCreate; the loading flag covers
            // that case.
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }

            WaLoginManager.getInstance().queryLoginWays(new WACallback<LoginTypeResult>() {
                @Override
                public void onSuccess(int code, String message, LoginTypeResult loginTypeResult) {
                    loading = false;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // setupLoginWays ignores a null collection, so a result without login types
                    // leaves the list empty.
                    setupLoginWays(loginTypeResult.getLoginTypes());
                }

                @Override
                public void onError(int errorCode, String errorMsg, LoginTypeResult loginTypeResult, Throwable throwable) {
                    loading = false;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // On a load failure the fragment stays open with an empty list and a toast;
                    // only the cancel path closes the screen.
                    dismissLoadingDialog();

                    showToast(R.string.wa_sdk_load_login_method_error);
                }

                @Override
                public void onCancel() {
                    loading = false;

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                    dismissLoadingDialog();

                    // Cancelling the query reports RESULT_CANCELED and closes the whole flow
                    // instead of showing an empty list.
                    setResult(Activity.RESULT_CANCELED);

                    finish();
                }
            });
        } else {
            setupLoginWays(loginMethods);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_login_way, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back always reports RESULT_CANCELED before goBack, however far the list has loaded.
        setResult(Activity.RESULT_CANCELED);

        goBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            onBackPressed();
        } else if (R.id.ibtn_cn_user_customer_service == id) {
            openCustomerService();
        }
    }

    private void initViews(View view) {
        ImageButton backButton = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        backButton.setImageResource(R.drawable.wa_sdk_back);
        backButton.setOnClickListener(this);

        ImageButton serviceButton = view.findViewById(R.id.ibtn_cn_user_customer_service);
        serviceButton.setImageResource(R.drawable.wa_sdk_customer_service);
        serviceButton.setOnClickListener(this);

        // This screen shows the logo in the title bar instead of a text title.
        view.findViewById(R.id.tv_cn_user_titlebar_title).setVisibility(View.GONE);

        ImageView ivLogo = view.findViewById(R.id.iv_cn_user_titlebar_logo);
        ivLogo.setVisibility(View.VISIBLE);
        ivLogo.setImageResource(R.drawable.wa_sdk_ic_cn_logo);

        ListView listView = view.findViewById(R.id.lv_login_way);
        listView.setAdapter(loginWayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Names arriving here were already translated by setupLoginWays, so an ACCOUNT
                // entry from the server arrives as WINGA and opens AccountLoginFragment. A null
                // method, or an empty or unlisted platform name, does nothing.
                LoginMethod method = loginWayAdapter.getLoginWay(position);
                if (method != null) {
                    String loginWayName = method.getPlatform();
                    if (!StringUtil.isEmpty(loginWayName)) {
                        switch (loginWayName) {
                            case "GUEST":
                                loginAsGuest();
                                break;
                            case "WINGA":
                                // The same arguments bundle, including extra_ext_info, is passed
                                // on to the account login screen.
                                startFragment(AccountLoginFragment.newInstance(getArguments()));
                                break;
                            case "WECHAT":
                                loginWithWechat();
                                break;
                            case "QQ":
                                loginWithQq();
                                break;
                        }
                    }
                }
            }
        });

        progressBar = view.findViewById(R.id.pb_login_loading);
        // Shows the spinner if the query started in onCreate is still running when the view is
        // built.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        // Visibility of the service button is decided once, when the view is built, from the
        // online client parameters at that moment.
        updateServiceButton(serviceButton);
    }

    private void loginAsGuest() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);

        Bundle args = getArguments();
        // extra_ext_info defaults to an empty string when there are no arguments or the key is
        // absent. It is passed as the last argument of login.
        String extInfo = "";
        if (args != null) {
            extInfo = args.getString("extra_ext_info", "");
        }

        CNUserManager.getInstance().login("GUEST", "", "", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult loginResult) {

                dismissLoadingDialog();

                CNUserManager.getInstance().getSession().resetWAUserName();

                Intent data = new Intent();
                // The fragment's own arguments bundle is reused and changed, so the login result
                // and any real-name keys added later also travel to whichever follow-up fragment
                // is started with it.
                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putParcelable("extra_login_result_data", loginResult);
                data.putExtras(bundle);
                // Set before branching, so every success path, including an immediate finish,
                // carries the login result.
                setResult(Activity.RESULT_OK, data);

                // Starts a server sync of bound accounts on a fresh AccountBindCacheManager; its
                // result is not used, and the flow continues straight on.
                new AccountBindCacheManager().bindAccountsFromServer();

                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                // A guest bind alert of 0 skips the mobile-binding check. On that path, a user
                // with real-name status 1 and a non-zero loginRna goes to RealNameAuthFragment;
                // anyone else finishes. Example: alert 0, status 1, loginRna 2 opens the real-name
                // screen with extra_real_name_type_2 = 2 and extra_real_name_type_1 = 1. With
                // alert 1 and no bound mobile, BindMobileTipsFragment opens whatever the real-name
                // status is.
                if (clientParameter.getGuestLoginBindAlert() == 0) {
                    int loginRna = clientParameter.getLoginRna();
                    if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {

                        bundle.putInt("extra_real_name_type_2", loginRna);
                        bundle.putInt("extra_real_name_type_1", 1);

                        RealNameAuthFragment realNameAuthFragment = RealNameAuthFragment.newInstance(bundle);
                        startFragment(realNameAuthFragment);
                    } else {
                        finish();
                    }

                } else {
                    // A guest who already has a bound mobile gets the same real-name check as the
                    // alert-0 path.
                    if (loginResult.isBindMobile()) {
                        int loginRna = clientParameter.getLoginRna();
                        if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {

                            bundle.putInt("extra_real_name_type_2", loginRna);
                            bundle.putInt("extra_real_name_type_1", 1);

                            RealNameAuthFragment realNameAuthFragment = RealNameAuthFragment.newInstance(bundle);
                            startFragment(realNameAuthFragment);
                        } else {
                            finish();
                        }

                    } else {
                        // A guest without a bound mobile sees the binding tips next; no real-name
                        // check is made on this path.
                        BindMobileTipsFragment fragment = BindMobileTipsFragment.newInstance(bundle);
                        startFragment(fragment);
                    }
                }

            }

            @Override
            public void onError(int code, String errorMsg, WALoginResult loginResult, Throwable throwable) {

                dismissLoadingDialog();

                // Codes 4057, 4058, 4068 and 4069 show the message text from the server. Codes
                // 4036 and -402 map to fixed strings, and any other code shows the generic login
                // failure.
                switch (code) {
                    case 4036:
                        showToast(R.string.wa_sdk_login_username_password_error);
                        break;
                    case 4057:
                        showToast(errorMsg);
                        break;
                    case 4058:
                        showToast(errorMsg);
                        break;
                    case 4068:
                    case 4069:
                        showToast(errorMsg);
                        break;
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                }

                Intent data = new Intent();
                // A result object is always returned, created when the callback passes null, so
                // the caller can read the code and message from extra_login_result_data.
                if (loginResult == null) {
                    loginResult = new WALoginResult();
                }
                loginResult.setCode(code);
                loginResult.setMessage(errorMsg);
                data.putExtra("extra_login_result_data", loginResult);
                // Failure is reported as RESULT_FIRST_USER, which is distinct from the
                // RESULT_CANCELED used for cancel and back. Unlike the success path, this puts the
                // result straight into the Intent rather than into the arguments bundle.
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
        }, extInfo);
    }

    private void loginWithWechat() {
        // The dialog's cancel listener only records RESULT_CANCELED; it neither finishes the
        // fragment nor stops the WAUserProxy login.
        showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(Activity.RESULT_CANCELED);
            }
        });

        Bundle args = getArguments();
        String extInfo = "";
        if (args != null) {
            extInfo = args.getString("extra_ext_info", "");
        }

        // Third-party logins go through WAUserProxy with the host activity, whereas guest login
        // goes through CNUserManager.
        WAUserProxy.login(getActivity(), "WECHAT", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String msg, WALoginResult loginResult) {
                dismissLoadingDialog();

                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // A new WALoginSession is built over the activity to reset the stored WA user
                // name; the guest path uses CNUserManager's session instead.
                WALoginSession session = new WALoginSession(getActivity());
                session.resetWAUserName();
                bundle.putParcelable("extra_login_result_data", loginResult);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);

                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                int loginRna = clientParameter.getLoginRna();
                // Third-party logins skip the mobile-binding step, so only the real-name condition
                // decides between RealNameAuthFragment and finish.
                if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {
                    bundle.putInt("extra_real_name_type_2", loginRna);
                    bundle.putInt("extra_real_name_type_1", 1);

                    RealNameAuthFragment realNameAuthFragment = RealNameAuthFragment.newInstance(bundle);
                    startFragment(realNameAuthFragment);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(int code, String msg, WALoginResult loginResult, Throwable throwable) {

                dismissLoadingDialog();

                // As with guest login, a result object is created if missing, so RESULT_FIRST_USER
                // always carries a code and message; here it goes through the arguments bundle.
                if (loginResult == null) {
                    loginResult = new WALoginResult();
                }
                loginResult.setCode(code);
                loginResult.setMessage(msg);

                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putParcelable("extra_login_result_data", loginResult);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(Activity.RESULT_FIRST_USER, data);

                // Only -402, 4068 and 4069 get specific messages here. 4036, 4057 and 4058 fall to
                // the generic failure text, unlike on the guest path.
                switch (code) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4068:
                    case 4069:
                        showToast(msg);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                }

                finish();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                // After RESULT_CANCELED the screen stays open with the list shown, whereas a guest
                // cancel finishes.
                setResult(Activity.RESULT_CANCELED);
            }
        }, extInfo);
    }

    /**
     * Follows the same flow as loginWithWechat with platform QQ; success, error and cancel
     * handling match it step for step.
     */
    private void loginWithQq() {
        showLoadingDialog(getString(R.string.wa_sdk_logining), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setResult(Activity.RESULT_CANCELED);
            }
        });

        Bundle args = getArguments();
        String extInfo = "";
        if (args != null) {
            extInfo = args.getString("extra_ext_info", "");
        }

        WAUserProxy.login(getActivity(), "QQ", new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String msg, WALoginResult loginResult) {
                dismissLoadingDialog();

                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                WALoginSession session = new WALoginSession(getActivity());
                session.resetWAUserName();
                bundle.putParcelable("extra_login_result_data", loginResult);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(Activity.RESULT_OK, data);

                WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
                int loginRna = clientParameter.getLoginRna();
                if (loginResult.getUserRealNameStatus() == 1 && loginRna != 0) {
                    bundle.putInt("extra_real_name_type_2", loginRna);
                    bundle.putInt("extra_real_name_type_1", 1);

                    RealNameAuthFragment realNameAuthFragment = RealNameAuthFragment.newInstance(bundle);
                    startFragment(realNameAuthFragment);
                } else {
                    finish();
                }
            }

            @Override
            public void onError(int code, String msg, WALoginResult loginResult, Throwable throwable) {

                dismissLoadingDialog();

                if (loginResult == null) {
                    loginResult = new WALoginResult();
                }
                loginResult.setCode(code);
                loginResult.setMessage(msg);

                Bundle bundle = getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putParcelable("extra_login_result_data", loginResult);
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(Activity.RESULT_FIRST_USER, data);

                switch (code) {
                    case -402:
                        showToast(R.string.wa_sdk_network_error);
                        break;
                    case 4068:
                    case 4069:
                        showToast(msg);
                        break;
                    default:
                        showToast(R.string.wa_sdk_login_faild);
                }

                finish();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_login_cancel);
                setResult(Activity.RESULT_CANCELED);
            }
        }, extInfo);
    }

    /**
     * Each method that is kept is appended to the adapter as a new LoginMethod carrying the
     * translated name and the original icon URL, and the list refreshes once after the loop. A
     * null collection leaves the adapter untouched.
     */
    private void setupLoginWays(Collection<LoginMethod> loginMethods) {
        if (loginMethods != null) {
            for (LoginMethod loginMethod : loginMethods) {
                String methodName = loginMethod.getPlatform();

                //将接口返回的 ACCOUNT 转译为 WINGA
                if ("ACCOUNT".equals(methodName)) {
                    // The server sends ACCOUNT for what the rest of this class and the component
                    // map call WINGA.
                    methodName = "WINGA";
                }

                // Guest is tested against the untranslated platform name and is always kept; other
                // methods need a USR component under the translated name. Example: the server
                // returns ACCOUNT, GUEST and QQ, and components exist for WINGA and WECHAT. WINGA
                // and GUEST are added, and QQ is dropped.
                if (("GUEST".equals(loginMethod.getPlatform())) || components.containsKey(methodName)) {
                    loginWayAdapter.addLoginWay(new LoginMethod(methodName, loginMethod.getIconUrl()), false);
                }
            }
            loginWayAdapter.notifyDataSetChanged();
        }
    }

    private void openCustomerService() {
        WAICsc csc = WAComponentFactory.createComponent("CSC", "CSC");
        // When createComponent returns null the click does nothing.
        if (csc != null) {
            WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
            // getIsOpenKefu picks the entry point. Value 1 calls showElva, 2 calls
            // showConversation, 3 calls showElvaOP, 4 calls showFAQs with contact and conversation
            // flags, and 5 calls showFAQs with the same flags plus directConversation. Zero, or
            // any value outside 1 to 5, opens nothing.
            if (clientParameter.getIsOpenKefu() != 0) {
                if (clientParameter.getIsOpenKefu() == 1) {
                    csc.showElva("1",null);

                } else if (clientParameter.getIsOpenKefu() == 2) {
                    // chat

                    csc.showConversation(null);

                } else if (clientParameter.getIsOpenKefu() == 3) {
                    csc.showElvaOP("1",null);

                }else if (clientParameter.getIsOpenKefu() == 4) {
                    HashMap<String, Object> customParams = new HashMap<>();
                    customParams.put("showContactButtonFlag", "1");
                    customParams.put("showConversationFlag", "1");
                    csc.showFAQs(customParams);

                }else if (clientParameter.getIsOpenKefu() == 5) {
                    //open faq and go to conversation page directly
                    HashMap<String, Object> customParams = new HashMap<>();
                    customParams.put("showContactButtonFlag", "1");
                    customParams.put("showConversationFlag", "1");
                    customParams.put("directConversation", "1");
                    csc.showFAQs(customParams);
                }
            }
        }
    }

    private void updateServiceButton(ImageButton button) {
        // The button is shown and enabled only when the CSC component can be created and
        // getIsOpenKefu is non-zero. Otherwise it is disabled and set INVISIBLE, so it still keeps
        // its place in the title bar layout.
        boolean visible = WAComponentFactory.createComponent("CSC", "CSC") != null;

        WAParameterResult clientParameter = WASdkOnlineParameter.getInstance().getClientParameter();
        visible = visible && (clientParameter.getIsOpenKefu() != 0);

        if (visible) {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
            button.setVisibility(View.INVISIBLE);
        }
    }
}
