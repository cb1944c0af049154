/*
 * Hosts the account pages in one fragment container, choosing the first page from the int extra
 * extra_page_type. The switch page (3) opens without a login check. The bind page (2) and account
 * center (1) require a signed-in user, and the bind page gets mark 2 so its results go to
 * AccountManager. Any other value closes the activity. The window width is recomputed for the
 * current orientation on creation and on every configuration change.
 */
package com.wa.sdk.wa.user.cn.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseActivity;
import com.wa.sdk.wa.user.cn.account.AccountBindFragment;
import com.wa.sdk.wa.user.cn.account.AccountCenterFragment;
import com.wa.sdk.wa.user.cn.account.AccountChangeFragment;

/**
 * 账号中心
 */
public class CNAccountActivity extends BaseActivity {

    private FrameLayout fragmentContainer;

    /**
     * A missing extra reads as 0, which closes the activity either through the not-logged-in
     * branch or the default case.
     */
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    /**账号中心页面**/
    public static final int PAGE_TYPE_ACCOUNT_CENTER = 1;

    /** 绑定帐号页面 **/
    public static final int PAGE_TYPE_ACCOUNT_BIND = 2;

    /** 切换帐号页面 **/
    public static final int PAGE_TYPE_ACCOUNT_SWITCH = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wa_sdk_activity_cn_account);
        initContainer();
        updateWindowLayout();

        Intent intent = getIntent();
        int pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 0);
        if(pageType == PAGE_TYPE_ACCOUNT_SWITCH) {    //切换登陆帐号
            addFragmentToStack(AccountChangeFragment.newInstance(null));
        } else {
            if(!WASdkProperties.getInstance().isLogin()) {
                showToast(R.string.wa_sdk_login_not_login_tip);
                exit();
                return;
            }

            Bundle bundle = new Bundle();
            switch (pageType) {
                case PAGE_TYPE_ACCOUNT_BIND:    //绑定帐号
                    // Mark 2 tells AccountBindFragment this is an ordinary bind, not the login
                    // flow.
                    bundle.putInt("account_bind_page_from_mark", 2);
                    addFragmentToStack(AccountBindFragment.newInstance(bundle));
                    break;

                case PAGE_TYPE_ACCOUNT_CENTER:  //账号中心
                    addFragmentToStack(AccountCenterFragment.newInstance(null));
                    break;

                default: exit(); break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees the result only when WACommonProxy reports it unhandled.
        if(!WACommonProxy.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to popBack instead of the default finish.
        popBack();
    }

    @Override
    public void exit() {
        finish();
        // Closes with a slide-out-to-right animation and no enter animation.
        overridePendingTransition(0, R.anim.wa_sdk_anim_out_to_right);
    }

    /**
     * A null bundle still returns an empty Intent with the result code.
     */
    public void setResult(int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(resultCode, intent);
    }

    private void initContainer() {
        // Sets the inherited container id before onCreate adds any fragment to the stack.
        containerId = R.id.wa_sdk_fl_cn_account_container;
        fragmentContainer = findViewById(R.id.wa_sdk_fl_cn_account_container);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Portrait fills the width; landscape uses 60% of the screen width, e.g. 1920 px gives
        // 1152 px. Height always wraps content.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            lp.width = (int) (screenWidth * 0.6f);
        }
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }
}
