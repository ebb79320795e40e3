package site.melradex.yw.utils.mdid2;

import android.app.Application;
import android.content.Context;

/**
 * Reads the OAID through the first device SDK version found in the app.
 */
public class Device2 {

    public interface GetOaidInstance {
        boolean exist();

        void init(Application application) throws Exception;

        int getOaid(Context context, OnOaidCallback callback) throws Exception;
    }

    public interface OnOaidCallback {
        void invoke(String oaid);
    }

    /** Gives the certificate the 2.0 SDK checks before it answers. */
    public interface CertContentInvoke {
        String certContent();
    }

    private final CertContentInvoke certContentInvoke;
    private final boolean sdkLogOn;
    private GetOaidInstance instance;

    public Device2(CertContentInvoke certContentInvoke, boolean sdkLogOn) {
        this.certContentInvoke = certContentInvoke;
        this.sdkLogOn = sdkLogOn;
    }

    public CertContentInvoke getCertContentInvoke() {
        return certContentInvoke;
    }

    public boolean isSDKLogOn() {
        return sdkLogOn;
    }

    /**
     * Picks the first instance whose SDK classes exist and inits it; instances are given newest
     * SDK first.
     */
    public void init(Application application, GetOaidInstance... instances) throws Exception {
        // Order matters: the first instance that exists wins. With none, or an empty list, this
        // throws NOT_FOUND_MDID.
        for (GetOaidInstance candidate : instances) {
            if (candidate.exist()) {
                // If init throws, instance stays unset and the exception goes to the caller.
                candidate.init(application);
                instance = candidate;
                return;
            }
        }
        throw new DeviceException(ErrorType.NOT_FOUND_MDID);
    }

    /** Returns the SDK's result code; the OAID comes through the callback. */
    public int getOaid(Context context, OnOaidCallback callback) throws Exception {
        // init must have succeeded first; instance is unset until then.
        return instance.getOaid(context, callback);
    }

    /** Calls the no-argument String getter methodName of type on target. */
    public static String getReturnValue(Class<?> type, Object target, String methodName) throws Exception {
        // getMethod finds public methods only; a result that is not a String throws
        // ClassCastException.
        return (String) type.getMethod(methodName).invoke(target);
    }
}
