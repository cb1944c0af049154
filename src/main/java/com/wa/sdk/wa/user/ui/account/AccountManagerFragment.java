/*
 * Shows one row per login platform that the user module supports, and lets the user bind or unbind
 * an account on each, create a new account, or open the switch-account screen. Once the view
 * exists, loadAccounts fills the adapter from cached or queried login methods via showAccounts,
 * which then fetches bound accounts through loadAccountList. The adapter's rows read
 * accountsByPlatform and accountsLoaded each time they are drawn. Bind and unbind callbacks edit
 * accountsByPlatform and the clicked row's views directly, then report through
 * AccountManager.notifyBoundAccountChanged. Flags in the shared client parameter decide which
 * buttons are shown or enabled, and some error codes set those flags to 0.
 */
package com.wa.sdk.wa.user.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.core.WAComponent;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.user.model.WABindCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.AccountManager;
import com.wa.sdk.wa.user.WaLoginManager;
import com.wa.sdk.wa.user.loginresult.LoginMethod;
import com.wa.sdk.wa.user.loginresult.LoginTypeResult;
import com.wa.sdk.wa.user.ui.activity.WAAccountActivity;
import com.wa.sdk.wa.widget.WADialogBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * 账号管理，允许绑定或者解绑各个渠道下的账号
 */
public class AccountManagerFragment extends BaseFragment {

    /**
     * Creates the fragment with args attached as its arguments bundle.
     */
    public static AccountManagerFragment newInstance(Bundle args) {
        AccountManagerFragment fragment = new AccountManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private AccountAdapter adapter;
    private Button createButton;
    private Button switchButton;
    private ProgressBar progressBar;

    /**
     * Components registered for the "USR" module, keyed by platform name; showAccounts lists only
     * platforms that appear here.
     */
    private final Map<String, WAComponent> components = new HashMap<>();
    /**
     * Bound non-WINGA accounts keyed by platform, at most one per platform, since a later entry
     * for the same platform replaces the earlier one. Whether a key is present decides if a row
     * offers bind or unbind.
     */
    private final Map<String, WAAccount> accountsByPlatform = new HashMap<>();
    /**
     * Platform user IDs of bound WINGA accounts, kept sorted and free of duplicates; confirmUnbind
     * checks the client ID against this set.
     */
    private final SortedSet<String> wingaUserIds = new TreeSet<>();
    /**
     * Set only when the bound-account query returns a non-empty list. Until then every row button
     * stays disabled, and each showAccounts call retries loadAccountList.
     */
    private boolean accountsLoaded = false;
    /**
     * Shared by the bound-account load and the bind flow: it is set when their loading dialog is
     * cancelled, so a late success is ignored. Only bindAccount resets it to false.
     */
    private boolean cancelled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entries are copied into the field map before any view exists, because showAccounts
        // filters rows on it.
        components.putAll(WASdkProperties.getInstance().getComponentsByModule("USR"));

        // The adapter is created here, before onCreateView attaches it to the list, so
        // loadAccounts finds it non-null.
        adapter = new AccountAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_account_manager, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts only after the view exists, because it touches the progress bar and shows
        // dialogs.
        loadAccounts();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the create and switch buttons arrive here because initViews registers this
        // fragment as their listener.
        if (v.getId() == R.id.wa_sdk_btn_account_create) {
            confirmNewAccount();
        } else if (v.getId() == R.id.wa_sdk_btn_account_switch) {
            openSwitchAccount();
        }
    }

