package com.wa.sdk.wa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.wa.R;

/**
 * 标题栏：左按钮 + 标题
 */
public class TitleBar extends WidgetBase {

    private ImageButton leftButton;
    private TextView titleView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wa_sdk_layout_titlebar, this);
        leftButton = findViewById(R.id.wa_sdk_btn_titlebar_left);
        titleView = findViewById(R.id.wa_sdk_tv_titlebar_title);
    }

    public void setLeftButton(int drawableRes, View.OnClickListener listener) {
        leftButton.setImageResource(drawableRes);
        leftButton.setOnClickListener(listener);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    public void setTitleTextColor(int colorRes) {
        titleView.setTextColor(getResources().getColor(colorRes, null));
    }
}
