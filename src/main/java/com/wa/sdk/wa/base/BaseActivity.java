package com.wa.sdk.wa.base;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.wa.sdk.wa.widget.LoadingDialog;
import com.wa.sdk.wa.widget.WADialogBuilder;

/**
 * SDK页面的基类：Fragment栈、加载框、提示
 */
public class BaseActivity extends FragmentActivity {

    /** Fragment容器的id */
    protected int containerId;
    protected FragmentManager fragmentManager;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    public void exit() {
        finish();
    }

    public void addFragmentToStack(Fragment fragment) {
        addFragmentToStackWithAnimation(fragment, 0, 0, 0, 0);
    }

    public void addFragmentToStackWithAnimation(Fragment fragment, int enter, int exit, int popEnter, int popExit) {
        fragmentManager.beginTransaction()
                .setCustomAnimations(enter, exit, popEnter, popExit)
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** 返回上一页，已是最后一页时退出 */
    public void popBack() {
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            exit();
        }
    }

    /** 返回键交给顶层Fragment处理 */
    public void handleBackPressedByTopFragment() {
        Fragment top = fragmentManager.findFragmentById(containerId);
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onBackPressed();
        } else {
            exit();
        }
    }

    public void cancelTask(AsyncTask task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    public void showLoadingDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialog(message, true, false, cancelListener);
    }

    public void showLoadingDialog(String message, boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnCancelListener cancelListener) {
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.showLoadingDialog(this, message, cancelable, canceledOnTouchOutside, cancelListener);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(String message) {
        new WADialogBuilder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
