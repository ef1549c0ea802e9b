package com.bellevan.library.smartpos.datautils;

/**
 * Holder through which an SDK call hands back an int array.
 */
public class IntArrayTypeValue {
    /**
     * Null until an SDK call sets it; KeyManager sets it only when the call returns 0.
     */
    private int[] mData;

    public int[] getmData() {
        return mData;
    }

    public void setmData(int[] mData) {
        this.mData = mData;
    }
}
