/*
 * Builds the video settings dialog from the setting layout and sizes each view through
 * ScreenScaler. It then loads saved choices from the FLOATVIEW preferences into the check boxes
 * and radio buttons. The three listeners made in the constructor write changes into this dialog's
 * package fields, and SettingsClickListener copies them to GlobalData and preferences on confirm.
 * onCreate stops at the first missing view, which leaves later views without styling or listeners
 * and leaves dialogRef null. Image failures are caught and logged block by block, keeping the
 * defaults.
 */
package com.quaririo.floatview;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SettingsDialog extends Dialog {
    /**
     * Used for preferences, inflation and resources; when it is null, onCreate does only the base
     * Dialog setup.
     */
    Context context = null;
    /**
     * Set to this only at the end of a complete onCreate; SettingsClickListener dismisses through
     * it.
     */
    SettingsDialog dialogRef = null;

    /**
     * Pending choices are 0/1 flags plus a quality index 0 to 3. The listeners edit them and
     * confirm applies them. uploadEnabled starts from the global value at construction, while the
     * others start at 0.
     */
    int micEnabled = 0;
    int quality = 0;
    int cellularUpload = 0;
    int uploadEnabled = GlobalData.uploadEnabled;
    SharedPreferences prefs = null;

    private RadioGroup.OnCheckedChangeListener qualityListener;

    private View.OnClickListener clickListener;

    private CompoundButton.OnCheckedChangeListener checkListener;

    public SettingsDialog(Context context, int theme) {
        super(context, theme);

        qualityListener = new QualityChangeListener(this);
        checkListener = new CheckChangeListener(this);
        clickListener = new SettingsClickListener(this);

        this.context = context;
    }

    /**
     * Applies the shared text size and colour, plus a check drawable built by GlobalData from the
     * two images. The same two drawable objects are passed for all four buttons.
     */
    private static void styleRadioButton(RadioButton button, final Drawable drawable,final Drawable drawable2) {
        button.setTextSize(GlobalData.textSize);
        Drawable listDrawable = GlobalData.createCheckDrawable(drawable, drawable2);
        button.setButtonDrawable(listDrawable);
        // textColor is read in Color.argb order: alpha, red, green, blue.
        button.setTextColor(Color.argb(GlobalData.textColor[0], GlobalData.textColor[1], GlobalData.textColor[2], GlobalData.textColor[3]));
    }

    /**
     * Builds everything in one pass: background, title, close button, quality rows, check rows,
     * radio group, confirm and cancel buttons, saved state, and finally window size. Each failed
     * findViewById returns at once.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView videoSettingTextView;
        Button btnClose;

        TextView txtQualityView;

        Button yesButton;

        if(context == null) {
            return;
        }

        // Same preferences file and keys that SettingsClickListener writes on confirm.
        prefs = context.getSharedPreferences("FLOATVIEW",context.MODE_PRIVATE);

        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated without a parent; the dialog's size comes from the window attributes set at the
        // end instead.
        RelativeLayout parentLayout = (RelativeLayout) inflater.inflate(R.layout.setting, null);

        try {
            Bitmap bitmap = GlobalData.loadBitmap(context,"logo_res/splz_9.9.png");
            // The nine-patch chunk comes from the loaded bitmap; any exception here skips only the
            // background.
            NinePatch np = new NinePatch(bitmap,bitmap.getNinePatchChunk(), null);
            NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), np);

            parentLayout.setBackground(drawable);

        }catch(Exception ep) {
            ep.printStackTrace();
        }

        this.setContentView(parentLayout);

        // Touches outside do not close the dialog; the buttons or the back key still do.
        this.setCanceledOnTouchOutside(false);

        RelativeLayout topLayout = parentLayout.findViewById(R.id.topLayout);

        if(topLayout == null) {
            return;
        }

        videoSettingTextView = parentLayout.findViewById(R.id.videosetting);

        if(videoSettingTextView == null) {
            return;
        }

        videoSettingTextView.setText(GlobalData.getText(GlobalData.videoSettingText));
        videoSettingTextView.setTextSize(GlobalData.titleTextSize);
        videoSettingTextView.setTextColor(Color.argb(GlobalData.titleColor[0], GlobalData.titleColor[1], GlobalData.titleColor[2], GlobalData.titleColor[3]));

        RelativeLayout.LayoutParams videoSettingTextViewParam = (RelativeLayout.LayoutParams) videoSettingTextView.getLayoutParams();

        // The literal sizes in this method pass through the scaler, with scaleInt for horizontal
        // values and scaleHeight for vertical ones.
        videoSettingTextViewParam.leftMargin = ScreenScaler.getInstance().scaleInt(25);
        videoSettingTextViewParam.topMargin = ScreenScaler.getInstance().scaleHeight(35);

        btnClose = topLayout.findViewById(R.id.btnClose);

        if(btnClose == null) {
            return;
        }

        // The close button shares the click listener; its id is not btnSure, so it dismisses
        // without saving.
        btnClose.setOnClickListener(clickListener);

        try {

            BitmapDrawable drawable = GlobalData.loadDrawable(context,GlobalData.closeButtonImages[0]);
            BitmapDrawable drawable2 =  GlobalData.loadDrawable(context,GlobalData.closeButtonImages[1]);

            Drawable state = GlobalData.createSelector(drawable, drawable2);

            btnClose.setBackground(state);

            // The Options give the image's pixel size, which is scaled to size the button to its
            // image.
            BitmapFactory.Options options = GlobalData.loadImageOptions(context,GlobalData.closeButtonImages[0]);

            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
            param.width = ScreenScaler.getInstance().scaleInt(options.outWidth);
            param.height = ScreenScaler.getInstance().scaleHeight(options.outHeight);

        }catch(Exception eb) {
            eb.printStackTrace();
        }

        RelativeLayout innerLayout = parentLayout.findViewById(R.id.contentsLayout);

        if(innerLayout == null) {
            return;
        }

        ImageView imageView = innerLayout.findViewById(R.id.imgBg2);

        if(imageView == null) {
            return;
        }

        // imgBg2 and txtQuality get the same nine-patch object, the same scaled 628 by 60 size and
        // the same side margins; only their top margins differ.
        RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        param1.width = ScreenScaler.getInstance().scaleInt(628);
        param1.height = ScreenScaler.getInstance().scaleHeight(60);

        param1.leftMargin = ScreenScaler.getInstance().scaleInt(20);
        param1.rightMargin = ScreenScaler.getInstance().scaleInt(20);
        param1.topMargin = ScreenScaler.getInstance().scaleHeight(15);

        try {
            Bitmap bitmap = GlobalData.loadBitmap(context,"logo_res/splz_8.9.png");
            NinePatch np = new NinePatch(bitmap,bitmap.getNinePatchChunk(), null);
            NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), np);
            imageView.setBackground(drawable);

            txtQualityView = innerLayout.findViewById(R.id.txtQuality);

            // This return inside the try still ends onCreate and skips every later view.
            if(txtQualityView == null) {
                return;
            }

            // Leading spaces shift the label right within its background.
            txtQualityView.setText("    " + GlobalData.getText(GlobalData.qualityText));
            txtQualityView.setTextSize(GlobalData.textSize);
            txtQualityView.setBackground(drawable);
            txtQualityView.setTextColor(Color.argb(GlobalData.textColor[0], GlobalData.textColor[1], GlobalData.textColor[2], GlobalData.textColor[3]));
            RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) txtQualityView.getLayoutParams();

            param3.leftMargin = ScreenScaler.getInstance().scaleInt(20);
            param3.rightMargin = ScreenScaler.getInstance().scaleInt(20);
            param3.topMargin = ScreenScaler.getInstance().scaleHeight(13);
            param3.width = ScreenScaler.getInstance().scaleInt(628);
            param3.height = ScreenScaler.getInstance().scaleHeight(60);
        }catch(Exception eu2) {
            eu2.printStackTrace();
        }

        RelativeLayout relativeLayout1 = innerLayout.findViewById(R.id.relativeLayout1);

        if(relativeLayout1 == null) {
            return;
        }

        RelativeLayout.LayoutParams param4 = (RelativeLayout.LayoutParams) relativeLayout1.getLayoutParams();
        param4.topMargin = ScreenScaler.getInstance().scaleHeight(15);

        TextView textview3 = (TextView) relativeLayout1.findViewById(R.id.textview3);

        if(textview3 == null) {
            return;
        }

        textview3.setText(GlobalData.getText(GlobalData.uploadText));
        textview3.setTextSize(GlobalData.textSize);
        textview3.setTextColor(Color.argb(GlobalData.textColor[0], GlobalData.textColor[1], GlobalData.textColor[2], GlobalData.textColor[3]));

        CheckBox cb1 = (CheckBox) relativeLayout1.findViewById(R.id.cb1);

        if(cb1 == null) {
            return;
        }

        // cb1 and cb2 share checkListener, which tells them apart by view id: cb1 drives the
        // upload flags and cb2 the mic flag.
        cb1.setOnCheckedChangeListener(checkListener);

        RelativeLayout.LayoutParams param5 = (RelativeLayout.LayoutParams) cb1.getLayoutParams();
        param5.leftMargin = ScreenScaler.getInstance().scaleInt(180);

        TextView textview4 = (TextView) relativeLayout1.findViewById(R.id.textview4);

        if(textview4 == null) {
            return;
        }

        textview4.setText(GlobalData.getText(GlobalData.micText));
        textview4.setTextSize(GlobalData.textSize);
        textview4.setTextColor(Color.argb(GlobalData.textColor[0], GlobalData.textColor[1], GlobalData.textColor[2], GlobalData.textColor[3]));

        RelativeLayout.LayoutParams param6 =  (RelativeLayout.LayoutParams) textview4.getLayoutParams();
        param6.topMargin = ScreenScaler.getInstance().scaleHeight(30);

        CheckBox cb2 = (CheckBox) relativeLayout1.findViewById(R.id.cb2);

        if(cb2 == null) {
            return;
        }
        cb2.setOnCheckedChangeListener(checkListener);

        RadioGroup qualityGroup = innerLayout.findViewById(R.id.rgQuality);

        if(qualityGroup == null) {
            return;
        }

        RelativeLayout.LayoutParams param8 = (RelativeLayout.LayoutParams) qualityGroup.getLayoutParams();
        param8.leftMargin = ScreenScaler.getInstance().scaleInt(30);
        param8.rightMargin = ScreenScaler.getInstance().scaleInt(30);
        param8.topMargin = ScreenScaler.getInstance().scaleHeight(15);

        // Attached before the saved quality is restored below, so the restore also sets the
        // pending quality field.
        qualityGroup.setOnCheckedChangeListener(qualityListener);

        RadioButton btn_0 = qualityGroup.findViewById(R.id.btn_0);

        if(btn_0 == null) {
            return;
        }

        RadioButton btn_1 = qualityGroup.findViewById(R.id.btn_1);

        if(btn_1 == null) {
            return;
        }

        RadioButton btn_2 = qualityGroup.findViewById(R.id.btn_2);

        if(btn_2 == null) {
            return;
        }

        RadioButton btn_3 = qualityGroup.findViewById(R.id.btn_3);

        if(btn_3 == null) {
            return;
        }

        try {
            // Both check images are cut to the first image's size. A smaller second image makes
            // createBitmap throw, and the catch then skips all check styling.
            BitmapFactory.Options options = GlobalData.loadImageOptions(context,GlobalData.checkImages[0]);

            Matrix mat = new Matrix();
            // For example, scale factors of 1.5 turn a 40 by 40 image into 60 by 60.
            mat.postScale(ScreenScaler.getInstance().getScaleX(),  ScreenScaler.getInstance().getScaleY());

            Bitmap bmp1 = Bitmap.createBitmap(GlobalData.loadBitmap(context, GlobalData.checkImages[0]), 0, 0,
                    options.outWidth, options.outHeight, mat, true);
            BitmapDrawable drawable1  = new BitmapDrawable(context.getResources(),bmp1);

            Bitmap bmp2 = Bitmap.createBitmap(GlobalData.loadBitmap(context, GlobalData.checkImages[1]), 0, 0,
                    options.outWidth, options.outHeight, mat, true);
            BitmapDrawable drawable2  = new BitmapDrawable(context.getResources(), bmp2);

            styleRadioButton(btn_0, drawable1, drawable2);
            styleRadioButton(btn_1, drawable1, drawable2);
            styleRadioButton(btn_2, drawable1, drawable2);
            styleRadioButton(btn_3, drawable1, drawable2);

            // Each check box gets its own BitmapDrawable wrappers around the same two scaled
            // bitmaps, while all radio buttons share drawable1 and drawable2.
            BitmapDrawable drawable3  = new BitmapDrawable(context.getResources(), bmp1);
            BitmapDrawable drawable4  = new BitmapDrawable(context.getResources(), bmp2);

            Drawable list3 = GlobalData.createCheckDrawable(drawable3,drawable4);

            cb1.setButtonDrawable(list3);
            cb2.setButtonDrawable(GlobalData.createCheckDrawable(new BitmapDrawable(context.getResources(), bmp1),
                    new BitmapDrawable(context.getResources(), bmp2)));

        }catch(Exception e) {
            e.printStackTrace();
        }
        yesButton = innerLayout.findViewById(R.id.btnSure);

        if(yesButton == null) {
            return;
        }

        yesButton.setText(GlobalData.getText(GlobalData.sureText));
        yesButton.setTextSize(GlobalData.textSize);
        yesButton.setTextColor(Color.argb(GlobalData.titleColor[0], GlobalData.titleColor[1], GlobalData.titleColor[2], GlobalData.titleColor[3]));
        yesButton.setOnClickListener(clickListener);

        Button noButton = innerLayout.findViewById(R.id.btnCancel);

        if(noButton == null) {
            return;
        }

        noButton.setText(GlobalData.getText(GlobalData.cancelText));
        noButton.setTextSize(GlobalData.textSize);
        noButton.setTextColor(Color.argb(GlobalData.titleColor[0], GlobalData.titleColor[1], GlobalData.titleColor[2], GlobalData.titleColor[3]));
        noButton.setOnClickListener(clickListener);

        try {

            // One image backs both buttons in both selector states, and its scaled pixel size sets
            // both buttons' width and height.
            BitmapDrawable drawable =GlobalData.loadDrawable(context,"logo_res/splz-7.png");

            yesButton.setBackground(GlobalData.createSelector(drawable, drawable));
            noButton.setBackground(GlobalData.createSelector(drawable, drawable));

            BitmapFactory.Options options = GlobalData.loadImageOptions(context,"logo_res/splz-7.png");

            RelativeLayout.LayoutParams param9 = (RelativeLayout.LayoutParams) yesButton.getLayoutParams();
            param9.width = ScreenScaler.getInstance().scaleInt(options.outWidth);
            param9.height = ScreenScaler.getInstance().scaleHeight(options.outHeight);
            param9.bottomMargin = ScreenScaler.getInstance().scaleHeight(20);

            RelativeLayout.LayoutParams param10 = (RelativeLayout.LayoutParams) noButton.getLayoutParams();
            param10.width = ScreenScaler.getInstance().scaleInt(options.outWidth);
            param10.height = ScreenScaler.getInstance().scaleHeight(options.outHeight);
            param10.bottomMargin = ScreenScaler.getInstance().scaleHeight(20);

        }catch(Exception ep) {
            ep.printStackTrace();
        }

        // Saved values go into GlobalData at once, before any confirm. setChecked fires the
        // listeners attached above, so the pending fields follow the saved state. A saved 0
        // changes nothing, keeping the box's inflated state and the field's initial 0. A quality
        // outside 0 to 3 checks no button.
        if(prefs != null) {
            GlobalData.micEnabled = prefs.getInt("MIC", 0);
            if(1 == GlobalData.micEnabled) {
                cb2.setChecked(true);
            }

            // Checking cb1 here also sets uploadEnabled to 1 through the listener; otherwise
            // uploadEnabled keeps its construction value.
            GlobalData.cellularUpload = prefs.getInt("CAN_3G_UPLOAD", 0);

            if(1 == GlobalData.cellularUpload) {
                cb1.setChecked(true);
            }

            GlobalData.quality = prefs.getInt("QUALITY",0);
            if(0 == GlobalData.quality) {
                btn_0.setChecked(true);
            } else if(1 == GlobalData.quality) {
                btn_1.setChecked(true);
            } else if(2 == GlobalData.quality) {
                btn_2.setChecked(true);
            } else if(3 == GlobalData.quality) {
                btn_3.setChecked(true);
            }
        }

        // Sets the dialog window to a scaled 673 by 535, replacing the theme's width and height.
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = ScreenScaler.getInstance().scaleInt(673);
        lp.height =ScreenScaler.getInstance().scaleHeight(535);

        window.setAttributes(lp);

        // Reached only when every view lookup succeeded.
        dialogRef = this;

    }
}
