package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.wa.sdk.common.WACommonProxy;
import com.wa.sdk.common.WAICommon;
import com.wa.sdk.common.model.WAPermissionCallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.core.WACoreProxy;
import com.wa.sdk.wa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.CoreRoutes;
import testutil.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ProxyTest {
    @Test
    public void privacyPageAnswersAgreeAndReject() {
        Activity activity = Sdk.start();
        Sdk.await(() -> !WACoreProxy.getPrivacyUrl(activity).isEmpty());
        Sdk.Answer<WAResult> agree = new Sdk.Answer<>();
        WACoreProxy.showPrivacyUI(activity, agree);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(CoreRoutes.PRIVACY_URL, shadowOf((android.webkit.WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
        dialog.findViewById(R.id.wa_sdk_tv_privacy_agree).performClick();
        assertEquals(200, agree.await());

        Sdk.Answer<WAResult> reject = new Sdk.Answer<>();
        WACoreProxy.showPrivacyUI(activity, reject);
        ShadowDialog.getLatestDialog().findViewById(R.id.wa_sdk_tv_privacy_reject).performClick();
        assertEquals(0, reject.await());
    }

    @Test
    public void commonComponentAnswersCpsDownloadLink() {
        Sdk.start();
        Sdk.Answer<String> link = new Sdk.Answer<>();
        ((WAICommon) WAComponentFactory.createComponent("WINGA", "COMMON")).getAppUpdateLink(link);
        assertEquals(200, link.await());
        assertEquals(CoreRoutes.CPS_URL, link.result);
    }

    @Test
    public void deniedPermissionShowsRationaleThenSettingsCancel() {
        Activity activity = Sdk.start();
        WAICommon common = WAComponentFactory.createComponent("WINGA", "COMMON");
        String permission = Manifest.permission.READ_PHONE_STATE;
        String[] permissions = {permission};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        boolean[][] granted = new boolean[1][];
        boolean[] cancelled = {false};
        WAPermissionCallback callback = new WAPermissionCallback() {
            @Override
            public void onRequestPermissionResult(String[] p, boolean[] results) {
                granted[0] = results;
            }

            @Override
            public void onCancel() {
                cancelled[0] = true;
            }
        };
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        common.checkSelfPermission(activity, permission, true, "%s needs the phone state", "Open settings", callback);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        WACommonProxy.onRequestPermissionsResult(activity, requestCode, permissions, denied);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) rationale.findViewById(android.R.id.message)).getText().toString().endsWith("needs the phone state"));
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new boolean[]{false}, granted[0]);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        common.checkSelfPermission(activity, permission, true, "%s needs the phone state", "Open settings", callback);
        WACommonProxy.onRequestPermissionsResult(activity, requestCode, permissions, denied);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // two permissions outside the SDK's four, asked before either answer, each hear their own answer
        List<String> answers = new ArrayList<>();
        common.checkSelfPermission(activity, Manifest.permission.CAMERA, answerTo(answers, "camera"));
        int camera = shadowOf(activity).getLastRequestedPermission().requestCode;
        common.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO, answerTo(answers, "audio"));
        int audio = shadowOf(activity).getLastRequestedPermission().requestCode;
        WACommonProxy.onRequestPermissionsResult(activity, camera, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        WACommonProxy.onRequestPermissionsResult(activity, audio, new String[]{Manifest.permission.RECORD_AUDIO}, denied);
        assertEquals(Arrays.asList("camera: true", "audio: false"), answers);
    }

    private static WAPermissionCallback answerTo(List<String> answers, String name) {
        return new WAPermissionCallback() {
            @Override
            public void onRequestPermissionResult(String[] p, boolean[] results) {
                answers.add(name + ": " + results[0]);
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
