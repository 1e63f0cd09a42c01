package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.compat.lcdui.BaseScreen;

/**
 * All state is static, so every instance shares one game. Values shifted by 16 are 16.16 fixed
 * point.
 */
public final class GameScreen extends BaseScreen implements Constants, ColorPalette, ScreenLayout, Runnable {
    private static boolean menuDirty;
    private static boolean menuVisible;
    private static int menuState;
    private static Bubble selectedBubble;
    private static int readPos;
    private static int levelIndex;
    private static int bubbleLimit;
    private static int loadStep;
    private static int[] channelIds;
    private static int cellCount;
    private static int firstBubbleCursor;
    private static int firstBubbleCount;
    public static int pointerX;
    public static int gameMode;
    private static int headerParam1;
    public static int spawnFlags;
    public static int pointerY;
    public static int bubbleType;
    public static int bubbleSlot;
    public static int cameraX;
    private static int dailyType;
    private static int challengeSize;
    private static boolean usedPowerup;
    public static int baseY;
    static int pathOffset;
    public static int hitCount2;
    public static int zoneMid;
    public static int zoneFar;
    public static int angularVel;
    private static int sunFlareX;
    private static int selectedItem;
    public static int frameCounter;
    public static int stepCounter;
    private static int[][] pathIndices;
    private static int[][] pathDistances;
    private static int[] timerA;
    private static boolean[] flagA;
    private static boolean[] dirtyFlags;
    private static int[] pathType;
    static int cellCount2;
    private static int[] baseX2;
    private static int[] baseY2;
    private static int[] flowEndX;
    private static int[] flowEndY;
    private static int[] timerB2;
    private static int[] timerStart;
    private static byte[][] colorTable3;
    private static int[] levelSizes;
    private static int[] flowLength;
    private static int[] flowFlags;
    private static int sparkleAngle;
    private static int endlessLevelCount;
    private static byte[] endlessLevelIds;
    private static byte[] endlessColorCounts;
    private static byte[] endlessRowCounts;
    private static byte[] endlessSpeeds;
    private static byte[][] endlessColorWeights;
    private static byte[][] endlessSpecialWeights;
    private static byte[] endlessGemsToBreak;
    private static byte[] endlessChallenge1;
    private static byte[] endlessChallenge2;
    private static byte[] endlessTargetScores;
    private static byte[] endlessRageIncrease;
    private static byte[] endlessStartLevels;
    private static byte[][] endlessExtremes;
    private static byte[][] endlessTriggers;
    private static int currentShotType;
    private static int endlessScore;
    public static int layerOffset;
    public static int layerCount;
    public static int activeFlow;
    private static int rowsAdded;
    private static int endlessLevel;
    private static int shotsFired;
    private static int[] rowBuffer;
    private static int spawnY;
    private static int spawnWallCounter;
    private static int rowsSinceLastSpawn;
    private static int gemsBrokenThisPlay;
    private static int timesUsed;
    private static Sprite cursorSprite;
    private static int scrollX;
    private static int targetX2;
    private static int targetY;
    private static Bubble activeUnit2;
    public static Frame[] sprites;
    private static byte[] levelData3;
    private static int loadedSize;
    public static int score;
    static int screenWidth2 = 800;
    private static int angleRange = 256;
    static int flagBits2;
    private static int persistentFlags;
    private static boolean boostActive;
    private static boolean iapEnabled;
    private static int[] boxBuffer;
    private static int[] channelSounds;
    private static int loadedChunk;
    public static int activeCount;
    public static boolean levelFinished;
    private static byte[] firstBubbleColors;
    private static short[][][] entityAttrs;
    static short bunchSize;
    static boolean blitzActive;
    private static int prevTouchX;
    private static int prevTouchY;
    public static int[] bounds;
    static LevelData[] bunches;
    static int activeUnitIndex;
    private static Sprite[] spriteCache;
    public static int debugFlags;

