/*
 * Value object for a payment log entry holding a pay channel, file name and message, with a
 * toString that prints all three.
 */
package com.wa.sdk.wa.pay.data;

import com.wa.sdk.common.utils.StringUtil;

public class PayLog {
    private String payChannel = "";
    private String filename;
    private String message;

    public PayLog() {

    }

    public PayLog(String payChannel, String filename, String message) {
        // An empty or missing channel is stored as "", matching the field's default.
        this.payChannel = StringUtil.isEmpty(payChannel) ? "" : payChannel;
        this.filename = filename;
        this.message = message;
    }

    public String getFilename() {
        return filename;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WAPayLog{" +
                "filename='" + filename + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
