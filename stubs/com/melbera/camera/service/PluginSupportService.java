// Stand-in for the host camera app's PluginSupportService (another program): answers the
// plug-in's Messenger messages (what 1: svip status, "not svip" unless setSvip was called;
// what 3: apply, answered with 3) and keeps every message it received.
package com.melbera.camera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginSupportService extends Service {
    public static final List<Message> RECEIVED = new CopyOnWriteArrayList<>();
    private static boolean svip;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            RECEIVED.add(Message.obtain(msg));
            Message reply = Message.obtain();
            if (msg.what == 1) {
                reply.what = 1;
                Bundle data = new Bundle();
                data.putBoolean("BUNDLE_KEY_IS_SVIP", svip);
                reply.setData(data);
            } else if (msg.what == 3) {
                reply.what = 3;
            } else {
                return;
            }
            try {
                msg.replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    });

    public static void setSvip(boolean value) {
        svip = value;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
