/*
 * Keeps process-wide static state for an identifier manager: a context, an initialization flag,
 * one cached instance, a listener, three service references, a lock object, a worker thread with
 * its handler, and four cached strings. Apart from the empty private constructor, every method is
 * native, so its logic is implemented outside Java.
 */
package com.bun.miitmdid.supplier.identifier;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * mdid manager
 */
public class IdentifierManager {

    private static Context context;
    private static boolean initialized = false;
    /**
     * Static, so one reference is shared by every caller in the process; it starts null.
     */
    private static IdentifierManager instance = null;

    private static IdentifierListener listener = null;

    private static IdentifierService firstService = null;
    private static IdentifierService secondService = null;
    private static IdentifierService thirdService = null;

    private static Object lock = new Object();

    /**
     * worker thread
     */
    private static HandlerThread workerThread = null;

    /**
     * worker thread handler
     */
    private static Handler workerHandler = null;

    /**
     * All four start null and, being static, are shared by every instance.
     */
    private static String cachedId1 = null;
    private static String cachedId2 = null;
    private static String cachedId3 = null;
    private static String cachedId4 = null;

    /**
     * get instance
     *
     * @param ctx context
     * @return instance
     */
    public native static IdentifierManager a(Context ctx);


    public native String a(String key);

    public native boolean a();

    public native String b();

    /**
     * Private and empty, so code outside this class cannot create instances with new.
     */
    private IdentifierManager() {

    }

    private static native void f();

    private native void b(int result, String reason);

    private static native void a(Context context, int result, String reason);

    public native String b(String key);

    public native static String a(String property, String key);

    static native String access$3800(String value);

    static native IdentifierListener access$3900();

    static native Object access$4000();

    public native static void c();

    public native void a(int result, String reason);


}
