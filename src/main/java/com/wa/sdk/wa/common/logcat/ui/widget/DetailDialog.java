/*
 * A dialog that fills the screen, shows one block of detail text and dismisses itself through a
 * close view.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wa.sdk.wa.R;

public class DetailDialog extends Dialog {

    private TextView detailText;

    public DetailDialog(Context context) {
        // Uses the dialog theme resource when no theme is given.
        this(context, R.style.WADetailDialogTheme);
    }

    public DetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout and views are built in the constructor, so setDetailText can be called before
        // show().
        setupWindow(context);
    }

    public void setDetailText(CharSequence text) {
        detailText.setText(text);
    }

    private void setupWindow(Context context) {
        setContentView(R.layout.wa_sdk_layout_detail_dialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Centres the window; with width and height at MATCH_PARENT it fills the screen.
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        bindViews(context);
    }

    private void bindViews(Context context) {
        detailText = findViewById(R.id.wa_sdk_tv_detail_text);
        findViewById(R.id.wa_sdk_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any cancel listener set on the dialog also
                // runs.
                DetailDialog.this.cancel();
            }
        });
    }
}
