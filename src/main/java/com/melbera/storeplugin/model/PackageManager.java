/*
 * Relays package install, removal and update broadcasts to registered listeners and offers static
 * checks for whether a package is installed. The single instance receives broadcasts only after
 * register is called. onReceive reads the package name from the intent data and calls the matching
 * method on each listener.
 */
package com.melbera.storeplugin.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.melbera.storeplugin.AppApplication;

import java.util.concurrent.CopyOnWriteArrayList;

public class PackageManager extends BroadcastReceiver {

    private Context context;
    private static PackageManager instance;
    /**
     * addIfAbsent keeps one entry per listener, so each is told once per broadcast.
     */
    private CopyOnWriteArrayList<PackageListener> listeners = new CopyOnWriteArrayList<>();

    public synchronized static PackageManager getInstance() {
        if (instance == null) {
            instance = new PackageManager();
        }
        return instance;
    }

    private PackageManager() {
        this.context = AppApplication.getInstance();
    }

    public void addListener(PackageListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // package broadcasts carry a "package:" data URI and are only matched with this scheme
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
    }

    /**
     * createPackageContext throws NameNotFoundException for a package that is not installed; the
     * catch turns that into false.
     */
    public static boolean isPackageInstalled(String packageName) {
        Context pc = null;
        try {
            pc = AppApplication.getInstance().createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }
        return pc != null;
    }

    /**
     * Returns null when the package is not installed.
     */
    public static Context getPackageContext(String packageName) {
        Context pc = null;
        try {
            pc = AppApplication.getInstance().createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (Exception e) {
        }
        return pc;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For data "package:com.example.app" this yields "com.example.app".
        String packageName = intent.getData().getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // An app update sends REMOVED and ADDED with EXTRA_REPLACING true, then REPLACED. Only
        // REMOVED is filtered on it, so an update reaches listeners as onPackageAdded followed by
        // onPackageReplaced.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            for (PackageListener listener : listeners) {
                if (listener != null) {
                    listener.onPackageAdded(packageName);
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            if (!replacing) {
                for (PackageListener listener : listeners) {
                    if (listener != null) {
                        listener.onPackageRemoved(packageName);
                    }
                }
            }
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            for (PackageListener listener : listeners) {
                if (listener != null) {
                    listener.onPackageReplaced(packageName);
                }
            }
        }
    }

    public interface PackageListener {
        void onPackageAdded(String packageName);

        void onPackageRemoved(String packageName);

        void onPackageReplaced(String packageName);
    }
}
