package com.wa.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wa.sdk.common.observer.WANetworkObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the connectivity and tells the registered observers when it changes.
 */
public final class WANetworkManager {
    private static final WANetworkManager INSTANCE = new WANetworkManager();

    private final List<WANetworkObserver> observers = new CopyOnWriteArrayList<>();
    private ConnectivityManager connectivityManager;
    private NetworkInfo lastNetwork;

    public static WANetworkManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialized(Context context) {
        if (connectivityManager != null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        lastNetwork = getCurrentNetwork();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo previous = lastNetwork;
                lastNetwork = getCurrentNetwork();
                for (WANetworkObserver observer : observers) {
                    observer.onNetworkStateChanged(isNetworkConnected(), lastNetwork, previous);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerNetworkObserver(WANetworkObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public NetworkInfo getCurrentNetwork() {
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo network = getCurrentNetwork();
        return network != null && network.isConnected();
    }
}
