/*
 * Opens the CN account-center activity for login and passes its result back to the caller's
 * account callback. The callback is kept on a singleton so that a later bind result from the same
 * flow can reach it. login registers a result handler under the CNUILogin request code and then
 * starts the activity. notifyBindResult lets the bind flow report to whichever callback the last
 * login stored.
 */
package com.wa.sdk.wa.user.cn.account2;

import android.app.Activity;
import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.user.model.WAAccountCallback;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.user.BaseLoginManager;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;
import com.wa.sdk.wa.user.cn.LoginSuccessDialog;
import com.wa.sdk.wa.user.cn.activity.CNAccountActivity;

public class CNLoginManager extends BaseLoginManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile CNLoginManager instance = null;

    /**
     * Holds the callback from the most recent login call and is replaced on each call.
     * notifyBindResult does nothing until login has run with a non-null callback.
     */
    private WAAccountCallback accountCallback;

    private CNLoginManager() {}

    public static CNLoginManager getInstance() {
        if (instance == null) {
            synchronized (CNLoginManager.class) {
                if (instance == null) {
                    instance = new CNLoginManager();
                }
            }
        }
        return instance;
    }

    public void login(final Activity activity, WAAccountCallback callback) {
        this.accountCallback = callback;

        Intent intent = new Intent(activity, CNAccountActivity.class);
        intent.putExtra("extra_page_type", CNAccountActivity.PAGE_TYPE_ACCOUNT_CENTER);

        final WAAccountCallback finalCallback = callback;
        int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode();
        // The handler is registered before startActivityForResult, so the result that comes back
        // under this request code is routed here.
        WACallbackManager.getInstance().registerCallbackImpl(requestCode, new WACallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (finalCallback != null) {
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                        // RESULT_NEXT_TIME is treated like RESULT_OK: both deliver the parcelable
                        // login result when the extra is present. Any other result code is dropped
                        // with no callback.
                        case CNUserDialogActivity.RESULT_NEXT_TIME:
                            if (data != null && data.hasExtra("extra_login_result_data")) {
                                WALoginResult result = data.getParcelableExtra("extra_login_result_data");
                                finalCallback.onLoginAccountChanged(result);
                                // The dialog is built on the activity passed to login, so that
                                // activity is still in use when the result arrives.
                                new LoginSuccessDialog(activity).show();
                            } else {
                                LogUtil.e(LogTags.CN_LOGIN, "Login result data is null");
                            }
                            break;

                        default:
                            break;
                    }
                }
                // Returns true in every branch, including when the callback is null.
                return true;
            }
        });

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Forwards a bind outcome to the callback stored by the last login.
     * MobileVerifyHelper.bindMobile calls this when the bind page's from-mark is 1.
     */
    public void notifyBindResult(boolean result, WABindResult bindResult) {
        if (accountCallback != null)
            accountCallback.onBoundAccountChanged(result, bindResult);
    }

}
