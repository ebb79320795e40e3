/*
 * Stand-in for the aggregation SDK (QuickSDK): finds the adapters of the configured channel, the
 * classes com.quicksdk.apiadapter.<quicksdk_channel_name>.XxxAdapter with a static getInstance().
 */
package com.quicksdk;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.utility.AppConfig;

final class Channel {

    private Channel() {
    }

    private static Object adapter(String name) {
        String channel = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        try {
            return Class.forName("com.quicksdk.apiadapter." + channel + "." + name)
                    .getMethod("getInstance").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no " + name + " for channel " + channel, e);
        }
    }

    static IActivityAdapter activity() {
        return (IActivityAdapter) adapter("ActivityAdapter");
    }

    static ISdkAdapter sdk() {
        return (ISdkAdapter) adapter("SdkAdapter");
    }

    static IUserAdapter user() {
        return (IUserAdapter) adapter("UserAdapter");
    }

    static IPayAdapter pay() {
        return (IPayAdapter) adapter("PayAdapter");
    }
}
