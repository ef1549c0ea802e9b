/*
 * Binds to the POS API service and holds the connection proxies in static fields, so the whole
 * process shares one connection. getServiceManager and getServiceManagerF100 return the cached
 * proxy, or start a bind when it is missing. The bind completes later in
 * serviceConnection.onServiceConnected, which chooses IServiceManager or IServiceManagerF100 by
 * the detected device model, registers with the service, calls any stored callback and broadcasts
 * a success or fail action. getDeviceModel reads the product model once and caches it.
 * onServiceDisconnected and unbindPosServer clear the proxies, so the next getter call binds
 * again.
 */
package com.bellevan.library.smartpos.servicemanager;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.bellevan.apiservice.aidl.IServiceManager;
import com.bellevan.apiservice.aidl.IServiceManagerF100;

import java.lang.reflect.Method;

/**
 * 绑定 posserver 服务并提供其 IServiceManager / IServiceManagerF100 实例
 */

public class ServiceManager {
    /**
     * Holds the last Context passed to a getter, a bind or the constructor; its application
     * context is used for binding and unbinding, and it sends the broadcasts.
     */
    private static Context aCtx;
    private static OnServiceConnectCallback mOnServiceConnectCallback;
    /**
     * Set by every bindPosServer call and cleared only by unbindPosServer; the disconnect callback
     * leaves it set.
     */
    private static boolean mIsBound = false;

    /**
     * Set only by onServiceConnected on models other than F100; it is null before that and after a
     * disconnect or unbind.
     */
    private static IServiceManager iServiceManager = null;
    /**
     * Set only by onServiceConnected on the F100 model, and cleared in the same places as
     * iServiceManager.
     */
    private static IServiceManagerF100 iServiceManagerF100 = null;

    public static final int DEVICE_MODE_F200 = 0;
    public static final int DEVICE_MODE_F100 = 1; // (full_k61v1_32_bsp_1g)
    public static final int DEVICE_MODE_F600_300 = 2; // f600，f300
    /**
     * Shares the value 0 with DEVICE_MODE_F200, so results from getDeviceModel cannot tell these
     * two apart.
     */
    public static final int DEVICE_MODE_F200_300 = 0;

    public static final int DEVICE_MODE_UNKOWN = -1;

    /**
     * Cache for getDeviceModel; it holds DEVICE_MODE_UNKOWN only until the first call.
     */
    private static int mDeviceModel = DEVICE_MODE_UNKOWN;

    public static int getDeviceModel() {

        if (mDeviceModel == DEVICE_MODE_UNKOWN) {
            String productModel = getSystemProperty("ro.product.model", "null");
            // Matches F100 by the product model property or by the build model. "F300" and "F600"
            // map to DEVICE_MODE_F600_300, and every other model falls to DEVICE_MODE_F200.
            if (productModel.equals("F100") || Build.MODEL.equals("full_k61v1_32_bsp_1g")) {
                mDeviceModel = DEVICE_MODE_F100;
            } else if (productModel.equals("F300") || productModel.equals("F600")) {
                mDeviceModel = DEVICE_MODE_F600_300;
            } else {
                mDeviceModel = DEVICE_MODE_F200;
            }
        }

        return mDeviceModel;
    }

