/*
 * Forwards timer callbacks to the logo's views: hide removes the indicator and records GONE
 * globally, and updateTime writes the text. Both skip null views.
 */
package com.quaririo.floatview;

import android.view.View;

final class LogoListener implements TimeListener{
    final MoveLogo logo;
    LogoListener(MoveLogo moveLogo){logo=moveLogo;}
	@Override
	public final void hide() {
		if(logo.indicator != null) {
			logo.indicator.setVisibility(View.GONE);
			GlobalData.indicatorVisibility = View.GONE;
		}
	}

	@Override
	public final void updateTime(String time) {
		if(logo.timeText != null) {
			logo.timeText.setText(time);
		}
	}

}
