package com.wa.sdk.wa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 组合控件基类
 */
public class WidgetBase extends FrameLayout {

    public WidgetBase(Context context) {
        super(context);
    }

    public WidgetBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