    private static void setupLevel() {
        score = getEntityAttr(3, 7, 3);
        baseY = getEntityAttr(3, 7, 6);

        short xx = getEntityAttr(3, 7, 3);
        short yy = getEntityAttr(3, 9, 6);

        // These are 16.16 thresholds at 25, 50, 75 and 90 percent of yy below xx. With yy 400 the
        // offsets are 100, 200, 300 and 360.
        hitCount2 = (xx << 16) + (yy * 25 / 100 << 16);
        zoneMid = (xx << 16) + (yy * 50 / 100 << 16);
        zoneFar = (xx << 16) + (yy * 75 / 100 << 16);
        angularVel = (xx << 16) + (yy * 90 / 100 << 16);

        // Parsing continues from the end of the loaded header. The mode block, the first-bubble
        // colors and the flow table are then read in file order, so these steps cannot be
        // reordered.
        readPos = loadedSize;
        Bubble.resolveCollisions();

        switch (gameMode) {
            case 0:
                Bubble.loadBunches(levelData3);
                break;
            case 2: {
                byte[] data = levelData3;
                try {
                    byte bubbles = readByte(data);
                    endlessLevelCount = readInt(data);

                    new StringBuffer().append("m_endless_num_levels ").append(endlessLevelCount).toString();

                    // The tables hold 20 levels, so endlessLevelCount must not exceed 20. Any read
                    // failure leaves through the catch with setup only partly done.
                    endlessLevelIds = new byte[20];
                    endlessColorCounts = new byte[20];
                    endlessRowCounts = new byte[20];
                    endlessSpeeds = new byte[20];
                    endlessColorWeights = new byte[20][5];
                    endlessSpecialWeights = new byte[20][5];
                    endlessGemsToBreak = new byte[20];
                    endlessChallenge1 = new byte[20];
                    endlessChallenge2 = new byte[20];
                    endlessTargetScores = new byte[20];
                    endlessRageIncrease = new byte[20];
                    endlessStartLevels = new byte[20];
                    endlessTriggers = new byte[20][6];
                    endlessExtremes = new byte[20][4];

                    // Each level record is 30 readByte calls in exactly this order: 4 single
                    // values, 5 color weights, 5 special weights, 6 single values, 4 extremes and
                    // 6 triggers.
                    for (int i = 0; i < endlessLevelCount; i++) {
                        endlessLevelIds[i] = readByte(data);
                        endlessColorCounts[i] = readByte(data);
                        endlessRowCounts[i] = readByte(data);
                        endlessSpeeds[i] = readByte(data);
                        for (int j = 0; j < 5; j++) {
                            endlessColorWeights[i][j] = readByte(data);
                        }
                        for (int j = 0; j < 5; j++) {
                            endlessSpecialWeights[i][j] = readByte(data);
                        }
                        endlessGemsToBreak[i] = readByte(data);
                        endlessChallenge1[i] = readByte(data);
                        endlessChallenge2[i] = readByte(data);
                        endlessTargetScores[i] = readByte(data);
                        endlessRageIncrease[i] = readByte(data);
                        endlessStartLevels[i] = readByte(data);
                        endlessExtremes[i][0] = readByte(data);
                        endlessExtremes[i][1] = readByte(data);
                        endlessExtremes[i][2] = readByte(data);
                        endlessExtremes[i][3] = readByte(data);
                        endlessTriggers[i][0] = readByte(data);
                        endlessTriggers[i][1] = readByte(data);
                        endlessTriggers[i][2] = readByte(data);
                        endlessTriggers[i][3] = readByte(data);
                        endlessTriggers[i][4] = readByte(data);
                        endlessTriggers[i][5] = readByte(data);
                    }

                    endlessLevel = 0;
                    shotsFired = 0;
                    rowsAdded = 0;
                    endlessScore = 0;
                    timesUsed = 0;
                    // 2162688 equals 33 << 16, so this is (cameraX - 5) in 16.16.
                    spawnY = (cameraX + 18 + 10 << 16) - 2162688;

                    createBubble(39, 0, 0, 0, 4194308);
                    scrollTo(0, screenWidth2 >> 1 << 16, spawnY);

                    // The row has 13 type-39 bubbles at columns -6 to 6, around the one at column
                    // 0.
                    for (int i = 1; i <= 6; i++) {
                        createBubble(39, 0, i, 0, 4194308);
                        createBubble(39, 0, -i, 0, 4194308);
                    }

                    currentShotType = 0;
                    selectEndlessLevel(0);
                    for (int i = 0; i < bubbles; i++) {
                        addShot();
                    }

                    rowBuffer = new int[12];
                    buildIndexTable();

                    // Both counters derive from the level's color count. A count of 4 gives
                    // spawnWallCounter 4 and rowsSinceLastSpawn -4. A color count of 0 throws, and
                    // the catch ends this case early.
                    rowsSinceLastSpawn = -(spawnWallCounter = 12 / endlessColorCounts[endlessLevel] + 1);
                    gemsBrokenThisPlay = 0;
                    Bubble.recountStats();
                    break;
                } catch (Exception ex) {
                    break;
                }
            }
            case 3:
                loadTimeline(levelData3);
                break;
            case 9:
                loadFlows(levelData3);
                break;
            case 10: {
                byte[] data1 = levelData3;
                if ((debugFlags & 0x10) != 0) {
                }
                Bubble.loadBunches(data1);
                Bubble.needsRecount = true;
                scrollX = 0;
                scrollTo(0, screenWidth2 >> 1 << 16, (cameraX + 18 + 10 << 16) - 2162688);
                break;
            }
            case 11:
                All_LoadPhases(levelData3);
                break;
            default:
                break;
        }

        // Bit 0 of headerParam1 puts every loaded bubble to sleep after the mode data is parsed.
        if ((headerParam1 & 0x1) != 0) {
            Bubble.setSleepAll(true, true);
        }

        int bubbleCount = readInt(levelData3);
        firstBubbleCursor = bubbleCount;
        firstBubbleCount = bubbleCount;

        new StringBuffer().append("m_nFirstBubbleCount ").append(firstBubbleCount).append(" m_nFirstBubbleCursor ").append(firstBubbleCursor).toString();

        // Colors are stored back to front: the first byte read lands at index count - 1. A count
        // of zero or less reads nothing, and firstBubbleColors must hold at least count entries.
        while (bubbleCount-- > 0) {
            firstBubbleColors[bubbleCount] = readByte(levelData3);
        }

        readFlowTable(levelData3);

        // Sprite 29 may be absent, in which case the flare position stays 0.
        if (sprites[29] != null) {
            sunFlareX = cameraX + sprites[29].getModuleHeight(0) + sprites[29].getModuleHeight(4) + 18 << 16;
        } else {
            sunFlareX = 0;
        }
    }

