/*
 * Reports errors to a logging endpoint and installs a process-wide crash handler. The crash
 * handler logs the throwable and passes it to the single-argument throwErr. It then shows a toast
 * on the main thread and starts a helper thread. After a short wait, that thread hands the crash
 * to the previously installed default handler and exits the app. The three-argument throwErr
 * flattens a throwable and its cause chain into one trace string. It sends that string, with app
 * and device details, as a SyExceptionReq, and calls the listener once the request completes.
 */
package com.torritor.sy.sdk.core.fun.error.exce;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SySystemUncaughtException;
import com.torritor.sy.sdk.core.factory.UtilFactory;
import com.torritor.sy.sdk.core.http.EntityCallback;
import com.torritor.sy.sdk.core.http.entity.SyExceptionReq;
import com.torritor.sy.sdk.core.listener.RequestFinishListener;

import okhttp3.ResponseBody;
import retrofit2.Call;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SyErrorImpl implements SyErrorEvent {

    /**
     * 日志的 TAG
     */
    public static final String TAG = "sy-err";

    /**
     * 持有组件 SDK 工具的入口类
     */
    private final UtilFactory utilFactory;

    public SyErrorImpl(UtilFactory utilFactory) {
        this.utilFactory = utilFactory;
    }

    /**
     * 监听未捕获的异常
     */
    @Override
    public void syErrorInitApplication(final Application application) {

        /*
         * Android系统本身有处理异常的机制
         * 当异常出现时获取异常并尝试由系统进行处理
         */
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The earlier default handler is read before this replacement is installed, so the crash
        // can still be passed on to it later instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Log.e(TAG, "system Uncaught Exception", e);
            // 上报错误
            throwErr(SySystemUncaughtException.make(t, e, application));
            // 提示相关信息
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(application, "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_LONG).show());
            // The waiting happens on a new thread, so the crash handler itself returns at once
            // after starting it.
            new Thread(() -> {
                // 等待提示显示和错误上报
                try {
                    // The 3000 ms pause gives the toast time to appear and the queued report time
                    // to be sent before the process is handed off.
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    // If interrupted, the wait just ends early and the delegation below still
                    // runs.
                    e1.printStackTrace();
                }
                // 交给系统处理
                if (null != defaultUncaughtExceptionHandler) {
                    // When no earlier handler was installed, this step is skipped and the app is
                    // exited directly.
                    defaultUncaughtExceptionHandler.uncaughtException(t, e);
                }
                // 关闭进程
                SyGlobalUtils.syUtil().exitApp(application);
            }).start();
        });
    }
    /*---------------------------错误日志上报----------------------*/

    @Override
    public void throwErr(String msg, Throwable e, RequestFinishListener listener) {
        try {
            // Only the top-level exception's message goes into msg; the full text, causes
            // included, goes into trace.
            String emsg = e.getMessage();
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Throwable cause = e.getCause();
            // Walks the cause chain and appends each cause's own stack trace in turn, until
            // getCause returns null.
            while (cause != null) {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            // Closing the writer flushes everything into sw before its text is read.
            pw.close();
            // A message of "login" gives "login\n" followed by the stack text. A null or empty
            // message gives the stack text alone.
            String trace = (TextUtils.isEmpty(msg) ? "" : msg + "\n") + sw.toString();
            // The report combines app identity and versions from base(), network type and operator
            // from http(), and device model and OS release from Build.
            utilFactory.http().log().throwErr(new SyExceptionReq()
                    .setAppKey(utilFactory.base().appKey())
                    .setGameVersion(utilFactory.base().getAppVersionName())
                    .setSdkVersion(utilFactory.base().getSdkVersion())
                    .setMavenVersion("3.1.44")
                    .setDeviceType(Build.MODEL)
                    .setNetwork(utilFactory.http().netWorkType())
                    .setOp(utilFactory.http().getOperator())
                    .setOs("android")
                    .setOsVersion(Build.VERSION.RELEASE)
                    .setTrace(trace)
                    .setMsg(emsg))
                .enqueue(new EntityCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ResponseBody responseBody) throws Exception {
                        // The listener is told on success and on failure alike, so a caller
                        // waiting on it is released whatever the server answers.
                        listener.finish();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.finish();
                    }
                });
        } catch (Throwable throwable) {
            // A throwable raised while building or enqueuing the report is only printed here, and
            // the listener is never called in that case.
            throwable.printStackTrace();
        }
    }
}
