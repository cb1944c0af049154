/*
 * Full-screen host activity for the account screens. It stretches its window to match the parent,
 * registers the frame layout as the fragment container and starts on the account manager fragment.
 * Child fragments set the title through setTitleText, pass results back with setResult(int,
 * Bundle) and call exit. Both the back key and the title bar's back button pop the fragment stack.
 * Activity results go to the common proxy first and reach the default handling only when the proxy
 * does not consume them.
 */
package com.wa.sdk.wa.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.user.ui.account.AccountManagerFragment;
import com.wa.sdk.wa.widget.TitleBar;

public class WAAccountActivity extends BaseActivity {

    private FrameLayout container;
    private TitleBar titleBar;
    private boolean useAnimation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_account);
        // initTitleBar also assigns the inherited containerId, and it runs before the first
        // fragment is added.
        initTitleBar();

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        Fragment fragment = AccountManagerFragment.newInstance(null);
        addFragmentToStack(fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The proxy returns true when it handled the result, which skips the default handling.
        if (!WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        popBack();
    }

    @Override
    public void exit() {
        finish();
        // The exit animation is applied right after finish so the screen slides out to the right.
        overridePendingTransition(0, R.anim.wa_sdk_anim_out_to_right);
    }

    /**
     * Wraps the bundle's extras in an Intent; a null bundle gives an empty Intent.
     */
    public void setResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
    }

    /**
     * Passes fixed right and left slide animations to the base class, for moving forward and for
     * going back.
     */
    public void addFragmentToStackWithAnimation(Fragment fragment) {
        super.addFragmentToStackWithAnimation(fragment
                , R.anim.wa_sdk_anim_in_from_right
                , R.anim.wa_sdk_anim_out_to_left
                , R.anim.wa_sdk_anim_in_from_left
                , R.anim.wa_sdk_anim_out_to_right);
    }

    public void setTitleText(int id) {
        if (titleBar != null) {
            titleBar.setTitleText(id);
        }
    }

    private void initTitleBar () {
        containerId = R.id.wa_sdk_fl_account_container;

        titleBar = findViewById(R.id.wa_sdk_tb_account);
        container = findViewById(R.id.wa_sdk_fl_account_container);

        titleBar.setLeftButton(R.drawable.wa_sdk_ic_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WAAccountActivity.this.popBack();
            }
        });
        titleBar.setTitleTextColor(R.color.wa_sdk_color_white);
    }
}
