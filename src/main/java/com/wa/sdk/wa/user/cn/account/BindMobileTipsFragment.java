/*
 * Shows a short notice with a 3-second countdown, offering the phone-binding screen. Tapping the
 * bind link stops the countdown and replaces this screen with BindMobileFragment, passing the same
 * arguments with verification type 3. When the countdown runs out without a tap, the screen either
 * opens RealNameAuthFragment or finishes, using the same real-name rule as the binding screen.
 */
package com.wa.sdk.wa.user.cn.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import java.util.Locale;

public class BindMobileTipsFragment extends BaseFragment implements Handler.Callback {

    private Handler handler = new Handler(this);

    /**
     * Shows the seconds left before the screen moves on by itself.
     */
    private TextView countdownView;

    private String countdownFormat;

    public static BindMobileTipsFragment newInstance(Bundle args) {
        BindMobileTipsFragment fragment = new BindMobileTipsFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countdownFormat = getString(R.string.wa_sdk_enter_game_need_time);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.wa_sdk_fragment_cn_bind_mobile_tips, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending tick stops the timer from firing navigation after the fragment is
        // destroyed.
        handler.removeMessages(0x01);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                // Starting from 3, the label shows 3, then 2, 1 and 0 on successive one-second
                // ticks. The following tick, about 4 seconds in, takes the exit branch.
                int leftTime = msg.arg1 - 1;
                if (leftTime >= 0) {
                    countdownView.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(leftTime)));
                    handler.sendMessageDelayed(handler.obtainMessage(0x01, leftTime, 0), 1000);
                } else {
                    Bundle data = getArguments();
                    // Without a login result argument there is no real-name decision to make, so
                    // the screen simply finishes.
                    if (data == null || !data.containsKey("extra_login_result_data")) {
                        finish();
                    } else {
                        WALoginResult loginData = data.getParcelable("extra_login_result_data");
                        if (loginData == null) {
                            finish();
                        } else {
                            int rnaType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                            // Status 1 with a non-zero real-name setting opens the real-name
                            // screen with type 1 added to the arguments.
                            if (loginData.getUserRealNameStatus() == 1 && rnaType != 0) {
                                data.putInt("extra_real_name_type_2", rnaType);
                                data.putInt("extra_real_name_type_1", 1);
                                replaceFragment(RealNameAuthFragment.newInstance(data));
                            } else {
                                finish();
                            }
                        }
                    }
                }
                return true;
        }
        // Any message other than the countdown navigates back and reports the message as
        // unhandled.
        goBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.tv_bind_mobile_do_bind == id) {
            // Stopping the timer first keeps the automatic exit from firing after the bind screen
            // has replaced this one.
            handler.removeMessages(0x01);

            Bundle bindInfo = getArguments();
            if (bindInfo == null) {
                bindInfo = new Bundle();
            }
            // This writes into the fragment's own argument bundle when one exists, so the binding
            // screen receives the same login data plus the type.
            bindInfo.putInt("extra_verification_type", 3);
            replaceFragment(BindMobileFragment.newInstance(bindInfo));
        }
    }

    private void initViews(View root) {
        countdownView = root.findViewById(R.id.tv_bind_mobile_time_count);
        root.findViewById(R.id.tv_bind_mobile_do_bind).setOnClickListener(this);

        // The first value is shown immediately, and the first tick is posted with arg1 = 3.
        countdownView.setText(String.format(Locale.getDefault(), countdownFormat, String.valueOf(3)));
        handler.sendMessageDelayed(handler.obtainMessage(0x01, 3, 0), 1000);
    }
}
