package com.solsatra.android.GAND.GloftBU3P.S480x800;

import port.ui.gfx.GameCanvas;
import app.lcdui.Graphics;

// Level setup, the status overlay drawing and the lookup of tile and sprite indices.
public final class GameScreen extends GameCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {

    private static int holdTimer;
    private static int panelCount;
    private static int textId;
    private static boolean hudVisible;
    private static int bunchLevelLow;
    private static int bunchLevelHigh;
    private static byte[] keyBuffer;
    private static boolean paused;
    private static boolean actionTaken;
    private static int pendingCount;
    public static boolean isPaused;
    private static int missCount;
    private static int pendingDrops;
    public static int cursorX2;
    public static int hitCounter;
    private static int bonusMultiplier;
    private static int cursorX3;
    public static int cursorY2;
    private static int dbState;
    private static int fadeCounter;
    public static int subMode;
    public static int gameMode;
    private static String overlayText;
    public static int barWidth;
    public static int barFillWidth;
    private static int challengeRow;
    public static int hitCount;
    private static int bubbleFlags;
    private static int elapsedMs;
    private static int frameCounter;
    private static int idleTimer;
    private static int idleDelay;
    public static int cursorY;
    private static int chainFlags;
    private static int dropFlags;
    private static int bubbleType;
    public static int phase;
    private static int itemCount;
    public static int viewHeight;
    private static int frameCount;
    private static int lastFrame;
    private static int levelTimer;
    private static byte[][] dailyChallenges;
    private static int dailyType;
    public static int killCount;
    private static int lastShotNum;
    private static boolean pendingFlag;
    public static boolean paused2;
    private static boolean hadBonus;
    private static boolean allClearedFlag;
    private static boolean usedPowerup;
    public static int bonusTally;
    public static int shownScore;
    private static int bossTimer;
    private static int bossPhase;
    private static int activeBubbles;
    public static int autoMode;
    private static int bossSubState;
    private static int countdown2;
    private static int slotMode;
    private static Sprite aimSprite;
    private static Sprite aimSpriteOverlay;
    private static int cacheIndexA;
    private static int camX;
    private static int camY;
    private static int camOffset;
    public static int currentLevel;
    private static int gunShotCount;
    private static int bannerFrames;
    private static int currentLane;
    private static Frame levelData;
    private static Sprite backdropSprite;
    private static Sprite laneSpriteA;
    private static Sprite laneSpriteB;
    private static int elapsedMs2;
    public static int objectCount;
    private static Sprite cursor;
    private static int gameState;
    private static Bubble octopusTarget;
    private static boolean octopusSpriteShown;
    private static int centerCol;
    private static int baseCol;
    private static boolean killed;
    private static int comboHits;
    private static int roundScore;
    private static int sparkleDirection;
    private static byte[][] levelTableA;
    private static byte[][] levelTableB;
    private static int bonusTotal;
    public static int launchCount;
    private static int baseScroll;
    private static int alignMode;
    private static int stateFlags;
    private static int setFlags;
    private static int clearFlags;
    private static int prevStateFlags;
    private static int inputFlags;
    private static int currentLevel3;
    private static byte[][] cfgRows4;
    private static byte[][] cfgRows6;
    public static Sprite bannerSprite;
    private static Sprite powerSpriteC;
    private static int comboKills;
    private static int hudTimer;
    private static int hudFrame;
    private static int stageState;
    private static int targetX2;
    private static int targetY;
    private static Bubble activeUnit2;
    public static Frame[] sprites;
    public static int x;
    public static int y;
    public static Graphics graphics = null;
    static int screenWidth = 800;
    static int screenHeight = 480;
    private static int[] bufferValues;
    private static int fadeValue;
    public static boolean fireReady;
    public static boolean canBounce;
    private static boolean hasAlert;
    public static int[] bounds;
    static LevelData[] bunches;
    private static boolean active;
    static int columnCount;
    private static boolean hintActive;
    private static Bubble[] bubbleSlots;
    private static boolean[] colorSeen;
    private static int laneTimer;
    static boolean[] buttonStates;
    public static Bubble activeBubble;
    private static boolean vibrationOn;
    private static boolean endingFlag;
    private static boolean flagA2;
    private static boolean hasMusic;
    private static int[] bonusAmounts;
    private static int streakCount;
    private static int streakTimer;
    private static int[] ruleOrder;
    private static int bonusTimerA;
    private static int bonusSpawned;
    private static boolean pressed;
    public static int debugFlags;

