package user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WAUserCenterResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.core.WASdkOnlineParameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.UserRoutes;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Test
    public void noticeDataAndDialogShowTheAccountAndPasswordWhenLoggedInAndOpen() {
        Activity activity = UserSdk.start();
        UserSdk.awaitOnlineParameters();
        assertEquals(-202, notice().code.intValue());

        UserRoutes.User user = UserRoutes.user(UserSdk.loginGuest().getUserId());
        UserSdk.Answer<WAUserCenterResult> notice = notice();
        assertEquals(user.name, notice.result.getUserName());
        assertEquals(user.password, notice.result.getPassword());

        UserSdk.Answer<WAUserCenterResult> ui = new UserSdk.Answer<>();
        WAUserProxy.showUserCenterNoticeUI(activity, ui);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView password = dialog.findViewById(R.id.tv_password);
        UserSdk.await(() -> user.password.contentEquals(password.getText()));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(0, ui.await());

        WASdkOnlineParameter.getInstance().getClientParameter().setUserCenterStatus(0);
        assertEquals(4059, notice().code.intValue());
    }

    private static UserSdk.Answer<WAUserCenterResult> notice() {
        UserSdk.Answer<WAUserCenterResult> notice = new UserSdk.Answer<>();
        WAUserProxy.getUserCenterNotice(notice);
        notice.await();
        return notice;
    }
}
