/*
 * Shows a welcome-back dialog pinned to the top of the screen, naming the user by stored WA user
 * name or, when that is empty, by user id. A Handler message with what=1, posted 4 seconds after
 * creation, cancels the dialog automatically. An OrientationEventListener resizes it whenever the
 * configuration orientation changes. dismiss disables that listener and drops any pending timeout
 * message.
 */
package com.wa.sdk.wa.user.cn;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.WALoginSession;

public class LoginSuccessDialog extends Dialog implements Handler.Callback {

    private WALoginSession session;

    /**
     * The Handler is created on the constructing thread's looper and calls back into handleMessage
     * of this dialog.
     */
    private Handler handler = new Handler(this);

    private OrientationEventListener listener;

    public LoginSuccessDialog(Context context) {
        super(context, R.style.WASdkCNLoginSuccessDialogTheme);
        // A session is built from the given context; onCreate reads the user name and id from it.
        session = new WALoginSession(context);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_layout_cn_login_success);

        TextView tvLoginSuccessMessage = findViewById(R.id.tv_login_success_message);
        String name = StringUtil.isEmpty(session.getWAUserName()) ? session.getUserId() : session.getWAUserName();
        tvLoginSuccessMessage.setText(String.format(getContext().getString(R.string.wa_sdk_welecome_back), name));

        // adjust size for orientation
        int orientation = getContext().getResources().getConfiguration().orientation;
        adjustWidthForOrientation(orientation);
        // Sensor callbacks arrive for small angle changes too, so the width is recomputed only
        // when the configuration orientation differs from the last one seen.
        listener = new OrientationEventListener(getContext()) {
            int lastOrientation = getContext().getResources().getConfiguration().orientation;

            @Override public void onOrientationChanged(int orientation) {
                if (lastOrientation != getContext().getResources().getConfiguration().orientation) {
                    lastOrientation = getContext().getResources().getConfiguration().orientation;
                    adjustWidthForOrientation(lastOrientation);
                }
            }
        };
        listener.enable();

        // After 4000 ms, message 1 reaches handleMessage, which cancels the dialog.
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    @Override public void cancel() {
        super.cancel();
        // Drops the pending timeout so message 1 cannot fire after a manual cancel.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override public void dismiss() {
        super.dismiss();
        // Stops orientation callbacks once the dialog is gone; the null check covers dismissal
        // before onCreate created the listener.
        if (listener != null) {
            listener.disable();
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
    }

    @Override public boolean handleMessage(Message msg) {
        // Returns true only for message 1, the timeout; other messages are left unhandled.
        boolean ret = false;
        switch (msg.what) {
            case 1:
                cancel();
                ret = true;
                break;
        }
        return ret;
    }

    private void adjustWidthForOrientation(int orientation) {
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Integer math multiplies before dividing: a 1080 px portrait width gives 864, and
                // a 2340 px landscape width gives 1560.
                attributes.width = width * 4 / 5;
            } else {
                attributes.width = width * 2 / 3;
            }
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.TOP;
            window.setAttributes(attributes);
        }
    }

}
