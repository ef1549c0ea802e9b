package com.bellevan.library.smartpos.nfcreader;

/**
 * A MIFARE Classic key: its type (A or B) and its 6 bytes.
 */
public class MifareKey {
    public enum MifareKeyType {
        MifareKey_A,
        MifareKey_B
    }

    private MifareKeyType eType;
    /**
     * The array is kept as passed, not copied. mifareAuthentication accepts only a 6-byte value
     * and sends type A as 0x60 and type B as 0x61.
     */
    private byte[] abValue;

    public MifareKey(MifareKeyType eType, byte[] abValue) {
        this.eType = eType;
        this.abValue = abValue;
    }

    public MifareKeyType geteType() {
        return eType;
    }

    public byte[] getAbValue() {
        return abValue;
    }
}
