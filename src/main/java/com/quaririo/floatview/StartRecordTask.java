/*
 * A Runnable that copies the global audio, quality and frame-rate settings onto the SDK's
 * recorder, clears the record name and then starts recording; it does nothing when the recorder is
 * null.
 */
package com.quaririo.floatview;

import android.util.Log;

final class StartRecordTask implements Runnable
{
	final Echosdk sdk;
	
	StartRecordTask(Echosdk sdk) 
	{
		this.sdk = sdk;
	}
	
	@Override
	public final void run() 
	{
		if(sdk.recorder != null){
			sdk.recorder.SetAudio(GlobalData.audio);
			sdk.recorder.SetQuality(GlobalData.quality);
			sdk.recorder.SetFPS(GlobalData.fps);
			sdk.setRecordName("");
		
			try {
				Log.e("FLOATVIEW", "startRecording ret = " + sdk.recorder.Start());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
