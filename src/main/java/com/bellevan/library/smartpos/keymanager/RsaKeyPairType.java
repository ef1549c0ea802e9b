package com.bellevan.library.smartpos.keymanager;

/**
 * RSA public key data handed back by genRsaKeyPair and readRsaKey.
 */
public class RsaKeyPairType {
    /**
     * All three fields start at their defaults (0, null, 0) until a setter runs. The modulus array
     * is stored and returned as given, not copied.
     */
    private int mBits;
    private byte[] mModulus;
    private int mPubExp;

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
}
