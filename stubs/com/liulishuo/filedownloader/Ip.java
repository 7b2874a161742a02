// Stand-in for the file downloader's set-up entry (renamed members as the plug-in calls them).
package com.liulishuo.filedownloader;

import android.content.Context;

public class Ip {
    static Context context;

    public static void WX(Context c) {
        context = c.getApplicationContext();
    }
}
