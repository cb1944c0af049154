/*
 * Plays the URI from the starting intent in a VideoView with playback controls. onPause saves the
 * current position and stops playback, and onResume seeks back to it. The value -1 means no
 * position is waiting, and it is reset after one use. Completion does nothing, and onError returns
 * false, so the error is not marked as handled.
 */
package com.quaririo.floatview;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private VideoView videoView = null;
	private int savedPosition = -1;

	@Override
	public void onCompletion(MediaPlayer mp) {
		return;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.videoview);
		
		try {
			Uri uri = getIntent().getData();
			videoView = findViewById(R.id.videoView1);
	        MediaController mediaController= new MediaController(this);    
	        videoView.setMediaController(mediaController);     
	        videoView.setVideoURI(uri);     
	        videoView.start();     
	        videoView.requestFocus(); 
	        videoView.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
	
	@Override
	public void onPause(){
		try {
			savedPosition = videoView.getCurrentPosition();
			videoView.stopPlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	public void onResume(){
		try {
			if(savedPosition >= 0){
				videoView.seekTo(savedPosition);
				savedPosition = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}
}
