/*
 * An activity that, on creation, starts a CrashLogTask with the "url" intent extra and cancels the
 * task if it is still running after 5 seconds. Static helpers build the crash report text.
 * getLogDetail puts a header line in front of the body naming the app label, version name, device
 * model, mod version and build fingerprint, and readAllOf and getVersion supply parts of that
 * line.
 */
package utils.common;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class CrashActivity extends Activity {
	private Handler handler = new Handler();

	public static final String TAG = "CrashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String value = getIntent().getStringExtra("url");

		// The task starts immediately, and the reference is kept so the delayed runnable can check
		// its status.
		final AsyncTask task = new CrashLogTask(this, value).execute();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 5秒后仍未完成则取消上传任务
				if (task.getStatus() != AsyncTask.Status.FINISHED) {
					task.cancel(true);
				}
			}
		}, 5000);

	}

	static String getLogDetail(Context c, String body) {

		String modVer = "";
		// Runs getprop for ro.modversion; if the command fails or prints nothing, the header shows
		// "original".
		try {
			Process p = Runtime.getRuntime().exec(
					new String[] { "getprop", "ro.modversion" });
			modVer = readAllOf(p.getInputStream()).trim();
			p.destroy();
		} catch (Exception e) {
		}
		if (modVer.length() == 0)
			modVer = "original";

		StringBuffer buff = new StringBuffer();
		buff.append(MessageFormat.format(
				"=============Crash: {0} v{1} on {2} / {3} / {4}================",
				"弹射王口袋版", getVersion(c), Build.MODEL, modVer, Build.FINGERPRINT));
		buff.append("\n");
		buff.append(body);

		return buff.toString();
	}

	public static String readAllOf(InputStream s) throws IOException {

		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(s), 8096);
		StringBuilder log = new StringBuilder();
		for (String line; (line = bufferedReader.readLine()) != null;) {
			log.append(line).append("\n");
		}
		bufferedReader.close();
		return log.toString();
	}

	static String getVersion(Context c) {
		String s = "";
		try {
			// Any lookup failure leaves the version as an empty string instead of throwing.
			s = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return s;
	}
}
