/*
 * Logs in a user either by username with an SMS verification code (mode 1, the default) or by
 * username with a password (mode 2). A code request goes through MobileVerifyHelper with this
 * fragment's Handler, and handleMessage then counts the get-code button down one second at a time.
 * doLogin validates the fields for the current mode, calls CNUserManager.signIn and parses the
 * response. On success it saves the username, sets an OK result carrying the login data, and
 * either finishes or moves on to real-name authentication. onDestroyView cancels both tasks and
 * resets the countdown, so a returning view starts clean.
 */
package com.wa.sdk.wa.user.cn.account;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.common.utils.LogUtil;
import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.LogTags;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;
import com.wa.sdk.wa.core.WASdkOnlineParameter;
import com.wa.sdk.wa.user.WALoginSession;
import com.wa.sdk.wa.user.cn.CNUserManager;
import com.wa.sdk.wa.user.cn.account2.MobileVerifyHelper;

import java.util.Locale;

public class AccountLoginFragment extends BaseFragment implements Handler.Callback {
  /**
   * 1 means verification-code login and 2 means password login. The starting value 1 matches the
   * update-password button being hidden in initViews.
   */
  private int loginMode = 1;
  private View rootView;
  private AsyncTask loginTask;
  private AsyncTask codeTask;
  private EditText userNameEdit;
  private EditText pwdEdit;
  private EditText verifyCodeEdit;
  private TableRow validateRow;
  private TableRow pwdRow;
  private Button switchTypeButton;
  private Button updatePwdButton;
  private Button getCodeButton;
  /**
   * The Handler uses this fragment as its callback, so countdown messages end up in handleMessage.
   */
  private Handler handler = new Handler(this);
  private boolean viewCreated = false;

  public static AccountLoginFragment newInstance(Bundle arguments) {
    AccountLoginFragment fragment = new AccountLoginFragment();
    if (arguments != null) {
      fragment.setArguments(arguments);
    }
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      Bundle savedInstanceState) {
    // 避免重复加载视图
    View view;
    // Once built, the view is reused on later onCreateView calls. The typed text and the current
    // login mode therefore survive navigating away and back, because viewCreated is never reset.
    if (viewCreated) {
      view = rootView;
    } else {
      rootView = inflater.inflate(R.layout.wa_sdk_fragment_cn_account_login, container, false);
      initViews(rootView);
      view = rootView;
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    cancelTask(loginTask);
    cancelTask(codeTask);
    // Pending countdown messages are removed so nothing updates the button after the view is gone.
    // The button and the helper's requested flag are reset so that a new code can be requested
    // later.
    handler.removeMessages(1);
    getCodeButton.setEnabled(true);
    getCodeButton.setText(R.string.wa_sdk_request_vaild_code);
    MobileVerifyHelper.getInstance().setCodeRequested(false);
  }

  @Override
  public void onBack() {
    super.onBack();
    setResult(Activity.RESULT_CANCELED);
    goBack();
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.ibtn_cn_user_titlebar_back) {
      onBack();
    } else if (id == R.id.btn_account_login_change_phone_type) {
      switchLoginMode();
    } else if (id == R.id.btn_login_update_pwd) {
      // getArguments returns this fragment's own bundle, so the verification type written here
      // stays in it. It is later forwarded in the login result intent.
      Bundle args = getArguments();
      if (args == null) {
        args = new Bundle();
      }
      args.putInt("extra_verification_type", 1);
      startFragment(FindOrUpdatePwdFragment.newInstance(args));
    } else if (id == R.id.btn_login_submit) {
      doLogin();
    } else if (id == R.id.btn_account_login_get_verification_code) {
      requestVerificationCode();
    }
  }

