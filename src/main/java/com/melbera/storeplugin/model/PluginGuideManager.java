/*
 * A singleton that shows an alert saying the host app is needed, and closes it when PackageManager
 * reports that the host package was added. The host package name is read once from a string
 * resource. The first getInstance registers the instance as a package listener, so it must run
 * after AppApplication exists. show, dismiss and onPackageAdded share the one dialog field.
 */
package com.melbera.storeplugin.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;

import com.melbera.storeplugin.AppApplication;
import com.melbera.storeplugin.R;

/**
 * The guide that tells the user this plug-in needs its host app. It shows while the host is not
 * installed and goes away when the host's package is added.
 */
public class PluginGuideManager implements PackageManager.PackageListener {
    private static PluginGuideManager instance;
    private final String hostPackage;
    private Dialog dialog;

    /**
     * Synchronized, so concurrent first calls create and register only one instance.
     */
    public static synchronized PluginGuideManager getInstance() {
        if (instance == null) {
            instance = new PluginGuideManager();
        }
        return instance;
    }

    private PluginGuideManager() {
        hostPackage = AppApplication.getInstance().getString(R.string.default_host_package_name);
        PackageManager.getInstance().addListener(this);
    }

    public String getHostPackage() {
        return hostPackage;
    }

    public boolean shouldShowGuide() {
        return !PackageManager.isPackageInstalled(hostPackage);
    }

    public void show(Activity activity) {
        // Closing any earlier guide first keeps at most one open, with the field pointing at it.
        dismiss();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.guide_title)
                .setMessage(activity.getString(R.string.guide_message, hostPackage))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The field is cleared even when the dialog is not showing, so one the user already closed
        // is dropped too.
        dialog = null;
    }

    @Override
    public void onPackageAdded(String packageName) {
        // TextUtils.equals accepts a null package name without throwing.
        if (TextUtils.equals(packageName, hostPackage)) {
            dismiss();
        }
    }

    /**
     * Removing or replacing the host leaves the guide alone; it shows again only when show is
     * called.
     */
    @Override
    public void onPackageRemoved(String packageName) {
    }

    @Override
    public void onPackageReplaced(String packageName) {
    }
}
