/*
 * Hands out sequence ids for events ("n" plus a number) and heartbeats ("h" plus a number). The
 * next number is saved to shared preferences after each call, so counting continues after a
 * restart. init must run first; until then both methods return the first id and advance nothing.
 */
package com.wa.sdk.wa.track;

import android.content.Context;

import com.wa.sdk.common.WASharedPrefHelper;

public class SequenceGenerator {
    private static SequenceGenerator instance = null;
    private boolean initialized;

    private long eventSeq;
    private long heartbeatSeq;

    private WASharedPrefHelper prefHelper;

    public static SequenceGenerator getInstance(){
        synchronized (SequenceGenerator.class){
            if(null == instance){
                instance = new SequenceGenerator();
            }
            return instance;
        }
    }

    private SequenceGenerator() {
        this.initialized = false;
        this.eventSeq = 1;
        this.heartbeatSeq = 1;
    }

    public void init(Context context) {
        if (!initialized){
            // Loads the counters once; later init calls change nothing.
            this.prefHelper = WASharedPrefHelper.newInstance(context.getApplicationContext(), "wa_sdk_config");
            this.eventSeq = prefHelper.getLong("wa_event_sequence_num", 1);
            this.heartbeatSeq = prefHelper.getLong("wa_heartbeat_sequence_num", 1);
            initialized = true;
        }
    }

    /**
     * The counter wraps after one million. Example: at 1000000 it returns "n1000000", the counter
     * becomes 1000001, which is over the limit, so 1 is saved and the next id is "n1".
     */
    public synchronized String nextEventId() {
        if (initialized){
            String sequenceNum = "n" + eventSeq++;
            if(eventSeq> 1000000)
                eventSeq = 1;
            prefHelper.saveLong("wa_event_sequence_num", eventSeq);
            return sequenceNum;
        }
        return "n1";
    }

    public synchronized String nextHeartbeatId() {
        if(initialized){
            String sequenceNum = "h" + heartbeatSeq++;
            if(heartbeatSeq > 1000000)
                heartbeatSeq = 1;
            prefHelper.saveLong("wa_heartbeat_sequence_num", heartbeatSeq);
            return sequenceNum;
        }else{
            return "h1";
        }

    }


}
