/*
 * Wraps a remote printer service reached through ServiceManager and exposes its operations as
 * calls that return integer statuses: open, close, gray level, font, spacing, margins, alignment,
 * text, bitmaps, QR codes, feeding, status and printing. Most public methods read
 * ServiceManager.getDeviceModel on each call. They forward to a private _F100 variant that uses
 * IServiceManagerF100 and IPrinterF100, or to an _F200 variant that uses IServiceManager and
 * IPrinter. The two variants of a pair take the same steps and do the same local checks. Each
 * variant looks up the service manager and printer binder again on every call, so no printer
 * handle is kept between calls. The only shared state is the Context held by the single instance
 * from getInstance, and print reports its outcome through an OnPrinterCallback instead of a return
 * value.
 */
package com.bellevan.library.smartpos.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.bellevan.apiservice.aidl.IServiceManager;
import com.bellevan.apiservice.aidl.IServiceManagerF100;
import com.bellevan.apiservice.aidl.printer.IOnPrinterListener;
import com.bellevan.apiservice.aidl.printer.IOnPrinterListenerF100;
import com.bellevan.apiservice.aidl.printer.IPrinter;
import com.bellevan.apiservice.aidl.printer.IPrinterF100;
import com.bellevan.apiservice.aidl.printer.StatusPrinter;
import com.bellevan.apiservice.aidl.printer.StatusPrinterF100;
import com.bellevan.library.smartpos.servicemanager.ServiceManager;

/**
 * There is one instance per process, and callers can only get it through getInstance because the
 * constructor is private.
 */
public class Printer {

    /**
     * Created lazily under the Printer.class lock in getInstance and never cleared, so every later
     * caller shares it.
     */
    private static Printer instance = null;
    /**
     * Set once, from the first getInstance call that passes the availability check. Every wrapper
     * hands it to ServiceManager to look up the service manager.
     */
    Context context;

    private Printer(Context mCtx) {
        context = mCtx;
    }

    /**
     * Returns null whenever ServiceManager.checkServiceManager reports false, even if an instance
     * already exists, so callers must null-check on every call. For example, if the first call
     * with context A succeeds, a later call with context B returns that same object, which still
     * holds A.
     */
    public static Printer getInstance(Context context) {
        // Both the check and the lazy creation run inside this lock, so two threads racing on the
        // first call still end up with one object.
        synchronized (Printer.class) {

            // This runs on every call, not only the first, so availability is checked again each
            // time.
            boolean bIsServiceManager = ServiceManager.checkServiceManager(context);
            if (!bIsServiceManager) {
                return null;
            }

            if (instance == null) {
                instance = new Printer(context);
            }
            return instance;
        }
    }

