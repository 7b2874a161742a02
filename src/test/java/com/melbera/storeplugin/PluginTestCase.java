package com.melbera.storeplugin;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.melbera.camera.service.PluginSupportService;
import com.melbera.storeplugin.model.CommunicationManager;
import com.melbera.storeplugin.model.PackageManager;
import com.melbera.storeplugin.model.PluginGuideManager;
import com.melbera.storeplugin.prefs.SpHelper;
import com.melbera.storeplugin.util.PluginConfig;
import com.superpro.commercialize.ad.AdCacheManager;
import com.superpro.commercialize.ad.AdPool;
import com.superpro.commercialize.box.ad.BoxAd;
import com.superpro.commercialize.state.RestrictionState;
import com.superpro.commercialize.strategy.online.StrategyManager;
import com.umeng.statistics.StatisticsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

/**
 * Plays the host app's part: its PluginSupportService answers the plug-in's binding. Robolectric
 * keeps static state between tests, so the singletons and caches that hold the last test's
 * Application, preferences, ad strategies and loaded ads are cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestCase {
    protected static final String HOST = "com.melbera.camera";

    @Before
    public void bindHost() {
        // Animators would otherwise move Robolectric's clock to their end as they play.
        ValueAnimator.setDurationScale(0);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(HOST, PluginSupportService.class.getName()), new PluginSupportService().onBind(null));
    }

    protected static void installHost() {
        PackageInfo info = new PackageInfo();
        info.packageName = HOST;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Makes the store item in the given JSON file the plug-in's item, through its own parsing. */
    protected static void loadItem(String path) throws Exception {
        PluginConfig.load(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    /** The colour at the centre of the bitmap that an image view shows. */
    protected static int centreColour(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void clearMap(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(owner)).clear();
    }

    @After
    public void clearSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{CommunicationManager.class, PackageManager.class, PluginGuideManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        clearMap(null, SpHelper.class, "cache");
        clearMap(AdPool.getInstance(), AdPool.class, "ads");
        clearMap(StrategyManager.getInstance(), StrategyManager.class, "strategies");
        clearMap(StrategyManager.getInstance(), StrategyManager.class, "receivers");
        AdCacheManager.getInstance().releaseCache();
        BoxAd.setAvailable(false);
        RestrictionState.setRestricted(false);
        PluginSupportService.RECEIVED.clear();
        PluginSupportService.setSvip(false);
        StatisticsUtils.EVENTS.clear();
    }
}
