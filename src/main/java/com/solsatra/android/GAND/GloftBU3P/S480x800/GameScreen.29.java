package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.BaseCanvas;
import app.lcdui.Graphics;
import java.util.Hashtable;

public final class GameScreen extends BaseCanvas
        implements Updatable, ColorPalette, ScreenLayout, Runnable {

    private static int currentState;
    private static int nextStateSub;
    private static int state;
    private static int scrollY;
    private static int animationTable;
    private static int startTextY;
    private static int bubbleLimit;
    public static boolean[] keyHeld2;
    private static byte[] bankA;
    private static byte[] tileData;
    private static byte[] colorY;
    private static int debugMode;
    private static int nextStateParam;
    private static boolean inTransition;
    private static Graphics backgroundImage2;
    private static byte[] byteData;
    public static int cursorX2;
    public static int cursorY;
    public static int score;
    public static int bubbleSpeedY;
    public static int gameMode;
    private static int lastSelection;
    public static int stateFlags;
    public static int extraStateFlags;
    public static int bubbleType;
    public static int bunchIndex;
    private static boolean[] achievedFlags;
    private static boolean[] achievementDone;
    private static int scoreExtra;
    private static boolean tutorialOn;
    private static boolean helpShown;
    public static int bossHitCount;
    public static int autoMode;
    private static Sprite animBaseSprite;
    private static int fashionMode;
    private static Frame backgroundSprite;
    private static Sprite board;
    private static Sprite iconImage;
    private static Bubble player;
    private static int selectedColor;
    private static Bubble powerReefBubble;
    private static int colorCounter;
    private static int difficulty;
    private static int delayTimer;
    private static int timeLeft;
    private static long helpPointer;
    private static int handledPointerType;
    private static boolean mustRepaint;
    private static int gameLanguage;
    public static Frame[] sprites;
    private static int baseY;
    private static int[] sineTable;
    private static int[] sqrtTable;
    static int frameDelta;
    private static byte[] keyState;
    private static Hashtable byteCacheA;
    private static Hashtable actionToKey;
    public static int bubbleCount;
    public static Graphics graphics = null;
    private static Graphics defaultCanvas = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    static int angle90;
    private static int angle180;
    private static int angle270;
    private static int angle360;
    private static boolean inputLocked;
    private static boolean iapEnabled;
    private static int scrollX;
    private static int textY;
    private static int[] intTable;
    private static int[] rowTable;
    static LevelData[] bunches;
    private static Bubble[] bubblePool;
    private static int bunchCount2;
    private static int comboLevel;
    private static int comboStreak;
    private static int comboScore;
    private static int comboTimer2;
    private static int meterTimer;
    private static int meterDelay;
    private static int streakDivisor;
    private static int meterBaseX;
    private static int comboX;
    private static int meterTargetY;
    private static int meterX;
    private static int meterY;
    private static int comboShadowX;
    private static int bonusCount3;
    private static boolean gameOver2;
    private static boolean isOverlayShown;
    private static byte[] batUpgradeLevels;
    private static int cursorPos;
    private static int pendingCount;
    private static int cursorRow;
    private static boolean soundMuted;
    public static int debugFlags;
    private static boolean disableCubeCheck;

    private static void updateEntities() {
        int mobCounter = 0;
        for (int i = 0; i < Bubble.activeCount; i++) {
            Bubble bubble = Bubble.activeBubbles[i];
            // Only bubbles flagged 0x2000 and without bit 1 are handled. Every path that continues
            // leaves 0x2000 set; only paths reaching the end clear it.
            if ((bubble.extraFlags & 0x2000) != 0 && (bubble.flags & 1) == 0) {
                if (bubble.isNormal()) {
                    bubble.checkForCombo(3);
                    processMatch(bubble);
                } else {
                    if (bubble.type == 40) {
                        if (bubble.rank != 1) {
                            // Each falling bubble starts 3 units after the previous one: 0, 3, 6
                            // and so on.
                            Bubble.scheduleFall(bubble, 3 * mobCounter, false);
                            ++mobCounter;
                            continue;
                        } else {
                            // A rank-1 type 40 is not dropped on this pass. It becomes type 55 and
                            // only has its 0x2000 flag cleared.
                            bubble.type = 55;
                        }
                    } else if (bubble.type == 7 || bubble.type == 8 || bubble.type == 9
                            || bubble.type == 44 || bubble.type == 55) {
                        Bubble.scheduleFall(bubble, mobCounter * 3, false);
                        ++mobCounter;
                        continue;
                    } else {
                        if (bubble.type == 10) {
                            // The rank becomes the new type only when it is below 7. Otherwise the
                            // bubble is left unchanged and still flagged.
                            boolean bl = bubble.rank < 7;
                            if (bl) {
                                bubble.type = bubble.rank;
                                bubble.flags |= 0x40000;
                                bubble.startEffectTimer(0);
                                continue;
                            }
                            continue;
                        }
                        if (bubble.type == 42) {
                            shuffleBubbleColors(bubble);
                            // Falls immediately and does not advance the stagger counter.
                            Bubble.scheduleFall(bubble, 0, true);
                            continue;
                        }
                        if (bubble.type == 41) {
                            Bubble.scheduleFall(bubble, mobCounter * 3, false);
                            ++mobCounter;
                            continue;
                        }
                        if (bubble.type == 52) {
                            Bubble.detonate(bubble);
                            continue;
                        }
                    }
                }
                bubble.extraFlags &= -8193;
            }
        }
    }

    /**
     * n selects the phase. 0 sets the screen up, 1 handles input per frame, 2 draws, and 3 marks
     * help as shown.
     */
    private static void updateCutsceneState(int n) {
        int returnValue;
        if (n == 0) {
            baseY = 1;
            helpPointer = 0L;
            mustRepaint = true;
            handledPointerType = 1;
            loadResources(16);
            if (helpShown) {
                setPendingBubbles(0, -1);
            } else {
                setPendingBubbles(-1, -1);
            }
            scoreExtra = totalStars();
            cursorPos = wrapIndex(cursorPos, 0, 24);
            timeLeft = 300;
            lastSelection = -1;
            // Feeds each result back in until -1, so every pending achievement is processed at
            // once.
            while ((lastSelection = checkAchievements(lastSelection)) != -1) {
            }
            // These toggles are mirrored at the click on element 27; the two blocks must stay
            // opposite.
            if (!helpShown) {
                short[] keysToDisable = collectEntryIndices(16, 312);
                for (int i = 0; i < keysToDisable.length; ++i) {
                    setEntityAttr(16, keysToDisable[i], 25, 0);
                }
                setEntityAttr(16, 25, 25, 1);
            }
        }
        if (n == 3) {
            helpShown = true;
        }
        if (n == 1) {
            int clickIndex;
            // baseY is set to 1 on entry. While it is nonzero, input is ignored and only the
            // backdrop is drawn.
            if (baseY == 0) {
                updateLevelObjects(16);
                clickIndex = activateSpecial(16);
                if (helpShown) {
                    if (clickIndex == 23) {
                        --cursorPos;
                        cursorPos = wrapIndex(cursorPos, 0, 24);
                        playMusic(16, 4, true);
                    } else if (clickIndex == 24) {
                        ++cursorPos;
                        cursorPos = wrapIndex(cursorPos, 0, 24);
                        playMusic(16, 3, true);
                    }
                }
                if (!helpShown) {
                    // Counts down from 300 only until help is shown. At zero or below, the overlay
                    // at paint time appears.
                    timeLeft -= frameDelta;
                }
                returnValue = findFreeSlot();
                if (!helpShown) {
                    if (clickIndex == 27) {
                        setElementState(16, 25, 0);
                        helpShown = true;
                        setPendingBubbles(0, -1);
                        short[] keysToDisable = collectEntryIndices(16, 312);
                        for (int i = 0; i < keysToDisable.length; ++i) {
                            setEntityAttr(16, keysToDisable[i], 25, 1);
                        }
                        setEntityAttr(16, 25, 25, 0);
                    }
                }
                if (returnValue != 18 && returnValue != 5 && returnValue != 11 && returnValue == 19) {
                    // Leaving on code 19 is allowed only after help is shown or while time
                    // remains.
                    if (helpShown || timeLeft > 0) {
                        nextStateSub = 23;
                        nextStateParam = 4;
                        handledPointerType = -1;
                        playSfx(59, 1, false, false);
                    }
                }
            }
            updateTransition(true);
        }
        if (n == 2) {
            // The static layer is drawn once into backgroundImage2, or onto the canvas if there is
            // none. graphics must be reset to defaultCanvas afterwards, or later drawing would go
            // into the buffer.
            if (mustRepaint) {
                mustRepaint = false;
                Graphics graphics2 = backgroundImage2;
                if (graphics2 == null) {
                    graphics = defaultCanvas;
                } else {
                    graphics = graphics2;
                }
                int screenWidth_final = screenWidth;
                int screenHeight_final = screenHeight2;
                paintOutline(graphics, 0, 0, screenWidth_final, screenHeight_final, true);
                drawLayer(16, true, 0, 0);
                if (baseY != 0) {
                    drawLayer(16, false, 0, 0);
                }
                graphics = defaultCanvas;
            }
            returnValue = getScreenOffset();
            if (baseY == 0) {
                drawBackground(graphics);
                drawLayer(16, false, returnValue, 0);
                // Shows three entries starting at cursorPos, wrapping past the last. Achieved and
                // unachieved entries use separate sets of three elements.
                for (int i = 0; i < 3; ++i) {
                    int achivIndex = wrapIndex(cursorPos + i, 0, 24);
                    if (achievedFlags[achivIndex]) {
                        drawSprite(16, i + 5, false, returnValue, 0);
                        drawText(getString(294 + achivIndex), 16, i + 8, returnValue, 0);
                        drawText(getString(319 + achivIndex), 16, i + 11, returnValue, 0);
                        continue;
                    }
                    drawSprite(16, i + 14, false, returnValue, 0);
                    drawText(getString(294 + achivIndex), 16, i + 17, returnValue, 0);
                    drawText(getString(319 + achivIndex), 16, i + 20, returnValue, 0);
                }
                if (!helpShown) {
                    if (timeLeft <= 0) {
                        setElementState(16, 25, 1);
                        drawElementRect(16, 26, 0, 0, 480, 800);
                        drawElement(16, 25, 0, 0);
                    }
                }
            } else {
                drawBackdrop(graphics, returnValue, 0, 0, 4);
            }
        }
    }

    private static void resetLevelParams() {
        comboLevel = 1;
        comboStreak = 0;
        comboScore = 0;
        comboTimer2 = 0;
        meterTimer = 0;
        // Both x positions are 8.8 fixed point: 643 << 8 = 164608.
        meterBaseX = 643 << 8;
        comboX = 643 << 8;
        meterTargetY = 256;
        meterX = 0;
        meterY = 800;
        gameOver2 = false;
        bonusCount3 = 0;
        // Floored at 1 because 61 / streakDivisor is taken in prepareTimeline and updateMeter. For
        // example, bossHitCount 45 gives 2, so each streak step moves 30 pixels.
        streakDivisor = bossHitCount / 20;
        if (streakDivisor == 0) {
            streakDivisor = 1;
        }
    }

    private static void updateMenuState(int n) {
        int returnValue;
        if (n == 0) {
            baseY = 1;
            helpPointer = 0L;
            mustRepaint = true;
            handledPointerType = 1;
            loadResources(18);
            setPendingBubbles(0, -1);
            scoreExtra = totalStars();
            cursorRow = 0;
            clearRows();
            drawGrid();
        }
        if (n == 3) {
            pendingCount = -1;
        }
        if (n == 1) {
            if (baseY == 0) {
                // tutorialOn makes the dialog appear only once.
                if (!tutorialOn) {
                    showDialog(getString(246), 1, false, true);
                    inTransition = true;
                    tutorialOn = true;
                }
                updateLevelObjects(18);
                returnValue = activateSpecial(18);
                drawGrid();
                if (returnValue == 23) {
                    selectOption(23);
                } else if (returnValue == 24) {
                    selectOption(24);
                } else if (returnValue == 25) {
                    selectOption(25);
                } else if (returnValue == 26) {
                    selectOption(26);
                } else if (returnValue == 27) {
                    selectOption(27);
                } else if (returnValue == 1) {
                    // Rows wrap. The grid is cleared and rebuilt after every move so it matches
                    // cursorRow.
                    --cursorRow;
                    cursorRow = wrapIndex(cursorRow, 0, 2);
                    clearRows();
                    drawGrid();
                } else if (returnValue == 0) {
                    ++cursorRow;
                    cursorRow = wrapIndex(cursorRow, 0, 2);
                    clearRows();
                    drawGrid();
                }
                returnValue = findFreeSlot();
                if (returnValue == 18 || returnValue == 5 || returnValue == 11) {
                } else if (returnValue == 19) {
                    nextStateSub = 23;
                    nextStateParam = 4;
                    handledPointerType = -1;
                    playSfx(59, 1, false, false);
                }
            }
            updateTransition(true);
        }
        if (n == 2) {
            if (mustRepaint) {
                mustRepaint = false;
                Graphics graphics2 = backgroundImage2;
                if (graphics2 == null) {
                    graphics = defaultCanvas;
                } else {
                    graphics = graphics2;
                }
                int screenWidth_final = screenWidth;
                int screenHeight_final = screenHeight2;
                paintOutline(graphics, 0, 0, screenWidth_final, screenHeight_final, true);
                drawLayer(18, true, 0, 0);
                if (baseY != 0) {
                    drawLayer(18, false, 0, 0);
                }
                graphics = defaultCanvas;
            }
            returnValue = getScreenOffset();
            if (baseY == 0) {
                drawBackground(graphics);
                drawLayer(18, false, returnValue, 0);
                drawText(getString(436 + cursorRow), 18, 24, returnValue, 0);
                // Each row holds four entries, so row 2, option 1 is index 9. The length check
                // guards the lookup.
                int achivIndex = cursorRow << 2;
                if (pendingCount != -1 && pendingCount + achivIndex < achievementDone.length && !achievementDone[pendingCount + achivIndex]) {
                    drawText(getString(445), 18, 27, returnValue, 0);
                } else if (pendingCount != -1 && pendingCount + achivIndex < achievementDone.length && achievementDone[pendingCount + achivIndex]) {
                    drawText(getString(348 + achivIndex + pendingCount), 18, 26, returnValue, 0);
                }
                drawText("" + (cursorRow + 1) + "/3", 18, 29, 0, 0);
                for (int i = 0; i < 4; ++i) {
                    // Skips unless one of the pair has attribute 20 set to 1, and flashes by bit
                    // 0x100 of the clock, so the highlight toggles every 256 ms. Drawing it clears
                    // the pending selection.
                    if (getEntityAttr(18, i + 11, 20) != 1 && getEntityAttr(18, i + 3, 20) != 1
                            || (System.currentTimeMillis() & 0x100L) == 0L) {
                        continue;
                    }
                    pendingCount = -1;
                    for (int j = 0; j < 4; ++j) {
                        setSpriteFlag2(18, j + 15, false);
                    }
                    drawSprite(18, i + 15, false, 0, 0);
                }
            } else {
                drawBackdrop(graphics, returnValue, 0, 0, 4);
            }
        }
    }

    public static void tickFashionTimer() {
        // Applies only for bunchIndex 9..19 except 17, and never in state 13's sibling state 7.
        if (bunchIndex >= 9 && bunchIndex <= 19
                && currentState != 7 && bunchIndex != 17) {
            // Order matters. prepareTimeline captures the target from the level before it drops;
            // updateMeter then places the meter at the new level.
            prepareTimeline();
            if (comboLevel > 1) {
                --comboLevel;
            } else if (comboLevel == 1) {
                comboStreak = 0;
            }
            updateMeter();
        }
    }

    private static void selectOption(int key) {
        // Keys from 23 map to options from 0. All highlight flags are cleared first so only the
        // chosen one stays set.
        int option = key - 23;
        for (int i = 0; i < 4; ++i) {
            setSpriteFlag2(18, i + 15, false);
        }
        setSpriteFlag2(18, option + 15, true);
        pendingCount = option;
    }

    private static void prepareTimeline() {
        if (comboTimer2 > 0) {
            comboTimer2 = 0;
        }
        // streakDivisor is never below 1 (see resetLevelParams), so this cannot divide by zero.
        int step = 61 / streakDivisor;
        // The target is recomputed only after the previous timer has run out. While it is still
        // running, the old target is kept as the start of the meter's slide.
        if (meterTimer <= 0) {
            // The shift applies to the whole sum, because + binds tighter than <<. With comboLevel
            // 1, comboStreak 0 and step 61, this is (576 + 81 + 61) << 8 = 183808.
            comboX = (10 - comboLevel) * 64 + 81 + (61 - comboStreak * step) << 8;
            int rowY = ((comboLevel - 1) * 64) + 3;
            meterTargetY = (step * comboStreak) + rowY;
            meterTargetY <<= 8;
        }
        meterTimer = 1000;
        meterDelay = 500;
    }

    private static void updateLanguageMenu(int n) {
        int nextState;
        if (n == 0) {
            refreshAllPlayers();
            setPendingBubbles(-1, -1);
            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("STATE_IGP s_gameLanguage: ").append(gameLanguage).toString();
            }
            // soundMuted makes the menu resume its existing state rather than start fresh. Phase 3
            // clears it again.
            if (soundMuted) {
                MenuScreen.resume();
            } else {
                MenuScreen.init(getString(32), findSoundIndex(gameLanguage));
            }
        }
        if (n == 3) {
            playQueuedSounds();
            soundMuted = false;
        }
        if (n == 1) {
            // Pairs of slot codes map to the same next state. Unlisted codes pass 0.
            switch (findFreeSlot()) {
                case 1:
                case 8:
                    nextState = 21;
                    break;
                case 2:
                case 14:
                    nextState = 32;
                    break;
                case 3:
                case 10:
                    nextState = 23;
                    break;
                case 4:
                case 12:
                    nextState = 24;
                    break;
                case 5:
                case 11:
                case 18:
                    nextState = 25;
                    break;
                case 19:
                    nextState = 26;
                    break;
                default:
                    nextState = 0;
                    break;
            }
            if (MenuScreen.update(nextState)) {
                setPendingIndex(6);
            }
        }
        if (n == 2) {
            MenuScreen.paint(graphics);
        }
        if (n == 4) {
            MenuScreen.setActive(false);
        }
        if (n == 5) {
            MenuScreen.setActive(true);
        }
    }

    private static void updateMeter() {
        int step = 61 / streakDivisor;
        // Same layout as prepareTimeline, but in whole pixels rather than 8.8 fixed point.
        meterX = ((10 - comboLevel) * 64) + 81 + (61 - (comboStreak * step));
        meterY = (((comboLevel - 1) * 64) + 3) + (step * comboStreak);
        int fixedY = meterY << 8;
        int distance = fixedY - meterTargetY < 0 ? -(fixedY - meterTargetY) : fixedY - meterTargetY;
        // Converts the 8.8 distance between the meter and its target, divided by 20. A 20-pixel
        // gap (5120) gives 256. The product stays in int range only while distance is below about
        // 167772.
        comboShadowX = distance * 12800 / (1000 << 8);
    }

    static void resetFashionState() {
        prepareTimeline();
        comboLevel = 1;
        comboStreak = 0;
        updateMeter();
    }

    private static byte getCachedByte(int i) {

        Integer key = new Integer(i);
        // Looks in byteCacheA first, then actionToKey. It returns 0 when byteCacheA is null, even
        // if actionToKey holds the key. actionToKey must be non-null whenever byteCacheA is.
        // Stored values outside -128..127 are truncated: 200 reads back as -56.
        return byteCacheA == null
                ? 0 : ((Integer) byteCacheA.get(key)) != null
                ? ((Integer) byteCacheA.get(key)).byteValue()
                : ((Integer) actionToKey.get(key)) != null
                ? ((Integer) actionToKey.get(key)).byteValue() : 0;
    }

    private static void loadFashionAssets() {
        // Runs with the previous difficulty, before it is replaced by bunchCount2.
        resetSlot();
        difficulty = bunchCount2;
        // The sprite is assigned only while it is null, so the first choice persists. Difficulty 3
        // sets none.
        if (backgroundSprite == null && difficulty == 0) {
            backgroundSprite = sprites[68];
        } else if (backgroundSprite == null && difficulty == 1) {
            backgroundSprite = sprites[106];
        } else if (backgroundSprite == null && difficulty == 2) {
            backgroundSprite = sprites[28];
        }
        isOverlayShown = false;
    }

    private static void resetSlot() {
        Sprite.kill(board);
        board = null;
        Sprite.kill(iconImage);
        iconImage = null;
        Sprite.pauseFlag = false;
        gameOver2 = false;
        delayTimer = 0;
        // batUpgradeLevels needs at least four entries. Any other difficulty leaves fashionMode
        // unchanged.
        switch (difficulty) {
            case 0: {
                fashionMode = batUpgradeLevels[0];
                break;
            }
            case 1: {
                selectedColor = 0;
                fashionMode = batUpgradeLevels[1];
                break;
            }
            case 2: {
                selectedColor = 0;
                fashionMode = batUpgradeLevels[2];
                powerReefBubble = null;
                break;
            }
            case 3: {
                colorCounter = 0;
                fashionMode = batUpgradeLevels[3];
                for (int i = 0; i < 15; ++i) {
                    clearSlot(i);
                }
                break;
            }
        }
    }

    private static boolean isSlotPositive(int i) {
        return keyState[i] > 0;
    }

    private static void checkComboBonus() {
        // gameOver2 limits this to once until it is reset. Each firing consumes one bonus.
        if (bunchIndex == 9 && currentState == 13 && !gameOver2 && bonusCount3 > 0 && hasActiveHotspot()) {
            queueKey(83);
            gameOver2 = true;
            --bonusCount3;
        }
    }

    private static boolean isSlotOne(int i) {
        return keyState[i] == 1;
    }

    private static void processCollisions() {
        // Shadows the static field. player.slot is read before removeBubble, and that earlier
        // value is what dislodgeBunch receives.
        Bubble player = GameScreen.player;
        int playerSlot = player.slot;
        for (int i = 0; i < 6; ++i) {
            Bubble neighbor = player.neighbours[i];
            if (neighbor == null || (neighbor.flags & 1) != 0
                    || neighbor.type == 39) continue;
            // Offsets are taken relative to the hit bubble before it is removed.
            neighbor.offsetX = neighbor.posX - player.posX;
            neighbor.offsetY = neighbor.posY - player.posY;
            boolean bl = neighbor.type == 53;
            if (bl) {
                Bubble.showPopScore(neighbor);
                continue;
            }
            bl = neighbor.type == 52;
            if (bl) {
                Bubble.detonate(neighbor);
                continue;
            }
            neighbor.extraFlags |= 0x800;
            Bubble.scheduleFall(neighbor, 0, true);
        }
        removeBubble(player);
        boolean bl = player.type == 53;
        if (bl) {
            Bubble.showPopScore(player);
        } else {

            bl = player.type == 52;
            if (bl) {
                Bubble.detonate(player);
            } else {
                player.extraFlags |= 0x800;
                Bubble.playHitEffect(player, 0);
                player.flags |= 0x10000;
            }
        }
        dislodgeBunch(playerSlot, false);
        if (autoMode != -1) {
            tickScene();
        }
    }

    private static boolean isSlotNegative(int i) {
        return keyState[i] < 0;
    }

    // Quarter-wave table lookup, mirrored into the other quadrants.
    static int sinFixed(int i) {
        int result = 0;
        int temp = i < 0 ? -i : i;
        // The subtraction binds before the &, so this masks with angle360 - 1. That wraps
        // correctly only if angle360 is a power of two: with 1024, an input of 1100 becomes 76.
        // Negative inputs are folded to their magnitude first, so the input's sign never reaches
        // the result.
        int angle = temp & angle360 - 1;
        // Every branch maps the angle back into 0..angle90, so sineTable needs angle90 + 1
        // entries.
        if (angle <= angle90) {
            result = sineTable[angle];
        } else if (angle < angle180) {
            result = -sineTable[angle180 - angle];
        } else if (angle <= angle270) {
            result = -sineTable[angle - angle180];
        } else {
            result = sineTable[angle360 - angle];
        }
        return result;
    }

    private static Bubble findTarget() {
        Bubble bestTarget = null;
        // With autoMode 0, 2 or 3 the target comes from getActiveEntity instead of a board search.
        if (autoMode != 0
                && autoMode != 2
                && autoMode != 3) {
            // Mode 0 returns the first eligible bubble or null, with no fallback. Mode 1 goes
            // straight to the neighbour search. Mode 2 tries flagged bubbles only in gameMode 0 or
            // 9. Any other mode yields null.
            switch (fashionMode) {
                case 0: {
                    for (int i = 0; i < Bubble.activeCount; ++i) {
                        Bubble candidate = Bubble.activeBubbles[i];
                        if (candidate.slot <= -1
                                || !candidate.canBeHit()
                                || candidate.pixelX == 0
                                || candidate.pixelY == 0
                                || candidate.type == 39) continue;
                        return candidate;
                    }
                    return bestTarget;
                }
                case 1: {
                    break;
                }
                case 2: {
                    if (gameMode != 0 && gameMode != 9) break;
                    for (int i = 0; i < Bubble.activeCount; ++i) {
                        bestTarget = Bubble.activeBubbles[i];
                        if (bestTarget.slot <= -1
                                || !bestTarget.canBeHit()
                                || bestTarget.pixelX == 0
                                || bestTarget.pixelY == 0
                                || (bestTarget.flags & 0x4000) == 0
                                || bunches[bestTarget.slot].shortC <= 1) continue;
                        return bestTarget;
                    }
                    break;
                }
                default: {
                    return bestTarget;
                }
            }
            // Fall back to the bubble with the most live neighbours.
            int bestNeighbors = 0;
            // Reset here because the fashionMode 2 loop leaves its last scanned bubble in
            // bestTarget. Without the reset, that bubble would seed the neighbour search.
            bestTarget = null;
            for (int i = 0; i < Bubble.activeCount; ++i) {
                Bubble candidate = Bubble.activeBubbles[i];
                if (candidate.slot > -1
                        && candidate.canBeHit()
                        && candidate.pixelX != 0
                        && candidate.pixelY != 0
                        && candidate.type != 39) {
                    int neighborCount = 0;
                    for (int j = 0; j < 6; ++j) {
                        Bubble neighbor = candidate.neighbours[j];
                        if (neighbor != null && (neighbor.flags & 1) == 0) {
                            ++neighborCount;
                        }
                    }
                    // The comparison is strict, so on equal neighbour counts the earliest bubble
                    // in activeBubbles wins.
                    if (bestTarget == null || neighborCount > bestNeighbors) {
                        bestNeighbors = neighborCount;
                        bestTarget = candidate;
                    }
                }
            }
        } else {
            bestTarget = getActiveEntity();
        }
        return bestTarget;
    }

    private static int ratioFor(int x) {
        int ratio;
        // Guards the division. A zero lookup returns Integer.MAX_VALUE.
        if (sinFixed(x) == 0) {
            ratio = Integer.MAX_VALUE;
        } else {
            // The result is the ratio of the two lookups in 8.8 fixed point: equal values give
            // 256.
            int scaled = sinFixed(angle90 - x) << 8;
            ratio = scaled / sinFixed(x);
        }
        return ratio;
    }

    private static boolean startFashionBan() {
        chosen: {
            // When autoMode is not -1, no colour is chosen. The effect sprite is still spawned and
            // the method returns true.
            if (autoMode == -1) {
                switch (fashionMode) {
                    case 0: {
                        int bestCount = 0;
                        int bestIdx = 0;
                        // Takes entries while nothing positive has been seen, then only strictly
                        // smaller positive counts. This ends on the rarest colour still present,
                        // with ties going to the lowest index. Counts {0,5,2,2} select index 2.
                        for (int i = 0; i < Bubble.typeCounts.length; ++i) {
                            if (bestCount != 0
                                    && (Bubble.typeCounts[i] <= 0 || Bubble.typeCounts[i] >= bestCount))
                                continue;
                            bestCount = Bubble.typeCounts[i];
                            bestIdx = i;
                        }
                        if (bestCount == 0) {
                            return false;
                        }
                        selectedColor = bestIdx;
                        if ((debugFlags & 0x10) != 0) {
                            new StringBuffer().append("IsStartFashionBan: PowerupLevel.LEVEL_0 selected m_fashionBanColor: ").append(selectedColor).toString();
                        }
                        popBubblesOfType(selectedColor);
                        break chosen;
                    }
                    case 1: {
                        break;
                    }
                    case 2: {
                        boolean colorUsed = false;
                        // This loop does not stop at the first match. popBubblesOfType runs for
                        // every qualifying bubble, and selectedColor ends as the last one's type.
                        for (int i = 0; i < Bubble.activeCount; ++i) {
                            Bubble bubble = Bubble.activeBubbles[i];
                            if (bubble.slot == -1 || bubble.slot == -2 || !bubble.canBeHit() || bubble.pixelX == 0 || bubble.pixelY == 0 || (bubble.flags & 0x4000) == 0 || bunches[bubble.slot].shortC <= 1 || !bubble.isNormal())
                                continue;
                            selectedColor = bubble.type;
                            if ((debugFlags & 0x10) != 0) {
                                new StringBuffer()
                                        .append("IsStartFashionBan: PowerupLevel.LEVEL_2 selected m_fashionBanColor: ")
                                        .append(selectedColor).toString();
                            }
                            popBubblesOfType(selectedColor);
                            colorUsed = true;
                        }
                        if (!colorUsed) break;
                        break chosen;
                    }
                    default: {
                        return false;
                    }
                }
                // Pick a colour still on the board, starting from a random one.
                int start = randomRange(0, 7);
                int color = 0;
                boolean found = false;
                for (int i = 0; i < Bubble.typeCounts.length; ++i) {
                    // Wraps mod 7, so only colours 0..6 are ever picked. For example, start 5
                    // checks 5, 6, 0, 1 and so on.
                    color = (start + i) % 7;
                    if (Bubble.typeCounts[color] > 0) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
                selectedColor = color;
                if ((debugFlags & 0x10) != 0) {
                    new StringBuffer().append("IsStartFashionBan: PowerupLevel.LEVEL_1 selected m_fashionBanColor: ").append(selectedColor).toString();
                }
                popBubblesOfType(selectedColor);
            }
        }
        // The effect is placed 50 pixels up and left of animBaseSprite.
        Sprite.add(Sprite.create(sprites[106], 0, Sprite.getX(animBaseSprite) - 50, Sprite.getY(animBaseSprite) - 50, 0, 500, 10, 1));
        if (autoMode != -1) {
            tickScene();
        }
        return true;
    }

    // Table-based integer square root.
    private static int sqrtApprox(int value) {
        int result;
        if (value >= 65536) {
            if (value >= 16777216) {
                if (value >= 268435456) {
                    if (value >= 1073741824) {
                        result = sqrtTable[value >> 24];
                        result <<= 8;
                    } else {
                        result = sqrtTable[value >> 22];
                        result <<= 7;
                    }
                } else if (value >= 67108864) {
                    result = sqrtTable[value >> 20];
                    result <<= 6;
                } else {
                    result = sqrtTable[value >> 18];
                    result <<= 5;
                }
            } else if (value >= 1048576) {
                if (value >= 4194304) {
                    result = sqrtTable[value >> 16];
                    result <<= 4;
                } else {
                    result = sqrtTable[value >> 14];
                    result <<= 3;
                }
            } else if (value >= 262144) {
                result = sqrtTable[value >> 12];
                result <<= 2;
            } else {
                result = sqrtTable[value >> 10];
                result <<= 1;
            }
        } else if (value >= 256) {
            if (value >= 4096) {
                if (value >= 16384) {
                    result = sqrtTable[value >> 8];
                } else {
                    result = sqrtTable[value >> 6];
                    result >>= 1;
                }
            } else if (value >= 1024) {
                result = sqrtTable[value >> 4];
                result >>= 2;
            } else {
                result = sqrtTable[value >> 2];
                result >>= 3;
            }
        } else if (value >= 0) {
            // Below 256 the input indexes the table directly; the right shift by 4 removes the
            // table's 16× scale.
            result = sqrtTable[value] >> 4;
        } else {
            result = 0;
        }
        return result;
    }

    private static boolean allObjectsIdle() {
        int i = 0;
        while (i < Bubble.activeCount) {
            // Any bubble with extraFlags bit 8 keeps the board busy.
            if ((Bubble.activeBubbles[i].extraFlags & 8) != 0) {
                return false;
            }
            ++i;
        }
        return true;
    }

    public static final int getDifficultyMode() {
        int mode;
        // bubbleLimit 3 maps to 2, 4 maps to 1, and anything else to 0.
        switch (bubbleLimit) {
            case 3:
                mode = 2;
                break;
            case 4:
                mode = 1;
                break;
            default:
                mode = 0;
                break;
        }
        return mode;
    }
}
