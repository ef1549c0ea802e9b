package com.bellevan.library.smartpos.printer;

/**
 * Result of Printer.print.
 */
public interface OnPrinterCallback {
    void onSuccess();

    /**
     * Gets the service's error code, or -536674303 or -536674302 produced by Printer itself.
     */
    void onError(int error);
}
