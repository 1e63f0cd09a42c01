package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Graphics;
import app.lcdui.Screen;
import app.midlet.GameHost;

/**
 * Each handleXxx method is driven by an event code: 0 sets the screen up, 1 updates one frame, 2
 * draws, 3 releases screen-owned sprites, and 4 runs on exit.
 */
public final class GameScreen extends Screen implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int dropLimit;
    private static int lastScore;
    private static int nextStateSub;
    private static int cameraX;
    private static int cursorX;
    private static int cursorY;
    private static int score;
    private static int cursorY2;
    private static int hitterIdB;
    private static int introSlot;
    private static int currentLevelOld;
    private static boolean debugEnabled;
    private static int bunchDataIndex;
    private static int bunchLevelLow;
    private static int sceneState;
    private static boolean paused;
    private static Graphics backgroundImage2;
    private static int[] iconFrames;
    private static int bufferOffset;
    private static byte[] specialsData;
    private static byte[] specialsIndex;
    public static int cameraX2;
    public static int cameraY2;
    private static int eventValue;
    private static int challengeRow;
    private static byte[][] achievementMap;
    private static byte[][] cellFlags;
    private static int challengeSize;
    private static boolean dailyEnabled;
    private static int[][] cellTimers;
    private static int hudOffset;
    private static boolean[][] cellFlags2;
    private static boolean[][] clearedTiles;
    private static boolean diceRolled;
    private static boolean introShown;
    private static boolean blueUnlocked;
    private static int cacheIndexA;
    private static byte[] bossLevels;
    private static byte[] bossWorlds;
    private static byte[] bossIds;
    public static int autoMode;
    private static int comboPos;
    private static int loadProgress;
    private static int[] levelSizes;
    private static Actor[] buttonPanels;
    private static Actor hitterMain;
    private static Actor bannerSprite;
    private static int bannerIndex;
    public static Actor anchorSprite;
    private static int menuMode;
    private static Actor buttonPanel;
    private static int cooldownTimer;
    private static boolean introShown2;
    private static int lastDiceRoll;
    private static int slotXBase;
    private static int slotYBase;
    private static boolean challengeOpen;
    private static int hudTimer;
    private static long startTime2;
    private static int transitionDir;
    private static boolean needsRedraw;
    static GameHost appHost;
    public static Sprite[] sprites;
    private static String titleText;
    private static int slideState;
    static int frameDelta;
    public static int x;
    public static int y;
    public static Graphics graphics = null;
    private static Graphics defaultCanvas = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int menuTimer;
    private static int menuStep;
    private static boolean menuLocked;
    private static int mainMenuEntry;
    private static int[] scratchValues;
    private static Graphics iconCanvas;
    private static char[] charBuffer;
    private static int cacheCount;
    private static int cacheFrame;
    private static int[] challengeRewards;
    public static int[] bounds;
    private static int[] hudSlotsB;
    static Hotspot[] hotspots;
    private static boolean bonusWorldFlag;
    private static int hoverSlotB;
    private static int lastSelection2;
    private static int currentLevel4;
    private static boolean flashing;
    private static int attemptCount;
    private static int slideOffset;
    private static int slideTarget2;
    private static int challengeKind;
    private static boolean autoScroll;
    public static int debugFlags;
    private static boolean settingsDirty;

    /**
     * Event 0 builds the title with the MIDlet-Version attribute substituted and picks button art
     * by bonusWorldFlag. Event 1 scrolls and handles the back event, and event 2 draws.
     */
    private static void handleMenuEvent(int event) {
        if (event == 0) {
            if ((debugFlags & 0x10) != 0) {}
            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            transitionDir = 1;
            restoreFrame(73);
            setPendingBubbles(0, -1);
            String title = getStringById(665);
            titleText = title;
            String[] params = {appHost.getAttribute("MIDlet-Version")};
            String tempStr = "";
            // Replace "%sN" placeholders with the matching entry of params
            if (title.indexOf('%') >= 0) {
                // placeHolderInit marks the start of title text not yet copied into tempStr. Each
                // "%sN" consumes three characters, and the digit N selects params[N]. For example,
                // "v%s0!" becomes "v" + params[0] + "!".
                int placeHolderInit = 0;
                int strPos = 0;
                do {
                    strPos = title.indexOf('%', strPos);
                    if (strPos >= 0 && strPos != title.length() - 1) {
                        if (title.charAt(strPos + 1) != 's') {
                            new StringBuffer().append("Invalid string format pattern '").append(title).append("'")
                                    .toString();
                        }
                        int placeHolderValue = title.charAt(strPos + 2) - '0';
                        if (placeHolderValue >= 0 && placeHolderValue <= 9) {
                            String head = new StringBuffer().append(tempStr).append(title.substring(placeHolderInit, strPos)).toString();
                            tempStr = new StringBuffer().append(head).append(params[placeHolderValue]).toString();
                            placeHolderInit = strPos + 3;
                            strPos = placeHolderInit;
                        } else {
                            strPos++;
                        }
                    } else {
                        // Once no further '%' is found, or '%' is the last character, the uncopied
                        // tail is appended and the loop ends.
                        tempStr = new StringBuffer().append(tempStr).append(title.substring(placeHolderInit)).toString();
                        strPos = -1;
                    }
                } while (strPos >= 0);
                title = tempStr;
            }
            titleText = title;
            setEntityAttr(73, 2, 17, 0);
            if (bonusWorldFlag) {
                setEntityAttr(8, mainMenuEntry, 6, 17);
                setEntityAttr(8, mainMenuEntry, 7, 22);
            } else {
                setEntityAttr(8, mainMenuEntry, 6, 27);
                setEntityAttr(8, mainMenuEntry, 7, 28);
            }
            for (int i = 0; i < buttonPanels.length; i++) {
                Actor.reset(buttonPanels[i]);
            }
            lastScore = 0;
        }
        if (event == 3) {
            restoreFrame(8);
        }
        if (event == 1) {
            if (!isMusicPlaying()) {
                playBgMusic(0, 1);
            }
            if (slideState == 0) {
                Actor.updateAll();
                activateSpecial(73);
                if (getEntityAttr(73, 5, 20) == 1) {
                    // lastScore is moved by frameDelta at different rates in each direction: 10
                    // per unit one way and 6 the other. The menu init resets it to 0.
                    lastScore = (int) (((float) lastScore) - (((float) frameDelta) * 10.0f));
                } else if (getEntityAttr(73, 4, 20) == 1) {
                    lastScore = (int) (((float) lastScore) + (((float) frameDelta) * 6.0f));
                }
                int eventCode = findFreeSlot();
                // Only eventCode 19 passes this test, and it starts the leaving transition to
                // nextStateSub.
                if (eventCode != 18 && eventCode != 5 && eventCode != 11 && eventCode == 19) {
                    if (bonusWorldFlag) {
                        int eventCode2 = activateSpecial(9);
                        int eventCode3 = activateSpecial(8);
                        if ((debugFlags & 0x10) != 0) {
                            new StringBuffer().append("Button EVENT ").append(eventCode2).append(" ").append(eventCode3).toString();
                        }
                        if (eventCode2 == 13 || eventCode3 == 13) {
                            nextStateSub = 6;
                            sceneState = 4;
                            transitionDir = -1;
                            playSfx(59, 1, false, false);
                        }
                    } else {
                        nextStateSub = 10;
                        sceneState = 4;
                        transitionDir = -1;
                        playSfx(59, 1, false, false);
                    }
                }
                updateLevelObjects(73);
            }
            updateTransition(true);
        }
        if (event == 2) {
            // The static background is composed once into backgroundImage2 when it exists,
            // otherwise straight onto the default canvas. graphics must be set back to
            // defaultCanvas afterwards, or later frame drawing would go into the cached image.
            if (needsRedraw) {
                needsRedraw = false;
                Graphics graphic = backgroundImage2;
                if (graphic == null) {
                    graphics = defaultCanvas;
                } else {
                    graphics = graphic;
                }
                Actor.drawGroup(6);
                Actor.drawGroup(11);
                paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
                graphics = defaultCanvas;
            }
            int camX = computeScroll();
            // While the entry slide runs, only the cached backdrop is drawn, shifted by the
            // scroll.
            if (slideState == 0) {
                drawBackground(graphics);
                Actor.drawGroup(11);
                drawLayer(73, false, camX, 0);
                drawTextAt(titleText, 73, 2, camX, 0);
            } else {
                drawBackdrop(graphics, camX, 0, 0, 4);
            }
        }
        if (event == 4) {
            onScreenExit();
            playBgMusic(0, 1);
        }
    }

    /**
     * Restarts the hitter and banner animations and plays the panel sound. The sound fields are
     * set only when a hitter exists.
     */
    private static void resetHudPanel() {
        startActorAnimation(1, 30, 0, 20);
        Actor actor = hitterMain;
        if (actor != null) {
            actor.soundId = 25;
            actor.soundFrame = 1;
        }
        Actor.setAndQueueAnimation(bannerSprite, 17, 30, bannerIndex, 20, 0);
        playSfx(68, 1, false, false);
    }

    private static void handleChallengeRound(int event) {
        if (event == 0) {
            attemptCount++;
            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            restoreFrame(12);
            if (!isChannelPlaying(0) && dropLimit == 4) {
                playBgMusic(0, 1);
            }
            // The sprite slot comes from the entity table, and its image index is slot - 91 + 12
            // (slot 91 loads image 12). Event 3 clears the same slot.
            short spriteSlot = getEntityAttr(12, challengeRow + 2, 5);
            openArchive("/12");
            sprites[spriteSlot] = buildSimpleImage(spriteSlot - 91 + 12, 1, true, true);
            releaseResource();
            setCellFlag(12, challengeRow + 2, 1);
            if (diceRolled) {
                setPendingBubbles(0, -1);
            } else {
                setPendingBubbles(-1, -1);
            }
            hoverSlotB = -1;
            lastSelection2 = -1;
            currentLevel4 = -1;
            hudOffset = sumPattern(challengeRow);
            flashing = false;
            cooldownTimer = 0;
            hudTimer = 300;
            transitionDir = 1;
            int idx = 0;
            // The page offset runs from 0 to 500, and 500 selects the second page. The entry
            // starts on the second page once the dice is rolled and either slot 15's cellFlags2 is
            // set with bunchLevelLow of at least 8, or no level is locked, or the first locked
            // level is past 8.
            if (diceRolled) {
                int firstLockedLevel = findFirstLockedLevel();
                if (cellFlags2[challengeRow][15]) {
                    if (bunchLevelLow >= 8) {
                        idx = 500;
                    }
                } else if (firstLockedLevel == -1) {
                    idx = 500;
                } else if (firstLockedLevel > 8) {
                    idx = 500;
                }
            }
            slideTarget2 = idx;
            slideOffset = slideTarget2;
            lastDiceRoll = 0;
            setEntryOffsets(12, 0, 0);
            introShown2 = false;
            unlockBonusLevel(challengeRow);
            eventValue = -1;
            slotXBase = getEntityAttr(12, 89, 2);
            comboPos = getEntityAttr(12, 90, 2);
            slotYBase = getEntityAttr(12, 80, 2);
            setEntityAttr(12, 89, 25, 0);
            setEntityAttr(12, 90, 25, 0);
            setEntityAttr(12, 79, 25, 0);
            setEntityAttr(12, 80, 25, 0);
            challengeOpen = false;
            dailyEnabled = false;
            autoScroll = true;
            if ((debugFlags & 0x20) != 0) {}
            // The dice is split by five cumulative bounds built from table entity 75. For example,
            // entries 20, 30, 25, 20 and 5 give bounds 20, 50, 75, 95 and 100. A roll below the
            // first bound skips the whole block. A roll in [20,50) still resets the row but
            // assigns 0 challenges, [50,75) gives 1, [75,95) gives 2, [95,100) gives 3, and
            // anything at or above the last bound gives 0.
            int dice = randomInRange(0, 100);
            int[] dailyChallengeNumberOfBlueIlls = new int[]{20, 50, 75, 95, 100};
            // The first entry uses table rows 82 to 86 and every later entry uses rows 87 to 91,
            // so the chances differ after the first visit.
            if (attemptCount == 1) {
                dailyChallengeNumberOfBlueIlls[0] = getEntityAttr(75, 82, 5);
                dailyChallengeNumberOfBlueIlls[1] = dailyChallengeNumberOfBlueIlls[0] + getEntityAttr(75, 83, 5);
                dailyChallengeNumberOfBlueIlls[2] = dailyChallengeNumberOfBlueIlls[1] + getEntityAttr(75, 84, 5);
                dailyChallengeNumberOfBlueIlls[3] = dailyChallengeNumberOfBlueIlls[2] + getEntityAttr(75, 85, 5);
                dailyChallengeNumberOfBlueIlls[4] = dailyChallengeNumberOfBlueIlls[3] + getEntityAttr(75, 86, 5);
            } else {
                dailyChallengeNumberOfBlueIlls[0] = getEntityAttr(75, 87, 5);
                dailyChallengeNumberOfBlueIlls[1] = dailyChallengeNumberOfBlueIlls[0] + getEntityAttr(75, 88, 5);
                dailyChallengeNumberOfBlueIlls[2] = dailyChallengeNumberOfBlueIlls[1] + getEntityAttr(75, 89, 5);
                dailyChallengeNumberOfBlueIlls[3] = dailyChallengeNumberOfBlueIlls[2] + getEntityAttr(75, 90, 5);
                dailyChallengeNumberOfBlueIlls[4] = dailyChallengeNumberOfBlueIlls[3] + getEntityAttr(75, 91, 5);
            }
            if ((debugFlags & 0x20) != 0) {
                new StringBuffer().append("Dice: ").append(dice).toString();
            }
            if (dice >= dailyChallengeNumberOfBlueIlls[0]) {
                int challengeCount;
                if (dice >= dailyChallengeNumberOfBlueIlls[0] && dice < dailyChallengeNumberOfBlueIlls[1]) {
                    challengeCount = 0;
                } else if (dice >= dailyChallengeNumberOfBlueIlls[1] && dice < dailyChallengeNumberOfBlueIlls[2]) {
                    challengeCount = 1;
                } else if (dice >= dailyChallengeNumberOfBlueIlls[2] && dice < dailyChallengeNumberOfBlueIlls[3]) {
                    challengeCount = 2;
                } else if (dice >= dailyChallengeNumberOfBlueIlls[3] && dice < dailyChallengeNumberOfBlueIlls[4]) {
                    challengeCount = 3;
                } else {
                    challengeCount = 0;
                }
                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("iNumberOfChallenges: ").append(challengeCount).toString();
                }
                for (int i = 0; i < 16; i++) {
                    achievementMap[challengeRow][i] = -1;
                }
                int totalClearedLevels = 0;
                for (int i = 0; i < 16; i++) {
                    if (clearedTiles[challengeRow][i]) {
                        totalClearedLevels++;
                    }
                }
                boolean[] completedLevelsOnly = new boolean[16];
                for (int i = 0; i < 16; i++) {
                    completedLevelsOnly[i] = false;
                }
                int eligibleCount = 0;
                for (int i = 0; i < 16; i++) {
                    // A slot is eligible only if it is cleared, has no cellFlags entry, has no
                    // tile code and is not slot 15.
                    if (cellFlags[challengeRow][i] == -1 && clearedTiles[challengeRow][i] && lookupTileCode(challengeRow, i) == -1 && achievementMap[challengeRow][i] == -1 && i != 15) {
                        completedLevelsOnly[i] = true;
                        eligibleCount++;
                    }
                }
                // The requested count is capped at the number of eligible slots, so the loop below
                // never asks for more distinct slots than exist.
                if (challengeCount < 0) {
                    challengeCount = 0;
                } else if (challengeCount > eligibleCount) {
                    challengeCount = eligibleCount;
                }
                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("iNumberOfChallenges after clamp:").append(challengeCount).append(" Number of eligible levels: ").append(eligibleCount).toString();
                }
                // Each pick starts at a random index and wraps within 0..totalClearedLevels-1,
                // giving up after 16 steps. The chosen slot is then marked used so it is not
                // picked twice. Its achievement kind (0..12) later indexes challengeRewards and
                // string ids 405+ and 417+.
                for (int n = 0; n < challengeCount; n++) {
                    int challengeLevel = randomInRange(0, totalClearedLevels);
                    int tries = 0;
                    // Step forward (wrapping) until an eligible level is found
                    while (!completedLevelsOnly[challengeLevel] && ++tries <= 16) {
                        if (++challengeLevel < 0) {
                            challengeLevel = totalClearedLevels - 1;
                            continue;
                        }
                        if (challengeLevel > totalClearedLevels - 1) {
                            challengeLevel = 0;
                        }
                    }
                    completedLevelsOnly[challengeLevel] = false;
                    achievementMap[challengeRow][challengeLevel] = (byte) randomInRange(0, 12);
                }
                challengeSize = randomInRange(4, 6);
                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("daily challenge k_DC_PERFORM_COLOR_AND_SIZE_COMBO. Chosen color: ").append(0).append(" size:").append(challengeSize).toString();
                }
            }
            rollCollectibles();
            // The challenges just rolled are persisted before the screen is used.
            saveRecordStore();
        }
        if (event == 3) {
            short spriteSlot = getEntityAttr(12, challengeRow + 2, 5);
            sprites[spriteSlot] = null;
        }
        if (event == 1) {
            // This runs once per entry, on the first frame after the slide ends. The popup appears
            // only when the first locked level is 15.
            if (slideState == 0 && !introShown2) {
                introShown2 = true;
                if (findFirstLockedLevel() == 15) {
                    showPopup(88, 1, true, true, 640);
                    paused = true;
                }
            } else if (diceRolled && !challengeOpen && lastSelection2 == -1 && slideOffset != slideTarget2) {
                // The page slide moves by frameDelta per frame and is clamped to the target, and
                // resetPowerUp runs exactly once on arrival.
                if (slideTarget2 > slideOffset) {
                    slideOffset += frameDelta;
                    if (slideOffset >= slideTarget2) {
                        slideOffset = slideTarget2;
                        resetPowerUp(12);
                    }
                } else {
                    slideOffset -= frameDelta;
                    if (slideOffset <= slideTarget2) {
                        slideOffset = slideTarget2;
                        resetPowerUp(12);
                    }
                }
            } else if (slideState == 0) {
                // The page offset maps to pixels as offset*480/500; for example, 250 gives -240
                // and 500 gives -480.
                int slideX = -((slideOffset * 480) / 500);
                int btnListen = activateSpecial(12);
                // A page change comes from button 0 or 1, or from a swipe while autoScroll is set
                // and the target is at the opposite end. Clearing autoScroll limits one swipe to
                // one page until isStateZero sets it again.
                if (diceRolled && lastSelection2 == -1 && !challengeOpen && (btnListen == 0 || (autoScroll && getSwipeDirection() == 1 && !isTriggered(9) && !isTriggered(8) && slideTarget2 == 0))) {
                    autoScroll = false;
                    slideTarget2 += 500;
                } else if (diceRolled && lastSelection2 == -1 && !challengeOpen && (btnListen == 1 || (autoScroll && getSwipeDirection() == 2 && !isTriggered(9) && !isTriggered(8) && slideTarget2 == 500))) {
                    autoScroll = false;
                    slideTarget2 -= 500;
                } else if (diceRolled && !challengeOpen && lastSelection2 == -1 && ((isStateFour(0) || isStateThree(0)) && hoverSlotB == -1 || (isStateTwo(0) && hoverSlotB != -1))) {
                    boolean anySlotClicked = false;
                    for (int slot = 0; slot < 16; slot++) {
                        fillSpriteBox(12, slot + 28, slideX, 0, bounds);
                        if (cellFlags2[challengeRow][slot]) {
                            // Slots with cellFlags2 set get their hit box grown by 30 in bounds[1]
                            // and bounds[3], matching the check on hudSlotsB below.
                            bounds[1] = bounds[1] - 30;
                            bounds[3] = bounds[3] + 30;
                        }
                        if (!isStateFour(0) && !isStateThree(0) || !isStageMatch(bounds)) {
                            if (isStateTwo(0) && hoverSlotB == slot && isStageMatch(bounds)) {
                                // A slot with neither a challenge nor a cellFlags entry starts the
                                // level directly.
                                if (achievementMap[challengeRow][slot] < 0 && cellFlags[challengeRow][slot] < 0 || lastSelection2 != -1 || challengeOpen) {
                                    startLevelIntro();
                                } else {
                                    if (achievementMap[challengeRow][slot] >= 0) {
                                        challengeKind = 1;
                                    } else if (cellFlags[challengeRow][slot] >= 0) {
                                        challengeKind = 2;
                                    }
                                    // The first time each kind is opened, an explanation popup
                                    // shows entity 80 with text 235 or 236. Dismissing it with
                                    // button 27 sets introShown or blueUnlocked, so later taps go
                                    // straight to the detail panel.
                                    if ((challengeKind == 1 && !introShown) || (challengeKind == 2 && !blueUnlocked)) {
                                        // Subtracting the negated pixel offset adds it, which
                                        // keeps the popup on screen while the layer is shifted
                                        // left by the same amount.
                                        setEntityAttr(12, 80, 2, slotYBase - -(slideOffset * 480 / 500));
                                        setEntityAttr(12, 80, 28, challengeKind == 1 ? 235 : 236);
                                        setEntityAttr(12, 76, 25, 0);
                                        setEntityAttr(12, 77, 25, 0);
                                        setEntityAttr(12, 80, 25, 1);
                                        challengeOpen = true;
                                        setPendingBubbles(-1, -1);
                                        playSfx(47, 1, false, false);
                                    } else {
                                        lastSelection2 = hoverSlotB;
                                        setEntityAttr(12, 76, 25, 0);
                                        setEntityAttr(12, 77, 25, 0);
                                        setEntityAttr(12, 89, 25, 1);
                                        setEntityAttr(12, 90, 25, 1);
                                        setPendingBubbles(-1, -1);
                                        playSfx(47, 1, false, false);
                                    }
                                }
                            }
                        } else if (!clearedTiles[challengeRow][slot]) {
                            playSfx(55, 1, false, false);
                        } else {
                            hoverSlotB = slot;
                            lastSelection2 = -1;
                            currentLevel4 = slot;
                            anySlotClicked = true;
                        }
                    }
                    if (!anySlotClicked) {
                        currentLevel4 = -1;
                    }
                } else if (diceRolled && lastSelection2 != -1 && !challengeOpen) {
                    if (btnListen == 28) {
                        dailyEnabled = true;
                        startLevelIntro();
                    }
                    if (btnListen == 24) {
                        resetSelection();
                    }
                } else if (lastSelection2 == -1 && hoverSlotB != -1 && !challengeOpen) {
                    // While pressed, sliding off the hovered slot cancels the hover.
                    fillSpriteBox(12, hoverSlotB + 28, slideX, 0, hudSlotsB);
                    if (cellFlags2[challengeRow][hoverSlotB]) {
                        hudSlotsB[1] = hudSlotsB[1] - 30;
                        hudSlotsB[3] = hudSlotsB[3] + 30;
                    }
                    if (!isStageMatch(hudSlotsB)) {
                        hoverSlotB = -1;
                        lastSelection2 = -1;
                    }
                }
                if (currentLevel4 != -1) {
                    setEntityAttr(12, currentLevel4 + 44, 19, 1);
                    setEntityAttr(12, currentLevel4 + 60, 19, 1);
                }
                // Back first closes an open detail panel. It leaves the screen only when popups 79
                // and 80 are both hidden.
                int eventCode = findFreeSlot();
                if (eventCode != 18 && eventCode != 5 && eventCode != 11 && eventCode == 19) {
                    if (lastSelection2 != -1) {
                        resetSelection();
                        hoverSlotB = -1;
                    } else if (getEntityAttr(12, 79, 25) == 0 && getEntityAttr(12, 80, 25) == 0) {
                        nextStateSub = 15;
                        sceneState = 4;
                        transitionDir = -1;
                        playSfx(59, 1, false, false);
                    }
                }
                if (cooldownTimer > 0) {
                    cooldownTimer -= frameDelta;
                } else {
                    flashing = false;
                }
                // hudTimer starts at 300 and counts down until the dice is rolled. At 0 or below,
                // the draw step shows the dice prompt, entity 79.
                if (!diceRolled) {
                    hudTimer -= frameDelta;
                }
                if (!diceRolled && btnListen == 27) {
                    setEntityAttr(12, 79, 25, 0);
                    diceRolled = true;
                    showDiceResult(1);
                    setPendingBubbles(0, -1);
                }
                if (challengeOpen && btnListen == 27) {
                    challengeOpen = false;
                    clearEntityFlag(12, 80, 0);
                    setEntityAttr(12, 76, 25, 0);
                    setEntityAttr(12, 77, 25, 0);
                    setEntityAttr(12, 89, 25, 1);
                    setEntityAttr(12, 90, 25, 1);
                    if (challengeKind == 1) {
                        introShown = true;
                    } else {
                        blueUnlocked = true;
                    }
                    lastSelection2 = hoverSlotB;
                }
                if (isStateZero(0)) {
                    autoScroll = true;
                }
            } else {
                hoverSlotB = -1;
                lastSelection2 = -1;
                applyPendingAction();
            }
            // This is recomputed because the update above may have moved slideOffset.
            int slideX = -((slideOffset * 480) / 500);
            drawSlotGrid(slideX);
            updateLevelObjects(12);
            updateTransition(true);
            lastDiceRoll = computeScroll();
            setEntryOffsets(12, slideX + lastDiceRoll, 0);
            // The page buttons are enabled only at a page end: at 0 only 76, at 500 only 77, and
            // neither while sliding.
            if (slideOffset == 0) {
                setButtonEnabled(12, 76, true);
                setButtonEnabled(12, 77, false);
            } else if (slideOffset == 500) {
                setButtonEnabled(12, 76, false);
                setButtonEnabled(12, 77, true);
            } else {
                setButtonEnabled(12, 76, false);
                setButtonEnabled(12, 77, false);
            }
        }
        if (event == 2) {
            int slideX = -((slideOffset * 480) / 500);
            if (needsRedraw) {
                needsRedraw = false;
                Graphics graphic = backgroundImage2;
                if (graphic == null) {
                    graphics = defaultCanvas;
                } else {
                    graphics = graphic;
                }
                paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
                drawLayer(12, true, 0, 0);
                if (slideState != 0) {
                    drawLayer(12, false, 0, 0);
                    drawEntries();
                    drawLabel(challengeRow + 78, 12, 16, 0, 0);
                    drawTextAt(new StringBuffer().append("").append(hudOffset).append("/").append(48).toString(), 12, 19, 0, 0);
                    drawPieces(slideX);
                    drawLevelSelectIcons();
                }
                graphics = defaultCanvas;
            }
            // The full layer is drawn once the slide ends, or whenever paused or in scene state 2
            // or 3; otherwise only the cached backdrop is drawn.
            if (slideState != 0 && !paused && sceneState != 2 && sceneState != 3) {
                drawBackdrop(graphics, lastDiceRoll, 0, 0, 4);
            } else {
                drawBackground(graphics);
                drawLayer(12, false, lastDiceRoll, 0);
                drawEntries();
                if (lastSelection2 == -1) {
                    drawLabel(challengeRow + 78, 12, 16, lastDiceRoll, 0);
                }
                drawTextAt(new StringBuffer().append("").append(hudOffset).append("/").append(48).toString(), 12, 19, lastDiceRoll, 0);
                drawPieces(lastDiceRoll + slideX);
                drawLevelSelectIcons();
                // The prompt sound plays only on the first frame, while entity 79's attribute 25
                // is still 0; the next lines set it to 1.
                if (!diceRolled && hudTimer <= 0) {
                    if (getEntityAttr(12, 79, 25) == 0) {
                        playSfx(47, 1, false, false);
                    }
                    showDiceResult(0);
                    setEntityAttr(12, 79, 25, 1);
                    drawSpriteOffset(12, 78, 0, 0, 480, 800);
                    drawSprite(12, 79, 0, 0);
                }
            }
            if (challengeOpen) {
                drawSpriteOffset(12, 78, 0, 0, -1, -1);
                drawSprite(12, 80, 0, 0);
            }
            if (lastSelection2 != -1) {
                // The detail panel sprites are offset by the page pixels, the same way as the
                // popup.
                setEntityAttr(12, 89, 2, slotXBase - -(slideOffset * 480 / 500));
                setEntityAttr(12, 90, 2, comboPos - -(slideOffset * 480 / 500));
                drawSpriteOffset(12, 78, 0, 0, -1, -1);
                drawElement(12, 82, false, 0, 0);
                if (challengeKind == 1) {
                    drawElement(12, 88, false, 0, 0);
                    drawElement(12, 83, false, 0, 0);
                } else {
                    drawElement(12, 84, false, 0, 0);
                }
                drawSprite(12, 89, 0, 0);
                drawSprite(12, 90, 0, 0);
                if (challengeKind == 1) {
                    // Kind 8 shows the challenge size text instead of a label, with size 4 mapping
                    // to string 657.
                    drawTextAt(getStringById(achievementMap[challengeRow][lastSelection2] + 405), 12, 85, 0, 0);
                    if (achievementMap[challengeRow][lastSelection2] == 8) {
                        drawTextAt(getStringById(challengeSize - 4 + 657), 12, 86, 0, 0);
                    } else {
                        drawLabel(achievementMap[challengeRow][lastSelection2] + 417, 12, 86, 0, 0);
                    }
                    if (isDoubleRewardActive()) {
                        // When the double reward is active, the reward is doubled by a left shift;
                        // for example, 15 becomes 30.
                        int reward = challengeRewards[achievementMap[challengeRow][lastSelection2]] << 1;
                        drawTextAt(new StringBuffer().append("+").append(reward).toString(), 12, 87, 0, 0);
                    } else {
                        drawTextAt(new StringBuffer().append("+").append(challengeRewards[achievementMap[challengeRow][lastSelection2]]).toString(), 12, 87, 0, 0);
                    }
                } else {
                    // For the other kind, the label id is 348 plus the slot's cellFlags value.
                    drawLabel(cellFlags[challengeRow][lastSelection2] + 348, 12, 85, 0, 0);
                    drawLabel(441, 12, 86, 0, 0);
                }
            }
        }
        if (event == 4) {
            onScreenExit();
            playBgMusic(0, 1);
        }
    }

    /**
     * The banner returns to bannerIndex and the hitter to animation 0 after their intro
     * animations.
     */
    public static final void layoutHud() {
        Actor.setAnimation(bannerSprite, 21, 30);
        Actor.queueAnimation(bannerSprite, bannerIndex, 20);
        setHitterAnimation(15, 30);
        Actor.queueAnimation(hitterMain, 0, 20);
    }

    /**
     * Places the two markers for each slot, elements 44+i and 60+i, on the slot's box. Exactly one
     * of the two is flagged, chosen by cellFlags2.
     */
    private static void drawSlotGrid(int camX) {
        for (int i = 0; i < 16; i++) {
            fillSpriteBox(12, i + 28, camX, 0, bounds);
            setEntityAttr(12, i + 44, 2, bounds[0]);
            setEntityAttr(12, i + 44, 3, bounds[1]);
            setEntityAttr(12, i + 60, 2, bounds[0]);
            setEntityAttr(12, i + 60, 3, bounds[1]);
            if (cellFlags2[challengeRow][i]) {
                setSpriteFlag2(12, i + 44, false);
                setSpriteFlag2(12, i + 60, true);
            } else {
                setSpriteFlag2(12, i + 44, true);
                setSpriteFlag2(12, i + 60, false);
            }
        }
    }

    /**
     * For slots with cellFlags2 set, draws three base frames (117 to 119) and then one frame per
     * star, starting at frame 10, for the count in cellTimers.
     */
    private static void drawPieces(int camX) {
        for (int i = 0; i < cellTimers[challengeRow].length; i++) {
            if (cellFlags2[challengeRow][i]) {
                int stars = cellTimers[challengeRow][i];
                fillSpriteBox(12, i + 28, camX, 0, bounds);
                for (int j = 0; j < 3; j++) {
                    sprites[14].drawFrame(graphics, j + 117, bounds[0], bounds[1], 0, 0, 0);
                }
                for (int j = 0; j < stars; j++) {
                    sprites[14].drawFrame(graphics, j + 10, bounds[0], bounds[1], 0, 0, 0);
                }
            }
        }
    }

    /**
     * Returns false when there is no hitter, and true only for animations 0, 10, 14, 5 and 15.
     */
    private static boolean isOverlayVisible() {
        return hitterMain != null && (Actor.getAnimation(hitterMain) == 0 || Actor.getAnimation(hitterMain) == 10 || Actor.getAnimation(hitterMain) == 14 || Actor.getAnimation(hitterMain) == 5 || Actor.getAnimation(hitterMain) == 15);
    }

    /**
     * menuMode 1 and 2 queue a follow-up animation; any other mode keeps only the animations set
     * here.
     */
    public static final void layoutMenu() {
        Actor.setAnimation(anchorSprite, 8, 30);
        Actor.setAnimation(buttonPanel, 22, 30);
        switch (menuMode) {
            case 1:
                Actor.queueAnimation(anchorSprite, 10, 20);
                Actor.queueAnimation(buttonPanel, 24, 20);
                break;
            case 2:
                Actor.queueAnimation(anchorSprite, 7, 20);
                Actor.queueAnimation(buttonPanel, 21, 20);
                break;
            default:
                break;
        }
    }

    /**
     * Slot 15 opens once slot 14 is cleared and the row's pattern sum reaches the threshold in
     * table 75, row level+65. This method only ever sets the flag and never clears it.
     */
    private static void unlockBonusLevel(int level) {
        if (clearedTiles[level][14] && !clearedTiles[level][15] && sumPattern(level) >= getEntityAttr(75, level + 65, 5)) {
            clearedTiles[level][15] = true;
        }
    }

    /**
     * Sums the first m level sizes, so m=0 gives 0. For example, sizes {5,4,6} with m=2 give 9.
     */
    private static int prefixSum(int m) {
        int s = 0;
        for (int i = 0; i < m; i++) {
            s += levelSizes[i];
        }
        return s;
    }

    /**
     * Scans exactly 80 entries, so hotspots must hold at least 80 non-null items. A hotspot counts
     * when its linked object lacks state bit 0x4000000.
     */
    private static boolean hasActiveHotspot() {
        for (int i = 0; i < 80; i++) {
            Hotspot hotspot = hotspots[i];
            if (hotspot.linkedObject != null && (hotspot.linkedObject.stateFlags & 0x4000000) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last index of group level in a flat run of levels, which needs levelSizes to
     * have more than level entries. For example, sizes {5,4,6} with level 1 give 5+4-1=8.
     */
    public static final int getLevelStart(int level) {
        int start = levelSizes[0];
        for (int i = 0; i < level; i++) {
            start += levelSizes[i + 1];
        }
        return start - 1;
    }

    /**
     * Archive "/34", chunk 0, holds a count followed by one (world, level, id) byte triplet per
     * entry. A read failure is swallowed, which can leave the arrays partly filled. autoMode and
     * cacheIndexA are reset either way.
     */
    private static void loadTables2() {
        try {
            openArchive("/34");
            byte[] b = loadChunk(0);
            releaseResource();
            bunchDataIndex = 0;
            int length = readInt(b);
            bossWorlds = new byte[length];
            bossLevels = new byte[length];
            bossIds = new byte[length];
            for (int i = 0; i < length; i++) {
                bossWorlds[i] = readByte(b);
                bossLevels[i] = readByte(b);
                bossIds[i] = readByte(b);
            }
        } catch (Exception e) {
        }
        autoMode = -1;
        cacheIndexA = -1;
    }
}
