/*
 * Holds the window manager, layout parameters and view for one floating debug button attached to
 * one activity's window. show adds the view to the window, update reapplies changed layout
 * parameters such as position, and hide removes the view. The caller fills all four public fields
 * before calling show.
 */
package com.wa.sdk.wa.common.flow;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.wa.LogTags;

/**
 * 调试浮标信息
 */
public class FlowBean {
    public Activity activity;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View view;

    /**
     * 显示
     */
    public void show() {
        try {
            if (windowManager != null && layoutParams != null && view != null) {
                // If this view is already attached, addView throws; the catch below logs that
                // failure and does not rethrow it.
                windowManager.addView(view, layoutParams);
            } else {
                LogUtil.e(LogTags.TAG,"FlowBean--Logcat Uninitialized");
            }
        } catch (Exception ex) {
            LogUtil.e(LogTags.TAG, "FlowBean--" + LogUtil.getStackTrace(ex));
        }
    }

    /**
     * 更新
     */
    public void update(){
        if (windowManager != null && view != null && layoutParams != null) {
            // Unlike show and hide, this call has no try block, so any exception from
            // updateViewLayout reaches the caller.
            windowManager.updateViewLayout(view,layoutParams);
        }
    }
    /**
     * 隐藏
     */
    public void hide() {
        try {
            if (windowManager != null && view != null) {
                // Removal happens synchronously, and any exception is ignored, so hide can be
                // called on a view that was never shown.
                windowManager.removeViewImmediate(view);
            }
        } catch (Exception ex) {
        }
    }
}
