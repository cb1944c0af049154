package cn;

import static org.junit.Assert.assertEquals;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CoreRoutes;

@RunWith(RobolectricTestRunner.class)
public class CancelTest {
    @Test
    public void backingOutOfTheDialogReachesOnCancel() {
        CoreRoutes.ONLINE.put("autoGuestLogin", 1);
        MainActivity game = Cn.start();
        Cn.Answer<WALoginResult> answer = new Cn.Answer<>();
        WAUserProxy.login(game, "WINGA", answer, "{\"enableCache\":true}");
        CNUserDialogActivity dialog = Cn.open(game);
        Cn.pick(dialog, "WINGA");
        dialog.onBackPressed();
        Cn.idle();
        dialog.onBackPressed();
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(0), answer.code);
    }
}
