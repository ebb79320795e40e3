/*
 * Reflection bridge for the 1.0.13 SDK layout, in which the listener and supplier interfaces sit
 * under com.bun.supplier while JLibrary and MdidSdk stay in com.bun.miitmdid.core. exist() checks
 * those classes, init() runs the static JLibrary.InitEntry, and getOaid() hands InitSdk a proxy
 * listener that forwards the supplier's OAID to the callback. InitSdk's return value is passed
 * back as an int, with -2 standing for no usable result.
 */
package site.melradex.yw.utils.mdid2.inst;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

import site.melradex.yw.utils.mdid.Device;
import site.melradex.yw.utils.mdid2.Device2;
import site.melradex.yw.utils.mdid2.DeviceException;
import site.melradex.yw.utils.mdid2.ErrorType;

public class Mdid1013Instance implements Device2.GetOaidInstance {
    @Override
    public boolean exist() {
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
            // These two names in com.bun.supplier are what tell this layout apart; any lookup
            // failure makes exist() return false.
            Class.forName("com.bun.supplier.IIdentifierListener");
            Class.forName("com.bun.supplier.IdSupplier");
            Log.i("device_v2", "version: 1.0.13");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void init(Application application) throws Exception {
        try {
            Class<?> jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
            Method method = jLibraryClass.getDeclaredMethod("InitEntry", Context.class);
            // Static call with a null receiver; only ClassNotFoundException is caught, so other
            // reflection failures propagate.
            method.invoke(null, application);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {
        final Class<?> mbOaidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdk");

        // Created before the interface lookups, so a missing MdidSdk or a failed constructor
        // surfaces first as a reflection exception rather than as DeviceException.
        Object mbOaidSdk = mbOaidSdkClass.newInstance();
        Class<?> iIdentifierListenerClass;
        Class<?> idSupplierClass;
        try {
            iIdentifierListenerClass = Class.forName("com.bun.supplier.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.supplier.IdSupplier");

        } catch (ClassNotFoundException e) {
            Log.d("device_v2", "getDid: 未找到mdid10的库");
            // Wraps the lookup failure in the 1.0.13 error type, keeping the cause.
            throw new DeviceException(ErrorType.MDID_1_0_13_NOT_EXIST, e);
        }

        Method mbOaidSdkInit = mbOaidSdkClass.getDeclaredMethod("InitSdk", Context.class, iIdentifierListenerClass);
        // Every listener call is treated alike: args[1] is read as the IdSupplier and its getOAID
        // result goes to the callback.
        Object iIdentifierListenerImpl = Proxy.newProxyInstance(
                Device.class.getClassLoader(),
                new Class<?>[]{iIdentifierListenerClass},
                (object, method, args) -> {
                    String oaid = Device2.getReturnValue(idSupplierClass, args[1], "getOAID");
                    callback.invoke(oaid);
                    return null;
                });

        // The SDK instance is the receiver, and the context and proxy are the two InitSdk
        // arguments.
        Object mbOaidSdkInitResult = mbOaidSdkInit.invoke(mbOaidSdk, context, iIdentifierListenerImpl);
        // Null or a non-int result maps to -2.
        if (Objects.nonNull(mbOaidSdkInitResult)) {
            try {
                return (int) mbOaidSdkInitResult;
            } catch (Exception e) {
                e.printStackTrace();
                return -2;
            }
        } else return -2;
    }
}