  private void initViews(View rootView) {
    // titlebar
    ImageButton backButton = rootView.findViewById(R.id.ibtn_cn_user_titlebar_back);
    backButton.setImageResource(R.drawable.wa_sdk_back);
    backButton.setOnClickListener(this);

    TextView titleText = rootView.findViewById(R.id.tv_cn_user_titlebar_title);
    titleText.setVisibility(View.VISIBLE);
    titleText.setText(R.string.wa_sdk_login);

    rootView.findViewById(R.id.iv_cn_user_titlebar_logo).setVisibility(View.GONE);

    userNameEdit = rootView.findViewById(R.id.et_login_user_name);
    pwdEdit = rootView.findViewById(R.id.et_login_pwd);
    setupPasswordInput(pwdEdit);

    switchTypeButton = rootView.findViewById(R.id.btn_account_login_change_phone_type);
    switchTypeButton.setOnClickListener(this);
    updatePwdButton = rootView.findViewById(R.id.btn_login_update_pwd);
    updatePwdButton.setOnClickListener(this);
    updatePwdButton.setVisibility(View.GONE);
    rootView.findViewById(R.id.btn_login_submit).setOnClickListener(this);

    validateRow = rootView.findViewById(R.id.tr_account_login_validate);
    pwdRow = rootView.findViewById(R.id.tr_account_login_userpwd);

    verifyCodeEdit = rootView.findViewById(R.id.edt_account_login_verification_code);
    getCodeButton = rootView.findViewById(R.id.btn_account_login_get_verification_code);
    getCodeButton.setOnClickListener(this);

    userNameEdit.setText(new WALoginSession(getActivity()).getWAUserName());
      viewCreated=true;
  }

  private void requestVerificationCode() {
    String username = userNameEdit.getText().toString().trim();
    // The returned task is kept so onDestroyView can cancel it. The helper receives the handler
    // and the button, and handleMessage drives the countdown on that button.
    codeTask = MobileVerifyHelper.getInstance()
        .sendValidateCode(getActivity(), handler, getCodeButton,
            8, username,
            1,
            60);
  }

  private void switchLoginMode() {
    // Both inputs are cleared on every switch, so each mode starts with empty secret fields.
    pwdEdit.setText("");
    verifyCodeEdit.setText("");
    if (loginMode == 1) {
      loginMode = 2;
      switchTypeButton.setText(R.string.wa_sdk_mobile_switch_verificatecode);
      validateRow.setVisibility(View.GONE);
      pwdRow.setVisibility(View.VISIBLE);
      //用账号和密码登录
      updatePwdButton.setVisibility(View.VISIBLE);
    } else {
      loginMode = 1;
      switchTypeButton.setText(R.string.wa_sdk_mobile_switch_accountpwd);
      validateRow.setVisibility(View.VISIBLE);
      pwdRow.setVisibility(View.GONE);
      updatePwdButton.setVisibility(View.GONE);
    }
  }

