/*
 * Downloads one URL into a target file on whichever thread runs call(). Progress and completion
 * are reported on a private daemon HandlerThread started in the constructor. The copy loop posts
 * messages to progressHandler, and handleMessage turns what 0 into a progress callback and what 1
 * into a finish callback plus the registered hooks. The listener is held weakly, so callbacks stop
 * once nothing else references it. The thread quits when call() ends, so listeners and hooks have
 * to be set before then.
 */
package com.torritor.sy.sdk.core.http.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.torritor.sy.sdk.core.SyGlobalUtils;
import com.torritor.sy.sdk.core.exception.SyIoException;
import com.torritor.sy.sdk.core.http.ReqServer;
import com.torritor.sy.sdk.core.http.WebRequestFactory;
import com.torritor.sy.sdk.core.http.api.AppApi;

import okhttp3.ResponseBody;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadRunnable implements Callable<File>, Handler.Callback {
    public final static String TAG = "sy-http-download";

    /**
     * Reads up to 1 MiB per pass, but each read may return fewer bytes.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private final Handler progressHandler;
    private final String downloadUrl;
    private final File targetPath;
    private final List<onTaskFinish> onTaskFinishList = new ArrayList<>();
    private final HandlerThread thread;
    boolean isFinish = false;
    /**
     * Scales progress. The listener sees values from 0 to ratePrecision in steps of 0.01, so the
     * default of 100 gives a percentage.
     */
    private volatile double ratePrecision = 100;
    /**
     * Starts empty, so progress and finish reach nobody until a listener is set.
     */
    private WeakReference<OnProgressListener> onProgressWeakReference = new WeakReference<>(null);
    private Serializable entity;

    public DownloadRunnable(WebRequestFactory factory, String downloadUrl, File targetPath) {
        this.downloadUrl = downloadUrl;
        this.targetPath = targetPath;
        // Each instance owns its own callback thread, named from the URL's hash. It is a daemon,
        // so it does not hold the process open.
        thread = new HandlerThread("download_process_" + downloadUrl.hashCode());
        thread.setDaemon(true);
        thread.start();
        progressHandler = new Handler(thread.getLooper(), this);
    }

    @Override
    public File call() throws Exception {
        isFinish = false;
        boolean done = false;
        try {
            // The request runs synchronously on the calling thread, and the absolute downloadUrl
            // overrides the server's base URL.
            Response<ResponseBody> result = SyGlobalUtils.syUtil().create(ReqServer.SY_SERVER,
                    AppApi.class,
                    3600L).download(downloadUrl).execute();

            final int code = result.code();
            // Any status other than exactly 200 fails, including other 2xx codes such as 206.
            if (200 != code) {
                Log.e(TAG, "call: 下载请求异常 " + code + "<==>" + result.message());
                throw new SyIoException("下载请求异常 " + code);
            } else {

                // An existing file is deleted and recreated so no old bytes remain. Otherwise
                // missing parent directories are created first.
                if (!targetPath.exists()) {
                    File parentFile = targetPath.getParentFile();
                    if (!parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                } else {
                    targetPath.delete();
                }
                targetPath.createNewFile();
                final ResponseBody body = result.body();
                if (null == body) {
                    throw new SyIoException("没有找到实体 null==body");
                }
                // OkHttp reports -1 here when the response carries no length.
                final long contentLength = body.contentLength();
                try (final InputStream is = body.byteStream();
                     final FileOutputStream fos = new FileOutputStream(targetPath)) {

                    long bytesRead = 0L;
                    byte[] buf = new byte[BUFFER_SIZE];
                    int bufRead, lastRate = -1;
                    while ((bufRead = is.read(buf)) > 0) {
                        fos.write(buf, 0, bufRead);
                        fos.flush();

                        bytesRead += bufRead;
                        // The arithmetic is done in double, so a zero length gives infinity
                        // instead of an exception. With the default precision, 512 of 1024 bytes
                        // gives 100*100*512/1024 = 5000, which handleMessage reports as 50.0.
                        int rate = (int) (ratePrecision * 100 * bytesRead / contentLength);
                        // Progress messages are sent only when the length is known and the integer
                        // rate changes.
                        if (contentLength <= 0 || lastRate == rate) continue;//相同进度不刷新
                        lastRate = rate;
                        Message message = new Message();
                        message.what = 0;
                        message.arg1 = rate;
                        progressHandler.sendMessage(message);
                    }
                }
            }
            // Reached only after every byte was written. This flag decides whether the listener
            // hears about the finish.
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The finish message is sent on success and failure alike, so the task-finish
            // callbacks always run; only a finished download (arg1 1) is handed to the listener.
            // It is queued before quitSafely, so it is still delivered.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = done ? 1 : 0;
            progressHandler.sendMessage(msg);
            thread.quitSafely();
            isFinish = true;
        }
        // Returned only on success. Any failure propagates after the finally block has posted its
        // message.
        return targetPath;
    }

    /**
     * Returns this for chaining. The field is volatile, so a download already running sees the
     * change.
     */
    public DownloadRunnable setRatePrecision(double ratePrecision) {
        this.ratePrecision = ratePrecision;
        return this;
    }

    /**
     * @param listener 回调
     */
    public void setOnProgressWeakReference(OnProgressListener listener) {
        this.onProgressWeakReference = new WeakReference<>(listener);
    }

    /**
     * Hooks accumulate in registration order and are never removed.
     */
    public void setOnTaskFinish(onTaskFinish finish) {
        onTaskFinishList.add(finish);
    }

    private void invokeFinish() {
        for (onTaskFinish finish : onTaskFinishList) {
            // Each hook runs inside its own try, so one that throws does not stop the rest.
            try {
                finish.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the download's own HandlerThread, not on the thread that ran call().
        final OnProgressListener listener = this.onProgressWeakReference.get();
        Log.i(TAG, "handleMessage: " + msg.what);
        switch (msg.what) {
            case 0:
                if (null != listener)
                    listener.downloadProgress(msg.arg1 / 100.0);
                break;
            case 1:
                if (null != listener && msg.arg1 == 1)
                    listener.downloadFinish(targetPath, this);
                invokeFinish();
                break;
        }

        return true;
    }

    public Serializable getEntity() {
        return entity;
    }

    public void setEntity(Serializable entity) {
        this.entity = entity;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public static interface onTaskFinish {
        public void finish();
    }
}
