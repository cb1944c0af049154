package com.wa.sdk.common.model;

/**
 * Callback of an asynchronous SDK call.
 */
public interface WACallback<T> {
    void onSuccess(int code, String message, T result);

    void onCancel();

    void onError(int code, String message, T result, Throwable throwable);
}
