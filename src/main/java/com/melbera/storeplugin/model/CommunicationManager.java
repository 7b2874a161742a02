/*
 * Keeps one bound connection to a service in the host app and exchanges Messenger messages with
 * it. connect takes the host package from PluginGuideManager and rebinds when it changed or no
 * link is up. bindService first wakes the host through an activity and a started service, binds a
 * few seconds later and queues the completion task in HostConnection, which runs it once
 * connected. Messages made by createMessage carry replyMessenger, whose handler caches the SVIP
 * flag from replies and passes every reply to the registered listeners.
 */
package com.melbera.storeplugin.model;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ox.component.AppContext;
import com.ox.component.log.Logger;
import com.ox.component.utils.thread.ThreadPool;
import com.melbera.storeplugin.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommunicationManager {

    private Messenger service;
    private boolean isSvip;
    private Context context;
    /**
     * bound and service are set together on connection and cleared on disconnect or binding death;
     * either being unset makes bindService rebind.
     */
    private boolean bound;
    private HostConnection connection;
    private String hostPackage;
    /**
     * A copy-on-write list lets the handler iterate while listeners are added or removed.
     */
    private List<MessageListener> listeners;

    private static CommunicationManager instance;

    public synchronized static CommunicationManager getInstance() {
        if (instance == null) {
            instance = new CommunicationManager();
        }
        return instance;
    }

    public Messenger getMessenger() {
        return service;
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }

    private CommunicationManager() {
        context = AppContext.get();
        connection = new HostConnection();
        hostPackage = context.getString(R.string.default_host_package_name);
        listeners = new CopyOnWriteArrayList<>();
    }

    public void connect(Runnable complete) {
        boolean change = false;
        if (!TextUtils.equals(hostPackage, PluginGuideManager.getInstance().getHostPackage())) {
            change = true;
        }
        if (change) {
            hostPackage = PluginGuideManager.getInstance().getHostPackage();
        }
        bindService(complete, change);
    }

    @SuppressLint("HandlerLeak")
    private Messenger replyMessenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.d("CommunicationManager", "handleMessage --> " + msg.what);
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1: {
                    // Reply to requestSvipStatus; a missing value reads as false.
                    isSvip = data.getBoolean("BUNDLE_KEY_IS_SVIP", false);
                }
                default:
                    break;
            }

            for (MessageListener listener : listeners) {
                listener.onMessage(msg);
            }
        }
    });

    public Message createMessage() {
        Message msg = Message.obtain();
        msg.replyTo = replyMessenger;
        return msg;
    }

    private void bindService(final Runnable complete, boolean force) {
        // Rebinds when forced or when either bound or service is unset; otherwise complete runs at
        // once on the calling thread.
        if (force || !bound || service == null) {
            try {
                // Unbinding a connection that is not bound throws, which is ignored.
                context.unbindService(connection);
            } catch (Exception e) {

            }
            // 确保拉起成功，在4s后，尝试connect
            wakeHostService();
            // The host activity starts now and its service one second later, so the bind at four
            // seconds targets a running service.
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClassName(hostPackage,
                            "com.melbera.camera.service.PluginSupportService");
                    // The task is queued before binding so onServiceConnected runs it; if the bind
                    // fails it stays queued for the next connection.
                    connection.addPendingTask(complete);
                    try {
                        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    } catch (Exception e) {

                    }
                }
            }, 4000L);
        } else {
            if (complete != null) {
                complete.run();
            }
        }
    }

    private void wakeHostService() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Reads the host package from PluginGuideManager directly; connect copies the same value
        // into hostPackage first.
        intent.setClassName(PluginGuideManager.getInstance().getHostPackage(),
                "com.melbera.camera.service.TempActivity");
        try {
            AppContext.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ThreadPool.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClassName(PluginGuideManager.getInstance().getHostPackage(),
                        "com.melbera.camera.service.PluginSupportService");
                AppContext.get().startService(intent);
            }
        }, 1000L);
    }

    private class HostConnection implements ServiceConnection {

        private List<Runnable> pendingTasks;

        HostConnection() {
            pendingTasks = new CopyOnWriteArrayList<>();
        }

        /**
         * Null tasks are dropped.
         */
        synchronized void addPendingTask(Runnable task) {
            if (task != null) {
                pendingTasks.add(task);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bound = true;
            CommunicationManager.this.service = new Messenger(service);
            // Each queued task is removed and run once; a task queued meanwhile stays for its turn.
            for (Runnable task : pendingTasks) {
                pendingTasks.remove(task);
                task.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bound = false;
            CommunicationManager.this.service = null;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // A dead binding is handled like a disconnect, so the next connect rebinds.
            bound = false;
            CommunicationManager.this.service = null;
        }
    }

    public void requestSvipStatus() {
        // The answer arrives later through replyMessenger; isSvip keeps its old value until then,
        // and nothing is sent if service is still null when the task runs.
        connect(new Runnable() {
            @Override
            public void run() {
                if (service != null) {
                    Message msg = createMessage();
                    msg.what = 1;
                    try {
                        service.send(msg);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public boolean isSvip() {
        return isSvip;
    }

    public synchronized void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(MessageListener listener) {
        listeners.remove(listener);
    }
}
