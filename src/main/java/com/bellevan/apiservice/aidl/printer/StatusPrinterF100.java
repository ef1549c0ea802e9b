package com.bellevan.apiservice.aidl.printer;

import android.os.Parcel;

/**
 * The F100 printer's status, filled by the POS service: the same fields as StatusPrinter.
 */
public class StatusPrinterF100 extends StatusPrinter {

    public StatusPrinterF100() {
    }

    protected StatusPrinterF100(Parcel in) {
        super(in);
    }

    /**
     * Its own CREATOR makes unparcelling yield a StatusPrinterF100. The wire layout is
     * StatusPrinter's, since no fields are added.
     */
    public static final Creator<StatusPrinterF100> CREATOR = new Creator<StatusPrinterF100>() {
        @Override
        public StatusPrinterF100 createFromParcel(Parcel in) {
            return new StatusPrinterF100(in);
        }

        @Override
        public StatusPrinterF100[] newArray(int size) {
            return new StatusPrinterF100[size];
        }
    };
}
