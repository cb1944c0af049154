package com.wa.sdk.wa.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wa.sdk.wa.R;

/**
 * SDK样式的提示对话框：标题、内容、取消/确定按钮
 */
public class WADialogBuilder {

    private final Dialog dialog;

    public WADialogBuilder(Context context) {
        this(context, true, null);
    }

    public WADialogBuilder(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        dialog = new Dialog(context, R.style.WASdkCustomDialogTheme);
        dialog.setContentView(R.layout.wa_sdk_layout_custom_dialog);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
    }

    public WADialogBuilder setTitle(int resId) {
        TextView title = dialog.findViewById(R.id.wa_sdk_tv_custom_dialog_title);
        title.setText(resId);
        title.setVisibility(View.VISIBLE);
        return this;
    }

    public WADialogBuilder setMessage(int resId) {
        return setMessage(dialog.getContext().getString(resId));
    }

    public WADialogBuilder setMessage(CharSequence message) {
        ((TextView) dialog.findViewById(R.id.wa_sdk_tv_custom_dialog_message)).setText(message);
        return this;
    }

    public WADialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(R.id.wa_sdk_btn_custom_dialog_negative, textId, DialogInterface.BUTTON_NEGATIVE, listener);
        return this;
    }

    public WADialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setButton(R.id.wa_sdk_btn_custom_dialog_positive, textId, DialogInterface.BUTTON_POSITIVE, listener);
        return this;
    }

    private void setButton(int id, int textId, final int which, final DialogInterface.OnClickListener listener) {
        Button button = dialog.findViewById(id);
        button.setText(textId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
                dialog.dismiss();
            }
        });
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
