/*
 * Toggles the logo's indicator between GONE and VISIBLE on each run; any other state, such as
 * INVISIBLE, is left unchanged.
 */
package com.quaririo.floatview;

import android.view.View;

final class LogoBlinkTask implements Runnable {
final MoveLogo logo;LogoBlinkTask(MoveLogo moveLogo){logo = moveLogo;}
    public final void run() {
			if( android.view.View.GONE == logo.indicator.getVisibility()) {
				logo.indicator.setVisibility(View.VISIBLE);
			} else if(logo.indicator.getVisibility()== View.VISIBLE){
				logo.indicator.setVisibility(View.GONE);
			}
    }
}
