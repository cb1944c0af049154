/*
 * Shows the login methods the user can switch to and hands the resulting login back to the hosting
 * account activity. When the view is built, the list is sized and bound to an adapter. It is then
 * filled from login methods the login manager already holds, or from an async query if none are
 * held and the adapter is empty; a progress bar shows while the query runs. Only methods whose
 * platform has a registered "USR" component are listed; GUEST and WINGA are both treated as WINGA
 * and appear only when the login flow type is 1. Tapping an item shows a loading dialog and calls
 * the user proxy's switchAccount. On success the activity finishes with result code 2 and the
 * login result attached.
 */
package com.wa.sdk.wa.user.ui.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.adapter.LoginFormAdapter;
import com.wa.sdk.wa.user.loginresult.LoginMethod;
import com.wa.sdk.wa.user.loginresult.LoginTypeResult;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SwitchAccountFragment extends BaseFragment {

    /**
     * Platform name to user-module component. It is filled in refreshAccounts and used by
     * updateAccountList to drop methods with no component; putAll overwrites entries with the same
     * key, so refreshing adds no duplicates.
     */
    private final Map<String,WAComponent> components = new HashMap<>();
    private LoginFormAdapter accountAdapter;
    private ProgressBar progressBar;

    public static SwitchAccountFragment newInstance (Bundle args) {
        SwitchAccountFragment fragment = new SwitchAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_switch_account, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private void initViews(View view) {
        setActivityTitle();
        ListView listView = view.findViewById(R.id.wa_sdk_lv_change_account_list);
        progressBar = view.findViewById(R.id.pb_switch_account_loading);
        // Keep the list narrower than the screen
        int wantWidth = getResources().getDimensionPixelSize(R.dimen.wa_sdk_textSize_level3) * 14;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: with a 40px dimension wantWidth is 560; a 600px screen is at most 610, so the
        // width becomes 550, leaving a 50px margin.
        if (screenWidth <= wantWidth + 50) {
            wantWidth = screenWidth - 50;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // getLayoutParams may return null, so new params with wrap-content height are built in
        // that case; otherwise only the width changes.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(wantWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = wantWidth;
        }
        listView.setLayoutParams(layoutParams);

        accountAdapter = new LoginFormAdapter(getActivity());
        listView.setAdapter(accountAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LoginMethod item = accountAdapter.getLoginMethod(i);
                if (item != null) {
                    String platform = item.getPlatform();
                    // GUEST is switched as WINGA, matching how updateAccountList groups the two.
                    platform = "GUEST".equals(platform) ? "WINGA" : platform;
                    switchAccount(platform);
                }
            }
        });

        refreshAccounts();
    }

    private void refreshAccounts() {
        // Components must be loaded first, because updateAccountList filters against this map.
        components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));
        if (accountAdapter != null) {
            Collection<LoginMethod> loginMethods = WaLoginManager.getInstance().getLoginWays();
            // Cached methods are used first. A network query runs only when nothing is cached and
            // the list is still empty; otherwise the progress bar is hidden.
            if (loginMethods != null && !loginMethods.isEmpty()) {
                updateAccountList(loginMethods);
            } else if (accountAdapter.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                WaLoginManager.getInstance().queryLoginWays(new WACallback<LoginTypeResult>() {
                    @Override
                    public void onSuccess(int retCode, String shortMsg, LoginTypeResult result) {
                        // updateAccountList accepts a null collection and then does nothing.
                        updateAccountList(result.getLoginTypes());
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int retCode, String shortMsg, LoginTypeResult result, Throwable th) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends matching methods to the adapter without clearing it, then refreshes the list once
     * after the loop.
     */
    private void updateAccountList(Collection<LoginMethod> loginMethods) {
        if (loginMethods != null) {
            for (LoginMethod way : loginMethods) {
                String platform = way.getPlatform();
                if ("WINGA".equals(platform) || "GUEST".equals(platform)) {
                    // Example: GUEST with flow type 1 becomes WINGA and is added if a WINGA
                    // component exists; with any other flow type it is skipped.
                    if (1 != WASdkProperties.getInstance().getLoginFlowType()) {
                        continue;
                    }
                    platform = "WINGA";
                }
                if (components.containsKey(platform)) {
                    accountAdapter.addItem(way, false);
                }
            }
            accountAdapter.notifyDataSetChanged();
        }
    }

    private void setActivityTitle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof WAAccountActivity) {
            ((WAAccountActivity) activity).setTitleText(R.string.wa_sdk_switch_account);
        }
    }

    private void switchAccount(String platform) {
        // The loading dialog stays up until one of loginCallback's three methods dismisses it.
        showLoadingDialog(null, true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        WAUserProxy.switchAccount(getActivity(), platform, loginCallback);
    }

    /**
     * Does nothing unless hosted by WAAccountActivity; there it sets the result and exits with the
     * slide-out animation.
     */
    private void finishWithResult(int resultCode, Bundle data) {
        FragmentActivity activity = getActivity();
        if (activity instanceof WAAccountActivity) {
            ((WAAccountActivity) activity).setResult(resultCode, data);
            ((WAAccountActivity) activity).exit();
        }
    }

    /**
     * Every outcome dismisses the loading dialog. Only success closes the screen, passing the
     * result under "wa_sdk_extra_data"; errors show a toast and leave the list open for another
     * try.
     */
    private WACallback<WALoginResult> loginCallback = new WACallback<WALoginResult>() {
        @Override
        public void onSuccess(int retCode, String shortMsg, WALoginResult result) {
            dismissLoadingDialog();
            Bundle data = new Bundle();
            data.putParcelable("wa_sdk_extra_data", result);
            finishWithResult(2, data);
        }

        @Override
        public void onCancel() {
            dismissLoadingDialog();
        }

        @Override
        public void onError(int retCode, String shortMsg, WALoginResult result, Throwable th) {
            dismissLoadingDialog();
            showToast(R.string.wa_sdk_switch_account_login_error);
        }
    };
}
