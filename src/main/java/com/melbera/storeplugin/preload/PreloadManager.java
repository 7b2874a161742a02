/*
 * Loads an online preload configuration on a background thread and acts on its child modules.
 * Children named "preload-file" with both a root and a download URL are queued as downloads into
 * the cache directory, and each finished download is remembered by URL. applyConfig(true) also
 * clears and refills two maps: children that have children of their own become preload beans, and
 * leaf children are mapped from id to name for getConfigName. That full pass notifies the
 * registered callbacks before the download queue starts. applyConfig(false) only queues downloads.
 */
package com.melbera.storeplugin.preload;

import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.melbera.storeplugin.AppApplication;
import com.melbera.storeplugin.util.UrlUtils;
import com.store.env.StoreEnv;
import com.store.module.OnlineModule;
import com.store.module.StoreOnlineBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class PreloadManager implements OnlineModule.Callback {
    private static final boolean debug = StoreEnv.isDebug();
    private static PreloadManager instance;

    /**
     * Computed once when the class loads, from the application's external cache dir, so the
     * application instance must exist before this class is first used.
     */
    public static final String preloadDir = AppApplication.getInstance().getExternalCacheDir()+ File.separator + "preload-file";
    /**
     * Cleared by the first refreshAsync run, so the full applyConfig(true) pass from refreshAsync
     * happens only once per instance, even when two runs finish at the same time.
     */
    private final AtomicBoolean pendingInit = new AtomicBoolean(true);

    /**
     * Only the completed override does anything. It records the finished task so
     * getDownloadedPath can find it; all other overrides are left empty.
     */
    private final FileDownloadListener downloadListener = new FileDownloadListener() {

        @Override
        protected void pending(BaseDownloadTask task , int soFarBytes , int totalBytes) {

        }

        @Override
        protected void connected(BaseDownloadTask task , String etag , boolean isContinue , int soFarBytes , int totalBytes) {

        }

        @Override
        protected void progress(BaseDownloadTask task , int soFarBytes , int totalBytes) {

        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            
        }

        @Override
        protected void retry(BaseDownloadTask task , Throwable e , int retryingTimes , int soFarBytes) {

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (debug) {
                Log.d("PreloadManager", "preload-file-completed: url = " + task.getUrl());
            }

            // Keyed by task.getUrl() with task.getPath() as the value; a second completion for the
            // same key overwrites the earlier entry.
            downloadedPaths.put(task.getUrl() , task.getPath());
        }

        @Override
        protected void paused(BaseDownloadTask task , int soFarBytes , int totalBytes) {

        }

        @Override
        protected void error(BaseDownloadTask task , Throwable e) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }
    };

    /**
     * Callbacks are kept for the manager's whole life and run on every full pass that finds child
     * modules.
     */
    public synchronized void addCallback(PreloadCallback callback) {
        callbacks.add(callback);
    }

    public interface PreloadCallback {

        /**
         * Runs on the thread doing applyConfig(true), which for refreshAsync is its background
         * thread.
         */
        void onReady();
    }

    private List<PreloadCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Both id-keyed maps: a repeated child id replaces the earlier entry.
     */
    private Map<String , String> configNames = new HashMap<>();
    /**
     * Filled only by the completed callback; getDownloadedPath returns null until that URL's
     * download finishes.
     */
    private Map<String, String> downloadedPaths = new HashMap<>();
    private Map<String, StoreOnlineBean> preloadBeans = new HashMap<>();
    private PreloadModule configLoader;

    /**
     * Synchronized lazy creation; the first call also builds the module loader and registers the
     * manager as its callback.
     */
    public static synchronized PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }

        return instance;
    }

    private PreloadManager(){
        configLoader = new PreloadModule(AppApplication.getInstance());
        configLoader.setCallback(this);
    }

    public void refreshAsync() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // load is called before the first full pass on this same thread.
                configLoader.load();

                if (pendingInit.compareAndSet(true, false)) {
                    applyConfig(true);
                }
            }
        }).start();
    }

    @Override
    public void applyConfig(boolean isLoading) {
        if (!isLoading) {
            Log.d("PreloadManager", "check preload-files...");
            StoreOnlineBean onlineBean = configLoader.getOnlineBean();

            // A missing bean or an empty child list does nothing, not even starting the queue.
            if (null != onlineBean && null != onlineBean.getChildModules()
                    && 0 != onlineBean.getChildModules().size()) {
                for(StoreOnlineBean bean : onlineBean.getChildModules()) {
                    if (TextUtils.equals(bean.getName() , "preload-file")) {

                        if (!TextUtils.isEmpty(bean.getRootUrl()) && !TextUtils.isEmpty(bean.getDownUrl())) {

                            if (debug) {
                                Log.d("PreloadManager", "preload-file: id = " + bean.getId() + ", value = " + bean.getDownUrl());
                            }

                            // The file name comes from UrlUtils.toFileName of the download URL.
                            // The task retries once automatically, and asInQueueTask holds it
                            // until start below.
                            FileDownloader.getImpl()
                                    .create(bean.getDownUrl())
                                    .setPath(preloadDir + File.separator + UrlUtils.toFileName(bean.getDownUrl()))
                                    .setAutoRetryTimes(1)
                                    .setListener(downloadListener)
                                    .asInQueueTask()
                                    .enqueue();
                        }
                    }
                }

                // Starts every queued task bound to downloadListener; the second argument asks for
                // serial running.
                FileDownloader.getImpl().start(downloadListener , true);
            }
        }
        else {
            if (debug) {
                Log.d("PreloadManager", "start preload...");
            }

            StoreOnlineBean onlineBean = configLoader.getOnlineBean();
            // Cleared before the null check, so a pass with no children leaves both maps empty and
            // notifies no one.
            configNames.clear();
            preloadBeans.clear();

            if (null != onlineBean && null != onlineBean.getChildModules()
                    && 0 != onlineBean.getChildModules().size()) {
                for(StoreOnlineBean bean : onlineBean.getChildModules()) {
                    // Example: a "preload-file" child with an empty download URL passes this test
                    // but fails the next one, so it lands in preloadBeans; a leaf child with id
                    // "a" and name "b" adds a→b to configNames.
                    if (TextUtils.equals(bean.getName() , "preload-file")
                            || (null != bean.getChildModules() && 0 != bean.getChildModules().size())) {  //非配置型，可预加载

                        if (TextUtils.equals(bean.getName() , "preload-file")
                                && !TextUtils.isEmpty(bean.getRootUrl()) && !TextUtils.isEmpty(bean.getDownUrl())) {

                            if (debug) {
                                Log.d("PreloadManager", "preload-file: id = " + bean.getId() + ", value = " + bean.getDownUrl());
                            }

                            FileDownloader.getImpl()
                                    .create(bean.getDownUrl())
                                    .setPath(preloadDir + File.separator + UrlUtils.toFileName(bean.getDownUrl()))
                                    .setAutoRetryTimes(1)
                                    .setListener(downloadListener)
                                    .asInQueueTask()
                                    .enqueue();
                        }
                        else {

                            if (debug) {
                                Log.d("PreloadManager", "preload-bean: id = " + bean.getId());
                            }

                            preloadBeans.put(bean.getId() , bean);
                        }
                    } else {  //配置型，无须预加载
                        configNames.put(bean.getId(), bean.getName());

                        if (debug) {
                            Log.d("PreloadManager", "add config: id = " + bean.getId() + ", value = " + bean.getName());
                        }
                    }
                }

                // Callbacks run before downloads start, so files queued in this pass are not yet
                // in downloadedPaths.
                notifyCallbacks();
                FileDownloader.getImpl().start(downloadListener , true);
            }
        }
    }

    /**
     * Null for unknown ids and before the first full pass.
     */
    public String getConfigName(String id) {
        return configNames.get(id);
    }

    public String getDownloadedPath(String url) {
        return downloadedPaths.get(url);
    }

    private void notifyCallbacks() {
        // CopyOnWriteArrayList iterates over a snapshot, so callbacks added during the loop are
        // skipped this time.
        for (PreloadCallback callback : callbacks) {
            callback.onReady();
        }
    }
}
