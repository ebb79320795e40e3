/*
 * Exercises the sy core, reached through SyGlobalUtils, against SyServer: rewarded ads with their
 * daily limit and skip rule, crash reporting, file download, the IPv6 address endpoint and
 * EntityCallback's error routing. The server starts once per class with app key "zzs_sy_key"
 * registered. Each test saves the default uncaught exception handler before it runs and restores
 * it afterwards, because the crash test replaces it. Most results arrive asynchronously and are
 * awaited with Wait.until or a CountDownLatch.
 */
package com.torritor.sy.sdk.core;

import android.app.Activity;

import com.quicksdk.QuickSDK;
import com.torritor.sy.sdk.core.entity.RequestParams;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.SyResp;
import com.torritor.sy.sdk.core.http.api.AppApi;
import com.torritor.sy.sdk.core.http.api.Ipv6SupportApi;
import com.torritor.sy.sdk.core.http.download.DownloadRunnable;
import com.torritor.sy.sdk.core.http.download.OnProgressListener;
import com.torritor.sy.sdk.core.http.entity.SyIpV6Resp;
import com.torritor.sy.sdk.core.utils.lifecycle.SyLifeType;
import com.wx.fx.core.WXinSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import stub.server.StubServer;
import stub.server.SyServer;
import testing.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The sy core as the app's Application (WXFXSDKApplication) started it: its modules and http tools
 * against the sy stub server.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SyCoreTest {

    /**
     * Saved by keepHandler and put back by restoreHandler, so a handler installed in one test does
     * not outlive it.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    @BeforeClass
    public static void server() {
        StubServer.start();
        SyServer.addApp("zzs_sy_key");
    }

    @Before
    public void keepHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    /**
     * Ad request for the given slot, with reward, role and server fields filled in; only the slot
     * differs between calls.
     */
    private RequestParams adParams(String slot) {
        return new RequestParams().setAdCodeId(slot).setRewardName("元宝").setRewardAmount(10)
                .setRoleId("r1").setRoleName("阿斌").setServerId("s1").setServerName("一区");
    }

    /**
     * With a daily limit of one, the first request plays. The second is refused with a toast and
     * does not play. A third on another slot is skipped once the player's recharge mark is set.
     */
    @Test
    public void rewardedAdIsGrantedPlayedThenLimitedOrSkipped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SyGlobalUtils.lifecycle(SyLifeType.initActivity, activity);
        SyGlobalUtils.factory().config().setUserId("900001");
        SyServer.setAdDailyLimit(1);
        boolean[] played = new boolean[1];
        // The first callback sets played[0] to true; the later callbacks set it to false, so any
        // unexpected call would show.
        SyGlobalUtils.stimulateAd().showStimulateAd(activity, adParams("slot-a"), () -> played[0] = true);
        Wait.until(() -> played[0]);

        SyGlobalUtils.stimulateAd().showStimulateAd(activity, adParams("slot-a"), () -> played[0] = false);
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("今日领取次数已达上限，请明天再来。", ShadowToast.getTextOfLatestToast());
        // Still true, which proves the second callback never ran.
        assertTrue(played[0]);

        // skipped for a player whose recharges reached the mark: the reward is granted at once
        SyServer.setRechargeReached("900001");
        SyGlobalUtils.stimulateAd().showStimulateAd(activity, adParams("slot-b"), () -> played[0] = false);
        // The reward callback runs without an ad being played, which flips played[0] to false.
        Wait.until(() -> !played[0]);
        assertEquals("您的累计充值已达标，为您自动跳过广告，请直接领取奖励。", ShadowToast.getTextOfLatestToast());
    }

    /**
     * After the QuickSDK logout notifier fires, showStimulateAd logs "未登录" under "sy-inner-ad".
     * The log is checked at once, with no wait, so the refusal must happen within the call.
     */
    @Test
    public void rewardedAdAfterLogoutSendsNoRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SyGlobalUtils.lifecycle(SyLifeType.initActivity, activity);
        SyGlobalUtils.factory().config().setUserId("900002");
        WXinSDK.getInstance().setLogoutCallback(() -> {
        });
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        SyGlobalUtils.stimulateAd().showStimulateAd(activity, adParams("slot-c"), () -> {
        });
        assertTrue(ShadowLog.getLogsForTag("sy-inner-ad").stream().anyMatch(l -> l.msg.equals("showStimulateAd: 未登录")));
    }

    @Test
    public void uncaughtExceptionIsReportedWithItsTrace() throws Exception {
        // installed again over no earlier handler: the one installed at app start would hand the crash
        // on, 3 s later, to the handlers of every earlier test's app, each toasting and reporting it
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Installs the sy crash handler for this app. The crash on worker-1 then reaches SyServer
        // as a report whose trace starts with "uncaught in thread worker-1".
        SyGlobalUtils.error().syErrorInitApplication(RuntimeEnvironment.getApplication());
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in worker");
        }, "worker-1");
        crashing.start();
        // join only ensures the thread has died; the report is sent asynchronously and is polled
        // for below.
        crashing.join();
        Wait.until(() -> report("uncaught in thread worker-1") != null);
        JSONObject report = report("uncaught in thread worker-1");
        assertEquals("zzs_sy_key", report.getString("appKey"));
        assertEquals("boom in worker", report.getString("msg"));
        assertTrue(report.getString("trace").contains("java.lang.IllegalStateException: boom in worker"));

        boolean[] finished = new boolean[1];
        // throwErr reports a caught error under a tag: the trace begins with "pay", a newline and
        // the exception's string form, and the callback runs once reporting ends.
        SyGlobalUtils.error().throwErr("pay", new RuntimeException("no order"), () -> finished[0] = true);
        Wait.until(() -> finished[0]);
        assertEquals("no order", report("pay\njava.lang.RuntimeException: no order").getString("msg"));
    }

    /**
     * Returns the first exception report whose trace starts with the prefix, or null if none has
     * arrived yet, which is what the waits poll for.
     */
    private static JSONObject report(String tracePrefix) {
        return SyServer.exceptions().stream().filter(r -> r.optString("trace").startsWith(tracePrefix)).findFirst().orElse(null);
    }

    @Test
    public void downloadWritesTheFileWithProgressAndFinish() throws Exception {
        // 3 MiB plus 17 bytes, an odd size, so the last read chunk is partial. Byte i is (i * 31)
        // truncated to a byte; for example, index 9 gives 279, which is stored as 23.
        byte[] content = new byte[3 * 1024 * 1024 + 17];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        SyServer.putFile("/files/res.pack", content);
        // The dl folder does not exist yet; reading the file at the end shows that the download
        // created it.
        File target = new File(Files.createTempDirectory("sy").toFile(), "dl/res.pack");
        List<Double> progress = new CopyOnWriteArrayList<>();
        CountDownLatch finished = new CountDownLatch(1);
        OnProgressListener listener = new OnProgressListener() {
            @Override
            public void downloadProgress(double p) {
                progress.add(p);
            }

            @Override
            public void downloadFinish(File file, DownloadRunnable runnable) {
                finished.countDown();
            }
        };
        DownloadRunnable download = new DownloadRunnable(SyGlobalUtils.factory().http(),
                "https://sy-api.example/files/res.pack", target);
        download.setOnProgressWeakReference(listener);
        // call() returns the target file, while finish is signalled separately through the
        // listener and awaited for up to 10 s.
        assertEquals(target, download.call());
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // The last progress value must be exactly 100.0, and there must have been more than one
        // update.
        assertEquals(100.0, progress.get(progress.size() - 1), 0.0);
        assertTrue(progress.size() > 1);
    }

    /**
     * A target already holding "old" is never handed over: neither the 404 nor the unanswered port
     * reaches downloadFinish, though the task-finish hook still runs each time.
     */
    @Test
    public void failedDownloadThrowsAndHandsNoFileOver() throws Exception {
        File target = new File(Files.createTempDirectory("sy").toFile(), "old.pack");
        Files.write(target.toPath(), "old".getBytes());
        List<File> handedOver = new CopyOnWriteArrayList<>();
        OnProgressListener listener = new OnProgressListener() {
            @Override
            public void downloadProgress(double p) {
            }

            @Override
            public void downloadFinish(File file, DownloadRunnable runnable) {
                handedOver.add(file);
            }
        };
        // a file the server has not got (404), then a host that does not answer
        for (String url : new String[]{"https://sy-api.example/files/none.pack", "https://sy-api.example:444/files/none.pack"}) {
            DownloadRunnable download = new DownloadRunnable(SyGlobalUtils.factory().http(), url, target);
            download.setOnProgressWeakReference(listener);
            CountDownLatch ended = new CountDownLatch(1);
            // The task-finish hook runs even when call() throws, and the latch proves this for
            // both URLs.
            download.setOnTaskFinish(ended::countDown);
            assertThrows(IOException.class, download::call);
            assertTrue(ended.await(10, TimeUnit.SECONDS));
        }
        assertTrue(handedOver.isEmpty());
    }

    /**
     * Runs synchronously on the test thread; the server answers ret 1 and the caller's loopback
     * address.
     */
    @Test
    public void ipv6HostTellsTheCallerAddress() throws Exception {
        SyResp<SyIpV6Resp> resp = Ipv6SupportApi.create().getIpMsg().execute().body();
        assertEquals(1, resp.getRet());
        assertEquals("127.0.0.1", resp.getContent().getIp());
    }

    /**
     * A body that reaches onResponse and is then rejected by a throw ends up in onFailure with
     * that exception. An HTTP 404 reaches onFailure as an HttpException with code 404.
     */
    @Test
    public void entityCallbackRoutesHttpErrorsAndThrownExceptionsToFailure() {
        List<Object> seen = new CopyOnWriteArrayList<>();
        SyServer.putFile("/files/ok.txt", "ok".getBytes());
        AppApi api = SyGlobalUtils.syUtil().create(ReqServer.SY_SERVER, AppApi.class);
        EntityCallback<ResponseBody> callback = new EntityCallback<ResponseBody>() {
            @Override
            public void onResponse(ResponseBody body) throws Exception {
                seen.add(body.string());
                throw new IllegalStateException("rejected by onResponse");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                super.onFailure(call, t);
                seen.add(t);
            }
        };
        api.download("https://sy-api.example/files/ok.txt").enqueue(callback);
        // The first call adds two entries, the body text and then the thrown exception, so the
        // count is 2 before the 404 call adds a third.
        Wait.until(() -> seen.size() == 2);
        assertEquals("ok", seen.get(0));
        assertEquals("rejected by onResponse", ((Throwable) seen.get(1)).getMessage());

        api.download("https://sy-api.example/files/missing.txt").enqueue(callback);
        Wait.until(() -> seen.size() == 3);
        assertEquals(404, ((HttpException) seen.get(2)).code());
    }
}
