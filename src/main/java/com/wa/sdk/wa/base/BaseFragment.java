package com.wa.sdk.wa.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.widget.LoadingDialog;

/**
 * SDK页面Fragment的基类，宿主为BaseActivity。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    private LoadingDialog loadingDialog;
    /** 本页已出栈（closeFragment可重复调用） */
    private boolean closed;

    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
    }

    // 加载框
    public void showLoadingDialog(String message, boolean cancelable, boolean canceledOnTouchOutside,
                                  DialogInterface.OnCancelListener cancelListener) {
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.showLoadingDialog(getActivity(), message, cancelable,
                canceledOnTouchOutside, cancelListener);
    }

    public void showLoadingDialog(String message, DialogInterface.OnCancelListener cancelListener) {
        showLoadingDialog(message, true, false, cancelListener);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    // 提示
    public void showToast(String message) {
        Activity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        Activity activity = getActivity();
        if (activity != null) {
            showToast(activity.getString(resId));
        }
    }

    public void showErrorDialog(String message) {
        host().showErrorMessage(message);
    }

    // 页面跳转
    public void startFragment(Fragment fragment) {
        host().addFragmentToStack(fragment);
    }

    /** 用fragment替换本页 */
    public void replaceFragment(Fragment fragment) {
        BaseActivity host = host();
        closeFragment();
        host.addFragmentToStack(fragment);
    }

    /** 本页出栈 */
    public void closeFragment() {
        if (!closed) {
            closed = true;
            host().fragmentManager.popBackStack();
        }
    }

    // 返回：返回键默认交给onBack()（页面自己的返回逻辑），goBack()回到上一页，已是最后一页时退出
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
    }

    public void goBack() {
        if (!closed) {
            closed = true;
            host().popBack();
        }
    }

    public void afterGoBack() {
    }

    // 结束宿主页面
    public void finish() {
        host().exit();
    }

    // 结果
    public void setResult(int resultCode) {
        getActivity().setResult(resultCode);
    }

    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    /** 取消登录：0为取消，其它为带错误码的失败结果 */
    public void cancelLogin(int code) {
        if (code == 0) {
            setResult(Activity.RESULT_CANCELED);
            return;
        }
        WALoginResult result = new WALoginResult();
        result.setCode(code);
        Intent data = new Intent();
        data.putExtra("extra_login_result_data", result);
        setResult(Activity.RESULT_FIRST_USER, data);
    }

    public void cancelTask(AsyncTask task) {
        if (task != null && !task.isCancelled()) {
            task.cancel(true);
        }
    }

    public int getColorCompat(int colorRes) {
        return getResources().getColor(colorRes, getActivity().getTheme());
    }

    public void setupPasswordInput(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
