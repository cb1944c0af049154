package app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peldenia.ddtank.MainActivity;
import com.peldenia.ddtank.localNotification.ActionService;
import com.peldenia.ddtank.localNotification.LocalNotificationHelper;
import com.quaririo.floatview.MoveLogo;
import com.quaririo.ghwwebview.GHWUIHelper;
import com.wa.sdk.common.model.WACallbackManagerImpl;
import com.wa.sdk.core.WASdkProperties;
import com.wa.sdk.wa.user.cn.CNUserDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.AppRoutes;
import stub.LoopbackServer;
import testutil.ExitGuard;
import utils.common.AppHelper;
import utils.common.AppJniHelper;
import utils.common.CrashActivity;
import utils.common.ImagePicker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String BASE = "http://127.0.0.1:" + LoopbackServer.PORT;

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static LoopbackServer server() {
        LoopbackServer server = LoopbackServer.start();
        server.reset();
        return server;
    }

    private static List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) list.add(item.msg);
        return list;
    }

    /** Runs the main looper until cond holds (background threads post to it). */
    private static void await(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void startRunsOnCreateToTheEnd() {
        MainActivity activity = start();

        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(activity.getSharedPreferences("data", 0).getBoolean("isEnterForeground", false));
        assertTrue(WASdkProperties.getInstance().isInitialized());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(MoveLogo.sharedMoveLogo().getRoot(), content.getChildAt(content.getChildCount() - 1));
    }

    @Test
    public void lifecycleReachesTrackingAndHoldsTheWakeLockWhileResumed() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause().resume();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        controller.pause();
        assertFalse(lock.isHeld());
        controller.stop().restart().start().resume().newIntent(new Intent());
        controller.get().onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA"}, new int[] {0});

        assertEquals(List.of("init ddtank _default_", "resume", "pause", "resume", "pause", "resume"), logs("Tracking"));
    }

    @Test
    public void exitGameAsksThenCancelKeepsAndConfirmExits() throws Exception {
        MainActivity activity = start();
        AppJniHelper.exitGame();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(com.wa.sdk.csc.R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(com.ddtankfcb.marweetx.R.string.confirm_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        AppJniHelper.exitGame();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        Integer status = ExitGuard.run(() -> {
            again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        });
        assertEquals(Integer.valueOf(0), status);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateCLibCopiesTheLibrariesSavesThemAndRestarts() throws Exception {
        MainActivity activity = start();
        AppJniHelper.updateCLib("/nowhere/libgame.so", "7");
        assertEquals("", AppHelper.getInstance().getClibPath(activity));
        assertFalse(activity.isFinishing());

        File game = new File(activity.getCacheDir(), "libgame.so");
        File ddtank = new File(activity.getCacheDir(), "libddtank.so");
        Files.writeString(game.toPath(), "game");
        Files.writeString(ddtank.toPath(), "ddtank");
        AppJniHelper.updateCLib(game + ";" + ddtank, "7");

        String lib = activity.getFilesDir() + "/mylib/";
        assertEquals(lib + "libgame7.so;" + lib + "libddtank7.so", AppHelper.getInstance().getClibPath(activity));
        assertEquals("game", Files.readString(new File(lib + "libgame7.so").toPath()));
        assertFalse(game.exists() || ddtank.exists());
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void apkIsInstalledDownloadedAndTheAppUninstalled() {
        start();
        Application app = RuntimeEnvironment.getApplication();
        AppJniHelper.installApk("/sdcard/ddtank.apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file:///sdcard/ddtank.apk", install.getDataString());

        AppJniHelper.downloadApk(BASE + "/ddtank.apk");
        AppJniHelper.downloadAndUninstall(BASE + "/ddtank.apk");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(dm).getRequestCount());
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.ddtankfcb.marweetx", uninstall.getDataString());
    }

    @Test
    public void nativeCrashSendsTheLogOrAppendsItToTheFallbackFile() throws Exception {
        LoopbackServer server = server();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        start();
        AppJniHelper.setLogUploadUrl(BASE + AppRoutes.CRASH_LOG + "?game=ddtank");
        AppJniHelper.onNativeCrashed();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BASE + AppRoutes.CRASH_LOG + "?game=ddtank", intent.getStringExtra("url"));
        CrashActivity crash = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        await(crash::isFinishing);
        assertTrue(new String(server.requests(AppRoutes.CRASH_LOG).get(0).body).startsWith("=============Crash:"));

        intent.putExtra("url", BASE + "/missing?game=ddtank");
        CrashActivity failed = Robolectric.buildActivity(CrashActivity.class, intent).setup().get();
        await(failed::isFinishing);
        File log = new File(Environment.getExternalStorageDirectory(), "ddtankCrash_native.log");
        assertTrue(Files.readString(log.toPath()).contains("=============Crash:"));
    }

    @Test
    public void localNotificationIsScheduledShownOnlyInBackgroundAndCancelled() {
        MainActivity activity = start();
        LocalNotificationHelper.addAlarmService(3, "DDTank", "Energy full", 60, true, 3600, false);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60000, alarm.triggerAtTime);
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        Robolectric.buildIntentService(ActionService.class, service).handleIntent();
        assertEquals(0, shadowOf(nm).size());
        LocalNotificationHelper.setIsEnterForeground(false);
        Robolectric.buildIntentService(ActionService.class, service).handleIntent();
        assertEquals("Energy full", shadowOf(shadowOf(nm).getNotification(3)).getContentText().toString());

        LocalNotificationHelper.cancleAllAlarmServices();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void webPanelShowsAServedPageHidesA404AndIsReleased() throws Exception {
        server();
        MainActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        GHWUIHelper.initWebView(10, 10, 400, 300, 1f, 1f, 0f, 0f);
        GHWUIHelper.showWebView(BASE + AppRoutes.WEB_PANEL);
        ViewGroup panel = (ViewGroup) content.getChildAt(children);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(0);
        await(() -> web.getVisibility() == View.VISIBLE);
        assertEquals(BASE + AppRoutes.WEB_PANEL, shadowOf(web).getLastLoadedUrl());

        GHWUIHelper.showWebView(BASE + "/ddtank/missing.html");
        await(() -> web.getVisibility() == View.GONE);

        GHWUIHelper.releaseWebView();
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void cleanAllDataEmptiesCacheFilesPreferencesAndDatabases() throws Exception {
        MainActivity activity = start();
        new File(activity.getCacheDir(), "cache.tmp").createNewFile();
        new File(activity.getFilesDir(), "save.dat").createNewFile();
        activity.getSharedPreferences("game", 0).edit().putString("role", "1").commit();
        activity.openOrCreateDatabase("game.db", 0, null).close();

        AppHelper.getInstance().cleanAllData(activity);

        assertEquals(0, activity.getCacheDir().list().length);
        assertEquals(0, activity.getFilesDir().list().length);
        assertFalse(activity.getSharedPreferences("game", 0).contains("role"));
        assertEquals(0, activity.databaseList().length);
    }

    @Test
    public void pickedImageReachesTheGame() throws Exception {
        MainActivity activity = start();
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("png".getBytes()));
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ClassParameter.from(int.class, ImagePicker.REQUEST_PICK_IMAGE),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().setData(image)));

        File picked = new File(activity.getCacheDir(), "picked_image");
        assertEquals(List.of("onImagePicked(" + picked + ")"), logs("Cocos2dxLuaJavaBridge"));
        assertEquals("png", Files.readString(picked.toPath()));
    }

    @Test
    public void gameLoadedOpensTheWaLoginWhoseResultReachesTheGame() {
        MainActivity activity = start();
        MainActivity.doLoadedComplete();
        shadowOf(getMainLooper()).idle();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CNUserDialogActivity.class.getName(), login.getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ClassParameter.from(int.class, WACallbackManagerImpl.RequestCodeOffset.CNUILogin.toRequestCode()),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED),
                ClassParameter.from(Intent.class, null));
        assertEquals(List.of("onLoginResult({\"code\":0,\"message\":\"cancel\"})"), logs("Cocos2dxLuaJavaBridge"));
    }
}
