/*
 * A download listener base class whose progress, completion and error hooks do nothing until a
 * subclass overrides them.
 */
package utils.common;

/**
 * 文件下载监听
 * 
 */
public class MyDownloadListener {
	public void onProgressUpdate(int currentSize, int totalSize) {

	}

	public void onComplete(String filepath) {

	}

	public void onError() {

	}
}
