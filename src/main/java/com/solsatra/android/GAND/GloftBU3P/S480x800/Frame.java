package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Graphics;
import app.lcdui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * A sprite sheet, which is also the game's bitmap font. Modules are rectangles of one image;
 * a frame places modules at offsets from its origin and carries rectangles (hit and layout
 * boxes); an animation is a list of frames with durations; a palette recolours the image; a font
 * draws each character as a frame.
 *
 * Data read by load(bytes, offset), big-endian as java.io.DataOutputStream writes it:
 *   int pngLength, then pngLength bytes: the image, a PNG (palette 0 colours)
 *   short moduleCount, per module: short x, y, w, h           (a rectangle of the image)
 *   short frameCount, per frame:
 *     short n, n times: short module, x, y                    (module's top-left at x, y from the origin)
 *     short r, r times: short x, y, w, h                      (rectangle r, read by getFrameRect)
 *   short animCount, per animation: short n, n times: short frame, duration (duration in ticks)
 *   short paletteCount, per palette: short n, n times: int fromArgb, toArgb
 *                                        (palette p is the image with each fromArgb pixel drawn as
 *                                         toArgb; a palette index without an entry draws as palette 0,
 *                                         and with paletteCount 0 palette 0 is the image as is)
 *   short lineHeight, lineSpacing, charSpacing, spaceWidth   (font metrics; 0 in a sheet that is no font)
 * A font's character map comes separately through setTable: short pairs (char code, frame).
 * The character advances by the frame's width plus charSpacing; a character not in the map,
 * such as the space, advances by spaceWidth plus charSpacing. '\n' and the setLineBreak character
 * start a new line; lines are lineHeight high with lineSpacing between them. A backslash and a
 * digit d take no room and draw nothing: the characters after them draw in palette d.
 *
 * Transform flags (drawing and rectangles): 1 mirrors x, 2 mirrors y, 4 rotates 90 degrees
 * clockwise; the rotation comes first, all about the frame's origin. Text anchors are MIDP's.
 */
final class Frame {
    /** Size of the last measureText: widest line and block height. */
    static int textWidth;
    static int textHeight;
    /** Range of the char array that drawChars draws: start and length. */
    static int blitzPhase;
    static int blitzSize;
    /** Scratch pixel buffer handed out by getBuffer. */
    static int[] framePixels;
    private static char lineBreak = '\n';
    // Graphics.drawRegion transform for each flag value 0..7.
    private static final int[] REGION_TRANSFORM = {0, 2, 1, 3, 5, 4, 7, 6};

    int moduleCount;
    private short[] modules;      // x, y, w, h per module
    private short[][] frameParts; // module, x, y per placed module
    private short[][] frameRects; // x, y, w, h per rectangle
    private short[][] anims;      // frame, duration per step
    private int[][] palettes;     // fromArgb, toArgb pairs
    private Image source;         // the image; dropped by setCached(true)
    private Image[][] images;     // per palette, per module, built on first use or by cacheImages
    private byte[][] mappings;
    private short[] charTable;
    private int lineHeight, lineSpacing, charSpacing, spaceWidth;
    private int palette, previousPalette;
    private final int[] rect = new int[4];

    void load(byte[] data, int offset) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
            int pngLength = in.readInt();
            source = Image.createImage(data, offset + 4, pngLength);
            in.skipBytes(pngLength);
            moduleCount = in.readShort();
            modules = readShorts(in, moduleCount * 4);
            frameParts = new short[in.readShort()][];
            frameRects = new short[frameParts.length][];
            for (int f = 0; f < frameParts.length; f++) {
                frameParts[f] = readShorts(in, in.readShort() * 3);
                frameRects[f] = readShorts(in, in.readShort() * 4);
            }
            anims = new short[in.readShort()][];
            for (int a = 0; a < anims.length; a++)
                anims[a] = readShorts(in, in.readShort() * 2);
            palettes = new int[in.readShort()][];
            for (int p = 0; p < palettes.length; p++) {
                palettes[p] = new int[in.readShort() * 2];
                for (int i = 0; i < palettes[p].length; i++)
                    palettes[p][i] = in.readInt();
            }
            lineHeight = in.readShort();
            lineSpacing = in.readShort();
            charSpacing = in.readShort();
            spaceWidth = in.readShort();
            images = new Image[Math.max(1, palettes.length)][moduleCount];
        } catch (IOException e) {
            throw new IllegalArgumentException("bad sheet data", e);
        }
    }

    private static short[] readShorts(DataInputStream in, int n) throws IOException {
        short[] a = new short[n];
        for (int i = 0; i < n; i++)
            a[i] = in.readShort();
        return a;
    }

    /** Builds the images of modules first..last (last -1: to the end) in the given palette. */
    void cacheImages(int pal, int first, int last) {
        if (pal >= images.length)
            return; // drawn as palette 0
        if (last < 0)
            last = moduleCount - 1;
        for (int m = first; m <= last; m++)
            if (images[pal][m] == null)
                images[pal][m] = buildImage(pal, m);
    }

    /** With true, the sheet keeps only the module images built so far and drops the source image. */
    void setCached(boolean cached) {
        if (cached)
            source = null;
    }

    private Image buildImage(int pal, int m) {
        int w = modules[m * 4 + 2], h = modules[m * 4 + 3];
        int[] px = new int[w * h];
        source.getRGB(px, 0, w, modules[m * 4], modules[m * 4 + 1], w, h);
        if (pal < palettes.length) {
            int[] map = palettes[pal];
            for (int i = 0; i < px.length; i++)
                for (int k = 0; k < map.length; k += 2)
                    if (px[i] == map[k]) {
                        px[i] = map[k + 1];
                        break;
                    }
        }
        return Image.createRGBImage(px, w, h, true);
    }

    // The module's image in the current palette. Once the source is dropped, a palette that was
    // never cached draws as palette 0, and a module never cached is not drawn.
    private Image image(int m) {
        int pal = palette < images.length ? palette : 0;
        if (images[pal][m] == null) {
            if (source == null)
                return images[0][m];
            images[pal][m] = buildImage(pal, m);
        }
        return images[pal][m];
    }

    /**
     * Stores a module mapping as the bat chunks hold it: 4-byte entries of two little-endian
     * shorts, a module and the module that replaces it. prepareFrames applies it.
     */
    void applyMapping(int slot, byte[] data) {
        if (mappings == null || slot >= mappings.length) {
            byte[][] grown = new byte[slot + 1][];
            if (mappings != null)
                System.arraycopy(mappings, 0, grown, 0, mappings.length);
            mappings = grown;
        }
        mappings[slot] = data;
    }

    /** Replaces, in every frame, each module that the mapping in slot lists by its replacement. */
    void prepareFrames(int slot) {
        byte[] d = mappings[slot];
        for (int f = 0; f < frameParts.length; f++) {
            short[] parts = frameParts[f];
            for (int i = 0; i < parts.length; i += 3)
                for (int e = 0; e + 3 < d.length; e += 4)
                    if (parts[i] == ((d[e] & 0xFF) | (d[e + 1] & 0xFF) << 8)) {
                        parts[i] = (short) ((d[e + 2] & 0xFF) | (d[e + 3] & 0xFF) << 8);
                        break;
                    }
        }
    }

    /** Sets the font's character map: pairs of (char code, frame). */
    void setTable(short[] table) {
        charTable = table;
    }

    /** Sets the extra character, besides '\n', that starts a new line in every font. */
    static void setLineBreak(char c) {
        lineBreak = c;
    }

    // ---- frames and animations

    /** Draws frame f with its origin at x + dx, y + dy, transformed by flags. */
    void paintFrame(Graphics g, int f, int x, int y, int flags, int dx, int dy) {
        short[] parts = frameParts[f];
        int[] r = rect;
        for (int i = 0; i < parts.length; i += 3) {
            int m = parts[i];
            transformRect(parts[i + 1], parts[i + 2], modules[m * 4 + 2], modules[m * 4 + 3], flags, r);
            Image img = image(m);
            if (img != null)
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), REGION_TRANSFORM[flags & 7],
                        x + dx + r[0], y + dy + r[1], 20);
        }
    }

    /** Draws the frame shown at the given step of animation anim. */
    void paintAnimFrame(Graphics g, int anim, int step, int x, int y, int flags, int dx, int dy) {
        paintFrame(g, anims[anim][step * 2], x, y, flags, dx, dy);
    }

    /** Writes rectangle i of frame f, transformed by flags, into out[0..3] as x, y, w, h. */
    void getFrameRect(int f, int i, int[] out, int flags) {
        short[] r = frameRects[f];
        transformRect(r[i * 4], r[i * 4 + 1], r[i * 4 + 2], r[i * 4 + 3], flags, out);
    }

    /** Number of rectangles in frame f. */
    int countEntries(int f) {
        return frameRects[f].length / 4;
    }

    // Rectangle x, y, w, h from a frame's origin after the flags: rotation, then the mirrors.
    private static void transformRect(int x, int y, int w, int h, int flags, int[] out) {
        if ((flags & 4) != 0) {
            int t = x;
            x = -(y + h);
            y = t;
            t = w;
            w = h;
            h = t;
        }
        if ((flags & 1) != 0)
            x = -(x + w);
        if ((flags & 2) != 0)
            y = -(y + h);
        out[0] = x;
        out[1] = y;
        out[2] = w;
        out[3] = h;
    }

    /** Width of frame f: the box around its modules. */
    int getFrameWidth(int f) {
        return frameExtent(f, 1, 2);
    }

    /** Height of frame f: the box around its modules. */
    int getFrameHeight(int f) {
        return frameExtent(f, 2, 3);
    }

    private int frameExtent(int f, int pos, int size) {
        short[] parts = frameParts[f];
        if (parts.length == 0)
            return 0;
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (int i = 0; i < parts.length; i += 3) {
            min = Math.min(min, parts[i + pos]);
            max = Math.max(max, parts[i + pos] + modules[parts[i] * 4 + size]);
        }
        return max - min;
    }

    int getModuleWidth(int m) {
        return modules[m * 4 + 2];
    }

    int getModuleHeight(int m) {
        return modules[m * 4 + 3];
    }

    /** Number of steps in animation anim. */
    int getFrameCount(int anim) {
        return anims[anim].length / 2;
    }

    /** Duration in ticks of the given step of animation anim. */
    int getFrameDuration(int anim, int step) {
        return anims[anim][step * 2 + 1];
    }

    /** The frame shown at the given step of animation anim. */
    int getFrameModule(int anim, int step) {
        return anims[anim][step * 2];
    }

    // ---- palettes

    void setPalette(int p) {
        previousPalette = palette;
        palette = p;
    }

    int getPalette() {
        return palette;
    }

    /** Goes back to the palette that the last setPalette replaced. */
    void restorePalette() {
        palette = previousPalette;
    }

    // ---- text

    int getLineHeight() {
        return lineHeight;
    }

    int getLineSpacing() {
        return lineSpacing;
    }

    /**
     * Puts the size of s into textWidth and textHeight. lines is a computeLines table of s, or
     * null to break s at its line breaks only.
     */
    void measureText(String s, short[] lines) {
        if (lines == null)
            lines = layout(s, 0, s.length(), 0);
        int w = 0;
        for (int i = 0; i < lines[0]; i++)
            w = Math.max(w, lineWidth(s, lines[1 + i * 2], lines[2 + i * 2]));
        textWidth = w;
        textHeight = blockHeight(lines[0]);
    }

    /** s with a '\n' put wherever a line would grow wider than width, breaking at spaces. */
    String wrapText(String s, int width) {
        short[] lines = layout(s, 0, s.length(), width);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < lines[0]; i++) {
            if (i > 0)
                b.append('\n');
            b.append(s, lines[1 + i * 2], lines[2 + i * 2]);
        }
        return b.toString();
    }

    /** The lines of s wrapped at width: [0] the line count, then start and end of each line. */
    short[] computeLines(String s, int width) {
        return layout(s, 0, s.length(), width);
    }

    // Lines of s[start, end): breaks at '\n' and lineBreak, and, with width > 0, at the last
    // space before the line grows wider than width.
    private short[] layout(String s, int start, int end, int width) {
        short[] t = new short[2 + (end - start) * 2 + 1];
        int n = 0, lineStart = start, space = -1;
        for (int i = start; i < end; i++) {
            char c = s.charAt(i);
            if (c == '\n' || c == lineBreak) {
                t[1 + n * 2] = (short) lineStart;
                t[2 + n++ * 2] = (short) i;
                lineStart = i + 1;
                space = -1;
                continue;
            }
            if (c == ' ')
                space = i;
            if (width > 0 && space > lineStart && lineWidth(s, lineStart, i + 1) > width) {
                t[1 + n * 2] = (short) lineStart;
                t[2 + n++ * 2] = (short) space;
                lineStart = space + 1;
                space = -1;
            }
        }
        t[1 + n * 2] = (short) lineStart;
        t[2 + n++ * 2] = (short) end;
        t[0] = (short) n;
        return t;
    }

    private int glyph(char c) {
        for (int i = 0; i < charTable.length; i += 2)
            if (charTable[i] == c)
                return charTable[i + 1];
        return -1;
    }

    private int advance(char c) {
        int f = glyph(c);
        return (f < 0 ? spaceWidth : getFrameWidth(f)) + charSpacing;
    }

    private int lineWidth(String s, int start, int end) {
        int w = 0;
        for (int i = start; i < end; i++) {
            if (isCode(s, i))
                i++;
            else
                w += advance(s.charAt(i));
        }
        return w > 0 ? w - charSpacing : 0;
    }

    // True where s has a palette code at i: a backslash and a digit.
    private static boolean isCode(String s, int i) {
        return s.charAt(i) == '\\' && i + 1 < s.length() && s.charAt(i + 1) >= '0' && s.charAt(i + 1) <= '9';
    }

    private int blockHeight(int lines) {
        return lines * lineHeight + (lines - 1) * lineSpacing;
    }

    /** Draws s at x, y by the MIDP anchor. */
    void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawSubstring(g, s, x, y, anchor, 0, s.length());
    }

    /** Draws s[start, end) at x, y by the MIDP anchor; an end past the string stops at its end. */
    void drawSubstring(Graphics g, String s, int x, int y, int anchor, int start, int end) {
        drawLines(g, s, layout(s, start, Math.min(end, s.length()), 0), x, y, anchor, 255, 100);
    }

    /** Draws s with its opacity at percent (0 invisible, 100 opaque). */
    void drawFadedString(Graphics g, String s, int x, int y, int anchor, int percent) {
        drawLines(g, s, layout(s, 0, s.length(), 0), x, y, anchor, percent * 255 / 100, 100);
    }

    /** Draws s scaled to percent of its size, anchored at x, y. */
    void drawZoomedString(Graphics g, String s, int x, int y, int anchor, int percent) {
        drawLines(g, s, layout(s, 0, s.length(), 0), x, y, anchor, 255, percent);
    }

    /** Draws the characters chars[blitzPhase .. blitzPhase + blitzSize). */
    void drawChars(Graphics g, char[] chars, int x, int y, int anchor) {
        drawText(g, new String(chars, blitzPhase, blitzSize), x, y, anchor);
    }

    /** Draws s broken into the lines of a computeLines table. */
    void drawWrapped(Graphics g, String s, short[] lines, int x, int y, int anchor) {
        drawLines(g, s, lines, x, y, anchor, 255, 100);
    }

    // Each line is placed by the horizontal anchor, the block of lines by the vertical one.
    private void drawLines(Graphics g, String s, short[] lines, int x, int y, int anchor, int alpha, int scale) {
        int n = lines[0];
        int h = blockHeight(n) * scale / 100;
        if ((anchor & 2) != 0)
            y -= h >> 1;
        else if ((anchor & 32) != 0)
            y -= h;
        for (int l = 0; l < n; l++) {
            int start = lines[1 + l * 2], end = lines[2 + l * 2];
            int lx = x, w = lineWidth(s, start, end) * scale / 100;
            if ((anchor & 1) != 0)
                lx -= w >> 1;
            else if ((anchor & 8) != 0)
                lx -= w;
            int pen = 0;
            for (int i = start; i < end; i++) {
                if (isCode(s, i)) {
                    palette = s.charAt(++i) - '0';
                    continue;
                }
                int f = glyph(s.charAt(i));
                if (f >= 0) {
                    if (alpha == 255 && scale == 100)
                        paintFrame(g, f, lx + pen, y, 0, 0, 0);
                    else
                        paintGlyph(g, f, lx + pen * scale / 100, y, alpha, scale);
                }
                pen += advance(s.charAt(i));
            }
            y += (lineHeight + lineSpacing) * scale / 100;
        }
    }

    // Draws frame f through its pixels, scaled to scale percent and with opacity alpha (0..255).
    private void paintGlyph(Graphics g, int f, int x, int y, int alpha, int scale) {
        short[] parts = frameParts[f];
        for (int i = 0; i < parts.length; i += 3) {
            Image img = image(parts[i]);
            if (img == null)
                continue;
            int w = img.getWidth(), h = img.getHeight();
            int sw = w * scale / 100, sh = h * scale / 100;
            if (sw <= 0 || sh <= 0)
                continue;
            int[] px = new int[w * h];
            img.getRGB(px, 0, w, 0, 0, w, h);
            int[] out = new int[sw * sh];
            for (int j = 0; j < sh; j++)
                for (int k = 0; k < sw; k++) {
                    int p = px[j * h / sh * w + k * w / sw];
                    out[j * sw + k] = ((p >>> 24) * alpha / 255) << 24 | p & 0xFFFFFF;
                }
            g.drawRGB(out, 0, sw, x + parts[i + 1] * scale / 100, y + parts[i + 2] * scale / 100, sw, sh, true);
        }
    }

    // ---- pixel helpers

    /**
     * Applies the transform flags to an ARGB buffer. w and h are the result's size: the source is
     * w by h, or h by w when flags rotate. Writes into out, or a new array when out is null.
     */
    static int[] transform(int[] src, int w, int h, int flags, int[] out) {
        if (out == null)
            out = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int sx = (flags & 1) != 0 ? w - 1 - x : x;
                int sy = (flags & 2) != 0 ? h - 1 - y : y;
                out[y * w + x] = (flags & 4) != 0 ? src[(w - 1 - sx) * h + sy] : src[sy * w + sx];
            }
        return out;
    }

    /** The shared scratch buffer framePixels, grown to hold at least w * h pixels. */
    static int[] getBuffer(int w, int h) {
        if (framePixels == null || framePixels.length < w * h)
            framePixels = new int[Math.max(w * h, 4096)];
        return framePixels;
    }
}
