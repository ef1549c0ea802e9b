package com.bellevan.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Int array holder that the POS service fills through an AIDL out parameter.
 */
public class IntArrayValue implements Parcelable {
    private int[] mData;

    public IntArrayValue() {
    }

    protected IntArrayValue(Parcel in) {
        readFromParcel(in);
    }

    public int[] getmData() {
        return mData;
    }

    public void setmData(int[] mData) {
        this.mData = mData;
    }

    /**
     * Refills this object in place for an AIDL out parameter. A null array round-trips as null, so
     * a holder the service did not fill stays null.
     */
    public void readFromParcel(Parcel in) {
        mData = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(mData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IntArrayValue> CREATOR = new Creator<IntArrayValue>() {
        @Override
        public IntArrayValue createFromParcel(Parcel in) {
            return new IntArrayValue(in);
        }

        @Override
        public IntArrayValue[] newArray(int size) {
            return new IntArrayValue[size];
        }
    };
}
