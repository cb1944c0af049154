/*
 * Validates a phone number and drives two requests through CNUserManager: sending a verification
 * code and binding the phone to the account. sendValidateCode disables the button and queues a
 * countdown message on the caller's handler before sending. On error or cancel it removes that
 * message and restores the button. The codeRequested flag is set true on a successful send and
 * false on error or cancel. bindMobile reports success to the listener and routes a WABindResult
 * to CNLoginManager or AccountManager depending on the page arguments. Both methods return
 * CNUserManager's AsyncTask, or null when the input checks fail and nothing is sent.
 */
package com.wa.sdk.wa.user.cn.account2;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.common.utils.ToastUtils;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.user.model.WABindResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.AccountManager;
import com.wa.sdk.wa.user.cn.CNUserManager;
import com.wa.sdk.wa.user.cn.account.AccountBindFragment;

import java.net.HttpURLConnection;
import java.util.Locale;

public class MobileVerifyHelper {

    /**
     * Volatile for the same double-checked locking pattern used in getInstance.
     */
    private static volatile MobileVerifyHelper instance;
    /**
     * Starts false. Only a successful send sets it true, and error or cancel reset it. Because it
     * lives on the singleton, it outlives any single page, and bindMobile neither reads nor clears
     * it.
     */
    private boolean codeRequested = false;

