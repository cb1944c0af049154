/*
 * Holds one channel's balance figures as a mutable bean that Android can pass between components
 * as a Parcelable. writeToParcel writes the six fields in a fixed order. The private Parcel
 * constructor, reached only through CREATOR, reads them back in that same order. The two must stay
 * in step, or values land in the wrong fields.
 */
package com.wa.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Channel virtual currency balance model
 */
public class WAChannelBalance implements Parcelable {

    private String channel;
    private int balance;
    private int genBalance;
    private int saveAmount;
    private int firstSave;
    private String rawData;

    public WAChannelBalance() {
    }

    /**
     * Reads a string, four ints and a string, exactly as writeToParcel writes them. A new field
     * needs its read and its write added at the same position in both methods.
     */
    private WAChannelBalance(Parcel in) {
        channel = in.readString();
        balance = in.readInt();
        genBalance = in.readInt();
        saveAmount = in.readInt();
        firstSave = in.readInt();
        rawData = in.readString();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getGenBalance() {
        return genBalance;
    }

    public void setGenBalance(int genBalance) {
        this.genBalance = genBalance;
    }

    public int getSaveAmount() {
        return saveAmount;
    }

    public void setSaveAmount(int saveAmount) {
        this.saveAmount = saveAmount;
    }

    public int getFirstSave() {
        return firstSave;
    }

    public void setFirstSave(int firstSave) {
        this.firstSave = firstSave;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    @Override
    public String toString() {
        return "WAChannelBalance{" +
                "channel='" + channel + '\'' +
                ", balance=" + balance +
                ", genBalance=" + genBalance +
                ", saveAmount=" + saveAmount +
                ", firstSave=" + firstSave +
                ", rawData='" + rawData + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the parcel layout and must match the Parcel constructor read for read.
        // A null channel or rawData is written as a null string and read back as null.
        parcel.writeString(channel);
        parcel.writeInt(balance);
        parcel.writeInt(genBalance);
        parcel.writeInt(saveAmount);
        parcel.writeInt(firstSave);
        parcel.writeString(rawData);
    }

    /**
     * Android's Parcelable mechanism looks up this static field to rebuild instances. newArray
     * only allocates an array whose slots are all null.
     */
    public static final Parcelable.Creator<WAChannelBalance> CREATOR = new Parcelable.Creator<WAChannelBalance>() {
        @Override
        public WAChannelBalance createFromParcel(Parcel in) {
            return new WAChannelBalance(in);
        }

        @Override
        public WAChannelBalance[] newArray(int size) {
            return new WAChannelBalance[size];
        }
    };
}
