/*
 * Opens the template preview page with a GIF item and with an image item loaded from the example
 * files. The GIF template gets a GIF drawable and the template GIF background colour, and its
 * container's height is its width times 434 / 360. It has no author line and carries one ad. The
 * image template loads its preview and leaves the container without a background.
 */
package com.melbera.storeplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melbera.storeplugin.activity.TemplatePreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import pl.droidsonroids.gif.GifDrawable;

public class TemplatePreviewTest extends PluginTestCase {

    /**
     * Loads the named example item before the page is set up, since the page reads the item while
     * it is created.
     */
    private static TemplatePreviewActivity open(String example) throws Exception {
        loadItem("examples/" + example);
        return Robolectric.setupActivity(TemplatePreviewActivity.class);
    }

    @Test
    public void gifTemplateShowsItsAssetOnTheGifBackground() throws Exception {
        TemplatePreviewActivity page = open("template-gif.json");
        assertEquals("Wave", ((TextView) page.findViewById(R.id.sticker_name)).getText().toString());
        assertEquals("A moving frame for short clips.", ((TextView) page.findViewById(R.id.story)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.author).getVisibility());
        ImageView preview = page.findViewById(R.id.sticker_details_pager);
        assertTrue(preview.getDrawable() instanceof GifDrawable);
        assertEquals(Color.rgb(0x00, 0x96, 0x88), centreColour(preview));
        View container = page.findViewById(R.id.preview_container);
        assertEquals(page.getColor(R.color.template_gif_preview_bg), ((ColorDrawable) container.getBackground()).getColor());
        // Integer arithmetic: a width of 360 gives a height of 434, and a width of 720 gives 868.
        assertEquals(container.getLayoutParams().width * 434 / 360, container.getLayoutParams().height);
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.ad_layout)).getChildCount());
    }

    @Test
    public void imageTemplateLoadsItsPreview() throws Exception {
        TemplatePreviewActivity page = open("template-image.json");
        ImageView preview = page.findViewById(R.id.sticker_details_pager);
        assertEquals(Color.rgb(0x8d, 0x6e, 0x63), centreColour(preview));
        // The image template sets no background on the container, unlike the GIF template.
        assertEquals(null, page.findViewById(R.id.preview_container).getBackground());
    }
}
