package wechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.ddtankfcb.marweetx.R;
import com.wa.sdk.user.WAUserProxy;
import com.wa.sdk.user.model.WALoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.Sdk;

/** A class of its own: WeiXinLogin reads the settings once per process. */
@RunWith(RobolectricTestRunner.class)
public class WeChatSettingsTest {
    @Test
    public void loginWithoutTheWeChatSecretNamesTheMissingSetting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove("com.wa.sdk.WEIXIN_SECRET");
        Activity activity = WeChat.startGame().get();
        WeChat.install();
        Sdk.Answer<WALoginResult> answer = new Sdk.Answer<>();
        WAUserProxy.login(activity, "WECHAT", answer, null);
        assertEquals(400, answer.await());
        assertEquals(activity.getString(R.string.wxapp_is_not_xml, "secret") + "com.wa.sdk.WEIXIN_SECRET", answer.message);
    }
}