    private static void initLevel() {
        sprites[60].readFrameRect(1, 1, bounds, 0);
        // readFrameRect writes into the shared bounds array. Element 2 is copied out before the
        // second read overwrites it.
        barWidth = bounds[2];
        sprites[60].readFrameRect(1, 2, bounds, 0);
        barFillWidth = bounds[2];
        Bubble.updateBounds();
        roundScore = 0;
        prevStateFlags = 0;
        stateFlags = -1;
        setFlags = 0;
        clearFlags = 0;
        for (int i = 0; i < 5; i++) {
            ruleOrder[i] = i;
        }

        if ((debugFlags & 0x10) != 0) {
        }

        bonusMultiplier = 0;
        pendingDrops = 0;
        cursorX2 = 0;
        missCount = 0;
        cursorY = 0;
        hitCounter = 0;
        cursorX3 = 0;
        cursorY2 = 0;
        hitCount = 0;
        bubbleFlags = 0;
        chainFlags = 0;
        dropFlags = 0;
        bubbleType = 0;
        killCount = 0;
        comboKills = 0;
        bonusTally = 0;
        // itemCount is reset only in modes 2 and 11. Other modes carry it over from the previous
        // level.
        if (gameMode == 2 || gameMode == 11) {
            itemCount = 0;
        }
        sparkleDirection = 0;
        frameCounter = 0;
        elapsedMs = 0;
        idleTimer = 0;
        idleDelay = 0;
        inputFlags = 0;
        isPaused = false;
        bonusTotal = 0;
        for (int i = 0; i < 4; i++) {
            bonusAmounts[i] = 0;
        }
        alignMode = 0;
        baseScroll = viewHeight;
        bonusSpawned = 0;
        bonusTimerA = 0;

        if (gameMode != 2 && gameMode != 11) {
            if ((debugFlags & 0x20) != 0) {
            }

            pendingFlag = false;
            paused2 = false;
            hadBonus = true;
            allClearedFlag = true;
            lastShotNum = 0;
            usedPowerup = true;

            // -1 in dailyChallenges means the level has no daily challenge. The row comes from
            // challengeRow and the column from bunchLevelLow.
            if ((dailyType = dailyChallenges[challengeRow][bunchLevelLow]) != -1) {

                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("Daily Challenge for this level ").append(
                            challengeRow).append("-").append(bunchLevelLow).append(":")
                            .append(dailyType).toString();
                }
            }
        }

        resetSeagullState();

        buttonStates[0] = false;
        buttonStates[1] = false;
        buttonStates[2] = false;
        if (gameMode != 2 && gameMode != 11) {
            flagA2 = lookupTileCode(0, 3) != -1;
        }
        canBounce = false;
        streakCount = 0;
        streakTimer = 0;
        activeBubble = null;
        shownScore = 0;
        Sprite.releaseIfActive(powerSpriteC);
        restoreFrame(63);
        hasMusic = false;
        killed = false;
        cacheIndexA = 0;
        countdown2 = 0;

        hintActive = false;
        // Each sprite field is the only reference held here. The old one is passed to Sprite.kill
        // before the field is replaced.
        Sprite.kill(aimSprite);
        aimSprite = Sprite.spawnPainted(sprites[27], 0, 0, 0, 0, 400, 20, 3);
        Sprite.setActive(aimSprite, false);
        Sprite.setLocked(aimSprite);
        Sprite.kill(aimSpriteOverlay);
        aimSpriteOverlay = Sprite.spawnPainted(sprites[28], 0, 0, 0, 0, 399, 20, 3);
        Sprite.setActive(aimSpriteOverlay, false);
        for (int i = 0; i < 5; i++) {
            resetSeagull(i, true);
        }

        switch (columnCount) {
            case 1:
                break;
            case 2:
                for (int i = 0; i < 3; i++) {
                    colorSeen[i] = false;
                }
                break;
            case 3:
                gameState = 0;
                Sprite.kill(cursor);
                octopusTarget = null;
                cursor = null;
                octopusSpriteShown = false;
                break;
            case 4:
                for (int i = 0; i < 5; i++) {
                    resetSlot2(i);
                }
                break;
            default:
                slotMode = 1;
                break;
        }

        // After both switches, slotMode is 1 for every columnCount except 2. For 2 it keeps the
        // value left from before this call.
        switch (columnCount) {
            case 1:
                slotMode = 1;
                break;
            case 2:
                break;
            case 3:
                slotMode = 1;
                break;
            case 4:
                slotMode = 1;
                break;
            default:
                slotMode = 1;
                break;
        }


