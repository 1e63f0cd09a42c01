package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.lcdui.BaseCanvas;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {

    private static int bunchDataIndex;
    private static int bunchLevelHigh;
    private static int savedIndex;
    private static int savedCount;
    private static int randomSeed;
    public static int gameMode;
    public static int screenHeight;
    private static int cacheIndexA;
    private static Sprite backButton;
    private static int countdown2;
    private static byte[] bossWorlds;
    private static byte[] bossIds;
    static LevelData currentUnit;
    static int activeRowIndex;
    private static Sprite starfishSprite;
    private static int selectedUnitIndex;
    private static Bubble actionEntity;
    public static int autoMode;
    private static Sprite hintSprite;
    private static int stepTimer;
    private static int savedState;
    private static int[] pathType;
    private static int modeFlag;
    private static int activeColor;
    private static int cursorX4;
    private static int cursorY3;
    private static int pathCount;
    private static boolean fireBonus;
    private static int[] baseX2;
    private static int[] baseY2;
    private static int[] lastDistScale;
    private static int[] nextDistScale;
    private static byte[][] colorTable3;
    private static int[] flowLength;
    private static int keyQueueSize;
    private static boolean flag;
    private static int baseScroll;
    private static Sprite backgroundSprite2;
    private static int difficulty;
    public static Frame[] sprites;
    static int screenWidth = 800;
    private static int[] angleTable;
    private static int bufferOffset;
    public static boolean fireReady;
    static LevelData[] bunches;
    private static int bossMaxBubbles;
    private static int bossSpawnLimit;
    private static int bossSpawnChance;
    private static int bossSpawnCount;
    static int[][] armShapes;
    private static boolean bossAlert;
    private static int bossMoveState;
    private static Bubble selectedEntity;
    private static int[] pathNextX;
    private static int[] pathNextY;
    private static int[] keyQueue;
    public static int debugFlags;

    /**
     * Tears down whatever autoMode set up, then always kills hintSprite and clears autoMode and
     * cacheIndexA. Does nothing when autoMode is already -1.
     */
    private static void resetState() {
        int i;
        stepTimer = 0;
        if(autoMode != -1) {
            switch(autoMode) {
            case 0:
                if((debugFlags & 0x10) != 0) { }
                Sprite.kill(hintSprite);
                Sprite.kill(backButton);
                hintSprite = null;
                backButton = null;
                break;
            case 1:
                if((debugFlags & 0x10) != 0) { }
                // Reads the hint position before the kill below, so the effect spawns where the
                // hint was.
                if(fireReady)
                    Sprite.spawnPainted(sprites[38], 0, Sprite.getPosX(hintSprite), Sprite.getPosY(hintSprite), 0, 300, 10, 1);
                Sprite.kill(hintSprite);
                hintSprite = null;
                currentUnit = null;
                activeRowIndex = -1;
                cacheIndexA = -1;
                break;
            case 2:
                if((debugFlags & 0x10) != 0) { }
                Sprite.kill(hintSprite);
                hintSprite = null;
                cacheIndexA = -1;
                Sprite.kill(starfishSprite);
                starfishSprite = null;
                for(i = 0; i < 4; i++)
                    armShapes[i] = null;

                break;
            case 3:
                if((debugFlags & 0x10) != 0) { }
                Sprite.releaseIfActive(hintSprite);
                Sprite.releaseIfActive(backButton);
                break;
            }

            Sprite.kill(hintSprite);
            hintSprite = null;
            autoMode = -1;
            cacheIndexA = -1;
        }
    }

    /**
     * True when a code 2 comes before the first 0 in the path. A 0 or the end of the path gives
     * false.
     */
    private static boolean hasBlockedPath(int i) {
        for(int j = 0; j < colorTable3[i].length; j++)
            if(colorTable3[i][j] == 2)
                return true;
            else if(colorTable3[i][j] == 0)
                return false;

        return false;
    }

    /**
     * Rebuilds colorTable3[i] as a chain of segment codes from the flow's start (baseX2/baseY2,
     * 16.16) to its end (lastDistScale/nextDistScale, pixels) and sums flowLength[i]. It then
     * moves the end point to where the chain really stops. Returns the number of bubbles the path
     * holds.
     */
    private static int setFlowPath(int i) {
        if((debugFlags & 0x10) != 0) { }
        sprites[62].getFrameWidth(1);
        int k = baseX2[i] >> 16;
        int i1 = baseY2[i] >> 16;
        int j1 = lastDistScale[i];
        int k1 = nextDistScale[i];
        if((debugFlags & 0x10) != 0)
            (new StringBuffer("SetFlowPath: startX: ")).append(k).append(" startY: ").append(i1).append(" endX: ").append(j1).append(" endY: ").append(k1).append(" GetFlowLevelTopY(): ").append(getEntityAttr(3, 7, 3)).toString();
        int l = k - j1 >= 0 ? k - j1 : -(k - j1);
        int i2 = i1 - k1 >= 0 ? i1 - k1 : -(i1 - k1);
        // Array length comes from the Manhattan distance: dx 330 and dy 0 give 4 entries. The
        // fixed-shape cases below replace the array.
        int j2 = (l + i2) / 100 + 1;
        if((debugFlags & 0x10) != 0)
            (new StringBuffer("SetFlowPath: totalXDist: ")).append(l).append(" totalYDist: ").append(i2).append(" pathLength: ").append(j2).toString();
        colorTable3[i] = new byte[j2];
        flowLength[i] = 0;
        // Segment codes: 0/2 horizontal, 1/3 vertical, the others are corners.
        // Lengths are kept in 16.16 fixed point.
        if(i1 == k1 && i1 > getEntityAttr(3, 7, 3)) {
            if((debugFlags & 0x10) != 0) { }
            // Same row below the top line: a straight run, code 2 when the end is left of or at
            // the start, else 0.
            pathType[i] = 0;
            int l2 = j1 <= k ? 2 : 0;
            for(int k2 = 0; k2 < j2; k2++) {
                colorTable3[i][k2] = (byte)l2;
                flowLength[i] += 65536;
            }

        } else
        if(i1 == getEntityAttr(3, 7, 3) && k1 != getEntityAttr(3, 7, 3) || k1 == getEntityAttr(3, 7, 3) && i1 != getEntityAttr(3, 7, 3)) {
            if((debugFlags & 0x10) != 0) { }
            // Exactly one end lies on the top line (getEntityAttr(3, 7, 3)). The path is a
            // straight run, one corner, then a straight run along the other axis.
            pathType[i] = 1;
            if(i1 != getEntityAttr(3, 7, 3)) {
                int i3 = j1 <= k ? 2 : 0;
                int i8 = l;
                int k8;
                int i9;
                // Straights cover 110 px each; the run stops while more than 165 px remain,
                // leaving room for the corner.
                for(k8 = 0; i8 > 165; k8++) {
                    colorTable3[i][k8] = (byte)i3;
                    flowLength[i] += 65536;
                    i8 -= 110;
                }

                i9 = j1 <= k ? 7 : 10;
                colorTable3[i][k8] = (byte)i9;
                // A corner adds one of two fractional lengths, chosen by isPassable, instead of a
                // full 65536.
                flowLength[i] += isPassable(i9, i) ? 41177 : 88531;
                int j10;
                for(j10 = k8 + 1; j10 < j2; j10++) {
                    colorTable3[i][j10] = 3;
                    flowLength[i] += 65536;
                }

            } else {
                int j8 = i2;
                int j9;
                for(j9 = 0; j8 > 165; j9++) {
                    colorTable3[i][j9] = 1;
                    j8 -= 110;
                    flowLength[i] += 65536;
                }

                int k10;
                if(j1 > k) {
                    colorTable3[i][j9] = 4;
                    j9++;
                    flowLength[i] += isPassable(4, i) ? 41177 : 88531;
                    k10 = 0;
                } else {
                    colorTable3[i][j9] = 11;
                    j9++;
                    flowLength[i] += isPassable(11, i) ? 41177 : 88531;
                    k10 = 2;
                }
                for(int l10 = j9; l10 < j2; l10++) {
                    colorTable3[i][l10] = (byte)k10;
                    flowLength[i] += 65536;
                }

            }
        } else
        if(i1 == k1 && i1 == getEntityAttr(3, 7, 3)) {
            if((debugFlags & 0x10) != 0) { }
            // Both ends on the top line: six fixed codes, vertical, corner, two horizontals,
            // corner, vertical.
            pathType[i] = 2;
            j2 = 6;
            colorTable3[i] = new byte[j2];
            colorTable3[i][0] = 1;
            flowLength[i] += 65536;
            int i4 = j1 <= k ? 6 : 9;
            colorTable3[i][1] = (byte)i4;
            flowLength[i] += isPassable(i4, i) ? 41177 : 88531;
            int k3 = j1 <= k ? 2 : 0;
            colorTable3[i][2] = (byte)k3;
            flowLength[i] += 65536;
            colorTable3[i][3] = (byte)k3;
            flowLength[i] += 65536;
            int l3 = j1 <= k ? 7 : 10;
            colorTable3[i][4] = (byte)l3;
            flowLength[i] += isPassable(l3, i) ? 41177 : 88531;
            colorTable3[i][5] = 3;
            flowLength[i] += 65536;
        } else
        if(k != j1) {
            if((debugFlags & 0x10) != 0) { }
            // Different X with neither end on the top line. The path is a horizontal run until
            // within two thirds of screenWidth, a corner, a vertical run, a corner, then the
            // remaining horizontal run. Each run also stops at the array length.
            pathType[i] = 4;
            int i5 = 0;
            int l5 = j1 <= k ? 2 : 0;
            int k6;
            int k7;
            if(l5 == 2)
                k6 = k1 > i1 ? 8 : 7;
            else
                k6 = k1 > i1 ? 5 : 10;
            for(k7 = l; k7 > (screenWidth * 2) / 3 && i5 < j2; i5++) {
                colorTable3[i][i5] = (byte)l5;
                k7 -= 110;
                flowLength[i] += 65536;
            }

            colorTable3[i][i5] = (byte)k6;
            k7 -= 55;
            i2 -= 55;
            flowLength[i] += isPassable(k6, i) ? 41177 : 88531;
            for(i5++; i2 > 55 && i5 < j2; i5++) {
                if(k1 > i1)
                    k6 = 1;
                else
                    k6 = 3;
                colorTable3[i][i5] = (byte)k6;
                flowLength[i] += 65536;
                i2 -= 110;
            }

            if((debugFlags & 0x10) != 0)
                (new StringBuffer("i: ")).append(i5).append(" after vertical path").toString();
            if(l5 == 2)
                k6 = k1 <= i1 ? 11 : 6;
            else
                k6 = k1 <= i1 ? 4 : 9;
            colorTable3[i][i5] = (byte)k6;
            k7 -= 55;
            flowLength[i] += isPassable(k6, i) ? 41177 : 88531;
            for(i5++; k7 > 0 && i5 < j2; i5++) {
                colorTable3[i][i5] = (byte)l5;
                flowLength[i] += 65536;
                k7 -= 110;
            }

        } else {
            // Same X: eight fixed codes, one horizontal step out, corner, two verticals, corner,
            // three horizontals back.
            pathType[i] = 3;
            j2 = 8;
            colorTable3[i] = new byte[j2];
            flowLength[i] = 0;
            int l4 = j1 != 0 ? 2 : 0;
            colorTable3[i][0] = (byte)l4;
            flowLength[i] += 65536;
            int j6;
            if(k1 > i1)
                j6 = j1 == 0 ? 5 : 8;
            else
                j6 = j1 == 0 ? 10 : 7;
            colorTable3[i][1] = (byte)j6;
            flowLength[i] += isPassable(j6, i) ? 41177 : 88531;
            int k2 = k1 <= i1 ? 3 : 1;
            colorTable3[i][2] = (byte)k2;
            flowLength[i] += 65536;
            colorTable3[i][3] = (byte)k2;
            flowLength[i] += 65536;
            int l6;
            if(k1 > i1)
                l6 = j1 != 0 ? 9 : 6;
            else
                l6 = j1 != 0 ? 4 : 11;
            colorTable3[i][4] = (byte)l6;
            flowLength[i] += isPassable(l6, i) ? 41177 : 88531;
            l4 = j1 != 0 ? 0 : 2;
            colorTable3[i][5] = (byte)l4;
            flowLength[i] += 65536;
            colorTable3[i][6] = (byte)l4;
            flowLength[i] += 65536;
            colorTable3[i][7] = (byte)l4;
            flowLength[i] += 65536;
        }
        // Measures the chain: straights add 110 px along their own axis, corners 55 px along both.
        int k4 = 0;
        int i6 = 0;
        for(int j7 = 0; j7 < j2; j7++)
            if(colorTable3[i][j7] == 0 || colorTable3[i][j7] == 2)
                i6 += 110;
            else
            if(colorTable3[i][j7] == 3 || colorTable3[i][j7] == 1)
                k4 += 110;
            else {
                i6 += 55;
                k4 += 55;
            }

        int l7 = (i6 + k4) / 37;
        // The end X becomes the start plus the measured extent plus an 18 px margin, clamped to
        // 0..screenWidth. Equal X leaves it unchanged.
        if(j1 > k)
            lastDistScale[i] = k + i6 + 18 <= screenWidth ? i6 + k + 18 : screenWidth;
        else
        if(j1 < k)
            lastDistScale[i] = k - i6 - 18 < 0 ? 0 : k - i6 - 18;
        // Going up, the end Y is clamped to the top line. Going down it gets a 9 px margin, or -18
        // when X is equal. Ends on the top line or on the start row keep their Y.
        if(k1 < i1 && k1 != getEntityAttr(3, 7, 3))
            nextDistScale[i] = i1 - k4 >= getEntityAttr(3, 7, 3) ? i1 - k4 : (int)getEntityAttr(3, 7, 3);
        else
        if(k1 != getEntityAttr(3, 7, 3) && k1 != i1 && k != j1)
            nextDistScale[i] = (i1 + k4) + 9;
        else
        if(k1 != getEntityAttr(3, 7, 3) && k1 != i1 && k == j1)
            nextDistScale[i] = (i1 + k4) - 18;
        if((debugFlags & 0x10) != 0)
            new StringBuffer("Print Path for flow: ").append(i).toString();
        for(int k8 = 0; k8 < j2; k8++)
            if((debugFlags & 0x10) != 0)
                new StringBuffer("s_flowPath[").append(i).append("][").append(k8).append("]: ").append(colorTable3[i][k8]).toString();

        // Counts steps of 21845, a third of one straight segment in 16.16, that fit before the
        // last third of the path. Three straight segments (196608) give 9 bubbles.
        int l8 = 0;
        int i9 = 0;
        while(l8 < flowLength[i] - 21845) {
            l8 += 21845;
            i9++;
        }

        if((debugFlags & 0x10) != 0)
            (new StringBuffer("SetFlowPath <- bubbleCount: ")).append(i9).append(" pathLengthFP: ").append(l8).append(" distCount: ").append(l7).toString();
        return i9;
    }

    private static void tickScene() {
        // Each mode jumps straight to step 1000; once stepTimer is 1000 nothing happens.
        if(autoMode != -1 && stepTimer != 1000) {
            switch(autoMode) {
            case 0:
                setState(1000);
                break;

            case 1:
                applyState(1000);
                break;

            case 2:
                advanceState(1000);
                break;

            case 3:
                Sprite.setPhaseTarget(hintSprite, 13, 20);
                queueKey(50);
                bossMoveState = 5;
                break;
            }
        }
    }

    /**
     * Returns 1 when autoMode's position in bossIds differs from bunchLevelHigh, else 0. An
     * autoMode not in bossIds counts as -1, and modes outside 0..2 give 0. The search runs over
     * bossWorlds.length, so bossIds must be at least that long.
     */
    private static int getMenuIndex() {
        if(autoMode != -1) {
            int i;
            for(i = 0; i < bossWorlds.length; i++)
                if(autoMode == bossIds[i])
                    break;

            if(i >= bossWorlds.length)
                i = -1;

            switch(autoMode) {
            case 0:
                return bunchLevelHigh != i ? 1 : 0;

            case 1:
                return bunchLevelHigh != i ? 1 : 0;

            case 2:
                return bunchLevelHigh != i ? 1 : 0;
            }
        }
        return 0;
    }

    /**
     * The level chunk starts with an entry count, then for each entry a point count followed by
     * that many short pairs. An index equal to the count is still accepted. Any read error ends
     * loading silently.
     */
    private static void loadLevel(int i) {
        try {
            openPackage("/31");
            byte abyte0[] = loadChunk(1);
            // abyte0 already holds the chunk, so the package is released before parsing starts.
            releaseResource();
            bunchDataIndex = 0;
            int j = readInt(abyte0);
            if(j >= i) {
                // skip the entries before the requested one
                while(i-- > 0) {
                    int k = readInt(abyte0);
                    while(k-- > 0) {
                        readShort(abyte0);
                        readShort(abyte0);
                    }
                }
                // All points but the last fill pathNextX/pathNextY, with X reduced by 1; the last
                // becomes the cursor. Seven points give six path points and pathCount 3.
                int i2 = readInt(abyte0);
                pathCount = i2 - 1 >> 1;
                for(int k1 = 0; k1 < i2 - 1; k1++) {
                    pathNextX[k1] = readShort(abyte0) - 1;
                    pathNextY[k1] = readShort(abyte0);
                }

                cursorX4 = readShort(abyte0) - 1;
                cursorY3 = readShort(abyte0);
                activeColor = 0;
                modeFlag = 0;
                fireBonus = false;
                flag = false;
                return;
            }
        }
        catch(Exception e) { }
    }

    /**
     * Linear congruential step with multiplier 1664525 and increment 1013904223, wrapping mod
     * 2^32. The upper 16 bits are used because they vary more than the low ones. >>> keeps them
     * non-negative, so the result lies in 0..i-1 for positive i. Zero returns 0 instead of
     * dividing by zero and leaves the seed unchanged.
     */
    public static int nextRandom(int i) {
        if(i == 0)
            return 0;
        randomSeed = randomSeed * 1664525 + 1013904223;
        return (randomSeed >>> 16) % i;
    }

    private static Bubble getActiveEntity() {
        if((debugFlags & 0x20) != 0) { }
        Bubble bubble;
        switch(autoMode) {
        default:
            bubble = null;
            break;

        case 0:
            if(bossMaxBubbles > -1 && bunches[bossMaxBubbles].layer != null) {
                // Getting the mode 0 entity also clears its flag 4.
                bunches[bossMaxBubbles].layer.flags &= ~4;
                bubble = bunches[bossMaxBubbles].layer;
            } else
            {
                bubble = null;
            }
            break;

        case 2:
            if((debugFlags & 0x20) != 0) { }
            bubble = actionEntity;
            break;

        case 3:
            bubble = selectedEntity;
            break;
        }
        return bubble;
    }

    /**
     * Counts all 32 bits: k shifts until it overflows to 0, so the sign bit is included.
     * countBits(-1) is 32, countBits(11) is 3.
     */
    private static int countBits(int i) {
        int j;
        int k;
        j = 0;
        k = 1;
        for(; k != 0; k <<= 1)
            if((i & k) != 0)
                j++;

        return j;
    }

    /**
     * Picks the first of the 80 bunches with offsetX 0 that is finished and records it in
     * bossMaxBubbles. It then places two locked sprites 55 px above that bunch. LevelData
     * positions are 16.16, hence >> 16.
     */
    private static void initStage() {
        if((debugFlags & 0x10) != 0) { }
        Sprite.kill(hintSprite);
        cacheIndexA = 27;
        boolean flag1 = false;
        stepTimer = 0;
        countdown2 = 1;
        bossSpawnLimit = getEntityAttr(75, getMenuIndex() + 3, 5);
        bossSpawnChance = getEntityAttr(75, getMenuIndex() + 5, 5);
        bossSpawnCount = 0;
        int i = 0;
        do {
            if(i >= 80 || flag1)
                break;
            LevelData spriteidx2 = bunches[i];
            if(spriteidx2.offsetX == 0 && spriteidx2.finished) {
                if((debugFlags & 0x10) != 0) { }
                spriteidx2.posY = 27;
                Sprite.release(spriteidx2.nextSprite);
                spriteidx2.nextSprite = Sprite.spawnPainted(sprites[spriteidx2.posY], 0, spriteidx2.channelCount >> 16, spriteidx2.defaultVolume >> 16, spriteidx2.posX, 300, 20, 1);
                Sprite.setActive(spriteidx2.nextSprite, false);
                bossMaxBubbles = i;
                hintSprite = Sprite.spawnPainted(sprites[spriteidx2.posY], 1, spriteidx2.channelCount >> 16, (spriteidx2.defaultVolume >> 16) - 55, 11, 300, 20, 1);
                Sprite.setLocked(hintSprite);
                backButton = Sprite.spawnPainted(sprites[spriteidx2.posY], 0, spriteidx2.channelCount >> 16, (spriteidx2.defaultVolume >> 16) - 55, 12, 300, 20, 1);
                Sprite.setLocked(backButton);
                spriteidx2.layer.type = 39;
                spriteidx2.layer.flags |= 4;
                flag1 = true;
            }
            i++;
        } while(true);
    }

    /**
     * Points the hint toward the first bubble flagged 0x10. The phase is 1 when that bubble is
     * left of the hint by more than half a frame width, 2 when it is right by as much, and 0 when
     * there is none. Inside that band nothing changes, and the target is only set when it differs.
     */
    private static void updateCursor() {
        Bubble bubble = null;
        int i = 0;
        boolean flag1 = false;
        for(; i < Bubble.activeCount; i++) {
            bubble = Bubble.activeBubbles[i];
            if((bubble.extraFlags & 0x10) != 0) {
                flag1 = true;
                break;
            }
        }

        int j = Sprite.getIntData(hintSprite);
        int k = sprites[cacheIndexA].getFrameWidth(0) >> 1;
        if(flag1 && bubble.pixelX < Sprite.getPosX(hintSprite) - k && j != 1)
            Sprite.setPhaseTarget(hintSprite, 1, 20);
        else
        if(flag1 && bubble.pixelX >= Sprite.getPosX(hintSprite) + k && j != 2)
            Sprite.setPhaseTarget(hintSprite, 2, 20);
        else
        if(!flag1 && j != 0)
            Sprite.setPhaseTarget(hintSprite, 0, 20);
    }

    public static final void queueKey(int i) {
        // Drops the key when 40 are queued or its low byte is 0. Without 0x100, a key whose low
        // byte is already queued is not added again; with it, duplicates are kept.
        if(keyQueueSize >= 40 || (i & 0xff) == 0 || (i & 0x100) == 0 && indexOfKey(i) >= 0)
            return;
        keyQueue[keyQueueSize] = i;
        keyQueueSize++;
    }

    private static void initGameScreen() {
        if((debugFlags & 0x10) != 0) { }
        // Built once and kept across calls.
        if(sprites[87] == null) {
            openPackage("/12");
            sprites[87] = buildSimpleImage(8, 1, true, true);
            releaseResource();
        }
        Sprite.spawnPainted(sprites[30], getDifficultyMode(), 360, 610, 2, 100, 10, 10);
        Sprite.spawnPainted(sprites[30], getDifficultyMode(), 0, 610, 2, 100, 10, 10);
        hintSprite = Sprite.spawnPainted(sprites[31], 0, 0, 595, 2, 100, 30, 7);
        Sprite.setLoopFrames(hintSprite, 0, 20);
        int i = gameMode != 3 ? 0 : (baseScroll - screenHeight) + 0;
        if((debugFlags & 0x10) != 0) { }
        if(backgroundSprite2 == null)
            Sprite.setPosition(backgroundSprite2, 0, i);
        if((debugFlags & 0x10) != 0) { }
        stepTimer = 0;
        countdown2 = 1;
        cacheIndexA = 31;
        // If no bunch has offsetX 21, the previous selectedUnitIndex is used below.
        for(int j = 0; j < 80; j++) {
            LevelData spriteidx3 = bunches[j];
            if(spriteidx3.offsetX != 21)
                continue;
            selectedUnitIndex = j;
            bunches[selectedUnitIndex].finished = true;
            spriteidx3.layer.type = 39;
            spriteidx3.layer.flags |= 4;
            // -32440320 is -495 px in 16.16.
            setUnitPosition(j, spriteidx3.channelCount, -32440320);
            break;
        }

        setUnitPosition(selectedUnitIndex, bunches[selectedUnitIndex].channelCount, -32440320);
        starfishSprite = Sprite.spawnPainted(sprites[31], 0, bunches[selectedUnitIndex].channelCount >> 16, bunches[selectedUnitIndex].defaultVolume >> 16, 1, 400, 20, 7);
        Sprite.setActive(starfishSprite, true);
        resetTimers(50, 1, true);
        if(difficulty == 0 || difficulty == 2 || difficulty == 3) {
            actionEntity = Bubble.acquire();
            actionEntity.type = 39;
            // 16.16 fixed point: 360 px and 480 px.
            actionEntity.posX = 0x1680000;
            actionEntity.posY = 0x1e00000;
            actionEntity.slot = -2;
        }
        bossAlert = false;
    }

    /**
     * Entries with 0x200 set stay queued, yet the call still reports success. Otherwise later
     * entries shift down, keeping their order.
     */
    public static final boolean removeKey(int i) {
        int j = indexOfKey(i);
        if(j == -1)
            return false;
        if((keyQueue[j] & 0x200) == 0) {
            keyQueueSize--;
            while(j < keyQueueSize)  {
                keyQueue[j] = keyQueue[j + 1];
                j++;
            }
        }
        return true;
    }

    /**
     * Matches only the low byte, so flag bits are ignored. Returns the first match or -1.
     */
    private static int indexOfKey(int i) {
        int j = 0;
        for(i &= 0xff; j < keyQueueSize; j++)
            if((keyQueue[j] & 0xff) == i)
                return j;

        return -1;
    }
}
