package utils;

import android.content.Context;

import java.io.File;

/** Clears the app's data: cache, files, databases and shared preferences. */
public class DataCleanManager {
	public static void cleanApplicationData(Context context) {
		deleteChildren(context.getCacheDir());
		deleteChildren(context.getFilesDir());
		for (String db : context.databaseList()) {
			context.deleteDatabase(db);
		}
		String[] prefs = new File(context.getFilesDir().getParentFile(), "shared_prefs").list();
		if (prefs != null) {
			for (String name : prefs) {
				context.getSharedPreferences(name.replace(".xml", ""), 0).edit().clear().commit();
			}
		}
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteChildren(f);
				f.delete();
			}
		}
	}
}
