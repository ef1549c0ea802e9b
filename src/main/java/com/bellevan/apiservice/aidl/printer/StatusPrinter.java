package com.bellevan.apiservice.aidl.printer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Printer status filled by the POS service: gray level, paper present, temperature.
 */
public class StatusPrinter implements Parcelable {
    private int mGray;
    private boolean mIsHavePaper;
    private int mTemperature;

    public StatusPrinter() {
    }

    protected StatusPrinter(Parcel in) {
        readFromParcel(in);
    }

    public int getmGray() {
        return mGray;
    }

    public void setmGray(int mGray) {
        this.mGray = mGray;
    }

    public boolean getmIsHavePaper() {
        return mIsHavePaper;
    }

    public void setmIsHavePaper(boolean mIsHavePaper) {
        this.mIsHavePaper = mIsHavePaper;
    }

    public int getmTemperature() {
        return mTemperature;
    }

    public void setmTemperature(int mTemperature) {
        this.mTemperature = mTemperature;
    }

    /**
     * Must read in the order writeToParcel writes: gray, paper, temperature. The paper flag
     * travels as an int, and any nonzero value reads as true.
     */
    public void readFromParcel(Parcel in) {
        mGray = in.readInt();
        mIsHavePaper = in.readInt() != 0;
        mTemperature = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGray);
        // Written as 1 or 0 so that readFromParcel can decode it with readInt.
        dest.writeInt(mIsHavePaper ? 1 : 0);
        dest.writeInt(mTemperature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatusPrinter> CREATOR = new Creator<StatusPrinter>() {
        @Override
        public StatusPrinter createFromParcel(Parcel in) {
            return new StatusPrinter(in);
        }

        @Override
        public StatusPrinter[] newArray(int size) {
            return new StatusPrinter[size];
        }
    };
}
