package com.mivovia.channeldefault.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;
import java.util.Map;

import stub.server.ChannelServer;
import stub.server.StubServer;
import testing.Wait;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChannelHttpUtilsTest {

    private static final String INFO_URL = "https://sdk-api.example/fxsdk/fx_get_info.asp";

    @BeforeClass
    public static void server() {
        StubServer.start();
        ChannelServer.addChannel(7001, 1001, 5, 2002, "channelKey", true, false);
    }

    private Message post(String fxId) {
        Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = Message.obtain(msg);
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("id", fxId);
        params.put("appId", "1001");
        params.put("sign", "s");
        ChannelHttpUtils.post(params, INFO_URL, handler);
        Wait.until(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void channelInfoReachesTheHandlerAsItsConfigBundle() {
        Message msg = post("7001");
        assertEquals(131080, msg.what);
        assertEquals("2002", msg.getData().getString("st_jh_channel_app_id"));
        assertEquals("channelKey", msg.getData().getString("st_jh_channel_app_key"));
        assertEquals(5, msg.getData().getInt("st_jh_channel_id"));
        assertEquals(1, msg.getData().getInt("st_jh_fcm"));
        assertEquals(0, msg.getData().getInt("st_private_protect"));
    }

    @Test
    public void unknownFxIdIsCode100AndReaches131081() {
        Message msg = post("9999");
        assertEquals(131081, msg.what);
        assertEquals("渠道不存在", msg.obj);
    }
}
