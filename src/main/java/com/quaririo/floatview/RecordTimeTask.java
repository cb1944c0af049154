/*
 * Shows the elapsed time since the menu's startTime through the menu's listener. It then posts the
 * menu's timer task on its handler for the next whole second of uptime.
 */
package com.quaririo.floatview;

import android.os.SystemClock;

final class RecordTimeTask implements Runnable {
final MenuClickListener owner;RecordTimeTask(MenuClickListener listener){owner = listener;}
    public final void run() {
        long time = System.currentTimeMillis();
        time =  time - owner.menu.startTime;


        String timeString = "00:00";

        // elapsed time is shown as minutes:ss (at least two minute digits), falling back to 00:00 from 100 hours on
        if(time >= 360000000L) {
            timeString="00:00";
        } else {
            long minute = time/60000;
            String minuteString ="0" + minute;
            // The substring keeps two digits for 0 to 99 minutes and drops only the added zero
            // beyond that: 7 minutes gives "07" and 123 gives "123".
            minuteString = minuteString.substring(Math.min(1, minuteString.length()-2), minuteString.length());

            time = time - minute*60000;
            long second = time/1000;
            String secondString ="0"+ second;
            secondString =secondString.substring(secondString.length()-2, secondString.length());
            timeString = minuteString+":"+secondString;
        }

        if(owner.menu.listener != null) {
            owner.menu.listener.updateTime(timeString);
        }

        // interval, time between the next steps
        final long interval = 1 * 1000; // 1 Second

        long uptimeMillis = SystemClock.uptimeMillis();
        long intervalOffset = uptimeMillis % interval;
        // For example, uptime 12345 gives offset 345 and delay 655, so the next run is posted for
        // 13000.
        long delay = interval - intervalOffset;
        owner.menu.timerHandler.postAtTime(owner.menu.timerTask, uptimeMillis + delay);
    }
}
