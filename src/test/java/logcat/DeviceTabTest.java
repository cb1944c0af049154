package logcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.wa.sdk.common.utils.WAUtil;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.R;
import com.wa.sdk.wa.common.logcat.ui.activity.LogcatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {
    @Test
    public void deviceTabShowsTheIdsAndCopiesOne() {
        Activity game = Viewer.startInDebugMode();
        LogcatActivity viewer = Viewer.open(game);
        Viewer.showTab(viewer, 3);
        String clientId = WACoreProxy.getClientId(game);
        assertEquals("Client ID：" + clientId, ((TextView) viewer.findViewById(R.id.wa_sdk_tv_client_id)).getText().toString());
        assertEquals("Android ID：" + WAUtil.getAndroidId(game), ((TextView) viewer.findViewById(R.id.wa_sdk_tv_android_id)).getText().toString());
        assertTrue(((TextView) viewer.findViewById(R.id.wa_sdk_tv_imei)).getText().toString().startsWith("IMEI："));

        viewer.findViewById(R.id.wa_sdk_btn_get_client_id).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(clientId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // without manifest meta-data the ids keep their defaults; with IMEI allowed, a GSM phone's IMEI
        ApplicationInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo;
        app.metaData = null;
        String androidId = ((TextView) viewer.findViewById(R.id.wa_sdk_tv_android_id)).getText().toString();
        viewer = Viewer.open(game);
        Viewer.showTab(viewer, 3);
        assertEquals("IMEI：", ((TextView) viewer.findViewById(R.id.wa_sdk_tv_imei)).getText().toString());
        assertEquals(androidId, ((TextView) viewer.findViewById(R.id.wa_sdk_tv_android_id)).getText().toString());
        app.metaData = new Bundle();
        app.metaData.putBoolean("com.wa.sdk.interface.ENABLE_IM", true);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        phone.setImei("356938035643809");
        viewer = Viewer.open(game);
        Viewer.showTab(viewer, 3);
        assertEquals("IMEI：356938035643809", ((TextView) viewer.findViewById(R.id.wa_sdk_tv_imei)).getText().toString());
    }
}
