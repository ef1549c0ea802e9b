/*
 * Stand-in for the F100 service manager of the terminal's POS service app (not rebuilt here): it
 * keeps the client token that the SDK registers and hands out the F100's printer.
 */
package com.bellevan.apiservice;

import android.os.Bundle;
import android.os.IBinder;

import com.bellevan.apiservice.aidl.IServiceManagerF100;
import com.bellevan.apiservice.printer.PrinterF100StandIn;

public class ServiceManagerF100StandIn extends IServiceManagerF100.Stub {
    private final PrinterF100StandIn printer = new PrinterF100StandIn();
    private IBinder clientToken;

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public void register(Bundle param, IBinder clientToken) {
        this.clientToken = clientToken;
    }

    public PrinterF100StandIn getPrinterStandIn() {
        return printer;
    }

    public IBinder getClientToken() {
        return clientToken;
    }
}
