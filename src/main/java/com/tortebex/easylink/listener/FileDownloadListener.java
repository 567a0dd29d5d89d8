/*
 * Receives download progress as current and total, and is asked whether to cancel.
 */
package com.tortebex.easylink.listener;

public interface FileDownloadListener {
    void onDownloadProgress(int current, int total);

    boolean cancelDownload();
}
