/*
 * Shows the result of a failed real-name check and decides where its back and confirm buttons
 * lead. When the arguments carry a non-empty error message, that message is displayed, and leaving
 * cancels the login with the passed error code and closes the screen. Otherwise leaving simply
 * returns to the previous screen.
 */
package com.wa.sdk.wa.user.cn.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

public class RealNameErrorFragment extends BaseFragment {

    /**
     * Only initViews sets this, so onBack's choice depends on the view having been created first.
     */
    private boolean hasErrorMessage = false;

    public static RealNameErrorFragment newInstance(Bundle extras){
        RealNameErrorFragment realNameErrorFragment = new RealNameErrorFragment();
        if (extras != null){
            realNameErrorFragment.setArguments(extras);
        }
        return realNameErrorFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wa_sdk_fragment_real_name_error, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onBack(){
        super.onBack();

        if (hasErrorMessage){
            // If the code key is absent, Bundle.getInt returns 0, so the login is cancelled with
            // code 0.
            int errorCode = getArguments().getInt("extra_real_name_error_code");
            cancelLogin(errorCode);
            finish();
        } else {
            goBack();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.ibtn_cn_user_titlebar_back == id){
            onBack();
        } else if (R.id.btn_real_name_auth_error_confirm == id){
            onBack();
        }
    }

    private void initViews(View view){
        ImageButton cancelBtn = view.findViewById(R.id.ibtn_cn_user_titlebar_back);
        cancelBtn.setImageResource(R.drawable.wa_sdk_back);
        cancelBtn.setOnClickListener(this);

        View confirm = view.findViewById(R.id.btn_real_name_auth_error_confirm);
        confirm.setOnClickListener(this);

        Bundle extras = getArguments();
        if (extras != null){
            String errorMessage = extras.getString("extra_real_name_error_mesage");
            if (!StringUtil.isEmpty(errorMessage)){
                TextView errorMsgText = view.findViewById(R.id.tv_real_name_auth_error_msg);
                errorMsgText.setText(errorMessage);
                hasErrorMessage = true;
            }
        }
    }
}
