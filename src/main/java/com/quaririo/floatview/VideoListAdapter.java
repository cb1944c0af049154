/*
 * Supplies the dialog's ListView with one row per .mp4 file in GlobalData.videoDir, newest first.
 * The constructor scans the directory once, sorts the files and sets the dialog's remaining count
 * from the per-file state kept in the FLOATVIEW preferences. getView builds or recycles a row and
 * fills in the thumbnail, time, size and upload button. It attaches a VideoClickListener, and an
 * UploadClickListener when the state is 0 and uploads are enabled. The videos list, uploadStates
 * and prefs are shared with those listeners and with UploadProgressListener, all of which index
 * videos by row position.
 */
package com.quaririo.floatview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

final class VideoListAdapter extends BaseAdapter {
	
	final FloatDialog dialog;
	Context context = null;
	private LayoutInflater inflater;
	
	/**
	 * Filled once at construction; rows, click listeners and upload callbacks all index this list
	 * by position, so its order has to stay fixed while they exist.
	 */
	List videos = new ArrayList();
	/**
	 * Maps each file name to the preference state last read in getView; UploadClickListener acts
	 * only when the value is not 1.
	 */
	Map uploadStates = new HashMap();
	/**
	 * Keyed by file name; 1 marks an uploaded file, and a missing key reads as 0.
	 */
	SharedPreferences prefs = null;
	
	public VideoListAdapter(final FloatDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		// Opened before the scan so each file's state can be counted in the same pass.
		this.prefs = context.getSharedPreferences("FLOATVIEW", Context.MODE_PRIVATE);
		File videoDirectory = new File(GlobalData.videoDir);
		// listFiles gives null when the path is not a directory or cannot be read; the list then
		// stays empty and remaining is left as it was.
		File[] videoFiles = videoDirectory.listFiles();
		if (videoFiles != null) {
			File f = null;
			int share = 0;
			
			for (int i = 0; i < videoFiles.length; i++) {
				f = videoFiles[i];
				if(f != null) {
					String f_name = f.getName();
					// The suffix match is case-sensitive, so a name ending in .MP4 is skipped.
					if (f_name.endsWith(".mp4")) {
						this.videos.add(f);
						// Counts only files whose stored state is exactly 1.
						share += 1 == this.prefs.getInt(f_name, 0) ? 1 : 0;
					}
				}
			}
			
			Collections.sort(this.videos, new FileDateComparator(this));
			
			// Example: 5 .mp4 files with 2 stored as 1 give remaining 3; the label is refreshed
			// only if onCreate has already found it.
			this.dialog.remaining = this.videos.size() - share;
			if (this.dialog.shareStateView != null) {
				this.dialog.shareStateView.setText(this.dialog.remaining 
						+ GlobalData.getText(GlobalData.remainingSuffix));
			}
		}
	}

	@Override
	public int getCount() {
		return this.videos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and styled once; a recycled convertView already carries its holder
		// in the tag, so the styling block is skipped.
		if (convertView == null) {
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.list_item, null);
			/* Item background */
            try {
            	// Any image failure in this block is printed, and the setup after the catch still
            	// runs.
            	Bitmap bmp0 = GlobalData.loadBitmap(this.context, "logo_res/splz_8.9.png");
                NinePatch np = new NinePatch(bmp0, bmp0.getNinePatchChunk(), null);
                convertView.setBackground(new NinePatchDrawable(this.context.getResources(), np));
                
                ImageView imgRT = convertView.findViewById(R.id.imgRTBG);
                Bitmap bmp1 = GlobalData.loadBitmap(this.context, "logo_res/splz_6.9.png");
                NinePatch np1 = new NinePatch(bmp1, bmp1.getNinePatchChunk(), null);
                imgRT.setImageDrawable(new NinePatchDrawable(this.context.getResources(), np1));
                BitmapFactory.Options opts = GlobalData.loadImageOptions(this.context, "logo_res/splz_6.9.png");
	            RelativeLayout.LayoutParams lpRT = (RelativeLayout.LayoutParams) imgRT.getLayoutParams();
	            // imgRT's height is the image's decoded height times 1.5, passed through
	            // ScreenScaler.
	            lpRT.height = (int)ScreenScaler.getInstance().scaleFloat(opts.outHeight * 1.5f);
                
                ImageView imgBG = convertView.findViewById(R.id.imgScreenshotsBg);
                Bitmap bmp = GlobalData.loadBitmap(this.context, "logo_res/splz_8.9.png");
                NinePatch np2 = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
                imgBG.setImageDrawable(new NinePatchDrawable(this.context.getResources(), np2));
                RelativeLayout.LayoutParams lp0 = (RelativeLayout.LayoutParams) imgBG.getLayoutParams();
                // Before scaling, this frame (310+2×15 by 260+2×15) and the screenshot (300+2×20
                // by 250+2×20) both span 340 by 290 including margins.
                lp0.width = ScreenScaler.getInstance().scaleInt(310);
                lp0.height = ScreenScaler.getInstance().scaleHeight(260);
                lp0.leftMargin = ScreenScaler.getInstance().scaleInt(15);
                lp0.rightMargin = ScreenScaler.getInstance().scaleInt(15);
                lp0.topMargin = ScreenScaler.getInstance().scaleHeight(15);
                lp0.bottomMargin = ScreenScaler.getInstance().scaleHeight(15);
                
                holder.uploadButton = convertView.findViewById(R.id.btnUpload);
                holder.uploadButton.setTextSize(GlobalData.itemTextSize);
                holder.uploadButton.setTextColor(Color.argb(GlobalData.buttonTextColor[0], 
                                    GlobalData.buttonTextColor[1], 
                                    GlobalData.buttonTextColor[2], 
                                    GlobalData.buttonTextColor[3]));
                
                // Both selector arguments get the same drawable; the button size follows the
                // decoded size of splz-7.png through ScreenScaler.
                BitmapDrawable drawable = GlobalData.loadDrawable(this.context, "logo_res/splz-7.png");
                holder.uploadButton.setBackground(GlobalData.createSelector(drawable, drawable)); 
                opts = GlobalData.loadImageOptions(this.context, "logo_res/splz-7.png");
	            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.uploadButton.getLayoutParams();
	            lp.width = ScreenScaler.getInstance().scaleInt(opts.outWidth);
	            lp.height = ScreenScaler.getInstance().scaleHeight(opts.outHeight);
	            lp.bottomMargin = ScreenScaler.getInstance().scaleHeight(10);
	            lp.rightMargin = ScreenScaler.getInstance().scaleInt(70);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
            // Found after the try so the thumbnail and text views are set up even if image loading
            // failed.
            holder.imageView = convertView.findViewById(R.id.imgScreenshots);
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) holder.imageView.getLayoutParams();
            lp2.width = ScreenScaler.getInstance().scaleInt(300);
            lp2.height = ScreenScaler.getInstance().scaleHeight(250);
            lp2.leftMargin = ScreenScaler.getInstance().scaleInt(20);
            lp2.rightMargin = ScreenScaler.getInstance().scaleInt(20);
            lp2.topMargin = ScreenScaler.getInstance().scaleHeight(20);
            lp2.bottomMargin = ScreenScaler.getInstance().scaleHeight(20);
            
            holder.timeView = convertView.findViewById(R.id.txtRecordTime);
            holder.timeView.setTextSize(GlobalData.itemTextSize);
            holder.timeView.setTextColor(Color.argb(GlobalData.textColor[0], 
                                    GlobalData.textColor[1], 
                                    GlobalData.textColor[2], 
                                    GlobalData.textColor[3]));
            
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) holder.timeView.getLayoutParams();
            lp3.leftMargin = ScreenScaler.getInstance().scaleInt(30);
            lp3.topMargin = ScreenScaler.getInstance().scaleHeight(40);
            
