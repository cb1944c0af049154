/*
 * Keeps the session's cache of bound accounts in step with the server or with lists supplied by
 * callers. When binding is enabled in the client parameters, bindAccountsFromServer queries the
 * bound accounts and stores them in the session, retrying on error. The two saveBoundAccounts
 * overloads write a given map or list into the same session cache, and clear it when nothing is
 * given.
 */
package com.wa.sdk.wa.user.bindcache;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WaLoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountBindCacheManager {

    /**
     * Counts retries over this instance's lifetime; nothing here resets it after a success.
     */
    private int retryCount = 0;

    public void bindAccountsFromServer() {
        int bindAccountFlag = WASdkOnlineParameter.getInstance()
                .getClientParameter().getEnableBindAccount();
        // A flag of 0 disables the query entirely; any other value enables it.
        if (bindAccountFlag != 0) {
            WAUserProxy.queryBoundAccount(new WACallback<WAAccountResult>() {
                @Override
                public void onSuccess(int code, String message, WAAccountResult result) {
                    LogUtil.d(LogTags.TAG,"WAAccountBindCacheManager-queryBoundAccount-onSuccess");
                    List<WAAccount> accounts = result.getAccounts();
                    WaLoginManager.getInstance().getSession().saveBoundAccount(accounts);
                }

                @Override
                public void onError(int code, String message, WAAccountResult accountResult, Throwable throwable) {
                    // The counter is checked before it is incremented, so the values 0 through 3
                    // each allow another attempt, up to four retries in all.
                    if (retryCount <= 3) {
                        bindAccountsFromServer();
                        retryCount++;
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    public void saveBoundAccounts(Map<String, WAAccount> accounts) {
        // Null and empty inputs both reset the cache rather than saving an empty list.
        if (accounts == null || accounts.isEmpty()) {
            WaLoginManager.getInstance().getSession().resetBoundAccount();
        } else {
            ArrayList<WAAccount> accountList = new ArrayList<>();
            // Only the map's values are kept, in the map's iteration order; the keys are dropped.
            for (WAAccount account : accounts.values()) {
                accountList.add(account);
            }
            WaLoginManager.getInstance().getSession().saveBoundAccount(accountList);
        }
    }

    public void saveBoundAccounts(List<WAAccount> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            WaLoginManager.getInstance().getSession().resetBoundAccount();
        } else {
            WaLoginManager.getInstance().getSession().saveBoundAccount(accounts);
        }
    }
}
