/*
 * Tests how ServiceManager binds to the POS service and tracks its managers. bindPosServer reports
 * the outcome through the connect callback and a broadcast, and registers a client token with the
 * service's manager. The manager becomes reachable only once the main looper delivers the
 * connection. Device-model detection is checked from the product-model property and the build
 * model, including its caching. Unbinding must clear the static manager and callback and release
 * the binding exactly once.
 */
package com.bellevan.library.smartpos.servicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bellevan.library.smartpos.PosServiceTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ServiceManagerTest extends PosServiceTestBase {

    /**
     * Returns the action of the app's latest broadcast, or null when none was sent, so each test
     * sees only the final outcome.
     */
    private String lastBroadcast() {
        List<Intent> intents = shadowOf(app).getBroadcastIntents();
        return intents.isEmpty() ? null : intents.get(intents.size() - 1).getAction();
    }

    @Test
    public void bindReachesTheServiceAndRegistersTheClientToken() {
        RecordingConnectCallback callback = bind();

        assertEquals(1, callback.successes);
        assertNull(callback.failure);
        assertEquals("com.bellevan.library.smartpos.binding.success", lastBroadcast());
        assertNotNull(posService.getServiceManager().getClientToken());
        // The test expects the service's own manager object to come back, not a copy.
        assertSame(posService.getServiceManager(), ServiceManager.getServiceManager(app));
    }

    @Test
    public void serviceWithoutBinderReportsFailure() {
        // The service is registered with a null binder, which bindPosServer must report as a
        // failure through the callback and the fail broadcast.
        registerService(null);
        RecordingConnectCallback callback = new RecordingConnectCallback();
        ServiceManager.bindPosServer(app, callback);
        // Robolectric delivers the service connection only when the main looper runs, so the
        // callback stays untouched until this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Integer.valueOf(-536674303), callback.failure);
        assertEquals(0, callback.successes);
        assertEquals("com.bellevan.library.smartpos.binding.fail", lastBroadcast());
    }

    @Test
    public void managerIsThereOnlyOnceTheBindConnects() {
        registerService(posService.onBind(new Intent()));
        ServiceManager.bindPosServer(app, new RecordingConnectCallback());

        // Before the looper idles, the bind has not connected yet, so no manager exists.
        assertFalse(ServiceManager.checkServiceManager(app));
        assertNull(ServiceManager.getServiceManager(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServiceManager.checkServiceManager(app));
        assertNotNull(ServiceManager.getServiceManager(app));
    }

    @Test
    public void deviceModelFollowsTheModelFacts() {
        // With no product-model override and Robolectric's default build model, detection falls
        // back to F200.
        assertEquals(ServiceManager.DEVICE_MODE_F200, ServiceManager.getDeviceModel());

        ShadowSystemProperties.override("ro.product.model", "F600");
        // The model is cached, so each fact change needs resetDeviceModel before it shows.
        resetDeviceModel();
        // F600 and F300 both map to the same mode.
        assertEquals(ServiceManager.DEVICE_MODE_F600_300, ServiceManager.getDeviceModel());
        ShadowSystemProperties.override("ro.product.model", "F300");
        resetDeviceModel();
        assertEquals(ServiceManager.DEVICE_MODE_F600_300, ServiceManager.getDeviceModel());

        ShadowSystemProperties.override("ro.product.model", "X");
        // The product model matches nothing, so the build model alone must identify the F100.
        ShadowBuild.setModel("full_k61v1_32_bsp_1g");
        resetDeviceModel();
        assertEquals(ServiceManager.DEVICE_MODE_F100, ServiceManager.getDeviceModel());
        // cached: a changed fact does not show until the cache is reset
        ShadowBuild.setModel("robolectric");
        assertEquals(ServiceManager.DEVICE_MODE_F100, ServiceManager.getDeviceModel());
    }

    @Test
    public void f100BindsTheF100Manager() {
        // The device is made an F100 before binding, so the service hands out its F100 manager.
        setF100();
        RecordingConnectCallback callback = bind();

        assertEquals(1, callback.successes);
        assertNotNull(posService.getServiceManagerF100().getClientToken());
        assertSame(posService.getServiceManagerF100(), ServiceManager.getServiceManagerF100(app));
        // checkServiceManager also holds when only the F100 manager is bound.
        assertTrue(ServiceManager.checkServiceManager(app));
    }

    @Test
    public void unbindClearsManagersAndReleasesTheBinding() {
        // Unbinding with nothing bound, even after constructing a ServiceManager, must not throw
        // or hand any connection to Android.
        ServiceManager.unbindPosServer();
        new ServiceManager(app);
        ServiceManager.unbindPosServer();
        assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());

        bind();
        ServiceManager.unbindPosServer();
        // a second unbind would hand Android a connection it no longer holds
        ServiceManager.unbindPosServer();

        // Two unbinds after one bind still release exactly one connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // These static fields are read by name through reflection, so renaming them breaks this
        // test.
        assertNull(ReflectionHelpers.getStaticField(ServiceManager.class, "iServiceManager"));
        assertNull(ReflectionHelpers.getStaticField(ServiceManager.class, "mOnServiceConnectCallback"));
    }
}
