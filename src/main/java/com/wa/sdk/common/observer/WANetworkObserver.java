package com.wa.sdk.common.observer;

import android.net.NetworkInfo;

/**
 * Told when the connectivity changes.
 */
public interface WANetworkObserver {
    void onNetworkStateChanged(boolean connected, NetworkInfo current, NetworkInfo previous);
}
