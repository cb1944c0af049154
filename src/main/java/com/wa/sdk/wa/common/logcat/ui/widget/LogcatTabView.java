/*
 * A tab indicator view that inflates a title layout into itself and lets callers set the title
 * from text or a string resource.
 */
package com.wa.sdk.wa.common.logcat.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.widget.WidgetBase;

public class LogcatTabView extends WidgetBase {

    private TextView titleView;

    public LogcatTabView(Context context) {
        super(context);
        setupView(context);
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    private void setupView(Context context) {
        // Inflating with this as root attaches the layout, so titleView exists before any setTitle
        // call.
        inflate(context, R.layout.wa_sdk_layout_logcat_tab, this);
        titleView = findViewById(R.id.wa_sdk_tv_logcat_tab_title);
    }
}
