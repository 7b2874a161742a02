// Stand-in for the file downloader's set-up entry (renamed members as the plug-in calls them):
// the stand-in downloader needs no context.
package com.liulishuo.filedownloader;

import android.content.Context;

public class Ip {
    public static void WX(Context c) {
    }
}
