package com.bellevan.apiservice.aidl.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.bellevan.apiservice.aidl.printer.IOnPrinterListenerF100;
import com.bellevan.apiservice.aidl.printer.StatusPrinterF100;

interface IPrinterF100 {
    int open();
    int close();
    int startCaching();
    int setGray(int coef);
    int setFont(in Bundle font);
    int setSpace(int x, int y);
    int setMargin(int x, int y);
    int setAlignStyle(int style);
    int setBckColor(boolean isGrayPolarity);
    int setFontStatus(int style);
    int setDoubleStatus(boolean style);
    int printMoveTo(int x, int y);
    int printStr(String info);
    int printStrRotate(int angle, String info);
    int printThreeStrInOneLine(int column1, int column2, String info1, String info2, String info3);
    int printBmp(in Bitmap bm);
    int printQRCode(in byte[] qrData, int qrSize);
    int printQRCodeEx(in byte[] qrData, in Bundle ext);
    int feed(int unit);
    void print(IOnPrinterListenerF100 listener);
    int getStatus(out StatusPrinterF100 status);
    int usedPaperLenManage(int mode, out int[] usedPaperLen);
}