    /**
     * F200 path: gets the IServiceManager, wraps the printer binder it returns as an IPrinter and
     * calls open. If the service manager or the printer interface is null, it returns -536674303
     * without any remote call. A RemoteException gives -536674302, and any other outcome passes
     * the printer's own result back unchanged.
     */
    private int open_F200() {
        // Every path that reaches the final return sets this again, either from the printer call
        // or in the catch.
        int result = -536674302;

        try {
            // The lookup runs on each call with the stored context, so a service that has gone
            // away since the last call is seen as null here.
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            // Stub.asInterface returns null for a null binder, which the following check catches.
            // For a binder in another process it returns a proxy.
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.open();
        } catch (RemoteException e) {
            // The exception is only printed, and the caller sees nothing but the status code.
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * Takes the same steps as open_F200 but goes through IServiceManagerF100 and IPrinterF100,
     * with the same codes for a missing service (-536674303) and a RemoteException (-536674302).
     */
    private int open_F100() {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.open();
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * Like every model switch below, this reads the device model on each call rather than caching
     * it.
     */
    public int open() {
        // The F100 has its own service interfaces; every other model uses the F200 service
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return open_F100();
        } else {
            return open_F200();
        }
    }

    /**
     * Forwards close to IPrinter, with the same error codes as open_F200.
     */
    private int close_F200() {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.close();
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * F100 counterpart of close_F200.
     */
    private int close_F100() {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.close();
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * Nothing in this class records whether open succeeded, so close can be called at any time and
     * the service alone decides the result.
     */
    public int close() {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return close_F100();
        } else {
            return close_F200();
        }
    }

    /**
     * Forwards startCaching with no arguments and returns its status. The error codes are those of
     * open_F200.
     */
    private int startCaching_F200() {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.startCaching();
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * F100 counterpart of startCaching_F200.
     */
    private int startCaching_F100() {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.startCaching();
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    public int startCaching() {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return startCaching_F100();
        } else {
            return startCaching_F200();
        }
    }

    /**
     * coef reaches the service with no range check here, so the service alone judges values that
     * are out of range.
     */
    private int setGray_F200(int coef) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setGray(coef);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * F100 counterpart, which also has no local range check on coef.
     */
    private int setGray_F100(int coef) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setGray(coef);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    public int setGray(int coef) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setGray_F100(coef);
        } else {
            return setGray_F200(coef);
        }
    }

    /**
     * The Bundle has already been size-checked by setFont and goes to the service as it is.
     */
    private int setFont_F200(Bundle font) {
        int result = -536674302;
        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setFont(font);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    private int setFont_F100(Bundle font) {
        int result = -536674302;
        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setFont(font);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * Rejects a font whose "size" entry is above 380 by returning 1, before any device lookup.
     * Bundle.getInt returns 0 for a missing key, so a Bundle without "size" passes this check, and
     * a null font throws NullPointerException here. For example, size 380 is forwarded, while 381
     * returns 1.
     */
    public int setFont(Bundle font) {
        if (font.getInt("size") > 380) {
            return 1;
        }

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setFont_F100(font);
        } else {
            return setFont_F200(font);
        }
    }

    /**
     * x and y go to setSpace unchanged, and this class checks no bounds on them.
     */
    private int setSpace_F200(int x, int y) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setSpace(x, y);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * F100 counterpart of setSpace_F200, with the same pass-through of x and y.
     */
    private int setSpace_F100(int x, int y) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setSpace(x, y);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    public int setSpace(int x, int y) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setSpace_F100(x, y);
        } else {
            return setSpace_F200(x, y);
        }
    }

    /**
     * Calls setMargin(x, y) with the values as given. No bounds check is done here.
     */
    private int setMargin_F200(int x, int y) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setMargin(x, y);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * F100 counterpart of setMargin_F200.
     */
    private int setMargin_F100(int x, int y) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setMargin(x, y);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    public int setMargin(int x, int y) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setMargin_F100(x, y);
        } else {
            return setMargin_F200(x, y);
        }
    }

    /**
     * style goes to setAlignStyle unchanged, so the service judges which values are valid.
     */
    private int setAlignStyle_F200(int style) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setAlignStyle(style);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    private int setAlignStyle_F100(int style) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setAlignStyle(style);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    public int setAlignStyle(int style) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setAlignStyle_F100(style);
        } else {
            return setAlignStyle_F200(style);
        }
    }

    /**
     * Checks the input before contacting the service: a null string returns -536674301 and a
     * string longer than 2047 returns 1. For example, 2047 characters are forwarded and 2048
     * return 1. The limit counts String.length, which is UTF-16 units, so characters outside the
     * Basic Multilingual Plane use two units each.
     */
    private int printStr_F200(String info) {
        int result = -536674302;
        if (info == null) {
            return -536674301;
        }
        if (info.length() > 2047) {
            return 1;
        }
        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.printStr(info);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * Does the same checks with the same codes as printStr_F200, so both models reject the same
     * strings before any remote call.
     */
    private int printStr_F100(String info) {
        int result = -536674302;
        if (info == null) {
            return -536674301;
        }
        if (info.length() > 2047) {
            return 1;
        }
        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.printStr(info);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    public int printStr(String info) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return printStr_F100(info);
        } else {
            return printStr_F200(info);
        }
    }

    /**
     * No null or size check is done on bm here; it goes straight to printBmp.
     */
    private int printBmp_F200(Bitmap bm) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.printBmp(bm);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    /**
     * F100 counterpart, which also does no local check on bm.
     */
    private int printBmp_F100(Bitmap bm) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.printBmp(bm);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }

        return result;
    }

    public int printBmp(Bitmap bm) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return printBmp_F100(bm);
        } else {
            return printBmp_F200(bm);
        }
    }

    /**
     * qrData and qrSize go to printQRCode unchecked. printQRCodeEx below takes a Bundle in place
     * of qrSize.
     */
    private int printQRCode_F200(byte[] qrData, int qrSize) {
        int result = -536674302;
        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.printQRCode(qrData, qrSize);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }
        return result;
    }

    private int printQRCode_F100(byte[] qrData, int qrSize) {
        int result = -536674302;
        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.printQRCode(qrData, qrSize);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }
        return result;
    }

    public int printQRCode(byte[] qrData, int qrSize) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return printQRCode_F100(qrData, qrSize);
        } else {
            return printQRCode_F200(qrData, qrSize);
        }
    }

    /**
     * The result comes back through onPrinterCallback, not a return value. A null callback makes
     * this return at once without calling the service, so the call does nothing. A missing service
     * manager or printer reports -536674303 through onError, and a RemoteException from the lookup
     * or the print call reports -536674302.
     */
    private void print_F200(final OnPrinterCallback onPrinterCallback) {
        try {
            if (onPrinterCallback == null) {
                return;
            }

            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                onPrinterCallback.onError(-536674303);
                return;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                onPrinterCallback.onError(-536674303);
                return;
            }
            // The anonymous IOnPrinterListener.Stub passes the service's onSuccess and onError on
            // to the caller's callback. Because it is a binder callback, it may run on a binder
            // thread rather than on the thread that called print.
            printer.print(new IOnPrinterListener.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    onPrinterCallback.onSuccess();
                }

                @Override
                public void onError(int error) throws RemoteException {
                    onPrinterCallback.onError(error);
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
            // onPrinterCallback is non-null here, because the null case returns before any remote
            // call could throw.
            onPrinterCallback.onError(-536674302);
        }
    }

    /**
     * F100 counterpart of print_F200. It wraps the callback in an IOnPrinterListenerF100.Stub and
     * keeps the same null handling and error codes.
     */
    private void print_F100(final OnPrinterCallback onPrinterCallback) {
        try {
            if (onPrinterCallback == null) {
                return;
            }

            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                onPrinterCallback.onError(-536674303);
                return;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                onPrinterCallback.onError(-536674303);
                return;
            }
            printer.print(new IOnPrinterListenerF100.Stub() {
                @Override
                public void onSuccess() throws RemoteException {
                    onPrinterCallback.onSuccess();
                }

                @Override
                public void onError(int error) throws RemoteException {
                    onPrinterCallback.onError(error);
                }
            });

        } catch (RemoteException e) {
            e.printStackTrace();
            onPrinterCallback.onError(-536674302);
        }
    }

    /**
     * Returns nothing, so callers must wait for onSuccess or onError to learn the outcome.
     */
    public void print(final OnPrinterCallback onPrinterCallback) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            print_F100(onPrinterCallback);
        } else {
            print_F200(onPrinterCallback);
        }
    }
    
    /**
     * A negative unit returns 1 before the service is contacted, while 0 and positive values are
     * forwarded. The check sits inside the try but throws nothing itself.
     */
    private int feed_F200(int unit) {
        int result = -536674302;
        try {
        	if(unit < 0){
        		return 1;
        	}
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.feed(unit);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }
        return result;
    }

    /**
     * Same negative-unit check and return codes as feed_F200.
     */
    private int feed_F100(int unit) {
        int result = -536674302;
        try {
        	if(unit < 0){
        		return 1;
        	}
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.feed(unit);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }
        return result;
    }

    public int feed(int unit) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return feed_F100(unit);
        } else {
            return feed_F200(unit);
        }
    }
    
    /**
     * Fills printStatus from a new StatusPrinter. A null printStatus returns 1 before any remote
     * call. Gray, paper and temperature are copied only when getStatus returns 0, so for any other
     * result printStatus keeps the values it already had.
     */
    private int getStatus_F200(PrintStatus printStatus) {
        int result = -536674302;

        try {
        	if (printStatus == null) {
        		return 1;
        	} 
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            // A new holder is made on each call, so values from an earlier query cannot carry over
            // into this one.
            StatusPrinter status = new StatusPrinter();
            result = printer.getStatus(status);
	        if (result == 0)
	        {
	        	printStatus.setmGray(status.getmGray());
	        	printStatus.setmIsHavePaper(status.getmIsHavePaper());
	        	printStatus.setmTemperature(status.getmTemperature());
	        }
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }
        return result;
    }

    /**
     * F100 counterpart, which reads from a StatusPrinterF100 and copies the same three fields
     * under the same zero-result rule.
     */
    private int getStatus_F100(PrintStatus printStatus) {
        int result = -536674302;

        try {
        	if (printStatus == null) {
        		return 1;
        	} 
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            StatusPrinterF100 status = new StatusPrinterF100();
            result = printer.getStatus(status);
	        if (result == 0)
	        {
	        	printStatus.setmGray(status.getmGray());
	        	printStatus.setmIsHavePaper(status.getmIsHavePaper());
	        	printStatus.setmTemperature(status.getmTemperature());
	        }
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -536674302;
        }
        return result;
    }

    public int getStatus(PrintStatus printStatus) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return getStatus_F100(printStatus);
        } else {
            return getStatus_F200(printStatus);
        }
    }
    
    /**
     * Returns a length rather than a status: the service writes into a one-element array, and
     * element 0 is returned when usedPaperLenManage gives 0. A non-zero status or a
     * RemoteException returns -1. A missing service manager or printer returns -536674303, so
     * callers must treat both negative values as failures.
     */
    private int getUsedPaperLenManage_F200() {
        int result = -536674302;
        // One-element array that acts as an out parameter for the service to fill.
        int usedPaperLen[] = new int[1];

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            // The first argument is fixed at 0, so no other value for it can be reached through
            // this class.
            result = printer.usedPaperLenManage(0, usedPaperLen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        // For example, status 0 with element 5 returns 5, while status 3 returns -1 whatever was
        // written to the array.
        if (result != 0) {
            return -1;
        }
        return usedPaperLen[0];
    }
    
    /**
     * F100 counterpart, with the same return values.
     */
    private int getUsedPaperLenManage_F100() {
        int result = -536674302;
        int usedPaperLen[] = new int[1];

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.usedPaperLenManage(0, usedPaperLen);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        if (result != 0) {
            return -1;
        }
        return usedPaperLen[0];
    }

    public int getUsedPaperLenManage() {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return getUsedPaperLenManage_F100();
        } else {
            return getUsedPaperLenManage_F200();
        }
    }

	/**
	 * Unlike the wrappers above, a RemoteException here and in the methods below returns -1
	 * instead of -536674302. A missing service still returns -536674303.
	 */
	private int setBckColor_F200(boolean isGrayPolarity) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.setBckColor(isGrayPolarity);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }
	
	/**
	 * F100 counterpart, which passes isGrayPolarity through unchanged and returns -1 on a
	 * RemoteException.
	 */
	private int setBckColor_F100(boolean isGrayPolarity) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.setBckColor(isGrayPolarity);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

    public int setBckColor(boolean isGrayPolarity) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setBckColor_F100(isGrayPolarity);
        } else {
            return setBckColor_F200(isGrayPolarity);
        }
    }

	/**
	 * Calls printStrRotate with a fixed first argument of 90. Unlike printStr, str gets no null or
	 * length check here.
	 */
	private int printStrVertical_F200(String str) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.printStrRotate(90,str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

	/**
	 * F100 counterpart, with the same fixed 90 and no local check on str.
	 */
	private int printStrVertical_F100(String str) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.printStrRotate(90,str);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

    public int printStrVertical(String str) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return printStrVertical_F100(str);
        } else {
            return printStrVertical_F200(str);
        }
    }

	/**
	 * Forwards to the interface's printMoveTo, with x and y unchanged.
	 */
	private int moveTo_F200(int x, int y) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.printMoveTo(x,y);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

	private int moveTo_F100(int x, int y) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.printMoveTo(x,y);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

    public int moveTo(int x, int y) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return moveTo_F100(x, y);
        } else {
            return moveTo_F200(x, y);
        }
    }
	
	/**
	 * Neither qrData nor ext is checked here, and both go to printQRCodeEx as given.
	 */
	private int printQRCodeEx_F200(byte[] qrData,Bundle ext){
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.printQRCodeEx(qrData,ext);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

	private int printQRCodeEx_F100(byte[] qrData,Bundle ext){
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }

            result = printer.printQRCodeEx(qrData,ext);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }

        return result;
    }

    public int printQRCodeEx(byte[] qrData,Bundle ext) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return printQRCodeEx_F100(qrData, ext);
        } else {
            return printQRCodeEx_F200(qrData, ext);
        }
    }
    
    /**
     * The only operation with no F100 path; on the F100 it returns 21 at once.
     */
    public int detectBlackMark(int maxLen, int offsetLen) {
		// On the F200 path this is always set again, by the printer call or by the catch, before
		// it is returned.
		int result = -536674302;
		
		// Black mark detection is not available on the F100
		if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
			return 21;
			
		}

		try {
			IServiceManager serviceManager = ServiceManager.getServiceManager(context);
			if (serviceManager == null) {
				return -536674303;
			}
			IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
			if (printer == null) {
				return -536674303;
			}
			// maxLen and offsetLen go through unchanged. Here a RemoteException gives -1.
			result = printer.detectBlackMark(maxLen, offsetLen);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}


	/**
	 * Style is an int here, while setDoubleStatus takes a boolean. Both are forwarded unchanged.
	 */
	private int setFontStatus_F100(int Style){
		int result = -536674302;

		try {
			IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
			if (serviceManager == null) {
				return -536674303;
			}
			IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
			if (printer == null) {
				return -536674303;
			}
			result = printer.setFontStatus(Style);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = -1;
		}

		return result;
	}

    private int setFontStatus_F200(int Style){
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setFontStatus(Style);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    public int setFontStatus(int Style) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setFontStatus_F100(Style);
        } else {
            return setFontStatus_F200(Style);
        }
    }

    /**
     * Passes the boolean straight to setDoubleStatus, and a RemoteException gives -1.
     */
    private int setDoubleStatus_F100(boolean Style) {
        int result = -536674302;

        try {
            IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setDoubleStatus(Style);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -1;
        }

        return result;
    }

    private int setDoubleStatus_F200(boolean Style) {
        int result = -536674302;

        try {
            IServiceManager serviceManager = ServiceManager.getServiceManager(context);
            if (serviceManager == null) {
                return -536674303;
            }
            IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
            if (printer == null) {
                return -536674303;
            }
            result = printer.setDoubleStatus(Style);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    public int setDoubleStatus(boolean Style) {
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            return setDoubleStatus_F100(Style);
        } else {
            return setDoubleStatus_F200(Style);
        }
    }
	
	/**
	 * Forwards two column values and three strings to printThreeStrInOneLine. Unlike printStr,
	 * none of info1 to info3 is checked for null or length here.
	 */
	private int printThreeStrInOneLine_F200(int column1, int column2, String info1, String info2, String info3){
		int result = -536674302;
		
		try {
			IServiceManager serviceManager = ServiceManager.getServiceManager(context);
			if (serviceManager == null) {
				return -536674303;
			}
			IPrinter printer = IPrinter.Stub.asInterface(serviceManager.getPrinter());
			if (printer == null) {
				return -536674303;
			}
			result = printer.printThreeStrInOneLine(column1,column2,info1,info2,info3);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	 }
		
	/**
	 * F100 counterpart, with the same arguments and codes.
	 */
	private int printThreeStrInOneLine_F100(int column1, int column2, String info1, String info2, String info3){
		int result = -536674302;
		
		try {
			IServiceManagerF100 serviceManager = ServiceManager.getServiceManagerF100(context);
			if (serviceManager == null) {
				return -536674303;
			}
			IPrinterF100 printer = IPrinterF100.Stub.asInterface(serviceManager.getPrinter());
			if (printer == null) {
				return -536674303;
			}
			result = printer.printThreeStrInOneLine(column1,column2,info1,info2,info3);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	 }
	 
	 /**
	  * Chooses the F100 or F200 variant by device model, like the other public wrappers.
	  */
	 public int printThreeStrInOneLine(int column1, int column2, String info1, String info2, String info3){
		 if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
				return printThreeStrInOneLine_F100(column1, column2, info1, info2, info3);
			} else {
				return printThreeStrInOneLine_F200(column1, column2, info1, info2, info3);
			}
	 }
	 

}
