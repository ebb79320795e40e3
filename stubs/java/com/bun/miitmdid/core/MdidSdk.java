/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. The 1.0.10 / 1.0.13 entry:
 * answers this device's OAID through the listener at once and returns RESULT_OK.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import java.util.UUID;

public class MdidSdk {

    /** This device's OAID, made once per run. */
    static final String OAID = UUID.randomUUID().toString();
    static final int INIT_INFO_RESULT_OK = 1008610;

    public int InitSdk(Context context, IIdentifierListener listener) {
        listener.OnSupport(true, () -> OAID);
        return INIT_INFO_RESULT_OK;
    }

    public int InitSdk(Context context, com.bun.supplier.IIdentifierListener listener) {
        listener.OnSupport(true, () -> OAID);
        return INIT_INFO_RESULT_OK;
    }
}
