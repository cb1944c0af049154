/*
 * TextView subclass that keeps the standard constructors so it can be created in code or inflated
 * from XML with attributes and a style.
 */
package com.wa.sdk.wa.user.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class PrivacyTextView extends TextView {
    public PrivacyTextView(Context context) {
        super(context);
    }

    public PrivacyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width minus horizontal padding: a 300px view with 16px padding on each side gives 268.
     */
    private int getAvailableWidth () {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }
}
