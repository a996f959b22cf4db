package com.common;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Locale;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The thumbnail a WeChat share carries is cut down to at most 30 KB. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeChatShareTest {

    /** A photo-like picture whose JPEG is a few hundred KB. */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 500; x++) {
            for (int y = 0; y < 500; y++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        return bitmap;
    }

    @Test
    public void aVeryLargeThumbnailIsCompressedWhenItsSmallerCopyCannotBeFetched() {
        // Noise this size encodes to more than 3000 KB; nothing listens on port 1.
        Bitmap bitmap = Bitmap.createBitmap(1500, 1500, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[1500 * 1500];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
        }
        bitmap.setPixels(pixels, 0, 1500, 0, 0, 1500, 1500);
        byte[] thumb = WeChatShare.compressThumb(bitmap, true, true, "http://127.0.0.1:1/cover.jpg");
        assertTrue("" + thumb.length, thumb.length > 0 && thumb.length <= 30 * 1024);
    }

    @Test
    public void aLargeThumbnailIsCompressedOnPhonesInAnyLanguage() {
        Locale before = Locale.getDefault();
        try {
            // French writes "12 %", Turkish "%12".
            for (Locale locale : new Locale[]{Locale.FRANCE, new Locale("tr", "TR")}) {
                Locale.setDefault(locale);
                byte[] thumb = WeChatShare.compressThumb(photo(), true, false, null);
                assertTrue(locale + ": " + thumb.length, thumb.length > 0 && thumb.length <= 30 * 1024);
            }
        } finally {
            Locale.setDefault(before);
        }
    }
}
