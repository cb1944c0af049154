package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.wa.sdk.core.WACoreProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ClientIdTest {
    @Test
    public void clientIdIsStableUntilClearedAndDebugModeSwitchesLogButton() {
        Activity activity = Sdk.start();
        String id = WACoreProxy.getClientId(activity);
        assertEquals(32, id.length());
        assertEquals(id, WACoreProxy.getClientId(activity));
        WACoreProxy.clearClientId(activity);
        assertFalse(activity.getSharedPreferences("wa_sdk_config", 0).contains("wa_sdk_client_id"));

        WACoreProxy.setDebugMode(true);
        assertTrue(windows(activity).stream().anyMatch(v -> v instanceof Button && "LOG".contentEquals(((Button) v).getText())));
        WACoreProxy.setDebugMode(false);
        assertFalse(windows(activity).stream().anyMatch(v -> v instanceof Button));
    }

    private static List<View> windows(Activity activity) {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }
}