    public static MobileVerifyHelper getInstance() {
        if (instance == null) {
            synchronized (MobileVerifyHelper.class) {
                if (instance == null) {
                    instance = new MobileVerifyHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Shows a toast and returns null when mobile is empty or fails WAUtil.verifyMobile, so callers
     * must handle null. msgWhat tags the countdown messages so they can be removed later, and
     * timeToFrozen is the starting number of seconds shown on the button.
     */
    public AsyncTask sendValidateCode(final Activity activity,
                                final Handler handler,
                                final Button button,
                                int type,
                                String mobile,
                                final int msgWhat,
                                int timeToFrozen) {
        AsyncTask task = null;
        if (StringUtil.isEmpty(mobile)) {
            ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_is_empty);
        } else if (!WAUtil.verifyMobile(mobile)) {
            Toast.makeText(activity, R.string.wa_sdk_please_enter_right_phone, Toast.LENGTH_SHORT).show();
        } else {
            // The format receives timeToFrozen as a string. With 60, for example, the button shows
            // the formatted text with 60 at once, and the first countdown message is delivered one
            // second later.
            String timeFormat = activity.getString(R.string.wa_sdk_request_validate_code_need_time);

            button.setEnabled(false);
            button.setText(String.format(Locale.getDefault(), timeFormat, String.valueOf(timeToFrozen)));

            // The handler counts the frozen time down once per second
            Message msg = handler.obtainMessage(msgWhat, timeToFrozen, 0);
            // arg1 carries timeToFrozen and obj carries the button, for the caller's handler to
            // read.
            msg.obj = button;
            // The countdown is queued before the request is sent, so the button stays disabled for
            // the whole network call.
            handler.sendMessageDelayed(msg, 1000);

            task = CNUserManager.getInstance().sendValidateCode(mobile, type, new WACallback<WAResult<String>>() {
                @Override
                public void onSuccess(int code, String msg, WAResult data) {
                    ToastUtils.showShortToast(activity, R.string.wa_sdk_send_validate_code_success);
                    button.setFocusable(true);
                    button.requestFocus();
                    // Recorded only after the server accepted the send; the UI updates above do
                    // not depend on it.
                    setCodeRequested(true);
                }

                @Override
                public void onError(int code, String msg, WAResult data, Throwable ex) {
                    setCodeRequested(false);
                    // Drops the pending countdown message for msgWhat before the button is
                    // re-enabled and its label reset.
                    handler.removeMessages(msgWhat);
                    if (button != null) {
                        button.setEnabled(true);
                        button.setText(R.string.wa_sdk_request_vaild_code);
                    }

                    // -402 and HTTP 500 show fixed network and server toasts. Any other code shows
                    // the server's msg, or a fixed literal when msg is empty.
                    switch (code) {
                        case -402:
                            ToastUtils.showShortToast(activity, R.string.wa_sdk_network_error);
                            break;

                        case HttpURLConnection.HTTP_INTERNAL_ERROR:
                            ToastUtils.showShortToast(activity, R.string.wa_sdk_server_error);
                            break;

                        default:
                            ToastUtils.showShortToast(activity, StringUtil.isEmpty(msg) ? "未知错误" : msg);
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel restores the same state as an error but shows no toast.
                    setCodeRequested(false);
                    handler.removeMessages(msgWhat);
                    if (button != null) {
                        button.setEnabled(true);
                        button.setText(R.string.wa_sdk_request_vaild_code);
                    }
                }
            });
        }

        return task;
    }

    public boolean isCodeRequested() {
        return codeRequested;
    }

    public void setCodeRequested(boolean codeRequested) {
        this.codeRequested = codeRequested;
    }

    /**
     * Checks run in order (empty mobile, mobile format, empty code), and only the first failure is
     * toasted. Any failure returns null with no request sent. pageArgs may be null.
     */
    public AsyncTask bindMobile(final Activity activity,
                                  String mobile,
                                  String validateCode,
                                  int type,
                                  final Bundle pageArgs,
                                  final AccountBindFragment.OnSubmitListener listener) {
        AsyncTask task = null;
        if (StringUtil.isEmpty(mobile)) {
            ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_is_empty);
        } else if (!WAUtil.verifyMobile(mobile)) {
            Toast.makeText(activity, R.string.wa_sdk_please_enter_right_phone, Toast.LENGTH_SHORT).show();
        } else if (StringUtil.isEmpty(validateCode)) {
            ToastUtils.showShortToast(activity, R.string.wa_sdk_validate_code_is_empty);
        } else {
            task = CNUserManager.getInstance().bindMobile(
                    mobile,
                    mobile,
                    "",
                    validateCode,
                    type,
                    true,
                    new WACallback<WAResult<String>>() {
                        @Override
                        public void onSuccess(int code, String msg, WAResult data) {
                            // A success callback with null data is treated as a failed bind: only
                            // a toast is shown, and neither the listener nor any account callback
                            // is notified.
                            if (data == null) {
                                ToastUtils.showShortToast(activity, R.string.wa_sdk_bind_faild);
                            } else {
                                // The listener gets 200, and the success toast appears, only when
                                // a listener was given. The bind notification below runs either
                                // way.
                                if (listener != null) {
                                    listener.onResult(200);
                                    ToastUtils.showShortToast(activity, R.string.wa_sdk_bind_account_success);
                                }
                                WABindResult result = new WABindResult();
                                result.setPlatform("WINGA");
                                Bundle bundle = pageArgs;
                                // A null pageArgs is replaced so getInt can run. A missing mark
                                // defaults to 2, which routes the result to AccountManager; only a
                                // mark of exactly 1 goes to CNLoginManager.
                                if (bundle == null) {
                                    bundle = new Bundle();
                                }
                                // 1 means the bind page was opened from the CN login flow
                                int from = bundle.getInt("account_bind_page_from_mark", 2);
                                if (from == 1) {
                                    CNLoginManager.getInstance().notifyBindResult(true, result);
                                } else {
                                    AccountManager.getInstance().notifyBoundAccountChanged(true, result);
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg, WAResult data, Throwable ex) {
                            // Errors only produce toasts and the listener is never called, so the
                            // caller learns of failure only through the returned task. 4031 shows
                            // the mobile-registered text, 4033 shows the server's msg as it is,
                            // and other codes show the generic bind-failed text.
                            switch (code) {
                                case -402:
                                    ToastUtils.showShortToast(activity, R.string.wa_sdk_network_error);
                                    break;

                                case HttpURLConnection.HTTP_INTERNAL_ERROR:
                                    ToastUtils.showShortToast(activity, R.string.wa_sdk_server_error);
                                    break;

                                case 4031:
                                    ToastUtils.showShortToast(activity, R.string.wa_sdk_mobile_registered);
                                    break;

                                case 4033:
                                    ToastUtils.showShortToast(activity, msg);
                                    break;

                                default:
                                    ToastUtils.showShortToast(activity, R.string.wa_sdk_bind_faild);
                                    break;
                            }
                        }

                        // Cancel is ignored, with no toast and no listener call.
                        @Override
                        public void onCancel() {
                        }
                    }
            );
        }

        return task;
    }
}
