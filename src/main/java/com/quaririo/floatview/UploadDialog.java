/*
 * Shows a themed dialog where the user enters a title and a description for an upload, and passes
 * both to a callback. onCreate inflates the layout and styles each label, field and button from
 * global text and colour settings. It then sizes them with the screen scaler, and only after that
 * sets the content view and window size. The view lookups are nested, so each step runs only when
 * every earlier view was found; if any view is missing, the content view is never set and
 * shownDialog stays null. The shared click listener reads the edit fields and the callback from
 * this object and dismisses the dialog through shownDialog.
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
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class UploadDialog extends Dialog {
	private Context context = null;
	/**
	 * Package-private so that the click listener can read the entered text.
	 */
	EditText titleEdit = null;
	EditText descEdit = null;
	
	/**
	 * Set to this only after the whole layout is built; the click listener dismisses only through
	 * this field.
	 */
	UploadDialog shownDialog = null;
	/**
	 * May stay null, in which case the upload button only closes the dialog.
	 */
	UploadCallback callback = null;
	
	/**
	 * A single listener instance serves both the upload button and the close button.
	 */
	private View.OnClickListener clickListener = new UploadDialogClickListener(this);
	
	/**
	 * theme goes to Dialog; context is kept for inflating the layout and loading assets in
	 * onCreate.
	 */
	public UploadDialog(Context context, int theme) {
	    super(context, theme);
	    
	    this.context = context;
	}
	
	public final void setCallback(UploadCallback callback) {
	    this.callback = callback;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    if(null != context) {
    		RelativeLayout rlBg = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.uploaddialog, null);  ;
    		if(null != rlBg) {
    		    try {
	                Bitmap bitmap = GlobalData.loadBitmap(context, "logo_res/splz_9.9.png");
	                // The bitmap's own nine-patch chunk sets how the background stretches. Any
	                // failure here, such as a missing image, is caught, and the layout keeps its
	                // default background.
	                NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null) ;
	                rlBg.setBackground(new NinePatchDrawable(context.getResources(), np));
    		    } catch (Exception e) {
                    e.printStackTrace();
                }
    		    
    		    // The tag label uses its own text size; the other texts share GlobalData.textSize.
    		    TextView tag = rlBg.findViewById(R.id.txtTag);
    		    if(null != tag) {
                    tag.setTextSize(GlobalData.tagTextSize);
                    // The four entries are passed to Color.argb in order, as alpha, red, green and
                    // blue.
                    tag.setTextColor(Color.argb(GlobalData.textColor[0], GlobalData.textColor[1], GlobalData.textColor[2], GlobalData.textColor[3]));  
                    tag.setText(GlobalData.getText(GlobalData.uploadTagText));  

                    RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) tag.getLayoutParams();
                    // Layout params are changed in place before setContentView, so they take
                    // effect on the first layout pass.
                    tagLayoutParams.topMargin = ScreenScaler.getInstance().scaleHeight(30);
	            
                    TextView title = rlBg.findViewById(R.id.txtTitle);
                    if(null != title) {
                        title.setTextSize(GlobalData.textSize);
                        title.setTextColor(Color.argb(GlobalData.textColor[0], GlobalData.textColor[1], GlobalData.textColor[2], GlobalData.textColor[3]));  
                        title.setText(GlobalData.getText(GlobalData.titleLabelText));  
        
                        titleEdit = rlBg.findViewById(R.id.editTitle);
                        if(null != titleEdit) {
                            titleEdit.setTextSize(GlobalData.textSize);
                            titleEdit.setHint(GlobalData.getText(GlobalData.titleHintText));  
                            // The maximum length is stored as text and parsed here; a non-numeric
                            // value throws NumberFormatException, which no try block in onCreate
                            // catches.
                            InputFilter[] inputFilters = {new InputFilter.LengthFilter(Integer.valueOf(GlobalData.getText(GlobalData.titleMaxLength)))};  
                            titleEdit.setFilters(inputFilters);  
        
                            TextView desc = rlBg.findViewById(R.id.txtDesc);
                            if(null != desc) {
                                desc.setTextSize(GlobalData.textSize);
                                desc.setTextColor(Color.argb(GlobalData.textColor[0], GlobalData.textColor[1], GlobalData.textColor[2], GlobalData.textColor[3]));  
                                desc.setText(GlobalData.getText(GlobalData.descLabelText));  
                
                                descEdit = rlBg.findViewById(R.id.editDesc);
                                if(null != descEdit) {
                                    descEdit.setTextSize(GlobalData.textSize);
                                    descEdit.setHint(GlobalData.getText(GlobalData.descHintText));  
                                    // Makes the description a wrapping, multi-line box whose text
                                    // starts at the top; its height is set to 200 reference units
                                    // below.
                                    descEdit.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                    descEdit.setGravity(Gravity.TOP);
                                    descEdit.setSingleLine(false);
                                    descEdit.setHorizontallyScrolling(false);
                                    
                                    InputFilter[] descInputFilters = {new InputFilter.LengthFilter(Integer.valueOf(GlobalData.getText(GlobalData.descMaxLength)))};  
                                    descEdit.setFilters(descInputFilters);  
                                    
                                    RelativeLayout.LayoutParams descLayoutParams = (RelativeLayout.LayoutParams) descEdit.getLayoutParams();
                                    descLayoutParams.height = ScreenScaler.getInstance().scaleHeight(200);
                
                                    final Button uploadBtn = rlBg.findViewById(R.id.btnUpload);
                                    if(null != uploadBtn) {
                                        uploadBtn.setTextSize(GlobalData.textSize);  
                                        uploadBtn.setTextColor(Color.argb(GlobalData.buttonTextColor[0], GlobalData.buttonTextColor[1], GlobalData.buttonTextColor[2], GlobalData.buttonTextColor[3]));  
                                        uploadBtn.setText(GlobalData.getText(GlobalData.uploadButtonText));  
                                        uploadBtn.setOnClickListener(clickListener);
                
                                        try {
                                            BitmapDrawable btn_up = GlobalData.loadDrawable(context, "logo_res/splz-7.png");
                                            // The same drawable is passed for both selector
                                            // states.
                                            uploadBtn.setBackground(GlobalData.createSelector(btn_up, btn_up));
                                            
                                            // The size follows the image's pixel bounds, scaled,
                                            // and a bottom margin of 50 reference units is added.
                                            BitmapFactory.Options options = GlobalData.loadImageOptions(context, "logo_res/splz-7.png");
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) uploadBtn.getLayoutParams();
                                            layoutParams.width = ScreenScaler.getInstance().scaleInt(options.outWidth);
                                            layoutParams.height = ScreenScaler.getInstance().scaleHeight(options.outHeight);
                                            layoutParams.bottomMargin = ScreenScaler.getInstance().scaleHeight(50);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                
                                        final Button closeBtn = rlBg.findViewById(R.id.btnClose);
                                        if(null != closeBtn) {
                                            closeBtn.setOnClickListener(clickListener);
                
                                            try {
                                                // The close button has separate up and down images,
                                                // and its size comes from the up image.
                                                BitmapDrawable btn_up = GlobalData.loadDrawable(context, GlobalData.closeButtonImages[0]);
                                                BitmapDrawable btn_down = GlobalData.loadDrawable(context, GlobalData.closeButtonImages[1]);
                                                closeBtn.setBackground(GlobalData.createSelector(btn_up, btn_down));
                                                
                                                BitmapFactory.Options options = GlobalData.loadImageOptions(context, GlobalData.closeButtonImages[0]);
                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeBtn.getLayoutParams();
                                                layoutParams.width = ScreenScaler.getInstance().scaleInt(options.outWidth);
                                                layoutParams.height = ScreenScaler.getInstance().scaleHeight(options.outHeight);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        
                                            setContentView(rlBg);  
                                            // Touches outside the dialog do not dismiss it, which
                                            // leaves the two buttons as the on-screen way to close
                                            // it.
                                            setCanceledOnTouchOutside(false);
                
                                            Window window = getWindow();
                                            WindowManager.LayoutParams params = window.getAttributes();
                                            // The window size is given in reference units and
                                            // scaled. Example: at scale 1.5 the window is
                                            // 1009x802, because the int casts truncate 1009.5 and
                                            // 802.5.
                                            params.width = ScreenScaler.getInstance().scaleInt(673);
                                            params.height = ScreenScaler.getInstance().scaleHeight(535);
                                            window.setAttributes(params);
                
                                            shownDialog = this;
                                        }
                                    }
                                }
                            }
                        }
                    }
	            }
    		}
        }
	}
}
