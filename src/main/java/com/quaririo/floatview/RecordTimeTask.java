package com.quaririo.floatview;

import android.os.SystemClock;

final class RecordTimeTask implements Runnable {
final MenuClickListener owner;RecordTimeTask(MenuClickListener listener){owner = listener;}
    public final void run() {
        long time = System.currentTimeMillis();
        time =  time - owner.menu.startTime;


        String timeString = "00:00";

        // elapsed time is shown as minutes:ss (at least two minute digits), falling back to 00:00 from 100 hours on
        if(time >= (long)360000000) {
            timeString="00:00";
        } else {
            long miniute = time/60000;
            String mString ="0" + miniute;
            mString = mString.substring(Math.min(1, mString.length()-2), mString.length());

            time = time - miniute*60000;
            long second = time/1000;
            String sString ="0"+ second;
            sString =sString.substring(sString.length()-2, sString.length());
            timeString = mString+":"+sString;
        }

        if(owner.menu.listener != null) {
            owner.menu.listener.updateTime(timeString);
        }

        // interval, time between the next steps
        final long interval = 1 * 1000; // 1 Second

        long uptimeMillis = SystemClock.uptimeMillis();
        long intervalOffset = uptimeMillis % interval;
        long delay = interval - intervalOffset;
        owner.menu.timerHandler.postAtTime(owner.menu.timerTask, uptimeMillis + delay);
    }
}