    private void initViews(View rootView) {
        setFragmentTitle();
        ((ListView) rootView.findViewById(R.id.wa_sdk_lv_account_list)).setAdapter(adapter);
        progressBar = rootView.findViewById(R.id.pb_account_manager_loading);
        createButton = rootView.findViewById(R.id.wa_sdk_btn_account_create);
        createButton.setOnClickListener(this);
        switchButton = rootView.findViewById(R.id.wa_sdk_btn_account_switch);
        switchButton.setOnClickListener(this);

        // If the client parameter is null, both buttons keep the visibility set in the layout.
        // Otherwise each button is visible only when its flag equals 1.
        WAParameterResult onlineParams = WASdkOnlineParameter.getInstance().getClientParameter();
        if (null != onlineParams) {
            createButton.setVisibility(1 == onlineParams.getEnableNewAccount() ? View.VISIBLE : View.GONE);
            switchButton.setVisibility(1 == onlineParams.getEnableChangeAccount() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadAccounts() {
        if (adapter == null) {
            return;
        }
        // Uses the login methods already held by WaLoginManager when there are any. Otherwise it
        // queries them, showing the progress bar, but only while the adapter has no rows; if rows
        // exist, it just hides the progress bar.
        Collection<LoginMethod> loginWays = WaLoginManager.getInstance().getLoginWays();
        if (loginWays == null || loginWays.isEmpty()) {
            if (adapter.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
                // On success the rows are built from the result. On cancel or error only the
                // spinner is hidden, and the list stays empty.
                WaLoginManager.getInstance().queryLoginWays(new WACallback<LoginTypeResult>() {
                    @Override
                    public void onSuccess(int requestCode, String message, LoginTypeResult result) {
                        showAccounts(result.getLoginTypes());
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int code, String message, LoginTypeResult result, Throwable e) {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            showAccounts(loginWays);
        }
    }

    /**
     * Rebuilds all rows from the given methods, and does nothing for null.
     */
    private void showAccounts(Collection<LoginMethod> loginMethods) {
        if (loginMethods != null) {
            // Clearing and adding without notify, then notifying once after the loop, avoids a
            // redraw for each row.
            adapter.clearAccounts(false);
            for (LoginMethod method : loginMethods) {
                String methodPlatform = method.getPlatform();
                // A method is listed only if its platform is non-empty, not WINGA, not GUEST, and
                // has a USR component. For example, methods X, GUEST and WINGA with only an X
                // component registered give one row, for X.
                if (!StringUtil.isEmpty(methodPlatform) && !"WINGA".equals(methodPlatform)) {
                    if (!"GUEST".equals(methodPlatform) && components.containsKey(methodPlatform)) {
                        adapter.addAccount(method, false);
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // The bound-account query runs after the first build, and on later builds until
            // accountsLoaded turns true.
            if (!accountsLoaded) {
                loadAccountList();
            }
        }
    }

    /**
     * Sets the title only when the host is WAAccountActivity; any other host keeps its own title.
     */
    private void setFragmentTitle() {
        FragmentActivity parent = getActivity();
        if (parent instanceof WAAccountActivity) {
            ((WAAccountActivity) parent).setTitleText(R.string.wa_sdk_account_manager);
        }
    }

    /**
     * Pushes a fresh SwitchAccountFragment onto the WAAccountActivity stack, and does nothing
     * under any other host.
     */
    private void openSwitchAccount() {
        FragmentActivity parent = getActivity();
        if (parent instanceof WAAccountActivity) {
            SwitchAccountFragment fragment = SwitchAccountFragment.newInstance(null);
            ((WAAccountActivity) parent).addFragmentToStackWithAnimation(fragment);
        }
    }

    private void loadAccountList() {
        // Cancelling this dialog does not stop the query. It only sets cancelled, so the success
        // handler discards the result.
        showLoadingDialog(null, true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled = true;
            }
        });
        AccountManager.getInstance().queryBoundAccounts(false, new WACallback<WAAccountResult>() {

            @Override
            public void onSuccess(int code, String message, WAAccountResult result) {
                dismissLoadingDialog();
                // Results are split: WINGA accounts go to wingaUserIds and every other account to
                // accountsByPlatform. The rows are then redrawn so they show masked IDs and enable
                // their buttons.
                if (!cancelled) {
                    List<WAAccount> accounts = result.getAccounts();
                    // A null or empty list leaves accountsLoaded false, so all row buttons stay
                    // disabled.
                    if (accounts != null && !accounts.isEmpty()) {
                        for (WAAccount account : accounts) {
                            if ("WINGA".equals(account.getPlatform())) {
                                wingaUserIds.add(account.getPlatformUserId());
                            } else {
                                accountsByPlatform.put(account.getPlatform(), account);
                            }
                        }
                        accountsLoaded = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int code, String message, WAAccountResult result, Throwable e) {
                // Codes -202 and 4014 show the need-login message, and any other code shows the
                // read-error message. The rows are redrawn either way, and accountsLoaded is not
                // set here.
                switch (code) {
                    case -202:
                    case 4014:
                        showToast(R.string.wa_sdk_need_login);
                        break;
                    default:
                        showToast(R.string.wa_sdk_read_account_error);
                        break;
                }
                adapter.notifyDataSetChanged();
                dismissLoadingDialog();
            }

            @Override
            public void onCancel() {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Starts a bind for a platform that has no bound account yet; if the platform is already in
     * accountsByPlatform, the call does nothing. The row's idView and bindButton are passed in so
     * the callbacks can update that row without a full redraw.
     */
    private void bindAccount(@NonNull final String platform, @NonNull final TextView idView, @NonNull final Button bindButton) {
        if (!accountsByPlatform.containsKey(platform)) {
            // Clears the flag left by any earlier cancelled load or bind, so this bind's success
            // is not dropped.
            cancelled = false;
            showLoadingDialog("", true, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog asks AccountManager to cancel the pending request,
                    // marks the bind cancelled and re-enables the button at once.
                    AccountManager.getInstance().cancelPending();
                    cancelled = true;
                    bindButton.setEnabled(true);
                }
            });
            // Disabled during the request so the same row cannot start a second bind.
            bindButton.setEnabled(false);
            AccountManager.getInstance().bindAccount(getActivity(), platform, "", new WABindCallback() {
                @Override
                public void onSuccess(int code, String message, WABindResult result) {
                    dismissLoadingDialog();
                    // A success after a cancel is discarded: nothing is stored and no change is
                    // reported.
                    if (!cancelled) {
                        WAAccount account = new WAAccount();
                        String bindPlatform = result.getPlatform();
                        account.setPlatform(bindPlatform);
                        account.setPlatformUserId(result.getPlatformUserId());
                        // Stored under the platform from the result. The row's click handler and
                        // getView use that key to switch the row to unbind mode.
                        accountsByPlatform.put(bindPlatform, account);
                        idView.setText(maskAccountId(result.getPlatformUserId()));
                        bindButton.setText(R.string.wa_sdk_unbind);
                        // After binding, the button becomes an unbind button, enabled only when
                        // the unbind flag is 1.
                        bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1);
                        showToast(R.string.wa_sdk_bind_account_success);

                        AccountManager.getInstance().notifyBoundAccountChanged(true, result);
                    }
                }

                @Override
                public void onError(int code, String message, WABindResult result, Throwable e) {
                    dismissLoadingDialog();
                    // 4018 shows the bound-to-other-user message. 4048 shows the bind-failed
                    // message and also sets the shared bind flag to 0, so the line below and every
                    // row drawn later leave the bind button disabled.
                    switch (code) {
                        case -202:
                        case 4014:
                            showToast(R.string.wa_sdk_need_login);
                            break;
                        case 4018:
                            showToast(R.string.wa_sdk_account_bound_other_user);
                            break;
                        case 4048:
                            showToast(R.string.wa_sdk_bind_account_failed);
                            WASdkOnlineParameter.getInstance().getClientParameter().setEnableBindAccount(0);
                            break;
                        default:
                            showToast(R.string.wa_sdk_bind_account_error);
                            break;
                    }
                    bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1);

                    // The error is reported as a new WABindResult built from the code, message and
                    // requested platform, not from the callback's result object.
                    WABindResult bindResult = new WABindResult();
                    bindResult.setCode(code);
                    bindResult.setMessage(message);
                    bindResult.setPlatform(platform);
                    AccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
                }

                @Override
                public void onCancel() {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        // Views are updated through runOnUiThread. If the fragment has no
                        // activity, nothing is updated or reported.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1);
                                dismissLoadingDialog();

                                WABindResult bindResult = new WABindResult();
                                // Cancellation is reported with code -100 and no platform set.
                                bindResult.setCode(-100);
                                bindResult.setMessage("Bind canceled");
                                AccountManager.getInstance().notifyBoundAccountChanged(true, bindResult);
                            }
                        });
                    }
                }

                @Override
                public void onLoginAccount(String loginPlatform) {
                }

                @Override
                public void onBindingAccount(String token, String curPlatform) {
                }
            });
        }
    }

    /**
     * Unbinds directly while more than one non-WINGA account is bound. With exactly one left, it
     * asks for confirmation only if wingaUserIds holds the client ID from WACoreProxy; otherwise a
     * dialog refuses the unbind. Nothing happens if platform is not in accountsByPlatform. For
     * example, with X and Y bound the size is 2, so the unbind is direct; the next unbind of Y
     * then reaches the size-1 branch.
     */
    private void confirmUnbind(@NonNull final String platform, @NonNull final String platformUserId, @NonNull final TextView idView, @NonNull final Button bindButton) {
        if (!accountsByPlatform.isEmpty() && accountsByPlatform.containsKey(platform)) {
            if (accountsByPlatform.size() > 1) {
                unbindAccount(platform, platformUserId, idView, bindButton);
            } else if (accountsByPlatform.size() == 1 && wingaUserIds.contains(WACoreProxy.getClientId(getActivity()))) {
                new WADialogBuilder(getActivity())
                        .setTitle(R.string.wa_sdk_warning)
                        .setMessage(R.string.wa_sdk_warning_last_account)
                        .setNegativeButton(R.string.wa_sdk_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(R.string.wa_sdk_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                // The dialog is closed before the unbind opens its own loading
                                // dialog.
                                unbindAccount(platform, platformUserId, idView, bindButton);
                            }
                        })
                        .show();
            } else {
                new WADialogBuilder(getActivity())
                        .setTitle(R.string.wa_sdk_unbind_account)
                        .setMessage(R.string.wa_sdk_error_not_allow_unbind)
                        .setPositiveButton(R.string.wa_sdk_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * The result object is built once with platform and user ID, and reused for every outcome. The
     * callback that fires fills in its code and message.
     */
    private void unbindAccount(@NonNull final String platform, @NonNull final String platformUserId, @NonNull final TextView idView, @NonNull final Button bindButton) {
        final WABindResult unbindResult = new WABindResult();
        unbindResult.setPlatform(platform);
        unbindResult.setPlatformUserId(platformUserId);
        // Cancelling the dialog only re-enables the button; the request is not cancelled, and its
        // callbacks still run.
        showLoadingDialog(null, true, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                bindButton.setEnabled(true);
            }
        });
        bindButton.setEnabled(false);
        AccountManager.getInstance().unbindAccount(platform, platformUserId, new WACallback<WAResult>() {
            @Override
            public void onSuccess(int code, String message, WAResult result) {
                // Removing the key puts the row back in bind mode for later clicks and redraws;
                // the visible row is updated directly below.
                accountsByPlatform.remove(platform);
                bindButton.setTag(null);
                idView.setText(R.string.wa_sdk_account_unbound);
                bindButton.setText(R.string.wa_sdk_bind);
                // The re-enabled state follows the bind flag, since the row now offers bind.
                bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1);
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_unbind_account_success);

                unbindResult.setCode(code);
                unbindResult.setMessage(message);
                AccountManager.getInstance().notifyBoundAccountChanged(false, unbindResult);
            }

            @Override
            public void onError(int code, String message, WAResult result, Throwable e) {
                dismissLoadingDialog();
                // 4049 sets the shared unbind flag to 0 before showing the failure message, so the
                // button below and any row drawn later have unbind disabled.
                switch (code) {
                    case -202:
                    case 4014:
                        showToast(R.string.wa_sdk_need_login);
                        break;
                    case 4049:
                        WASdkOnlineParameter.getInstance().getClientParameter().setEnableUnbindAccount(0);
                        showToast(R.string.wa_sdk_unbind_account_failed);
                        break;
                    default:
                        showToast(R.string.wa_sdk_unbind_account_error);
                        break;
                }
                bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1);

                unbindResult.setCode(code);
                unbindResult.setMessage(message);
                AccountManager.getInstance().notifyBoundAccountChanged(false, unbindResult);
            }

            @Override
            public void onCancel() {
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindButton.setEnabled(WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1);
                        dismissLoadingDialog();

                        // Cancellation is reported with code -100 and keeps the platform and user
                        // ID.
                        unbindResult.setCode(-100);
                        unbindResult.setMessage("Unbind canceled");
                        AccountManager.getInstance().notifyBoundAccountChanged(false, unbindResult);
                    }
                });
            }
        });
    }

    /**
     * Runs account creation. On success the result is put under "wa_sdk_extra_data" and the host
     * finishes with result code 2. Every callback re-enables the create button that
     * confirmNewAccount disabled.
     */
    private void createNewAccount() {
        // The cancel listener also re-enables the button in case the loading dialog is cancelled.
        showLoadingDialog(null, false, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                createButton.setEnabled(true);
            }
        });
        AccountManager.getInstance().createNewAccount(new WACallback<WALoginResult>() {
            @Override
            public void onSuccess(int code, String message, WALoginResult result) {
                createButton.setEnabled(true);
                dismissLoadingDialog();
                Bundle extra = new Bundle();
                extra.putParcelable("wa_sdk_extra_data", result);
                finishWithResult(2, extra);
            }

            @Override
            public void onError(int code, String message, WALoginResult result, Throwable e) {
                createButton.setEnabled(true);
                dismissLoadingDialog();
                showToast(R.string.wa_sdk_create_account_error);
            }

            @Override
            public void onCancel() {
                createButton.setEnabled(true);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * The create button is disabled before the warning dialog shows, so repeat taps cannot open a
     * second dialog or request. Cancelling or pressing the negative button re-enables it. The
     * positive button leaves it disabled until createNewAccount's callbacks restore it.
     */
    private void confirmNewAccount() {
        createButton.setEnabled(false);
        new WADialogBuilder(getActivity(), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                createButton.setEnabled(true);
            }
        })
                .setTitle(R.string.wa_sdk_warning)
                .setMessage(R.string.wa_sdk_warning_new_account)
                .setNegativeButton(R.string.wa_sdk_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createButton.setEnabled(true);
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.wa_sdk_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        createNewAccount();
                    }
                })
                .show();
    }

    /**
     * Sets the result and exits only when hosted by WAAccountActivity; otherwise the call has no
     * effect.
     */
    private void finishWithResult(int code, final Bundle result) {
        FragmentActivity parent = getActivity();
        if (parent instanceof WAAccountActivity) {
            ((WAAccountActivity) parent).setResult(code, result);
            ((WAAccountActivity) parent).exit();
        }
    }

    /**
     * Hides the middle of an ID with asterisks, keeping more leading and trailing characters as
     * the ID gets longer. A null ID, or one shorter than 3 characters, is returned unchanged.
     */
    private String maskAccountId(final String accountId) {
        String newId = accountId;
        if (accountId != null && accountId.length() >= 3) {
            StringBuilder idBuff = new StringBuilder(accountId);
            // Lengths 3 to 5 keep one character at each end: "abcd" becomes "a**d".
            if (accountId.length() < 6) {
                for (int i = 1; i < idBuff.length() - 1; i++) {
                    idBuff.replace(i, i + 1, "*");
                }
            } else if (accountId.length() < 9) {
                for (int i = 2; i < idBuff.length() - 2; i++) {
                    idBuff.replace(i, i + 1, "*");
                }
            } else {
                for (int i = 3; i < idBuff.length() - 4; i++) {
                    idBuff.replace(i, i + 1, "*");
                }
            }
            // Longer results are cut to 11 characters by deleting asterisks after the first three.
            // A 12-character ID becomes "abc*****ijkl", then delete(3, 4) leaves "abc****ijkl".
            // Only asterisks are removed, because this branch has length minus 7 of them and
            // deletes length minus 11.
            if (idBuff.length() > 11) {
                idBuff.delete(3, idBuff.length() + 3 - 11);
            }
            newId = idBuff.toString();
        }
        return newId;
    }

    /**
     * Holds the listed login methods in insertion order, one row each. Rows take their bound state
     * from accountsByPlatform and accountsLoaded at draw time, so notifyDataSetChanged is how
     * state changes reach rows that are not updated directly.
     */
    private class AccountAdapter extends BaseAdapter {

        private final List<LoginMethod> items = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getAccount(position);
        }

        /**
         * Null methods are ignored. With needNotify false the caller must call
         * notifyDataSetChanged itself, as showAccounts does.
         */
        void addAccount(LoginMethod account, boolean needNotify) {
            if (account != null) {
                items.add(account);
                if (needNotify) {
                    notifyDataSetChanged();
                }
            }
        }

        void clearAccounts(boolean needNotify) {
            items.clear();
            if (needNotify) {
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        LoginMethod getAccount(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view reuses the holder stored in its tag, which skips findViewById on
            // every draw.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.wa_sdk_item_bind_account, null);
                holder = new ViewHolder();
                holder.labelView = convertView.findViewById(R.id.wa_sdk_tv_item_bind_account_label);
                holder.idView = convertView.findViewById(R.id.wa_sdk_tv_item_bind_account_id);
                holder.bindButton = convertView.findViewById(R.id.wa_sdk_btn_facebook_bind);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final LoginMethod loginMethod = getAccount(position);
            holder.labelView.setText(String.format("%s: ", loginMethod.getPlatform()));

            boolean enable = false;
            // A bound row shows the masked user ID and an unbind button enabled by the unbind
            // flag. An unbound row shows the unbound text and a bind button enabled by the bind
            // flag.
            if (accountsByPlatform.containsKey(loginMethod.getPlatform())) {
                WAAccount account = accountsByPlatform.get(loginMethod.getPlatform());
                if (account != null) {
                    holder.idView.setText(maskAccountId(account.getPlatformUserId()));
                    holder.bindButton.setText(R.string.wa_sdk_unbind);
                }
                enable = WASdkOnlineParameter.getInstance().getClientParameter().getEnableUnbindAccount() == 1;
            } else {
                holder.idView.setText(R.string.wa_sdk_account_unbound);
                holder.bindButton.setText(R.string.wa_sdk_bind);
                enable = WASdkOnlineParameter.getInstance().getClientParameter().getEnableBindAccount() == 1;
            }

            final ViewHolder finalHolder = holder;

            // The listener looks up accountsByPlatform at click time, so a row bound or unbound
            // since it was drawn still takes the right action.
            holder.bindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WAAccount account = accountsByPlatform.get(loginMethod.getPlatform());
                    if (account == null) {
                        bindAccount(loginMethod.getPlatform(), finalHolder.idView, finalHolder.bindButton);
                    } else {
                        confirmUnbind(account.getPlatform(), account.getPlatformUserId(), finalHolder.idView, finalHolder.bindButton);
                    }
                }
            });
            // Needs both the flag and a successful account load, so buttons stay disabled until
            // the bound accounts are known.
            holder.bindButton.setEnabled(accountsLoaded && enable);

            return convertView;
        }

        /**
         * Caches the row's three views in the row's tag.
         */
        private class ViewHolder {
            TextView labelView;
            TextView idView;
            Button bindButton;
        }
    }
}
