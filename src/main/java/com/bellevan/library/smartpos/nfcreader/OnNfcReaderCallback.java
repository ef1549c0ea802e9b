package com.bellevan.library.smartpos.nfcreader;

/**
 * Result of NfcReader.openCard and openFelica.
 */
public interface OnNfcReaderCallback {
    /**
     * Success gives only the card's ATR bytes. Any other detail about the card is not passed here.
     */
    void onCardATR(byte[] atr);

    void onError(int error);
}
