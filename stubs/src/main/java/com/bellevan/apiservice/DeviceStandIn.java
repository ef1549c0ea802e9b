/*
 * Stand-in for the device interface of the terminal's POS service app (not rebuilt here): it
 * tells the simulated terminal's serial number.
 */
package com.bellevan.apiservice;

import com.bellevan.apiservice.aidl.device.IDevice;

public class DeviceStandIn extends IDevice.Stub {
    /** Serial number of the simulated terminal. */
    public static final String SERIAL_NUMBER = "F2000000000001";

    @Override
    public String getSerialNumber() {
        return SERIAL_NUMBER;
    }
}
