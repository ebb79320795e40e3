/*
 * Receives download progress as a percentage, then the finished file and its runnable.
 */
package com.torritor.sy.sdk.core.http.download;

import java.io.File;

public interface OnProgressListener {

    /**
     * @param progress percent done, 0.00 to 100.00
     */
    void downloadProgress(double progress);

    void downloadFinish(File file, DownloadRunnable runnable);
}