  private void doLogin() {
    String username = userNameEdit.getText().toString().trim();
    if (StringUtil.isEmpty(username)) {
      showToast(R.string.wa_sdk_user_name_is_empty);
    } else {
      // Only the field for the current mode is read. signIn therefore receives a code with a null
      // password in mode 1, and a password with a null code in mode 2.
      String password = null;
      String code = null;
      if (loginMode == 1) {
        code = verifyCodeEdit.getText().toString().trim();
        if (StringUtil.isEmpty(code)) {
          showToast(R.string.wa_sdk_validate_code_is_empty);
          return;
        }
      } else {
        password = pwdEdit.getText().toString().trim();
        if (StringUtil.isEmpty(password)) {
          showToast(R.string.wa_sdk_password_is_empty);
          return;
        }
      }
      boolean enableCache = false;
      Bundle arguments = getArguments();
      if (arguments != null) {
        // The cache is enabled only if the caller passed extra_enable_cache=true, and it defaults
        // to false.
        enableCache = arguments.getBoolean("extra_enable_cache", false);
      }
      showLoadingDialog(getString(R.string.wa_sdk_logining), false, false, null);
      final String finalUsername = username;
      loginTask =
          CNUserManager.getInstance().signIn(username, password, code, enableCache,
              new WACallback<WAResult<String>>() {
                @Override
                public void onSuccess(int resultCode, String message, WAResult<String> result) {
                  dismissLoadingDialog();

                  // A null response and an unparseable response are both treated as a login
                  // failure with the same toast. No result is set in either case.
                  if (result == null) {
                    LogUtil.e(LogTags.TAG, "CNAccountLoginFragment--Login failed: " + message);
                    showToast(R.string.wa_sdk_login_faild);
                  } else {
                    WALoginResult loginResult = CNUserManager.getInstance()
                        .parseLoginResult("WINGA", result.getData());
                    if (loginResult == null) {
                      LogUtil.e(LogTags.TAG, "CNAccountLoginFragment--Login failed: " + message);
                      showToast(R.string.wa_sdk_login_faild);
                    } else {
                      // The username is saved only after a successful parse, so a failed attempt
                      // does not overwrite the stored name that initViews prefills.
                      CNUserManager.getInstance().getSession().saveWAUserName(finalUsername);

                      Intent intent = new Intent();
                      Bundle arguments = getArguments();
                      if (arguments == null) {
                        arguments = new Bundle();
                      }
                      arguments.putParcelable("extra_login_result_data", loginResult);
                      // The extras are copied into the intent here. Keys added to arguments
                      // afterwards, such as the real-name types, go only to the next fragment, not
                      // to this result.
                      intent.putExtras(arguments);
                      // The OK result is set before branching, so both finishing and going on to
                      // real-name authentication report a successful login.
                      setResult(Activity.RESULT_OK, intent);

                      int rnType = WASdkOnlineParameter.getInstance().getClientParameter().getLoginRna();
                      // Real-name authentication follows only when the user's status is 1 and the
                      // server's login setting is non-zero. For example, status 1 with getLoginRna
                      // 2 opens RealNameAuthFragment with type_1=1 and type_2=2. Otherwise the
                      // screen finishes.
                      if (loginResult.getUserRealNameStatus() == 1 && rnType != 0) {
                        arguments.putInt("extra_real_name_type_2", rnType);
                        arguments.putInt("extra_real_name_type_1", 1);
                        startFragment(RealNameAuthFragment.newInstance(arguments));
                      } else {
                        finish();
                      }
                    }
                  }
                }

                @Override
                public void onCancel() {
                  dismissLoadingDialog();
                  // On cancel the result is set to canceled, but the screen stays open so the user
                  // can try again.
                  setResult(Activity.RESULT_CANCELED);
                }

                @Override
                public void onError(int errorCode, String message, WAResult<String> result,
                    Throwable throwable) {
                  dismissLoadingDialog();

                  LogUtil.e(LogTags.TAG, "CNAccountLoginFragment--Login failed: " + message);

                  // -402 means a network error and 4036 means wrong credentials. 4057 and 4058
                  // show the server message in a dialog, while 4068 and 4069 show it as a toast.
                  // All other codes get the generic failure toast.
                  switch (errorCode) {
                    case -402:
                      showToast(R.string.wa_sdk_network_error);
                      break;

                    case 4036:
                      showToast(R.string.wa_sdk_login_username_password_error);
                      break;

                    case 4057:
                    case 4058:
                      showErrorDialog(message);
                      break;

                    case 4068:
                    case 4069:
                      showToast(message);
                      break;

                    default:
                      showToast(R.string.wa_sdk_login_faild);
                      break;
                  }
                }
              });
    }
  }

  @Override
  public boolean handleMessage(@NonNull Message msg) {
    // counts the frozen "get code" button down, as MobileVerifyHelper expects
    if (msg.what != 1) return false;
    // msg.obj must be the button and arg1 the count it currently holds. Each message displays arg1
    // minus one and posts the decremented value again after 1000 ms. For example, arg1=2 shows 1,
    // the next shows 0, and the one after that (left=-1) re-enables the button. Messages with any
    // other what return false so they are not consumed.
    Button button = (Button) msg.obj;
    int left = msg.arg1 - 1;
    if (left < 0) {
      button.setEnabled(true);
      button.setText(R.string.wa_sdk_request_vaild_code);
      MobileVerifyHelper.getInstance().setCodeRequested(false);
    } else {
      button.setText(String.format(Locale.getDefault(), getString(R.string.wa_sdk_request_validate_code_need_time), String.valueOf(left)));
      Message next = handler.obtainMessage(1, left, 0);
      next.obj = button;
      handler.sendMessageDelayed(next, 1000);
    }
    return true;
  }
}