        if (gameMode == 10) {
            // baseCol takes viewHeight. With a viewHeight of 480, objectCount is 344 and the
            // backdrop sits at y 404.
            objectCount = (baseCol = viewHeight) - 136;
            camX = 0;
            camY = 0;
            camOffset = 0;
            currentLevel = 800;
            gunShotCount = 0;
            targetX2 = centerCol;
            targetY = baseCol - 76;
            stageState = 0;
            activeUnit2 = null;

            backdropSprite = Sprite.spawnPainted(levelData, 0, centerCol, baseCol - 76, 0, 300, 20, 1);
            Sprite.setHidden(backdropSprite);

            Sprite.kill(laneSpriteA);
            laneSpriteA = Sprite.spawnPainted(sprites[28], 0, 0, 0, 0, 500, 20, 1);
            Sprite.setActive(laneSpriteA, false);
            bannerFrames = -1;
            elapsedMs2 = 0;
            comboHits = 0;
            releaseButtons();
            pressed = false;
        } else {

            objectCount = (baseCol = viewHeight) - 136;
            camX = 0;
            camY = 0;
            camOffset = 0;
            currentLevel = 800;
            gunShotCount = 0;

            Frame flGuns = sprites[28];

            Sprite.kill(laneSpriteB);
            laneSpriteB = Sprite.spawnPainted(flGuns, 0, 0, 0, 0, 401, 20, 1);
            Sprite.setActive(laneSpriteB, true);
            Sprite.setLocked(laneSpriteB);

            Sprite.kill(laneSpriteA);
            laneSpriteA = Sprite.spawnPainted(flGuns, 0, 0, 0, 0, 405, 20, 1);
            Sprite.setActive(laneSpriteA, true);
            Sprite.setLocked(laneSpriteA);

            Sprite.kill(backdropSprite);
            backdropSprite = Sprite.spawnPainted(levelData, 0, centerCol, baseCol - 76, 0, 300, 20, 1);
            Sprite.setHidden(backdropSprite);
            bannerFrames = -1;
            currentLane = chooseNextLane();
            advanceTurn();
            elapsedMs2 = 0;
            comboHits = 0;
            releaseButtons();
            laneTimer = 0;
        }
        rebuildPanels();
        active = false;

        if ((debugFlags & 0x10) != 0) {
        }

        // -1 means no automatic stage. Mode 1 starts boss state directly at phase 1 with timer
        // 102.
        if (autoMode != -1) {
            switch (autoMode) {
                case 0:
                    initStage();
                    break;
                case 1:
                    if ((debugFlags & 0x10) != 0) {
                    }
                    bossSubState = 0;
                    bossPhase = 1;
                    bossTimer = 102;
                    break;
                case 2:
                    initGameScreen();
                    break;
                case 3:
                    initBoard();
                    break;
                default:
                    break;
            }
        }


