package user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    @Test
    public void noticeDataAndDialogShowTheAccountAndPasswordWhenLoggedInAndOpen() {
        Activity activity = Sdk.start();
        UserSdk.awaitOnlineParameters();
        assertEquals(-202, notice().code.intValue());

        UserRoutes.User user = UserRoutes.user(UserSdk.loginGuest().getUserId());
        Sdk.Answer<WAUserCenterResult> notice = notice();
        assertEquals(user.name, notice.result.getUserName());
        assertEquals(user.password, notice.result.getPassword());

        Sdk.Answer<WAUserCenterResult> ui = new Sdk.Answer<>();
        WAUserProxy.showUserCenterNoticeUI(activity, ui);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView password = dialog.findViewById(R.id.tv_password);
        Sdk.await(() -> user.password.contentEquals(password.getText()));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(0, ui.await());

        // a failed request closes the dialog and hands on the error
        UserRoutes.expireToken(user.id);
        Sdk.Answer<WAUserCenterResult> failed = new Sdk.Answer<>();
        WAUserProxy.showUserCenterNoticeUI(activity, failed);
        Dialog failedDialog = ShadowDialog.getLatestDialog();
        assertEquals(4014, failed.await());
        assertFalse(failedDialog.isShowing());

        WASdkOnlineParameter.getInstance().getClientParameter().setUserCenterStatus(0);
        assertEquals(4059, notice().code.intValue());
    }

    private static Sdk.Answer<WAUserCenterResult> notice() {
        Sdk.Answer<WAUserCenterResult> notice = new Sdk.Answer<>();
        WAUserProxy.getUserCenterNotice(notice);
        notice.await();
        return notice;
    }
}
