/*
 * Stand-in for the terminal's POS service app (package com.bellevan.apiservice), a device's
 * service that is not rebuilt here. It models one terminal: onBind hands out the F100 service
 * manager on an F100 and the F200 one otherwise, and each manager hands out one stand-in per
 * hardware interface, all with their state in memory.
 */
package com.bellevan.apiservice;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemProperties;

public class PosService extends Service {
    /** The intent action the SDK binds with. */
    public static final String ACTION = "com.pos.aidl.remote.service";

    private final ServiceManagerStandIn serviceManager = new ServiceManagerStandIn();
    private final ServiceManagerF100StandIn serviceManagerF100 = new ServiceManagerF100StandIn();

    @Override
    public IBinder onBind(Intent intent) {
        return isF100() ? serviceManagerF100 : serviceManager;
    }

    /** The terminal is an F100 by its product model or by its board build name. */
    private static boolean isF100() {
        return "F100".equals(SystemProperties.get("ro.product.model"))
                || "full_k61v1_32_bsp_1g".equals(Build.MODEL);
    }

    public ServiceManagerStandIn getServiceManager() {
        return serviceManager;
    }

    public ServiceManagerF100StandIn getServiceManagerF100() {
        return serviceManagerF100;
    }
}
