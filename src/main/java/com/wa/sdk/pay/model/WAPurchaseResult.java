package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.wa.sdk.common.model.WAResult;

/**
 * To represent the result from Pay Interface whether the information of the payment transported successful.<br>
 * Using {@link #getCode()} to determine whether it is successful.<br>
 */
public class WAPurchaseResult extends WAResult implements Parcelable {

    /** PaymentResult order number */
    private String mOrderId;

    /** The platform order number. */
    private String mPlatformOrderId;

    /** The product ID of the purchase. */
    private String mSku;

    /** The 3-letter currency code of the price.<br>
     * May not match the currency code in {@link #mDefaultCurrency}. */
    private String mPriceCurrencyCode;

    /** The price, in the currency identified by {@link #mPriceCurrencyCode}, of the SKU's price to the user.<br>
     * The value represents the micro-units of the currency (where 1,000,000 micro-units equal one base unit of the currency).<br>
     * For example, if the cost of the item is 9.99 USD and {@link #mPriceCurrencyCode} is "USD", then this value is 9990000. */
    private long mPriceAmountMicros;

    /** The default currency. */
    private String mDefaultCurrency;

    /** The price, in the default currency defined by WASDK, of the SKU's price charged to the user.<br>
     * The value represents the micro-units of the currency (where 1,000,000 micro-units equal one base unit of the currency). */
    private long mDefaultAmountMicro;

    /** The Amount of virtual currency. */
    private long mVirtualCoinAmount;

    /** The name of this virtual currency. */
    private String mVirtualCurrency;

    /** The platform type. */
    private String mPlatform;

    /** The Product ID defined by WASDK. */
    private String mWAProductId;

    /** The extras info. */
    private String mExtInfo;

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public String getWAProductId() {
        return mWAProductId;
    }

    public void setWAProductId(String waProductId) {
        mWAProductId = waProductId;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public void setExtInfo(String extInfo) {
        mExtInfo = extInfo;
    }

    public WAPurchaseResult() {
    }

    /**
     * Builds a result carrying only a status, with every purchase field null or 0.
     */
    public WAPurchaseResult(int code, String message) {
        super(code, message);
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        mSku = sku;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    /**
     * The parameter has the same name as the field, so this is needed to assign the field rather
     * than the parameter.
     */
    public void setPriceCurrencyCode(String mPriceCurrencyCode) {
        this.mPriceCurrencyCode = mPriceCurrencyCode;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getDefaultCurrency() {
        return mDefaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        mDefaultCurrency = defaultCurrency;
    }

    public long getDefaultAmountMicro() {
        return mDefaultAmountMicro;
    }

    public void setDefaultAmountMicro(long defaultAmountMicro) {
        // Micro units: 1,500,000 stands for 1.5 of the default currency.
        mDefaultAmountMicro = defaultAmountMicro;
    }

    public long getVirtualCoinAmount() {
        return mVirtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        mVirtualCoinAmount = virtualCoinAmount;
    }

    public String getVirtualCurrency() {
        return mVirtualCurrency;
    }

    public void setVirtualCurrency(String virtualCurrency) {
        mVirtualCurrency = virtualCurrency;
    }

    public String getPlatformOrderId() {
        return mPlatformOrderId;
    }

    public void setPlatformOrderId(String platformOrderId) {
        mPlatformOrderId = platformOrderId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WAPurchaseResult{");
        sb.append(", mOrderId='").append(mOrderId).append('\'');
        sb.append(", mPlatformOrderId='").append(mPlatformOrderId).append('\'');
        sb.append(", mSku='").append(mSku).append('\'');
        sb.append(", mPriceCurrencyCode='").append(mPriceCurrencyCode).append('\'');
        sb.append(", mPriceAmountMicros='").append(mPriceAmountMicros).append('\'');
        sb.append(", mDefaultCurrency='").append(mDefaultCurrency).append('\'');
        sb.append(", mDefaultAmountMicro=").append(mDefaultAmountMicro);
        sb.append(", mVirtualCoinAmount=").append(mVirtualCoinAmount);
        sb.append(", mVirtualCurrency='").append(mVirtualCurrency).append('\'');
        sb.append('}').append(" ");
        sb.append(super.toString());
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The inherited code and message go first, then this class's fields. The Parcel
        // constructor reads them in exactly this order.
        parcel.writeInt(getCode());
        parcel.writeString(getMessage());
        parcel.writeString(mOrderId);
        parcel.writeString(mPlatformOrderId);
        parcel.writeString(mSku);
        parcel.writeString(mPriceCurrencyCode);
        // Amounts are written as longs. Reading one back with readInt would misalign every field
        // after it.
        parcel.writeLong(mPriceAmountMicros);
        parcel.writeString(mDefaultCurrency);
        parcel.writeLong(mDefaultAmountMicro);
        parcel.writeLong(mVirtualCoinAmount);
        parcel.writeString(mVirtualCurrency);
        // Platform, WASDK product ID and extras come last. New fields should be appended on both
        // sides at the same position.
        parcel.writeString(mPlatform);
        parcel.writeString(mWAProductId);
        parcel.writeString(mExtInfo);
    }

    /**
     * Protected so a subclass can reuse it. A subclass must call this first and read its own
     * fields afterwards, matching a writeToParcel that calls super first.
     */
    protected WAPurchaseResult(Parcel in) {
        // Code and message go through the inherited setters because this constructor does not call
        // a superclass constructor with them.
        setCode(in.readInt());
        setMessage(in.readString());
        mOrderId = in.readString();
        mPlatformOrderId = in.readString();
        mSku = in.readString();
        mPriceCurrencyCode = in.readString();
        mPriceAmountMicros = in.readLong();
        mDefaultCurrency = in.readString();
        mDefaultAmountMicro = in.readLong();
        mVirtualCoinAmount = in.readLong();
        mVirtualCurrency = in.readString();
        mPlatform = in.readString();
        mWAProductId = in.readString();
        mExtInfo = in.readString();
    }

    /**
     * Android requires this public static field, named CREATOR, to unparcel instances. It always
     * builds the base class, never a subclass.
     */
    public static final Creator<WAPurchaseResult> CREATOR = new Creator<WAPurchaseResult>() {
        @Override
        public WAPurchaseResult createFromParcel(Parcel in) {
            return new WAPurchaseResult(in);
        }

        @Override
        public WAPurchaseResult[] newArray(int size) {
            return new WAPurchaseResult[size];
        }
    };
}
