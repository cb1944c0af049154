package com.wa.sdk.social.model;

/**
 * A game group of a social platform.
 */
public class WAGroup {
    private String gid;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    @Override
    public String toString() {
        return "WAGroup{gid='" + gid + "'}";
    }
}
