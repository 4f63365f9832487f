/*
 * Blurs a 40 by 20 bitmap, black on the left half and white on the right, with radius 3. It checks
 * that the result keeps the size, leaves pixels far from the edge unchanged, softens the edge,
 * blurs rows alike with full alpha, and does not touch the source.
 */
package com.dalnoren.xinyann.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The blur behind PicChoosePopup's avatar card (RS_BLUR runs the Java blur here). */
@RunWith(RobolectricTestRunner.class)
public class EasyBlurTest {

    @Test
    public void anEdgeIsSpreadAndFarPixelsAndTheSourceStay() {
        Bitmap src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                // Columns 0..19 are black and 20..39 are white, so the only edge lies between
                // columns 19 and 20.
                src.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap out = EasyBlur.with(RuntimeEnvironment.getApplication()).bitmap(src).radius(3)
                .policy(EasyBlur.BlurPolicy.RS_BLUR).blur();

        assertEquals(40, out.getWidth());
        assertEquals(20, out.getHeight());
        // Columns 0 and 39 are more than 3 pixels from the edge, so the blur cannot reach them.
        assertEquals(Color.BLACK, out.getPixel(0, 10));
        assertEquals(Color.WHITE, out.getPixel(39, 10));
        int left = Color.red(out.getPixel(19, 10)), right = Color.red(out.getPixel(20, 10));
        // Next to the edge, column 19 picks up some white and column 20 some black, so 0 < left <
        // right < 255.
        assertTrue(left > 0 && left < right && right < 255);
        // Every source row is identical, so the top and bottom rows must come out alike despite
        // the image border.
        assertEquals(Color.green(out.getPixel(19, 0)), Color.green(out.getPixel(19, 19)));
        assertEquals(255, Color.alpha(out.getPixel(19, 10)));
        assertEquals(Color.BLACK, src.getPixel(19, 10));
    }
}
