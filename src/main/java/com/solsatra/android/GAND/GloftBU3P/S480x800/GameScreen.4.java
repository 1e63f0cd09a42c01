package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.engine.ui.BaseCanvas;

public final class GameScreen extends BaseCanvas
        implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int nextState;
    private static int transitionType;
    private static int lastMenu;
    private static int comboCount;
    private static int introMode;
    private static int comboTimer;
    private static int streakCount;
    private static int aimTimer;
    private static Bubble aimTarget;
    private static int aimStep;
    private static int levelIndex;
    private static int worldIndex;
    private static byte[] saveBuffer;
    private static int shotsFired;
    private static boolean skipFrame;
    private static boolean actionPressed;
    private static int aimMode;
    private static int resultPhase;
    private static int displayedScore;
    private static Sprite bonusSpriteA;
    private static Sprite bonusSpriteB;
    private static Sprite bonusSpriteC;
    private static int resultScroll;
    private static int previousBest;
    private static int fadeSteps;
    public static boolean isPaused;
    private static int levelDropped;
    private static int levelPopped;
    public static int hudX;
    private static int scoreLabelIndex;
    private static int dialogStep;
    private static int dialogTimer;
    public static int gameMode;
    private static int pendingAction;
    private static int introStepCount;
    public static int renderFlags;
    private static int worldType;
    private static int unlockedWorld;
    public static int hudY;
    private static int levelBonus;
    private static int frameCount;
    private static int levelScore;
    private static int idleTimeLeft;
    private static int idleTimeRight;
    public static int levelCombos;
    public static int gameState;
    private static int introStep;
    private static int fadeStep;
    private static int failCount;
    public static int centerY;
    private static int resultStep;
    private static int stateTimer;
    private static int introTimer;
    private static int bestScore;
    private static int bestChain;
    private static boolean levelStarted;
    private static boolean[] buttonFlags;
    public static int menuCursor;
    private static boolean[][] levelCompleted;
    private static boolean[][] levelUnlocked;
    private static int[][] levelBestScores;
    private static int totalCombos;
    private static int totalScore;
    private static int totalDropped;
    private static int totalPopped;
    private static int totalBonus;
    public static int challengeType;
    private static Sprite tutorialSprite;
    private static int shooterState;
    private static Sprite hudSprite;
    private static Sprite aimSprite;
    private static Sprite trailSprite;
    public static int bubbleTotal;
    private static int finalScore;
    private static boolean newRecord;
    public static int queueSize;
    public static int queueUsed;
    private static int dropProgress;
    private static int keyMask;
    private static int levelChain;
    private static SpriteSheet bannerSheet;
    private static Sprite shooterSprite;
    private static Sprite characterSprite;
    private static Sprite scoreSprite;
    private static Sprite timerSprite;
    public static Sprite nextBubbleSprite;
    private static Sprite frameSprite;
    private static long startTime2;
    private static boolean aimActive;
    public static SpriteSheet[] spriteSheets;
    private static int slideState;
    static int frameTime;
    public static int touchX;
    public static int touchY;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int nextSubState;
    private static int nextMenu;
    private static boolean musicEnabled;
    private static boolean aimLocked;
    private static boolean bonusReady;
    private static int musicTrack;
    private static int musicMode;
    private static int phaseRankOne;
    private static int phaseRankTwo;
    private static int phaseRankThree;
    private static int phaseCounted;
    private static int phaseRecord;
    private static int phaseRecordCount;
    private static int phaseFinished;
    private static int selectedButton;
    private static int hoverButton;
    private static int pressedButton;
    private static long startTime;
    private static long endTime;
    private static long cueStart;
    private static int idleTimer;
    private static int tipText;
    private static int tipIndex;
    private static int[][] worldTips;
    private static int[] levelParams;
    private static int[] introFlags;
    private static boolean inputLocked;
    public static boolean debugMode;
    public static boolean levelWon;
    public static int gameVariant;
    private static boolean quitRequested;
    private static boolean nextLevelRequested;
    private static boolean menuRequested;
    private static boolean replayRequested;
    static int hintCooldown;
    public static boolean demoMode;
    private static int resultDelay;
    private static boolean aimPowerActive;
    private static boolean bombPowerActive;
    private static int bombTimer;
    public static boolean infectPowerActive;
    private static int spreadTimer;
    private static int infectWave;
    private static short selectedPowerup;
    private static short startPowerup;
    static short[] powerupUsed;
    static short[] powerupStock;
    static boolean swapEffect;
    private static boolean fireEffect;
    private static boolean colorEffect;
    private static boolean bombEffect;
    static boolean freezeEffect;
    private static boolean guideEffect;
    private static int scrollPos;
    private static int scrollMode;
    private static int scrollPhase;
    private static int scrollTimer;
    private static int scrollDest;
    private static int powerupTimer;
    private static boolean quitSelected;
    private static boolean retrySelected;
    public static int[] rect;
    static BubbleGroup[] bunches;
    private static Sprite[] queueSprites;
    private static boolean challengeEnded;
    private static Bubble[] gridBubbles;
    private static Bubble[] liveBubbles;
    private static Bubble[] tempBubbles;
    public static boolean bonusTaken;
    public static Bubble bonusBubble;
    private static boolean bonusPhase;
    private static boolean hintShown;
    private static int[] rankThresholds;
    private static boolean effectsRunning;
    private static int sparkTimer;
    private static int spawnedCount;
    private static int spawnDelay;
    private static boolean resultsLocked;
    private static boolean gameFinished;
    public static int debugFlags;
    private static boolean introSkippable;
    private static boolean resumeAvailable;

    private static void updateGameState() {
        // Before play, a value of 0 or more for event 72 jumps straight into play and posts 41 and
        // 39, as the other ways into state 9 do.
        if (gameState < 9) {
            boolean isContinuing = getEventValue(72) >= 0;
            if (isContinuing) {
                if ((debugFlags & 0x10) != 0) {
                }
                gameState = 9;
                if ((debugFlags & 0x10) != 0) {
                }
                postEvent(41);
                postEvent(39);
            }
        }
        // Checked on every call, whatever the state. Mode 3 goes through state 18, which waits
        // until dropProgress reaches centerY, and other modes go straight to 30.
        if (pollEvent(72)) {
            levelWon = false;
            quitRequested = true;
            if (gameMode == 3) {
                if ((debugFlags & 0x20) != 0) {
                }
                stateTimer = 0;
                gameState = 18;
            } else {
                gameState = 30;
            }
            inputLocked = false;
            if (quitRequested) {
                setOverlay(false, false, 0);
            }
        }

        switch (gameState) {
            default:
                return;
            case 0:
                gameState = 2;
                quitRequested = false;
                if (musicTrack >= 0) {
                    playJingle(musicTrack, musicMode);
                }
                postEvent(38);
                postEvent(40);
                return;
            case 2:
                // A press, or an intro that cannot be skipped, passes at once over steps whose
                // introFlags entry is nonzero. The loop stops before the last step.
                if (actionPressed || !introSkippable) {
                    actionPressed = false;
                    if (introMode == 3 || !introSkippable) {
                        while (introStep < introStepCount - 1 && introFlags[introStep] != 0) {
                            introStep++;
                        }
                    }
                }
                // One intro step per frame, with skipFrame set. Variant 2 skips states 3 and 4.
                if (introStep < introStepCount - 1) {
                    skipFrame = true;
                    introStep++;
                    return;
                }
                Sprite.setActive(hudSprite, true);
                if (gameVariant == 2) {
                    gameState = 5;
                    introTimer = 0;
                    stopTrack(-1, 2);
                } else {
                    gameState = 3;
                }
                return;
            case 3:
                stopTrack(-1, 2);
                postEvent(38);
                postEvent(40);
                gameState = 4;
                return;
            case 4:
                gameState = 5;
                introTimer = 0;
                return;
            case 5:
                introTimer += frameTime;
                int descentLimit = 0;
                // The intro waits 3000 ms of frame time, or 5000 ms with a challenge.
                if (challengeType != -1) {
                    descentLimit = 2_000;
                }
                if ((gameMode == 2 || gameMode == 11) && getLevelHint(worldIndex, levelIndex) != -1) {
                    updateEffects();
                    hintShown = true;
                }
                if (introTimer > descentLimit + 3_000) {
                    hintShown = false;
                    gameState = 6;
                    // Start power-up 6 recolours changeable bubbles until the count from
                    // randomRange(0, 4) is reached, at least one if any exists. Other start
                    // power-ups only set their effect flag.
                    if (startPowerup == 6) {
                        activatePowerup(6);
                        colorEffect = true;
                        int cnt = randomRange(0, 4);
                        int ittt = 0;
                        for (int i = 0; i < Bubble.activeCount; i++) {
                            Bubble bu = Bubble.active[i];
                            if (bu.isChangeable()) {
                                bu.changeType(randomColor(), false, 0);
                                Sprite.spawnPaintedFull(spriteSheets[28], 0, bu.posX, bu.posY, 142, 500, 10, 15, 0);
                                ittt++;
                                if (ittt >= cnt) {
                                    break;
                                }
                            }
                        }
                    } else if (startPowerup == 9) {
                        guideEffect = true;
                    } else if (startPowerup == 7) {
                        fireEffect = true;
                    } else if (startPowerup == 10) {
                        freezeEffect = true;
                    } else if (startPowerup == 8) {
                        bombEffect = true;
                    } else if (startPowerup == 11) {
                        swapEffect = true;
                    }
                }
                return;
            case 6:
                // If power-up 3, 4 or 5 was used, a banner appears above the shooter and sprites
                // freeze until event 76 in state 7. Variant 2 never shows it.
                boolean isDragging = powerupUsed[3] > 0 || powerupUsed[4] > 0 || powerupUsed[5] > 0;
                if (isDragging && gameVariant != 2) {
                    int yy = bannerSheet.getFrameHeight(0);
                    Sprite.register(Sprite.spawnPaintedFull(spriteSheets[69], 0, Sprite.getX(shooterSprite), Sprite.getY(shooterSprite) - (yy >> 1), 0, 500, 10, 1, 76));
                    gameState = 7;
                    Sprite.frozen = true;
                    playSound(54, 1, false, false);
                } else {
                    gameState = 9;
                    // A level hint outside modes 2 and 11 keeps events 41 and 39 from being posted
                    // here.
                    if (getLevelHint(worldIndex, levelIndex) != -1
                            && gameMode != 2 && gameMode != 11) {

                    } else {
                        postEvent(41);
                        postEvent(39);
                    }
                }
                return;
            case 7:
                if (pollEvent(76)) {
                    // State 7 is only entered when one of these counts is above zero, so i is 3, 4
                    // or 5, tried in that order.
                    int i = powerupUsed[3] > 0 ? 3 : powerupUsed[4] > 0 ? 4 : powerupUsed[5] > 0 ? 5 : -1;

                    Sprite.frozen = false;
                    int messageId = getElementProperty(77, getPowerupElement(i), 6);
                    showMessage(messageId);
                    gameState = 9;
                    if ((debugFlags & 0x10) != 0) {
                    }
                    postEvent(41);
                    postEvent(39);
                }
                if (pollEvent(71)) {
                }
                return;
            case 9:
                frameCount++;
                updatePlay();
                // Events 9 and 10 reset their idle timers and clear key bits 0x200 and 0x800.
                // Without them the timers count up in ms.
                if (pollEvent(9)) {
                    idleTimeLeft = 0;
                    keyMask &= ~0x200;
                } else {
                    idleTimeLeft += frameTime;
                }
                if (pollEvent(10)) {
                    idleTimeRight = 0;
                    keyMask &= ~0x800;
                } else {
                    idleTimeRight += frameTime;
                }
                if (hintCooldown > 0) {
                    hintCooldown -= frameTime;
                }
                if (scrollMode >= 0) {
                    int diffScroll = 0;
                    if (scrollPhase == 0) {
                        int totalScroll = scrollDest;
                        // scrollPos holds pixels in 8.8 fixed point, so >> 8 gives whole pixels.
                        int curScroll = (scrollPos >> 8);
                        diffScroll = totalScroll - curScroll;
                        // Within 5 px of scrollDest counts as arrived. The pause phase that
                        // follows lasts 1000 ms of frame time.
                        if (Math.abs(diffScroll) <= 5) {
                            scrollPhase = 1;
                            scrollTimer = 0;
                            int yy = spriteSheets[48].getFrameHeight(0);
                            Sprite.spawnPaintedFull(spriteSheets[28], 0, (scrollPos >> 8) - 91, screenHeight2 - (yy >> 1) + 1, 142, 500, 10, 12, 0);
                        }
                    } else if (scrollPhase == 1) {
                        scrollTimer += frameTime;
                        if (scrollTimer >= 1000) {
                            scrollTimer = 0;
                            scrollPhase = 2;
                        }
                    } else if (scrollPhase == 2) {
                        // Both sides are measured from 630, so diffScroll works out to the current
                        // position minus scrollDest. It grows as the panel moves on past
                        // scrollDest, which makes the exit speed up.
                        int totalScroll = 630 - scrollDest;
                        int curScroll = 630 - (scrollPos >> 8);
                        diffScroll = totalScroll - curScroll;
                        // Right after the pause the distance is close to zero, so a floor of 5
                        // keeps the exit moving. The phase only ends once the position passes 630.
                        if (Math.abs(diffScroll) < 5) {
                            diffScroll = 5;
                        }
                        if ((scrollPos >> 8) > 630) {
                            scrollPhase = -1;
                            scrollMode = -1;
                        }
                    }
                    if (Math.abs(diffScroll) >= 1) {
                        // fixed-point (8.8) step scaled by the frame time
                        long sy = 0;
                        // Worked example with frameTime 16 and 100 px left to go: these four lines
                        // round 16 * 256 / 1000 to 4. Then 4 * (100 << 2) = 1600 is added to
                        // scrollPos, which is 6.25 px in 8.8 units. Each frame covers about four
                        // times the remaining distance per second, so the motion eases out.
                        sy = (((long) frameTime << 8) << 8);
                        sy <<= 1;
                        // Doubling before the divide, then +1 and >> 1 after it, rounds the
                        // quotient to the nearest integer instead of truncating it.
                        sy = sy / (1_000 << 8) + 1;
                        sy = sy >> 1;
                        sy = (sy * (diffScroll << 2)) << 8;
                        sy += 128;
                        sy >>= 8;
                        scrollPos += sy;
                    }
                }
                // a finished or expiring timed power-up skips the rest of this block for the frame
                powerupUpdate:
                {
                    if ((selectedPowerup == 3 || selectedPowerup == 4)
                            && (challengeType != -1 || gameMode == 2
                            || gameMode == 11)) {
                        // Durations in ms: 5000 in a challenge, 10000 for power-up 3 in a
                        // challenge, 20000 in modes 2 and 11.
                        int fg = 5_000;
                        if (challengeType != -1) {
                            fg = 5_000;
                        } else {
                            fg = 20_000;
                        }
                        if (selectedPowerup == 3 && challengeType != -1) {
                            fg = 10_000;
                        }
                        // 200_000 is an expired marker, far above any duration chosen here. Once
                        // it is set, later frames skip the whole block, which also keeps power-ups
                        // 3 and 4 from starting again in these modes.
                        if (powerupTimer >= 200_000) {
                            break powerupUpdate;
                        }
                        if (powerupTimer < fg) {
                            powerupTimer += frameTime;
                        }
                        // The timer stops counting once it reaches fg, so this fires on the frame
                        // it gets there. It shows message 644, ends whichever effect is active and
                        // stores the expired marker.
                        if (powerupTimer >= fg && powerupTimer < (fg + 5_000)) {
                            showMessage(644);
                            if (infectPowerActive) {
                                infectPowerActive = false;
                            }
                            if (bombPowerActive) {
                                bombPowerActive = false;
                            }
                            powerupTimer = 200_000;
                            break powerupUpdate;
                        }
                    }
                    if (isTriggered(15)) {
                        postEvent(85);
                    }
                    // Only one of the three timed power-ups runs at a time. Each starts only while
                    // its stock is above zero and none of the others is active, and powerupUsed
                    // records that it was used.
                    if (selectedPowerup == 3
                            && powerupStock[3] > 0
                            && !(infectPowerActive || bombPowerActive || aimPowerActive)) {
                        powerupUsed[3] = 1;
                        infectPowerActive = true;
                        activatePowerup(3);
                        setSpeedMode(2);
                        setAimMode(2);
                        infectWave = 0;
                    } else if (selectedPowerup == 4
                            && powerupStock[4] > 0
                            && !(infectPowerActive || bombPowerActive || aimPowerActive)) {
                        powerupUsed[4] = 1;
                        bombPowerActive = true;
                        activatePowerup(4);
                    } else if (selectedPowerup == 5
                            && powerupStock[5] > 0
                            && !(infectPowerActive || bombPowerActive || aimPowerActive)) {
                        powerupUsed[5] = 1;
                        aimPowerActive = true;
                        activatePowerup(5);
                        startAimAssist();
                    }
                    // While bombs run, event 99 is posted each time more than 300 ms have built
                    // up. Frames with skipFrame set add nothing.
                    if (bombPowerActive && !skipFrame) {
                        bombTimer += frameTime;
                        if (bombTimer > 300) {
                            bombTimer = 0;
                            postEvent(99);
                        }
                    }
                    if (infectPowerActive && !skipFrame) {
                        spreadTimer += frameTime;
                        for (int i = 0; i < Bubble.activeCount; i++) {
                            Bubble bu = Bubble.active[i];
                            // infectTimer 0 means untouched. Seeding sets it to 1, after which it
                            // counts up in ms and stops advancing at 10_000.
                            if (bu.infectTimer > 0 && bu.infectTimer < 10_000) {
                                bu.infectTimer += frameTime;
                            }
                            // Past 4000 ms the bubble turns into type 16 if its type is in 14..20,
                            // otherwise into type 2. When randomRange(0, 2) returns 0 its timer is
                            // cleared as well.
                            if (bu.infectTimer > 4_000) {
                                if (bu.type >= 14 && bu.type <= 20) {
                                    bu.changeType(16, false, 0);
                                } else {
                                    bu.changeType(2, false, 0);
                                }
                                int rrrr = randomRange(0, 2);
                                if (rrrr == 0) {
                                    bu.infectTimer = 0;
                                }
                            }
                        }
                        // One spread wave runs every 1200 ms. Bubble.scratch needs room for every
                        // active bubble, since all type-2 bubbles are copied into it.
                        if (spreadTimer > 1_200) {
                            spreadTimer = 0;
                            Bubble[] stack = Bubble.scratch;
                            int ttt = 0;
                            for (int i = 0; i < Bubble.activeCount; i++) {
                                Bubble bu = Bubble.active[i];
                                if (bu.type == 2) {
                                    stack[ttt] = bu;
                                    ttt++;
                                }
                            }
                            // With no type-2 bubble yet, or on the first wave, each of the 80
                            // bunch slots seeds at most one bubble. That is the first one that is
                            // not type 2, has no timer and passes isInfectable. The break ends
                            // only the scan of that bunch.
                            if (ttt == 0 || infectWave == 0) {
                                for (int j = 0; j < 80; j++) {
                                    if (bunches[j] == null) {
                                        continue;
                                    }
                                    for (int i = 0; i < bunches[j].bubbles.length; i++) {
                                        Bubble b1 = bunches[j].bubbles[i];
                                        if (b1 == null) {
                                            continue;
                                        }

                                        if (b1.type == 2) {
                                            continue;
                                        }
                                        if (b1.infectTimer == 0) {
                                            if (isInfectable(b1.type)) {
                                                b1.infectTimer = 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Otherwise each type-2 bubble tries its six neighbour slots, and
                                // a neighbour is seeded when randomRange(0, 5) returns 0. Null,
                                // type-2 and already timed neighbours are skipped.
                                for (int i = 0; i < ttt; i++) {
                                    Bubble b1 = stack[i];
                                    for (int j = 0; j < 6; j++) {
                                        int rrr = randomRange(0, 5);
                                        if (rrr == 0) {
                                            Bubble b2 = b1.neighbors[j];
                                            if (b2 == null) {
                                                continue;
                                            }

                                            if (b2.type == 2) {
                                                continue;
                                            }
                                            if (b2.infectTimer == 0) {
                                                if (isInfectable(b2.type)) {
                                                    b2.infectTimer = 1;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            infectWave++;
                        }
                    }
                }
                updateEffects();
                if (pollEvent(51)) {
                    // In mode 2 a loss event is turned into event 50, the win path. Elsewhere it
                    // plays jingle 2 and counts a failure.
                    if (gameMode == 2) {
                        postEvent(50);
                    } else {
                        playJingle(2, 1);
                        levelWon = false;
                        gameState = 11;
                        failCount++;
                    }
                }
                if (pollEvent(50)) {
                    playJingle(1, 1);
                    gameState = 11;
                    levelWon = true;
                } else if (pollEvent(72)) {
                    levelWon = false;
                    gameState = 11;
                    quitRequested = true;
                    inputLocked = false;
                }
                if (quitRequested) {
                    setOverlay(false, false, 0);
                }
                return;
            case 10:
                frameCount++;
                updatePlay();
                return;
            case 11:
                Sprite.setActive(hudSprite, false);
                fadeStep = 0;
                isPaused = true;
                // Mode 11 keeps its bunches. A lost challenge of type 0 or 3 still clears them,
                // while types 1 and 2 keep them after their state call.
                if (gameMode != 11) {
                    if (challengeType == -1) {
                        for (int i = 0; i < 80; i++) {
                            setBunchActive(i, false);
                        }
                        if (gameMode == 9) {
                            clearChallenge();
                        }
                    } else if (levelWon) {
                        for (int i = 0; i < 80; i++) {
                            setBunchActive(i, false);
                        }
                        if (gameMode == 9) {
                            clearChallenge();
                        }
                    } else {
                        challengeEnded = true;
                        switch (challengeType) {
                            case 0:
                                setState(1);
                                break;
                            case 1:
                                applyState(1);
                                break;
                            case 2:
                                advanceState(1);
                                break;
                        }
                        if (challengeType == 0 || challengeType == 3) {
                            for (int i = 0; i < 80; i++) {
                                setBunchActive(i, false);
                            }
                            if (gameMode == 9) {
                                clearChallenge();
                            }
                        }
                    }
                }
                postEvent(40);
                if (aimSprite != null) {
                    Sprite.release(aimSprite);
                }
                if (trailSprite != null) {
                    Sprite.release(trailSprite);
                }
                shooterState = 6;
                if (quitRequested) {
                    if (gameMode == 3) {
                        if ((debugFlags & 0x20) != 0) {
                        }
                        stateTimer = 0;
                        gameState = 18;
                    } else {
                        gameState = 30;
                    }
                } else {
                    boolean won = levelWon;
                    // The character phase and animation follow the outcome. The results start
                    // after a 300 ms pause in state 12.
                    int characterPhase = won ? 28 : 22;
                    Sprite.setPhaseTarget(characterSprite, characterPhase, 20);
                    int loseAnim = randomRange(9, 11);
                    int winAnim = randomRange(11, 14);
                    playCharacterAnim(won ? winAnim : loseAnim, 20);
                    gameState = 12;
                    stateTimer = 300;
                }
                pendingAction = -1;
                return;
            case 12:
                stateTimer -= frameTime;
                if (stateTimer < 0) {
                    gameState = 13;
                }
                return;
            case 13:
                stateTimer = 0;
                resultStep = 0;
                if (levelWon
                        && (gameMode == 0
                        || gameMode == 10
                        || gameMode == 3
                        || gameMode == 9)) {
                    // A win with bubbles left in the queue, or world type 7 in challenge 2, goes
                    // to the leftover-bubble bonus in states 16 and 17. Mode 3 runs the drop in
                    // state 18 first.
                    if (Bubble.queueLength > 0 || (worldType == 7 && challengeType == 2)) {
                        if (gameMode == 3) {
                            stateTimer = 0;
                            gameState = 18;
                        } else {
                            stateTimer = 1_400;
                            gameState = 16;
                        }
                        return;
                    }
                }
                // Otherwise rewards and the save happen here, before the result screen.
                gameState = 20;
                if (levelWon) {
                    grantRewards();
                    saveProgress();
                }
                return;
            case 16:
                stateTimer -= frameTime;
                // Variant 3 also waits until tutorialSprite is gone. Event 69 skips, and for
                // challenge type 2 it restarts the 1400 ms wait.
                if (gameVariant == 3) {
                    if (pollEvent(69)) {
                        if (challengeType == 2) {
                            stateTimer = 1_400;
                        }
                        handleSkip();
                    }
                    if (stateTimer < 0) {
                        if (tutorialSprite == null) {
                            if (!effectsRunning) {
                                gameState = 17;
                                startBonusCount();
                                resetAiming();
                                clearEffects();
                            }
                        }
                    }
                } else {
                    if (stateTimer < 0) {
                        if (!effectsRunning) {
                            gameState = 17;
                            startBonusCount();
                            resetAiming();
                            clearEffects();
                        }
                    }
                }
                return;
            case 17:
                bonusPhase = true;
                stateTimer -= frameTime;
                // A press while bonusReady takes the bonus at once and clears bonusBubble.
                if (actionPressed) {
                    if (!bonusTaken) {
                        if (bonusReady) {
                            bonusTaken = true;
                            bonusBubble = null;
                            actionPressed = false;
                            bonusReady = false;
                            playSound(63, 1, false, false);
                        }
                    }
                }
                // Until the bonus is taken, each ready shot locks aiming onto bonusBubble in aim
                // mode 9 for 2000 ms.
                if (!bonusTaken) {
                    boolean rrrr = isShotReady();
                    if (rrrr && bonusBubble != null) {
                        actionPressed = false;
                        Bubble b1 = bonusBubble;
                        aimMode = 9;
                        aimStep = 0;
                        aimTarget = b1;
                        aimActive = true;
                        aimTimer = 2_000;
                        aimLocked = false;
                        bonusReady = false;
                        skipFrame = true;
                        playSound(75, 1, false, false);
                    }
                }
                // stateTimer is only set back after a launch or while the board settles. So 15 s
                // spent waiting on a type 46..50 or 86 bubble without flag 0x10000 ends the level
                // anyway.
                if (stateTimer < -15_000) {
                    if ((debugFlags & 0x20) != 0) {
                    }
                    endLevel();
                } else if (stateTimer < 0) {
                    boolean descending = false;
                    // World type 7, level 15 replaces the queue with up to 160 generated bubbles,
                    // eight per batch, plus a spark effect every 200 ms.
                    if (worldType == 7 && levelIndex == 15) {
                        if (spawnedCount < 160) {
                            if (spawnedCount >= 160) {
                                stateTimer = -2_000;
                                descending = false;
                            } else {
                                if ((debugFlags & 0x20) != 0) {
                                }
                                if (stateTimer < spawnDelay) {
                                    for (int i = 0; i < 8; i++) {
                                        Bubble sh = Bubble.acquire();
                                        sh.type = randomRange(6, 6);
                                        spawnedCount++;
                                        sh.setSpawnIndex(spawnedCount);
                                    }
                                    stateTimer = -1;
                                }
                                sparkTimer += frameTime;
                                if (sparkTimer > 200) {
                                    sparkTimer = 0;
                                    int eXXX = randomRange(0, 100) + 190;
                                    int eYYY = randomRange(0, 40) + 493;
                                    Sprite.spawnPaintedFull(spriteSheets[38], 0, eXXX, eYYY, 0, 200, 10, 1, 0);
                                }
                                descending = true;
                            }
                        }
                    } else {
                        if (Bubble.spawned < Bubble.queueLength) {
                            if (Bubble.spawned >= Bubble.queueLength) {
                                descending = false;
                            } else {
                                // The queue is drained from its last entry back to the first, one
                                // bubble per interval.
                                int i = (Bubble.queueLength - 1) - Bubble.spawned;
                                Bubble sh = Bubble.acquire();
                                sh.type = Bubble.queuedTypes[i];
                                if (Bubble.queueIcons[i] != null) {
                                    // With an icon present, a type outside 0..6 is replaced by 0,
                                    // so the icon's phase target sh.type + 96 stays within
                                    // 96..102.
                                    if (sh.type >= 7 || sh.type < 0) {
                                        sh.type = 0;
                                    }
                                    Sprite.setPhaseTarget(Bubble.queueIcons[i], sh.type + 96, 10);
                                    Bubble.queueIcons[i] = null;
                                }
                                Bubble.spawned++;
                                sh.launch();
                                // The interval shrinks as bubbles go out: 400 ms while fewer than
                                // 10 have been fired, 300 ms for 10 to 19, 200 ms from 20 on,
                                // since curLevel is capped at 2.
                                int curLevel = Bubble.spawned / 10;
                                if (curLevel > 2) {
                                    curLevel = 2;
                                }
                                stateTimer = 400 - curLevel * 100;
                                descending = true;
                            }
                        }
                    }
                    if (!descending) {
                        // While the board is still settling the timer is held at 0, so neither the
                        // end check below nor the 15 s stop can run.
                        if (Bubble.settling) {
                            stateTimer = 0;
                            return;
                        } else if (!Bubble.settling) {
                            // The level ends only when no bubble of type 46..50 or 86 still lacks
                            // flag 0x10000.
                            boolean tryAgain = false;
                            for (int i = 0; i < Bubble.activeCount; i++) {
                                Bubble ssbb = Bubble.active[i];
                                int type = ssbb.type;
                                if ((type >= 46 && type <= 50) || type == 86) {
                                    if ((ssbb.flags & 0x10000) == 0) {
                                        tryAgain = true;
                                        break;
                                    }
                                }
                            }
                            if (!tryAgain) {
                                if ((debugFlags & 0x10) != 0) {
                                }
                                endLevel();
                            }
                        }
                    }
                }
                return;
            case 18:
                if (dropProgress >= centerY) {
                    if (quitRequested) {
                        gameState = 30;
                    } else {
                        stateTimer = 1_400;
                        gameState = 16;
                    }
                }
                return;
            case 20:
                // True on exactly one frame, the one where stateTimer steps across 1950, so the
                // three bursts and the sound start once. The bursts begin after 0, 200 and 450 ms.
                if (levelWon && stateTimer < 1_950 && stateTimer + frameTime >= 1_950) {
                    Sprite.startCooldown(38, 0, screenWidth >> 1, centerY >> 1, 38, 100, 10, 7, 0, 0, 1);
                    Sprite.startCooldown(38, 0, (screenWidth >> 1) - 50, (centerY >> 1) - 50, 38, 100, 10, 7, 0, 200, 1);
                    Sprite.startCooldown(38, 0, (screenWidth >> 1) + 50, (centerY >> 1) - 75, 38, 100, 10, 7, 0, 450, 1);
                    playSound(75, 1, false, false);
                }
                // After about 3.25 s, modes 2 and 11 keep their best score and chain and go
                // straight to state 25. Other modes fade in state 21 first.
                if (stateTimer > 3_250) {
                    stopTrack(-1, -1);
                    if (gameMode == 2
                            || gameMode == 11) {
                        setOverlay(false, true, -872_415_232);
                        if (levelScore > bestScore) {
                            bestScore = levelScore;
                        }
                        if (levelChain > bestChain) {
                            bestChain = levelChain;
                        }
                        gameState = 25;
                        startTime2 = 0L;
                        stateTimer = 0;
                    } else {
                        gameState = 21;
                    }
                    Sprite.clearLayer(9);
                }
                // The timer is held while resultStep is 3, until event 86 moves it to 4.
                if (resultStep != 3) {
                    stateTimer += frameTime;
                } else if (pollEvent(86)) {
                    resultStep = 4;
                }
                return;
            case 21:
                // Both outcomes run fadeSteps frames of fade first. A win then goes to the results
                // in 25 and a loss to the retry menu in 27.
                if (levelWon && fadeStep < fadeSteps) {
                    skipFrame = true;
                    fadeStep++;
                } else if (levelWon || fadeStep >= fadeSteps) {
                    stopTrack(-1, -1);
                    if (levelWon) {
                        gameState = 25;
                    } else {
                        gameState = 27;
                        actionPressed = false;
                        inputLocked = false;
                    }
                    setOverlay(false, false, 0);
                } else {
                    skipFrame = true;
                    fadeStep++;
                }
                return;
            case 25:
                slideState = -1;
                stateTimer = resultDelay;
                if (gameMode == 2
                        || gameMode == 11) {
                    levelCompleted[worldIndex][levelIndex] = true;
                    gameState = 28;
                    for (int i = 0; i < Bubble.activeCount; i++) {
                        Bubble w = Bubble.active[i];
                        w.flags |= 0x10000;
                    }
                } else {
                    gameState = 28;
                    storeLevelResult();
                    return;
                }
                storeLevelResult();
                // previousBest is read before the overwrite, so the record count-up in state 28
                // can start from the old value.
                previousBest = levelBestScores[worldIndex][levelIndex];
                if (finalScore > levelBestScores[worldIndex][levelIndex]) {
                    levelBestScores[worldIndex][levelIndex] = finalScore;
                    newRecord = true;
                } else {
                    newRecord = false;
                }
                return;
            case 27:
                if (actionPressed) {
                    actionPressed = false;
                    if (quitSelected) {
                        if (gameMode == 3) {
                            if ((debugFlags & 0x20) != 0) {
                            }
                            stateTimer = 0;
                            gameState = 18;
                        } else {
                            gameState = 30;
                        }
                        quitRequested = true;
                        resumeAvailable = false;
                    } else if (retrySelected) {
                        retrySelected = false;
                        onMenuConfirm();
                        gameState = 30;
                    }
                } else {
                    if ((debugFlags & 0x20) != 0) {
                    }
                    stopTrack(-1, 2);
                    playTrack(104, 0, true, false);
                    slideState = 1;
                    skipFrame = true;
                }
                return;
            case 28: {
                startTime2 += frameTime;

                if (resultPhase < phaseCounted) {
                    // The count-up takes about 5 s whatever the score. With finalScore 50000 and
                    // frameTime 20 each frame adds 200, 250 frames in all. A step of at least 1
                    // lets small scores finish too.
                    int step = (finalScore * frameTime) / 5_000;
                    if (step <= 1) {
                        step = 1;
                    }
                    displayedScore += step;
                    // Reaching finalScore, or touching anywhere on the screen, jumps to the final
                    // value and stamps startTime for the record delay.
                    if ((displayedScore < finalScore) && !(isTouchDown(0) && isTouchInRect(0, 0, screenWidth, screenHeight2))) {
                    } else {
                        finishScoreCount();
                        displayedScore = finalScore;
                        resultPhase = phaseCounted;
                        startTime = startTime2;
                        idleTimer = 0;
                    }
                }
                if (gameMode != 2
                        && gameMode != 11) {
                    int threshA = levelParams[13];
                    int threshB = levelParams[14];
                    int threshC = levelParams[15];
                    // Each threshold from levelParams[13..15] spawns its sprite once. The null
                    // check stops it from spawning again until the sprites are killed below.
                    if (bonusSpriteA == null && displayedScore >= threshA) {
                        int vsx = getElementProperty(20, 20, 2);
                        int vsy = getElementProperty(20, 20, 3);
                        bonusSpriteA = Sprite.spawnPaintedFull(spriteSheets[60], 0, vsx, vsy, 27, 200, 30, 13, 0);
                        setElementVisible(20, 20, true);
                        refreshMenu();
                    }
                    if (bonusSpriteB == null && displayedScore >= threshB) {
                        int vsx = getElementProperty(20, 21, 2);
                        int vsy = getElementProperty(20, 21, 3);
                        bonusSpriteB = Sprite.spawnPaintedFull(spriteSheets[60], 0, vsx, vsy, 27, 200, 30, 13, 0);
                        setElementVisible(20, 21, true);
                        refreshMenu();
                    }
                    if (bonusSpriteC == null && displayedScore >= threshC) {
                        int vsx = getElementProperty(20, 22, 2);
                        int vsy = getElementProperty(20, 22, 3);
                        bonusSpriteC = Sprite.spawnPaintedFull(spriteSheets[60], 0, vsx, vsy, 27, 200, 30, 13, 0);
                        setElementVisible(20, 22, true);
                        refreshMenu();
                    }
                }
                int threshA = rankThresholds[0];
                // The rank thresholds are cumulative: the second rank needs rankThresholds[0] +
                // rankThresholds[1].
                int threshB = rankThresholds[0] + rankThresholds[1];
                // The >= tests here and below assume the phase values rise from phaseRankOne
                // through phaseRankTwo, phaseRankThree, phaseCounted, phaseRecord and
                // phaseRecordCount to phaseFinished.
                if (resultPhase == 0 && displayedScore >= 0) {
                    resultPhase = phaseRankOne;
                }
                if (resultPhase == phaseRankOne && displayedScore >= threshA) {
                    resultPhase = phaseRankTwo;
                }
                if (resultPhase == phaseRankTwo && displayedScore >= threshB) {
                    resultPhase = phaseRankThree;
                }
                // A new record starts 500 ms after counting ends. After another 200 ms the rank
                // elements are hidden and element 8 shown.
                if (resultPhase == phaseCounted && newRecord && startTime2 - startTime > 500L) {
                    resultPhase = phaseRecord;
                    cueStart = startTime2;
                }
                // These are read before the record step hides elements 6, 7, 11 and 12. The show
                // checks below also skip phaseRecordCount, so the elements come back only once the
                // count-up reaches phaseFinished.
                boolean hasA = isElementVisible(20, 6);
                boolean hasB = isElementVisible(20, 7);
                boolean hasC = isElementVisible(20, 11);
                boolean hasD = isElementVisible(20, 12);
                if (resultPhase == phaseRecord && startTime2 - cueStart > 200L) {
                    resultPhase = phaseRecordCount;
                    endTime = startTime2;
                    setElementVisible(20, 12, false);
                    setElementVisible(20, 7, false);
                    setElementVisible(20, 10, false);
                    setElementVisible(20, 6, false);
                    setElementVisible(20, 11, false);
                    setElementVisible(20, 8, true);
                    playSound(75, 1, false, false);
                }
                if (resultPhase == phaseRecordCount) {
                    long tt = startTime2 - endTime;
                    if (tt < 0L) {
                        tt = 0L;
                    } else if (tt > 2_000L) {
                        tt = 2_000L;
                    }
                    int it = (int) tt;
                    // Over 2000 ms scoreLabelIndex climbs in a straight line from previousBest to
                    // displayedScore. From 10000 to 20000 it reads 12500 after 500 ms.
                    scoreLabelIndex = previousBest + ((displayedScore - previousBest) * it) / 2_000;
                    if (it >= 2_000) {
                        resultPhase = phaseFinished;
                        setElementVisible(20, 8, false);
                    }
                }
                if (resultPhase >= phaseCounted) {
                    int result = getPressedElement(20);
                    // Element 20 means replay in modes 2 and 11 and the menu elsewhere. 21 quits
                    // and 22 asks for the next level.
                    if (result == 20) {
                        if (gameMode == 2
                                || gameMode == 11) {
                            replayRequested = true;
                        } else {
                            menuRequested = true;
                        }
                        onMenuConfirm();
                    } else if (result == 21) {
                        quitRequested = true;

                        onMenuConfirm();
                    } else if (result == 22) {

                        nextLevelRequested = true;

                        onMenuConfirm();
                    }
                    if (replayRequested || menuRequested || quitRequested || nextLevelRequested) {

                        if (gameVariant == 3) {
                            gameState = 29;
                            setElementVisible(20, 23, true);
                            setElementVisible(20, 24, true);
                            setElementVisible(20, 25, true);
                            toggleMenu(worldIndex + 65);
                            toggleMenu(64);
                            dialogStep = 0;
                            dialogTimer = 0;
                            tipIndex = 0;
                            tipText = worldTips[worldIndex][tipIndex];
                        } else {
                            startFadeOut(1);
                            gameState = 30;
                        }
                        // Killing and clearing the three sprites lets a later result screen spawn
                        // them afresh.
                        if (bonusSpriteA != null) {
                            Sprite.kill(bonusSpriteA);
                            bonusSpriteA = null;
                        }
                        if (bonusSpriteB != null) {
                            Sprite.kill(bonusSpriteB);
                            bonusSpriteB = null;
                        }
                        if (bonusSpriteC != null) {
                            Sprite.kill(bonusSpriteC);
                            bonusSpriteC = null;
                        }
                    }
                }
                if (!hasA && resultPhase >= phaseRankOne && resultPhase != phaseRecordCount) {
                    setElementVisible(20, 6, true);
                    showRank(13);
                    playSound(76, 1, false, false);
                }
                if (!hasB && resultPhase >= phaseRankTwo && resultPhase != phaseRecordCount) {
                    setElementVisible(20, 7, true);
                    setElementVisible(20, 10, true);
                    showRank(14);
                    playSound(76, 1, false, false);
                }
                if (gameMode != 2
                        && gameMode != 11) {
                    if (!hasC && resultPhase >= phaseRankThree && resultPhase != phaseRecordCount) {
                        setElementVisible(20, 11, true);
                        showRank(15);
                        playSound(76, 1, false, false);
                    }
                }
                if (gameMode != 2
                        && gameMode != 11) {
                    if (!hasD && resultPhase >= phaseCounted && resultPhase != phaseRecordCount) {
                        setElementVisible(20, 12, true);
                        showRank(16);
                        playSound(76, 1, false, false);
                    }
                }
                if (resultPhase >= phaseCounted) {
                    enableResultButtons();
                    setElementValue(20, 33, 11, 0);
                    setElementValue(20, 34, 17, 0);
                    resultsLocked = false;
                    if (gameVariant != 3) {
                        setElementMode(20, 17, 1);
                        setElementMode(20, 18, 1);
                    }
                    if (gameMode != 2
                            && gameMode != 11) {
                        setElementMode(20, 19, 1);
                    }
                }
                updateMenu(20);
                spriteSheets[60].getFrameRect(1, 7, rect, 0);
                int stcc = rect[1] + rect[3];

                // scroll the result layers up until the panel is fully shown
                if (resultScroll < stcc) {
                    // The panel rises at stcc pixels per second: with stcc 400 and frameTime 20 it
                    // moves 8 px. Both layers shift together, and the last step may go past stcc.
                    int tstc = (stcc * frameTime) / 1_000;
                    resultScroll += tstc;
                    Sprite.shiftLayer(5, 0, -tstc);
                    Sprite.shiftLayer(12, 0, -tstc);
                }
            }
            return;
            case 29:
                updateMenu(64);
                switch (dialogStep) {
                    // Two 2000 ms pauses run here. The first ends by hiding the play sprites, the
                    // second enables the dialog button.
                    case 0:
                        dialogTimer += frameTime;
                        if (dialogTimer >= 2_000) {
                            dialogTimer = 0;
                            Sprite.setActive(nextBubbleSprite, false);
                            Sprite.setActive(frameSprite, false);
                            Sprite.setActive(scoreSprite, false);
                            Sprite.setActive(shooterSprite, false);
                            Sprite.setActive(timerSprite, false);
                            Sprite.setActive(characterSprite, false);
                            Sprite.setActive(tutorialSprite, false);
                            dialogStep = 1;
                        }
                        return;
                    case 1:
                        dialogTimer += frameTime;
                        if (dialogTimer >= 2_000) {
                            dialogStep = 2;
                            dialogTimer = 0;
                            setElementMode(64, 0, 1);
                            playSound(47, 1, false, false);
                        }
                        return;
                    case 2:
                        if (getPressedElement(64) == 22) {

                            nextLevelRequested = true;
                            tipIndex++;
                            // Each press of 22 shows the next tip of this world. After the last
                            // one the dialog menus are toggled off and state 30 takes over.
                            if (tipIndex >= worldTips[worldIndex].length) {
                                gameState = 30;
                                toggleMenu(worldIndex + 65);
                                toggleMenu(64);
                                setElementMode(64, 0, 0);
                            } else {
                                tipText = worldTips[worldIndex][tipIndex];
                            }
                        }
                        return;
                }
                return;
            case 30:
                // All 25 button flags and the hover, pressed and selected indexes are cleared, so
                // no press carries into the next screen.
                for (int i = 0; i < 25; i++) {
                    buttonFlags[i] = false;
                }
                hoverButton = -1;
                pressedButton = -1;
                selectedButton = -1;
                // A quit leaves before the level totals below are added.
                if (quitRequested) {

                    nextState = 8;
                    transitionType = 4;
                    nextSubState = 3;
                    nextMenu = 13;
                    startTransition(4);
                    return;
                }
                totalPopped += levelPopped;
                totalDropped += levelDropped;
                totalScore += levelScore;
                totalCombos += levelCombos;
                totalBonus += levelBonus;
                if (levelWon) {
                    int flev = levelIndex;
                    int lvlg = worldIndex;
                    if ((debugFlags & 0x10) != 0) {
                        new StringBuffer().append("LEVEL COMPLETED ").append(flev).toString();
                    }
                    // The next world is unlocked only once, while this world is the highest
                    // unlocked one and below 7.
                    if (flev >= 16) {
                        if (lvlg < 7) {
                            if (lvlg == unlockedWorld) {
                                unlockedWorld++;
                            }
                        }
                    }
                    saveProgress();
                }
                if (nextLevelRequested) {
                    nextLevelRequested = false;
                    levelIndex++;
                    levelStarted = false;
                    // Past the 16th level the index wraps to 0. Only a win in world 7 sets
                    // gameFinished and picks the ending target; anything else returns to the world
                    // menu.
                    if (levelIndex >= 16) {
                        if (!levelWon || levelIndex != 16 || worldIndex != 7) {
                            levelIndex = 0;
                            nextState = 9;
                            transitionType = 4;
                            nextSubState = 7;
                            nextMenu = 15;
                        } else {
                            levelIndex = 0;
                            nextState = 9;
                            transitionType = 4;
                            nextSubState = 1;
                            nextMenu = 14;
                            gameFinished = true;
                        }
                    } else if (!levelUnlocked[worldIndex][levelIndex]) {
                        levelIndex = 0;
                        nextState = 9;
                        transitionType = 4;
                        nextSubState = 7;
                        nextMenu = 8;
                    } else {
                        nextState = 8;
                        transitionType = 4;
                        nextSubState = 2;
                        nextMenu = 13;
                    }
                } else if (replayRequested) {
                    replayRequested = false;
                    nextState = 8;
                    transitionType = 4;
                    if (gameMode == 2
                            || gameMode == 11) {
                        nextSubState = 7;
                        nextMenu = 30;
                    } else {
                        nextSubState = 1;
                        nextMenu = 6;
                    }
                } else if (lastMenu == 8 || menuRequested) {
                    menuRequested = false;
                    nextState = 9;
                    transitionType = 4;
                    nextSubState = 7;
                    nextMenu = 8;
                } else {
                    nextState = 8;
                    transitionType = 4;
                    nextSubState = 7;
                    nextMenu = 8;
                }
                lastMenu = 13;
                startTransition(4);
        }
    }
}
