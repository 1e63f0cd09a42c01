/*
 * Builds a sprite sheet in memory and checks that Frame reads and draws it. The sheet holds an 8x4
 * PNG, two 4x4 modules, three frames, one animation, two palettes and font metrics, packed in the
 * layout the inline comments name. The test then draws a mirrored frame, reads a mirrored
 * rectangle, measures text and draws text through the recolouring palette.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import app.lcdui.Graphics;
import app.lcdui.Image;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loads a two-module sheet from bytes, draws a mirrored frame and a recoloured string. */
@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF;

    @Test
    public void drawsFrameAndText() throws Exception {
        // Image 8x4: red left half, blue right half.
        Bitmap bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(RED);
        for (int y = 0; y < 4; y++)
            for (int x = 4; x < 8; x++)
                bmp.setPixel(x, y, BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The PNG goes in with its byte length first, so the reader knows where the shorts begin.
        out.writeInt(png.size());
        png.writeTo(out);
        short[] data = {
            2, 0, 0, 4, 4, 4, 0, 4, 4,         // modules: red, blue
            3,                                 // frames
            2, 0, 0, 0, 1, 4, 0, 1, 1, 2, 3, 4, // 0: red + blue, rectangle (1, 2, 3, 4)
            1, 0, 0, 0, 0,                     // 1: glyph 'A' = red
            1, 1, 0, 0, 0,                     // 2: glyph 'B' = blue
            1, 1, 0, 5,                        // one animation: frame 0 for 5 ticks
            2, 0, 1};                          // palettes: 0 as is, 1 with one pair
        for (short s : data)
            out.writeShort(s);
        // Palette 1's only pair maps red to green, so glyph 'A' draws green under it.
        out.writeInt(RED);
        out.writeInt(GREEN);
        for (short s : new short[] {4, 2, 1, 3}) // lineHeight, lineSpacing, charSpacing, spaceWidth
            out.writeShort(s);

        // Three spare leading bytes make the load start at offset 3, which checks that the offset
        // is honoured.
        byte[] pack = new byte[bytes.size() + 3];
        System.arraycopy(bytes.toByteArray(), 0, pack, 3, bytes.size());
        Frame sheet = new Frame();
        sheet.load(pack, 3);
        sheet.setTable(new short[] {'A', 1, 'B', 2});

        Image screen = Image.create(32, 32);
        Graphics g = screen.getGraphics();
        sheet.paintAnimFrame(g, 0, 0, 10, 10, 1, 0, 0); // mirrored: blue at 2..5, red at 6..9
        assertEquals(BLUE, pixel(screen, 2, 10));
        assertEquals(RED, pixel(screen, 9, 13));
        assertEquals(WHITE, pixel(screen, 10, 10));
        int[] rect = new int[4];
        // Mirroring moves x to -(x + w): -(1 + 3) = -4, while y, w and h keep 2, 3 and 4.
        sheet.getFrameRect(0, 0, rect, 1);
        assertArrayEquals(new int[] {-4, 2, 3, 4}, rect);

        // Each glyph is 4 wide, and every glyph and the space are followed by the 1 pixel of char
        // spacing: 4+1+4+1+3+1+4 = 18. Two lines give 4 + 2 + 4 = 10.
        sheet.measureText("AB A\nA", null);
        assertEquals(18, Frame.textWidth);
        assertEquals(10, Frame.textHeight);
        sheet.setPalette(1);
        // The second 'A' starts at 14 after the space, so 17 is its last column and 11 lies in the
        // space.
        sheet.drawText(g, "AB A", 0, 20, 0);
        assertEquals(GREEN, pixel(screen, 0, 20));
        assertEquals(BLUE, pixel(screen, 5, 23));
        assertEquals(WHITE, pixel(screen, 11, 20));
        assertEquals(GREEN, pixel(screen, 17, 20));
    }

    /**
     * Reads one ARGB pixel of the image.
     */
    private static int pixel(Image image, int x, int y) {
        int[] p = new int[1];
        image.getRGB(p, 0, 1, x, y, 1, 1);
        return p[0];
    }
}
