package cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.peldenia.ddtank.MainActivity;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.CoreRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class CancelTest {
    @Test
    public void backingOutOfTheDialogReachesOnCancel() {
        CoreRoutes.ONLINE.put("autoGuestLogin", 1);
        MainActivity game = Cn.start();
        Sdk.Answer<WALoginResult> answer = new Sdk.Answer<>();
        WAUserProxy.login(game, "WINGA", answer, "{\"enableCache\":true}");
        CNUserDialogActivity dialog = Cn.open(game);
        Cn.pick(dialog, "WINGA");
        dialog.onBackPressed();
        Cn.idle();
        dialog.onBackPressed();
        Cn.close(game, dialog);
        assertEquals(Integer.valueOf(0), answer.code);
    }

    @Test
    public void aRealNameDialogWithoutItsSceneClosesCancelled() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNUserDialogActivity.class).putExtra("extra_dialog_type", 2);
        CNUserDialogActivity dialog = Robolectric.buildActivity(CNUserDialogActivity.class, intent).setup().get();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
        assertNull(Cn.view(dialog, R.id.et_real_name_auth_id_no));
    }
}
