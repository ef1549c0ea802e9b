package com.bellevan.library.smartpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.bellevan.apiservice.PosService;
import com.bellevan.library.smartpos.keymanager.KeyManager;
import com.bellevan.library.smartpos.nfcreader.NfcReader;
import com.bellevan.library.smartpos.printer.Printer;
import com.bellevan.library.smartpos.serialport.SerialPort;
import com.bellevan.library.smartpos.servicemanager.OnServiceConnectCallback;
import com.bellevan.library.smartpos.servicemanager.ServiceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * Binds the SDK to the POS service stand-in the way an app does, and clears the SDK's static
 * state (bound managers, cached model, singletons) before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PosServiceTestBase {
    protected Application app;
    protected PosService posService;

    @Before
    public void resetSdkAndStartService() {
        for (String field : new String[] {"iServiceManager", "iServiceManagerF100", "aCtx", "mOnServiceConnectCallback"}) {
            ReflectionHelpers.setStaticField(ServiceManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(ServiceManager.class, "mIsBound", false);
        resetDeviceModel();
        for (Class<?> c : new Class<?>[] {Printer.class, KeyManager.class, NfcReader.class, SerialPort.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        app = RuntimeEnvironment.getApplication();
        posService = Robolectric.setupService(PosService.class);
    }

    protected static void resetDeviceModel() {
        ReflectionHelpers.setStaticField(ServiceManager.class, "mDeviceModel", ServiceManager.DEVICE_MODE_UNKOWN);
    }

    /** Makes the terminal an F100 by its product model. */
    protected static void setF100() {
        ShadowSystemProperties.override("ro.product.model", "F100");
        resetDeviceModel();
    }

    /** The host's part: Android hands this binder to whoever binds the POS service's intent. */
    protected void registerService(IBinder binder) {
        Intent intent = new Intent(PosService.ACTION).setPackage("com.bellevan.apiservice");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.bellevan.apiservice", PosService.class.getName()), binder);
    }

    protected RecordingConnectCallback bind() {
        return bind(posService.onBind(new Intent(PosService.ACTION)));
    }

    protected RecordingConnectCallback bind(IBinder binder) {
        registerService(binder);
        RecordingConnectCallback callback = new RecordingConnectCallback();
        ServiceManager.bindPosServer(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        return callback;
    }

    public static class RecordingConnectCallback implements OnServiceConnectCallback {
        public int successes;
        public Integer failure;

        @Override
        public void onSuccess() {
            successes++;
        }

        @Override
        public void onFail(int error) {
            failure = error;
        }
    }
}
