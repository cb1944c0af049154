package utils.common;

import android.os.AsyncTask;
import android.os.Process;

import java.io.IOException;

/** CrashActivity's upload: sends the logcat dump as a "native" crash log, then ends the process. */
class CrashLogTask extends AsyncTask<Void, Void, Void> {
	private final CrashActivity activity;
	private final String url;

	CrashLogTask(CrashActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String log;
		try {
			log = CrashActivity.readAllOf(Runtime.getRuntime()
					.exec(new String[] { "logcat", "-d", "-v", "threadtime" }).getInputStream());
		} catch (IOException e) {
			log = e.toString();
		}
		AppHelper.getInstance().sendLog(activity, url, CrashActivity.getLogDetail(activity, log), "native");
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		exit();
	}

	@Override
	protected void onCancelled() {
		exit();
	}

	private void exit() {
		activity.finish();
		Process.killProcess(Process.myPid());
	}
}
