/*
 * Extends WAResult with a request id and a list of recipient strings. The id starts null and the
 * list starts empty, and both are set through setters with no checks.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物信息。
 */
public class WAGiftingResult extends WAResult {

    /**
     * 请求id
     */
    private String requestId;

    /**
     * 接收者列表。
     */
    private List<String> recipients = new ArrayList<String>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public List<String> getRecipients() {
        return recipients;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getRecipients.
     */
    public void setRecipients(List<String> to) {
        this.recipients = to;
    }

    @Override
    public String toString() {
        return "WAInviteResult{" +
                "requestId='" + requestId +
                "',recipients =" + recipients +
                "} " + super.toString();
    }
}
