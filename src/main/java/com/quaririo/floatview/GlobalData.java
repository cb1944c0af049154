package com.quaririo.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Texts, sizes, colours, asset images and settings state of the float menu.
public final class GlobalData {
	static final int noticeText = 0, recordTooShortText = 1, minRecordDuration = 2, titleText = 3,
			remainingSuffix = 4, linkText = 5, linkUrl = 6, timeLabel = 7, sizeLabel = 8, uploadText = 9,
			uploadingText = 10, uploadedText = 11, videoSettingText = 12, qualityText = 13, micText = 14,
			sureText = 15, cancelText = 16, uploadTagText = 17, titleLabelText = 18, titleHintText = 19,
			titleMaxLength = 20, descLabelText = 21, descHintText = 22, descMaxLength = 23,
			uploadButtonText = 24, appKey = 25, appSecret = 26, accessToken = 27, refreshToken = 28,
			uploadTags = 29;

	private static final String[] texts = {
		"当前无法录像", "录像时间太短，未保存", "3000", "我的录像", "个视频未上传", "去优酷看更多视频",
		"http://www.youku.com", "录制时间：", "文件大小：", "上传", "上传中", "已上传", "录像设置", "画质",
		"录制声音", "确定", "取消", "上传到优酷", "标题：", "请输入标题", "30", "简介：", "请输入简介", "200",
		"上传", "ddtank_youku_key", "ddtank_youku_secret", "ddtank_youku_access_token",
		"ddtank_youku_refresh_token", "弹弹堂,游戏录像"
	};

	static float textSize = 16f, titleTextSize = 20f, itemTextSize = 14f, linkTextSize = 16f,
			arrowTextSize = 20f, tagTextSize = 20f;

	static int[] textColor = {255, 80, 50, 20}, titleColor = {255, 120, 40, 0},
			buttonTextColor = {255, 255, 255, 255}, shareStateColor = {255, 255, 120, 0};

	static final String logoImage = "logo_res/logo.png";
	static String[] closeButtonImages = {"logo_res/close.png", "logo_res/close_down.png"};
	static String[] recordButtonImages = {"logo_res/record.png", "logo_res/recording.png"};
	static String[] dialogButtonImages = {"logo_res/videos.png"};
	static String[] settingsButtonImages = {"logo_res/settings.png"};
	static String[] hideButtonImages = {"logo_res/hide.png"};
	static String[] checkImages = {"logo_res/check_off.png", "logo_res/check_on.png"};

	static int micEnabled = 0;
	static int quality = 0;
	static int uploadEnabled = 0;
	static int cellularUpload = 0;
	static int audio = 0;
	static int fps = 25;
	static int indicatorVisibility = View.VISIBLE;
	static String videoDir = null;

	static String getText(int key) {
		return texts[key];
	}

	static Bitmap loadBitmap(Context context, String path) {
		try (InputStream in = context.getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	static BitmapDrawable loadDrawable(Context context, String path) {
		return new BitmapDrawable(context.getResources(), loadBitmap(context, path));
	}

	static BitmapFactory.Options loadImageOptions(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = context.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return options;
	}

	static Drawable createSelector(Drawable up, Drawable down) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_pressed}, down);
		drawable.addState(new int[0], up);
		return drawable;
	}

	static Drawable createCheckDrawable(Drawable unchecked, Drawable checked) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] {android.R.attr.state_checked}, checked);
		drawable.addState(new int[0], unchecked);
		return drawable;
	}

	static void setButtonIcon(Button button, Drawable icon) {
		button.setBackground(icon);
	}

	static String getNetworkType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		if (null == info) {
			return "";
		}
		return ConnectivityManager.TYPE_WIFI == info.getType() ? "WIFI" : "MOBILE";
	}

	static void onLogoTouched(View logo, View overlay) {
		overlay.bringToFront();
	}

	// Saves the thumbnail of the first frame beside the video as <name>.jpg.
	static void onRecordFinished(Bitmap thumbnail, String recordName) {
		if (null == thumbnail || thumbnail.isRecycled()) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(videoDir + recordName + ".jpg")) {
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		thumbnail.recycle();
	}
}
