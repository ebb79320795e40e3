/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. The 1.0.25 and 2.0 entry.
 * Once a certificate was given (2.0) the OAID comes through onSupport(supplier), before that
 * through OnSupport(true, supplier) as in 1.0.25.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplierImpl;

public class MdidSdkHelper {

    private static String cert;

    public static boolean InitCert(Context context, String certContent) {
        cert = certContent;
        return true;
    }

    public static void setGlobalTimeout(Long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (cert != null) {
            listener.onSupport(new IdSupplierImpl(MdidSdk.OAID));
        } else {
            listener.OnSupport(true, new IdSupplierImpl(MdidSdk.OAID));
        }
        return MdidSdk.INIT_INFO_RESULT_OK;
    }
}
