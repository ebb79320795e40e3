/*
 * Fetches the OAID from the SDK layout that has MainMdidSdk and MdidSdkHelper and keeps its
 * listener and supplier in an interfaces package. This layout needs no setup, so init is empty.
 * getOaid proxies the listener, creates an MdidSdkHelper and calls its InitSdk with the flag fixed
 * to true; the OAID reaches the callback from the proxy, and InitSdk's result is returned, or -2
 * when it is null or not an int.
 */
package site.melradex.yw.utils.mdid2.inst;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;

import site.melradex.yw.utils.mdid.Device;
import site.melradex.yw.utils.mdid2.Device2;

public class Mdid1025Instance implements Device2.GetOaidInstance {

    @Override
    public boolean exist() {
        try {
            // All four classes must resolve; only ClassNotFoundException is caught here.
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {
        final Class<?> mbOaidHelperClass;
        final Class<?> iIdentifierListenerClass;
        final Class<?> idSupplierClass;
        // Unlike in exist(), these lookups are not caught, so a missing class escapes to the
        // caller as ClassNotFoundException.
        mbOaidHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
        idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
        Object iIdentifierListenerImpl = Proxy.newProxyInstance(Device.class.getClassLoader(), new Class<?>[]{iIdentifierListenerClass}, (object, method, args) -> {
            // Only two-argument calls are handled, and their second argument is read as the
            // IdSupplier; calls with a different argument count return null without calling back.
            if (args.length != 2)
                return null;

            String oaid = Device2.getReturnValue(idSupplierClass, args[1], "getOAID");

            callback.invoke(oaid);
            return null;
        });

        // Matches the three-argument overload with a primitive boolean as the middle parameter.
        Method mbOaidHelperInitSdk = mbOaidHelperClass.getDeclaredMethod("InitSdk", Context.class, boolean.class, iIdentifierListenerClass);

        // InitSdk is invoked on an instance here, so the helper needs a public no-argument
        // constructor.
        Object mbOaidHelper = mbOaidHelperClass.newInstance();

        Object mbOaidHelperInitResult = mbOaidHelperInitSdk.invoke(mbOaidHelper, context, true, iIdentifierListenerImpl);
        if (Objects.nonNull(mbOaidHelperInitResult)) {
            try {
                return (int) mbOaidHelperInitResult;
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Reached for a null result or a failed int cast.
        return -2;
    }
}
