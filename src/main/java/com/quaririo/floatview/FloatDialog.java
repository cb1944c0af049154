/*
 * Builds a full-screen dialog listing the .mp4 files of the video directory, each row with a
 * button that hands the file to the uploader. onCreate inflates the layout and styles the close
 * button, title, remaining-count label, video list and link bar. It then attaches the layout,
 * sizes the window to the screen and stores j.a's result in uploader. The fields are shared state:
 * VideoListAdapter and the upload listeners read and write uploader, uploading, remaining and its
 * label, while DialogClickListener uses context and dialog.
 */
package com.quaririo.floatview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.a.j;

public final class FloatDialog extends Dialog {

	Context context = null;
	/**
	 * Set true by UploadProgressListener.a() and cleared by its other callbacks or by
	 * UploadClickListener; while true, an upload click calls uploader.a() instead of opening
	 * UploadDialog.
	 */
	boolean uploading = false;
	/**
	 * Listed videos whose stored state is not 1; the adapter sets it and each success lowers it by
	 * one.
	 */
	int remaining = 0;
	j uploader = null;
	/**
	 * Set to this only at the end of onCreate; while null, DialogClickListener skips the dismiss.
	 */
	FloatDialog dialog = null;
	/**
	 * Shows remaining plus a suffix; refreshed by the adapter and after each success.
	 */
	TextView shareStateView = null;
	
	private View.OnClickListener clickListener = new DialogClickListener(this);
	
	public FloatDialog(Context context, int style) {
		super(context, style);

		this.context = context;
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);

		if (this.context != null) {

			LayoutInflater lf = LayoutInflater.from(this.context);
			RelativeLayout l = (RelativeLayout) lf.inflate(R.layout.show, null);
			// The root layout swallows its touches through TouchBlocker.
			l.setOnTouchListener(new TouchBlocker(this));
			
			/* Background */
            try {
            	// Any failure here is printed and the layout keeps its default background.
            	Bitmap bmp0 = GlobalData.loadBitmap(this.context, "logo_res/splz_9.9.png");
                NinePatch np = new NinePatch(bmp0, bmp0.getNinePatchChunk(), null);
                l.setBackground(new NinePatchDrawable(this.context.getResources(), np));
            } catch (Exception e) {
            	e.printStackTrace();
            }
			
			Button btn = l.findViewById(R.id.btnClose);
			if (btn != null) {
				btn.setOnClickListener(clickListener);
				try {
					BitmapDrawable on = GlobalData.loadDrawable(this.context, GlobalData.closeButtonImages[0]);
					BitmapDrawable off = GlobalData.loadDrawable(this.context, GlobalData.closeButtonImages[1]);
					btn.setBackground(GlobalData.createSelector(on, off));
	
		            // Button size comes from the close image's decoded width and height, passed
		            // through ScreenScaler.
		            BitmapFactory.Options opts = GlobalData.loadImageOptions(this.context, GlobalData.closeButtonImages[0]);
		            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn.getLayoutParams();
		            lp.width = ScreenScaler.getInstance().scaleInt(opts.outWidth);
		            lp.height = ScreenScaler.getInstance().scaleHeight(opts.outHeight);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// If any checked view is missing, onCreate returns before setContentView, so
				// nothing is attached and dialog and uploader stay null.
				return;
			}
			
			/* Title bar */
			TextView txtName = l.findViewById(R.id.txtName);
			if (txtName != null) {
				txtName.setText(GlobalData.getText(GlobalData.titleText));
				txtName.setTextSize(GlobalData.titleTextSize);
				txtName.setTextColor(Color.argb(GlobalData.textColor[0], 
	                    GlobalData.textColor[1], 
	                    GlobalData.textColor[2], 
	                    GlobalData.textColor[3]));
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) txtName.getLayoutParams();
				lp.leftMargin = ScreenScaler.getInstance().scaleInt(65);
				lp.topMargin = ScreenScaler.getInstance().scaleHeight(20);
			} else {
				return;
			}
			
			// Assigned before the adapter is built so its constructor can write the real count
			// here.
			this.shareStateView =l.findViewById(R.id.txtShareState);
			if (this.shareStateView != null) {
				// On a fresh dialog remaining is 0 here, so the label reads 0 plus the suffix
				// until the adapter's constructor overwrites it.
				this.shareStateView.setText(this.remaining + GlobalData.getText(GlobalData.remainingSuffix));
				this.shareStateView.setTextSize(GlobalData.titleTextSize);
				this.shareStateView.setTextColor(Color.argb(GlobalData.shareStateColor[0], 
	                    GlobalData.shareStateColor[1], 
	                    GlobalData.shareStateColor[2], 
	                    GlobalData.shareStateColor[3]));
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.shareStateView.getLayoutParams();
				lp.rightMargin = ScreenScaler.getInstance().scaleInt(30);
			} else {
				return;
			}
			/* Video list */
			ListView lv = l.findViewById(R.id.listView1);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lv.getLayoutParams();
			lp.leftMargin = ScreenScaler.getInstance().scaleInt(15);
            lp.rightMargin = ScreenScaler.getInstance().scaleInt(15);
            lp.bottomMargin = ScreenScaler.getInstance().scaleHeight(15);
            lp.topMargin = ScreenScaler.getInstance().scaleHeight(30);
            
            lv.setDividerHeight(ScreenScaler.getInstance().scaleHeight(5));
            // The adapter scans the video directory and sets remaining while it is constructed.
            lv.setAdapter(new VideoListAdapter(this, this.context));
            
            /* Link bar */
            RelativeLayout urlLayout = l.findViewById(R.id.rlNet);
            if (urlLayout != null) {
            	urlLayout.setOnClickListener(this.clickListener);
            	urlLayout.setBackgroundColor(Color.argb(160, 50, 50, 50));
            
            	TextView txtUrl = urlLayout.findViewById(R.id.txtNet1);
            	if (txtUrl != null) {
            		txtUrl.setText(GlobalData.getText(GlobalData.linkText));
            		txtUrl.setTextSize(GlobalData.linkTextSize);
            		txtUrl.setTextColor(Color.WHITE);
	            
            		TextView txtNextPage = urlLayout.findViewById(R.id.txtNet2);
            		if (txtNextPage != null) {
            			txtNextPage.setText("> ");
            			txtNextPage.setTextSize(GlobalData.arrowTextSize);
            			txtNextPage.setTextColor(Color.WHITE);
            		} else {
            			return;
            		}
            	} else {
            		return;
            	}
            } else {
            	return;
            }
            
			// The layout is attached only after every view is styled; touches outside do not
			// cancel.
			this.setContentView(l);
			this.setCanceledOnTouchOutside(false); 
			
			Window dialogWindow = this.getWindow();
			WindowManager.LayoutParams lp1 = dialogWindow.getAttributes();
            // The window spans the screen size reported by ScreenScaler, with FLAG_FULLSCREEN
            // added.
            lp1.width = ScreenScaler.getInstance().getScreenWidth();
            lp1.height = ScreenScaler.getInstance().getScreenHeight();
            lp1.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialogWindow.setAttributes(lp1);
            
            this.dialog = this;
            // Built from the stored key and secret; the upload listeners create it again if it is
            // null.
            this.uploader = j.a(GlobalData.getText(GlobalData.appKey), 
    				GlobalData.getText(GlobalData.appSecret),
    				this.context);
		}
	}

}
