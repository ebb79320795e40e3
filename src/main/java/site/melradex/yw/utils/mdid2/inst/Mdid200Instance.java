/*
 * Drives the 2.0.0 SDK, which needs a certificate before it will hand out IDs. init() loads the
 * native msaoaidsec library. getOaid() is synchronized: until InitCert has once returned true, it
 * fetches certificate text from the owning Device2 and passes it to MdidSdkHelper.InitCert,
 * remembering success in isCertInit. It then tries to set a 5000 ms global timeout, builds a
 * listener proxy that checks isSupported before passing the OAID on, and calls the static InitSdk.
 * For the error codes it calls onSupport itself with a fresh IdSupplierImpl; every Integer code is
 * returned.
 */
package site.melradex.yw.utils.mdid2.inst;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import site.melradex.yw.utils.mdid2.Device2;
import site.melradex.yw.utils.mdid2.DeviceException;
import site.melradex.yw.utils.mdid2.ErrorType;

public class Mdid200Instance implements Device2.GetOaidInstance {

    public static final String TAG = "mdid_200";
    /**
     * Supplies the certificate provider and the SDK log flag that getOaid passes to InitSdk.
     */
    private final Device2 device2;

    public Mdid200Instance(Device2 device2) {
        this.device2 = device2;
    }

