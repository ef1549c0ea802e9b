package com.bellevan.library.smartpos.servicemanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.bellevan.apiservice.aidl.IServiceManager;
import com.bellevan.apiservice.aidl.IServiceManagerF100;

/**
 * Binds to the POS API service and gives access to its service manager,
 * see {@link #getServiceManager} and {@link #getDeviceModel}.
 */
public class ServiceManager {
    private static Context aCtx;
    private static IServiceManager iServiceManager = null;
    private static IServiceManagerF100 iServiceManagerF100 = null;
    private static boolean mIsBound = false;
    private static OnServiceConnectCallback mOnServiceConnectCallback;
    public static final int DEVICE_MODE_UNKOWN = -1;
    public static final int DEVICE_MODE_F100 = 1;
    public static final int DEVICE_MODE_F200_300 = 0;
    /**
     * The model is cached after the first lookup from Build.MODEL. Any model other than the two
     * listed F100 names counts as F200/300.
     */
    private static int mDeviceModel = ServiceManager.DEVICE_MODE_UNKOWN;

    public static int getDeviceModel() {
        if (mDeviceModel == ServiceManager.DEVICE_MODE_UNKOWN) {
            String sModel = Build.MODEL;
            if (sModel.equals("F100") || sModel.equals("full_k61v1_32_bsp_1g")) {
                mDeviceModel = DEVICE_MODE_F100;
            } else {
                mDeviceModel = DEVICE_MODE_F200_300;
            }
        }
        return mDeviceModel;
    }

    /**
     * Returns null on the first call: bindService only starts an asynchronous bind, and the field
     * is set later in onServiceConnected.
     */
    public static IServiceManager getServiceManager(Context context) {
        synchronized (ServiceManager.class) {
            // The latest caller's context always replaces the stored one. It is used for binding
            // and for the result broadcasts.
            aCtx = context;
            if (iServiceManager == null) {
                bindPosServer(aCtx);
            }
            return  iServiceManager;
        }
    }

    public static IServiceManagerF100 getServiceManagerF100(Context context) {
        synchronized (ServiceManager.class) {
            aCtx = context;
            if (iServiceManagerF100 == null) {
                bindPosServer(aCtx);
            }
            return iServiceManagerF100;
        }
    }

    /**
     * Check whether the service manager for this device model is bound or not
     */
    public static boolean checkServiceManager(Context context) {
        boolean bIsServiceManager = true;
        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            IServiceManagerF100 mIServiceManagerF100 = ServiceManager.getServiceManagerF100(context);
            if (mIServiceManagerF100 == null) {
                bIsServiceManager = false;
            } else {
                bIsServiceManager = true;
            }
        } else {
            IServiceManager mIServiceManager = ServiceManager.getServiceManager(context);
            if (mIServiceManager == null) {
                bIsServiceManager = false;
            } else {
                bIsServiceManager = true;
            }
        }
        return bIsServiceManager;
    }

    public ServiceManager(Context context) {
        aCtx = context;
    }

    public static void bindPosServer(Context context) {
        Intent it = new Intent();
        String action = "com.pos.aidl.remote.service";
        String pkg = "com.bellevan.apiservice";
        it.setAction(action);
        it.setPackage(pkg);
        aCtx = context;
        // The application context is used so that the binding is not tied to an activity's
        // lifetime.
        aCtx.getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * If the service is already bound, onSuccess fires immediately, yet bindService is still
     * called again, so the callback may fire a second time once the connection completes.
     */
    public static void bindPosServer(Context context, OnServiceConnectCallback onServiceConnectCallback) {
        mOnServiceConnectCallback = onServiceConnectCallback;

        if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            if (iServiceManagerF100 != null) {
                if (mOnServiceConnectCallback != null) {
                    mOnServiceConnectCallback.onSuccess();
                }
            }
        } else {
            if (iServiceManager != null) {
                if (mOnServiceConnectCallback != null) {
                    mOnServiceConnectCallback.onSuccess();
                }
            }
        }

        Intent it = new Intent();
        String action = "com.pos.aidl.remote.service";
        String pkg = "com.bellevan.apiservice";
        it.setAction(action);
        it.setPackage(pkg);
        aCtx = context;
        aCtx.getApplicationContext().bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing when no context was ever set. The cached managers and the callback are cleared
     * before unbinding.
     */
    public static void unbindPosServer() {
        if (aCtx == null)
            return;

        iServiceManager = null;
        iServiceManagerF100 = null;
        mOnServiceConnectCallback = null;
        Context context= aCtx.getApplicationContext();
        context.unbindService(serviceConnection);
    }

    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("FTSDK", "posserver is connected!!!!!!!!!!!!!!");
            Log.e("FTSDK","SDKVersion:FTSDK_api_V1.0.0.58");
            try {
                if (ServiceManager.getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
                    iServiceManagerF100 = IServiceManagerF100.Stub.asInterface(service);
                    if (iServiceManagerF100 == null) {
                        if (mOnServiceConnectCallback != null) {
                            // The same failure code is reported on both device branches, and a
                            // fail broadcast is sent even when no callback is set.
                            mOnServiceConnectCallback.onFail(-536674303);
                        }
                        Intent intent = new Intent();
                        String action = "com.bellevan.library.smartpos.binding.fail"; //the action
                        intent.setAction(action);
                        aCtx.sendBroadcast(intent);
                    } else {
                        Binder cBinder = new Binder();
                        // A fresh Binder is registered with the service on each connection, before
                        // success is reported.
                        iServiceManagerF100.register(null, cBinder);

                        if (mOnServiceConnectCallback != null) {
                            mOnServiceConnectCallback.onSuccess();
                        }

                        Intent intent = new Intent();
                        String action = "com.bellevan.library.smartpos.binding.success"; //the action
                        intent.setAction(action);
                        aCtx.sendBroadcast(intent);
                    }
                } else {
                    iServiceManager = IServiceManager.Stub.asInterface(service);
                    if (iServiceManager == null) {
                        if (mOnServiceConnectCallback != null) {
                            mOnServiceConnectCallback.onFail(-536674303);
                        }
                        Intent intent = new Intent();
                        String action = "com.bellevan.library.smartpos.binding.fail"; //the action
                        intent.setAction(action);
                        aCtx.sendBroadcast(intent);
                    } else {
                        Binder cBinder = new Binder();
                        iServiceManager.register(null, cBinder);

                        if (mOnServiceConnectCallback != null) {
                            mOnServiceConnectCallback.onSuccess();
                        }

                        Intent intent = new Intent();
                        String action = "com.bellevan.library.smartpos.binding.success"; //the action
                        intent.setAction(action);
                        aCtx.sendBroadcast(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iServiceManager = null;
            iServiceManagerF100 = null;
            mOnServiceConnectCallback = null;
            Log.e("FTSDK","posserver is Disconnected!!!!!!!!!!!!!!");
        }
    };
}
