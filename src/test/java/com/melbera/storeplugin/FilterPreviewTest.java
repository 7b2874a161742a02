/*
 * Robolectric tests for the filter preview activity, driven by the store item that PluginConfig
 * holds. They check the texts, the pager of child items, the banner ad, the blurred background
 * built off the main thread, and the before/after wipe that scrolling starts. They also cover
 * items with no children or with an empty preview, and the box blur on a two-colour bitmap.
 */
package com.melbera.storeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.storeplugin.activity.FilterPreviewActivity;
import com.melbera.storeplugin.util.BitmapUtils;
import com.melbera.storeplugin.util.PluginConfig;
import com.melbera.storeplugin.view.RenderingView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class FilterPreviewTest extends PluginTestCase {

    /**
     * Reads the text of the TextView with the given id.
     */
    private static String text(FilterPreviewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w320dp-h320dp")
    public void pageShowsTheItemItsChildrenAndABlurredBackgroundOfTheCurrentPreview() throws Exception {
        FilterPreviewActivity page = Robolectric.setupActivity(FilterPreviewActivity.class);
        // The expected texts match the item PluginConfig holds at the start: the category "Film
        // Filters" with the children "Warm" and "Cool".
        assertEquals("Film Filters", text(page, R.id.tv_category_title));
        assertEquals("Warm", text(page, R.id.tv_filter_title));
        assertEquals("Warm light for evening shots.", text(page, R.id.tv_filter_desc));
        TextView author = page.findViewById(R.id.tv_filter_author);
        // The author line is hidden but already underlined, so the flag is checked whatever the
        // visibility.
        assertEquals(View.GONE, author.getVisibility());
        assertTrue((author.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        ViewPager pager = page.findViewById(R.id.vp_category_detail);
        assertEquals(2, pager.getAdapter().getCount());
        ViewGroup banner = page.findViewById(R.id.ad_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        // The background is the top preview (filter/f1_top.png) shrunk and blurred off the main thread.
        ImageView background = page.findViewById(R.id.category_detail_bg);
        // Polls at most 200 times with 10 ms sleeps, about 2 s, and runs queued main-looper tasks
        // each round so the background blur result can be posted to the view.
        for (int i = 0; i < 200 && background.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(background.getDrawable());
        assertEquals(Color.rgb(0xe5, 0x73, 0x73), centreColour(background));

        RenderingView preview = pager.getChildAt(0).findViewById(R.id.iv_filter_preview);
        assertEquals(Color.rgb(0xe5, 0x73, 0x73), centreColour(preview));
        View scroll = page.findViewById(R.id.scroll_view);
        // Scrolling by 5 px starts the wipe. Progress is above 0 once the animator sets its first
        // value, because it starts at Float.MIN_VALUE.
        scroll.scrollTo(0, 5);
        assertTrue(preview.getProgress() > 0);

        // Turning to the second page swaps the title and description for the second child's texts.
        pager.setCurrentItem(1);
        assertEquals("Cool", text(page, R.id.tv_filter_title));
        assertEquals("Cool tones for city nights.", text(page, R.id.tv_filter_desc));
    }

    @Test
    public void itemWithoutChildModulesOpensWithItsTitleAndNoPages() throws Exception {
        // load replaces the item for this test only. With no childModules the adapter has zero
        // pages, but the category title still shows.
        PluginConfig.load("{\"data_type\": \"filter\", \"bean\": {\"id\": \"1001\", \"name\": \"Film Filters\", \"type\": 2}}");
        FilterPreviewActivity page = Robolectric.setupActivity(FilterPreviewActivity.class);
        assertEquals("Film Filters", text(page, R.id.tv_category_title));
        assertEquals(0, ((ViewPager) page.findViewById(R.id.vp_category_detail)).getAdapter().getCount());
    }

    @Test
    public void childWithAnEmptyPreviewGetsAPageWithItsTitle() throws Exception {
        // The child's preview is an empty string, and it must still get a page.
        PluginConfig.load("{\"data_type\": \"filter\", \"bean\": {\"id\": \"1001\", \"name\": \"Film Filters\", \"type\": 2,"
                + " \"childModules\": [{\"id\": \"1002\", \"name\": \"Warm\", \"rootUrl\": \"store://items\", \"preview\": \"\"}]}}");
        FilterPreviewActivity page = Robolectric.setupActivity(FilterPreviewActivity.class);
        assertEquals("Warm", text(page, R.id.tv_filter_title));
        // getChildCount counts the page views the pager has created: exactly one here.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.vp_category_detail)).getChildCount());
    }

    @Test
    public void blurMixesNeighboursAndKeepsTheSize() {
        // A 20 x 10 bitmap with the left half black and the right half white.
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                bitmap.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        // Radius 3 with canReuseInBitmap true on a mutable bitmap blurs in place and returns the
        // same bitmap.
        Bitmap blurred = BitmapUtils.blur(bitmap, 3, true);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        // Pixel (0,5) averages x 0 to 3, all black. All rows are equal, so the vertical pass keeps
        // it black.
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        // Pixel (9,5) averages x 6 to 12: four black and three white pixels, giving 255*3/7 = 109
        // per colour channel with alpha still 255, which is a grey.
        int edge = blurred.getPixel(9, 5);
        assertNotEquals(Color.BLACK, edge);
        assertNotEquals(Color.WHITE, edge);
    }
}
