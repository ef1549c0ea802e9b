package com.bellevan.apiservice.aidl;

import android.os.Bundle;

interface IServiceManager {
    IBinder getPrinter();
    IBinder getKeyManager();
    IBinder getNfcReader();
    IBinder getSerialPort();
    IBinder getDevice();
    void register(in Bundle param, IBinder clientToken);
}
