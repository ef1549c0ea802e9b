package com.bellevan.apiservice.aidl.crypto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Public part of an RSA key pair held by the POS service: bit length, modulus and exponent.
 */
public class RsaKeyPair implements Parcelable {
    private int mBits;
    private byte[] mModulus;
    private int mPubExp;

    public RsaKeyPair() {
    }

    /**
     * Used by CREATOR. The fields are read in the same order that writeToParcel writes them.
     */
    protected RsaKeyPair(Parcel in) {
        readFromParcel(in);
    }

    public int getmBits() {
        return mBits;
    }

    public void setmBits(int mBits) {
        this.mBits = mBits;
    }

    public byte[] getmModulus() {
        return mModulus;
    }

    public void setmModulus(byte[] mModulus) {
        this.mModulus = mModulus;
    }

    public int getmPubExp() {
        return mPubExp;
    }

    public void setmPubExp(int mPubExp) {
        this.mPubExp = mPubExp;
    }

    /**
     * The order is bits, modulus, exponent, and it must mirror writeToParcel. A null modulus is
     * written and read back as null.
     */
    public void readFromParcel(Parcel in) {
        mBits = in.readInt();
        mModulus = in.createByteArray();
        mPubExp = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mBits);
        dest.writeByteArray(mModulus);
        dest.writeInt(mPubExp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RsaKeyPair> CREATOR = new Creator<RsaKeyPair>() {
        @Override
        public RsaKeyPair createFromParcel(Parcel in) {
            return new RsaKeyPair(in);
        }

        @Override
        public RsaKeyPair[] newArray(int size) {
            return new RsaKeyPair[size];
        }
    };
}
