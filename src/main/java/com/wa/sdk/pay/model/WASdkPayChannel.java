/*
 * Describes one payment channel as a mutable Serializable bean: id, name, method, status, logo
 * URL, channel and WASDK product ids, a game currency amount and extra info. It is passed by Java
 * serialization, not as a Parcelable, so every non-transient field travels with it. Only
 * getExtInfo alters what it returns. The other getters hand back the stored field as is, so unset
 * strings come back null and unset ints come back 0.
 */
package com.wa.sdk.pay.model;

import com.wa.sdk.common.utils.StringUtil;

import java.io.Serializable;

/**
 * the pay channel object
 */
public class WASdkPayChannel implements Serializable {
    /** pay channel id */
    private int channelId;

    /** pay channel name */
    private String channelName;

    /** pay channel method */
    private int payMethod;

    /** pay channel status */
    private int channelStatus;

    /** pay channel logo */
    private String logoUrl;

    /** pay channel product id */
    private String channelProductId;

    private String waProductId;

    private int gameCurrencyAmount;

    private String extInfo;

    /**
     * get pay channel extInfo, an empty string if it is not set.
     */
    public String getExtInfo() {
        // Turns both null and "" into "", so callers can append or compare without a null check.
        // For example, an unset extInfo yields "" here, while toString prints it as null.
        return StringUtil.isEmpty(extInfo) ? "" : extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public String getWaProductId() {
        return waProductId;
    }

    public void setWaProductId(String waProductId) {
        this.waProductId = waProductId;
    }

    public int getGameCurrencyAmount() {
        return gameCurrencyAmount;
    }

    public void setGameCurrencyAmount(int gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public WASdkPayChannel() {
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public int getChannelStatus() {
        return channelStatus;
    }

    public void setChannelStatus(int channelStatus) {
        this.channelStatus = channelStatus;
    }

    @Override
    public String toString() {
        // Prints each field raw, so unset strings show as null and extInfo is not normalized the
        // way getExtInfo does it.
        return "WASdkPayChannel{" +
                "channelId=" + channelId +
                ", channelName='" + channelName + '\'' +
                ", payMethod=" + payMethod +
                ", channelStatus=" + channelStatus +
                ", logoUrl='" + logoUrl + '\'' +
                ", channelProductId='" + channelProductId + '\'' +
                ", waProductId='" + waProductId + '\'' +
                ", gameCurrencyAmount=" + gameCurrencyAmount +
                ", extInfo='" + extInfo + '\'' +
                '}';
    }
}
