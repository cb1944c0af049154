package com.wa.sdk.common.http;

/**
 * Response code, message and body of an HTTP request.
 */
public class HttpResult<T> {
    private final int responseCode;
    private final String responseMessage;
    private T responseData;

    public HttpResult(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public T getResponseData() {
        return responseData;
    }

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
