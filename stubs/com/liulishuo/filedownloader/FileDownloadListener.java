// Stand-in for the file downloader's listener (renamed members as the plug-in overrides them).
// This stand-in calls Pk(task) on completion and WX(task, error) on failure.
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {
    /** Pending. */
    protected abstract void WX(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** Connected. */
    protected abstract void WX(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    /** Progress. */
    protected abstract void dc(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** Block complete. */
    protected abstract void dc(BaseDownloadTask task);

    /** Retry. */
    protected abstract void WX(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes);

    /** Completed. */
    protected abstract void Pk(BaseDownloadTask task);

    /** Paused. */
    protected abstract void Pk(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** Error. */
    protected abstract void WX(BaseDownloadTask task, Throwable e);

    /** Warn. */
    protected abstract void Jn(BaseDownloadTask task);
}
