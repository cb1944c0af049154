/*
 * Checks user input for subclass fragments: the phone check shows its own toast on failure, while
 * the password check only returns a numeric reason code.
 */
package com.wa.sdk.wa.user.cn.account;

import com.wa.sdk.common.utils.StringUtil;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.base.BaseFragment;

import java.util.regex.Pattern;

public class InputValidationFragment extends BaseFragment {

  /**
   * Returns true only for exactly eleven digits starting with 1. For example, "13800000000"
   * passes, while a ten-digit or letter-containing value gets the wrong-phone toast.
   */
  protected boolean isValidPhone(String phone) {
    boolean flag = false;
    if (StringUtil.isEmpty(phone)) {
      showToast(R.string.wa_sdk_mobile_is_empty);
    } else if (phone.length() < 11
        || !phone.matches("1\\d{10}")) {
      showToast(R.string.wa_sdk_please_enter_right_phone);
    } else {
      flag = true;
    }
    return flag;
  }

  /**
   * The checks run in order and the first failure wins: 1 for empty, 2 for shorter than 6, 3 for
   * longer than 16, 4 for no digit, 5 for no letter, and 0 when all pass. "abcdef" returns 4,
   * "123456" returns 5.
   */
  protected int checkPasswordStrength(String password) {
    if (StringUtil.isEmpty(password)) {
      // 密码不能为空
      return 1;
    }

    if (password.length() < 6) {
      // 密码不能低于6位
      return 2;
    }

    if (password.length() > 16) {
      // 密码不能大于16位
      return 3;
    }

    if (!Pattern.compile("\\d").matcher(password).find()) {
      // 密码必须为字母跟数字的组合
      return 4;
    }

    if (!Pattern.compile("[a-zA-Z]").matcher(password).find()) {
      // 密码必须为字母跟数字的组合
      return 5;
    }

    return 0;
  }
}
