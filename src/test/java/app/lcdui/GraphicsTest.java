/*
 * Checks Graphics drawing on an Image by reading single pixels back through getRGB: a translucent
 * fill must blend only inside the clip, and drawRGB and an anchored drawImage must land at the
 * asked coordinates.
 */
package app.lcdui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Drawing through Graphics onto an Image, read back as pixels.
@RunWith(RobolectricTestRunner.class)
public class GraphicsTest {
    /**
     * Copies the one ARGB pixel at x, y into a one-element array, with scanlength 1.
     */
    private static int pixel(Image image, int x, int y) {
        int[] argb = new int[1];
        image.getRGB(argb, 0, 1, x, y, 1, 1);
        return argb[0];
    }

    @Test
    public void translucentFillChangesOnlyTheClip() {
        Image image = Image.create(10, 10);
        Graphics g = image.getGraphics();
        g.setClip(2, 2, 3, 3);
        g.setColor(0x80000000);
        g.fillRect(0, 0, 10, 10);
        // Half-black over white gives mid grey inside the clip (2..4), white outside it.
        int grey = pixel(image, 2, 2);
        assertEquals(0xFF, grey >>> 24);
        // Blending 0x80 black over white leaves about 0x7F in each channel; the delta of 1 allows
        // rounding either way.
        assertEquals(0x7F, (grey & 0xFF), 1);
        assertEquals(grey, pixel(image, 4, 4));
        assertEquals(0xFFFFFFFF, pixel(image, 1, 2));
        assertEquals(0xFFFFFFFF, pixel(image, 5, 4));
    }

    @Test
    public void drawRGBAndDrawImageLandWhereAsked() {
        Image image = Image.create(20, 20);
        Graphics g = image.getGraphics();
        int red = 0xFFFF0000;
        // Offset 0 and scanlength 2 draw a 2 by 2 block at 5, 6, so it covers 5..6 and 6..7, and
        // 7, 6 stays white.
        g.drawRGB(new int[] {red, red, red, red}, 0, 2, 5, 6, 2, 2, false);
        assertEquals(red, pixel(image, 5, 6));
        assertEquals(red, pixel(image, 6, 7));
        assertEquals(0xFFFFFFFF, pixel(image, 7, 6));
        int[] blue = new int[9];
        java.util.Arrays.fill(blue, 0xFF0000FF);
        // Anchor BOTTOM | RIGHT (32 | 8) at 15, 15: the 3 by 3 image covers 12..14.
        g.drawImage(Image.createRGBImage(blue, 3, 3, true), 15, 15, 40);
        assertEquals(0xFF0000FF, pixel(image, 12, 12));
        assertEquals(0xFF0000FF, pixel(image, 14, 14));
        assertEquals(0xFFFFFFFF, pixel(image, 15, 15));
        assertEquals(0xFFFFFFFF, pixel(image, 11, 12));
    }
}
