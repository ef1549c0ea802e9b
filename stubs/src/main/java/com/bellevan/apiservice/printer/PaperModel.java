/*
 * Stand-in for the terminal's receipt printer, behind the POS service app (a device that is not
 * rebuilt here). Both printer stand-ins (F200 and F100) delegate to this one paper model: it keeps
 * the settings, caches each item in order with the settings it was made with, and on print moves
 * the cache to the printed paper and counts the paper length that went out.
 */
package com.bellevan.apiservice.printer;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.bellevan.apiservice.aidl.printer.StatusPrinter;

import java.util.ArrayList;
import java.util.List;

public class PaperModel {
    /** Print refused: the printer is not open. */
    public static final int ERROR_NOT_OPEN = 2;
    /** Print refused: nothing was cached since startCaching. */
    public static final int ERROR_NOTHING_CACHED = 3;
    /** No black mark within the length allowed. */
    public static final int ERROR_NO_BLACK_MARK = 4;
    /** Fixed facts of the simulated printer: paper loaded, head temperature, line height, mark pitch. */
    public static final boolean PAPER_PRESENT = true;
    public static final int TEMPERATURE = 35;
    public static final int DEFAULT_FONT_SIZE = 24;
    public static final int BLACK_MARK_PITCH = 100;

    private boolean open;
    private int gray;
    private Bundle font = new Bundle();
    private int spaceX, spaceY, marginX, marginY, align, fontStatus, moveX, moveY;
    private boolean bckColor, doubleSize;
    private final List<String> cached = new ArrayList<>();
    private final List<Integer> cachedLengths = new ArrayList<>();
    private final List<String> printed = new ArrayList<>();
    private int usedPaperLen;

    public int open() {
        open = true;
        return 0;
    }

    public int close() {
        open = false;
        return 0;
    }

    public int startCaching() {
        cached.clear();
        cachedLengths.clear();
        return 0;
    }

    public int setGray(int coef) {
        gray = coef;
        return 0;
    }

    public int setFont(Bundle font) {
        this.font = new Bundle(font);
        return 0;
    }

    public int setSpace(int x, int y) {
        spaceX = x;
        spaceY = y;
        return 0;
    }

    public int setMargin(int x, int y) {
        marginX = x;
        marginY = y;
        return 0;
    }

    public int setAlignStyle(int style) {
        align = style;
        return 0;
    }

    public int setBckColor(boolean isGrayPolarity) {
        bckColor = isGrayPolarity;
        return 0;
    }

    public int setFontStatus(int style) {
        fontStatus = style;
        return 0;
    }

    public int setDoubleStatus(boolean style) {
        doubleSize = style;
        return 0;
    }

    public int printMoveTo(int x, int y) {
        moveX = x;
        moveY = y;
        return 0;
    }

    private int lineHeight() {
        int size = font.getInt("size", DEFAULT_FONT_SIZE);
        return (doubleSize ? 2 * size : size) + spaceY;
    }

    private String settings() {
        return "[gray=" + gray + " size=" + font.getInt("size", DEFAULT_FONT_SIZE) + " space=" + spaceX + "," + spaceY
                + " margin=" + marginX + "," + marginY + " align=" + align + " bck=" + bckColor
                + " style=" + fontStatus + " double=" + doubleSize + " at=" + moveX + "," + moveY + "]";
    }

    private int add(String item, int length) {
        cached.add(item);
        cachedLengths.add(length);
        return 0;
    }

    public int printStr(String info) {
        return add("TEXT " + settings() + " " + info, lineHeight());
    }

    public int printStrRotate(int angle, String info) {
        return add("ROTATED " + angle + " " + settings() + " " + info, info.length() * lineHeight());
    }

    public int printThreeStrInOneLine(int column1, int column2, String info1, String info2, String info3) {
        return add("COLUMNS " + column1 + "," + column2 + " " + settings() + " " + info1 + "|" + info2 + "|" + info3,
                lineHeight());
    }

    public int printBmp(Bitmap bm) {
        return add("BITMAP " + bm.getWidth() + "x" + bm.getHeight(), bm.getHeight());
    }

    public int printQRCode(byte[] qrData, int qrSize) {
        return add("QR size=" + qrSize + " " + new String(qrData), qrSize);
    }

    public int printQRCodeEx(byte[] qrData, Bundle ext) {
        int size = ext.getInt("size", DEFAULT_FONT_SIZE);
        return add("QR " + ext + " " + new String(qrData), size);
    }

    public int feed(int unit) {
        return add("FEED " + unit, unit);
    }

    /** Sends the cache to the paper; 0, or the reason it can't. */
    public int print() {
        if (!open) {
            return ERROR_NOT_OPEN;
        }
        if (cached.isEmpty()) {
            return ERROR_NOTHING_CACHED;
        }
        printed.addAll(cached);
        for (int length : cachedLengths) {
            usedPaperLen += length;
        }
        return startCaching();
    }

    /** Fills either model's status (StatusPrinterF100 is a StatusPrinter). */
    public int getStatus(StatusPrinter status) {
        status.setmGray(gray);
        status.setmIsHavePaper(PAPER_PRESENT);
        status.setmTemperature(TEMPERATURE);
        return 0;
    }

    public int usedPaperLenManage(int mode, int[] usedPaperLen) {
        usedPaperLen[0] = this.usedPaperLen;
        return 0;
    }

    /** Feeds to the next black mark and then offsetLen further, if that mark is within maxLen. */
    public int detectBlackMark(int maxLen, int offsetLen) {
        int toMark = BLACK_MARK_PITCH - usedPaperLen % BLACK_MARK_PITCH;
        if (toMark > maxLen) {
            return ERROR_NO_BLACK_MARK;
        }
        usedPaperLen += toMark + offsetLen;
        return 0;
    }

    public List<String> getPrinted() {
        return printed;
    }

    public List<String> getCached() {
        return cached;
    }
}
