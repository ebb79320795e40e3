/*
 * Reaches the com.bun.miitmdid SDK in its 1.0.10 layout only through reflection, so this class
 * loads and runs even when the library is absent. exist() probes for the JLibrary, listener and
 * supplier classes; init() calls the static JLibrary.InitEntry with the Application; getOaid()
 * wraps the SDK's listener interface in a dynamic proxy and starts MdidSdk.InitSdk with it. The
 * OAID arrives later through the proxy and goes to the caller's callback, while InitSdk's integer
 * code is returned directly.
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

public class Mdid1010Instance implements Device2.GetOaidInstance {
    @Override
    public boolean exist() {
        // A missing class makes forName throw, and the catch turns that into false, so the probe
        // never fails outright.
        try {
            Class.forName("com.bun.miitmdid.core.JLibrary");
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Class.forName("com.bun.miitmdid.supplier.IdSupplier");
            Log.i("device_v2", "version: 1.0.10");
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
            // InitEntry is static, so the receiver is null; only a missing JLibrary is swallowed,
            // while a missing method or an exception from InitEntry reaches the caller.
            method.invoke(null, application);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {
        final Class<?> mbOaidSdkClass = Class.forName("com.bun.miitmdid.core.MdidSdk");

        // Needs an accessible no-argument constructor; a failure here is not caught and reaches
        // the caller.
        Object mbOaidSdk = mbOaidSdkClass.newInstance();
        Class<?> iIdentifierListenerClass;
        Class<?> idSupplierClass;
        try {
            iIdentifierListenerClass = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            idSupplierClass = Class.forName("com.bun.miitmdid.supplier.IdSupplier");

        } catch (ClassNotFoundException e) {
            Log.d("device_v2", "getDid: 未找到mdid10的库");
            // Missing listener or supplier classes become a typed DeviceException that keeps the
            // original cause.
            throw new DeviceException(ErrorType.MDID_1_0_10_NOT_EXIST, e);
        }

        Method mbOaidSdkInit = mbOaidSdkClass.getDeclaredMethod("InitSdk", Context.class, iIdentifierListenerClass);
        // The handler ignores which method was called: every call reads args[1] as the IdSupplier,
        // asks it for getOAID and passes the string on.
        Object iIdentifierListenerImpl = Proxy.newProxyInstance(
                Device.class.getClassLoader(),
                new Class<?>[]{iIdentifierListenerClass},
                (object, method, args) -> {
                    String oaid = Device2.getReturnValue(idSupplierClass, args[1], "getOAID");
                    callback.invoke(oaid);
                    return null;
                });

        Object mbOaidSdkInitResult = mbOaidSdkInit.invoke(mbOaidSdk, context, iIdentifierListenerImpl);
        // A null result, or one that is not an Integer and fails the cast, yields -2; a returned
        // Integer 0 comes back as 0.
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
