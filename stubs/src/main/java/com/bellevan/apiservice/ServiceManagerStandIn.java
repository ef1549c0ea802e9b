/*
 * Stand-in for the F200 service manager of the terminal's POS service app (not rebuilt here): it
 * keeps the client token that the SDK registers and hands out the terminal's hardware stand-ins.
 */
package com.bellevan.apiservice;

import android.os.Bundle;
import android.os.IBinder;

import com.bellevan.apiservice.aidl.IServiceManager;
import com.bellevan.apiservice.keymanager.KeyManagerStandIn;
import com.bellevan.apiservice.nfcreader.NfcReaderStandIn;
import com.bellevan.apiservice.printer.PrinterStandIn;
import com.bellevan.apiservice.serialport.SerialPortStandIn;

public class ServiceManagerStandIn extends IServiceManager.Stub {
    private final DeviceStandIn device = new DeviceStandIn();
    private final PrinterStandIn printer = new PrinterStandIn();
    private final KeyManagerStandIn keyManager = new KeyManagerStandIn();
    private final NfcReaderStandIn nfcReader = new NfcReaderStandIn();
    private final SerialPortStandIn serialPort = new SerialPortStandIn();
    private IBinder clientToken;

    @Override
    public IBinder getPrinter() {
        return printer;
    }

    @Override
    public IBinder getKeyManager() {
        return keyManager;
    }

    @Override
    public IBinder getNfcReader() {
        return nfcReader;
    }

    @Override
    public IBinder getSerialPort() {
        return serialPort;
    }

    @Override
    public IBinder getDevice() {
        return device;
    }

    @Override
    public void register(Bundle param, IBinder clientToken) {
        this.clientToken = clientToken;
    }

    public PrinterStandIn getPrinterStandIn() {
        return printer;
    }

    public NfcReaderStandIn getNfcReaderStandIn() {
        return nfcReader;
    }

    public IBinder getClientToken() {
        return clientToken;
    }
}
