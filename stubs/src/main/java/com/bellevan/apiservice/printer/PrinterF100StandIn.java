/*
 * Stand-in for the terminal's F100 printer interface of the POS service app (not rebuilt here):
 * every call goes to the one paper model, PaperModel.
 */
package com.bellevan.apiservice.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.bellevan.apiservice.aidl.printer.IOnPrinterListenerF100;
import com.bellevan.apiservice.aidl.printer.IPrinterF100;
import com.bellevan.apiservice.aidl.printer.StatusPrinterF100;

public class PrinterF100StandIn extends IPrinterF100.Stub {
    private final PaperModel paper = new PaperModel();

    public PaperModel getPaper() {
        return paper;
    }

    @Override
    public int open() {
        return paper.open();
    }

    @Override
    public int close() {
        return paper.close();
    }

    @Override
    public int startCaching() {
        return paper.startCaching();
    }

    @Override
    public int setGray(int coef) {
        return paper.setGray(coef);
    }

    @Override
    public int setFont(Bundle font) {
        return paper.setFont(font);
    }

    @Override
    public int setSpace(int x, int y) {
        return paper.setSpace(x, y);
    }

    @Override
    public int setMargin(int x, int y) {
        return paper.setMargin(x, y);
    }

    @Override
    public int setAlignStyle(int style) {
        return paper.setAlignStyle(style);
    }

    @Override
    public int setBckColor(boolean isGrayPolarity) {
        return paper.setBckColor(isGrayPolarity);
    }

    @Override
    public int setFontStatus(int style) {
        return paper.setFontStatus(style);
    }

    @Override
    public int setDoubleStatus(boolean style) {
        return paper.setDoubleStatus(style);
    }

    @Override
    public int printMoveTo(int x, int y) {
        return paper.printMoveTo(x, y);
    }

    @Override
    public int printStr(String info) {
        return paper.printStr(info);
    }

    @Override
    public int printStrRotate(int angle, String info) {
        return paper.printStrRotate(angle, info);
    }

    @Override
    public int printThreeStrInOneLine(int column1, int column2, String info1, String info2, String info3) {
        return paper.printThreeStrInOneLine(column1, column2, info1, info2, info3);
    }

    @Override
    public int printBmp(Bitmap bm) {
        return paper.printBmp(bm);
    }

    @Override
    public int printQRCode(byte[] qrData, int qrSize) {
        return paper.printQRCode(qrData, qrSize);
    }

    @Override
    public int printQRCodeEx(byte[] qrData, Bundle ext) {
        return paper.printQRCodeEx(qrData, ext);
    }

    @Override
    public int feed(int unit) {
        return paper.feed(unit);
    }

    @Override
    public int usedPaperLenManage(int mode, int[] usedPaperLen) {
        return paper.usedPaperLenManage(mode, usedPaperLen);
    }

    @Override
    public void print(IOnPrinterListenerF100 listener) throws RemoteException {
        int result = paper.print();
        if (result == 0) {
            listener.onSuccess();
        } else {
            listener.onError(result);
        }
    }

    @Override
    public int getStatus(StatusPrinterF100 status) {
        return paper.getStatus(status);
    }
}
