// Stand-in for the file downloader's task (renamed members as the plug-in calls them).
package com.liulishuo.filedownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BaseDownloadTask {
    /** URL and path of each task that is downloading now. */
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
    private final String url;
    private String path;
    private int retries;
    FileDownloadListener listener;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** Sets the target path. */
    public BaseDownloadTask WX(String path) {
        this.path = path;
        return this;
    }

    /** Sets how many times a failed download is tried again. */
    public BaseDownloadTask WX(int retries) {
        this.retries = retries;
        return this;
    }

    public BaseDownloadTask WX(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Turns the task into a queued one; its WX() puts it in the queue. */
    public InQueueTask WX() {
        return new InQueueTask();
    }

    public class InQueueTask {
        public int WX() {
            FileDownloader.WX().enqueue(BaseDownloadTask.this);
            return url.hashCode();
        }
    }

    /** The URL. */
    public String Jn() {
        return url;
    }

    /** The target path. */
    public String VJ() {
        return path;
    }

    /** A task for a URL and path that are already downloading only gets the warn callback. */
    void download() {
        String id = url + "\n" + path;
        if (!running.add(id)) {
            listener.Jn(this);
            return;
        }
        try {
            downloadOnce();
        } finally {
            running.remove(id);
        }
    }

    private void downloadOnce() {
        Throwable error = null;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try {
                fetch();
                listener.Pk(this);
                return;
            } catch (Exception e) {
                error = e;
            }
        }
        listener.WX(this, error);
    }

    private void fetch() throws Exception {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new java.io.IOException("cannot create " + parent);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            File tmp = new File(path + ".tmp");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(file)) {
                throw new java.io.IOException("cannot write " + file);
            }
        } finally {
            conn.disconnect();
        }
    }
}
