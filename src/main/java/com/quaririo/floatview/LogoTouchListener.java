/*
 * Lets the user drag the floating logo, and treats a touch that never became a drag as a click. A
 * press records the raw screen position and arms a pending drag. A move beyond the scaled padding
 * switches to dragging; each later move shifts the view by the finger step, clamps it inside the
 * screen, and carries the menu panel and the following view along. Release calls the expanded or
 * collapsed click handler and resets dragging.
 */
package com.quaririo.floatview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

final class LogoTouchListener implements View.OnTouchListener {
    final MoveLogo logo;LogoTouchListener(MoveLogo moveLogo){logo = moveLogo;}
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int dx;
        int dy;
        int newPosX;
        int newPosY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                logo.lastTouch.posX = (int) event.getRawX();
                logo.lastTouch.posY = (int) event.getRawY();

                GlobalData.onLogoTouched(v, logo.touchTarget);

                logo.dragPending = true;
                break;

            case MotionEvent.ACTION_MOVE:
                Point newTouchPosition = new Point((int) event.getRawX(), (int) event.getRawY());
                // mDelta and delta are opposite vectors of equal length; the distance uses mDelta
                // and the move uses delta.
                Point mDelta = Point.difference(logo.lastTouch, newTouchPosition);

                int dist = (int)Math.sqrt(mDelta.posX * mDelta.posX + mDelta.posY * mDelta.posY);
                Point delta = Point.difference(newTouchPosition, logo.lastTouch);

                // dragging starts only once the finger has moved far enough
                if(logo.dragPending) {
                    // While pending, dragging is recomputed on each move from the distance to the
                    // press point, because lastTouch has not moved yet. The first move that starts
                    // dragging clears the pending flag, so the threshold is not checked again
                    // during that gesture.
                    logo.dragging = dist < ScreenScaler.getInstance().getScaledPadding() ? false : true;
                }

                if (logo.dragging) {

                    logo.dragPending = false;

                    dx = v.getLeft() + delta.posX;
                    dy = v.getTop() + delta.posY;

                    newPosX=dx;
                    newPosY=dy;

                    int right = dx + ScreenScaler.getInstance().scaleInt(logo.logoWidth);
                    int bottom = dy+ScreenScaler.getInstance().scaleHeight(logo.logoHeight);

                    // Clamping example: with screen width 1080 and scaled logo width 100, dx 1050
                    // gives right 1150, so right becomes 1080 and left becomes 980.
                    if (newPosX < 0) {
                        newPosX = 0;
                        right = ScreenScaler.getInstance().scaleInt(logo.logoWidth);
                    }

                    if (right > ScreenScaler.getInstance().getScreenWidth()) {
                        right = ScreenScaler.getInstance().getScreenWidth();
                        newPosX = right - ScreenScaler.getInstance().scaleInt(logo.logoWidth);
                    }

                    if (newPosY < 0) {
                        newPosY = 0;
                        bottom = ScreenScaler.getInstance().scaleHeight(logo.logoHeight);
                    }

                    if (bottom > ScreenScaler.getInstance().getScreenHeight()) {
                        bottom = ScreenScaler.getInstance().getScreenHeight();
                        newPosY = bottom-ScreenScaler.getInstance().scaleHeight(logo.logoHeight);
                    }

                    v.layout(newPosX, newPosY, right, bottom);

                    // The margins are updated as well, so a later layout pass keeps the dragged
                    // position rather than the old margins.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
                    lp.leftMargin = newPosX;
                    lp.topMargin = newPosY;

                    if(logo.menuPanel != null) {
                        logo.menuPanel.updatePosition();
                    }

                    if(logo.followView != null) {
                        lp  = (RelativeLayout.LayoutParams) logo.followView.getLayoutParams();
                        lp.leftMargin = newPosX;
                        // The follower sits at the logo's left edge, half a scaled logo height
                        // below its top.
                        lp.topMargin = newPosY + (int)(ScreenScaler.getInstance().scaleHeight(logo.logoHeight) * 0.5);
                    }

                    // lastTouch moves only while dragging, so each move applies just the step
                    // since the previous one.
                    logo.lastTouch.posX = (int) event.getRawX();
                    logo.lastTouch.posY = (int) event.getRawY();


                }
                break;
            case MotionEvent.ACTION_UP:
                if (!logo.dragging) {

                    if (logo.expanded) {
                        logo.onClickExpanded(v);
                    } else {
                        logo.onClickCollapsed(v);
                    }

                }
                logo.dragging = false;

                break;
        }

        return false;
    }

}
