package com.quaririo.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import com.peldenia.ddtank.MainActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import stub.LoopbackServer;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private MainActivity activity;
    private ViewGroup root;
    private View logo;

    // Starts the program and finds the float logo over its content.
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        root = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        logo = root.getChildAt(0);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    private void tapLogo() {
        touch(MotionEvent.ACTION_DOWN, 10, 40);
        touch(MotionEvent.ACTION_UP, 10, 40);
    }

    private View menu() {
        return (View) root.findViewById(R.id.button1).getParent();
    }

    private void clickMenu(int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static View click(View view, int id) {
        View v = view.findViewById(id);
        v.performClick();
        idle();
        return v;
    }

    private static View click(Dialog dialog, int id) {
        return click(dialog.getWindow().getDecorView(), id);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FLOATVIEW", Context.MODE_PRIVATE);
    }

    private static void saved(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    private File video(String name, long modified, int size) throws Exception {
        File f = new File(GlobalData.videoDir, name + ".mp4");
        Files.write(f.toPath(), new byte[size]);
        f.setLastModified(modified);
        return f;
    }

    private ListView openList() {
        clickMenu(R.id.button1);
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void logoFollowsTheFingerWithinTheScreenAndATapTogglesTheMenu() {
        start();
        touch(MotionEvent.ACTION_DOWN, 10, 40);
        touch(MotionEvent.ACTION_MOVE, 2000, 140);
        touch(MotionEvent.ACTION_UP, 2000, 140);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
        assertEquals(ScreenScaler.getInstance().getScreenWidth() - logo.getWidth(), lp.leftMargin);
        assertEquals(lp.leftMargin, ((RelativeLayout.LayoutParams) menu().getLayoutParams()).leftMargin);
        assertEquals(View.GONE, menu().getVisibility());

        tapLogo();
        assertEquals(View.VISIBLE, menu().getVisibility());
        tapLogo();
        assertEquals(View.GONE, menu().getVisibility());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land")
    public void menuWithNoRoomBelowOrAboveOpensBesideTheLogoOnTheScreen() {
        start();
        touch(MotionEvent.ACTION_DOWN, 10, 40);
        touch(MotionEvent.ACTION_MOVE, 10, 40 + 120 - logo.getTop());
        touch(MotionEvent.ACTION_UP, 10, 40 + 120 - logo.getTop());
        tapLogo();
        View menu = menu();
        Rect menuRect = new Rect(menu.getLeft(), menu.getTop(), menu.getRight(), menu.getBottom());
        assertEquals(120, logo.getTop());
        assertTrue(menuRect.toString(), new Rect(0, 0, 800, 480).contains(menuRect));
        assertFalse(menuRect.toString(), Rect.intersects(menuRect, new Rect(logo.getLeft(), logo.getTop(), logo.getRight(), logo.getBottom())));
    }

    @Test
    public void recordingRunsTheClockAndLeavesVideoAndThumbnail() throws Exception {
        saved("MIC", 1);
        start();
        tapLogo();
        clickMenu(R.id.button2);
        TextView time = MoveLogo.sharedMoveLogo().timeText;
        assertEquals("00:00", time.getText().toString());
        assertFalse(root.findViewById(R.id.button1).isEnabled());
        assertEquals(1, Echosdk.getInstances().recorder.audio);

        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);
        Cocos2dxRenderer renderer = new Cocos2dxRenderer();
        renderer.onSurfaceChanged(gl, 64, 48);
        renderer.onDrawFrame(gl);
        Thread.sleep(3100); // the clock and the minimum length go by the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("00:03", time.getText().toString());

        clickMenu(R.id.button2);
        String[] files = new File(GlobalData.videoDir).list();
        Arrays.sort(files);
        assertEquals(2, files.length);
        assertEquals(files[0].replace(".jpg", ".mp4"), files[1]);
        assertEquals("", time.getText().toString());
        assertTrue(root.findViewById(R.id.button1).isEnabled());
    }

    @Test
    public void tooShortRecordingIsDeleted() {
        start();
        tapLogo();
        clickMenu(R.id.button2);
        clickMenu(R.id.button2);
        assertEquals(0, new File(GlobalData.videoDir).list().length);
        assertEquals(GlobalData.getText(GlobalData.recordTooShortText), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingThatCannotStartShowsTheNotice() {
        start();
        new File(GlobalData.videoDir).delete();
        tapLogo();
        clickMenu(R.id.button2);
        assertEquals(GlobalData.getText(GlobalData.noticeText), ShadowToast.getTextOfLatestToast());
        assertTrue(root.findViewById(R.id.button1).isEnabled());
    }

    @Test
    public void settingsAreSavedBySure() {
        start();
        tapLogo();
        clickMenu(R.id.button3);
        Dialog d = ShadowDialog.getLatestDialog();
        click(d, R.id.btn_2);
        click(d, R.id.cb1);
        click(d, R.id.cb2);
        click(d, R.id.btnSure);
        assertFalse(d.isShowing());
        assertEquals(2, prefs().getInt("QUALITY", 0));
        assertEquals(1, prefs().getInt("MIC", 0));
        assertEquals(1, prefs().getInt("CAN_3G_UPLOAD", 0));
        assertEquals(2, GlobalData.quality);
        assertEquals(1, GlobalData.micEnabled);
        assertEquals(1, GlobalData.uploadEnabled);
    }

    @Test
    public void settingsAreDroppedByCancelAndClose() {
        start();
        tapLogo();
        for (int button : new int[] {R.id.btnCancel, R.id.btnClose}) {
            clickMenu(R.id.button3);
            Dialog d = ShadowDialog.getLatestDialog();
            click(d, R.id.btn_3);
            click(d, R.id.cb2);
            click(d, button);
            assertFalse(d.isShowing());
        }
        assertFalse(prefs().contains("QUALITY"));
        assertEquals(0, GlobalData.quality);
        assertEquals(0, GlobalData.micEnabled);
    }

    @Test
    public void videoListShowsRecordingsNewestFirstAndPlaysThem() throws Exception {
        start();
        File old = video("20240101100000", 1_700_000_000_000L, 2048);
        File newest = video("20240102100000", 1_700_000_600_000L, 1024);
        video("20240101090000", 1_700_000_000_000L, 10);
        prefs().edit().putInt(old.getName(), 1).commit();
        tapLogo();
        ListView list = openList();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("2" + GlobalData.getText(GlobalData.remainingSuffix), ((TextView) d.findViewById(R.id.txtShareState)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(newest, list.getAdapter().getItem(0));

        View row = list.getAdapter().getView(0, null, list);
        String date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(newest.lastModified());
        assertEquals(GlobalData.getText(GlobalData.timeLabel) + date, ((TextView) row.findViewById(R.id.txtRecordTime)).getText().toString());
        assertEquals(GlobalData.getText(GlobalData.sizeLabel) + "1.00K", ((TextView) row.findViewById(R.id.txtVideoSize)).getText().toString());
        assertFalse(row.findViewById(R.id.btnUpload).isEnabled()); // mobile data, upload over it not allowed

        click(row, R.id.imgScreenshots);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(newest.getAbsolutePath(), play.getData().toString());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
        assertEquals(newest.getAbsolutePath(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        click(d, R.id.rlNet);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(GlobalData.getText(GlobalData.linkUrl), link.getDataString());
    }

    private Dialog uploadDialog(View row) {
        click(row, R.id.btnUpload);
        return ShadowDialog.getLatestDialog();
    }

    private void startWithUploadAllowed() {
        LoopbackServer.start().reset();
        saved("CAN_3G_UPLOAD", 1);
        start();
    }

    @Test
    public void uploadReachesTheServerAndMarksTheRow() throws Exception {
        startWithUploadAllowed();
        File f = video("20240102100000", 1_700_000_600_000L, 3000);
        tapLogo();
        ListView list = openList();
        Dialog listDialog = ShadowDialog.getLatestDialog();
        View row = list.getAdapter().getView(0, null, list);
        Dialog up = uploadDialog(row);
        EditText title = up.findViewById(R.id.editTitle);
        title.setText("0123456789012345678901234567890123456789");
        assertEquals(30, title.getText().length());
        title.setText("Boss fight");
        ((EditText) up.findViewById(R.id.editDesc)).setText("won");
        click(up, R.id.btnUpload);

        Button button = row.findViewById(R.id.btnUpload);
        waitFor(() -> GlobalData.getText(GlobalData.uploadedText).equals(button.getText().toString()));
        assertEquals(1, prefs().getInt(f.getName(), 0));
        assertEquals("0" + GlobalData.getText(GlobalData.remainingSuffix), ((TextView) listDialog.findViewById(R.id.txtShareState)).getText().toString());
        LoopbackServer.Request req = LoopbackServer.start().requests("/youku/upload").get(0);
        assertEquals("Boss fight", req.params.get("title"));
        assertTrue(Arrays.equals(Files.readAllBytes(f.toPath()), java.util.Base64.getDecoder().decode(req.params.get("file"))));
    }

    @Test
    public void failedUploadLeavesTheRowReadyToTryAgain() throws Exception {
        startWithUploadAllowed();
        File f = video("20240102100000", 1_700_000_600_000L, 3000);
        tapLogo();
        ListView list = openList();
        View row = list.getAdapter().getView(0, null, list);
        Dialog up = uploadDialog(row);
        up.findViewById(R.id.btnUpload).performClick(); // no title: the server refuses
        Button button = row.findViewById(R.id.btnUpload);
        assertFalse(button.isEnabled());
        waitFor(button::isEnabled);
        assertEquals(GlobalData.getText(GlobalData.uploadText), button.getText().toString());
        assertEquals(0, prefs().getInt(f.getName(), 0));
    }

    @Test
    public void secondClickCancelsTheRunningUpload() throws Exception {
        startWithUploadAllowed();
        File first = video("20240102100000", 1_700_000_600_000L, 2_000_000);
        video("20240101100000", 1_700_000_000_000L, 3000);
        tapLogo();
        ListView list = openList();
        View row0 = list.getAdapter().getView(0, null, list);
        View row1 = list.getAdapter().getView(1, null, list);
        FloatDialog listDialog = (FloatDialog) ShadowDialog.getLatestDialog();
        Dialog up = uploadDialog(row0);
        ((EditText) up.findViewById(R.id.editTitle)).setText("Boss fight");
        up.findViewById(R.id.btnUpload).performClick();
        assertTrue(listDialog.uploading);

        click(row1, R.id.btnUpload);
        assertFalse(listDialog.uploading);
        Button cancelled = row0.findViewById(R.id.btnUpload);
        assertTrue(cancelled.isEnabled());
        assertEquals(GlobalData.getText(GlobalData.uploadText), cancelled.getText().toString());
        Thread.sleep(1000);
        idle();
        assertTrue(LoopbackServer.start().requests("/youku/upload").isEmpty());
        assertEquals(0, prefs().getInt(first.getName(), 0));
    }

    @Test
    public void hideButtonHidesTheIndicator() {
        start();
        tapLogo();
        clickMenu(R.id.button4);
        assertEquals(View.GONE, root.getVisibility());
        assertEquals(View.GONE, GlobalData.indicatorVisibility);
    }

    @Test
    public void equalDatesCompareEqual() {
        assertEquals(0, new FileDateComparator(null).compare(new File("a.mp4"), new File("b.mp4")));
    }
}
