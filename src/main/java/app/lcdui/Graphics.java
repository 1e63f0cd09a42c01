package app.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * MIDP-like drawing on an Image, over an android.graphics.Canvas. The colour is ARGB and its
 * alpha is honoured: a translucent colour blends over what is there. Coordinates are moved by the
 * translation; the clip is kept in translated coordinates, as in MIDP.
 */
public class Graphics {
    private final Image target;
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private int tx, ty;
    private int clipX, clipY, clipW, clipH;

    Graphics(Image target) {
        this.target = target;
        canvas = new Canvas(target.bitmap);
        canvas.save();
        resetColor();
        resetClip();
    }

    public void setColor(int argb) {
        paint.setColor(argb);
    }

    /**
     * Back to opaque black, the colour a new Graphics starts with.
     */
    public void resetColor() {
        paint.setColor(0xFF000000);
    }

    public void translate(int x, int y) {
        tx += x;
        ty += y;
    }

    public void resetTranslation() {
        tx = 0;
        ty = 0;
    }

    public void setClip(int x, int y, int w, int h) {
        clipX = x + tx;
        clipY = y + ty;
        clipW = w;
        clipH = h;
        canvas.restore();
        canvas.save();
        canvas.clipRect(clipX, clipY, clipX + w, clipY + h);
    }

    /**
     * Narrows the clip to its intersection with the given rectangle.
     */
    public void clipRect(int x, int y, int w, int h) {
        int x1 = Math.max(clipX, x + tx);
        int y1 = Math.max(clipY, y + ty);
        int x2 = Math.min(clipX + clipW, x + tx + w);
        int y2 = Math.min(clipY + clipH, y + ty + h);
        setClip(x1 - tx, y1 - ty, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
    }

    /**
     * The clip covers the whole image again.
     */
    public void resetClip() {
        clipX = 0;
        clipY = 0;
        clipW = target.getWidth();
        clipH = target.getHeight();
        canvas.restore();
        canvas.save();
    }

    public int getClipX() {
        return clipX - tx;
    }

    public int getClipY() {
        return clipY - ty;
    }

    public int getClipWidth() {
        return clipW;
    }

    public int getClipHeight() {
        return clipH;
    }

    /**
     * Height of the image this draws on.
     */
    public int getHeight() {
        return target.getHeight();
    }

    public void fillRect(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, paint);
    }

    /**
     * The outline covers w + 1 by h + 1 pixels, as in MIDP; each pixel is drawn once, so a
     * translucent colour does not blend twice at the corners.
     */
    public void drawRect(int x, int y, int w, int h) {
        fillRect(x, y, w + 1, 1);
        if (h > 0) {
            fillRect(x, y + h, w + 1, 1);
            fillRect(x, y + 1, 1, h - 1);
            fillRect(x + w, y + 1, 1, h - 1);
        }
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1 + tx, y1 + ty);
        path.lineTo(x2 + tx, y2 + ty);
        path.lineTo(x3 + tx, y3 + ty);
        path.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
    }

    /**
     * Draws the image with its anchor point at x, y. The anchor is MIDP's: LEFT 4, HCENTER 1,
     * RIGHT 8 across, TOP 16, VCENTER 2, BOTTOM 32 down; 0 means TOP | LEFT.
     */
    public void drawImage(Image image, int x, int y, int anchor) {
        if ((anchor & 1) != 0) {
            x -= image.getWidth() / 2;
        } else if ((anchor & 8) != 0) {
            x -= image.getWidth();
        }
        if ((anchor & 2) != 0) {
            y -= image.getHeight() / 2;
        } else if ((anchor & 32) != 0) {
            y -= image.getHeight();
        }
        canvas.drawBitmap(image.bitmap, x + tx, y + ty, null);
    }

    /**
     * Draws w by h ARGB pixels from rgb (offset off, scan ints a row) at x, y. With alpha false
     * the pixels are drawn opaque; with alpha true they blend.
     */
    public void drawRGB(int[] rgb, int off, int scan, int x, int y, int w, int h, boolean alpha) {
        canvas.drawBitmap(rgb, off, scan, x + tx, y + ty, w, h, alpha, null);
    }

    /**
     * Draws the w by h region at xSrc, ySrc of the image, transformed by a MIDP Sprite transform
     * (0 none, 1 mirror + rot180, 2 mirror, 3 rot180, 4 mirror + rot270, 5 rot90, 6 rot270,
     * 7 mirror + rot90, rotations clockwise), with the anchor applied to the transformed region.
     */
    public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int x, int y, int anchor) {
        // x' = a x + b y + c, y' = d x + e y + f: the region's point x, y inside the result
        float[][] m = {
            {1, 0, 0, 0, 1, 0}, {1, 0, 0, 0, -1, h}, {-1, 0, w, 0, 1, 0}, {-1, 0, w, 0, -1, h},
            {0, 1, 0, 1, 0, 0}, {0, -1, h, 1, 0, 0}, {0, 1, 0, -1, 0, w}, {0, -1, h, -1, 0, w}};
        float[] t = m[transform];
        int rw = transform < 4 ? w : h;
        int rh = transform < 4 ? h : w;
        if ((anchor & 1) != 0) {
            x -= rw / 2;
        } else if ((anchor & 8) != 0) {
            x -= rw;
        }
        if ((anchor & 2) != 0) {
            y -= rh / 2;
        } else if ((anchor & 32) != 0) {
            y -= rh;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setValues(new float[] {t[0], t[1], t[2], t[3], t[4], t[5], 0, 0, 1});
        canvas.save();
        canvas.translate(x + tx, y + ty);
        canvas.concat(matrix);
        canvas.drawBitmap(src.bitmap, new android.graphics.Rect(xSrc, ySrc, xSrc + w, ySrc + h),
                new android.graphics.Rect(0, 0, w, h), null);
        canvas.restore();
    }
}