    /**
     * Setting an unchanged value returns early. The 256-entry table is created on first use and
     * fully overwritten.
     */
    private static void setCellFill(int value) {
        if (value != cellCount) {
            cellCount = value;
            if (channelIds == null) {
                channelIds = new int[256];
            }
            int index = 256;
            while (index > 0) {
                channelIds[--index] = value;
            }
        }
    }

    private static void setCellFlag(int i1, int i2, int value) {
        entityAttrs[i1][i2][10] = (short) value;
    }

    /**
     * The second argument is ignored.
     */
    static final void clearUnitFlag(int bit, boolean ignored) {
        flagBits2 &= ~(1 << bit);
        // the low five bits are mirrored in the persistent set
        if ((1 << bit & 0x1f) != 0) {
            persistentFlags &= ~(1 << bit);
        }
    }

    /**
     * Attributes 15 and 25 always match. Writing 0 also clears attribute 20.
     */
    private static void setCellFlags(int x, int y, int value) {
        entityAttrs[x][y][15] = (short) value;
        entityAttrs[x][y][25] = (short) value;
        if (value == 0) {
            entityAttrs[x][y][20] = 0;
        }
    }

    /**
     * The first argument is ignored; only table 20 is consulted.
     */
    private static boolean isFlagSet(int ignored, int slot) {
        return entityAttrs[20][slot][10] == 1;
    }

