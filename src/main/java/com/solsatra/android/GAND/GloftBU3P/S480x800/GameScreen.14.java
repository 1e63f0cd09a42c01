package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.ui.lcd.BaseCanvas;

// Main game-screen class; this file holds the per-frame update routine that drives the level,
// bubbles, boss and power-up sequences.
public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int currentState;
    private static boolean inTransition;
    private static boolean requestExit;
    private static int frameCounter;
    private static int comboTimer;
    private static int scrollOffset;
    private static int frameCounter3;
    private static int baseX;
    private static int bossWaveTimer;
    private static byte[] tileData;
    private static byte[] boardData;
    private static int minX;
    private static boolean redrawPending;
    public static boolean isPaused;
    private static int bonusMultiplier;
    public static int cursorX3;
    public static int cursorXMax;
    public static int anchorY;
    public static int cursorY;
    public static int levelState;
    public static int playState;
    public static int bubbleFlags3;
    private static int elapsedMs;
    public static int bubbleType;
    public static int cursorY2;
    public static int phase;
    public static int cameraX;
    public static int cameraY;
    public static int screenHeight;
    private static Sprite backButton;
    static LevelData activeUnit;
    static int activeUnitIndex;
    private static Sprite starfishSprite;
    private static int selectedUnitIndex;
    private static Bubble actionEntity;
    public static int currentLevel;
    public static int bossState;
    public static int shakeFrame;
    public static int bossType;
    private static Sprite hintSprite;
    private static int bossSubState;
    private static int altY;
    public static int lastElapsedMs;
    private static int elapsedMs2;
    public static int rowBufferRows;
    private static int baseCol;
    public static boolean inBonus;
    private static int comboEffectTimer;
    private static int lockTicks;
    private static byte[] spawnRowCounts;
    private static byte[] spawnRowIntervals;
    private static int lastScore;
    private static int levelLoaded;
    private static int baseScroll;
    private static int boardScrollStep;
    private static int lastBoardOffsetY;
    private static boolean scrollReady;
    private static int alignMode;
    private static int introStep;
    private static int dropStepCount;
    private static int currentLevel3;
    private static int killCount;
    private static int dropInterval;
    private static int dropTimer;
    private static int lapsTotal;
    private static int rowCount;
    private static int pendingRows;
    private static Sprite fontB;
    private static Sprite fontC;
    private static int powerX;
    private static int layerY1;
    private static int layerBaseY1;
    private static Sprite boardSpriteA;
    private static Sprite boardSpriteB;
    private static Frame imageA;
    private static Sprite hitterMain;
    private static int buttonY;
    private static int buttonEndY;
    private static int buttonX;
    private static Sprite bannerSprite;
    private static int bannerIndex;
    private static int bannerX;
    private static int bannerY;
    private static int bannerBaseY;
    private static Sprite hitterLeft;
    private static Sprite hitterRight;
    public static Sprite anchorSprite;
    private static int menuMode;
    private static int nextDelay;
    private static int menuState;
    static int curIndex;
    private static Sprite buttonPanel;
    private static int fashionMode;
    private static Frame backgroundSprite;
    private static Sprite board;
    private static Sprite iconImage;
    private static Sprite powerSpriteC;
    private static Sprite backgroundSprite2;
    private static int dolphinWidth;
    private static int dolphinHeight;
    private static int dolphinStep;
    private static Bubble player;
    private static int dolphinCurrentX;
    private static Bubble powerReefBubble;
    private static int reefTargetY;
    private static int powerSpawnCount;
    private static int colorCounter;
    private static int timerMs;
    private static int timerFrames;
    private static int difficulty;
    private static int delayTimer;
    public static Frame[] sprites;
    static int frameDelta;
    public static int cameraX2;
    static int screenWidth = 800;
    private static boolean firstRun;
    private static boolean paused;
    private static boolean iapEnabled;
    private static int activeIndex;
    private static int angleBase;
    private static int[] angleTable;
    private static String[] countryCodes;
    private static int[] frameCounts;
    private static int[] thresholds;
    public static boolean autoFire;
    public static int angleStep;
    public static boolean canBounce;
    public static boolean gameOver;
    static boolean forced;
    private static boolean shouldRestart;
    static boolean blitzActive;
    static LevelData[] bunches;
    public static int bunchRows;
    private static int bossMaxBubbles;
    private static int bossSpawnLimit;
    private static int bossSpawnChance;
    private static int bossSpawnCount;
    private static int[][] armPositions;
    private static int[][] armTypes;
    private static Bubble[][] armBubbles;
    private static boolean[] armRegenFlags;
    private static int[] armRegenTimes;
    private static boolean bossAlert;
    private static int bossMoveState;
    private static int bossXVelocity;
    private static int bossYVelocity;
    static int columnCount;
    private static boolean bossDropFlag;
    private static Bubble[] bubbleArray;
    private static int frameCounter5;
    private static int blitzDislodges;
    private static int blitzCombos;
    static final int[] bossColumnLimits;
    private static int comboLevel;
    private static int comboStep;
    private static int comboDelay;
    private static int comboTimer2;
    private static int cooldown;
    private static int comboWindow;
    private static int comboDiv;
    private static int comboX;
    private static int anchorX2;
    private static int driftCurrentX;
    private static int driftCurrentY;
    private static int driftStep;
    private static SoundManager effectsPool;
    private static int bonusCount3;
    private static boolean gameOver2;
    private static int powerStartX;
    private static int powerStartY;
    private static boolean isPowerInverted;
    private static boolean isReefFalling;
    private static boolean effectsOn;
    private static boolean canSpawnSpecial;
    public static int debugFlags;

    // Per-frame update of the level, special bubbles, bosses and power-up sequences.
    private static void updateGame() {
        // Blocks talk to each other through a key queue. A key queued by a block is consumed in
        // the same frame only if its handler runs later in this method. Key 78 queued in the
        // power-up steps, for example, is handled next frame because its handler runs first.
        updateLevelObjects(3);
        Sprite.updateAllLayers();
        if (levelState == 2 && !isPaused) {
            if (dropStepCount > 0) {
                advanceEndlessRow();
                dropStepCount--;
                dropTimer = 0;
                rollLineBoard();
            }
            // This check runs after the drop above, so a row queued here is dropped on the next
            // frame at the earliest. Only one row drops per frame however many are queued.
            if (Bubble.idleCount >= spawnRowCounts[currentLevel3] || Bubble.activeCount == 12) {
                Bubble.idleCount = 0;
                dropStepCount++;
            }
            if (lastScore >= spawnRowIntervals[currentLevel3]) {
                loadLevel2(++killCount);
                lapsTotal = 2000;
                // Integer division: a count of 4 gives 12/4 + 1 = 4, and a count of 12 gives 2. A
                // zero count would throw ArithmeticException.
                dropInterval = (12 / spawnRowCounts[currentLevel3]) + 1;
            }
            if (lapsTotal > 0) {
                // This is decremented only while positive, so it can end up to one frame's delta
                // below zero.
                lapsTotal -= frameDelta;
            }
        }
        if (levelState == 11 && !isPaused) {
            if (removeKey(96)) {
                int fallOrder = 0;
                for (int index = 0; index < Bubble.activeCount; index++) {
                    Bubble bubble = Bubble.activeBubbles[index];
                    // Every special bubble (types 7, 8, 9, 41, 42) is flagged and dropped in turn.
                    // Delays are 20, 25, 30 and so on, 5 apart. canBounce is set even when none is
                    // found.
                    if (bubble.type == 7 || bubble.type == 8 || bubble.type == 9 || bubble.type == 42 || bubble.type == 41) {
                        bubble.extraFlags |= 1024;
                        Bubble.scheduleFall(bubble, (fallOrder * 5) + 20, false);
                        fallOrder++;
                    }
                }
                canBounce = true;
            }
            if (removeKey(97)) {
                queueKey(50);
            }
            // At most one pending row is added per frame, and only while fewer than 120 bubbles
            // are active; otherwise rows wait.
            if (pendingRows > 0 && Bubble.activeCount < 120) {
                updateBubbles(true);
                pendingRows--;
                rollBoardAlt();
            }
            // hitU is 16.16, so >> 16 gives pixels. With rowCount 5 the limit is 4 * 30 = 120 px.
            // pendingRows grows on every frame this stays true.
            if (bunches[0].hitU >> 16 < (rowCount - 1) * 30 && !canBounce) {
                pendingRows++;
            }
            // These keys are queued again on every frame until the key-96 handler sets canBounce
            // on a later frame.
            if (elapsedMs >= thresholds[3] && !canBounce) {
                queueKey(40);
                queueKey(96);
                Sprite.spawnLooping(52, 3, 1, screenWidth >> 1, screenWidth >> 1, 1, false, 100);
            }
            if (levelLoaded > 0) {
                levelLoaded -= frameDelta;
            }
            if (removeKey(95)) {
                Bubble target = null;
                // The scan starts at a random slot and wraps around, checking at most activeCount
                // bubbles. With no active bubbles nothing is checked and key 95 is queued again
                // for the next frame.
                int slotIndex = nextRandom(Bubble.activeCount - 1);
                int tries = 0;
                while (true) {
                    if (tries >= Bubble.activeCount) {
                        break;
                    }
                    target = Bubble.activeBubbles[slotIndex];
                    if (target.slot > -1 && target.canBeHit() && target.isNormal()) {
                        break;
                    }
                    slotIndex++;
                    if (slotIndex >= Bubble.activeCount) {
                        slotIndex = 0;
                    }
                    tries++;
                }
                if (target != null) {
                    // The old sprite is removed so the bubble does not keep showing its previous
                    // look after its type changes.
                    if (target.sprite != null) {
                        Sprite.kill(target.sprite);
                        target.sprite = null;
                    }
                    if ((debugFlags & 16) != 0) {
                        new StringBuffer().append("GetSpecialBubbleId : m_nDislodges: ").append(bonusMultiplier).append(" m_blitzmode_dislodges: ").append(blitzDislodges).append(" m_nTotalBubblesBurst: ").append(bubbleType).append(" m_blitzmode_combos: ").append(blitzCombos).toString();
                    }
                    // This counts dislodges plus bursts since the last special bubble, then moves
                    // both baselines up. Dislodges 30 against 22 and bursts 50 against 44 give 8 +
                    // 6 = 14.
                    int comboSize = (bonusMultiplier - blitzDislodges) + (bubbleType - blitzCombos);
                    blitzDislodges = bonusMultiplier;
                    blitzCombos = bubbleType;
                    short entityAttr = getEntityAttr(75, 73, 5);
                    short entityAttr2 = getEntityAttr(75, 74, 5);
                    short entityAttr3 = getEntityAttr(75, 75, 5);
                    int specialType;
                    // Thresholds a, b, c from attributes 73 to 75 choose the type: below a gives
                    // 42, [a, b) gives 7, [b, c) gives 9 or 8, and c or more gives 41. With a = 5,
                    // b = 10, c = 15, a size of 14 falls in the third band.
                    if (comboSize < entityAttr) {
                        if ((debugFlags & 16) != 0) {
                            new StringBuffer().append("iComboSize: ").append(comboSize).append(" BUBBLES.FRAMES_SCRAMBLE").toString();
                        }
                        specialType = 42;
                    } else if (entityAttr <= comboSize && comboSize < entityAttr2) {
                        if ((debugFlags & 16) != 0) {
                            new StringBuffer().append("iComboSize: ").append(comboSize).append(" BUBBLES.FRAMES_BOMB").toString();
                        }
                        specialType = 7;
                    } else if (entityAttr2 <= comboSize && comboSize < entityAttr3) {
                        if ((debugFlags & 16) != 0) {
                            new StringBuffer().append("iComboSize: ").append(comboSize).append(" BUBBLES.FRAMES_FIRECRACKER_ROW").toString();
                        }
                        specialType = randomInRange(0, 2) == 0 ? 9 : 8;
                    } else {
                        if ((debugFlags & 16) != 0) {
                            new StringBuffer().append("iComboSize: ").append(comboSize).append(" BUBBLES.FRAMES_CLOCK").toString();
                        }
                        specialType = 41;
                    }
                    target.type = specialType;
                    target.startEffectTimer(0);
                } else {
                    queueKey(95);
                }
            }
            // Once specials have been dropped and everything has settled with no moves, key 97 is
            // queued. Its handler above then queues 50 on the next frame.
            if (canBounce && allObjectsClear() && !Bubble.movedThisTurn) {
                queueKey(97);
            }
        }
        if (levelState == 3 && !isPaused && !isOverlayVisible()) {
            if (Bubble.allClear && angleStep != 2) {
                queueKey(50);
            }
            // The board moves one step, clamped to 379..800. For example, 420 - 60 = 360 becomes
            // 379.
            if (scrollReady && !(Bubble.speedScale > 0) && !isPaused) {
                baseScroll -= boardScrollStep;
                baseScroll = baseScroll < 379 ? 379 : baseScroll > 800 ? 800 : baseScroll;
                scrollReady = false;
                Bubble.gridDirty = true;
            }
            // Two frames before the threshold a 24-frame shake is armed; one frame before, a
            // 36-frame one replaces it.
            if (Bubble.collisionPending && Bubble.idleCount == thresholds[5] - 2) {
                alignMode = 24;
                introStep = 1;
                altY = baseCol;
            }
            if (Bubble.collisionPending && Bubble.idleCount == thresholds[5] - 1) {
                alignMode = 36;
                introStep = 1;
                altY = baseCol;
            }
            if (Bubble.idleCount >= thresholds[5]) {
                scrollReady = true;
                Bubble.idleCount = 0;
                alignMode = 0;
            }
            int boardOffset = baseScroll;
            if (bossType != 2 && alignMode > 0) {
                // The offset alternates by +introStep and -introStep on even and odd counts, so
                // the board jitters around baseScroll for alignMode frames.
                boardOffset += (alignMode & 1) == 0 ? introStep : -introStep;
                alignMode--;
            }
            layerY1 = layerBaseY1 + boardOffset;
            buttonEndY = buttonX + boardOffset;
            bannerY = bannerBaseY + boardOffset;
            baseCol = boardOffset;
            Sprite.setPosition(boardSpriteA, 0, boardOffset - screenHeight);
            Sprite.setPosition(boardSpriteB, 0, boardOffset - screenHeight);
            // autoFire is latched on whenever the board offset changes; nothing here clears it.
            autoFire |= boardOffset != lastBoardOffsetY;
            lastBoardOffsetY = boardOffset;
            if (backgroundSprite2 != null) {
                Sprite.setPosition(backgroundSprite2, 0, boardOffset - screenHeight);
            }
        }
        updateEffects();
        if (anchorSprite != null) {
            switch (menuMode) {
                case 1:
                    // nextDelay counts down only while the animation is not 8, because &&
                    // short-circuits.
                    if (Sprite.getAnimX(anchorSprite) != 8 && (nextDelay = nextDelay - frameDelta) < 0) {
                        applyStage(2);
                        break;
                    }
                    break;
                case 2:
                    if (Sprite.getAnimX(anchorSprite) != 8) {
                        int posX = Sprite.getPosX(anchorSprite);
                        int posY = Sprite.getPosY(anchorSprite);
                        // The panel slides 3 px per frame toward its target column, in a direction
                        // set by comparing it with the column at menuState. It can overshoot by up
                        // to 2 px before the stage changes.
                        if (bossColumnLimits[curIndex] > bossColumnLimits[menuState]) {
                            if (posX >= bossColumnLimits[curIndex]) {
                                applyStage(1);
                                break;
                            } else {
                                Sprite.setPosition(anchorSprite, posX + 3, posY);
                                Sprite.setPosition(buttonPanel, posX + 3, posY);
                                break;
                            }
                        } else if (posX <= bossColumnLimits[curIndex]) {
                            applyStage(1);
                            break;
                        } else {
                            Sprite.setPosition(anchorSprite, posX - 3, posY);
                            Sprite.setPosition(buttonPanel, posX - 3, posY);
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (phase == 17) {
            int hitterX = Sprite.getPosX(hitterMain);
            int bannerPosX = Sprite.getPosX(bannerSprite);
            if (hitterX > -75) {
                // This moves 90 px per second with integer division: a 33 ms frame gives 2 px, and
                // frames shorter than 12 ms give 0.
                int newX = hitterX - ((frameDelta * 90) / 1000);
                int hitterY = Sprite.getPosY(hitterMain);
                Sprite.setPosition(hitterLeft, newX, hitterY);
                Sprite.setPosition(hitterMain, newX, hitterY);
                Sprite.setPosition(hitterRight, newX, hitterY);
            }
            if (bannerPosX < screenWidth + 75) {
                Sprite.setPosition(bannerSprite, bannerPosX + ((frameDelta * 90) / 1000), Sprite.getPosY(bannerSprite));
            }
        }
        if (!isPaused || phase == 18) {
            if (comboEffectTimer > 0 && isComboVisible()) {
                setBannerFrame(8, 20, 0, 20);
            }
            // Only one of keys 100, 101 and 102 is taken per frame. If 100 is taken, 101 stays
            // queued for the next frame.
            if (removeKey(100)) {
                setBannerFrame(11, 30, 0, 20);
                Sprite.playLoop(bannerSprite, 29, 30, 19, 20);
            } else if (removeKey(101)) {
                setBannerFrame(15, 30, 0, 20);
                Sprite.playLoop(bannerSprite, 30, 30, 19, 20);
            } else if (removeKey(102)) {
                Sprite.playLoop(bannerSprite, 33, 30, 19, 20);
            } else if (Bubble.collisionPending) {
                int hits = Bubble.consecutiveHits;
                int misses = Bubble.consecutiveMisses;
                // Two hits give loop 25, three give 26, and four or more give 27 with banner frame
                // 14. Miss loops (21 to 23 for 4, 5 and 6 or more) apply only with no bubbles in
                // danger.
                if (hits >= 2) {
                    int bannerFrame;
                    int loopFrame;
                    if (hits >= 4) {
                        bannerFrame = 14;
                        loopFrame = 27;
                    } else if (hits >= 3) {
                        bannerFrame = 5;
                        loopFrame = 26;
                    } else {
                        bannerFrame = 5;
                        loopFrame = 25;
                    }
                    Sprite.playSequence(bannerSprite, loopFrame, 30, bannerIndex, 20, 0);
                    setBannerFrame(bannerFrame, 30, 0, 20);
                } else if (Bubble.dangerCount == 0 && misses >= 4) {
                    int loopFrame;
                    if (misses >= 6) {
                        loopFrame = 23;
                    } else if (misses >= 5) {
                        loopFrame = 22;
                    } else {
                        loopFrame = 21;
                    }
                    Sprite.playSequence(bannerSprite, loopFrame, 30, bannerIndex, 20, 0);
                }
            }
            int idleFrame;
            // Priority order is lock, then danger, then more than 6000 ms elapsed, then the
            // default. The loop is restarted only when the chosen frame changes.
            if (lockTicks > 0) {
                idleFrame = 22;
            } else if (Bubble.dangerCount > 0) {
                idleFrame = 20;
            } else if (elapsedMs2 > 6000) {
                idleFrame = 18;
            } else {
                idleFrame = 19;
            }
            if (idleFrame != bannerIndex) {
                bannerIndex = idleFrame;
                Sprite.setPhaseOnly(bannerSprite, 30);
                Sprite.setLoopFrames(bannerSprite, bannerIndex, 20);
            }
            int hitterX = buttonY;
            int hitterY = buttonEndY;
            Sprite.setPosition(hitterLeft, hitterX, hitterY);
            Sprite.setPosition(hitterMain, hitterX, hitterY);
            Sprite.setPosition(hitterRight, hitterX, hitterY);
            Sprite.setPosition(bannerSprite, bannerX, bannerY);
            Sprite.setPosition(fontB, powerX, layerY1);
            if (levelState == 3 || bossType == 2) {
                Sprite.setPosition(fontC, powerX, layerY1);
            }
        }
        powerUpUpdate: {
            // Key 78 ends a power-up. Outside phase 9 it only resets the slot and the break skips
            // the step machine for this frame.
            if (removeKey(78)) {
                if (phase != 9) {
                    resetSlot();
                    break powerUpUpdate;
                }
                if (Sprite.getAnimX(hitterMain) == 6) {
                    setHitterAnimation(0, 20);
                }
                if ((debugFlags & 16) != 0) {
                }
                queueKey(41);
                queueKey(39);
                resetSlot();
                // With no pending combo bonus, key 92 is queued instead of checking the combo
                // bonus.
                if (bonusCount3 > 0) {
                    checkComboBonus();
                } else {
                    queueKey(92);
                }
            }
            // delayTimer steps through a power-up: 0 waits for key 83, 1 for 80, 2 for 76, 3 for
            // 77, and 4 runs the effect until it queues 78. Keys that belong to a later step stay
            // queued until the machine gets there.
            switch (delayTimer) {
                case 0:
                    if (removeKey(83)) {
                        if (phase == 9) {
                            queueKey(80);
                            delayTimer = 1;
                        } else {
                            resetSlot();
                        }
                    }
                    break;
                case 1:
                    if (removeKey(80)) {
                        // When Bubble.x is not positive the slot is reset. The break at the end of
                        // the success path skips that reset.
                        if (Bubble.x > 0) {
                            Bubble.stageIndex++;
                            if (phase == 9 && currentState == 13) {
                                switch (difficulty) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3: {
                                        if ((debugFlags & 16) != 0) {
                                        }
                                        int height = imageA.getHeight(0);
                                        // The last argument, 76, is the key step 2 waits for.
                                        // Sprite.frozen stays true until step 3 consumes key 77.
                                        Sprite.retain(Sprite.spawnPaintedFull(sprites[69], 0, Sprite.getPosX(hitterMain), Sprite.getPosY(hitterMain) - (height >> 1), 0, 500, 10, 1, 76));
                                        Sprite.frozen = true;
                                        effectsOn = false;
                                        setHitterAnimation(6, 30);
                                        queueKey(40);
                                        queueKey(38);
                                        break;
                                    }
                                    // A difficulty outside 0 to 3 queues 78 at once, but
                                    // delayTimer still moves on to 2.
                                    default:
                                        queueKey(78);
                                        break;
                                }
                            }
                            delayTimer = 2;
                            if (angleStep == 3 && bossType == 3) {
                                bossMoveState = 3;
                                bossXVelocity = -1;
                                bossYVelocity = -1;
                                // -1 >> 16 is still -1 under arithmetic shift, so the boss sprite
                                // is placed at (-1, -1) before move state 3 brings it to (240,
                                // 200).
                                Sprite.setPosition(hintSprite, bossXVelocity >> 16, bossYVelocity >> 16);
                                if (backgroundSprite2 != null) {
                                    Sprite.setPosition(backgroundSprite2, 0, 0);
                                }
                                if ((debugFlags & 32) != 0) {
                                }
                            }
                            break;
                        }
                        resetSlot();
                    }
                    break;
                case 2:
                    if (removeKey(76)) {
                        if ((debugFlags & 1) != 0) {
                        }
                        if (phase != 9 || currentState != 13) {
                            if ((debugFlags & 16) != 0) {
                            }
                            queueKey(78);
                        } else {
                            int height = imageA.getHeight(0);
                            Sprite.retain(Sprite.spawnPainted(sprites[69], 0, Sprite.getPosX(hitterMain), Sprite.getPosY(hitterMain) - (height >> 1), 1, 200, 10, 1));
                            restoreFrame(63);
                            setEntityAttr(63, difficulty + 0, 17, 1);
                            // On scrolling levels, row 'difficulty' is cleared and row
                            // difficulty+8 or difficulty+4 is enabled instead, depending on
                            // whether baseScroll is below 560.
                            if (levelState == 3) {
                                setEntityAttr(63, difficulty + 0, 17, 0);
                                if (baseScroll < 560) {
                                    setEntityAttr(63, difficulty + 8, 17, 1);
                                } else {
                                    setEntityAttr(63, difficulty + 4, 17, 1);
                                }
                            }
                            // The last argument, 77, is the key step 3 waits for.
                            powerSpriteC = Sprite.spawnStatic(63, 1000, 0, 0, 12, 77);
                            Sprite.retain(powerSpriteC);
                            delayTimer = 3;
                        }
                    }
                    break;
                case 3:
                    if (removeKey(77)) {
                        if ((debugFlags & 1) != 0) {
                        }
                        Sprite.frozen = false;
                        boolean started = false;
                        switch (difficulty) {
                            case 0:
                                player = findTarget();
                                if (player == null) {
                                    if ((debugFlags & 16) != 0) {
                                    }
                                    started = false;
                                    break;
                                } else {
                                    isPowerInverted = false;
                                    if ((debugFlags & 16) != 0) {
                                        new StringBuffer().append("s_powerDolphinBubble.m_screenPosX: ").append(player.pixelX).append(" s_powerDolphinBubble.m_screenPosY: ").append(player.pixelY).toString();
                                    }
                                    powerStartX = getEntityAttr(3, 11, 2);
                                    powerStartY = getEntityAttr(3, 11, 3);
                                    // The start y is moved by baseScroll - screenHeight so it uses
                                    // the same frame as the scrolled board.
                                    if (levelState == 3) {
                                        powerStartY += baseScroll - screenHeight;
                                    }
                                    dolphinCurrentX = player.pixelX;
                                    // If the start is less than 50 px to the right of the target,
                                    // it is moved 100 px to its left and the dolphin is mirrored.
                                    // Either way |start - target| is at least 50, so dolphinStep
                                    // below is at least 2.
                                    if (powerStartX < dolphinCurrentX + 50) {
                                        if ((debugFlags & 16) != 0) {
                                        }
                                        powerStartX = dolphinCurrentX - 100;
                                        isPowerInverted = true;
                                    }
                                    // The arc is twice the horizontal distance wide, so the target
                                    // sits at its middle, and dolphinStep spreads it over about 50
                                    // frames. Start x 300 and target x 150 give width 300 and step
                                    // 6.
                                    dolphinWidth = (powerStartX - player.pixelX < 0 ? -(powerStartX - player.pixelX) : powerStartX - player.pixelX) << 1;
                                    dolphinHeight = powerStartY - player.pixelY < 0 ? -(powerStartY - player.pixelY) : powerStartY - player.pixelY;
                                    dolphinStep = dolphinWidth / 50;
                                    if ((debugFlags & 16) != 0) {
                                        new StringBuffer().append("s_powerDolphinStartX: ").append(powerStartX).append(" s_powerDolphinStartY: ").append(powerStartY).toString();
                                    }
                                    if ((debugFlags & 16) != 0) {
                                        new StringBuffer().append("s_powerDolphinWidth: ").append(dolphinWidth).append(" s_powerDolphinHeigth: ").append(dolphinHeight).append(" s_powerDolphinStep: ").append(dolphinStep).toString();
                                    }
                                    int dolphinFrame;
                                    if (isPowerInverted) {
                                        dolphinFrame = 1;
                                    } else {
                                        dolphinFrame = 0;
                                    }
                                    Frame frame = backgroundSprite;
                                    int startX = powerStartX;
                                    int startY = powerStartY;
                                    dolphinFrame += 0;
                                    board = Sprite.spawnPainted(frame, 0, startX, startY, dolphinFrame, 100, 20, 7);
                                    Sprite.spawnPainted(sprites[30], getDifficultyMode(), powerStartX, powerStartY, 0, 100, 10, 7);
                                    playSfx(79, 1, false, false);
                                    started = true;
                                    break;
                                }
                            case 1:
                                started = launchDolphin();
                                break;
                            case 2:
                                powerReefBubble = findTarget();
                                if (powerReefBubble == null) {
                                    if ((debugFlags & 16) != 0) {
                                    }
                                    started = false;
                                    break;
                                } else {
                                    isReefFalling = true;
                                    if ((debugFlags & 16) != 0) {
                                        new StringBuffer().append("s_powerReefBubble.m_screenPosX: ").append(powerReefBubble.pixelX).append(" s_powerReefBubble.m_screenPosY: ").append(powerReefBubble.pixelY).toString();
                                    }
                                    powerStartX = getEntityAttr(3, 11, 2);
                                    powerStartY = getEntityAttr(3, 11, 3);
                                    if (levelState == 3) {
                                        powerStartY += baseScroll - screenHeight;
                                    }
                                    dolphinCurrentX = powerReefBubble.pixelX;
                                    reefTargetY = powerReefBubble.pixelY - 37;
                                    board = Sprite.spawnPainted(backgroundSprite, 0, dolphinCurrentX, powerStartY, 139, 100, 20, 7);
                                    iconImage = Sprite.spawnPainted(sprites[30], getDifficultyMode(), dolphinCurrentX, powerStartY, 1, 300, 20, 7);
                                    started = true;
                                    break;
                                }
                            case 3:
                                if (bossType != 2) {
                                    // The shark count comes from attributes 5 and 6 of row
                                    // fashionMode + 93. Boss type 2 always gets one.
                                    colorCounter = randomInRange(getEntityAttr(75, fashionMode + 93, 5), getEntityAttr(75, fashionMode + 93, 6) + 1);
                                } else {
                                    colorCounter = 1;
                                }
                                if ((debugFlags & 16) != 0) {
                                    new StringBuffer().append("IsStartSharkSchool: m_iSharksToSpawn: ").append(colorCounter).toString();
                                }
                                started = true;
                                break;
                            default:
                                break;
                        }
                        // A power-up that found no target ends at once through key 78, and
                        // powerSpawnCount is not increased.
                        if (started) {
                            powerSpawnCount++;
                            setBannerFrame(7, 30, 0, 20);
                            Sprite.playLoop(bannerSprite, 34, 30, 19, 20);
                            delayTimer = 4;
                        } else {
                            if ((debugFlags & 16) != 0) {
                            }
                            queueKey(78);
                        }
                    }
                    break;
                case 4:
                    switch (difficulty) {
                        case 0:
                            if (board == null) {
                                queueKey(78);
                                break;
                            } else {
                                // While the dolphin is rising (frames 0 or 1), the arc is
                                // recomputed each frame in case the target has moved. The step
                                // also includes the target's drift from dolphinCurrentX.
                                if (Sprite.getAnimX(board) == 0 || Sprite.getAnimX(board) == 1) {
                                    dolphinWidth = (powerStartX - player.pixelX < 0 ? -(powerStartX - player.pixelX) : powerStartX - player.pixelX) << 1;
                                    dolphinHeight = powerStartY - player.pixelY < 0 ? -(powerStartY - player.pixelY) : powerStartY - player.pixelY;
                                    dolphinStep = (dolphinWidth + (dolphinCurrentX - player.pixelX < 0 ? -(dolphinCurrentX - player.pixelX) : dolphinCurrentX - player.pixelX)) / 50;
                                }
                                int dolphinX;
                                if (isPowerInverted) {
                                    dolphinX = Sprite.getPosX(board) + dolphinStep;
                                } else {
                                    dolphinX = Sprite.getPosX(board) - dolphinStep;
                                }
                                int calcArc = calcArc(dolphinWidth, dolphinHeight, powerStartX - dolphinX < 0 ? -(powerStartX - dolphinX) : powerStartX - dolphinX);
                                // Within 18 px of the arc height the rising sprite is swapped for
                                // the falling one (frame + 2) and collisions are processed. This
                                // happens once, because the new frame no longer matches 0 or 1.
                                if (calcArc >= dolphinHeight - 18 && (Sprite.getAnimX(board) == 0 || Sprite.getAnimX(board) == 1)) {
                                    int dolphinFrame;
                                    if (isPowerInverted) {
                                        dolphinFrame = 1;
                                    } else {
                                        dolphinFrame = 0;
                                    }
                                    Sprite.kill(board);
                                    if ((debugFlags & 16) != 0) {
                                    }
                                    Frame frame = backgroundSprite;
                                    int arcY = powerStartY - calcArc;
                                    dolphinFrame += 2;
                                    board = Sprite.spawnPainted(frame, 0, dolphinX, arcY, dolphinFrame, 100, 20, 10);
                                    processCollisions();
                                    break;
                                } else if (calcArc <= 0) {
                                    if ((debugFlags & 16) != 0) {
                                    }
                                    Sprite.retain(Sprite.spawnPainted(sprites[30], getDifficultyMode(), dolphinX, powerStartY, 0, 100, 10, 10));
                                    Sprite.kill(board);
                                    queueKey(78);
                                    board = null;
                                    playSfx(69, 1, false, false);
                                    break;
                                } else {
                                    if ((debugFlags & 16) != 0) {
                                        new StringBuffer().append("UpdatePowerupDolphin dolphin progress: x: ").append(dolphinX).append(" y: ").append(powerStartY - calcArc).toString();
                                    }
                                    Sprite.setPosition(board, dolphinX, powerStartY - calcArc);
                                    break;
                                }
                            }
                        case 1:
                            if (allObjectsIdle()) {
                                queueKey(78);
                            }
                            break;
                        case 2: {
                            int reefY = Sprite.getPosY(board);
                            // The reef piece rises 10 px per frame to 37 px above the target
                            // bubble, then sinks 10 px per frame until it is below the start y,
                            // when the power-up ends.
                            if (!isReefFalling && reefY > powerStartY) {
                                if ((debugFlags & 16) != 0) {
                                }
                                queueKey(78);
                                break;
                            } else {
                                int reefPosX = Sprite.getPosX(board);
                                int reefPosY = Sprite.getPosY(board);
                                if (isReefFalling) {
                                    Sprite.setPosition(board, reefPosX, reefPosY - 10);
                                    if (reefPosY - 10 <= reefTargetY) {
                                        isReefFalling = false;
                                        if (bossType != -1) {
                                            tickScene();
                                        }
                                    }
                                } else {
                                    Sprite.setPosition(board, reefPosX, reefPosY + 10);
                                }
                                updateNearbyObjects();
                                break;
                            }
                        }
                        case 3:
                            updateSlots2();
                            if (allSlotsIdle()) {
                                queueKey(78);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        Bubble.updateAll();
        // All queued key-26 events are drained in one frame. movedThisTurn is cleared only when
        // speedScale is at most 1 before its decrement.
        while (removeKey(26)) {
            if (Bubble.speedScale <= 1) {
                Bubble.movedThisTurn = false;
            }
            Bubble.speedScale--;
        }
        updateFrame();
        checkPromoBanner();
        evaluateRuleTable();
        updateTimer();
        if (bossType != -1) {
            switch (bossType) {
                case 0:
                    if (removeKey(68)) {
                        setState(1001);
                    }
                    if (removeKey(29)) {
                        bossSpawnCount--;
                    }
                    switch (bossSubState) {
                        case 0:
                            // channelCount and defaultVolume are 16.16 fixed point. The >> 16
                            // gives pixels, and both sprites sit 55 px above that point.
                            Sprite.setPosition(backButton, bunches[bossMaxBubbles].channelCount >> 16, (bunches[bossMaxBubbles].defaultVolume >> 16) - 55);
                            Sprite.setPosition(hintSprite, bunches[bossMaxBubbles].channelCount >> 16, (bunches[bossMaxBubbles].defaultVolume >> 16) - 55);
                            // At most one spawn is in flight at a time: the count goes up here and
                            // drops when key 29 arrives. bossDropFlag is only ever set here, never
                            // cleared.
                            if (Bubble.activeCount < bossSpawnLimit && bossSpawnCount < 1) {
                                if (randomInRange(0, 100) < bossSpawnChance) {
                                    bossDropFlag = true;
                                }
                                queueKey(28);
                                bossSpawnCount++;
                            }
                            break;
                        case 1000:
                            if (removeKey(69)) {
                                setState(0);
                            }
                            break;
                        case 1002:
                            if (removeKey(69)) {
                                setState(0);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    if (removeKey(68)) {
                        applyState(1001);
                    }
                    switch (bossSubState) {
                        case 0:
                            if (!activeUnit.active && !gameOver2 && phase == 9) {
                                // Fixed-point drift: attr << 17 / 4096, plus one, halved
                                // (rounded), then << 8 gives attr * 4096, which is attr/16 px in
                                // 16.16. For example, attr 64 gives 262144, or 4 px added to
                                // defaultVolume on each frame the unit was not marked active.
                                int drift = (int) (((long) (getEntityAttr(75, getMenuIndex() + 9, 5) << 8) << 8 << 1) / 4096 + 1L) >> 1 << 8;
                                LevelData levelData = activeUnit;
                                levelData.defaultVolume = drift + levelData.defaultVolume;
                            }
                            // The active flag is cleared every frame, so it only records whether
                            // something set it since the previous frame.
                            activeUnit.active = false;
                            armLoop:
                            for (int arm = 0; arm < 6; arm++) {
                                int cell = 0;
                                boolean broken = false;
                                while (true) {
                                    if (cell >= 6) {
                                        break;
                                    }
                                    // An arm counts as intact only while all six of its cells are
                                    // still attached to activeUnitIndex. One detached cell marks
                                    // the whole arm as broken.
                                    if (armBubbles[arm][cell].slot < 0 || armBubbles[arm][cell].slot != activeUnitIndex) {
                                        broken = true;
                                        break;
                                    }
                                    cell++;
                                }
                                if (broken) {
                                    if (!armRegenFlags[arm]) {
                                        armRegenFlags[arm] = true;
                                        armRegenTimes[arm] = frameCounter5;
                                    } else {
                                        short regenDelay = getEntityAttr(75, getMenuIndex() + 11, 5);
                                        // Regeneration fires only on the frame where exactly
                                        // regenDelay frames have passed since the break was first
                                        // seen, counted with frameCounter5.
                                        if (frameCounter5 - armRegenTimes[arm] == regenDelay) {
                                            if ((debugFlags & 16) != 0) {
                                                new StringBuffer().append("StarfishBossRegenerateArm() -> ").append(arm).toString();
                                            }
                                            for (int piece = 0; piece < 6; piece++) {
                                                if ((debugFlags & 16) != 0) {
                                                    new StringBuffer().append("StarfishBossRegenerateArm :").append(piece).append(" s_starfishBossBubbles[in_armId][i].m_nBunch: ").append(armBubbles[arm][piece].slot).append(" s_starfishBossBunchId: ").append(activeUnitIndex).toString();
                                                }
                                                // Only pieces that are missing, detached or out of
                                                // place are rebuilt. armPositions holds x at 2*piece
                                                // and y at 2*piece+1.
                                                if (armBubbles[arm][piece] == null || armBubbles[arm][piece].slot == -1 || armBubbles[arm][piece].slot != activeUnitIndex || armBubbles[arm][piece].anchorX != armPositions[arm][piece * 2] || armBubbles[arm][piece].anchorY != armPositions[arm][(piece * 2) + 1]) {
                                                    if (!canPlaceArmBubble(activeUnitIndex, armPositions[arm][piece * 2], armPositions[arm][(piece * 2) + 1])) {
                                                        if ((debugFlags & 16) != 0) {
                                                        }
                                                        // If a cell cannot be placed, the rest of this arm
                                                        // is skipped. Pieces already rebuilt stay, and the
                                                        // loop moves on to the next arm.
                                                        continue armLoop;
                                                    }
                                                    Bubble acquire = Bubble.acquire();
                                                    short entityAttr4 = getEntityAttr(75, getMenuIndex() + 7, 5);
                                                    // The attribute is a percent chance that a regrown
                                                    // piece gets type 40 instead of the arm's own type.
                                                    if (randomInRange(0, 100) < entityAttr4) {
                                                        acquire.type = 40;
                                                    } else {
                                                        acquire.type = armTypes[arm][piece];
                                                    }
                                                    acquire.prevType = 39;
                                                    if ((debugFlags & 16) != 0) {
                                                        new StringBuffer().append("StarfishBossRegenerateArm() STARFISHBOSS_ARMS_POS[in_armId][2*i]: ").append(armPositions[arm][piece * 2]).append(" STARFISHBOSS_ARMS_POS[in_armId][2*i+1]: ").append(armPositions[arm][(piece * 2) + 1]).toString();
                                                    }
                                                    acquire.startEffectTimer(0);
                                                    armBubbles[arm][piece] = acquire;
                                                    addBubble(acquire, activeUnitIndex, armPositions[arm][piece * 2], armPositions[arm][(piece * 2) + 1]);
                                                }
                                            }
                                            if ((debugFlags & 16) != 0) {
                                            }
                                        }
                                    }
                                } else {
                                    armRegenFlags[arm] = false;
                                }
                            }
                            updateCursor();
                            break;
                        case 1000:
                            if (removeKey(69)) {
                                applyState(0);
                            }
                            break;
                        case 1002:
                            removeKey(69);
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    if (removeKey(68)) {
                        advanceState(1001);
                    }
                    // This is the same alternating shake as the level-3 block, which skips
                    // bossType 2 so the offset is not applied twice. Sound 69 plays once, when the
                    // countdown passes 30.
                    if (alignMode >= 0) {
                        int boardOffset = baseScroll;
                        if (alignMode > 0) {
                            boardOffset += (alignMode & 1) == 0 ? introStep : -introStep;
                            alignMode--;
                            if (alignMode == 30) {
                                playSfx(69, 1, false, false);
                            }
                        }
                        layerY1 = layerBaseY1 + boardOffset;
                        buttonEndY = buttonX + boardOffset;
                        bannerY = bannerBaseY + boardOffset;
                        Sprite.setPosition(boardSpriteA, 0, boardOffset - screenHeight);
                        Sprite.setPosition(backgroundSprite2, 0, boardOffset - screenHeight);
                    }
                    switch (bossSubState) {
                        case 0:
                            if (removeKey(98)) {
                                bunches[selectedUnitIndex].initialized = true;
                                advanceState(2);
                            }
                            if (bossAlert) {
                                bossAlert = false;
                                queueKey(85);
                            }
                            Sprite.setPosition(starfishSprite, bunches[selectedUnitIndex].channelCount >> 16, (bunches[selectedUnitIndex].defaultVolume >> 16) - 18);
                            Sprite.setPosition(hintSprite, 0, baseScroll + 595 - screenHeight);
                            if (actionEntity != null) {
                                // + and - bind tighter than <<, so the whole pixel value
                                // baseScroll + 440 - screenHeight is shifted into 16.16.
                                actionEntity.fixedY = baseScroll + 440 - screenHeight << 16;
                            }
                            break;
                        case 2:
                            Sprite.setPosition(starfishSprite, bunches[selectedUnitIndex].channelCount >> 16, (bunches[selectedUnitIndex].defaultVolume >> 16) - 18);
                            // defaultVolume is 16.16, so -32440320 is -495 px (495 * 65536). Once
                            // the tentacle passes above that, the arm is cleaned, regrown and the
                            // sub-state returns to 0.
                            if (bunches[selectedUnitIndex].defaultVolume < -32440320 && !gameOver2) {
                                cleanKrakenArm(selectedUnitIndex);
                                regenerateKrakenArm(selectedUnitIndex);
                                queueKey(41);
                                advanceState(0);
                            }
                            if (removeKey(98)) {
                            }
                            break;
                        case 1000:
                            removeKey(69);
                            Sprite.setPosition(starfishSprite, bunches[selectedUnitIndex].channelCount >> 16, (bunches[selectedUnitIndex].defaultVolume >> 16) - 18);
                            break;
                        case 1001: {
                            int tentacleX = Sprite.getPosX(starfishSprite);
                            int tentacleY = Sprite.getPosY(starfishSprite);
                            // The tentacle sprite rises 9 px per frame while in sub-state 1001.
                            Sprite.setPosition(starfishSprite, tentacleX, tentacleY - 9);
                            if (removeKey(70)) {
                                if ((debugFlags & 16) != 0) {
                                }
                                Sprite.spawnPaintedFull(sprites[30], getDifficultyMode(), 360, 610, 1, 100, 10, 10, 70);
                                Sprite.spawnPainted(sprites[30], getDifficultyMode(), 0, 610, 1, 100, 10, 10);
                            }
                            Sprite.setPosition(hintSprite, 0, baseScroll + 595 - screenHeight);
                            break;
                        }
                        case 1002:
                            removeKey(69);
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:
                    updateSlots();
                    switch (bossMoveState) {
                        case 2:
                            // The inner expression turns frameDelta into seconds in 8.8 fixed
                            // point, rounded: 33 ms gives ((33 << 17) / 256000 + 1) >> 1 = 8,
                            // about 33/1000 of 256. Multiplying by 10240 (40 in 8.8), rounding and
                            // shifting back adds 40 px/s to the 16.16 x value; at 8 that is 320 <<
                            // 8, or 1.25 px.
                            bossXVelocity += (int) ((long) ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1) * 10240
                                    + 128 >> 8) << 8;
                            // The same time factor times -15360 (-60 in 8.8) moves the boss up at
                            // 60 px/s, so it climbs out diagonally until the check below stops it.
                            bossYVelocity += (int) ((long) ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1)
                                    * -15360 + 128 >> 8) << 8;
                            Sprite.setPosition(hintSprite, bossXVelocity >> 16, bossYVelocity >> 16);
                            // It stops once the sprite is above the top edge or more than 20 px
                            // past the right edge; bossMoveState 0 has no case here, so movement
                            // ends.
                            if (hintSprite.posY >= 0 && hintSprite.posX <= screenWidth + 20) {
                                break;
                            }
                            bossMoveState = 0;
                            break;
                        case 3: {
                            // Each frame the boss covers the remaining distance to (240, 200)
                            // times the elapsed seconds, so it slows as it nears the target. With
                            // deltaX 100 and a time factor of 8: (100 << 8) * 8 + 128 >> 8 = 800,
                            // giving 800 << 8, about 3.1 px.
                            int deltaX = 240 - hintSprite.posX;
                            int deltaY = 200 - hintSprite.posY;
                            if ((debugFlags & 32) != 0) {
                                new StringBuffer().append("1: iTargetY: ").append(200).append(" m_boss_Animation.m_y: ").append(hintSprite.posY).append(" iVectorY:").append(deltaY).toString();
                            }
                            bossXVelocity += (int) ((long) (deltaX << 8)
                                    * ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1) + 128 >> 8)
                                    << 8;
                            bossYVelocity += (int) ((long) (deltaY << 8)
                                    * ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1) + 128 >> 8)
                                    << 8;
                            Sprite.setPosition(hintSprite, bossXVelocity >> 16, bossYVelocity >> 16);
                            // It counts as arrived only when both axes are within 10 px. Because
                            // each step is a fraction of the distance, the check cannot be an
                            // exact match.
                            if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                                bossMoveState = 4;
                            }
                            break;
                        }
                        case 5: {
                            // 685 - posY - 485 equals 200 - posY. At posY 400 this is -200, so
                            // speedY is 400 px/s. At posY 100 it would be -200 px/s and is raised
                            // to the floor of 100, so the boss always moves down.
                            int distanceY = 685 - hintSprite.posY - 485;
                            if ((debugFlags & 32) != 0) {
                                new StringBuffer().append("1 (iTargetY - m_boss_Animation.m_y) - iDiffY:").append(685).append(" ").append(hintSprite.posY).append(" ").append(485).append(" ").append(distanceY).toString();
                            }
                            int speedY = distanceY * -2;
                            if ((debugFlags & 32) != 0) {
                                new StringBuffer().append("2 iVectorY:").append(speedY).toString();
                            }
                            if (speedY < 100) {
                                speedY = 100;
                            }
                            if ((debugFlags & 32) != 0) {
                                new StringBuffer().append("3 iVectorY:").append(speedY).toString();
                            }
                            int previousY = bossYVelocity;
                            bossYVelocity = ((int) ((long) ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1)
                                    * (speedY << 8) + 128 >> 8) << 8) + previousY;
                            Sprite.setPosition(hintSprite, bossXVelocity >> 16, bossYVelocity >> 16);
                            // Reaching y 685 ends the dive. Key 69 is queued for the sub-state
                            // handlers, which consume it on a later frame.
                            if (hintSprite.posY >= 685) {
                                bossMoveState = 4;
                                queueKey(69);
                                Sprite.spawnPainted(sprites[30], getDifficultyMode(), screenWidth >> 1, 610, 1, 100, 10, 10);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
        if (phase >= 9 && phase <= 19 && currentState != 7 && phase != 17) {
            effectsPool.advance(frameDelta);
            if (comboTimer2 > 0) {
                // These timers drop by a fixed 42 per frame, not by frameDelta. comboX and
                // anchorX2 are 8-bit fixed point, with + 128 >> 8 rounding them to pixels for the
                // comparisons.
                comboTimer2 -= 42;
                if (driftCurrentX < (comboX + 128) >> 8 && driftCurrentY > (anchorX2 + 128) >> 8) {
                    comboX -= driftStep;
                    anchorX2 += driftStep;
                }
            }
            if (cooldown > 0) {
                cooldown -= 42;
                if (driftCurrentX > (comboX + 128) >> 8 && driftCurrentY < (anchorX2 + 128) >> 8) {
                    comboX += driftStep;
                    anchorX2 -= driftStep;
                }
            }
            // comboWindow runs from 500 down past -500 and then restarts, a cycle of about 1000
            // ms, but only while one of the timers is active.
            if (((comboDelay > 0 && comboDelay < 4000) || comboTimer2 > 0 || cooldown > 0) && (comboWindow -= frameDelta) < -500) {
                comboWindow = 500;
            }
            if (comboLevel >= 10 && comboStep >= comboDiv && ((anchorX2 + 128) >> 8) >= driftCurrentY && !effectsOn && hasActiveHotspot() && !canBounce) {
                if ((debugFlags & 16) != 0) {
                }
                // Key 85 is handled a few lines below, so an automatic trigger takes effect in the
                // same frame.
                queueKey(85);
            }
            if (removeKey(85)) {
                selectBestBubble(false);
                if (!canSpawnSpecial) {
                    playSfx(45, 1, false, false);
                }
                if (shouldRestart) {
                    selectBestBubble(true);
                    setGoState(8);
                }
            }
        }
        if (timerMs > 0) {
            if ((timerMs -= frameDelta) <= 0) {
                updateEntities();
            } else if (timerMs / 1000 < timerFrames) {
                // The countdown is centred in the rectangle from attribute row 52: x plus half the
                // width, y plus half the height.
                int timerX = getEntityAttr(3, 52, 2) + (getEntityAttr(3, 52, 5) >> 1);
                int timerY = getEntityAttr(3, 52, 3) + (getEntityAttr(3, 52, 6) >> 1);
                Sprite.spawnTimed(timerFrames, 5, 1, timerX, timerY, 12, false);
                timerFrames--;
            }
        }
    }
}