    @Override
    public boolean exist() {
        // Any class that does not resolve makes the probe report false.
        try {
            Class.forName("com.bun.miitmdid.core.CertChecker");
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
            Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void init(Application application) {
        // loadLibrary throws UnsatisfiedLinkError when the library cannot be found; that is an
        // Error, so no Exception handler catches it.
        System.loadLibrary("msaoaidsec");
        Log.d(TAG, "init: 初始化");
    }

    /**
     * Written only inside the synchronized getOaid; it stays false while InitCert returns false,
     * so the next call tries the certificate again.
     */
    private volatile boolean isCertInit = false;

    /**
     * Synchronized so certificate setup and InitSdk on this instance never run from two threads at
     * once.
     */
    @Override
    public synchronized int getOaid(Context context, Device2.OnOaidCallback callback) throws Exception {
        final Class<?> mdidHelperClass;
        final Class<?> iIdentifierListenerClass;
        final Class<?> idSupplierClass;

        mdidHelperClass = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
        //初始化证书
        if (!isCertInit) {
            Device2.CertContentInvoke certContentInvoke = device2.getCertContentInvoke();
            // With no provider or empty certificate text the call fails before InitCert runs, and
            // isCertInit stays false.
            if (certContentInvoke == null)
                throw new DeviceException(ErrorType.MDID_2_0_0_NOT_CERT_GET_INSTANCE);
            String certContent = certContentInvoke.certContent();
            if (TextUtils.isEmpty(certContent))
                throw new DeviceException(ErrorType.MDID_2_0_0_NOT_CERT_CONTENT_EMPTY);
            // InitCert is static, hence the null receiver; any result that is not a Boolean is
            // reported as a return-type error.
            final Object result = mdidHelperClass.getMethod("InitCert", Context.class, String.class).invoke(null, context, certContent);
            if (result instanceof Boolean)
                isCertInit = (boolean) result;
            else
                throw new DeviceException(ErrorType.MDID_2_0_0_CERT_INIT_RETURN_TYPE_ERROR);
        }
        try {
            // The timeout is optional: if the lookup or the call fails, the error is only logged
            // and the request goes on.
            Method setGlobalTimeout = mdidHelperClass.getDeclaredMethod("setGlobalTimeout", Long.class);
            setGlobalTimeout.invoke(null, 5000L);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException e) {
            Log.e(TAG, "oaid timeout: " + e.getMessage());
        }
        iIdentifierListenerClass = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");

        idSupplierClass = Class.forName("com.bun.miitmdid.interfaces.IdSupplier");
        // Only onSupport is handled, with args[0] as the supplier; an unsupported result or a
        // non-String OAID throws instead of calling back, and any other listener method throws
        // with its name.
        Object iIdentifierListenerImpl = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(), new Class<?>[]{iIdentifierListenerClass}, (object, method, args) -> {
            if ("onSupport".equals(method.getName())) {
                Object idSupplierImpl = args[0];
                Method idSupplierImplIsSupported = idSupplierClass.getDeclaredMethod("isSupported");
                Object isSuccess = idSupplierImplIsSupported.invoke(idSupplierImpl);
                if (isSuccess instanceof Boolean && (boolean) isSuccess) {
                    Object oaid = idSupplierClass.getDeclaredMethod("getOAID").invoke(idSupplierImpl);
                    if (oaid instanceof String)
                        callback.invoke((String) oaid);
                    else
                        throw new DeviceException(ErrorType.MDID_2_0_0_OAID_GET_RETURN_TYPE_NOT_STRING);
                } else {
                    throw new DeviceException(ErrorType.MDID_2_0_0_NOT_SUPPORT_OAID_GET);
                }
                return null;
            } else {
                throw new DeviceException(ErrorType.MDID_2_0_0_CALLBACK_INTERFACE_INVOKE_NOT_EXIST, method.getName());
            }
        });
        // The boolean parameter carries Device2's SDK log flag.
        Method mdidSdkHelperInitSdk = mdidHelperClass.getDeclaredMethod("InitSdk",
                Context.class, boolean.class, iIdentifierListenerClass);

        // InitSdk is static, so the receiver is null; a result that is not an Integer ends the
        // call with a typed error.
        Object ret_code = mdidSdkHelperInitSdk.invoke(null, context, device2.isSDKLogOn(), iIdentifierListenerImpl);
        if (ret_code instanceof Integer) {
            int ret = (int) ret_code;
            final Class<?> idSupplierImplClass = Class.forName("com.bun.miitmdid.pojo.IdSupplierImpl");
            Object idSupplierImplInstance = idSupplierImplClass.newInstance();
            // onSupport takes the IdSupplier interface, which the pojo instance above implements.
            Method onSupportExecute = iIdentifierListenerClass.getDeclaredMethod("onSupport", idSupplierClass);
            // For each error code the listener is driven by hand with a new IdSupplierImpl, so the
            // result is decided by the same onSupport logic.
            if (ret == InfoCode.INIT_ERROR_CERT_ERROR) {
                Log.d(TAG, "cert not init or check not pass");
                onSupportExecute.invoke(iIdentifierListenerImpl, idSupplierImplInstance);
            } else if (ret == InfoCode.INIT_ERROR_DEVICE_NOSUPPORT) {
                Log.d(TAG, "device not supported");
                onSupportExecute.invoke(iIdentifierListenerImpl, idSupplierImplInstance);
            } else if (ret == InfoCode.INIT_ERROR_LOAD_CONFIGFILE) {
                Log.d(TAG, "failed to load config file");
                onSupportExecute.invoke(iIdentifierListenerImpl, idSupplierImplInstance);
            } else if (ret == InfoCode.INIT_ERROR_MANUFACTURER_NOSUPPORT) {
                Log.d(TAG, "manufacturer not supported");
                onSupportExecute.invoke(iIdentifierListenerImpl, idSupplierImplInstance);
            } else if (ret == InfoCode.INIT_ERROR_SDK_CALL_ERROR) {
                Log.d(TAG, "sdk call error");
                onSupportExecute.invoke(iIdentifierListenerImpl, idSupplierImplInstance);
            } else if (ret == InfoCode.INIT_INFO_RESULT_DELAY) {
                Log.d(TAG, "result delay (async)");
            } else if (ret == InfoCode.INIT_INFO_RESULT_OK) {
                Log.d(TAG, "result ok (sync)");
            } else {
                Log.d(TAG, "getDeviceIds: unknown code: " + ret);
            }
            // The DELAY, OK and unknown codes are returned to the caller; an error code has already
            // thrown from the listener above.
            return ret;
        } else {
            throw new DeviceException(ErrorType.MDID_2_0_0_GET_METHOD_RETURN_IS_NOT_INTEGER);
        }
    }

    /**
     * InitSdk return codes compared in getOaid; only INIT_INFO_RESULT_DELAY and
     * INIT_INFO_RESULT_OK skip the manual onSupport call there.
     */
    public static class InfoCode {
        public static final int INIT_ERROR_CERT_ERROR = 1008616;
        public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
        public static final int INIT_ERROR_LOAD_CONFIGFILE = 1008613;
        public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
        public static final int INIT_ERROR_SDK_CALL_ERROR = 1008615;
        public static final int INIT_INFO_RESULT_DELAY = 1008614;
        public static final int INIT_INFO_RESULT_OK = 1008610;
    }
}
