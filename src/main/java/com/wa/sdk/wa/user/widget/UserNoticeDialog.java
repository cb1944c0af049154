/*
 * Full-screen dialog that shows a notice, a username and an optional password, each with a
 * copy-to-clipboard button, plus a loading state. The constructor inflates the layout, stretches
 * the window and wires the close, copy and OK buttons. Callers fill the text with setAccountInfo
 * and switch between showLoading and hideLoading. Close and OK both dismiss the dialog, and
 * dismiss notifies the custom listener after the platform dismiss has run.
 */
package com.wa.sdk.wa.user.widget;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wa.sdk.wa.R;

public class UserNoticeDialog extends Dialog implements View.OnClickListener {

    private View contentLayout = null;
    private ImageButton closeButton = null;
    private TextView contentText = null;
    private TextView usernameText = null;
    private Button copyUsernameButton = null;
    private View passwordLayout = null;
    private TextView passwordText = null;
    private Button copyPasswordButton = null;
    private Button okButton = null;
    private View loadingLayout = null;
    /**
     * A custom listener, separate from the platform's own dismiss listener; null means no
     * callback.
     */
    private OnDismissListener dismissListener = null;

    public UserNoticeDialog(@NonNull Context context) {
        super(context, R.style.WAActivityTheme);
        initDialog();
    }

    private void initDialog() {
        // The content must be set before bindViews, or every findViewById there would find
        // nothing.
        setContentView(R.layout.wa_sdk_layout_user_notice_dialog);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.ll_content);
        closeButton = findViewById(R.id.ibtn_close);
        contentText = findViewById(R.id.tv_content);
        usernameText = findViewById(R.id.tv_username);
        copyUsernameButton = findViewById(R.id.btn_copy_username);
        passwordLayout = findViewById(R.id.ll_password);
        passwordText = findViewById(R.id.tv_password);
        copyPasswordButton = findViewById(R.id.btn_copy_password);
        okButton = findViewById(R.id.btn_ok);
        loadingLayout = findViewById(R.id.ll_loading);
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(this);
        copyUsernameButton.setOnClickListener(this);
        copyPasswordButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    public void setAccountInfo(String content, String username, String password) {
        contentText.setText(content);
        usernameText.setText(username);
        // A null or empty password hides the whole password row; the text is still set so the view
        // holds no stale value.
        boolean hasPassword = !(password == null || "".equals(password));
        passwordLayout.setVisibility(hasPassword ? View.VISIBLE : View.GONE);
        passwordText.setText(password);
    }

    /**
     * The content and loading layouts are shown one at a time, so each call swaps them.
     */
    public void showLoading() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each button is matched by view id; clicks from any other view are ignored.
        if (view.getId() == R.id.ibtn_close) {
            dismiss();
        } else if (view.getId() == R.id.btn_copy_username) {
            // Copies the text currently shown in the view, not the value that was passed in.
            copyToClipboard(usernameText.getText().toString());
        } else if (view.getId() == R.id.btn_copy_password) {
            copyToClipboard(passwordText.getText().toString());
        } else if (view.getId() == R.id.btn_ok) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every call to dismiss, after the platform dismiss, whichever button closed the
        // dialog.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets a fixed "text" label; only its content matters when pasting.
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
        // The toast string is looked up by name in the app's own package at runtime.
        Toast.makeText(getContext(), getResourceId("wa_sdk_copied", "string"), Toast.LENGTH_SHORT).show();
    }

    private int getResourceId(String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type.
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    /**
     * Called with no arguments each time dismiss runs.
     */
    public interface OnDismissListener {
        void onDismiss ();
    }
}
