package utils.common;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Reports an uncaught Java exception as a "java" crash log, then hands it to the previous handler. */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final JavaCrashHandler instance = new JavaCrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler previousHandler;

	public static JavaCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		if (this.context == null) { // installed once: WA's CrashHandler, installed after it, hands on to it
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		this.context = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		AppHelper.getInstance().sendLog(context, AppJniHelper.getLogUploadUrl(),
				CrashActivity.getLogDetail(context, trace.toString()), "java");
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
