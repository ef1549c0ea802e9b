package com.bellevan.apiservice.aidl.printer;

interface IOnPrinterListener {
    void onSuccess();
    void onError(int error);
}
