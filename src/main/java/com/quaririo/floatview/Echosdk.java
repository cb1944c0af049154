package com.quaririo.floatview;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// The screen recording SDK: settings at start, the recorder and the name of the recording.
public final class Echosdk {
	private static Echosdk instance = null;

	Context context = null;
	EchoRecorder recorder = null;
	private String recordName = "";

	public static Echosdk getInstances() {
		if (null == instance) {
			instance = new Echosdk();
		}
		return instance;
	}

	public final void init(Context context) {
		this.context = context;
		GlobalData.videoDir = context.getFilesDir().getAbsolutePath() + "/video/";
		new File(GlobalData.videoDir).mkdirs();

		SharedPreferences prefs = context.getSharedPreferences("FLOATVIEW", Context.MODE_PRIVATE);
		GlobalData.quality = prefs.getInt("QUALITY", 0);
		GlobalData.micEnabled = prefs.getInt("MIC", 0);
		GlobalData.cellularUpload = prefs.getInt("CAN_3G_UPLOAD", 0);
		GlobalData.uploadEnabled = 1 == GlobalData.cellularUpload || "WIFI".equals(GlobalData.getNetworkType(context)) ? 1 : 0;

		recorder = new EchoRecorder();
	}

	public final boolean canRecord() {
		if (null != recorder && new File(GlobalData.videoDir).isDirectory()) {
			return true;
		}
		new Handler(context.getMainLooper()).post(new ShowToastTask(this));
		return false;
	}

	public final void startRecord() {
		GlobalData.audio = GlobalData.micEnabled;
		new StartRecordTask(this).run();
	}

	// Finishes the file and answers its name without ".mp4".
	public final String stopRecord() {
		recorder.Stop();
		return recordName;
	}

	// "" names the recording after the time it starts.
	final void setRecordName(String name) {
		recordName = "".equals(name) ? new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE).format(new Date()) : name;
		recorder.SetPath(GlobalData.videoDir + recordName + ".mp4");
	}
}