    /**
     * The edges are inclusive, so a width w covers w + 1 pixels.
     */
    private static boolean isTouchInRect(int x, int y, int w, int h) {
        return prevTouchX >= x && prevTouchX <= x + w && prevTouchY >= y && prevTouchY <= y + h;
    }

    static final boolean isBubbleAtFlowEdge(Bubble bubble) {
        if (bubble.slot >= 0 && bunches[bubble.slot].actorType == 25) {
            int edgeWidth = sprites[62].getModuleWidth(1) + 18;
            int halfHeight = (sprites[62].getModuleHeight(1) >> 1) + 18;
            for (int k = 0; k < cellCount2; k++) {
                int endX = flowEndX[k];
                int endY = flowEndY[k];
                int last = colorTable3[k].length - 1;
                // && binds tighter than ||, so this is three alternatives: a band at the right
                // screen edge, a band at the left edge, and a band below the top limit from
                // getEntityAttr(3, 7, 3). Each is picked when the flow's last code or first code
                // matches, and each is limited to halfHeight around the flow end.
                if ((colorTable3[k][last] == 0 || colorTable3[k][0] == 2)
                        && isBetween(bubble.pixelX, screenWidth2 - edgeWidth, screenWidth2)
                        && isBetween(bubble.pixelY, endY - halfHeight, endY + halfHeight)
                        || (colorTable3[k][last] == 2 || colorTable3[k][0] == 0)
                        && isBetween(bubble.pixelX, 0, edgeWidth)
                        && isBetween(bubble.pixelY, endY - halfHeight, endY + halfHeight)
                        || (colorTable3[k][last] == 3 || colorTable3[k][0] == 1)
                        && isBetween(bubble.pixelY, getEntityAttr(3, 7, 3), getEntityAttr(3, 7, 3) + edgeWidth)
                        && isBetween(bubble.pixelX, endX - halfHeight, endX + halfHeight)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private static void loadFlows(byte[] data) {
        try {
            cellCount2 = readByte(data);

            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("LoadFlow() numFlows: ").append(cellCount2).toString();
            }

            baseX2 = new int[cellCount2];
            baseY2 = new int[cellCount2];
            flowEndX = new int[cellCount2];
            flowEndY = new int[cellCount2];
            timerB2 = new int[cellCount2];
            timerStart = new int[cellCount2];
            timerA = new int[cellCount2];
            flagA = new boolean[cellCount2];
            dirtyFlags = new boolean[cellCount2];
            pathType = new int[cellCount2];
            levelSizes = new int[cellCount2];
            colorTable3 = new byte[cellCount2][];
            flowLength = new int[cellCount2];
            pathIndices = new int[cellCount2][];
            pathDistances = new int[cellCount2][];
            flowFlags = new int[cellCount2];

            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("LoadFlow() s_numFlows: ").append(cellCount2).toString();
            }

            for (int k = 0; k < cellCount2; k++) {
                baseX2[k] = readShort(data) << 16;
                baseY2[k] = readShort(data) << 16;
                flowEndX[k] = readShort(data);
                flowEndY[k] = readShort(data);

                // Milliseconds become 16.16 seconds, so 1500 gives 98304. The start value is kept
                // so the timer can be restored.
                timerB2[k] = (readShort(data) << 16) / 1000;
                timerStart[k] = timerB2[k];

                timerA[k] = 0;
                flagA[k] = false;

                // The start and end Y are clamped to the same top limit. baseY2 is 16.16 while
                // flowEndY stays in pixels.
                if (baseY2[k] >> 16 < getEntityAttr(3, 7, 3)) {
                    baseY2[k] = getEntityAttr(3, 7, 3) << 16;
                }
                if (flowEndY[k] < getEntityAttr(3, 7, 3)) {
                    flowEndY[k] = getEntityAttr(3, 7, 3);
                }

                int numBunches = setFlowPath(k);
                if ((debugFlags & 0x10) != 0) {
                    new StringBuffer().append("According to SetFlowPath numBunches: ").append(numBunches).toString();
                }

                // The stored count is halved because every bunch reads two bubbles below, so a
                // stored 6 gives 3 bunches and 6 bubbles.
                levelSizes[k] = readInt(data) >> 1;
                if ((debugFlags & 0x10) != 0) {
                    new StringBuffer().append("LoadFlow() s_flowNumBunches[k]: ").append(levelSizes[k]).toString();
                }

                for (int m = 0; m < levelSizes[k]; m++) {
                    int idx;
                    if (k == 0) {
                        idx = 0;
                    } else {
                        idx = prefixSum(k);
                    }

                    if (m < levelSizes[k]) {
                        setActorState(m + idx, 25, -1, 0, 0, 0, 0);

                        // Each bunch reads a type byte and a flag int for two bubbles. Both get
                        // 0x400000, and only the second gets 0x10 and is attached at -1.
                        Bubble b1 = Bubble.acquire();
                        b1.type = readByte(data);
                        b1.flags |= readInt(data);
                        b1.flags |= 0x400000;
                        attachShot(b1, m + idx, 0, 0);

                        b1 = Bubble.acquire();
                        b1.type = readByte(data);
                        b1.flags |= readInt(data);
                        b1.flags |= 0x400000;
                        b1.flags |= 0x10;
                        attachShot(b1, m + idx, 0, -1);
                    } else {
                        setActorState(m + idx, 25, -1, 0, 0, 0, 0);
                        bunches[m + idx].finished = true;
                    }
                }
            }

            Bubble.loadBunches(data);

        } catch (Exception ex) {
        }

        // This loop runs even when parsing above threw, and assumes each flow's bunches sit
        // contiguously from index 0. Sizes {3, 2} give flow 0 the bunches 0 to 2 and flow 1 the
        // bunches 3 to 4.
        for (int j = 0; j < cellCount2; j++) {
            flowFlags[j] = 0;
            pathDistances[j] = new int[levelSizes[j]];
            pathIndices[j] = new int[levelSizes[j]];
            int k = levelSizes[0];
            int m = 0;
            for (int n = 0; n < j; n++) {
                m += levelSizes[n];
                k += levelSizes[n + 1];
            }

            for (int n = m; n < k; n++) {
                pathIndices[j][n - m] = n;
                bunches[n].moduleIndex = 0;
                // Bunches of a flow start 21845 apart along the path, so the first three start at
                // 0, 21845 and 43690.
                bunches[n].hitRight = (n - m) * 21845;
                bunches[n].jumpFrames = 0;
                bunches[n].keyPressed = 0;
                bunches[n].layerTop = 0;
                bunches[n].layerUnder = 0;
                bunches[n].jumpSpeed = 0;
                bunches[n].layerW = j;
            }

            moveAlongPaths(j, false);

            // Start codes 0, 2 and 1 give marker modes 1, 2 and 3. Other codes leave the slot
            // unchanged. spriteCache needs two slots per flow.
            if (colorTable3[j][0] == 0) {
                spriteCache[j * 2] = Sprite.spawnPainted(
                        sprites[62], 0,
                        baseX2[j] >> 16, baseY2[j] >> 16, 1, 900, 20, 15);
            } else if (colorTable3[j][0] == 2) {
                spriteCache[j * 2] = Sprite.spawnPainted(
                        sprites[62], 0,
                        baseX2[j] >> 16, baseY2[j] >> 16, 2, 900, 20, 15);
            } else if (colorTable3[j][0] == 1) {
                spriteCache[j * 2] = Sprite.spawnPainted(
                        sprites[62], 0,
                        baseX2[j] >> 16, baseY2[j] >> 16, 3, 900, 20, 15);
            }

            if (colorTable3[j][colorTable3[j].length - 1] == 0) {
                spriteCache[j * 2 + 1] = Sprite.spawnPainted(
                        sprites[62], 0,
                        flowEndX[j], flowEndY[j], 2, 900, 20, 15);
            } else if (colorTable3[j][colorTable3[j].length - 1] == 2) {
                spriteCache[j * 2 + 1] = Sprite.spawnPainted(
                        sprites[62], 0,
                        flowEndX[j], flowEndY[j], 1, 900, 20, 15);
            } else if (colorTable3[j][colorTable3[j].length - 1] == 3) {
                // End code 3 picks mode 3 when the end lies right of the start and mode 4
                // otherwise. baseX2 is 16.16 while flowEndX is in pixels.
                if (flowEndX[j] - (baseX2[j] >> 16) > 0) {
                    spriteCache[j * 2 + 1] = Sprite.spawnPainted(
                            sprites[62], 0,
                            flowEndX[j], flowEndY[j], 3, 900, 20, 15);
                } else {
                    spriteCache[j * 2 + 1] = Sprite.spawnPainted(
                            sprites[62], 0,
                            flowEndX[j], flowEndY[j], 4, 900, 20, 15);
                }
            }
        }

        if ((debugFlags & 0x10) != 0) {
        }
    }

    private static boolean updateCursorTarget(boolean force) {
        // The target is recomputed when there is none, when forced, or when the current target has
        // left its slot. A true result means a new target was set, so false is also returned when
        // nothing was recomputed.
        if (activeUnit2 == null || force || activeUnit2 != null && activeUnit2.slot <= -1) {
            if (activeUnit2 != null) {
                activeUnit2.extraFlags &= ~0x20;
                Sprite.remove(cursorSprite);
                activeUnit2 = null;
            }
            int px = targetX2 << 16;
            int py = targetY - 10 << 16;

            // The second component is the first shifted by 256 angle units, and both are scaled by
            // 30 for each step.
            int dx = sineOf(sparkleAngle);
            int dy = sineOf(sparkleAngle + 256);
            dx *= 30;
            dy *= 30;

            fillSpriteBox(3, 8, 0, 0, bounds);
            // step along the aim line until it leaves the field or hits a bubble
            while (inBounds(px >> 16, py >> 16, 0, bounds[1], screenWidth2, targetY) &&
                    !Bubble.hitTest(px, py, dx, dy)) {
                py += dy;
                px += dx;
            }

            // The final bounds check uses 0 as the top rather than bounds[1]. Bubbles of type 39
            // or being dislodged are never chosen.
            if (inBounds(px >> 16, py >> 16, 0, 0, screenWidth2, targetY) &&
                    Bubble.hitBubble != null && !isDislodgeHappening(Bubble.hitBubble) &&
                    Bubble.hitBubble.type != 39) {
                activeUnit2 = Bubble.hitBubble;
                activeUnit2.extraFlags |= 0x20;
                cursorSprite = Sprite.spawnPainted(sprites[28], 0, activeUnit2.pixelX, activeUnit2.pixelY, 129,
                        800, 20, 15);
                Sprite.register(cursorSprite);
                return true;
            }

            activeUnit2 = null;
            return false;
        }
        return false;
    }

    public static void reloadLevel() {
        try {
            int i = bubbleLimit;
            loadLevel(Constants.LEVEL_PATHS[i]);
            byte[] data = loadChunk(levelIndex);
            releaseResource();
            // Parsing restarts at the start of the freshly loaded chunk. Only modes 0 and 3 are
            // reparsed, and a failure is swallowed and leaves state partly updated.
            readPos = 0;

            readHeader(data);

            switch (gameMode) {
                case 0:
                    Bubble.loadBunches(data);
                    break;
                case 3:
                    loadTimeline(data);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    private static void clearChannels(int i) {
        // Modes 1 and 2 stop only channel 0. Any other value stops channels 1 upward and leaves
        // channel 0 playing. -1 marks a channel as having no sound.
        if (i == 1 || i == 2) {
            SoundManager.stopChannel(0);
            channelSounds[0] = -1;
        } else {
            for (int j = 1; j < SoundConfig.channelCount; j++) {
                SoundManager.stopChannel(j);
                channelSounds[j] = -1;
            }
        }
    }

    public static void checkSizeCombo(int color, int size) {
        // Only daily type 8 is checked, and only until the combo is met once. The color is not
        // compared, only the size.
        if (dailyType == 8 && !usedPowerup) {
            if ((debugFlags & 0x20) != 0) {
                new StringBuffer().append("Checking for k_DC_PERFORM_COLOR_AND_SIZE_COMBO. Got bubble color:").append(color).append(" size:").append(size).append(" Needed color:").append(0).append(" size:").append(challengeSize).toString();
            }
            if (challengeSize == size) {
                usedPowerup = true;
                if ((debugFlags & 0x20) != 0) {
                }
            }
        }
    }

    private static void resolveActorCollision(int first, int second, int pushX, int pushY) {
        // A frozen game skips collision response entirely.
        if (!isFrozen()) {
            LevelData actorA = bunches[first];
            LevelData actorB = bunches[second];
            if (actorA.actorType == 9) {
                short massA = actorA.mass;
                short massB = actorB.mass;
                int relVelocity = actorA.velocity - actorB.velocity;
                // only exchange momentum when the two are moving towards each other
                if (relVelocity < 0 && actorA.position < actorB.position || relVelocity > 0 && actorA.position > actorB.position) {
                    // Only pairs closing on each other exchange momentum. With angleRange 256 the
                    // result is a rounded elastic impulse: relVelocity -10 and both masses 2 gives
                    // impulse 20, so actorA gains 10 and actorB loses 10, and equal masses swap
                    // velocities. Masses must be nonzero, and angleRange / mass is integer
                    // division, so two masses above angleRange make the divisor zero.
                    int impulse = (int) (((long) -(int) ((long) (angleRange << 1) * relVelocity + 128 >> 8) << 8 << 1)
                            / (angleRange / massA + angleRange / massB) + 1L) >> 1;
                    int velocity = actorA.velocity;
                    actorA.velocity = impulse / massA + velocity;
                    actorB.velocity -= impulse / massB;
                    applyVelocity(actorA);
                    applyVelocity(actorB);
                }
            } else {
                int typeA = actorA.actorType;
                // Types 13, 19, 20 and 18 take the heavy path below. Flow bunches of type 25 are
                // handled only when neither actor is heavy.
                if (typeA != 13 && typeA != 19 && typeA != 20) {
                    int typeB = actorB.actorType;
                    if (typeB != 13 && typeB != 19 && typeB != 20 && actorA.actorType != 18 && actorB.actorType != 18) {
                        // Two touching flow bunches stop both flows: timers cleared and both
                        // marked dirty.
                        if (actorA.actorType == 25 && actorB.actorType == 25) {
                            int flowA = bunches[first].layerW;
                            int flowB = bunches[second].layerW;
                            timerB2[flowA] = 0;
                            timerA[flowA] = 0;
                            flagA[flowA] = false;
                            dirtyFlags[flowA] = true;
                            timerB2[flowB] = 0;
                            timerA[flowB] = 0;
                            flagA[flowB] = false;
                            dirtyFlags[flowB] = true;
                            return;
                        }
                        if (actorA.actorType == 25 && actorB.actorType != 25) {
                            int flow = bunches[first].layerW;
                            if ((debugFlags & 0x10) != 0) {
                            }
                            timerB2[flow] = 0;
                            dirtyFlags[flow] = true;
                            pushActor(second, -pushX, -pushY);
                            return;
                        }
                        if (actorB.actorType == 25 && actorA.actorType != 25) {
                            int flow = bunches[second].layerW;
                            if ((debugFlags & 0x10) != 0) {
                            }
                            // When only the second actor is a flow bunch, the first actor gets the
                            // negated push, the reverse of the ordinary pair below.
                            timerB2[flow] = 0;
                            dirtyFlags[flow] = true;
                            pushActor(first, -pushX, -pushY);
                            return;
                        }
                        pushActor(first, pushX, pushY);
                        pushActor(second, -pushX, -pushY);
                        return;
                    }
                }
                // sharedPower is a quarter of the summed power, so 40 and 20 give 15. A stopped
                // heavy actor is raised to sharedPower if lower, or has its power halved when the
                // other is not heavy.
                int sharedPower = actorA.power + actorB.power >> 2;
                int typeB = actorB.actorType;
                boolean heavyB = typeB == 13 || typeB == 19 || typeB == 20 || actorB.actorType == 18;
                int typeA2 = actorA.actorType;
                boolean heavyA = typeA2 == 13 || typeA2 == 19 || typeA2 == 20 || actorA.actorType == 18;
                if (heavyB && heavyA) {
                    stopActor(first);
                    stopActor(second);
                    if (sharedPower > actorA.power) {
                        actorA.power = sharedPower;
                    }
                    if (sharedPower > actorB.power) {
                        actorB.power = sharedPower;
                    }
                } else if (!heavyA) {
                    if (heavyB) {
                        int halfPower = actorB.power >> 1;
                        stopActor(second);
                        actorB.power = halfPower;
                    }
                } else {
                    int halfPower = actorA.power >> 1;
                    stopActor(first);
                    actorA.power = halfPower;
                }
                pushActor(first, pushX, pushY);
                pushActor(second, -pushX, -pushY);
            }
        }
    }

    /**
     * Every listed control of group 29 is reset whatever the argument. iapEnabled only decides
     * whether item 36 or item 37 is cleared.
     */
    private static void showHelperScreen(boolean enabled) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("ShowHelperItemSelectionScreen: in_bEnabled: ").append(false).toString();
        }
        setEntityAttr(29, 4, 11, 0);
        setEntityAttr(29, 5, 17, 0);
        setSpriteFlag2(29, 6, false);
        setSpriteFlag2(29, 7, false);
        setSpriteFlag2(29, 8, false);
        setSpriteFlag2(29, 9, false);
        playMusic(29, 13, false);
        setSpriteFlag2(29, 14, false);
        playMusic(29, 18, false);
        setSpriteFlag2(29, 19, false);
        playMusic(29, 23, false);
        setSpriteFlag2(29, 24, false);
        setEntityAttr(29, 25, 17, 0);
        setEntityAttr(29, 26, 17, 0);
        setSpriteFlag2(29, 27, false);
        setEntityAttr(29, 28, 17, 0);
        setEntityAttr(29, 29, 17, 0);
        setSpriteFlag2(29, 30, false);
        setEntityAttr(29, 31, 17, 0);
        setEntityAttr(29, 32, 17, 0);
        setSpriteFlag2(29, 33, false);
        setSpriteFlag2(29, 34, false);
        setSpriteFlag2(29, 35, false);
        setSpriteFlag2(29, 38, false);
        setEntityAttr(29, 39, 17, 0);
        if (iapEnabled) {
            setCellFlags(29, 36, 0);
        } else {
            setSpriteFlag2(29, 37, false);
        }
        setCellFlags(29, 40, 0);
        setCellFlags(29, 41, 0);
    }
}
