package utils.common;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Hands a picked image to the game: copied to the cache directory, its path given to Lua "onImagePicked". */
public class ImagePicker {
	public static final int REQUEST_PICK_IMAGE = 0x1a01;
	private static final ImagePicker instance = new ImagePicker();
	private Activity activity;

	public static ImagePicker getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK) {
			return;
		}
		File file = new File(activity.getCacheDir(), "picked_image");
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		AppJniHelper.callLua("onImagePicked", file.getAbsolutePath());
	}
}
