package com.wa.sdk.common.model;

import android.content.Intent;

/**
 * Hands activity results to the callback registered for their request code.
 */
public interface WACallbackManager {
    static WACallbackManager getInstance() {
        return WACallbackManagerImpl.INSTANCE;
    }

    void registerCallbackImpl(int requestCode, WACallbackManagerImpl.Callback callback);

    /** @return true when a registered callback took the result */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
