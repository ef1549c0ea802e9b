package com.bellevan.apiservice.aidl.device;

interface IDevice {
    String getSerialNumber();
}
