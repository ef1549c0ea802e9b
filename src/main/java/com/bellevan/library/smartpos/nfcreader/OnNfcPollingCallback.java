package com.bellevan.library.smartpos.nfcreader;

/**
 * Result of NfcReader.openCardEx.
 */
public interface OnNfcPollingCallback {
    /**
     * Success carries the polling info. A failure carries only an int code and no partial data.
     */
    void onSuccess(ISO14443_PollingInfo pollingInfo);

    void onError(int error);
}
