/*
 * Stand-in for the device OAID SDK (com.bun.miitmdid), not the real library: a plain Java
 * replacement with just what the Mdid*Instance readers look up by name. The 1.0.25 and 2.0 entry.
 * Once a certificate was given (2.0) the OAID comes through onSupport(supplier), before that
 * through OnSupport(true, supplier) as in 1.0.25. A 2.0 certificate is issued for one app: it
 * passes only when it names the app's package, else InitSdk answers the certificate error and
 * calls no listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {

    static final int INIT_ERROR_CERT_ERROR = 1008616;

    private static String cert;

    public static boolean InitCert(Context context, String certContent) {
        cert = certContent;
        return certContent.contains(context.getPackageName());
    }

    public static void setGlobalTimeout(Long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (cert != null) {
            if (!cert.contains(context.getPackageName())) {
                return INIT_ERROR_CERT_ERROR;
            }
            listener.onSupport(new IdSupplierImpl(MdidSdk.OAID));
        } else {
            listener.OnSupport(true, new IdSupplierImpl(MdidSdk.OAID));
        }
        return MdidSdk.INIT_INFO_RESULT_OK;
    }
}
