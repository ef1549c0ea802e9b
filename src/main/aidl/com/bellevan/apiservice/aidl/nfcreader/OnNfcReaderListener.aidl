package com.bellevan.apiservice.aidl.nfcreader;

interface OnNfcReaderListener {
    void onCardATR(in byte[] atr);
    void onError(int error);
}
