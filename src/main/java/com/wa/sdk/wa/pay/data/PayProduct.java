/*
 * Plain data holder for a purchasable product: its id, name, description, the amount of game
 * currency it grants and the pay channels offered for it.
 */
package com.wa.sdk.wa.pay.data;

import com.wa.sdk.pay.model.WASdkPayChannel;

import java.util.ArrayList;
import java.util.List;

public class PayProduct {

    private String productId;
    private String productName;
    private String productDesc;
    private long gameCurrencyAmount;
    /**
     * Starts empty rather than null, so addPayChannel works on a fresh instance without setup.
     */
    private List<WASdkPayChannel> payChannels = new ArrayList<>();

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Has no matching getter; within this class the value is read only by toString.
     */
    public void setGameCurrencyAmount(long gameCurrencyAmount) {
        this.gameCurrencyAmount = gameCurrencyAmount;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter this product's channels.
     */
    public List<WASdkPayChannel> getPayChannels() {
        return payChannels;
    }

    public void addPayChannel(WASdkPayChannel waSdkPayChannel) {
        payChannels.add(waSdkPayChannel);
    }

    @Override
    public String toString() {
        return "WASdkProduct{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", gameCurrencyAmount=" + gameCurrencyAmount +
                ", waSdkPayChannelList=" + payChannels +
                '}';
    }
}
