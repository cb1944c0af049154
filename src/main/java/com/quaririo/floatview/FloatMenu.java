/*
 * Builds a floating menu of four buttons from an inflated layout and sizes each button from its
 * image, adding the scaled heights and margins into offsetY. The click listener and the
 * main-looper message handler read and write this object's package-private fields directly
 * (buttons, icons, timer, recording flag, thumbnail), so that state is shared across the three
 * classes. captureThumbnail reads the current GL frame into a small bitmap, once each time the
 * recording flag is raised. Until init runs, layout stays null, so toggleVisibility and
 * refreshLayout do nothing and getLayout returns null.
 */
package com.quaririo.floatview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class FloatMenu {
	private LinearLayout layout = null;
	TimeListener listener = null;
	Runnable timerTask = null;
	Handler timerHandler = null;
	Handler uiHandler = null;
	/**
	 * Index 0 opens a dialog, 1 starts or stops recording, 2 opens settings and 3 hides; the click
	 * listener and handler treat index 1 apart from the others.
	 */
	Button[] buttons = new Button[4];
	Drawable idleIcon = null;
	Drawable recordingIcon = null;
	private int offsetY = 0;
	Context context = null;
	
	float recordDuration = 0.f;
	long startTime = 0;
	
	/**
	 * Set by the click listener when recording starts, and cleared by captureThumbnail after it
	 * grabs a frame or by the listener on stop.
	 */
	boolean recording = false;
	Bitmap thumbnail = null;

	private void addOffset(int offset) {
		offsetY += offset;
	}
	
	/**
	 * Does nothing unless context, button and a non-empty resName are given. A non-null defIcon is
	 * used as-is; otherwise the icon is loaded by resName. The size always comes from resName's
	 * image bounds, scaled, and the scaled height is added to offsetY.
	 */
	private void setupButton(Context context, Button button, final String resName, Drawable defIcon) {
		if(null != context && null != button && null != resName && !"".equals(resName)) {
			Drawable icon = defIcon;
			if(null == defIcon) {
				icon = GlobalData.loadDrawable(context, resName);
			}
			if(null != icon) {
				GlobalData.setButtonIcon(button, icon);
			}
			
			BitmapFactory.Options options = GlobalData.loadImageOptions(context, resName);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
			layoutParams.width = ScreenScaler.getInstance().scaleInt(options.outWidth);
			layoutParams.height = ScreenScaler.getInstance().scaleHeight(options.outHeight);
			
			addOffset(layoutParams.height);
		}
	}
	
	/**
	 * Only switches between VISIBLE and GONE; an INVISIBLE layout is left as it is.
	 */
	public final void toggleVisibility() {
		if(null != layout) {
			if(View.GONE == layout.getVisibility()) {
				layout.setVisibility(View.VISIBLE);
			} else if(View.VISIBLE == layout.getVisibility()) {
				layout.setVisibility(View.GONE);
			}
		}
	}
	
	public final void init(Context context, ViewGroup parent) {
		if(null != context && null != parent) {
			this.context = context;
			uiHandler = new MenuHandler(this, context.getMainLooper(), context);
			
			layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.menu_layout, null);
			if(null != layout) {
				try {
					idleIcon = GlobalData.loadDrawable(context, GlobalData.recordButtonImages[0]);
					recordingIcon = GlobalData.loadDrawable(context, GlobalData.recordButtonImages[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				layout.setVisibility(View.GONE);
				
				MenuClickListener clickListener = new MenuClickListener(this);
				
				// The gap is 20 reference units above each button and below the last. Example: at
				// scale 1.0 with four images 80 pixels high, offsetY ends at 4*80 + 5*20 = 420.
				final int offset = ScreenScaler.getInstance().scaleHeight(20);
				
				buttons[0] = layout.findViewById(R.id.button1);
				buttons[0].setOnClickListener(clickListener);
				setupButton(context, buttons[0], GlobalData.dialogButtonImages[0], null);
				((LinearLayout.LayoutParams)buttons[0].getLayoutParams()).topMargin = offset;
				addOffset(offset);
				
				buttons[1] = layout.findViewById(R.id.button2);
				buttons[1].setOnClickListener(clickListener);
				setupButton(context, buttons[1], GlobalData.recordButtonImages[0], idleIcon);
				((LinearLayout.LayoutParams)buttons[1].getLayoutParams()).topMargin = offset;
				addOffset(offset);

				buttons[2] = layout.findViewById(R.id.button3);
				buttons[2].setOnClickListener(clickListener);
				setupButton(context, buttons[2], GlobalData.settingsButtonImages[0], null);
				((LinearLayout.LayoutParams)buttons[2].getLayoutParams()).topMargin = offset;
				addOffset(offset);

				buttons[3] = layout.findViewById(R.id.button4);
				buttons[3].setOnClickListener(clickListener);
				setupButton(context, buttons[3], GlobalData.hideButtonImages[0], null);
				((LinearLayout.LayoutParams)buttons[3].getLayoutParams()).topMargin = offset;
				((LinearLayout.LayoutParams)buttons[3].getLayoutParams()).bottomMargin = offset;
				addOffset(offset + offset);
			}
		}
	}
	
	public final void setListener(TimeListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Works only while the recording flag is set, and clears it first, so one frame is taken per
	 * recording start. The read buffer holds w*h pixels at 4 RGBA bytes each.
	 */
	public final void captureThumbnail(GL10 gl, int w, int h) {
		if(recording) {
			recording = false;

			try {
				if(null != thumbnail && !thumbnail.isRecycled()) {
					thumbnail.recycle();
					thumbnail = null;
				}
				
				int size = w * h;
				ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(size * 4);
				pixelBuffer.order(ByteOrder.nativeOrder());
				gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixelBuffer);
				int[] pixels = new int[size];
				pixelBuffer.asIntBuffer().get(pixels);
		
				// In setPixels, offset size - w with stride -w starts from the last GL row; for
				// example, w=4 and h=2 puts pixels[4..7] in the top bitmap row.
				thumbnail = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
				// negative stride flips the GL image vertically
				thumbnail.setPixels(pixels, size - w, -w, 0, 0, w, h);

				final short[] data = new short[size];
				final ShortBuffer buffer = ShortBuffer.wrap(data);
				thumbnail.copyPixelsToBuffer(buffer);
				// swap the red and blue channels of each RGB565 pixel
				for(int i = 0; i < data.length; i++)
				{
					final short v = data[i];
					// Swaps bits 0-4 with bits 11-15 and keeps green in bits 5-10; masking with
					// 0xf800 drops the sign-extended bits. Example: 0xF800 becomes 0x001F.
					data[i] = (short)(((v & 0x1f) << 11) | (v & 0x7e0) | ((v & 0xf800) >> 11));
				}
				// copyPixelsToBuffer moved the position to the end, so it is reset before the data
				// is copied back.
				buffer.rewind();
				thumbnail.copyPixelsFromBuffer(buffer);

				// Centre-crops and scales to 300x250; the check below recycles the full-size
				// bitmap only if it is still live.
				Bitmap thumbnailOut = ThumbnailUtils.extractThumbnail(thumbnail, 300, 250, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);		
				if(null != thumbnail && !thumbnail.isRecycled()) {
					thumbnail.recycle();
					thumbnail = null;
				}
				thumbnail = thumbnailOut;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final LinearLayout getLayout() {
		return layout;
	}

	public final void refreshLayout() {
		if(null != layout) {
			layout.requestLayout();
		}
	}
	
	public final int getOffsetY() {
		return offsetY;
	}
}
