package com.bellevan.apiservice.aidl.nfcreader;

import com.bellevan.apiservice.aidl.nfcreader.OnNfcReaderListener;

interface INfcReader {
    void openCard(int waitSeconds, OnNfcReaderListener listener);
    void openFelica(int waitSeconds, int slots, int systemCode, OnNfcReaderListener listener);
    int ISO14443_Polling(int waitMillisecond, out byte[] isoData, inout int[] isoDataLen);
    int select();
    int powerOn();
    int close();
    void cancel();
    int sendApduCustomer(in byte[] sendData, int sendDataLen, out byte[] response, out int[] responseLen);
    int felicaSendApduCustomer(int timeout, in byte[] sendData, int sendDataLen, out byte[] response, out int[] responseLen);
    int mifareCard(int op, in byte[] data, int dataLen, out byte[] recvData, out int[] recvDataLen);
    int desfireAuthenticate(int keyNo, in byte[] key, int keyLen, int mode);
    int desfireTransmit(in byte[] cmd, int cmdLen, out byte[] recBuff, out int[] recLen, int commMode, int cmdType);
    int nfcType1TagCard(int op, in byte[] sendData, int sendDataLen, out byte[] recvData, out int[] recvDataLen);
    int mifarePlusOp(int op, in byte[] sendData, int sendDataLen, out byte[] recvData, out int[] recvDataLen);
}
