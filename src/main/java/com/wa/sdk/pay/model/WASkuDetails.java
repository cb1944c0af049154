/*
 * Carries one SKU's id, title, description and virtual coin amount, and round-trips them through
 * an Android Parcel. writeToParcel and the protected Parcel constructor must handle the four
 * fields in the same order. CREATOR connects them for the framework.
 */
package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WASkuDetails implements Parcelable {

    private String mSku;
    private String mTitle;
    private String mDescription;
    private long mVirtualCoinAmount;

    public WASkuDetails() {
    }

    public String getSku() {
        return mSku;
    }

    public void setSku(String sku) {
        this.mSku = sku;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * Despite its name, this returns the long coin amount stored by setVirtualCoinAmount, not a
     * currency name.
     */
    public long getVirtualCurrency() {
        return mVirtualCoinAmount;
    }

    public void setVirtualCoinAmount(long virtualCoinAmount) {
        mVirtualCoinAmount = virtualCoinAmount;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("WASkuDetails{");
        sb.append("mSku='").append(mSku).append('\'');
        sb.append(", mTitle='").append(mTitle).append('\'');
        sb.append(", mDescription='").append(mDescription).append('\'');
        sb.append(", mVirtualCoinAmount='").append(mVirtualCoinAmount).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a string, a string, a string and a long. The Parcel constructor reads them in
        // this same order, so both must change together.
        dest.writeString(mSku);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeLong(mVirtualCoinAmount);
    }

    /**
     * Protected so that subclasses can chain to it when they add their own parcel fields.
     */
    protected WASkuDetails(Parcel in) {
        mSku = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mVirtualCoinAmount = in.readLong();
    }

    public static final Creator<WASkuDetails> CREATOR = new Creator<WASkuDetails>() {
        @Override
        public WASkuDetails createFromParcel(Parcel in) {
            return new WASkuDetails(in);
        }

        @Override
        public WASkuDetails[] newArray(int size) {
            return new WASkuDetails[size];
        }
    };
}
