package com.melbera.storeplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melbera.storeplugin.activity.MainActivity;
import com.melbera.storeplugin.util.PluginConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the plug-in as its host would (the host app installed and answering), lets the loading
 * screen's 8 s pass, follows the screens it starts, writes a PNG of each under target/screens and
 * prints which page opened. -Ditem=FILE starts it with that store item instead of its own.
 * Run: mvn -q test -Dtest=StartExample [-Ditem=examples/sticker.json]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends PluginTestCase {

    private static void snap(Activity activity, String name) throws Exception {
        idle(500);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> follow(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    @Test
    public void start() throws Exception {
        installHost();
        String item = System.getProperty("item");
        if (item != null && !item.isEmpty()) {
            loadItem(item);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        snap(main, "1-loading");
        idle(8000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!next.getComponent().getClassName().contains("Preview")) {
            // The splash interstitial stands in front; the preview page opens once it is closed.
            ActivityController<? extends Activity> ad = follow(next);
            snap(ad.get(), "2-splash-ad");
            ad.pause().stop().destroy();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity page = follow(next).get();
        snap(page, "3-preview");
        System.out.println("opened: " + page.getClass().getSimpleName() + " for " + PluginConfig.getDataTypeName());
    }
}