            holder.sizeView = convertView.findViewById(R.id.txtVideoSize);
            holder.sizeView.setTextSize(GlobalData.itemTextSize);
            holder.sizeView.setTextColor(Color.argb(GlobalData.textColor[0], 
                                    GlobalData.textColor[1], 
                                    GlobalData.textColor[2], 
                                    GlobalData.textColor[3]));
            
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) holder.sizeView.getLayoutParams();
            lp4.topMargin = ScreenScaler.getInstance().scaleHeight(75);
            
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) {
			try {
				// The thumbnail is the name before its first dot plus .jpg in videoDir, so rec.mp4
				// looks for rec.jpg; without that file the image is cleared so a recycled row
				// drops its old picture.
				String fname = ((File)this.videos.get(position)).getName();
				StringTokenizer st = new StringTokenizer(fname, ".");
				if (st.hasMoreTokens()) {
					fname = st.nextToken();
					File f = new File(GlobalData.videoDir, fname + ".jpg");
					if (f.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(GlobalData.videoDir + fname + ".jpg");
						holder.imageView.setImageBitmap(bmp);
					} else {
						holder.imageView.setImageBitmap(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Listeners are replaced on every bind so a recycled row acts on its new position.
			holder.imageView.setOnClickListener(new VideoClickListener(this, position));

			long lt = ((File)this.videos.get(position)).lastModified();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
			Date date = new Date(lt);
			holder.timeView.setText(GlobalData.getText(GlobalData.timeLabel) + formatter.format(date));
		
			// Size in kilobytes to two decimals: 1536 bytes shows 1.50K.
			float size = ((File)this.videos.get(position)).length() / 1024.0f;
			DecimalFormat df = new DecimalFormat("0.00");
			String dfStr = df.format(size);
			
			holder.sizeView.setText(GlobalData.getText(GlobalData.sizeLabel) + dfStr + "K");

			String fName = ((File)this.videos.get(position)).getName();
			int state = this.prefs.getInt(fName, 0);
			// The position tag lets UploadProgressListener.isOwnRow tell whether the button still
			// belongs to its row.
			holder.uploadButton.setTag(position);
			// uploadStates is refreshed from prefs here, so it only covers rows that have been
			// bound.
			this.uploadStates.put(fName, state);
			// State 0 shows the upload label; the button is clickable only when
			// GlobalData.uploadEnabled is 1, and greyed and disabled otherwise.
			if (0 == state) {
				holder.uploadButton.setText(GlobalData.getText(GlobalData.uploadText));
				if (GlobalData.uploadEnabled == 1) {
					// Clearing the filter undoes grey left over from a recycled row's earlier
					// state.
					holder.uploadButton.getBackground().setColorFilter(null);
					holder.uploadButton.setEnabled(true);
					holder.uploadButton.setOnClickListener(new UploadClickListener(this, fName, position));
				} else {
					holder.uploadButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					holder.uploadButton.setEnabled(false);
				}
			} else {
				// Any non-zero state shows the uploaded label, greyed and disabled.
				holder.uploadButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				holder.uploadButton.setText(GlobalData.getText(GlobalData.uploadedText));
				holder.uploadButton.setEnabled(false);
			}
			
		}
		
		return convertView;
	}

}
