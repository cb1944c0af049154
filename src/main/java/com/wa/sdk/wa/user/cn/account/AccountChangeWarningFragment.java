/*
 * Shows a warning page before switching accounts; the switch button stays disabled during a
 * five-second countdown while the bind button is usable at once. A java.util.Timer ticks every
 * second on its own thread and posts each update to the UI thread. Either button closes this
 * fragment and opens AccountChangeFragment or AccountBindFragment, and onDestroyView stops the
 * timer.
 */
package com.wa.sdk.wa.user.cn.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

import java.util.Timer;
import java.util.TimerTask;

public class AccountChangeWarningFragment extends BaseFragment {

    /** 倒计时毫秒数 */
    private int countdownMillis = 5000;

    /** 定时器 */
    private Timer countdownTimer;

    /** 执行切换账号按钮 */
    private Button changeButton;

    /** 绑定账号按钮 */
    private Button bindButton;

    public static AccountChangeWarningFragment newInstance(Bundle args) {
        AccountChangeWarningFragment fragment = new AccountChangeWarningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_change_warning, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void goBack() {
        super.goBack();
        closeFragment();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id) {
            goBack();
        } else if (R.id.btn_account_change_go_change == id) {
            goChange();
        } else if (R.id.btn_account_change_go_bind == id) {
            goBind();
        }
    }

    private void goBind() {
        // Closes this fragment first, then opens AccountBindFragment with a new Bundle in which
        // "account_bind_page_from_mark" is 1; this fragment's own arguments are not passed on.
        closeFragment();
        Bundle state = new Bundle();
        state.putInt("account_bind_page_from_mark", 1);
        startFragment(AccountBindFragment.newInstance(state));
    }

    private void goChange() {
        closeFragment();
        // Passes null arguments, so AccountChangeFragment builds its result Bundle from scratch.
        startFragment(AccountChangeFragment.newInstance(null));
    }

    private void bindViews(View view) {
        // 绑定返回按钮
        ImageButton back = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        back.setImageResource(R.drawable.wa_sdk_back);
        back.setOnClickListener(this);
        // 设置标题
        TextView titleTextView = view.findViewById(R.id.tv_cn_user_titlebar_title);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.wa_sdk_warning);
        // 隐藏logo
        view.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);
        changeButton = view.findViewById(R.id.btn_account_change_go_change);
        changeButton.setOnClickListener(this);
        bindButton = view.findViewById(R.id.btn_account_change_go_bind);
        bindButton.setOnClickListener(this);
        startCountdown();
    }

    private void startCountdown() {
        changeButton.setEnabled(false);
        changeButton.setBackgroundColor(getColorCompat(R.color.wa_sdk_user_manager_btn_disable_color));

        // The original label is captured once so the "(n)" suffix replaces the previous one
        // instead of piling up.
        final String buttonText = changeButton.getText().toString();

        countdownTimer = new Timer();
        // Schedules the first tick with no delay and the next every 1000 ms. The view work is
        // wrapped in runOnUiThread because TimerTask runs on the timer's thread.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The check is for exactly 0, which steps of 1000 starting from 5000
                        // reach. At that tick the label, enabled state and button selector are
                        // restored and the timer is cancelled.
                        if (countdownMillis == 0) {
                            changeButton.setText(buttonText);
                            changeButton.setEnabled(true);
                            changeButton.setBackgroundResource(R.drawable.wa_sdk_selector_btn_cn_user);
                            countdownTimer.cancel();
                        } else {
                            changeButton.setText(buttonText + "(" + countdownMillis / 1000 + ")");
                        }
                        countdownMillis -= 1000;
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks once the view is gone, so no more UI updates are posted to its
        // buttons.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
