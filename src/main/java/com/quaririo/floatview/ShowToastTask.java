/*
 * A Runnable that shows the configured notice text as a short toast on the SDK's context.
 */
package com.quaririo.floatview;

import android.widget.Toast;

final class ShowToastTask implements Runnable{
	final Echosdk sdk;
	
	ShowToastTask(final Echosdk sdk) {
		this.sdk = sdk;
	}
	
	@Override
	public final void run() {
		Toast.makeText(sdk.context, GlobalData.getText(GlobalData.noticeText), Toast.LENGTH_SHORT).show();
	}
}
