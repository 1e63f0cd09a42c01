package app.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An image over an ARGB_8888 Bitmap. Every image is mutable, so getGraphics can draw on it, and
 * Graphics.drawImage draws it.
 */
public class Image {
    final Bitmap bitmap;

    Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A w by h image filled with opaque white, as a new MIDP mutable image is.
     */
    public static Image create(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        return new Image(bitmap);
    }

    /**
     * A w by h image of the ARGB pixels, row after row. With alpha false every pixel is opaque.
     */
    public static Image createRGBImage(int[] rgb, int w, int h, boolean alpha) {
        Image image = new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        image.drawRGB(rgb, 0, w, 0, 0, w, h, alpha);
        return image;
    }

    public Graphics getGraphics() {
        return new Graphics(this);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Draws the w by h ARGB pixels (offset off, scan ints a row) at x, y over what the image holds.
     */
    public void drawRGB(int[] rgb, int off, int scan, int x, int y, int w, int h) {
        drawRGB(rgb, off, scan, x, y, w, h, true);
    }

    private void drawRGB(int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
        new Canvas(bitmap).drawBitmap(rgb, off, scan, x, y, w, h, alpha, null);
    }

    /**
     * Copies the w by h pixels at x, y into rgb as ARGB, from offset off, scan ints a row.
     */
    public void getRGB(int[] rgb, int off, int scan, int x, int y, int w, int h) {
        bitmap.getPixels(rgb, off, scan, x, y, w, h);
    }

    /**
     * The image encoded (PNG and the other formats Android decodes) in length bytes of data from
     * offset.
     */
    public static Image createImage(byte[] data, int offset, int length) {
        Bitmap decoded = android.graphics.BitmapFactory.decodeByteArray(data, offset, length);
        return new Image(decoded.copy(Bitmap.Config.ARGB_8888, true));
    }
}
