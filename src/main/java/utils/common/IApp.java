/*
 * The app callbacks that AppJniHelper forwards to; an implementation must also be an Activity,
 * because AppJniHelper casts it.
 */
package utils.common;

public interface IApp {
	public void updateCLib(String libpaths, String version);
	public void installApk(String path);
	public void exitGame();
	public void showLoading();
	public void hideLoading();
	public void payCallback(boolean bSuccess);
	public void onNativeCrashed();
}
