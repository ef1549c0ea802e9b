package com.bellevan.library.smartpos.servicemanager;

/**
 * Result of ServiceManager.bindPosServer.
 */
public interface OnServiceConnectCallback {
    void onSuccess();

    /**
     * ServiceManager passes only -536674303, when the binder yields no interface.
     */
    void onFail(int error);
}
