package com.bellevan.apiservice.aidl.serialport;

import com.bellevan.apiservice.aidl.data.BytesValue;

interface ISerialPort {
    int init(int baudrate, char parity, int dataBits);
    int open();
    int close();
    int read(out BytesValue dataOut, int milliSeconds);
    int write(in byte[] data, int size);
}
