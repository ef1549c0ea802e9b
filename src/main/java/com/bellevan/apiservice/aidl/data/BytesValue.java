package com.bellevan.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Byte array holder that the POS service fills through an AIDL out parameter.
 */
public class BytesValue implements Parcelable {
    private byte[] data;

    public BytesValue() {
    }

    protected BytesValue(Parcel in) {
        readFromParcel(in);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Public so that an AIDL out parameter can be refilled in place after the remote call. A null
     * array is written and read back as null.
     */
    public void readFromParcel(Parcel in) {
        data = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BytesValue> CREATOR = new Creator<BytesValue>() {
        @Override
        public BytesValue createFromParcel(Parcel in) {
            return new BytesValue(in);
        }

        @Override
        public BytesValue[] newArray(int size) {
            return new BytesValue[size];
        }
    };
}
