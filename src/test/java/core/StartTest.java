package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.core.CrashHandler;
import com.wa.sdk.webpay.WebPayVersion;
import com.wa.sdk.weixin.WeiXinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.CoreRoutes;
import stub.LoopbackServer;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startInitialisesCoresStoresParametersAndReportsFirstLaunchOnce() {
        LoopbackServer server = LoopbackServer.start();
        Activity activity = Sdk.start();
        SharedPreferences config = activity.getSharedPreferences("wa_sdk_config", 0);
        Sdk.await(() -> !config.getString("online_privacy_and_cookie_policy", "").isEmpty());
        SharedPreferences campaign = activity.getSharedPreferences("sp_campaign_cache", 0);
        Sdk.await(() -> campaign.getBoolean("send_flag_0", false));

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals("1.5.0_WEBPAY1.5.0", WebPayVersion.sdkVersion);
        assertEquals("2.0_WECHAT2.0", WeiXinVersion.version);
        assertEquals(CoreRoutes.PRIVACY_URL, WACoreProxy.getPrivacyUrl(activity));
        assertEquals(CoreRoutes.CPS_URL, config.getString("wa_sdk_cps_download_url_", ""));

        Sdk.start();
        Sdk.await(() -> server.requests("/v2/config/client.do").size() == 2);
        assertEquals(1, server.requests("/v2/event/install/first_launch.do").size());
    }
}
