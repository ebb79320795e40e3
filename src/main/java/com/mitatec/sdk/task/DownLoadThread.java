/*
 * Runs a single HTTP GET on its own thread and streams the body into destDir. The Handler receives
 * a DOWNLOAD_PROGRESS message with the percent in arg1 each time the whole percent changes, then
 * DOWNLOAD_DONE with the File in obj. A non-200 status or any IOException sends DOWNLOAD_FAIL
 * instead.
 */
package com.mitatec.sdk.task;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads downUrl into destDir, telling the handler the percent done, then the file (or the failure).
 */
public class DownLoadThread extends Thread {

    public static final int DOWNLOAD_PROGRESS = 196661;
    public static final int DOWNLOAD_DONE = 196662;
    public static final int DOWNLOAD_FAIL = 196663;

    private final File destDir;
    private final Handler handler;
    private final String downUrl;

    public DownLoadThread(File destDir, Handler handler, String downUrl) {
        this.destDir = destDir;
        this.handler = handler;
        this.downUrl = downUrl;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
            // The timeouts are 5 s to connect and 5 s for each read, so a stalled stream fails
            // rather than blocking the thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                handler.sendEmptyMessage(DOWNLOAD_FAIL);
                return;
            }
            // The length is -1 when the server sends none; progress messages are then skipped, and
            // only DONE or FAIL arrives.
            long total = conn.getContentLengthLong();
            destDir.mkdirs();
            // The name is the last path segment with any query cut off; for example,
            // ".../game.apk?x=1" gives "game.apk". An empty result falls back to update.apk.
            String name = downUrl.substring(downUrl.lastIndexOf('/') + 1).replaceAll("\\?.*", "");
            File file = new File(destDir, name.isEmpty() ? "update.apk" : name);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int percent = -1;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    // percent starts at -1, so the first chunk always reports (even 0%), and later
                    // ones report only when the whole percent changes; with total 200, a done of 3
                    // reports 1.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        handler.obtainMessage(DOWNLOAD_PROGRESS, percent, 0).sendToTarget();
                    }
                }
            }
            // Sent after try-with-resources has closed both streams, so the file is complete when
            // DONE arrives.
            handler.obtainMessage(DOWNLOAD_DONE, file).sendToTarget();
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DOWNLOAD_FAIL);
        }
    }
}
