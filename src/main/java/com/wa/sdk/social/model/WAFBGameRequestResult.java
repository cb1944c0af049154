/*
 * Extends WAResult with a list of game request records, kept in an ArrayList that callers can
 * replace, read directly or append to.
 */
package com.wa.sdk.social.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WAFBGameRequestResult extends WAResult {
    private List<WAFBGameRequestData> requests = new ArrayList<WAFBGameRequestData>();

    public List<WAFBGameRequestData> getRequests() {
        return requests;
    }

    public void setRequests(List<WAFBGameRequestData> requests) {
        this.requests = requests;
    }

    /**
     * Null or empty input is ignored. If setRequests left the list null, a fresh ArrayList is
     * created before appending.
     */
    public void addRequests(Collection<WAFBGameRequestData> requests) {
        if (requests != null && !requests.isEmpty()) {
            if (this.requests == null) {
                this.requests = new ArrayList<WAFBGameRequestData>();
            }
            this.requests.addAll(requests);
        }
    }

    @Override
    public String toString() {
        return "GhwAppRequestResult{" +
                "requests=" + requests +
                "} " + super.toString();
    }
}
