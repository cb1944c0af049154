package com.quaririo.floatview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import javax.microedition.khronos.opengles.GL10;

// The floating logo over the game: the logo, its time label and the menu. The caller attaches getRoot().
public final class MoveLogo {
	private static MoveLogo instance = null;

	private RelativeLayout root = null;
	private View logo = null;
	private FloatMenu menu = null;

	View indicator = null;
	TextView timeText = null;
	View followView = null;
	View touchTarget = null;
	MenuPanel menuPanel = null;
	Point lastTouch = new Point();
	boolean dragPending = false;
	boolean dragging = false;
	boolean expanded = false;
	int logoWidth = 0;
	int logoHeight = 0;

	// Places the menu below the logo, or above it, or beside it where neither has room; always within the screen.
	final class MenuPanel {
		void updatePosition() {
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) logo.getLayoutParams();
			RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) menu.getLayout().getLayoutParams();
			menu.getLayout().measure(0, 0);
			int width = menu.getLayout().getMeasuredWidth(), height = menu.getOffsetY();
			int screenWidth = ScreenScaler.getInstance().getScreenWidth(), screenHeight = ScreenScaler.getInstance().getScreenHeight();
			m.leftMargin = l.leftMargin;
			if (l.topMargin + l.height + height <= screenHeight) {
				m.topMargin = l.topMargin + l.height;
			} else if (l.topMargin >= height) {
				m.topMargin = l.topMargin - height;
			} else {
				m.topMargin = l.topMargin;
				m.leftMargin = l.leftMargin + l.width + width <= screenWidth ? l.leftMargin + l.width : l.leftMargin - width;
			}
			m.leftMargin = Math.max(0, Math.min(m.leftMargin, screenWidth - width));
			m.topMargin = Math.max(0, Math.min(m.topMargin, screenHeight - height));
			menu.refreshLayout();
		}
	}

	public static MoveLogo sharedMoveLogo() {
		if (null == instance) {
			instance = new MoveLogo();
		}
		return instance;
	}

	public final void init(Context context, ViewGroup parent) {
		ScreenScaler scaler = ScreenScaler.getInstance();
		scaler.updateMetrics(context);
		dragPending = dragging = expanded = false;

		root = new RelativeLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		BitmapFactory.Options options = GlobalData.loadImageOptions(context, GlobalData.logoImage);
		logoWidth = options.outWidth;
		logoHeight = options.outHeight;
		logo = new ImageView(context);
		logo.setBackground(GlobalData.loadDrawable(context, GlobalData.logoImage));
		logo.setClickable(true);
		logo.setOnTouchListener(new LogoTouchListener(this));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaler.scaleInt(logoWidth), scaler.scaleHeight(logoHeight));
		lp.topMargin = scaler.scaleHeight(100);
		root.addView(logo, lp);

		timeText = new TextView(context);
		timeText.setGravity(Gravity.CENTER);
		timeText.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(lp.width, ViewGroup.LayoutParams.WRAP_CONTENT);
		tp.topMargin = lp.topMargin + lp.height / 2;
		root.addView(timeText, tp);

		menu = new FloatMenu();
		menu.init(context, root);
		menu.setListener(new LogoListener(this));
		root.addView(menu.getLayout(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		menuPanel = new MenuPanel();
		menuPanel.updatePosition();
		followView = timeText;
		indicator = root;
		touchTarget = root;
	}

	public final View getRoot() {
		return root;
	}

	// GL thread: the first frame after a recording starts becomes its thumbnail.
	public final void onDrawFrame(GL10 gl, int width, int height) {
		if (null != menu) {
			menu.captureThumbnail(gl, width, height);
		}
	}

	final void onClickCollapsed(View v) {
		menu.toggleVisibility();
		menuPanel.updatePosition();
		expanded = true;
	}

	final void onClickExpanded(View v) {
		menu.toggleVisibility();
		expanded = false;
	}
}
