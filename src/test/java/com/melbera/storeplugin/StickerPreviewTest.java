/*
 * Drives the sticker preview page with native graphics, so views can be drawn and their pixels
 * read. A pack with previews shows a pager, a grid of stickers and an ad, and a tap on a grid item
 * opens a popup with the sticker above its ad. While a popup shows, further taps keep that same
 * popup, and after it is dismissed a tap opens a new one. A pack with an empty preview gets no
 * pager adapter, and an item that fails to load makes the page finish at once.
 */
package com.melbera.storeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melbera.storeplugin.activity.StickerPreviewActivity;
import com.melbera.storeplugin.util.PluginConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPreviewTest extends PluginTestCase {

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The popup's content view holds the sticker image as its first child.
     */
    private static int stickerColour(PopupWindow popup) {
        return centreColour((ImageView) ((ViewGroup) popup.getContentView()).getChildAt(0));
    }

    /** The colour that the drawn screen shows at the centre of the view. */
    private static int drawnColourAt(View view) {
        // Draws the whole window, then reads the pixel at the view's centre using its position in
        // the window. This gives what the pager actually shows on screen rather than the content
        // of one page.
        View root = view.getRootView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return screen.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
    }

    @Test
    public void pageShowsPreviewsAndStickersAndATapOpensOnePopupAtATime() throws Exception {
        loadItem("examples/sticker.json");
        StickerPreviewActivity page = Robolectric.setupActivity(StickerPreviewActivity.class);
        // Gives the page a second of looper time to load its images before anything is read.
        idle(1000);
        assertEquals("Party Pack", ((TextView) page.findViewById(R.id.sticker_name)).getText().toString());
        ViewPager pager = page.findViewById(R.id.sticker_details_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1f, pager.getAlpha(), 0f);
        assertEquals(View.VISIBLE, page.findViewById(R.id.store_icon).getVisibility());
        assertEquals(Color.rgb(0x81, 0xc7, 0x84), drawnColourAt(pager));
        // Switching without smooth scroll; the half second lets the second page draw, which then
        // shows at the same spot.
        pager.setCurrentItem(1, false);
        idle(500);
        assertEquals(Color.rgb(0xba, 0x68, 0xc8), drawnColourAt(pager));
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ad_content_layout)).getChildCount());
        GridView grid = page.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());

        // The grid has four stickers, and a tap on position 1 opens the popup with that sticker.
        grid.performItemClick(null, 1, 1);
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertEquals(Color.rgb(0x4c, 0xaf, 0x50), stickerColour(popup));
        // The popup ad (config 77) is under the sticker.
        assertEquals(1, ((ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(1)).getChildCount());

        grid.performItemClick(null, 2, 2);
        // A tap while the popup shows keeps the same popup rather than opening a second one.
        assertSame(popup, latestPopup());

        popup.dismiss();
        // After the dismiss, the same tap opens a new popup, now showing the sticker at position
        // 2.
        grid.performItemClick(null, 2, 2);
        assertEquals(Color.rgb(0x21, 0x96, 0xf3), stickerColour(latestPopup()));
    }

    @Test
    public void packWithAnEmptyPreviewShowsItsStickersAndNoPager() throws Exception {
        // An empty preview string with one sticker URL; the page must still list the sticker
        // without setting a pager adapter.
        PluginConfig.load("{\"data_type\": \"sticker\", \"bean\": {\"id\": \"2001\", \"name\": \"Party Pack\", \"type\": 3,"
                + " \"rootUrl\": \"store://items\", \"preview\": \"\", \"stickerUrls\": [\"store://items/sticker/s1.png\"]}}");
        StickerPreviewActivity page = Robolectric.setupActivity(StickerPreviewActivity.class);
        idle(1000);
        assertNull(((ViewPager) page.findViewById(R.id.sticker_details_pager)).getAdapter());
        assertEquals(1, ((GridView) page.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void pageWithoutAnItemFinishesAtOnce() throws Exception {
        try {
            // A load without data_type throws, and the catch lets the test go on to the page with
            // no item loaded.
            PluginConfig.load("{\"bean\": {\"id\": \"2001\"}}");
        } catch (Exception expected) {
            // no data_type: the load fails and leaves no item
        }
        StickerPreviewActivity page = Robolectric.buildActivity(StickerPreviewActivity.class).create().get();
        assertTrue(page.isFinishing());
        // The detail notice queued on create runs once the host is bound, 4 s later.
        idle(5000);
    }
}
