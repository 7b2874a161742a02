// Stand-in for the file downloader (renamed members as the plug-in calls them): queues tasks
// and downloads a listener's queue over HTTP, one after another on a background thread.
package com.liulishuo.filedownloader;

import java.util.ArrayList;
import java.util.List;

public class FileDownloader {
    private static final FileDownloader instance = new FileDownloader();
    private final List<BaseDownloadTask> queue = new ArrayList<>();

    public static FileDownloader WX() {
        return instance;
    }

    /** Creates a task for the URL. */
    public BaseDownloadTask WX(String url) {
        return new BaseDownloadTask(url);
    }

    synchronized void enqueue(BaseDownloadTask task) {
        queue.add(task);
    }

    /** Starts the queued tasks of the listener; the plug-in always asks for them in series. */
    public boolean WX(FileDownloadListener listener, boolean serial) {
        final List<BaseDownloadTask> tasks = new ArrayList<>();
        synchronized (this) {
            for (BaseDownloadTask task : new ArrayList<>(queue)) {
                if (task.listener == listener) {
                    tasks.add(task);
                    queue.remove(task);
                }
            }
        }
        if (tasks.isEmpty()) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadTask task : tasks) {
                    task.download();
                }
            }
        }).start();
        return true;
    }
}