        initHud();
        hudTimer = 0;
        hudFrame = 0;
        resetSlot();
        // phase is reset only after the HUD and slot setup have run.
        phase = 0;
    }

    public static final boolean addBonus(int amt, int idx) {
        // Only the running total is clamped below. The per-slot amount always takes the full
        // delta, so the slots can sum lower than bonusTotal.
        bonusAmounts[idx] += amt;
        // The running total never drops below zero.
        if (bonusTotal + amt < 0) {
            // With bonusTotal 30 and amt -50, amt becomes 30 and the total ends at exactly 0.
            // bonusAmounts[idx] still fell by 50.
            amt = bonusTotal;
            bonusTotal -= amt;
        } else {
            bonusTotal += amt;
        }
        return true;
    }

    // Walks the sorted table from its middle towards the slot of the given tile; 0 when none is found.
    private static int findTileIndex(int id, int tile) {
        byte[] t;
        if (id == 0) {
            t = levelTableA[currentLevel3];
        } else {
            t = levelTableB[currentLevel3];
        }
        // An empty or one-entry table gives pos 0, so the loop never runs and 0 comes back. A tile
        // equal to t[0] also ends at pos 0, so it gets the same 0 as "not found". Entries are
        // signed bytes, so values compare in -128..127.
        int size = t.length;
        int pos = size >> 1;
        // Worked example with t = {1, 3, 5, 7}: pos starts at 2. Tile 4 returns 2, the slot
        // between 3 and 5. Tile 7 steps up and returns 3. Tile 9 walks to pos 4 == size and
        // returns 0. Tile 0 walks down to pos 0 and returns 0. The table must be ascending for
        // this to land on the right slot.
        while (pos != 0 && pos != size) {
            if (tile < t[pos]) {
                if (tile > t[pos - 1]) {
                    return pos;
                }
                pos--;
            } else if (tile != t[pos]) {
                pos++;
            } else {
                return pos;
            }
        }
        pos = 0;

        return pos;
    }

    private static void drawStatusOverlay() {
        int launch_delta_scale = 0;

        switch (phase) {
            case 5:
                if (phase == 6) {
                    overlayText = getStringById(188);
                } else if (phase == 5) {
                    if (gameMode == 2) {
                        overlayText = getStringById(51);
                    } else if (gameMode == 11) {
                        overlayText = getStringById(52);
                    } else if (autoMode == -1) {
                        // Groups below 8 show "group-level", one-based: high 2 and low 4 give
                        // "3-5". Groups 8 to 10 count on in tens: high 9 and low 3 give 14.
                        if (bunchLevelHigh < 8) {
                            overlayText = new StringBuffer().append(bunchLevelHigh + 1).append("-")
                                    .append(bunchLevelLow + 1).toString();
                        } else if (bunchLevelHigh < 11) {
                            overlayText = new StringBuffer().append("").append((bunchLevelHigh - 8) * 10 + bunchLevelLow + 1).toString();
                        }
                        overlayText = new StringBuffer().append(getStringById(187)).append(" ")
                                .append(overlayText).toString();

                    } else {
                        overlayText = getStringById(190);
                        // This path reuses the variable first as an extra hold of 2000 ms. The
                        // hold is read on the right-hand side of the fade-out formula before the
                        // variable is overwritten with the percentage.
                        launch_delta_scale = 2000;
                    }
                }

                // Fade in over the first 500 ms and out over 500 ms after the hold time.
                if (levelTimer < 500) {
                    // The result is a 0..100 percentage. A levelTimer of 250 gives 50. With no
                    // extra hold, 2750 gives 100 - 250 * 100 / 500 = 50, and 3000 gives 0. The
                    // extra hold moves the fade-out 2000 ms later.
                    launch_delta_scale = levelTimer * 100 / 500;
                } else if (levelTimer >=
                        2500 + launch_delta_scale) {
                    launch_delta_scale = 100 - (levelTimer -
                            2500 - launch_delta_scale) * 100 / 500;
                } else {
                    launch_delta_scale = 100;
                }

                if (autoMode != -1) {
                    // Capped at 90 whenever an automatic stage runs, both for this line and for
                    // the main text below it.
                    launch_delta_scale = Math.min(90, launch_delta_scale);
                    sprites[5].setPalette(1);
                    sprites[5].prepareText(overlayText, null);
                    int dy = Frame.lineHeight;
                    sprites[3].drawFadedString(graphics, new StringBuffer().append("")
                            .append(getStringById(191)).toString(), screenWidth >> 1,
                            dy + (screenHeight >> 1), 17, launch_delta_scale);
                }

                // The palette is restored on every path, including when no setPalette(1) ran this
                // frame.
                sprites[5].restorePalette();
                sprites[5].drawFadedString(graphics, overlayText,
                        screenWidth >> 1, screenHeight >> 1, 3, launch_delta_scale);

                break;
            case 20:
                Sprite.renderLayer(9);
                // frameCount 0, or any frame up to 500, sends the state back to 1. Sprites of
                // bubbles carrying flag 0x8000000 are released and their reference is nulled, so a
                // later pass never kills them twice.
                if (frameCount == 0 || lastFrame <= 500) {
                    frameCount = 1;
                    for (int i = 0; i < Bubble.activeCount; i++) {
                        Bubble bubble = Bubble.activeBubbles[i];
                        if ((bubble.flags & 0x8000000) != 0 && bubble.sprite != null) {
                            Sprite.kill(bubble.sprite);
                            bubble.sprite = null;
                        }
                    }
                    return;
                }
                if (frameCount == 1) {
                    if (actionTaken && hasAlert) {
                        actionTaken = false;
                        hasAlert = false;
                        vibrationOn = true;
                        frameCount = 2;
                    } else if (endingFlag && !vibrationOn && Bubble.popEffectId > 0 && isStageActive() && !paused) {
                        actionTaken = false;
                        hasAlert = false;
                        drawSpriteOffset(192, 1, false, true, 400);
                        paused = true;
                    } else if (!paused) {
                        frameCount = 2;
                    }
                } else if (frameCount != 2 && (lastFrame <= 500 || lastFrame >= 1000)) {
                    if (lastFrame < 1550) {
                        int alpha = 80;
                        if (lastFrame < 1400) {
                            // Starts at 300 when lastFrame is 1000, falls to 80 at 1400, then
                            // climbs back to 100 at 1550. For example, 1200 gives 80 + 200 * 220 /
                            // 400 = 190.
                            alpha = 80 + (1400 - lastFrame) * 220 / 400;
                        } else {
                            alpha = 80 + (lastFrame - 1400) * 20 / 150;
                        }

                        sprites[5].beginZoom();
                        sprites[5].drawZoomedString(graphics, getStringById(
                                fireReady ? 106 : 107), screenWidth >> 1, viewHeight >> 1, 3, alpha);
                        return;
                    }
                    // From 1550 to 3250 the whole string is drawn without zoom. After 3250 nothing
                    // is drawn here.
                    if (lastFrame < 3250) {
                        String s1 = getStringById(fireReady ? 106 : 107);
                        sprites[5].drawSubstring(graphics, s1, screenWidth >> 1, viewHeight >> 1, 3, 0, s1.length());
                        return;
                    }
                } else {
                    // frameCount 2 reaches this branch whatever lastFrame is. Moving it to 3 here
                    // means resetObjectFlags or queueKey(86) fires once per pass through phase 20,
                    // not every frame.
                    if (frameCount == 2) {
                        frameCount = 3;
                        if (fireReady) {
                            resetObjectFlags();
                        } else {
                            queueKey(86);
                        }
                    }
                }
                break;
            case 28:
                drawHud();
                break;
            case 29:
                switch (dbState) {
                    case 0:
                        // fadeCounter runs over 2000 ms, and the value goes into the top byte as
                        // colour alpha. A count of 1000 gives 127, or 0x7F000000. The same colour
                        // at both ends of the gradient gives a flat tint.
                        int alpha = fadeCounter * 255 / 2000;
                        alpha <<= 24;
                        drawHud();
                        fillGradient(0, 0, screenWidth, screenHeight, alpha, alpha, 32);
                        return;
                    case 1:
                        // This is the reverse of state 0. The tint fades out over the level's
                        // backdrop layer.
                        alpha = (2000 - fadeCounter) * 255 / 2000;
                        alpha <<= 24;
                        drawLayer(bunchLevelHigh + 65, false, 0, 0);
                        fillGradient(0, 0, screenWidth, screenHeight, alpha, alpha, 32);
                        return;
                    case 2:
                        setEntityAttr(64, 0, 28, fadeValue);
                        drawLayer(bunchLevelHigh + 65, false, 0, 0);
                        drawLayer(64, false, 0, 0);
                        return;
                }
                break;
        }
    }

    private static void clearBunch(int idx) {
        LevelData data = bunches[idx];
        // shortC is subtracted before it is zeroed. A second call on the same bunch therefore
        // takes nothing more from activeBubbles.
        activeBubbles -= data.shortC;
        // modules must hold at least 201 entries.
        for (int i = 0; i < 201; i++) {
            data.modules[i] = null;
        }
        data.shortC = 0;
        data.layer = null;
        data.shortB = 0;
        data.shortTileA = 0;
        data.shortTileB = 0;
        data.hitI = 0;
        data.hitR = 0;
        data.hitT = 0;
        data.hitU = 0;
    }

    // Walks the sorted table from its middle towards the slot of the given value; 0 when none is found.
    private static int findSpriteIndex(int id, int value) {
        byte[] tb;
        if (id == 0) {
            tb = cfgRows4[0];
        } else {
            tb = cfgRows6[0];
        }
        int length = tb.length;
        int pos = length >> 1;
        // Same walk as findTileIndex, but always over row 0 of the chosen table. With tb = {2, 4,
        // 6}, value 5 returns 2 (the upper neighbour) and value 8 runs off the end and returns 0.
        while (pos != 0 && pos != length) {
            if (value < tb[pos]) {
                if (value > tb[pos - 1]) {
                    return pos;
                }
                pos--;
            } else if (value != tb[pos]) {
                pos++;
            } else {
                return pos;
            }
        }
        pos = 0;
        return pos;
    }
}
