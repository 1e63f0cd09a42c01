/*
 * MakeData: writes every data file of the game into src/main/assets, in the plainest form that
 * the loaders in GameScreen read: packs with raw entries (no compression), placeholder art (one
 * solid shape per sheet, with a word on it), fonts rendered from DejaVuSans, one text pack per
 * language of the language screen, the 80 menu layers, the tables and short sound clips.
 *
 * Run from the project root:   java tools/MakeData.java
 * Needs Java 17 (java.awt runs headless), /usr/share/fonts/truetype/dejavu/DejaVuSans*.ttf and
 * oggenc (Debian: apt-get install vorbis-tools), which makes the OGG Vorbis clip.
 *
 * Containers (little-endian; GameScreen.loadLevel / readPalette / selectChunk):
 *   pack    u16 entryCount, u16 fileCount (1), u16 first entry of file 0 (0),
 *           (entryCount + 1) x u32 offsets from the start of the file, then the entries.
 *           Entry i is [off[i], off[i+1]): a flag byte 0 (raw; >= 127 would mean LZMA) + data.
 *   object  readObject's tag byte: 0x2A = u16 count + i32 values (int[]),
 *           0x19 = u16 count + i16 values (short[]).
 *   sheet   Frame's format (see the comment at the top of Frame.java; big-endian):
 *           PNG, modules, frames (placed modules + rectangles), animations, palettes, font metrics.
 * Each pack's content is described where it is made, below.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.List;
import java.util.stream.IntStream;
import javax.imageio.ImageIO;

public class MakeData {
    static final String OUT = "src/main/assets/";
    static final String FONT_DIR = "/usr/share/fonts/truetype/dejavu/";
    static final int W = 480, H = 800; // the game's screen

    // Colours that tell things apart.
    static final int BLUE = 0xFF2F5FB0, ORANGE = 0xFFE08020, GREY = 0xFF808080, GREEN = 0xFF2E9E45,
            RED = 0xFFB03030, DARK = 0xE0202838, PURPLE = 0xFF7A3FA0, TEAL = 0xFF20908C, BROWN = 0xFF8A6038;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Files.createDirectories(Paths.get(OUT));
        mimeTable();
        layouts();
        objectStream();
        fonts();
        texts();
        layers();
        menuSheets();
        gameSheets();
        tables();
        sounds();
        level();
    }

    // ---------------------------------------------------------------- writers

    /** Little-endian byte buffer. */
    static class Buf extends ByteArrayOutputStream {
        Buf u8(int v) { write(v); return this; }
        Buf s16(int v) { write(v); write(v >> 8); return this; }
        Buf s32(int v) { s16(v); s16(v >> 16); return this; }
        Buf bytes(byte[] b) { write(b, 0, b.length); return this; }
    }

    static void file(String name, byte[] data) throws IOException {
        Files.write(Paths.get(OUT + name), data);
    }

    /** A pack of raw entries in one file (see the header comment). */
    static void pack(String name, List<byte[]> entries) throws IOException {
        int n = entries.size();
        int pos = 6 + (n + 1) * 4;
        Buf b = new Buf().s16(n).s16(1).s16(0);
        for (byte[] e : entries) {
            b.s32(pos);
            pos += e.length + 1;
        }
        b.s32(pos);
        for (byte[] e : entries)
            b.u8(0).bytes(e);
        file(name, b.toByteArray());
    }

    static byte[] ints(int... v) {
        Buf b = new Buf().u8(0x2A).s16(v.length);
        for (int x : v) b.s32(x);
        return b.toByteArray();
    }

    static byte[] shorts(int... v) {
        Buf b = new Buf().u8(0x19).s16(v.length);
        for (int x : v) b.s16(x);
        return b.toByteArray();
    }

    // ---------------------------------------------------------------- /0 and /1

    /** /0 (a plain file, no pack): i32 count, then per entry i32 length + bytes. The MIME types
     *  that SoundManager.loadSound is handed; the clips in /35 are "audio/ogg". Little-endian like
     *  the pack readers (readStreamInt is not in the code yet). */
    static void mimeTable() throws IOException {
        String[] mimes = {"audio/ogg", "audio/midi", "audio/x-wav", "audio/amr", "audio/mpeg"};
        Buf b = new Buf().s32(mimes.length);
        for (String m : mimes) b.s32(m.length()).bytes(m.getBytes("US-ASCII"));
        file("0", b.toByteArray());
    }

    /** /888 (GameScreen.readObjectAt: a plain object stream read by offset): SoundManager.initSound
     *  reads the short[] objects at offsets 259 and 277 (no reader of their values was found): zero
     *  bytes up to 259, then two short[8] of zeros (18 bytes each: tag 0x11, u8 count, 8 x i16). */
    static void objectStream() throws IOException {
        Buf b = new Buf().bytes(new byte[259]);
        for (int k = 0; k < 2; k++) {
            b.u8(0x11).u8(8);
            for (int i = 0; i < 8; i++) b.s16(0);
        }
        file("888", b.toByteArray());
    }

    /** /1: objects 0 and 1, read at the splash: 0 an int[][] into layoutTable (no reader of its
     *  values was found, so it holds the screen size; tag 0x2E = u16 count of int[] rows), 1 an
     *  int[] into activeIndices, the main menu's (layer 10) records that drift a little: its four
     *  big buttons. */
    static void layouts() throws IOException {
        pack("1", List.of(new Buf().u8(0x2E).s16(1).bytes(ints(W, H)).toByteArray(), ints(30, 31, 33, 35)));
    }

    // ---------------------------------------------------------------- sheets

    /** One module: a w x h box of colour c with a word on it (none when null), whose top-left sits
     *  at ox, oy from the frame's origin. */
    record Shape(int w, int h, int color, String word, int ox, int oy) {}

    static Shape box(int w, int h, int c, String word) { return new Shape(w, h, c, word, 0, 0); }
    static Shape centred(int w, int h, int c, String word) { return new Shape(w, h, c, word, -w / 2, -h / 2); }

    /** A sheet whose frame f shows module frameModule[f], and whose animation f shows frame f for
     *  two steps of 4 ticks. No palettes, no font metrics. Each frame has rectangles (the code
     *  asks for up to rectangle 8 of frame 1, and 0-2 of any frame): 10 in frames 0-3, 3 in the
     *  others, all the module's box. */
    static byte[] sheet(List<Shape> modules, int[] frameModule) throws IOException {
        return sheet(modules, frameModule, 2);
    }

    /** The same, with firstSteps steps in animation 0. */
    static byte[] sheet(List<Shape> modules, int[] frameModule, int firstSteps) throws IOException {
        return sheet(modules, frameModule, firstSteps, 0);
    }

    /** The same, with animation 0 showing frame firstFrame. */
    static byte[] sheet(List<Shape> modules, int[] frameModule, int firstSteps, int firstFrame) throws IOException {
        List<BufferedImage> imgs = new ArrayList<>();
        for (Shape s : modules) imgs.add(draw(s));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        atlas(imgs, d);
        d.writeShort(frameModule.length);
        for (int f = 0; f < frameModule.length; f++) {
            int m = frameModule[f];
            Shape s = modules.get(m);
            d.writeShort(1);
            d.writeShort(m); d.writeShort(s.ox); d.writeShort(s.oy);
            int rects = f < 4 ? 10 : 3;
            d.writeShort(rects);
            for (int r = 0; r < rects; r++) {
                d.writeShort(s.ox); d.writeShort(s.oy); d.writeShort(s.w); d.writeShort(s.h);
            }
        }
        d.writeShort(frameModule.length);
        for (int f = 0; f < frameModule.length; f++) {
            d.writeShort(f == 0 ? firstSteps : 2);
            for (int k = 0; k < (f == 0 ? firstSteps : 2); k++) {
                d.writeShort(f == 0 ? firstFrame : f); d.writeShort(4);
            }
        }
        d.writeShort(0); // palettes
        for (int i = 0; i < 4; i++) d.writeShort(0); // not a font
        return out.toByteArray();
    }

    /** A sheet of n frames (and n animations) whose first frames show the shapes, one each, and
     *  the others the first shape. */
    static byte[] frames(int n, Shape... s) throws IOException {
        int[] f = new int[n];
        for (int i = 0; i < s.length; i++) f[i] = i;
        return sheet(List.of(s), f);
    }

    /** A sheet of n frames (and n animations) that all show one shape. */
    static byte[] plain(Shape s, int n) throws IOException {
        return sheet(List.of(s), new int[n]);
    }

    /** Packs the images into one PNG (rows of at most 1024 px) and writes the PNG and the module
     *  table (each image's place) to d. */
    static void atlas(List<BufferedImage> imgs, DataOutputStream d) throws IOException {
        int[][] at = new int[imgs.size()][];
        int x = 0, y = 0, rowH = 0, w = 1;
        for (int i = 0; i < imgs.size(); i++) {
            BufferedImage im = imgs.get(i);
            if (x + im.getWidth() > 1024) { x = 0; y += rowH; rowH = 0; }
            at[i] = new int[]{x, y, im.getWidth(), im.getHeight()};
            x += im.getWidth();
            rowH = Math.max(rowH, im.getHeight());
            w = Math.max(w, x);
        }
        BufferedImage all = new BufferedImage(w, Math.max(1, y + rowH), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = all.createGraphics();
        for (int i = 0; i < imgs.size(); i++) g.drawImage(imgs.get(i), at[i][0], at[i][1], null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(all, "png", png);
        d.writeInt(png.size());
        d.write(png.toByteArray());
        d.writeShort(at.length);
        for (int[] r : at) for (int v : r) d.writeShort(v);
    }

    static Font font(boolean bold, float size) {
        try {
            return Font.createFont(Font.TRUETYPE_FONT, new File(FONT_DIR + (bold ? "DejaVuSans-Bold.ttf" : "DejaVuSans.ttf")))
                    .deriveFont(size);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A rounded box of the shape's colour with a thin dark border and its word in white, centred. */
    static BufferedImage draw(Shape s) {
        BufferedImage im = new BufferedImage(s.w, s.h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int arc = Math.min(24, Math.min(s.w, s.h) / 2);
        g.setColor(new Color(s.color, true));
        g.fillRoundRect(0, 0, s.w, s.h, arc, arc);
        g.setColor(new Color(0xFF101010, true));
        if (s.w > 4 && s.h > 4) g.drawRoundRect(0, 0, s.w - 1, s.h - 1, arc, arc);
        if (s.word != null) {
            float size = Math.min(28, s.h * 0.45f);
            g.setFont(font(true, size));
            FontMetrics fm = g.getFontMetrics();
            while (fm.stringWidth(s.word) > s.w - 6 && size > 8) {
                g.setFont(font(true, size -= 1));
                fm = g.getFontMetrics();
            }
            g.setColor(Color.WHITE);
            g.drawString(s.word, (s.w - fm.stringWidth(s.word)) / 2, (s.h - fm.getHeight()) / 2 + fm.getAscent());
        }
        g.dispose();
        return im;
    }

    // ---------------------------------------------------------------- /2 fonts

    /**
     * /2: fonts (GameScreen.loadSpriteSet). Entries 0, 1, 2 are the fonts of most languages:
     * entry 0 large (overlaySprites[0]), entry 1 medium ([1], [2]), entry 2 small ([3]); French
     * reads 3-5, Thai 7-9, Vietnamese 11-13 (the same fonts again) and entries 6, 10, 14 and 15
     * are the character table: short[] pairs (char code, frame). A glyph is white with a black
     * outline, not antialiased, so that palettes recolour it: palette 1 black, 2 yellow, 3 grey.
     */
    static void fonts() throws IOException {
        StringBuilder cs = new StringBuilder();
        for (char c = 33; c < 127; c++) cs.append(c);
        for (char c = 161; c < 256; c++) cs.append(c);
        cs.append("\u20ac\u2019\u2018\u201c\u201d\u2026\u2022\u0152\u0153\u0102\u0103\u0110\u0111\u01a0\u01a1\u01af\u01b0");
        String chars = cs.toString();
        int[] table = new int[chars.length() * 2];
        for (int i = 0; i < chars.length(); i++) {
            table[i * 2] = chars.charAt(i);
            table[i * 2 + 1] = i;
        }
        byte[] big = fontSheet(chars, 26), mid = fontSheet(chars, 22), small = fontSheet(chars, 18);
        byte[] t = shorts(table);
        pack("2", List.of(big, mid, small, big, mid, small, t, big, mid, small, t, big, mid, small, t, t));
    }

    static byte[] fontSheet(String chars, int px) throws IOException {
        Font f = font(false, px);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(f);
        int lineH = fm.getAscent() + fm.getDescent() + 2;
        List<BufferedImage> glyphs = new ArrayList<>();
        for (char c : chars.toCharArray()) {
            BufferedImage im = new BufferedImage(fm.charWidth(c) + 2, lineH, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = im.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setFont(f);
            String s = String.valueOf(c);
            g.setColor(Color.BLACK);
            for (int dx = 0; dx <= 2; dx++)
                for (int dy = 0; dy <= 2; dy++)
                    g.drawString(s, dx, dy + fm.getAscent());
            g.setColor(Color.WHITE);
            g.drawString(s, 1, 1 + fm.getAscent());
            g.dispose();
            glyphs.add(im);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        atlas(glyphs, d);
        d.writeShort(glyphs.size());
        for (int i = 0; i < glyphs.size(); i++) {
            d.writeShort(1);
            d.writeShort(i); d.writeShort(0); d.writeShort(0);
            d.writeShort(0);
        }
        d.writeShort(0); // animations
        int white = 0xFFFFFFFF, black = 0xFF000000;
        int[][] pals = {{}, {white, black, black, white}, {white, 0xFFFFE040}, {white, 0xFFB0B0B0}};
        d.writeShort(pals.length);
        for (int[] p : pals) {
            d.writeShort(p.length / 2);
            for (int v : p) d.writeInt(v);
        }
        d.writeShort(lineH);      // lineHeight
        d.writeShort(2);          // lineSpacing
        d.writeShort(-2);         // charSpacing: the outline of neighbours overlaps
        d.writeShort(fm.charWidth(' ') + 2); // spaceWidth
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- text packs

    static final String[] LANGS = {"EN", "FR", "DE", "IT", "ES", "BR", "TH", "VI"}; // the language screen's 8
    static final int TEXTS = 1024;
    // Ids that the data (not the code) names: labels of the menu layers and the help pages.
    static final int L_TAP = 700, L_LANG = 701, L_LANGS = 702, L_OPTIONS = 712, L_OPT = 713, L_PAUSE = 722,
            L_PAUSED = 722, L_WORLD = 733, L_PLAY = 621, L_ITEMS = 735, L_MAP = 740, L_HELP = 760, L_LEVEL = 960, L_MISC = 980,
            L_PRIZE = 471;
    // The lottery's prize items (layer 78 [6]); L_PRIZE + k describes PRIZES[k] (layer 78 [7]).
    static final int[] PRIZES = {446, 447, 448, 449, 450, 451, 465, 466, 467, 468, 469, 470};

    /** Text for each id the code or the layers show: what the code uses it for. */
    static String[] english() {
        String[] t = new String[TEXTS];
        for (int i = 0; i < TEXTS; i++) t[i] = "Text " + i;
        Object[] known = {
            0, "Tip: aim at groups of the same colour.", 32, "More games", 34, "Tap to continue", 35, "Leaving already?", 37, "Exit the game?",
            41, "Continue", 50, "Paused - bonus mode", 51, "Endless mode", 52, "Blitz mode", 53, "Progress erased",
            56, "Paused", 88, "Bonus level unlocked: collect more stars!",
            90, "Reset all progress? Coins and items are lost too.", 91, "Reset all progress?",
            102, "Back to the main menu?", 104, "Try the level again?", 106, "Level complete", 107, "Level failed",
            108, "New best!", 134, "Level", 187, "Level", 188, "Get ready!", 190, "Boss level", 191, "Boss fight!",
            192, "Quit this level?", 224, "Welcome to the shop! Buy with coins or get more coins.",
            225, "A free saver for you!", 226, "A free finisher for you!", 227, "A free trinket for you!",
            235, "Daily challenge: play this level with a twist.", 236, "A collectible is hidden in this level.",
            246, "Collect goldfish in the levels to fill this album.", 346, "Achievement unlocked!",
            358, "Goldfish found!", 401, "You finished the game! See more games?", 429, "Daily challenge met!",
            430, "Daily challenge failed", 431, "You get:", 441, "Find the collectible in this level", 445, "Not found yet",
            535, "You just bought:", 536, "Not enough coins. Buy coins?", 621, "Play", 624, "You can own at most 99 of an item",
            626, "Free spin in", 630, "Play with these two hitters?", 631, "Use this bat?",
            644, "Power-up over", 652, "Leave the level and go to the map?", 653, "Leave the level?",
            654, "Restart the level?", 655, "Not enough coins", 660, "Coins", 661, "Welcome to the shop!",
            662, "Tap to skip",
            // 665 the credits (layer 73 record 2 scrolls them; %s0 is the version), '|' starts a line.
            665, "Credits|Version %s0||Placeholder data made by|tools/MakeData.java||Code|The project's developers||Art"
                + "|One plain shape per sprite||Sound|Placeholder clips||Text|Placeholder words||Thanks for playing!",
            L_TAP, "Tap to start", L_LANG, "Language", L_OPTIONS, "Options", L_PAUSED, "Paused", L_WORLD, "World map",
            L_WORLD + 1, "Bonus modes", L_WORLD + 3, "Lounge", L_WORLD + 4, "New world unlocked!",
            L_ITEMS, "Items for this level", L_MAP, "Choose a world",
        };
        for (int i = 0; i < known.length; i += 2) t[(Integer) known[i]] = (String) known[i + 1];
        String[] langs = {"English", "Fran\u00e7ais", "Deutsch", "Italiano", "Espa\u00f1ol", "Portugu\u00eas (BR)", "Thai", "Tieng Viet"};
        for (int i = 0; i < 8; i++) t[L_LANGS + i] = langs[i];
        String[] opt = {"Help", "About", "Sound effects", "Music", "Vibration", "Reset progress", "Language", "Back", "Main menu"};
        for (int i = 0; i < opt.length; i++) t[L_OPT + i] = opt[i];
        String[] pause = {"Resume", "Restart", "Options", "Back to map", "Main menu", "Exit game", "Support", "Event info", "Play", "Shop"};
        for (int i = 0; i < pause.length; i++) t[L_PAUSE + 1 + i] = pause[i];
        String[] main = {"Options", "New game", "Exit", "More games", "More games 2"};
        for (int i = 0; i < main.length; i++) t[L_MAP + 1 + i] = main[i];
        for (int w = 0; w < 12; w++) t[78 + w] = "World " + (w + 1);
        for (int k = 0; k < 16; k++) t[L_LEVEL + k] = "Level " + (k + 1);
        String[] misc = {"Hitters", "Bats", "Achievements", "Goldfish album"};
        for (int k = 0; k < 4; k++) t[L_MISC + k] = misc[k];
        for (int k = 0; k < 4; k++) t[L_MISC + 4 + k] = "What hitter " + (k + 1) + " is good at";
        for (int k = 0; k < 4; k++) t[L_MISC + 8 + k] = "Story page " + (k + 1) + " of the intro";
        String[] res = {"Score", "Stars", "Bonus", "Best", "Menu", "Retry", "Next level"};
        for (int k = 0; k < res.length; k++) t[L_MISC + 13 + k] = res[k];
        String[] shop = {"Spin: 30", "Spin: 100", "Spin: 200", "Spin again", "Unlocks", "Finishers", "Savers",
            "Trinkets", "Extras", "Lottery", "Buy", "Cancel", "Upgrade"};
        for (int k = 0; k < shop.length; k++) t[L_MISC + 20 + k] = shop[k];
        String[] shopTexts = {"Nothing to buy here", "Saves you once: pick it before a level.",
            "Helps you finish: pick it before a level.", "A start power-up: pick it before a level.",
            "Unlocks for good.", "A pack of coins."};
        for (int k = 0; k < shopTexts.length; k++) t[L_MISC + 33 + k] = shopTexts[k];
        t[88] = "Bonus level unlocked: collect more stars!";
        for (int i = 0; i < 15; i++) t[385 + i] = "Tip " + (i + 1) + ": aim at groups of the same colour.";
        for (int i = 0; i < 25; i++) { t[294 + i] = "Achievement " + (i + 1); t[319 + i] = "What achievement " + (i + 1) + " asks"; }
        for (int i = 0; i < 10; i++) t[348 + i] = "Goldfish " + (i + 1); // goldfish 0-9 (achievementDone)
        for (int i = 0; i < 3; i++) t[436 + i] = "Album row " + (i + 1);
        for (int i = 0; i < 12; i++) { t[405 + i] = "Daily challenge " + (i + 1); t[417 + i] = "What daily challenge " + (i + 1) + " asks"; }
        for (int i = 0; i < 4; i++) t[171 + i] = "Hitter " + (i + 1);
        t[L_MISC + 39] = "Locked";
        t[L_MISC + 40] = "Skill points:";
        for (int i = 0; i < 4; i++) { t[159 + i] = "Bat " + (i + 1) + " power"; t[176 + i] = "Bat " + (i + 1); t[180 + i] = "Bat " + (i + 1) + " upgrade"; }
        String[] items = {"Saver A", "Saver B", "Saver C", "Finisher A", "Finisher B", "Finisher C"};
        for (int i = 0; i < 6; i++) t[446 + i] = items[i];
        for (int i = 0; i < 6; i++) t[459 + i] = "Unlock " + (i + 1);
        for (int i = 0; i < 4; i++) t[452 + i] = "Coin pack " + (i + 1);
        for (int i = 0; i < 6; i++) t[465 + i] = "Trinket " + (char) ('A' + i);
        String[] won = {": saves you once.", ": helps you finish.", ": a power-up at the start."};
        for (int k = 0; k < 12; k++) t[L_PRIZE + k] = t[PRIZES[k]] + won[k < 3 ? 0 : k < 6 ? 1 : 2];
        t[539] = "Buying coins is not available.";
        t[542] = "Please wait...";
        t[633] = "Not paid: the purchase was cancelled.";
        t[663] = "Connecting to the store...";
        for (int i = 0; i < 3; i++) t[657 + i] = "Challenge size " + (i + 4);
        for (int i = 0; i < 36; i++) {
            t[L_HELP + i] = "Help page " + (i + 1);
            t[L_HELP + 40 + i] = "Help " + (i + 1) + ": what this item does.";
            t[L_HELP + 80 + i] = "Help " + (i + 1) + ": how to get it.";
            t[L_HELP + 120 + i] = "Help " + (i + 1) + ": tip one.";
            t[L_HELP + 160 + i] = "Help " + (i + 1) + ": tip two.";
        }
        return t;
    }

    /**
     * /EN /FR /DE /IT /ES /BR /TH /VI: text packs (GameScreen.loadTextPack / loadTable), one entry:
     * u8 block 0, u32 count, count x u32 end offsets, then the UTF-8 texts. String id = index.
     * The other languages repeat the English words marked with the language's code.
     */
    static void texts() throws IOException {
        String[] en = english();
        for (String lang : LANGS) {
            ByteArrayOutputStream txt = new ByteArrayOutputStream();
            Buf b = new Buf().u8(0).s32(en.length);
            for (String s : en) {
                byte[] u = (lang.equals("EN") || s.isEmpty() ? s : "[" + lang + "] " + s).getBytes("UTF-8");
                txt.write(u, 0, u.length);
                b.s32(txt.size());
            }
            b.bytes(txt.toByteArray());
            pack(lang, List.of(b.toByteArray()));
        }
    }

    // ---------------------------------------------------------------- /14 menu layers

    /**
     * One menu layer (GameScreen.loadLayer): records of REC little-endian shorts; short [4] holds
     * REC - 5. Record i has id [1] = i, so that the code finds a record by index or by id alike;
     * records that no screen draws are kind 0 (ignored by drawLayer). Kinds used here:
     *   301 sprite: [2],[3] place, [5] sprite slot, [6] frame, [7] animation (-1: the frame),
     *       [10] shown, [18] -1, [21] 2 (drawn in both passes)
     *   302 text: [2],[3] box, [5],[6] box size, [7] font 0-3, [8] palette (-1 keep), [9],[10]
     *       centred, [12] 0 one line / 2 wrapped, [16] text id, [17] shown, [18] 1 (a text id)
     *   312 button: [2],[3] place = the hit box's top-left, [12],[13] its size, [5] slot 11,
     *       [6]/[7] animation normal/pressed, [14] its label record (a 302 with [17] 0), [15] shown,
     *       [17] the event id the screen acts on, [25] enabled, [29] 0 (click sound 58)
     * The code reads attributes up to [31], hence REC 32.
     */
    static final int REC = 32;

    static class Layer {
        final short[][] r;

        Layer(int n) {
            r = new short[n][];
            for (int i = 0; i < n; i++) r[i] = rec(i, 0);
        }

        short[] rec(int i, int kind) {
            short[] s = new short[REC];
            s[0] = (short) kind;
            s[1] = (short) i;
            s[4] = REC - 5;
            return r[i] = s;
        }

        Layer sprite(int i, int slot, int frame, int anim, int x, int y) {
            short[] s = rec(i, 301);
            s[2] = (short) x; s[3] = (short) y; s[5] = (short) slot; s[6] = (short) frame; s[7] = (short) anim;
            s[10] = 1; s[18] = -1; s[21] = 2;
            return this;
        }

        /** Record 0: a full-screen gradient (kind 305: [7] shown, [9..12] / [13..16] the ARGB bytes
         *  of its two colours). */
        Layer backdrop(int top, int bottom) {
            short[] s = rec(0, 305);
            s[5] = W; s[6] = H; s[7] = 1;
            for (int i = 0; i < 4; i++) {
                s[9 + i] = (short) (top >>> 24 - 8 * i & 0xFF);
                s[13 + i] = (short) (bottom >>> 24 - 8 * i & 0xFF);
            }
            return this;
        }

        Layer text(int i, int id, int x, int y, int w, int h, int font, boolean shown) {
            short[] s = rec(i, 302);
            s[2] = (short) x; s[3] = (short) y; s[5] = (short) w; s[6] = (short) h; s[7] = (short) font;
            s[8] = -1; s[9] = 1; s[10] = 1; s[12] = (short) (h > 60 ? 2 : 0); s[16] = (short) id;
            s[17] = (short) (shown ? 1 : 0); s[18] = 1;
            return this;
        }

        /** A button of style st (see UI_*: normal, pressed) with, when id >= 0, the text id as its
         *  label in record labelRec. */
        Layer button(int i, int event, int x, int y, int[] st, int id, int labelRec) {
            short[] s = rec(i, 312);
            s[2] = (short) x; s[3] = (short) y; s[5] = 11; s[6] = (short) st[0]; s[7] = (short) st[1];
            s[12] = (short) st[2]; s[13] = (short) st[3]; s[15] = 1; s[17] = (short) event; s[25] = 1; s[28] = -1;
            if (id >= 0) {
                text(labelRec, id, x, y, st[2], st[3], 1, false);
                s[14] = (short) labelRec;
            }
            return this;
        }

        /** Kind 304: a filled rectangle ([7] alpha, [8..10] RGB, [13] 1 fill), drawn while the code
         *  sets [11]. */
        Layer rect(int i, int x, int y, int w, int h, int argb) {
            short[] s = rec(i, 304);
            s[2] = (short) x; s[3] = (short) y; s[5] = (short) w; s[6] = (short) h; s[13] = 1;
            for (int k = 0; k < 4; k++) s[7 + k] = (short) (argb >>> 24 - 8 * k & 0xFF);
            return this;
        }

        byte[] bytes() {
            Buf b = new Buf();
            for (short[] s : r) for (short v : s) b.s16(v);
            return b.toByteArray();
        }
    }

    // Button styles of the UI sheet (/18 entry 2, sprite slot 11): normal animation, pressed
    // animation, width, height. See menuSheets for the art of each animation.
    static final int[] UI_WIDE = {3, 4, 360, 76}, UI_SMALL = {6, 7, 200, 70}, UI_BACK = {27, 28, 130, 70},
            UI_OK = {17, 22, 130, 70}, UI_NEXT = {11, 12, 110, 70}, UI_PREV = {13, 14, 110, 70},
            UI_YES = {15, 16, 170, 70}, UI_NO = {18, 19, 170, 70}, UI_SQUARE = {20, 21, 100, 100},
            UI_TAB = {23, 24, 90, 60}, UI_CLOSE = {25, 26, 70, 70}, UI_EVENT = {41, 42, 110, 70}, UI_HINT = {45, 46, 400, 120},
            UI_MID = {47, 48, 140, 70}, UI_PAUSE = {29, 30, 100, 60}, UI_PRICE = {49, 50, 120, 64}, UI_110 = {52, 53, 110, 70};

    /** /14: the 80 layers. Layers not described here are kind-0 records: 48, or as many as the
     *  code reads (3, 5, 11: 64; 12, 75: 100; 24: 110; 23: 120). Buttons of popups that the code
     *  draws itself (drawSprite) have [15] 0, so that drawLayer leaves them out, and [25] 0 until
     *  the code enables them. */
    static void layers() throws IOException {
        Layer[] l = new Layer[80];
        for (int i = 0; i < 80; i++)
            l[i] = new Layer(i == 12 || i == 75 ? 100 : i == 23 ? 120 : i == 24 ? 110 : i == 3 || i == 5 || i == 11 ? 64 : 48);
        // 3 gameplay HUD (places the code reads, as x [2], y [3], w [5], h [6]): 7 the board (its top
        // y and height), 9 the height of the play area down to the losing line (floorY = 7's y + 9's
        // height, above the shooter), 10 two counts read at boot, 11 where shots start, 13
        // the base row's y, 1-3 HUD points (sprites in the shooter's row, slid in with the board: 1 the
        // hitter, 3 the banner on its right, as a level's end walks them out left and right; 2 the
        // /3 entry 6 sprite), 52 / 53 the timer boxes, 15 / 16 the aim zones (a press or drag there
        // aims at the touch point; halves of the board), 12 the fire zone (a release there
        // fires; the board), 22 the next-bubble swap area (a tap there swaps; around the shot and the
        // next bubble, between the soft keys); 13 / 14 the shooter's two sprite
        // records (slot [5], frame [6], animation [7]) that renderScene draws itself at the base row,
        // from the screen's left edge (it sets their x to 0): the bubble sheet's lines across the screen.
        int[][] hud = {{1, 400, 740, 0, 0}, {2, 80, 740, 0, 0}, {3, 450, 740, 0, 0}, {7, 0, 100, 480, 600},
            {9, 0, 100, 480, 520}, {10, 0, 3, 0, 3}, {22, 200, 700, 140, 90}, {11, 240, 720, 0, 0}, {13, 0, 700, 0, 0},
            {12, 0, 100, 480, 600}, {15, 0, 100, 240, 600}, {16, 240, 100, 240, 600},
            {52, 20, 60, 200, 30}, {53, 260, 60, 200, 30}};
        for (int[] h : hud) {
            short[] r = l[3].r[h[0]];
            r[2] = (short) h[1]; r[3] = (short) h[2]; r[5] = (short) h[3]; r[6] = (short) h[4];
        }
        l[3].sprite(13, 28, 256, -1, 0, 700).sprite(14, 28, 257, -1, 0, 700);
        l[3].r[14][9] = 1; // 14 takes the next shot's colour as its palette ([8])

        // 0 title: 0 the backdrop (a gradient), 1 the logo (slot 23 = /7 entry 0), 2 "tap to start" (blinks
        // through [17]), 4 spare text.
        l[0].backdrop(0xFF183060, 0xFF3070B0).sprite(1, 23, 0, -1, W / 2, 260).text(2, L_TAP, 0, 600, W, 50, 0, true).text(4, L_TAP, 0, 660, W, 40, 2, false);
        // 1 yes/no popup: 3 left = yes (sound 58), 4 right = no (sound 59). The popup places them by
        // [2] and its own y; the art hangs above y (the hit box is y - h .. y).
        l[1].button(3, 0, 50, 0, UI_YES, -1, 0).button(4, 0, 260, 0, UI_NO, -1, 0);
        // 2 the shop's two popups (the code shows rects by [11], sprites by [10], texts by [17] and
        // only enables the buttons ([25]), so these are touch areas ([15] 0) on a sprite that shows
        // their word). Bought: 0 the shade, 2 text 535, 4 the item's name, 5 its picture (slot and
        // frame from layer 77 [10] / [11]), 1 "OK" with close 21 on it in 6 (3 a text the code
        // keeps hidden). Not enough coins (IAP on): 7 the shade, 9 text 536 (tap: close 21 in 10),
        // 8 "Coins" with the cash shop 31 on it in 11.
        l[2].rect(0, 0, 0, W, H, 0xD0101828).sprite(1, 11, 17, -1, 175, 560).text(2, 535, 20, 200, 440, 50, 1, false)
                .text(3, 431, 20, 250, 440, 40, 3, false).text(4, 446, 20, 420, 440, 50, 1, false)
                .sprite(5, 11, 20, -1, 190, 300).button(6, 21, 175, 560, UI_OK, -1, 0)
                .rect(7, 0, 0, W, H, 0xD0101828).sprite(8, 11, 57, -1, 140, 460)
                .text(9, 536, 20, 300, 440, 100, 1, false).button(10, 21, 20, 300, new int[]{0, 0, 440, 100}, -1, 0)
                .button(11, 31, 140, 460, UI_SMALL, -1, 0);
        for (int r : new int[]{1, 5, 8}) l[2].r[r][10] = 0;
        for (int r : new int[]{6, 10, 11}) l[2].r[r][15] = l[2].r[r][25] = 0;
        // 5 pause: 13/14 title texts (56, or 50 in a bonus mode), events 23-28 items (Resume in record
        // 17), event 17 support in record 23 (hidden by the code when URL-SUPPORT is off), 22 event info;
        // the top line that the code draws (updateTimerLabel): 20 the world or mode, 21 the level or timer.
        l[5].text(13, 50, 0, 60, W, 60, 0, true).text(14, 50, 0, 150, W, 30, 2, false)
                .text(20, -1, 0, 15, W / 2, 40, 1, false).text(21, -1, W / 2, 15, W / 2, 40, 1, false);
        int[] pauseEv = {23, 24, 25, 26, 27, 28};
        for (int k = 0; k < 6; k++)
            l[5].button(k == 0 ? 17 : pauseEv[k], pauseEv[k], 60, 140 + k * 84, UI_WIDE, L_PAUSE + 1 + k, 50 + k);
        l[5].button(23, 17, 20, 645, UI_SMALL, L_PAUSE + 7, 60).button(22, 21, 260, 645, UI_EVENT, -1, 0);
        // 6 language: 1 title, events 23-30 = EN FR DE IT ES BR TH VI in records 33-40 (labels 2-9);
        // records 25 / 26, which the code disables on the first launch, are left empty.
        l[6].text(1, L_LANG, 0, 90, W, 60, 0, true);
        for (int k = 0; k < 8; k++)
            l[6].button(33 + k, 23 + k, k % 2 == 0 ? 30 : 250, 200 + k / 2 * 100, UI_SMALL, L_LANGS + k, 2 + k);
        // 8 / 9 soft keys, hidden and off until the code shows and enables one ([15], [25]) on a
        // screen: 8 record 0 = back (event 13, which the tick turns into key 19), 9 record 1 = OK
        // (event 15, key 18), 9 record 2 = pause in a level (event 13: back, which opens the pause menu).
        l[8].button(0, 13, 10, 720, UI_BACK, -1, 0);
        l[9].button(1, 15, 340, 720, UI_OK, -1, 0).button(2, 13, 370, 10, UI_PAUSE, -1, 0);
        l[8].r[0][15] = l[8].r[0][25] = l[9].r[1][15] = l[9].r[1][25] = l[9].r[2][15] = l[9].r[2][25] = 0;
        // 10 main menu: 4 hitter anchor (slot 28), Play 16 (label record 12: 621 or 41), Options 18,
        // New game 19, Exit 43; more games 23 / 24 in records 16 / 19.
        l[10].sprite(4, 28, 0, 0, W / 2, 200);
        l[10].r[4][10] = 0; // the code spawns the animation itself
        l[10].button(30, 16, 60, 290, UI_WIDE, L_PLAY, 12).button(31, 18, 60, 380, UI_WIDE, L_MAP + 1, 32)
                .button(33, 19, 60, 470, UI_WIDE, L_MAP + 2, 34).button(35, 43, 60, 560, UI_WIDE, L_MAP + 3, 36)
                .button(16, 23, 20, 645, UI_SMALL, L_MAP + 4, 37).button(19, 24, 260, 645, UI_SMALL, L_MAP + 5, 38);
        // 11 world map: 3 the coin total (drawn by the code); worlds 0-7 = records 4-11, events 2-9
        // (worlds 1-7 hidden until the code shows them as unlocked); bonus modes 19, lounge 11, shop
        // 12 in records 40-42; 16 the first-visit hint (event 27), 17 / 18 / 19 the new-world popup's
        // panel, heading and the new world's name (drawn by the code), 20 its close button (event 21).
        // The code enables 16 and 20 ([25]) when it shows them.
        l[11].text(1, L_MAP, 0, 60, W, 50, 0, true).text(3, 0, 240, 25, 220, 30, 1, false);
        for (int w = 0; w < 8; w++) {
            l[11].button(4 + w, 2 + w, 40 + w % 4 * 105, 160 + w / 4 * 130, UI_SQUARE, 78 + w, 50 + w);
            l[11].r[4 + w][15] = (short) (w == 0 ? 1 : 0);
        }
        l[11].button(40, 19, 40, 440, UI_SMALL, L_WORLD + 1, 60).button(41, 11, 250, 440, UI_SMALL, L_WORLD + 3, 61)
                .button(42, 12, 40, 540, UI_SMALL, L_PAUSE + 10, 62).button(16, 27, 40, 560, UI_HINT, -1, 0)
                .sprite(17, 11, 0, -1, 20, 250).text(18, L_WORLD + 4, 20, 270, 440, 60, 0, false)
                .text(19, -1, 20, 360, 440, 60, 0, false)
                .button(20, 21, 390, 250, UI_CLOSE, -1, 0);
        l[11].r[17][10] = 0;
        l[11].r[16][25] = l[11].r[20][25] = l[11].r[16][15] = l[11].r[20][15] = 0;
        // 12 level select: 2-9 the world's backdrop (slot 91 + w = /12 entry 12 + w, loaded and shown
        // by the code); drawn by the code over the layer: 16 the world's name, 19 its stars "n/48";
        // levels 1-16, eight a page (9-16 on the second, 480 px on): the code hit-tests records 28-43
        // (x [2], y [3], w [5], h [6], moved by the page slide) and places on them the level's
        // picture (slot 14 = /16 entry 1), 44-59 not won yet or 60-75 won, its stars and lock, and the
        // badges 13 (a daily challenge) and 14 (a collectible); next 0 / prev 1 in records 76 / 77
        // (the code enables 76 on the first page, 77 on the second, and slides both with the page);
        // 78 the shade; 79 the first-visit hint (event 27); 80 the explanation popup (text [28] 235 /
        // 236, event 27); the detail panel: 82 its box, 88 / 83 a challenge's header and reward
        // coin, 84 a collectible's picture, texts 85 (name), 86 (what to do), 87 (reward), play
        // (event 28; slot 14, whose frames 66 / 67 show its word) and close (24) in 89 / 90; the
        // code draws 80's text in a box over it.
        for (int w = 0; w < 8; w++) {
            l[12].sprite(2 + w, 91 + w, 0, -1, 0, 0);
            l[12].r[2 + w][10] = 0;
        }
        l[12].text(16, 78, 0, 40, W, 50, 0, false).text(19, -1, 0, 100, W, 40, 1, false)
                .sprite(13, 14, 64, -1, 0, 0).sprite(14, 14, 65, -1, 0, 0);
        for (int k = 0; k < 16; k++) {
            int x = k / 8 * W + 30 + k % 4 * 110, y = 200 + k % 8 / 4 * 180;
            short[] box = l[12].rec(28 + k, 0);
            box[2] = (short) x; box[3] = (short) y; box[5] = 100; box[6] = 100;
            l[12].sprite(44 + k, 14, 20 + k, -1, x, y).sprite(60 + k, 14, 40 + k, -1, x, y);
        }
        l[12].button(76, 0, 350, 630, UI_NEXT, -1, 0).button(77, 1, W + 20, 630, UI_PREV, -1, 0)
                .rect(78, 0, 0, W, H, 0xD0101828)
                .button(79, 27, 40, 560, UI_HINT, -1, 0).button(80, 27, 175, 300, UI_OK, -1, 0)
                .sprite(82, 14, 60, -1, 20, 130).sprite(88, 14, 61, -1, 90, 150)
                .sprite(83, 14, 62, -1, 120, 500).sprite(84, 14, 63, -1, 180, 450)
                .text(85, -1, 40, 230, 400, 50, 0, false).text(86, -1, 40, 290, 400, 140, 1, false)
                .text(87, -1, 190, 500, 170, 40, 1, false)
                .button(89, 28, 140, 610, new int[]{66, 67, 200, 70}, -1, 0).button(90, 24, 390, 140, UI_CLOSE, -1, 0);
        l[12].r[89][5] = 14;
        l[12].r[80][27] = 1;
        l[12].r[80][28] = 235;
        for (int r : new int[]{13, 14, 82, 83, 84, 88}) l[12].r[r][10] = 0;
        for (int r : new int[]{79, 80, 89, 90}) l[12].r[r][25] = l[12].r[r][15] = 0;
        // 27 options: 23 help, 24 about, 25 sound, 26 music, 27 vibration, 28 reset, 29 language;
        // 13 / 17 / 21 show on (2) or off (1) beside sound, music, vibration.
        l[27].text(1, L_OPTIONS, 0, 60, W, 50, 0, true);
        for (int k = 0; k < 7; k++)
            l[27].button(23 + k, 23 + k, 20, 130 + k * 84, UI_WIDE, L_OPT + k, 33 + k);
        l[27].sprite(13, 11, 2, -1, 390, 130 + 2 * 84 + 8).sprite(17, 11, 2, -1, 390, 130 + 3 * 84 + 8)
                .sprite(21, 11, 2, -1, 390, 130 + 4 * 84 + 8);
        // 7 the loading tip's box (record 0; the code draws the tip text in it, between the load
        // art and its rising player); 2 the item menu's blinking "tap to continue" (text 34, drawn
        // by the code in this box).
        l[7].text(0, 385, 20, 250, W - 40, 80, 1, false).text(2, 34, 0, 470, W, 40, 1, false);
        // 29 loading / items before a level: events play 22, shop 12, cash shop 31, deselect 13 in
        // records 22, 12, 20, 21 (labels 42-44); records 4-9, 13, 14, 18, 19 and 23-41 are the item
        // slots that the code shows and hides.
        l[29].text(1, L_ITEMS, 0, 100, W, 50, 0, true);
        l[29].button(22, 22, 60, 540, UI_WIDE, L_PAUSE + 9, 42).button(12, 12, 20, 630, UI_SMALL, L_PAUSE + 10, 43)
                .button(20, 31, 260, 630, UI_SMALL, 660, 44).button(21, 13, 390, 100, UI_CLOSE, -1, 0);

        // 13 lounge: hitters 23, bats 24, achievements 25, album 26.
        l[13].text(1, L_WORLD + 3, 0, 60, W, 50, 0, true);
        for (int k = 0; k < 4; k++)
            l[13].button(23 + k, 23 + k, 60, 180 + k * 100, UI_WIDE, L_MISC + k, 33 + k);
        // 14 hitters: cursor A prev / next 23 / 24, cursor B 25 / 26; 6-9 and 21-24 the hitters 0-3
        // under cursor A / B (slot 21, the hub sheet /18 entry 1, frames 0-3) and 13-16 / 28-31
        // their names (171 + hitter): the code shows the chosen ones through [10] and [16]; 10 / 25
        // and 17 / 32 a locked hitter's picture and word; 36 the description (drawn by the code:
        // text [16] + hitter, at y [3]); 37 the first-visit hint (event 27) over the shade 38.
        l[14].text(1, L_MISC, 0, 60, W, 50, 0, true);
        for (int k = 0; k < 4; k++) {
            l[14].sprite(6 + k, 21, k, -1, W / 2, 205).sprite(21 + k, 21, k, -1, W / 2, 375)
                    .text(13 + k, -1, 0, 262, W, 36, 1, true).text(28 + k, -1, 0, 432, W, 36, 1, true);
            l[14].r[6 + k][10] = l[14].r[21 + k][10] = 0;
        }
        l[14].sprite(10, 21, 4, -1, W / 2, 205).sprite(25, 21, 4, -1, W / 2, 375)
                .text(17, L_MISC + 39, 0, 262, W, 36, 1, false).text(32, L_MISC + 39, 0, 432, W, 36, 1, false);
        l[14].r[10][10] = l[14].r[25][10] = 0;
        l[14].button(33, 23, 20, 170, UI_PREV, -1, 0).button(34, 24, 350, 170, UI_NEXT, -1, 0)
                .button(40, 25, 20, 340, UI_PREV, -1, 0).button(39, 26, 350, 340, UI_NEXT, -1, 0)
                .text(36, L_MISC + 4, 20, 530, 440, 100, 2, false).button(37, 27, 40, 560, UI_HINT, -1, 0)
                .rect(38, 0, 0, W, H, 0xD0101828);
        l[14].r[37][15] = 0;
        // 15 bats: 4-7 the four bats (slot 16, the bats' sheet /18 entry 4, frames 0-3, shown by
        // [10]), 8 a locked bat, 24 the mark that an upgrade can be bought; 11 / 13 / 14 name and texts (176,
        // 159, 180 + bat); 20 / 21 the upgrade marks (slot 9 frame 4 not yet, 5 done); previous 23 /
        // next 24 in 30 / 31, upgrade 25 in 22 with 23 / 25 its texts (the code shows them while an upgrade
        // can be bought; 25 the skill points); 18 the first-visit hint (27 closes it) over the shade 17.
        l[15].text(1, L_MISC + 1, 0, 60, W, 50, 0, true).sprite(8, 16, 4, -1, W / 2, 220)
                .sprite(24, 16, 5, -1, 400, 555).rect(17, 0, 0, W, H, 0xD0101828);
        for (int k = 0; k < 4; k++) {
            l[15].sprite(4 + k, 16, k, -1, W / 2, 220);
            l[15].r[4 + k][10] = 0;
        }
        l[15].r[8][10] = l[15].r[24][10] = 0;
        l[15].text(11, 176, 20, 290, 440, 40, 1, true).text(13, 159, 20, 330, 440, 40, 3, true)
                .text(14, 180, 20, 370, 440, 40, 3, true).sprite(20, 9, 4, -1, 160, 450).sprite(21, 9, 4, -1, 320, 450)
                .button(30, 23, 20, 185, UI_PREV, -1, 0).button(31, 24, 350, 185, UI_NEXT, -1, 0)
                .button(22, 25, 140, 520, UI_SMALL, L_MISC + 32, 19).button(18, 27, 40, 600, UI_HINT, -1, 0)
                .text(23, L_MISC + 40, 20, 600, 300, 40, 1, false).text(25, -1, 320, 600, 140, 40, 1, false);
        l[15].r[18][15] = 0;
        // 16 achievements: 3 at a time, achieved (mark 5-7, name 8-10, text 11-13) or not (14-16,
        // 17-19, 20-22), all drawn by the code (marks: slot 21, the hub sheet, frames 5 / 6);
        // scroll 23 / 24 in records 3 / 4; 25 the first-visit hint (event 27) over the shade 26.
        l[16].text(1, L_MISC + 2, 0, 60, W, 50, 0, true).button(3, 23, 20, 630, UI_PREV, -1, 0)
                .button(4, 24, 350, 630, UI_NEXT, -1, 0).button(25, 27, 40, 500, UI_HINT, -1, 0)
                .rect(26, 0, 0, W, H, 0xD0101828);
        l[16].r[25][15] = 0;
        for (int k = 0; k < 3; k++) {
            int y = 140 + k * 150;
            l[16].sprite(5 + k, 21, 5, -1, 20, y).sprite(14 + k, 21, 6, -1, 20, y)
                    .text(8 + k, 294, 110, y, 350, 40, 1, false).text(11 + k, 319, 110, y + 45, 350, 40, 3, false)
                    .text(17 + k, 294, 110, y, 350, 40, 1, false).text(20 + k, 319, 110, y + 45, 350, 40, 3, false);
            l[16].r[5 + k][10] = l[16].r[14 + k][10] = 0;
        }
        // 18 goldfish album, a row of four cells (slot 105, the album sheet /18 entry 5): items
        // 23-26 in records 3-6 (found; their look a "?" that the picture covers) and 11-14 (not
        // found: touch areas), the code enabling one of each pair; 7-10 the pictures (the code
        // sets the frame [6] to the goldfish and shows them); 15-18 the mark under the picked one;
        // texts drawn by the code: 24 the row's title, 26 a found goldfish's name, 27 "Not found
        // yet", 29 the row number; rows: previous 1 / next 0 in 30 / 31; 32 the first-visit hint (event 27).
        l[18].text(1, L_MISC + 3, 0, 60, W, 50, 0, true).text(24, 436, 0, 160, W, 40, 1, false)
                .text(26, 348, 0, 400, W, 40, 1, false).text(27, 445, 0, 400, W, 40, 1, false).text(29, 0, 0, 200, W, 36, 3, false);
        int[] cell = {10, 11, 100, 100};
        for (int k = 0; k < 4; k++) {
            int x = 40 + k * 105;
            l[18].button(3 + k, 23 + k, x, 250, cell, -1, 0).button(11 + k, 23 + k, x, 250, cell, -1, 0)
                    .sprite(7 + k, 105, 0, -1, x, 250).sprite(15 + k, 105, 12, -1, x, 356);
            l[18].r[3 + k][5] = l[18].r[11 + k][5] = 105;
            l[18].r[11 + k][15] = l[18].r[7 + k][10] = l[18].r[15 + k][10] = 0;
        }
        l[18].button(30, 1, 20, 630, UI_PREV, -1, 0).button(31, 0, 350, 630, UI_NEXT, -1, 0)
                .button(32, 27, 40, 450, UI_HINT, -1, 0);
        l[18].r[32][15] = 0;
        // 20 results: 0 the panel (slot 11 frame 63), below the row of the stars, where Blitz's title
        // (drawn under the layer) stands instead; the code draws the score in 3, the best score in 5
        // and the counts popped / dropped / bonus / time in 13-16, and shows ([10]) the lines' label
        // sprites 6, 7, 11, 12 (10 with 7: none here) and 8 "new record" one by one (slot 11 frames
        // 58-62);
        // 9 the box where it stamps text 108 on a new record (over the count lines, which the record
        // hides; below the stars); 27 / 28 the score / best labels;
        // 20-22 where the three stars appear; menu 20 / retry 21 / next 22 in records 17-19; 26
        // the icon the code places; 23-25 extra lines.
        l[20].sprite(0, 11, 63, -1, 20, 265).text(9, 108, 20, 320, 440, 110, 0, false)
                .text(27, L_MISC + 13, 40, 270, 200, 36, 1, true).text(3, 0, 240, 270, 200, 36, 1, false)
                .text(28, L_MISC + 16, 40, 470, 200, 36, 1, true).text(5, 0, 240, 470, 200, 36, 1, false)
                .sprite(8, 11, 62, -1, 140, 510);
        l[20].r[8][10] = 0;
        l[20].r[9][8] = 0; // the stamp sets this palette on font 3 (-1 would not be one)
        int[] line = {6, 7, 11, 12};
        for (int k = 0; k < 4; k++) {
            l[20].sprite(line[k], 11, 58 + k, -1, 40, 310 + k * 40).text(13 + k, 0, 240, 310 + k * 40, 200, 36, 1, false);
            l[20].r[line[k]][10] = 0;
        }
        for (int k = 0; k < 3; k++) {
            l[20].sprite(20 + k, 11, 20, -1, 90 + k * 100, 160).text(23 + k, 134, 40, 540 + k * 30, 400, 30, 3, false);
            l[20].r[20 + k][10] = 0;
        }
        for (int k = 0; k < 3; k++) {
            l[20].button(17 + k, 20 + k, 20 + k * 150, 640, UI_MID, L_MISC + 17 + k, 30 + k);
            l[20].r[17 + k][15] = l[20].r[17 + k][25] = 0; // the code enables them after the count-up
        }
        l[20].button(26, 0, 0, 0, UI_SQUARE, -1, 0);
        l[20].r[26][15] = l[20].r[26][25] = 0;
        // 21 intro: 0 the anchor of the story animation (slot 55 = /8 entry 8, animation 0, spawned
        // by the code); 1 the next-page button (event 23), below the screen until the code sets its
        // y below a page's text; 2-5 the four page texts ([16], drawn by the code).
        l[21].sprite(0, 55, 0, 0, W / 2, 250).button(1, 23, 185, H, UI_NEXT, -1, 0);
        l[21].r[0][10] = 0;
        for (int k = 0; k < 4; k++) l[21].text(2 + k, L_MISC + 8 + k, 20, 420, 440, 100, 2, false);
        // 22 lottery: 0 / 1 anchors of the wheel animation (slot 55, spawned by the code); 2 the
        // free-spin countdown (626, shown by [17]); 5 / 10 the prize glow and picture, 11 / 12 its
        // texts (the code fills and shows them); tiers 23 / 24 / 25 in records 16 / 24 / 32; play
        // again 21 and leave 22 in 44 / 9; the cash shop 31 in 42 (label 6), covered by 43 when IAP
        // is off; 45 the coin total (drawn by the code in [7]'s font); 36 the box where the code
        // draws the free spin's countdown.
        l[22].sprite(0, 55, 0, 0, W / 2, 300).sprite(1, 55, 0, 0, W / 2, 300).text(2, 626, 0, 100, W, 40, 1, false)
                .sprite(5, 11, 20, -1, 190, 250).sprite(10, 11, 20, -1, 190, 250)
                .text(11, 431, 20, 360, 440, 40, 1, false).text(12, 431, 20, 400, 440, 40, 1, false);
        for (int r : new int[]{0, 1, 5, 10}) l[22].r[r][10] = 0;
        for (int k = 0; k < 3; k++) l[22].button(16 + 8 * k, 23 + k, 20 + k * 150, 460, UI_MID, L_MISC + 20 + k, 17 + 8 * k);
        l[22].button(44, 21, 20, 560, UI_SMALL, L_MISC + 23, 46).button(9, 22, 260, 560, UI_SMALL, L_PAUSE + 10, 47)
                .button(42, 31, 260, 640, UI_SMALL, 660, 6).sprite(43, 11, 8, -1, 260, 640)
                .text(45, 0, 240, 25, 220, 30, 1, false).text(36, 626, 0, 410, W, 40, 1, false);
        l[22].r[43][10] = 0;
        // 23 shop (updateShopItems, setLotteryMode): tabs 23-26 (categories 5, 2, 1, 3) in records
        // 10-13, the chosen one covered by its sprite 14-17 and text 18-21; 9 the box where swipes
        // do not turn the page (the tabs); 8 the coin total (drawn by the code); previous page 1 /
        // next 0 in 96 / 95, lottery 22 in 94, cash shop 31 in 5 (6 covers it when IAP is off);
        // 107 "nothing here" (shown by [17]). Items r = 0-7 in records b = r * 9 + 22 .. b + 8
        // (page 2 starts off screen): b the panel, b + 1 the picture (slot and frame from layer 77
        // [10] / [11]), b + 2 buy now (price in its labels b + 3 / b + 4, numbers), b + 5 the name,
        // b + 6 / b + 7 the owned count's badge and number, b + 8 the info area (a touch area on the
        // picture and name; the code hit-tests both by [2], [3], [12], [13]; event 50: none).
        // The info popup: 97 the shade, 98 "Close" with close 13 on it in 106 (the code only
        // enables 106, so it is a touch area), 103 / 105 the item's name and text (layer 77 [6] /
        // [7]), 104 its picture.
        for (int k = 0; k < 4; k++) {
            int x = 15 + k * 115;
            l[23].button(10 + k, 23 + k, x, 60, UI_TAB, L_MISC + 24 + k, 110 + k).sprite(14 + k, 11, 24, -1, x, 60)
                    .text(18 + k, L_MISC + 24 + k, x, 60, UI_TAB[2], UI_TAB[3], 1, false);
            l[23].r[14 + k][10] = 0;
        }
        short[] tabBox = l[23].r[9];
        tabBox[3] = 60; tabBox[5] = W; tabBox[6] = 60;
        l[23].button(96, 1, 10, 630, UI_PREV, -1, 0).button(94, 22, 125, 630, UI_110, L_MISC + 29, 2)
                .button(5, 31, 245, 630, UI_110, 660, 4).sprite(6, 11, 54, -1, 245, 630).button(95, 0, 360, 630, UI_NEXT, -1, 0)
                .text(8, 0, 240, 25, 220, 30, 1, false).text(107, L_MISC + 33, 20, 300, 440, 50, 1, false);
        l[23].r[6][10] = 0;
        for (int r = 0; r < 8; r++) {
            int y = 125 + r % 4 * 112, b = r * 9 + 22, x = r / 4 * W;
            l[23].sprite(b, 11, 51, -1, x + 20, y).sprite(b + 1, 11, 20, -1, x + 25, y + 2)
                    .button(b + 2, 50, x + 320, y + 20, UI_PRICE, 0, b + 3).text(b + 5, 446, x + 130, y + 10, 180, 84, 3, false)
                    .sprite(b + 6, 11, 56, -1, x + 25, y + 2).text(b + 7, 0, x + 25, y + 2, 40, 30, 3, false)
                    .button(b + 8, 50, x + 20, y, new int[]{0, 0, 290, 104}, -1, 0);
            l[23].text(b + 4, 0, x + 320, y + 20, UI_PRICE[2], UI_PRICE[3], 1, false);
            l[23].r[b + 2][26] = (short) (b + 4);
            l[23].r[b + 3][18] = l[23].r[b + 4][18] = 0;
            l[23].r[b + 6][10] = 0;
            l[23].r[b + 7][16] = -1;
            l[23].r[b + 8][15] = 0;
        }
        l[23].rect(97, 0, 0, W, H, 0xD0101828).sprite(98, 11, 55, -1, 140, 540).text(103, 446, 20, 330, 440, 50, 1, false)
                .sprite(104, 11, 20, -1, 190, 210).text(105, L_MISC + 34, 20, 390, 440, 120, 3, false)
                .button(106, 13, 140, 540, UI_SMALL, -1, 0);
        l[23].r[98][10] = l[23].r[104][10] = 0;
        l[23].r[106][15] = l[23].r[106][25] = 0;
        // 24 cash shop: leave 22 in record 1; 7 the coin total (drawn by the code). Packs i = 0-3 in
        // records b = 10 + 6 * i, two columns 230 apart (the code centres the third of three by
        // 115): b the panel, b + 1 the picture (slot and frame from layer 77 [10] / [11]), b + 2
        // buy (the code hit-tests its box; event 50: none) with the price in its labels
        // b + 3 / b + 4 (labelTexts), b + 5 the name (layer 77 [6]). Popups (the code shows rects by
        // [11], sprites by [10], texts by [17] and only enables the buttons, so these are touch
        // areas on a sprite that shows their word): please wait 34 shade, 35 panel, 36 text; the
        // store's answer 83 shade, 84 "OK" with 86 on it (event set by the code), 85 its text;
        // bought 87 shade, 88 "OK" with close 43 on it in 93, 89 text 535, 90 the pack's name, 91
        // its picture.
        l[24].text(2, 660, 0, 60, W, 50, 0, true).button(1, 22, 260, 630, UI_SMALL, L_PAUSE + 10, 3)
                .text(7, 0, 240, 25, 220, 30, 1, false);
        for (int i = 0; i < 4; i++) {
            int b = 10 + 6 * i, x = 15 + i % 2 * 230, y = 130 + i / 2 * 240;
            l[24].sprite(b, 11, 40, -1, x, y).sprite(b + 1, 11, 20, -1, x + 60, y + 10)
                    .button(b + 2, 50, x + 50, y + 160, UI_PRICE, 0, b + 3).text(b + 5, 452, x, y + 115, 220, 40, 1, false);
            l[24].text(b + 4, 0, x + 50, y + 160, UI_PRICE[2], UI_PRICE[3], 1, false);
            l[24].r[b + 2][26] = (short) (b + 4);
            l[24].r[b + 3][18] = l[24].r[b + 4][18] = 2;
            l[24].r[b][10] = l[24].r[b + 1][10] = 0;
        }
        l[24].rect(34, 0, 0, W, H, 0xD0101828).sprite(35, 11, 0, -1, 20, 250).text(36, 542, 20, 330, 440, 100, 1, false)
                .rect(83, 0, 0, W, H, 0xD0101828).sprite(84, 11, 17, -1, 175, 480).text(85, 0, 20, 330, 440, 100, 1, false)
                .button(86, 22, 175, 480, UI_OK, -1, 0)
                .rect(87, 0, 0, W, H, 0xD0101828).sprite(88, 11, 17, -1, 175, 560).text(89, 535, 20, 200, 440, 50, 1, false)
                .text(90, 452, 20, 420, 440, 50, 1, false).sprite(91, 11, 20, -1, 190, 300).button(93, 43, 175, 560, UI_OK, -1, 0);
        for (int r : new int[]{35, 84, 88, 91}) l[24].r[r][10] = 0;
        for (int r : new int[]{86, 93}) l[24].r[r][15] = l[24].r[r][25] = 0;
        // 26 help page (filled from layer 79 by the code): 5 title, 9 / 10 and 12 / 13 texts, 11 and
        // 14 pictures (slot and frame), 6 an extra line; previous 1 / next 0.
        l[26].text(5, L_HELP, 0, 60, W, 50, 0, true).text(9, L_HELP + 40, 20, 120, 440, 60, 2, true)
                .text(10, L_HELP + 80, 20, 180, 440, 60, 2, true).sprite(11, 11, 20, -1, 190, 250)
                .text(12, L_HELP + 120, 20, 360, 440, 60, 2, true).text(13, L_HELP + 160, 20, 420, 440, 60, 2, true)
                .sprite(14, 11, 23, -1, 195, 490).text(6, L_HELP + 160, 20, 560, 440, 40, 3, false)
                .button(30, 1, 20, 630, UI_PREV, -1, 0).button(31, 0, 350, 630, UI_NEXT, -1, 0);
        // 28 bonus modes: endless 23, blitz 24.
        l[28].text(1, L_WORLD + 1, 0, 60, W, 50, 0, true)
                .button(23, 23, 60, 250, UI_WIDE, 51, 33).button(24, 24, 60, 370, UI_WIDE, 52, 34);
        // 73 credits: 2 the box where the code draws text 665 (kind [12] 3 scrolls it), scroll up 4 / down 5.
        l[73].text(2, 665, 20, 150, 440, 400, 1, true)
                .button(4, 4, 20, 630, UI_PREV, -1, 0).button(5, 5, 350, 630, UI_NEXT, -1, 0);
        l[73].r[2][12] = 3;

        tuning(l[75]);
        shopItems(l[77]);
        lotteryPrizes(l[78]);
        helpPages(l[79]);

        // The menus that the code builds in the back buffer (drawLayer(n, true)) over the last
        // screen get a full-screen backdrop in record 0 (kind 305 as in layer 0), a hue per menu.
        int[] menus = {6, 11, 13, 14, 15, 16, 18, 27, 28, 23, 24, 26};
        for (int k = 0; k < menus.length; k++)
            l[menus[k]].backdrop(0xFF205090 + k * 0x0C00F8, 0xFF102850 + k * 0x0600FC);
        List<byte[]> e = new ArrayList<>();
        for (Layer x : l) e.add(x.bytes());
        pack("14", e);
    }

    /**
     * Layer 75, the tuning table: the code reads row r's attribute 5 (getEntityAttr(75, r, 5)).
     * Every row is 10 unless set here; values are chosen so that the code's arithmetic works.
     */
    static void tuning(Layer t) {
        int[] v = new int[100];
        Arrays.fill(v, 10);
        set(v, 0, 10, 10, 20);             // meteor bases; row 2 halved with IAP off stays positive
        set(v, 3, 3, 3, 30, 30, 10, 10, 20, 20, 3000, 3000); // per mode: boss limit, chance %, spawn, drift, regen ms
        set(v, 13, 1, 1);                  // scroll step per stage
        set(v, 15, 3000, 5, 2);            // spawn interval ms, pieces per level, drop speed
        set(v, 18, 100, 200, 1, 500, 500, 500, 1000); // points: pop, drop; 20 shots that find a goldfish; star, catch, rescue, danger
        set(v, 25, 100, 10, 100, 100);     // bonus points (25, 27, 28)
        for (int r = 35; r <= 40; r++) v[r] = 3;    // item slots per level kind
        for (int r = 41; r <= 43; r++) v[r] = 1000; // delays ms
        for (int r = 44; r <= 46; r++) v[r] = 20;   // drift
        for (int r = 53; r <= 55; r++) v[r] = 20;   // chance %
        for (int r = 65; r <= 72; r++) v[r] = 30;   // stars a world needs for its bonus level
        set(v, 73, 5, 10, 15);             // combo sizes for the special bubble types
        set(v, 76, 40, 30, 30, 40, 30, 30); // dice shares (%) of daily events
        set(v, 82, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20); // dice shares (%) of challenges
        set(v, 92, 2, 1, 1, 1, 4);         // speed; 93-95 random range [5]..[6]; 96 a divisor
        for (int r = 0; r < 100; r++) t.r[r][5] = (short) v[r];
        for (int r = 93; r <= 95; r++) t.r[r][6] = 3;
    }

    static void set(int[] v, int from, int... vals) {
        System.arraycopy(vals, 0, v, from, vals.length);
    }

    /** Layer 77, shop items (22 rows): [5] coin price, [6] item (its name's text id), [7] its
     *  text (the info popup), [9] category (1 savers, 2 finishers, 3 trinkets, 5 unlocks, 0 coin
     *  packs of the cash shop), [10]/[11] the item's picture (slot 11, frame 20). Rows 0-11 are
     *  the owned-item slots: the code reads row i for slot i (countItemsOfType), so row i holds
     *  the item that itemSlot maps to i. Category 4 (names 456-458) has no rows: the code keeps
     *  its counts nowhere. */
    static void shopItems(Layer t) {
        int[] item = {448, 447, 446, 451, 450, 449, 467, 466, 465, 470, 469, 468, 459, 460, 461, 462, 463, 464, 452, 453, 454, 455};
        int[] cat = {1, 1, 1, 2, 2, 2, 3, 3, 3, 3, 3, 3, 5, 5, 5, 5, 5, 5, 0, 0, 0, 0};
        int[] text = {38, 34, 35, 36, 0, 37}; // by category
        for (int r = 0; r < 22; r++) {
            short[] s = t.r[r];
            s[5] = (short) (100 + r % 6 * 50); s[6] = (short) item[r]; s[7] = (short) (L_MISC + text[cat[r]]); s[9] = (short) cat[r];
            s[10] = 11; s[11] = 20; // read as a sprite slot and frame (layer 2) and as a text box size
        }
    }

    /** Layer 78, lottery prizes (18 rows, 6 per tier): [8] tier, [6] item, [7] its description,
     *  [9] category 1 (an item), [10] chance in % (each tier sums to 100), [11] / [12] the picture. */
    static void lotteryPrizes(Layer t) {
        int[] chance = {30, 25, 20, 15, 5, 5};
        for (int r = 0; r < 18; r++) {
            short[] s = t.r[r];
            s[8] = (short) (r / 6); s[6] = (short) PRIZES[r % 12]; s[7] = (short) (L_PRIZE + r % 12); s[9] = 1;
            s[10] = (short) chance[r % 6];
            s[11] = 20; s[12] = 11; // the prize's picture: animation 20 of slot 11
        }
    }

    /** Layer 79, help pages (36 rows): [5] title, [6]/[7] and [10]/[11] text ids, [8]/[9] and
     *  [12]/[13] a picture (sprite slot 11, frame). */
    static void helpPages(Layer t) {
        for (int r = 0; r < 36; r++) {
            short[] s = t.r[r];
            s[5] = (short) (L_HELP + r); s[6] = (short) (L_HELP + 40 + r); s[7] = (short) (L_HELP + 80 + r);
            s[8] = 11; s[9] = 20; s[10] = (short) (L_HELP + 120 + r); s[11] = (short) (L_HELP + 160 + r);
            s[12] = 11; s[13] = 23;
        }
    }

    // ---------------------------------------------------------------- menu and game sheets

    /**
     * /18 menu sheets: 0 splash (full screen, slot 0), 1/4/5 the hub's, 8 world-screen art, 2 the UI sheet
     * (slot 11: buttons of every menu layer, one animation per look, see UI_*), 3 the popup
     * border (slot 13: frames 0-3 corners, 4-7 edges, as drawBorderFrame places them), 6 (slot 71),
     * 7 a level load's picture (slot 72; frame 0 drawn from the screen origin, so it sits at 160, 210)
     * and animation 0, frame 1, the player that the code raises by the load's progress until its top
     * meets the picture's (frame 0's top plus the code's offset), so that the two are one when done.
     * /7 entry 0: the title logo (slot 23). /15 entry 0 (slot 9; frames 4 / 5 the bats' upgrade marks).
     */
    static void menuSheets() throws IOException {
        // UI sheet: animation a shows frame a; frames without a look of their own show "?".
        Shape[] ui = new Shape[64];
        Arrays.fill(ui, box(90, 60, GREY, "?"));
        ui[0] = box(440, 300, DARK, null);
        ui[1] = box(80, 56, GREY, "Off");
        ui[2] = box(80, 56, GREEN, "On");
        ui[3] = box(360, 76, BLUE, null); ui[4] = box(360, 76, ORANGE, null); ui[5] = box(360, 76, GREY, null);
        ui[6] = box(200, 70, BLUE, null); ui[7] = box(200, 70, ORANGE, null); ui[8] = box(200, 70, GREY, null);
        ui[9] = box(130, 70, RED, "Back"); ui[10] = box(130, 70, ORANGE, "Back");
        ui[11] = box(110, 70, TEAL, "Next"); ui[12] = box(110, 70, ORANGE, "Next");
        ui[13] = box(110, 70, TEAL, "Prev"); ui[14] = box(110, 70, ORANGE, "Prev");
        ui[15] = new Shape(170, 70, GREEN, "Yes", 0, -70); ui[16] = new Shape(170, 70, ORANGE, "Yes", 0, -70);
        ui[17] = box(130, 70, GREEN, "OK"); ui[22] = box(130, 70, ORANGE, "OK");
        ui[18] = new Shape(170, 70, RED, "No", 0, -70); ui[19] = new Shape(170, 70, ORANGE, "No", 0, -70);
        ui[20] = box(100, 100, BLUE, null); ui[21] = box(100, 100, ORANGE, null);
        ui[23] = box(90, 60, PURPLE, null); ui[24] = box(90, 60, ORANGE, null);
        ui[25] = box(70, 70, RED, "X"); ui[26] = box(70, 70, ORANGE, "X");
        ui[27] = box(130, 70, RED, "Back"); ui[28] = box(130, 70, ORANGE, "Back");
        ui[29] = box(100, 60, TEAL, "Pause"); ui[30] = box(100, 60, ORANGE, "Pause");
        ui[41] = box(110, 70, PURPLE, "Event"); ui[42] = box(110, 70, ORANGE, "Event");
        ui[43] = box(110, 70, TEAL, "Event"); ui[44] = box(110, 70, ORANGE, "Event");
        ui[45] = box(400, 120, PURPLE, "Hint: tap here"); ui[46] = box(400, 120, ORANGE, "Hint: tap here");
        ui[47] = box(140, 70, BLUE, null); ui[48] = box(140, 70, ORANGE, null);
        ui[49] = box(120, 64, GREEN, null); ui[50] = box(120, 64, ORANGE, null); ui[51] = box(440, 104, DARK, null);
        ui[52] = box(110, 70, BLUE, null); ui[53] = box(110, 70, ORANGE, null); ui[54] = box(110, 70, GREY, null);
        ui[40] = box(220, 230, DARK, null); // a coin pack's panel (layer 24)
        ui[55] = box(200, 70, RED, "Close"); ui[56] = box(40, 30, ORANGE, null); ui[57] = box(200, 70, BLUE, "Coins");
        String[] resWords = {"Popped", "Dropped", "Bonus", "Time", "New record!"}; // results lines (layer 20)
        for (int k = 0; k < 5; k++) ui[58 + k] = box(200, 36, DARK, resWords[k]);
        ui[63] = box(440, 285, DARK, null); // the results panel, below the stars' row
        List<Shape> mods = new ArrayList<>();
        int[] frames = new int[ui.length];
        for (int f = 0; f < ui.length; f++) {
            if (!mods.contains(ui[f])) mods.add(ui[f]);
            frames[f] = mods.indexOf(ui[f]);
        }
        byte[] uiSheet = sheet(mods, frames);

        int edge = 0xFFD0C090, c = 20;
        byte[] border = sheet(List.of(new Shape(c, c, edge, null, 0, 0), new Shape(c, c, edge, null, -c, 0),
                new Shape(c, c, edge, null, 0, -c), new Shape(c, c, edge, null, -c, -c),
                new Shape(W, c, edge, null, 0, 0), new Shape(c, H, edge, null, -c, 0),
                new Shape(c, H, edge, null, 0, -H), new Shape(W, c, edge, null, -W, -c)),
                new int[]{0, 1, 2, 3, 4, 5, 6, 7});

        // The hub's sheets: 1 (slot 21) the hitters 0-3, a locked hitter 4 (layer 14) and an
        // achievement's mark earned 5 / not 6 (layer 16); 4 (slot 16) the bats 0-3, a locked bat 4
        // and the upgrade mark 5 (layer 15); 5 (slot 105) goldfish 0-9, the album's cell 10 /
        // pressed 11 and the mark under the picked cell 12 (layer 18).
        int[] hc = {BLUE, GREEN, RED, PURPLE}, bc = {TEAL, BROWN, ORANGE, 0xFF4060C0};
        Shape[] hub = new Shape[7], bats = new Shape[6], fish = new Shape[13];
        for (int k = 0; k < 4; k++) {
            hub[k] = centred(160, 100, hc[k], "Hitter " + (k + 1));
            bats[k] = centred(180, 100, bc[k], "Bat " + (k + 1));
        }
        hub[4] = centred(160, 100, GREY, "Locked");
        hub[5] = box(80, 56, GREEN, "Earned");
        hub[6] = box(80, 56, GREY, "Not yet");
        bats[4] = centred(180, 100, GREY, "Locked");
        bats[5] = centred(90, 50, ORANGE, "Ready");
        for (int k = 0; k < 10; k++) fish[k] = box(100, 100, Color.HSBtoRGB(k / 10f, 0.7f, 0.85f), "Goldfish " + (k + 1));
        fish[10] = box(100, 100, GREY, "?");
        fish[11] = box(100, 100, ORANGE, "?");
        fish[12] = box(100, 14, ORANGE, null);
        pack("18", List.of(sheet(List.of(box(W, H, 0xFF203050, "Loading...")), new int[]{0}),
                frames(32, hub), uiSheet, border, frames(32, bats), frames(32, fish),
                plain(centred(160, 80, TEAL, "Menu 6"), 32), sheet(List.of(new Shape(160, 60, PURPLE, "Loading", 160, 210),
                        new Shape(160, 60, TEAL, "Loading", 160, 0)), new int[]{0, 1, 1, 1, 1, 1, 1, 1}, 2, 1),
                plain(centred(200, 120, BROWN, "World art 8"), 32)));
        pack("7", List.of(plain(centred(400, 200, 0xFF3070C0, "GAME TITLE"), 8)));
        int[] f15 = new int[32]; // frames 4 / 5: a bat's upgrade mark, not yet / done
        f15[4] = 1;
        f15[5] = 2;
        pack("15", List.of(sheet(List.of(centred(160, 80, TEAL, "Sheet 15"), box(120, 50, GREY, "Not yet"),
                box(120, 50, GREEN, "Upgraded")), f15)));
    }

    /**
     * Gameplay sheets: each entry is one centred shape (colour and word name the pack and entry)
     * shown by all of its 128 frames and animations (256 in /3: the bubble sheet, entry 5, is drawn
     * with frames up to 240 and animations up to 142; animation 0 of entry 0, the launcher, has 51
     * steps, one per aim angle): /3 (13 entries: gameplay and HUD; entry 3 the bubbles' change
     * effect, see effectSheet; entry 5 the bubbles, see bubbleSheet, and entry 10 the HUD, see hudSheet), /4 (5; entry 1 the power gauge, see gaugeSheet; entry 4 the power-up's tab),
     * /5 (4), /6 (4), /8 (14: hitters 0-7, parts 8/9, bats 10-13), /9 (8), /16 (2; entry 1 the level
     * select's, see levelSheet).
     * /12 (21): full-screen backgrounds (top-left origin), 5 frames and animations each. The board
     *  backdrop, entry 8, has 32: frame 0 the full backdrop (layer 14 and the loading screen, under
     *  the bubbles); the others a 24 px top bar, since animation 1 (layer 10) and frame 22 (bonus
     *  phases) are drawn over the board.
     * /10 (16): module mappings for the bat sheet: one 4-byte entry (module 0 stays module 0).
     */
    static void gameSheets() throws IOException {
        Object[][] packs = {{"3", 13, 0xFF3090D0}, {"4", 5, 0xFF30B060}, {"5", 4, 0xFFB06030}, {"6", 4, 0xFFB0B030},
                {"8", 14, 0xFFC04080}, {"9", 8, 0xFF8050C0}, {"16", 2, 0xFF50A0A0}};
        for (Object[] p : packs) {
            List<byte[]> e = new ArrayList<>();
            for (int i = 0; i < (Integer) p[1]; i++)
                e.add(p[0].equals("3") ? sheet(List.of(centred(48, 48, (Integer) p[2], p[0] + ":" + i)), new int[256], i == 0 ? 51 : 2)
                        : plain(centred(48, 48, (Integer) p[2], p[0] + ":" + i), 128));
            if (p[0].equals("16")) e.set(1, levelSheet());
            if (p[0].equals("3")) {
                e.set(3, effectSheet());
                e.set(5, bubbleSheet());
                e.set(10, hudSheet());
            }
            if (p[0].equals("4")) {
                e.set(1, gaugeSheet());
                // entry 4, the power-up's tab: drawn with its origin at the icon's left and the screen's
                // bottom edge (it slides in from the right), the item's picture over it
                e.set(4, plain(new Shape(160, 200, (Integer) p[2], null, -90, -200), 128));
            }
            pack((String) p[0], e);
        }
        List<byte[]> bg = new ArrayList<>();
        int[] board = new int[32];
        Arrays.fill(board, 1);
        board[0] = 0;
        for (int i = 0; i < 21; i++)
            bg.add(i == 8 ? sheet(List.of(box(W, H, 0xFF183048, null), box(W, 24, 0xFF305878, null)), board)
                    : plain(box(W, H, 0xFF203858 + i * 0x040404, null), 5));
        pack("12", bg);
        List<byte[]> maps = new ArrayList<>();
        for (int i = 0; i < 16; i++) maps.add(new byte[]{0, 0, 0, 0});
        pack("10", maps);
    }

    /** /16 entry 1 (slot 14): the level select's pictures, each placed from a level box's top-left
     *  (layer 12): 20-35 a level not won yet, 40-55 a won one, 10-12 the stars won and 117-119
     *  their empty places under the box, 123 a lock, 122 the box of the bonus level's star
     *  threshold (the code writes the number in its rectangle 0) and 121 the mark that more stars
     *  are needed; 60 the detail panel, 61 a challenge's header, 62 its reward coin, 63 a
     *  collectible; 64 / 65 the badges of a level with a challenge / a collectible; 66 / 67 the
     *  panel's play button, pressed. */
    static byte[] levelSheet() throws IOException {
        Shape[] f = new Shape[128];
        Arrays.fill(f, box(48, 48, GREY, "?"));
        for (int k = 0; k < 16; k++) {
            f[20 + k] = box(100, 100, BLUE, "" + (k + 1));
            f[40 + k] = box(100, 100, GREEN, (k + 1) + " won");
        }
        for (int j = 0; j < 3; j++) {
            f[10 + j] = new Shape(30, 30, 0xFFF0C020, "*", 2 + j * 34, 104);
            f[117 + j] = new Shape(30, 30, GREY, null, 2 + j * 34, 104);
        }
        f[121] = new Shape(50, 28, ORANGE, "Stars", 2, 68);
        f[122] = new Shape(96, 28, DARK, null, 2, 4);
        f[123] = new Shape(44, 28, RED, "Lock", 54, 68);
        f[60] = box(440, 560, DARK, null);
        f[61] = box(300, 60, PURPLE, "Challenge");
        f[62] = box(60, 40, ORANGE, "Coins");
        f[63] = box(120, 120, TEAL, "Collectible");
        f[64] = centred(44, 24, PURPLE, "Daily");
        f[65] = centred(44, 24, TEAL, "Item");
        f[66] = box(200, 70, GREEN, "Play");
        f[67] = box(200, 70, ORANGE, "Play");
        List<Shape> mods = new ArrayList<>();
        int[] frames = new int[f.length];
        for (int i = 0; i < f.length; i++) {
            if (!mods.contains(f[i])) mods.add(f[i]);
            frames[i] = mods.indexOf(f[i]);
        }
        return sheet(mods, frames);
    }

    /** A sheet of n frames and n animations (animation f shows frame f for two steps of 4 ticks);
     *  frame f places the modules parts.get(f) (module 0 when absent) at their offsets, and has the
     *  rectangles rects.get(f) (x, y, w, h each; else its first module's box, 10 times in frames
     *  0-3, 3 times in the others). Palette p > 0 draws pals[p - 1][0] pixels as pals[p - 1][1]. */
    static byte[] custom(List<Shape> modules, int n, Map<Integer, int[]> parts, Map<Integer, int[]> rects, int[][] pals)
            throws IOException {
        return custom(modules, n, parts, rects, pals, Map.of());
    }

    /** The same, animation f having steps.get(f) steps of frame f (2 when absent). */
    static byte[] custom(List<Shape> modules, int n, Map<Integer, int[]> parts, Map<Integer, int[]> rects, int[][] pals,
            Map<Integer, Integer> steps) throws IOException {
        List<BufferedImage> imgs = new ArrayList<>();
        for (Shape s : modules) imgs.add(draw(s));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        atlas(imgs, d);
        d.writeShort(n);
        for (int f = 0; f < n; f++) {
            int[] ms = parts.getOrDefault(f, new int[]{0});
            d.writeShort(ms.length);
            for (int m : ms) {
                d.writeShort(m); d.writeShort(modules.get(m).ox); d.writeShort(modules.get(m).oy);
            }
            Shape s = modules.get(ms[0]);
            int[] r = rects.get(f);
            if (r == null) {
                r = new int[(f < 4 ? 10 : 3) * 4];
                for (int k = 0; k < r.length; k += 4) { r[k] = s.ox; r[k + 1] = s.oy; r[k + 2] = s.w; r[k + 3] = s.h; }
            }
            d.writeShort(r.length / 4);
            for (int v : r) d.writeShort(v);
        }
        d.writeShort(n);
        for (int f = 0; f < n; f++) {
            int k = steps.getOrDefault(f, 2);
            d.writeShort(k);
            for (int i = 0; i < k; i++) { d.writeShort(f); d.writeShort(4); }
        }
        d.writeShort(pals.length + 1);
        d.writeShort(0); // palette 0: the image as is
        for (int[] pal : pals) {
            d.writeShort(1);
            d.writeInt(pal[0]); d.writeInt(pal[1]);
        }
        for (int i = 0; i < 4; i++) d.writeShort(0); // not a font
        return out.toByteArray();
    }

    /** /3 entry 3, the bubbles' change effect (sprite slot 43), 256 frames of its one shape:
     *  Bubble.draw paints step effectFrames (9 down to 1, from startEffectTimer) of animation 0, or
     *  of animation 4 for a flag-8 bubble, over the bubble, so those two have 10 steps. */
    static byte[] effectSheet() throws IOException {
        return custom(List.of(centred(48, 48, 0xFF3090D0, "3:3")), 256, Map.of(), Map.of(), new int[0][],
                Map.of(0, 10, 4, 10));
    }

    // The seven bubble colours (Bubble types 0-6).
    static final int[] BUBBLE = {0xFFD03030, 0xFFF0C020, 0xFF30B040, 0xFF3060E0, 0xFF9040C0, 0xFF20C8D8, 0xFFF080C0};

    /** /3 entry 5, the bubble sheet (sprite slot 28; Bubble.draw paints frame = type, a shot and the
     *  next bubble show animation = type): 258 frames. Frames 0-6 are the seven colours, plain;
     *  62-68 the same colours marked "+" (flag 8); the special bubbles each their own word: 7 bomb,
     *  8 / 9 row firecrackers, 10 wildcard, 12 / 56 flag-1 bubbles, 57 / 69 asleep, 40-42 specials (41
     *  clock, 42 scramble), 44 / 55 savers, 46-50 and 86 creatures, 51 beam, 52 explosive, 53 star;
     *  every other frame (effects) shows its number; 256 / 257 (layer 3 records 13 / 14, drawn from
     *  x 0 at the base row) a dark and a light grey line across the screen. Palette p (1-6) draws
     *  colour 0 as colour p (the game builds only palette 0 of this sheet: buildSimpleImage(5, 1, ..)). */
    static byte[] bubbleSheet() throws IOException {
        Map<Integer, String> words = new HashMap<>(Map.ofEntries(Map.entry(7, "Bomb"), Map.entry(8, "Row"),
                Map.entry(9, "Row"), Map.entry(10, "Any"), Map.entry(12, "Lit"), Map.entry(56, "Stone"),
                Map.entry(57, "Zz"), Map.entry(69, "Zz"), Map.entry(40, "Spec"), Map.entry(41, "Clock"),
                Map.entry(42, "Mix"), Map.entry(44, "Saver"), Map.entry(55, "Saver"), Map.entry(51, "Beam"),
                Map.entry(52, "Boom"), Map.entry(53, "Star"), Map.entry(86, "Fish")));
        for (int t = 46; t <= 50; t++) words.put(t, "Fish" + (t - 45));
        List<Shape> mods = new ArrayList<>();
        Map<Integer, int[]> parts = new HashMap<>();
        for (int f = 0; f < 256; f++) {
            Shape s = f < 7 ? centred(36, 36, BUBBLE[f], null)
                    : f >= 62 && f < 69 ? centred(36, 36, BUBBLE[f - 62], "+")
                    : words.containsKey(f) ? centred(36, 36, f == 53 ? 0xFFE0D040 : DARK, words.get(f))
                    : centred(36, 36, GREY, "" + f);
            mods.add(s);
            parts.put(f, new int[]{f});
        }
        mods.add(new Shape(W, 3, 0xFF607080, null, 0, 0));
        mods.add(new Shape(W, 3, 0xFFA0B0C0, null, 0, 4));
        parts.put(256, new int[]{256});
        parts.put(257, new int[]{257});
        int[][] pals = new int[6][];
        for (int p = 1; p < 7; p++) pals[p - 1] = new int[]{BUBBLE[0], BUBBLE[p]};
        return custom(mods, 258, parts, Map.of(), pals);
    }

    /** /3 entry 10, the HUD sheet (sprite slot 60), 256 frames. Frame 1's rectangles place the HUD
     *  (renderScene, initLevel): 0 the score (its number in the middle, the star bar clipped to the
     *  score's share of it), 1 / 2 widths, 3 the power gauge (its bar /4 entry 1 drawn at the
     *  bottom-left, clipped to the fill), 4 where the gauge's knob shows, 5 where the clock's mark
     *  shows, 6 the HUD band over the board (the board is drawn below it), 7 the results panel's
     *  bottom, 8 the Endless caption / Blitz clock. Frame 100's rectangles are the three star marks
     *  on the score bar; frame 104 the score bar; 37 the HUD's panel with the score's and the
     *  gauge's slots (layer 5, under them); 38-40 the stars reached (layer 12); 27 a star won on
     *  the results (drawn from the top-left of layer 20 records 20-22); 0 / 28, 26 / 29 and 10 the
     *  sprites that initHud places at (0, 0) in a level / a bonus mode, each a numbered box in the
     *  band under the gauge. */
    static byte[] hudSheet() throws IOException {
        int[] score = {10, 10, 200, 34}, gauge = {225, 14, 135, 26}, clock = {10, 48, 200, 30};
        List<Shape> mods = new ArrayList<>(List.of(centred(48, 48, 0xFF3090D0, "3:10"),
                new Shape(W, 84, 0xFF101828, null, 0, 0),
                new Shape(score[2], score[3], 0xFF303848, null, score[0], score[1]),
                new Shape(gauge[2], gauge[3], 0xFF303848, null, gauge[0], gauge[1]),
                new Shape(score[2], score[3], 0xFFB08020, null, score[0], score[1])));
        Map<Integer, int[]> parts = new HashMap<>(Map.of(37, new int[]{1, 2, 3}, 104, new int[]{4}));
        int[] stars = new int[12];
        for (int k = 0; k < 3; k++) {
            int x = score[0] + score[2] * (k + 1) / 3 - 14;
            mods.add(new Shape(28, 28, 0xFFE0D040, "*", x, score[1] + 3));
            parts.put(38 + k, new int[]{5 + k});
            stars[k * 4] = x; stars[k * 4 + 1] = score[1] + 3; stars[k * 4 + 2] = 28; stars[k * 4 + 3] = 28;
        }
        mods.add(new Shape(60, 60, 0xFFE0D040, "*", 20, 20));
        parts.put(27, new int[]{mods.size() - 1});
        int[][] placed = {{0, 28}, {26, 29}, {10}};
        for (int k = 0; k < placed.length; k++) {
            for (int f : placed[k]) {
                mods.add(new Shape(40, 30, 0xFF3090D0, "" + f, gauge[0] + 3 + k * 46, 47));
                parts.put(f, new int[]{mods.size() - 1});
            }
        }
        int[] r1 = {score[0], score[1], score[2], score[3], 0, 0, score[2], score[3], 0, 0, score[2], score[3],
                gauge[0], gauge[1], gauge[2], gauge[3], gauge[0], gauge[1], gauge[2], gauge[3],
                clock[0], clock[1], clock[2], clock[3], 0, 0, W, 84, -24, -24, 48, 48,
                clock[0], clock[1], clock[2], clock[3], -24, -24, 48, 48};
        return custom(mods, 256, parts, Map.of(1, r1, 100, stars), new int[0][]);
    }

    /** /4 entry 1, the power gauge (sprite slot 61), 128 frames: animation 0 (frame 0) the full bar,
     *  drawn up and right from the bottom-left of /3 entry 10 frame 1 rectangle 3; frame 2 the knob
     *  at the fill's end. */
    static byte[] gaugeSheet() throws IOException {
        List<Shape> mods = List.of(centred(48, 48, 0xFF30B060, "4:1"), new Shape(135, 26, 0xFF30D060, "Power", 0, -26),
                new Shape(8, 34, 0xFFF0F0F0, null, -4, -30));
        return custom(mods, 128, Map.of(0, new int[]{1}, 2, new int[]{2}), Map.of(), new int[0][]);
    }

    // ---------------------------------------------------------------- tables

    /** Big-endian buffer for /13, whose reader (loadData) is big-endian. */
    static class BE extends ByteArrayOutputStream {
        BE i32(int v) { write(v >> 24); write(v >> 16); write(v >> 8); write(v); return this; }
        BE shortsArr(int... v) { i32(v.length); for (int x : v) { write(x >> 8); write(x); } return this; }
        BE bytesArr(int... v) { i32(v.length); for (int x : v) write(x); return this; }
        BE intsArr(int... v) { i32(v.length); for (int x : v) i32(x); return this; }
    }

    static void tables() throws IOException {
        // /13 (big-endian, loadData): chunk 0 = short[] x3, byte[] dirDx, dirDy, oppositeSlot, one
        // skipped, short[] thresholds; chunk 1 = int[] sinTable, byte[]. The 6 neighbours of a grid
        // cell (axial, as Bubble.computeOffset and turnTable: right, down-right, down-left, left, up-left, up-right); the quarter-wave sine table of sineOf / sinFixed: sin(i * 90 / 256 degrees) * 65536 (sineOf's
        // scale: a shot's speed is sineOf * 800 in 16.16 px per second),
        // i = 0..256; then the arctangent table of angleOf (clampedDataByte): entry i = atan(i / 255) in
        // 1024ths of a turn (0..127), i = 0..255.
        pack("13", List.of(
                new BE().shortsArr(7, 8, 9).shortsArr(0, 1, 2).shortsArr(0, 1, 2).bytesArr(1, 1, 0, -1, -1, 0)
                        .bytesArr(0, -1, -1, 0, 1, 1).bytesArr(3, 4, 5, 0, 1, 2).bytesArr(0).shortsArr(10, 20, 30).toByteArray(),
                new BE().intsArr(IntStream.rangeClosed(0, 256).map(i -> (int) Math.round(Math.sin(i * Math.PI / 512) * 65536)).toArray())
                        .bytesArr(IntStream.range(0, 256).map(i -> Math.min(127, (int) Math.round(Math.atan(i / 255.0) * 512 / Math.PI))).toArray())
                        .toByteArray()));
        // /31 (loadTables, loadLevel(int)): chunk 0 = five empty sections (i32 count 0 each),
        // chunk 1 = no tutorial paths (i32 0).
        Buf t31 = new Buf();
        for (int i = 0; i < 5; i++) t31.s32(0);
        pack("31", List.of(t31.toByteArray(), new Buf().s32(0).toByteArray()));
        // /32 bunch tiers and /34 bosses: i32 n, n x 3 bytes; none.
        pack("32", List.of(new Buf().s32(0).toByteArray()));
        pack("34", List.of(new Buf().s32(0).toByteArray()));
        // /33 audio index (loadAudioIndex): i32 n, n x (index, sfx id, x, y); each id to itself.
        Buf a = new Buf().s32(80);
        for (int i = 0; i < 80; i++) a.u8(i).u8(i).u8(0).u8(0);
        pack("33", List.of(a.toByteArray()));
        // /11 scenes (loadLevelSprites): records u8 type, s16 x, s16 y; type 1 adds s16 sprite (an
        // entry of /12), s16 flags, s16 frame. Chunk c shows background c (chunk 8, the menus:
        // background 0) at 0, 0.
        List<byte[]> scenes = new ArrayList<>();
        for (int c = 0; c < 16; c++)
            scenes.add(new Buf().u8(1).s16(0).s16(0).s16(c == 8 ? 0 : c % 21).s16(0).s16(0).toByteArray());
        pack("11", scenes);
    }

    // ---------------------------------------------------------------- /35 sounds

    /**
     * /35: sounds 0-79, each a short OGG Vorbis clip (SoundManager.loadSound with "audio/ogg").
     * Every id gets the same clip: a 0.2 s tone made into OGG by oggenc from a WAV written here
     * (serial number fixed, so that the bytes are the same on every run).
     */
    static void sounds() throws Exception {
        int rate = 22050, n = rate / 5;
        Buf w = new Buf();
        w.bytes("RIFF".getBytes()).s32(36 + n * 2).bytes("WAVEfmt ".getBytes()).s32(16).s16(1).s16(1)
                .s32(rate).s32(rate * 2).s16(2).s16(16).bytes("data".getBytes()).s32(n * 2);
        for (int i = 0; i < n; i++)
            w.s16((int) (Math.sin(i * 2 * Math.PI * 660 / rate) * 8000 * Math.min(1, (n - i) / 800.0)));
        Path wav = Files.createTempFile("tone", ".wav"), ogg = Paths.get(wav + ".ogg");
        Files.write(wav, w.toByteArray());
        Process p = new ProcessBuilder("oggenc", "-Q", "-q", "0", "-s", "1", "-o", ogg.toString(), wav.toString()).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("oggenc failed");
        byte[] clip = Files.readAllBytes(ogg);
        Files.delete(wav);
        Files.delete(ogg);
        List<byte[]> e = new ArrayList<>();
        for (int i = 0; i < 80; i++) e.add(clip);
        pack("35", e);
    }

    // ---------------------------------------------------------------- level pack

    /**
     * /19 to /30: the levels of worlds 0 to 11 (Updatable.LEVEL_PATHS: world w is "/" + (19 + w);
     * 8 to 10 the bonus worlds, 11 Endless and Blitz). Chunk l = level l; all but world 0's levels 2-4
     * (modeLevel, below) and world 7's level 16 (its own cells and queue) are the same classic level (classicLevel)
     * (readHeader, then Bubble.loadBunches, then the shot queue):
     *   u8 mode 0, u8 flags 0, s16 scene 0, 8 bytes, u8 levelFlags, u8 hasTimer 0, 2 bytes, 4 x i32,
     *   u8 seed, creature 0, time, blockInterval 1, blockStep 1, 22 palette bytes (identity),
     *   i32 16 + 16 x i32 params ([3] timer 60 s, [13..15] star scores), i32 0, 9 bytes, i32 0, i32 0;
     *   u8 1 bunch: s16 x 500, y 250 (per mille), u8 wave 0, kind 0, p1-p3, s16 p4, u8 p5,
     *   i32 n + n x (s8 col, s8 row, u8 colour 0-3, i32 flags 0);
     *   i32 30 + 30 queued colours, i32 0 (no flow table).
     * /30 level 0 is Endless and level 1 Blitz: the same header with mode 2 / 11, then (setupLevel)
     * their own block instead of the bunches, then the same queued colours and i32 0; time,
     * blockInterval and blockStep 0 (chooseNextLane: no special shots):
     *   Endless (mode 2, no timer): u8 5 rows at the start, i32 1 sub-level (up to 20), 30 bytes each:
     *     colours 4, missed shots per new row 4, next sub-level at 100, power-up chance 0, 5 bytes 0
     *     (not read), 5 power-up types (0: none), chance after a power-up row 0, chance added per row 0,
     *     power-up cells per row 1, 3 bytes 0 (not read), 4 + 6 ascending percent thresholds: the
     *     triples / doubles in a new row = the slot where a 0-99 roll falls (0-50 one, 50-99 two).
     *   Blitz (mode 11, hasTimer 1, params[3] 60000 ms): u8 5 rows at the start, i32 1 config (only
     *     1 fits), 17 bytes: colours 4, power-up chance 0, chance after a power-up row 0, chance added
     *     per row 0, time 0, blockInterval 0, blockStep 0 (as the header's), 4 + 6 thresholds as above.
     */
    static void level() throws IOException {
        Buf endless = header(2, 0, 0, 0), blitz = header(11, 1, 60000, 0);
        endless.u8(5).s32(1).bytes(new byte[]{4, 4, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0,
                0, 50, 100, 100, 0, 50, 100, 100, 100, 100});
        blitz.u8(5).s32(1).bytes(new byte[]{4, 0, 0, 0, 0, 0, 0, 0, 50, 100, 100, 0, 50, 100, 100, 100, 100});
        for (Buf m : List.of(endless, blitz)) {
            m.s32(30);
            for (int i = 0; i < 30; i++) m.u8(i * 7 % 4);
            m.s32(0);
        }
        int[][] cells = {{0, 0}, {2, 0}, {-2, 0}, {4, 0}, {-4, 0}, {1, 1}, {-1, 1}, {3, 1}, {-3, 1}, {0, 2}, {2, 2}, {-2, 2}};
        byte[] classic = classicLevel(60, cells, IntStream.range(0, cells.length).map(i -> i % 4).toArray(),
                IntStream.range(0, 30).map(i -> i * 7 % 4).toArray());
        List<byte[]> e = new ArrayList<>();
        for (int l = 0; l < 16; l++) e.add(classic);
        // world 7's level 16, the last: time 0 (no special shots, so the shots come from the queue),
        // its cells all of colour 0 but the lowest middle one, a bomb (type 52), which a shot straight
        // up sets off; queue 30 x colour 0
        List<byte[]> last = new ArrayList<>(e);
        last.set(15, classicLevel(0, cells, Arrays.stream(cells).mapToInt(c -> c[0] == 0 && c[1] == 0 ? 52 : 0).toArray(),
                new int[30]));
        for (int w = 1; w < 11; w++) pack("" + (19 + w), w == 7 ? last : e);
        List<byte[]> first = new ArrayList<>(e);
        first.set(1, modeLevel(3, new int[][]{{0, -1, 0}, {1, -2, 0}, {1, -3, 0}, {2, -4, 0}, {2, -5, 0}, {3, -5, 0},
                {-3, -1, 0}, {-3, -2, 0}, {-2, -3, 0}, {-2, -4, 0}, {-2, -5, 0}, {-1, -5, 0}}, new int[10]));
        first.set(2, modeLevel(9, null, new int[30]));
        first.set(3, modeLevel(10, new int[][]{{0, -1, 0}, {1, -2, 0}, {1, -3, 0}, {2, -4, 0}, {2, -5, 0}, {3, -5, 0}}));
        pack("19", first);
        e.set(0, endless.toByteArray());
        e.set(1, blitz.toByteArray());
        pack("30", e);
    }

    /**
     * World 0's levels 2, 3 and 4 (/19 chunks 1-3), the modes after level 1-1's classic one, each
     * won by clearing its bubbles: the header as above with the mode and time 0 (no special shots),
     * then the mode's block, then i32 + the queued colours and i32 0 (no flow table):
     *   3 scrolling (loadBunchLayout): the bunches as in a classic level; bunch 0 is put at the top
     *     centre (y -5, under the HUD; row r lies 33 px lower per row below 0 and 18 px further
     *     left), and the board steps down 26 px every params[5] (1) landed shots. Bunch 0: row 0 a
     *     ceiling of 13 type-39 bubbles (cols -6..6), from it two strands of colour 0 hang down to
     *     row -5 (y 160, below the field's top at 118, where shots reach them): the middle one to
     *     x 221-258, the left one to x 73-110; queue 10 x colour 0.
     *   9 flows (loadFlows): u8 1 flow: s16 start x 420, y 350, end x 60, y 350 (pixels; a straight
     *     run to the left, 4 segments of 110 px), s16 speed 100 (thousandths of a segment per s),
     *     i32 6 (two per bunch: 3 bunches) + per bunch two (u8 colour 0, i32 flags 0) bubbles, at
     *     (0, 0) and (0, -1) of the bunch; then u8 0 ordinary bunches (Bubble.loadBunches); queue
     *     30 x colour 0.
     *   10 pick-shot: the bunches as in mode 3 (bunch 0 at the top centre): ceiling and the middle
     *     strand of six colour-0 bubbles down to row -5 (x 221-258, y 160); a tap picks the bubble
     *     on the aim line (not a type-39 one), here the strand's lowest, and the next shoots it back
     *     into the strand, which pops it; so no queue (i32 0).
     */
    static byte[] modeLevel(int mode, int[][] cells, int... queue) {
        Buf b = header(mode, 0, 60, 0);
        if (mode == 9) {
            b.u8(1).s16(420).s16(350).s16(60).s16(350).s16(100).s32(6);
            for (int i = 0; i < 6; i++) b.u8(0).s32(0);
            b.u8(0);
        } else {
            b.u8(1).s16(500).s16(0).u8(0).u8(0).u8(0).u8(0).u8(0).s16(0).u8(0).s32(13 + cells.length);
            for (int c = -6; c <= 6; c++) b.u8(c).u8(0).u8(39).s32(0);
            for (int[] c : cells) b.u8(c[0]).u8(c[1]).u8(c[2]).s32(0);
        }
        b.s32(queue.length);
        for (int q : queue) b.u8(q);
        return b.s32(0).toByteArray();
    }

    /** A classic level (mode 0, one bunch at the centre, per mille 500 / 250): the header with the
     *  given time, the cells (col, row) with their colours, then the queued shot colours. */
    static byte[] classicLevel(int time, int[][] cells, int[] colours, int[] queue) {
        Buf b = header(0, 0, 60, time);
        b.u8(1).s16(500).s16(250).u8(0).u8(0).u8(0).u8(0).u8(0).s16(0).u8(0).s32(cells.length);
        for (int i = 0; i < cells.length; i++) b.u8(cells[i][0]).u8(cells[i][1]).u8(colours[i]).s32(0);
        b.s32(queue.length);
        for (int q : queue) b.u8(q);
        return b.s32(0).toByteArray();
    }

    /** A level's header (readHeader), the same for all but the mode, hasTimer, params[3] and time. */
    static Buf header(int mode, int hasTimer, int timer, int time) {
        Buf b = new Buf().u8(mode).u8(0).s16(0).s32(0).s32(0).u8(0).u8(hasTimer).s16(0);
        b.s32(0).s32(0).s32(0).s32(0).u8(0).u8(0).u8(time).u8(time > 0 ? 1 : 0).u8(time > 0 ? 1 : 0);
        for (int i = 0; i < 22; i++) b.u8(i);
        b.s32(16);
        for (int i = 0; i < 16; i++) b.s32(i == 3 ? timer : i >= 13 ? (i - 12) * 1000 : 1);
        return b.s32(0).s32(0).s32(0).u8(0).s32(0).s32(0);
    }
}
