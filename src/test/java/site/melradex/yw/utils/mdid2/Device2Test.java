/*
 * Reads the OAID through each MDID instance that Device2 drives and checks that all of them give
 * the same non-empty value. It then checks the two certificate failures of Mdid200Instance's read.
 */
package site.melradex.yw.utils.mdid2;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import site.melradex.yw.utils.mdid2.inst.Mdid1010Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid1013Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid1025Instance;
import site.melradex.yw.utils.mdid2.inst.Mdid200Instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class Device2Test {

    /**
     * Result code every successful getOaid call must return.
     */
    private static final int OK = Mdid200Instance.InfoCode.INIT_INFO_RESULT_OK;

    @Test
    public void readsTheOaidThroughEachSdkVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> oaids = new ArrayList<>();
        // The certificate supplier is built from the app's own package name; the false flag is
        // passed through unchanged.
        Device2 device2 = new Device2(() -> "cert of " + app.getPackageName(), false);
        for (Device2.GetOaidInstance instance : new Device2.GetOaidInstance[]{
                new Mdid1010Instance(), new Mdid1013Instance(), new Mdid1025Instance()}) {
            // The same Device2 runs init and then getOaid for each of the three instances in turn,
            // each adding one OAID.
            device2.init(app, instance);
            assertEquals(OK, device2.getOaid(app, oaids::add));
        }
        // 2.0 loads its native library in init, which a JVM has not got; its read itself needs no init
        Mdid200Instance mdid200 = new Mdid200Instance(device2);
        assertThrows(UnsatisfiedLinkError.class, () -> device2.init(app, mdid200));
        assertEquals(OK, mdid200.getOaid(app, oaids::add));

        // Four reads, the three above plus Mdid200Instance's, all yielding one distinct value.
        assertEquals(4, oaids.size());
        assertEquals(1, new HashSet<>(oaids).size());
        assertFalse(oaids.get(0).isEmpty());

        // A null certificate supplier makes Mdid200Instance's read throw a DeviceException whose
        // message is the error type's name.
        DeviceException noCert = assertThrows(DeviceException.class,
                () -> new Mdid200Instance(new Device2(null, false)).getOaid(app, oaids::add));
        assertEquals(ErrorType.MDID_2_0_0_NOT_CERT_GET_INSTANCE.name(), noCert.getMessage());

        // another app's certificate: InitSdk answers its error code, and the listener, run with the
        // empty supplier, raises the unsupported error
        InvocationTargetException certError = assertThrows(InvocationTargetException.class,
                () -> new Mdid200Instance(new Device2(() -> "cert of other.app", false)).getOaid(app, oaids::add));
        // The DeviceException sits two causes deep inside the InvocationTargetException thrown by
        // the reflective call.
        assertEquals(ErrorType.MDID_2_0_0_NOT_SUPPORT_OAID_GET.name(), certError.getCause().getCause().getMessage());
        // Neither failing read added an OAID, so the count is still 4.
        assertEquals(4, oaids.size());
    }
}
