package com.bellevan.library.smartpos.datautils;

/**
 * Holder through which an SDK call hands back a byte array.
 */
public class BytesTypeValue {
    /**
     * Null until an SDK call sets it; KeyManager sets it only when the call returns 0.
     */
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
