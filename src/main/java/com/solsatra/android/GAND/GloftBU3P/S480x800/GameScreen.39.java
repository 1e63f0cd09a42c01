package com.solsatra.android.GAND.GloftBU3P.S480x800;

import java.io.InputStream;

// This file holds one part of the GameScreen class: language detection, bubble and bunch
// movement, colour shuffling, sound loading, button toggles and boss lookup.
// Members used here that are declared elsewhere:
//   angleOf(int, int)
//   sineOf(int)
//   sinFixed(int)
//   randomInRange(int, int)
//   computeDistance(int, int)
//   computeHitterScale(int)
//   addBonus(int, int)
//   advanceTimer(int)
//   queueKey(int)
//   isTimerRunning()
//   ratioFor(int)
//   markBunchDetached(LevelData)
//   distanceSquared(int, int, int, int)
//   applyBunchDelta(int, int, int, int, int)
//   countConnected(Bubble, int, int)
//   readInt(byte[])
//   readByte(byte[])
//   readStreamInt()
//   loadChunk(int)
//   releaseResource()
//   loadLevel(String)
//   readBlock(byte[], int, int)
//   openStream(String)
//   internString(String, boolean)
//   getEntityAttr(int, int, int)
//   setEntityAttr(int, int, int, int)
//   setChannelByte(int, int)
//   setCollidable(int, int, boolean)
//   setSpriteFlag2(int, int, boolean)
//   playMusic(int, int, boolean)
//   playSfx(int, int, boolean, boolean)
public final class GameScreen extends app.core.lcdui.BaseScreen implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int comboTimer;
    public static boolean isPaused;
    public static int cursorX3;
    public static int anchorX;
    public static int gameMode;
    public static int bubbleFlags2;
    public static int bubbleFlags3;
    public static int cursorY2;
    public static int bubbleType;
    public static int bunchIndex;
    public static int cameraX;
    public static int cameraY;
    public static int screenHeight;
    public static int bunchDeltaY;
    public static int bunchDeltaY2;
    public static int angularVel;
    public static int bossHitCount;
    public static int bossHitLevel;
    public static int hitIndex;
    public static int dropFrame;
    public static int autoMode;
    public static int objectCount;
    private static int destroyedFlagCount;
    public static int enemySpawned;
    private static int destroyedCount;
    public static Frame[] sprites;
    private static InputStream dataStream;
    private static byte[][] stringTable;
    private static boolean paused;
    private static int activeIndex;
    private static int activePlayer;
    public static boolean autoFire;
    public static boolean canBounce;
    public static boolean hasTimer2;
    static LevelData[] bunches;
    public static Bubble activeBubble;
    public static int debugFlags;
    private static boolean debugEnabled;
    private static Bubble[] bubbleArray;
    private static int rowCount;
    private static int[] colorQueue;
    private static int[] matchColors;
    private static int[] colorMap;
    private static int[] colorHistogram;
    private static int bufferOffset;
    private static Bubble[] buttons;
    private static byte[] byteBuf;
    private static int[] channelSounds;
    private static int scoreA;
    private static int[] cursorFrames;
    private static int bunchDataIndex;
    private static int[] angleTable;
    private static int angleBase;
    private static int[][] cellTimers;
    private static byte[] bubbleTypes;
    private static byte[] bubbleFlags;
    private static byte[] aliasBuf;
    private static short[][][] entityAttrs;
    private static short[][][] entityData;
    private static byte[] bossLevels;
    private static byte[] bossWorlds;
    private static byte[] bossIds;
    public static int sceneState;
    static final int orbitRadiusX;
    static final int angle90;
    private static byte[] colorX;
    private static byte[] colorY;

    private static int detectLanguage() {
        String locale = null;
        try {
            locale = System.getProperty("microedition.locale");
            new StringBuffer().append("detectLanguage_locale:").append(locale).toString();
        } catch (Exception ex) {
        }
        // Returns -1 when the property is missing, shorter than two characters, or not listed. The
        // numbers returned do not follow the order of the checks.
        if (locale == null) {
            return -1;
        }
        if (locale.length() >= 2) {
            String lang = locale.substring(0, 2).toLowerCase();
            if (lang.equals("en")) {
                return 0;
            }
            if (lang.equals("fr")) {
                return 2;
            }
            if (lang.equals("de")) {
                return 1;
            }
            if (lang.equals("es")) {
                return 4;
            }
            if (lang.equals("it")) {
                return 3;
            }
            if (lang.equals("pt")) {
                // Portuguese maps only for pt_br or pt-br. Any other pt locale gives -1.
                if (locale.length() >= 5) {
                    String region = locale.substring(0, 5).toLowerCase();
                    return (region.equals("pt_br") || region.equals("pt-br")) ? 5 : -1;
                }
                return -1;
            }
            if (lang.equals("th")) {
                return 15;
            }
            if (lang.equals("vi")) {
                return 16;
            }
            return -1;
        }
        return -1;
    }

    static int getBubbleScore(Bubble bubble) {
        bossHitLevel = 0;
        return countConnected(bubble, 0, bubble.type);
    }

    public static final Bubble findBubble(int slot, int anchorX2, int anchorY2) {
        LevelData bunch = bunches[slot];
        int n = bunch.shortC;
        // Only the first shortC modules are searched. Returns the first match, or null when there
        // is none.
        for (int i = 0; i < n; i++) {
            Bubble b = bunch.modules[i];
            if (b.anchorX == anchorX2 && b.anchorY == anchorY2) {
                return b;
            }
        }
        return null;
    }

    private static void drawLevelHeader(int level) {
        int startX = getEntityAttr(20, level, 2);
        int startY = getEntityAttr(20, level, 3);
        // Uses half of attribute 6. For example, startY 100 with attribute 6 equal to 40 gives
        // 120.
        int midY = startY + (getEntityAttr(20, level, 6) >> 1);
        Frame starHeader = sprites[9];
        Sprite.spawnPaintedFull(starHeader, 0, startX, midY, 1, 200, 10, 13, 0);
    }

    private static void assignColors(int slot, int exceptA) {
        LevelData bunch = bunches[slot];
        if (bunch.currentItem == -1) {
            bunch.currentItem = randomInRange(0, 7);
            // One step is enough here, since only exceptA is excluded. For example, exceptA 6 with
            // a roll of 6 gives 0.
            if (bunch.currentItem == exceptA) {
                bunch.currentItem = (bunch.currentItem + 1) % 7;
            }
        }
        if (bunch.currentFrame == -1) {
            bunch.currentFrame = randomInRange(0, 7);
            // The loop ends within three steps, because at most two of the seven values are
            // excluded.
            while (true) {
                if (bunch.currentFrame != exceptA && bunch.currentFrame != bunch.currentItem) {
                    break;
                }
                bunch.currentFrame = (bunch.currentFrame + 1) % 7;
            }
        }
    }

    private static void setHudButtons(boolean enable) {
        setCollidable(23, 10, enable);
        setCollidable(23, 13, enable);
        setCollidable(23, 12, enable);
        setCollidable(23, 11, enable);
        setCollidable(23, 94, enable);
        setCollidable(23, 5, enable);
    }

    private static int sumPattern(int offset) {
        int sum = 0;
        // Every cellTimers row used here needs at least 16 entries.
        for (int i = 0; i < 16; i++) {
            sum += cellTimers[offset][i];
        }
        return sum;
    }

    private static void initGameData() {
        try {
            if (stringTable == null) {
                // The caller's stream is saved and restored, because readStreamInt and readBlock
                // take their data from dataStream.
                InputStream savedStream = dataStream;
                dataStream = openStream("/0");
                // Layout: an entry count, then for each entry its length followed by its bytes.
                // The table is read only once, while stringTable is null.
                int count = readStreamInt();
                stringTable = new byte[count][];
                for (int i = 0; i < count; i++) {
                    int len = readStreamInt();
                    stringTable[i] = new byte[len];
                    readBlock(stringTable[i], 0, len);
                }
                try {
                    dataStream.close();
                } catch (Exception e) {
                }
                dataStream = savedStream;
            }
            SoundManager.initSound(80);
            SoundManager.refreshChannels(100);
        } catch (Exception e) {
        }
        // All 80 ids start with type -1 and flag 0.
        bubbleTypes = new byte[80];
        for (int i = 0; i < 80; i++) {
            bubbleTypes[i] = -1;
        }
        bubbleFlags = new byte[80];
        for (int i = 0; i < 80; i++) {
            bubbleFlags[i] = 0;
        }
        // byteBuf must be at least channelLimit long. Every channel starts at 15.
        for (int i = 0; i < ChannelConfig.channelLimit; i++) {
            byteBuf[i] = 15;
        }
        // Each id from 30 to 79 is set exactly once below. Ids below 30 are not set here.
        setChannelByte(30, 2);
        setChannelByte(31, 4);
        setChannelByte(32, 3);
        setChannelByte(33, 2);
        setChannelByte(34, 2);
        setChannelByte(35, 2);
        setChannelByte(36, 3);
        setChannelByte(37, 2);
        setChannelByte(38, 2);
        setChannelByte(39, 2);
        setChannelByte(40, 2);
        setChannelByte(41, 2);
        setChannelByte(42, 2);
        setChannelByte(43, 1);
        setChannelByte(44, 3);
        setChannelByte(45, 2);
        setChannelByte(46, 2);
        setChannelByte(48, 3);
        setChannelByte(49, 4);
        setChannelByte(50, 2);
        setChannelByte(51, 2);
        setChannelByte(52, 2);
        setChannelByte(53, 2);
        setChannelByte(54, 2);
        setChannelByte(60, 2);
        setChannelByte(55, 3);
        setChannelByte(56, 4);
        setChannelByte(57, 3);
        setChannelByte(58, 2);
        setChannelByte(59, 3);
        setChannelByte(62, 2);
        setChannelByte(63, 2);
        setChannelByte(64, 2);
        setChannelByte(65, 2);
        setChannelByte(47, 2);
        setChannelByte(66, 4);
        setChannelByte(67, 4);
        setChannelByte(68, 3);
        setChannelByte(69, 5);
        setChannelByte(61, 5);
        setChannelByte(70, 5);
        setChannelByte(71, 5);
        setChannelByte(79, 3);
        setChannelByte(72, 4);
        setChannelByte(73, 5);
        setChannelByte(74, 5);
        setChannelByte(75, 5);
        setChannelByte(76, 5);
        setChannelByte(77, 1);
        setChannelByte(78, 1);
    }

    private static void updateBubbleMove(int slot, int exceptA, int bEnd) {
        LevelData bunch = bunches[slot];
        if (bunch.offsetX == 0) {
            int angle = angleOf(bEnd, exceptA);
            int cos = sineOf(angle);
            int sin = sineOf(angle + 256);
            int dx;
            int dy;
            if (bunch.hitH == 0 && bunch.flipX) {
                dx = sin << 3;
                dy = cos << 3;
                // Gives +128 when dx > 0 and -128 otherwise, including when dx is 0.
                bunch.hitD = (dx > 0 ? 1 : -1) << 8 >> 1;
            } else {
                dx = sin << 1;
                dy = cos << 1;
            }
            bunch.frameGap = 0;
            bunch.fillIndex = 0;
            applyBunchDelta(slot, (bunch.channelCount - bunch.soundSlotCount) - dx, (bunch.defaultVolume - bunch.frameWidth) - dy, 0, 0);
        } else if (bunch.offsetX == 1) {
            bunch.defaultVolume -= bunch.fillIndex;
            bunch.frameWidth = bunch.defaultVolume;
            bunch.fillIndex = 0;
            // The partner bunch at offsetY must be a valid slot. It is settled the same way as
            // this one.
            LevelData other = bunches[bunch.offsetY];
            other.defaultVolume -= other.fillIndex;
            other.frameWidth = other.defaultVolume;
            other.fillIndex = 0;
        } else if (bunch.offsetX != 4 && bunch.offsetX != 16 && bunch.offsetX != 15) {
            if (bunch.offsetX == 6) {
                markBunchDetached(bunch);
            } else if (bunch.offsetX == 13 || bunch.offsetX == 19 || bunch.offsetX == 20 || bunch.offsetX == 18) {
                int angle = angleOf(bEnd, exceptA);
                int cos = sineOf(angle);
                int sin = sineOf(angle + 256);
                // The sign of hitD follows the value at angle + 256. The arithmetic shift then
                // halves it, rounding toward minus infinity, so -3 becomes -2.
                int speed = sin > 0 ? bunch.hitD : -bunch.hitD;
                bunch.hitD = speed >> 1;
                // frameHeight >> 16 keeps only the integer part of the 16.16 magnitude.
                bunch.frameGap = -(sin * (bunch.frameHeight >> 16));
                bunch.fillIndex = -((bunch.frameHeight >> 16) * cos);
                computeHitterScale(slot);
            }
        } else {
            markBunchDetached(bunch);
        }
    }

    public static final void onBubbleDestroyed(Bubble bubble) {
        if (gameMode == 2 && !isPaused) {
            // Bit 22. destroyedFlagCount counts a subset of destroyedCount, and both count only in
            // gameMode 2 while not paused.
            if ((bubble.flags & 4194304) != 0) {
                destroyedFlagCount++;
            }
            destroyedCount++;
            new StringBuffer().append("endless mode destroyed bubbles: ").append(destroyedCount).toString();
        }
    }

    private static void setUnlockKeypad(boolean enable) {
        if ((debugFlags & 16) != 0) {
            new StringBuffer().append("ShowUnlockKeypad() -> ").append(enable).toString();
        }
        int v = enable ? 1 : 0;
        setEntityAttr(24, 37, 11, v);
        setSpriteFlag2(24, 38, enable);
        // Toggles entries 39 through 48.
        for (int i = 0; i < 10; i++) {
            playMusic(24, i + 39, enable);
        }
        playMusic(24, 69, enable);
        playMusic(24, 70, enable);
        playMusic(24, 71, enable);
        setEntityAttr(24, 74, 17, v);
    }

    private static boolean hasOverlap(int slot, int angle) {
        LevelData bunch = bunches[slot];
        int beforeI = Math.max(0, Bubble.leftLimit - (bunch.channelCount + bunch.hitI));
        int beforeR = Math.max(0, (bunch.channelCount + bunch.hitR) - Bubble.rightLimit);
        // 92160 is 256 * 360, so adding it keeps the modulo non-negative for any angle + hitA down
        // to -92160, and the quotient lands in 0..255. For example, -360 becomes 91800, which
        // gives 255.
        int angle2 = (((angle + bunch.hitA) + 92160) % 92160) / 360;
        int tmpB = bunch.hitB;
        // hitB and hitC are swapped for the trial rotation and put back below, so the stored
        // rotation is unchanged. The hitI, hitT, hitR and hitU extents, however, keep the values
        // measured for the trial angle.
        int tmpC = bunch.hitC;
        bunch.hitB = sinFixed(angle90 - angle2);
        bunch.hitC = sinFixed(angle2);
        // Extents restart at 0, so hitI and hitT stay <= 0 and hitR and hitU stay >= 0. A value
        // below hitI can never also be above hitR, which is why the else-if is enough.
        bunch.hitI = 0;
        bunch.hitT = 0;
        bunch.hitR = 0;
        bunch.hitU = 0;
        for (int i = bunch.shortC - 1; i >= 0; i--) {
            Bubble bubble = bunch.modules[i];
            Bubble.computeOffset(slot, bubble.anchorX, bubble.anchorY, false, true);
            int ox = Bubble.resultX;
            int oy = Bubble.resultY;
            if (ox < bunch.hitI) {
                bunch.hitI = ox;
            } else if (ox > bunch.hitR) {
                bunch.hitR = ox;
            }
            if (oy < bunch.hitT) {
                bunch.hitT = oy;
            } else if (oy > bunch.hitU) {
                bunch.hitU = oy;
            }
        }
        bunch.hitB = tmpB;
        bunch.hitC = tmpC;
        int afterI = Math.max(0, Bubble.leftLimit - (bunch.channelCount + bunch.hitI));
        int afterR = Math.max(0, (bunch.channelCount + bunch.hitR) - Bubble.rightLimit);
        // True only when the overshoot past leftLimit or rightLimit grows on either side. An equal
        // or smaller overshoot gives false.
        return afterI > beforeI || afterR > beforeR;
    }

    private static void loadAudioIndex() {
        try {
            loadLevel("/33");
            byte[] chunk = loadChunk(0);
            releaseResource();
            bunchDataIndex = 0;
            int n = readInt(chunk);
            aliasBuf = new byte[n];
            colorX = new byte[n];
            colorY = new byte[n];
            for (int i = 0; i < n; i++) {
                byte index = readByte(chunk);
                byte sfxId = readByte(chunk);
                byte xValue = readByte(chunk);
                byte yValue = readByte(chunk);
                // The index byte is signed and must lie in 0..n-1. Any out-of-range index ends the
                // loop, and the exception is swallowed.
                aliasBuf[index] = (byte) sfxId;
                colorX[index] = (byte) xValue;
                colorY[index] = (byte) yValue;
            }
        } catch (Exception e) {
        }
    }

    private static void restoreFrame(int frame) {
        for (int i = entityData[frame].length - 1; i >= 0; i--) {
            // Each entity row copies its first entry[4] + 5 values. For example, entry[4] = 3
            // copies indices 0..7, and later values are left as they are.
            for (int j = (entityData[frame][i][4] + 5) - 1; j >= 0; j--) {
                entityAttrs[frame][i][j] = entityData[frame][i][j];
            }
        }
    }

    public static final void setBubbleSpeed(int slot, int speed) {
        // Both speed changes are ignored while the timer runs.
        if (!isTimerRunning()) {
            LevelData bunch = bunches[slot];
            // Speed is only checked for being positive. The new velocity is the (frameCount,
            // frameDelay) direction scaled by the magnitude.
            if (bunch.offsetX == 13 && speed > 0) {
                int newSpeed = getEntityAttr(75, 92, 5);
                bunch.frameGap = bunch.frameCount * newSpeed;
                bunch.fillIndex = bunch.frameDelay * newSpeed;
                bunch.frameHeight = newSpeed;
            } else if (bunch.offsetX == 19 && speed > 0) {
                bunch.frameGap = 75 * bunch.frameCount;
                bunch.fillIndex = 75 * bunch.frameDelay;
                bunch.frameHeight = 75;
            } else if (bunch.offsetX == 20 && speed > 0) {
                bunch.frameGap = bunch.frameCount * 50;
                bunch.fillIndex = bunch.frameDelay * 50;
                bunch.frameHeight = 50;
            }
        }
    }

    public static final void applyBubbleImpulse(int slot, int vx, int vy) {
        if (!isTimerRunning()) {
            LevelData bunch = bunches[slot];
            if (bunch.offsetX == 13 || bunch.offsetX == 19 || bunch.offsetX == 20 || bunch.offsetX == 18) {
                // The low 8 bits are dropped before measuring, so an impulse whose components are
                // both below 256 gives length 0 and is ignored. The check also keeps the division
                // below from dividing by zero.
                int length = computeDistance(vx >> 8, vy >> 8) << 8;
                if (length != 0) {
                    // rounded 16.16 division of the impulse by its length
                    int dirX = (int) (((((long) vx) << 16) * 2) / length + 1L) >> 1;
                    int dirY = (int) (((((long) vy) << 16) * 2) / length + 1L) >> 1;
                    int newSpeed = 150;
                    bunch.frameGap = (bunch.frameGap + (newSpeed * dirX)) - 0;
                    bunch.fillIndex = (bunch.fillIndex + (newSpeed * dirY)) - 0;
                    computeHitterScale(slot);
                    // frameHeight is refreshed by computeHitterScale. Above 150, the velocity is
                    // rebuilt from frameCount and frameDelay scaled to exactly 150.
                    if (bunch.frameHeight > 150) {
                        bunch.frameHeight = 150;
                        bunch.frameGap = bunch.frameCount * 150;
                        bunch.fillIndex = bunch.frameDelay * 150;
                    }
                }
            }
        }
    }

    static final void shuffleBubbleColors(Bubble target) {
        playSfx(42, 1, false, false);
        for (int i = 0; i < 6; i++) {
            matchColors[i] = -1;
            colorMap[i] = -1;
        }
        for (int i = 0; i < 6; i++) {
            Bubble neighbor = target.neighbours[i];
            if (neighbor != null) {
                matchColors[i] = -1;
                for (int c = 0; c < 7; c++) {
                    colorHistogram[c] = 0;
                }
                // Looks at the neighbour's own neighbours at i - 1, i and i + 1, wrapping 0..5.
                // For example, i = 0 checks slots 5, 0 and 1.
                for (int j = -1; j < 2; j++) {
                    int nbSpot = i + j;
                    if (nbSpot < 0) {
                        nbSpot = 5;
                    }
                    if (nbSpot > 5) {
                        nbSpot = 0;
                    }
                    Bubble nb = neighbor.neighbours[nbSpot];
                    if (nb != null && nb.isNormal()) {
                        // nb.type must lie in 0..6 for every normal bubble, since the histogram
                        // has seven entries.
                        colorHistogram[nb.type]++;
                    }
                }
                int maxCount = 0;
                for (int k = 0; k < 6; k++) {
                    // Only colours 0..5 that occur at least twice in those three slots qualify.
                    // The strict > means a tie keeps the lower colour.
                    if (colorHistogram[k] > 1 && colorHistogram[k] > maxCount) {
                        matchColors[i] = k;
                        maxCount = colorHistogram[k];
                    }
                }
                colorMap[i] = neighbor.type;
            }
        }
        boolean swapped = false;
        for (int i = 0; i < 6; i++) {
            if (matchColors[i] != -1) {
                for (int j = 0; j < 6; j++) {
                    // When another neighbour already holds the wanted colour, the two colours are
                    // swapped, so the set of colours around the target is kept.
                    if (matchColors[i] == colorMap[j]) {
                        int tmp = colorMap[i];
                        colorMap[i] = matchColors[i];
                        colorMap[j] = tmp;
                        swapped = true;
                    }
                }
            }
        }
        if (swapped) {
            for (int i = 0; i < 6; i++) {
                Bubble neighbour = target.neighbours[i];
                if (neighbour != null) {
                    neighbour.type = colorMap[i];
                    neighbour.startEffectTimer(0);
                    neighbour.dropping = true;
                }
            }
        } else {
            // Without any swap, the colours of the normal neighbours are redealt among those same
            // neighbours in random order.
            int colorCount = 0;
            for (int i = 0; i < 6; i++) {
                Bubble neighbour = target.neighbours[i];
                if (neighbour != null && neighbour.isNormal()) {
                    colorQueue[colorCount] = neighbour.type;
                    colorCount++;
                }
            }
            for (int i = 0; i < 6; i++) {
                Bubble neighbour = target.neighbours[i];
                if (neighbour != null && colorCount > 0 && neighbour.isNormal()) {
                    int pick = randomInRange(0, colorCount);
                    neighbour.type = colorQueue[pick];
                    neighbour.startEffectTimer(0);
                    neighbour.dropping = true;
                    // The shift always runs over the fixed six slots, so colorQueue needs at least
                    // six entries. pick must be below colorCount.
                    for (int j = pick; j < 5; j++) {
                        colorQueue[j] = colorQueue[j + 1];
                    }
                    colorCount--;
                }
            }
        }
        if (autoMode == 2) {
            queueKey(98);
        }
    }

    private static void enableShopButtons(boolean enable) {
        if ((debugFlags & 16) != 0) {
            new StringBuffer().append("EnableOnlineCashAllItemButtons: in_bActive: ").append(enable).append(" s_iItemsToShow: ").append(rowCount).toString();
        }
        for (int i = 0; i < rowCount; i++) {
            // Row i uses entry 12 + 6 * i, so rows 0, 1 and 2 use 12, 18 and 24.
            setCollidable(24, (i * 6) + 12, enable);
        }
    }

    public static final int angleDelta(int a, int b) {
        int d = a - b;
        // Wraps a - b into the range of plus or minus half of orbitRadiusX. A difference of 0.75 *
        // orbitRadiusX returns -0.25 * orbitRadiusX, and exactly half is returned unchanged.
        if (d > (orbitRadiusX >> 1)) {
            return d - orbitRadiusX;
        }
        if (d < (-(orbitRadiusX >> 1))) {
            return d + orbitRadiusX;
        }
        return d;
    }

    private static void loadSoundEffects() {
        try {
            if ((debugFlags & 16) != 0) {
            }
            loadLevel("/35");
            for (int i = 0; i < 80; i++) {
                // Ids from the first to the last cursorFrames entry are skipped, and so is 29.
                // cursorFrames must be in ascending order for this range to hold.
                if ((i < cursorFrames[0] || i > cursorFrames[cursorFrames.length - 1]) && i != 29) {
                    if ((debugFlags & 16) != 0) {
                        new StringBuffer().append("LoadSoundData soundId: ").append(i).toString();
                    }
                    // An exception stops loading the remaining ids. The finally block still
                    // releases the resource.
                    SoundManager.loadSound(loadChunk(i), internString("audio/ogg", true), i, true, 1);
                }
            }
        } catch (Exception e) {
            if ((debugFlags & 1) != 0) {
            }
        } finally {
            releaseResource();
        }
    }

    private static void resetPowerUp(int frame) {
        for (int i = 0; i < entityAttrs[frame].length; i++) {
            if (entityAttrs[frame][i][0] == 312) {
                // Both branches reset the same four fields. Only entities of kind 312 are touched.
                if (entityAttrs[frame][i][15] == 2) {
                    entityAttrs[frame][i][15] = (short) 1;
                    entityAttrs[frame][i][20] = 0;
                    entityAttrs[frame][i][21] = 0;
                    entityAttrs[frame][i][24] = 0;
                } else if (entityAttrs[frame][i][20] == 2) {
                    entityAttrs[frame][i][15] = (short) 1;
                    entityAttrs[frame][i][20] = 0;
                    entityAttrs[frame][i][21] = 0;
                    entityAttrs[frame][i][24] = 0;
                }
            }
        }
    }

    static final void addPendingBubble(Bubble bubble) {
        for (int i = 0; i < 10; i++) {
            // When all ten slots are taken, the bubble is silently not added. Adding the same
            // bubble twice fills two slots.
            if (buttons[i] == null) {
                buttons[i] = bubble;
                return;
            }
        }
    }

    public static final boolean checkShotHit(int px, int py, int radius) {
        int rs = radius * radius;
        int ix = px >> 16;
        int iy = py >> 16;
        boolean hit = false;
        for (int i = 0; i < Bubble.activeCount; i++) {
            Bubble bubble = Bubble.activeBubbles[i];
            // px and py are 16.16, while bubble positions and radius are compared in whole pixels.
            if (bubble.isNotFlying() && bubble != null && distanceSquared(bubble.pixelX, bubble.pixelY, ix, iy) <= rs) {
                if (bubble.type == 52) {
                    Bubble.detonate(bubble);
                } else {
                    bubble.extraFlags |= 4096;
                    Bubble.scheduleFall(bubble, 0, true);
                }
                addBonus(enemySpawned, 0);
                hit = true;
            }
        }
        // bunches must hold 80 non-null entries.
        for (int sl = 0; sl < 80; sl++) {
            LevelData bunch = bunches[sl];
            // A bunch counts when its distance squared is within 2 * radius squared, about 1.41
            // times the radius. With radius 10 that is 200, about 14 pixels.
            if (bunch.finished && bunch.offsetX == 18 && ((!bunch.flipY || bunch.hitX < 0) && distanceSquared(bunch.channelCount >> 16, bunch.defaultVolume >> 16, ix, iy) <= rs << 1)) {
                int tx = px - bunch.channelCount;
                int angle = angleOf(py - bunch.defaultVolume, tx);
                int cos = sineOf(angle);
                int sin = sineOf(angle + 256);
                // The bunch is pushed away from the shot point at speed 75. The result reflects
                // only bubble hits, not bunches.
                int newSpeed = 0 + 75;
                bunch.frameGap = 0 - (sin * newSpeed);
                bunch.fillIndex = 0 - (newSpeed * cos);
                computeHitterScale(bunch.layer.slot);
            }
        }
        return hit;
    }

    private static int activateSpecial(int frame) {
        // Returns entry 17 of the first kind-312 entity whose entry 20 is 2, or -1 when there is
        // none.
        int newBubble = -1;
        int i = 0;
        while (true) {
            if (i >= entityAttrs[frame].length) {
                break;
            } else if (entityAttrs[frame][i][0] == 312 && entityAttrs[frame][i][20] == 2) {
                newBubble = entityAttrs[frame][i][17];
                // Only entity 18 of frame 27 skips advanceTimer.
                if (frame != 27 || i != 18) {
                    advanceTimer(100);
                }
                int eventId = 0;
                // Values of entry 29 outside 0..4 play no sound.
                switch (entityAttrs[frame][i][29]) {
                    case 0:
                        eventId = 58;
                        break;
                    case 1:
                        eventId = 57;
                        break;
                    case 2:
                        eventId = 59;
                        break;
                    case 3:
                        eventId = 55;
                        break;
                    case 4:
                        eventId = 60;
                        break;
                }
                if (eventId > 0) {
                    playSfx(eventId, 1, false, false);
                }
                break;
            } else {
                i++;
            }
        }
        return newBubble;
    }

    private static int binarySearchAngle(int left, int right, int value) {
        // ratioFor must be non-decreasing on [left, right]. The loop ends with right = left + 1.
        while (left + 1 < right) {
            int mid = (left + right) >> 1;
            if (value > ratioFor(mid)) {
                left = mid;
            } else {
                right = mid;
            }
        }
        // Returns right unless value is below ratioFor(right).
        return value < ratioFor(right) ? left : right;
    }

    private static void resetColorCounts() {
        SoundManager.stopAllChannels();
        for (int i = 0; i < ChannelConfig.channelLimit; i++) {
            // channelSounds must be at least channelLimit long. -1 marks a channel with no sound.
            channelSounds[i] = -1;
        }
    }

    static final void removePendingBubble(Bubble bubble) {
        for (int i = 0; i < 10; i++) {
            // Clears every slot holding the bubble, so duplicates are removed too. A null argument
            // clears nothing.
            if (buttons[i] != null && buttons[i] == bubble) {
                buttons[i] = null;
            }
        }
    }

    public static final boolean findTouchedBubble(int px, int py) {
        for (int i = 0; i < 80; i++) {
            LevelData bunch = bunches[i];
            // Only non-empty bunches with offsetX 0 can be touched.
            if (bunch.shortC > 0 && bunch.offsetX == 0) {
                // offsets are 16.16 fixed point (80, 40 and 37 units)
                if (Bubble.absDistance(px, py, bunch.channelCount, bunch.defaultVolume - 5242880) < 2621440) {
                    hitIndex = i;
                    dropFrame = -1;
                    return true;
                }
                // The first matching bunch wins. dropFrame is -1 for the bunch's own point, or the
                // track index j for the point offset by trackIds[j] * 37 units.
                for (int j = 0; j < bunch.hitH; j++) {
                    if (Bubble.absDistance(px, py, bunch.channelCount + bunch.trackIds[j] * 2424832, bunch.defaultVolume - 5242880) < 2621440) {
                        hitIndex = i;
                        dropFrame = j;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static int findBossForLevel(int mode, int level) {
        int ret = -1;
        // bossLevels and bossIds must be at least as long as bossWorlds. A negative boss id does
        // not stop the search.
        for (int i = 0; i < bossWorlds.length && ret < 0; i++) {
            if (bossWorlds[i] == mode && bossLevels[i] == level) {
                ret = bossIds[i];
                if ((debugFlags & 16) != 0) {
                    new StringBuffer().append("BossForLevel() : ").append(ret).toString();
                }
            }
        }
        return ret;
    }

    private static void refreshAllPlayers() {
        for (int i = 0; i < ChannelConfig.channelLimit; i++) {
            SoundManager.pauseChannel(i);
        }
    }
}
