package com.bellevan.apiservice.aidl;

import android.os.Bundle;

interface IServiceManagerF100 {
    IBinder getPrinter();
    void register(in Bundle param, IBinder clientToken);
}
