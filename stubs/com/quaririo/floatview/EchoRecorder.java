// Stands in for the recorder of the native library libechosdk (absent): keeps its settings and, when stopped,
// writes the recording file (a bare mp4 header) at the path it was given.
package com.quaririo.floatview;

import java.io.FileOutputStream;
import java.io.IOException;

public final class EchoRecorder {
	private static final byte[] FTYP = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

	int audio, quality, fps;
	private String path;

	public void SetAudio(int audio) { this.audio = audio; }

	public void SetQuality(int quality) { this.quality = quality; }

	public void SetFPS(int fps) { this.fps = fps; }

	public void SetPath(String path) { this.path = path; }

	public int Start() { return 0; }

	public int Stop() {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(FTYP);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
}