    /**
     * Calls SystemProperties.get(String) through reflection and returns a non-empty value. When
     * the value is empty or the reflection fails, the fallback is Build.MODEL rather than
     * defaultValue.
     */
    @SuppressLint("PrivateApi")
    private static String getSystemProperty(String key, String defaultValue) {
        String value = defaultValue;
        try {
            @SuppressLint({"PrivateApi", "LocalSuppress"}) Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String) (get.invoke(c, key));
            if (!TextUtils.isEmpty(value))
                return value;
        } catch (Exception e) {
            Log.e("SDK", "getSystemProperty: Unable to read system properties");
        }
        return Build.MODEL;
    }

    /**
     * Each call made while the proxy is still null issues another bindService. The return reflects
     * only what onServiceConnected has stored so far, which is usually null right after the first
     * bind.
     */
    public static IServiceManagerF100 getServiceManagerF100(Context ctx) {
        synchronized (ServiceManager.class) {
            aCtx = ctx;
            if (null == iServiceManagerF100)
                bindPosServer(aCtx);
            return iServiceManagerF100;
        }
    }

    /**
     * 获取posserver 实例
     *
     * @return null：获取失败，否则 获取成功
     */
    public static IServiceManager getServiceManager(Context ctx) {
        synchronized (ServiceManager.class) {
            aCtx = ctx;
            if (null == iServiceManager)
                bindPosServer(aCtx);
            return iServiceManager;
        }
    }

    /**
     * Reports whether the proxy for the detected model is present. Fetching it starts a bind when
     * it is absent, so a false result can turn true on a later call after the connection arrives.
     */
    public static boolean checkServiceManager(Context ctx) {
        boolean bIsServiceManager = true;
        if (getDeviceModel() == ServiceManager.DEVICE_MODE_F100) {
            IServiceManagerF100 isManager = getServiceManagerF100(ctx);
            if (isManager == null) {
                bIsServiceManager = false;
            } else {
                bIsServiceManager = true;
            }
        } else {
            IServiceManager isManager = getServiceManager(ctx);
            if (isManager == null) {
                bIsServiceManager = false;
            } else {
                bIsServiceManager = true;
            }
        }

        return bIsServiceManager;
    }


    /**
     * Only records the Context in the static field; binding still goes through the static methods.
     */
    public ServiceManager(Context ctx) {
        aCtx = ctx;
    }

    /**
     * 绑定服务
     */
    public static void bindPosServer(Context ctx) {
        // Targets the service by action and package name. mIsBound is set as soon as the bind is
        // requested, before the connection actually arrives.
        Intent intent = new Intent();
        intent.setAction("com.pos.aidl.remote.service");
        intent.setPackage("com.bellevan.apiservice");
        aCtx = ctx;
        aCtx.getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * 绑定服务
     */
    public static void bindPosServer(Context ctx,
                                     OnServiceConnectCallback onServiceConnectCallback) {
        // The callback is stored first so the later onServiceConnected can report to it. If the
        // proxy for this model is already cached, onSuccess fires at once and the bind request is
        // still issued.
        mOnServiceConnectCallback = onServiceConnectCallback;
        if (getDeviceModel() == DEVICE_MODE_F100) {
            if (null != iServiceManagerF100 && null != mOnServiceConnectCallback)
                mOnServiceConnectCallback.onSuccess();
        } else {
            if (null != iServiceManager && null != mOnServiceConnectCallback)
                mOnServiceConnectCallback.onSuccess();
        }

        Intent intent = new Intent();
        intent.setAction("com.pos.aidl.remote.service");
        intent.setPackage("com.bellevan.apiservice");
        aCtx = ctx;
        aCtx.getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    /**
     * 解绑服务
     */
    public static void unbindPosServer() {
        // Without a bind requested since the last unbind there is nothing to unbind.
        if (!mIsBound) return;
        // Clearing the proxies and the callback before unbinding makes later getter calls start a
        // fresh bind. aCtx is non-null here because every path that sets mIsBound also sets it.
        mIsBound = false;
        iServiceManager = null;
        iServiceManagerF100 = null;
        mOnServiceConnectCallback = null;
        aCtx.getApplicationContext().unbindService(
                serviceConnection);
    }

    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("FTSDK", "posserver is connected!!!!!!!!!!!!!!");
            Log.e("FTSDK", "SDKVersion:ACPLSDK_api_V1.0.0.75");
            try {
                // The model decides which stub type wraps the binder, so a connection sets only
                // one of the two proxies.
                if (getDeviceModel() == DEVICE_MODE_F100) {
                    iServiceManagerF100 = IServiceManagerF100.Stub
                            .asInterface(service);
                    // On failure, the callback receives a fixed error code and the binding fail
                    // action is broadcast through aCtx.
                    if (null == iServiceManagerF100) {
                        if (null != mOnServiceConnectCallback)
                            mOnServiceConnectCallback
                                    .onFail(-536674303);
                        Intent intent = new Intent();
                        intent.setAction("com.bellevan.library.smartpos.binding.fail");
                        aCtx.sendBroadcast(intent);
                    } else {
                        // A new Binder token is registered with the service before success is
                        // reported, so the callback and broadcast receivers see a registered
                        // proxy.
                        IBinder token = new Binder();
                        iServiceManagerF100.register(null, token);
                        if (null != mOnServiceConnectCallback)
                            mOnServiceConnectCallback.onSuccess();
                        Intent intent = new Intent();
                        intent.setAction("com.bellevan.library.smartpos.binding.success");
                        aCtx.sendBroadcast(intent);
                    }
                } else {
                    iServiceManager = IServiceManager.Stub
                            .asInterface(service);
                    if (null == iServiceManager) {
                        if (null != mOnServiceConnectCallback)
                            mOnServiceConnectCallback
                                    .onFail(-536674303);
                        Intent intent = new Intent();
                        intent.setAction("com.bellevan.library.smartpos.binding.fail");
                        aCtx.sendBroadcast(intent);
                    } else {
                        IBinder token = new Binder();
                        iServiceManager.register(null, token);
                        if (null != mOnServiceConnectCallback)
                            mOnServiceConnectCallback.onSuccess();
                        Intent intent = new Intent();
                        intent.setAction("com.bellevan.library.smartpos.binding.success");
                        aCtx.sendBroadcast(intent);
                    }
                }

            } catch (Exception e) {
                // Any exception, such as a RemoteException from register, is only printed; in that
                // case the proxy stays set but no success callback or broadcast follows.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears both proxies and the callback but not mIsBound, so the next getter call
            // triggers another bind and unbindPosServer still unbinds.
            iServiceManager = null;
            iServiceManagerF100 = null;
            mOnServiceConnectCallback = null;
            Log.e("FTSDK", "posserver is Disconnected!!!!!!!!!!!!!!");
        }
    };
}
