/*
 * Shows the account center: after inflating the layout it wires three buttons, hides the optional
 * bound-account indicators, greys out buttons according to the online client parameters and the
 * session's real-name status, then queries bound accounts in the background. A successful query
 * fills accountMap, reveals the QQ, WeChat or phone indicators and caches the list. accountMap is
 * the state shared with openAccountChange, which uses it to choose between the warning and change
 * screens. The real-name button opens a dialog activity whose result comes back through a callback
 * registered under the same request code.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WACallbackManager;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.user.model.WAAccount;
import com.wa.sdk.user.model.WAAccountResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.core.model.WAParameterResult;
import com.wa.sdk.wa.user.AccountManager;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.bindcache.AccountBindCacheManager;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCenterFragment extends BaseFragment {
  private Button bindButton;
  private Button changeButton;
  private Button realNameButton;

  private TextView phoneText;
  private ImageView qqIcon;
  private ImageView wechatIcon;
  private TextView bindedListText;
  private LinearLayout bindedListLayout;

  /**
   * Bound accounts keyed by platform; a later entry with the same platform replaces an earlier
   * one. It stays empty until a bound-account query succeeds, and it also stays empty if that
   * query fails.
   */
  private Map<String, WAAccount> accountMap = new HashMap<>();

  public static AccountCenterFragment newInstance(Bundle arguments) {
    AccountCenterFragment fragment = new AccountCenterFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.wa_sdk_fragment_cn_account_center, container, false);
    initViews(rootView);
    return rootView;
  }

  @Override
  public void onBack() {
    super.onBack();
    goBack();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.ibtn_cn_user_titlebar_back) {
      onBack();
    } else if (id == R.id.btn_account_center_account_bind) {
      openAccountBind();
    } else if (id == R.id.btn_account_center_account_change) {
      openAccountChange();
    } else if (id == R.id.btn_account_center_real_name_auth) {
      openRealNameAuth();
    }
  }

  private void openAccountBind() {
    Bundle args = new Bundle();
    args.putInt("account_bind_page_from_mark", 1);
    startFragment(AccountBindFragment.newInstance(args));
  }

  private void openAccountChange() {
    WALoginSession session = new WALoginSession(getActivity());
    // A guest login with no bound accounts gets the warning screen. Before loadAccounts succeeds
    // the map is empty, so a guest is always sent to the warning here.
    if ("GUEST".equals(session.getLoginPlatform()) && accountMap.isEmpty()) {
      startFragment(AccountChangeWarningFragment.newInstance(null));
    } else {
      startFragment(AccountChangeFragment.newInstance(null));
    }
  }

  private void openRealNameAuth() {
    WALoginSession session = new WALoginSession(getActivity());
    Intent intent = new Intent(getActivity(), CNUserDialogActivity.class);
    intent.putExtra("extra_dialog_type", CNUserDialogActivity.DIALOG_TYPE_REAL_NAME);
    intent.putExtra("extra_real_name_type_1", 3);
    intent.putExtra("extra_real_name_type_2", 0);
    intent.putExtra("extra_login_result_data", session.getLoginData());

    // The callback is registered under this request code before the activity starts, so the
    // dialog's result is routed to it by that code.
    int requestCode = WACallbackManagerImpl.RequestCodeOffset.CNRealName.toRequestCode();
    WACallbackManager.getInstance().registerCallbackImpl(requestCode,
        new WACallbackManagerImpl.Callback() {
          @Override
          public boolean onActivityResult(int resultCode, Intent data) {
            // RESULT_OK re-reads the button states so a finished verification is reflected.
            // RESULT_CANCELED is ignored, and any other code shows the error toast.
            switch (resultCode) {
              case Activity.RESULT_OK:
                updateButtonStates();
                break;

              case Activity.RESULT_CANCELED:

                break;

              default:
                showToast(R.string.wa_sdk_real_name_auth_error);
                break;
            }
            return false;
          }
        });
    // Started from the host activity, not the fragment, so the result is delivered with the
    // request code the callback was registered under.
    getActivity().startActivityForResult(intent, requestCode);
  }

  private void initViews(View rootView) {
    // titlebar
    ImageButton backButton = rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
    backButton.setImageResource(R.drawable.wa_sdk_back);
    backButton.setOnClickListener(this);
    TextView titleText = rootView.findViewById(R.id.tv_cn_user_titlebar_title);
    titleText.setVisibility(View.VISIBLE);
    titleText.setText(R.string.wa_sdk_account_center_title);
    rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

    //账号绑定
    bindButton = rootView.findViewById(R.id.btn_account_center_account_bind);
    bindButton.setOnClickListener(this);

    //微信QQ账号更换
    changeButton = rootView.findViewById(R.id.btn_account_center_account_change);
    changeButton.setOnClickListener(this);

    //实名认证
    realNameButton = rootView.findViewById(R.id.btn_account_center_real_name_auth);
    realNameButton.setOnClickListener(this);

    // optional
    phoneText = rootView.findViewById(R.id.tv_account_center_phone);
    phoneText.setVisibility(View.GONE);

    qqIcon = rootView.findViewById(R.id.iv_account_center_qq);
    qqIcon.setVisibility(View.GONE);
    wechatIcon = rootView.findViewById(R.id.iv_account_center_wechat);
    wechatIcon.setVisibility(View.GONE);

    bindedListText = rootView.findViewById(R.id.tv_account_center_binded_list);
    bindedListText.setVisibility(View.GONE);
    bindedListLayout = rootView.findViewById(R.id.ll_account_center_binded_list);

    // Button states come only from local parameters and the session, so they are set before the
    // network query. updateButtonStates only ever disables buttons and never re-enables them.
    updateButtonStates();

    loadAccounts();
  }

  private void loadAccounts() {
    // The loading dialog stays up until one of the three callbacks below dismisses it.
    showLoadingDialog(null, false, false, null);
    AccountManager.getInstance()
        .queryBoundAccounts(true, new WACallback<WAAccountResult>() {
          @Override
          public void onSuccess(int code, String message, WAAccountResult result) {
            dismissLoadingDialog();
            List<WAAccount> list = result.getAccounts();
            showBoundAccounts(list);
            // The fetched list is shown first and then handed to the bind cache.
            new AccountBindCacheManager().saveBoundAccounts(list);
          }

          @Override
          public void onError(int errorCode, String errorMessage, WAAccountResult result,
              Throwable throwable) {
            switch (errorCode) {
              // Codes -202 and 4014 both mean the user must log in again. Every other code gets
              // the generic read-error toast.
              case -202:
              case 4014:
                showToast(R.string.wa_sdk_need_login);
                break;

              default:
                showToast(R.string.wa_sdk_read_account_error);
                break;
            }

            dismissLoadingDialog();
          }

          @Override
          public void onCancel() {
            dismissLoadingDialog();
          }
        });
  }

  private void showBoundAccounts(List<WAAccount> list) {
    // Cleared first so a repeated load does not keep platforms that are no longer bound. The icons
    // and phone text are hidden only in initViews, so this method never hides them again.
    accountMap.clear();
    bindedListText.setVisibility(View.VISIBLE);
    if (list == null || list.isEmpty()) {
      bindedListText.setText(getString(R.string.wa_sdk_not_bind_any_account));
      // An empty or null list shows the not-bound message at 12sp, centred. A non-empty list
      // switches to 16sp with vertical centring.
      bindedListText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      bindedListLayout.setGravity(Gravity.CENTER);
    } else {
      bindedListText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      bindedListLayout.setGravity(Gravity.CENTER_VERTICAL);

      for (WAAccount account : list) {
        accountMap.put(account.getPlatform(), account);
      }

      if (accountMap.containsKey("QQ")) {
        qqIcon.setVisibility(View.VISIBLE);
      }
      if (accountMap.containsKey("WECHAT")) {
        wechatIcon.setVisibility(View.VISIBLE);
      }
      if (accountMap.containsKey("WINGA")) {
        phoneText.setVisibility(View.VISIBLE);
        WAAccount account = accountMap.get("WINGA");
        String phone = account.getMobile();
        // The mobile number is passed through WAUtil.encryptMobile before it is shown, so the raw
        // number is not displayed.
        phone = WAUtil.encryptMobile(phone);
        phoneText.setText(phone);
      }
    }
  }

  private void updateButtonStates() {
    WAParameterResult result = WASdkOnlineParameter.getInstance().getClientParameter();
    // A flag value of 0 disables the button and paints it in the disabled colour. Any other value
    // leaves it unchanged.
    if (result.getEnableBindAccount() == 0) {
      bindButton.setEnabled(false);
      bindButton.setBackgroundColor(getColorCompat(R.color.wa_sdk_user_manager_btn_disable_color));
    }
    if (result.getEnableChangeAccount() == 0) {
      changeButton.setEnabled(false);
      changeButton.setBackgroundColor(getColorCompat(R.color.wa_sdk_user_manager_btn_disable_color));
    }
    WALoginSession session = new WALoginSession(getActivity());
    // Status -1 disables the button as unavailable. Status 1 leaves it active. Any other status,
    // for example 2, relabels it as finished and disables it.
    if (session.getUserRealNameStatus() == -1) {
      realNameButton.setEnabled(false);
      realNameButton.setBackgroundColor(
          getColorCompat(R.color.wa_sdk_user_manager_btn_disable_color));
    } else {
      if (session.getUserRealNameStatus() != 1) {
        realNameButton.setText(R.string.wa_sdk_real_name_auth_finish);
        realNameButton.setEnabled(false);
        realNameButton.setBackgroundColor(
            getColorCompat(R.color.wa_sdk_user_manager_btn_disable_color));
      }
    }
  }
}
