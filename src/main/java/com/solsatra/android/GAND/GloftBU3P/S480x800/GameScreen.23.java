package com.solsatra.android.GAND.GloftBU3P.S480x800;

import midp.compat.ui.BaseCanvas;
import app.lcdui.Graphics;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int dropLimit;
    private static int targetScreen;
    private static int currentState2;
    private static int nextStateSub;
    private static int hudOffset;
    private static int frameCounter;
    private static int countdown;
    private static int reinitCooldown;
    private static int frameCounter3;
    private static int levelIndex;
    private static int bubbleLimit;
    public static boolean[] keyHeld2;
    private static byte[] byteBuf;
    private static int baseY;
    private static boolean inTransition;
    private static boolean actionTaken;
    private static Graphics backgroundImage2;
    public static boolean isPaused;
    public static int displayIndex;
    public static int gameMode;
    private static int subMenu2;
    private static int menuActiveSlot2;
    private static boolean campaignMode;
    private static boolean diceRolled;
    private static boolean hasProgress;
    private static boolean tutorialOn;
    private static boolean helpShown;
    private static boolean introShown;
    private static boolean blueUnlocked;
    private static boolean extraUnlocked;
    private static int camX;
    private static int prevCamX;
    private static int gaugeScale;
    private static int camVelocity;
    private static int controlMode;
    private static int skinIndex;
    private static Sprite backdropSprite;
    public static int objectCount;
    private static int centerCol;
    private static int baseCol;
    private static int[] timerA;
    private static boolean[] dirtyFlags;
    private static boolean[] forceShake;
    static int slotCount;
    private static int[] baseX2;
    private static int[] baseY2;
    private static int[] flowEndX;
    private static int[] flowEndY;
    private static int[] timerB;
    private static int[] timerInit;
    private static int[] levelSizes;
    private static int[] flowLength;
    private static int[] stepDelta;
    private static boolean hintShown;
    private static Sprite fontB;
    private static int powerX;
    private static int layerY1;
    private static Sprite animBaseSprite;
    private static int buttonY;
    private static int buttonEndY;
    private static Sprite bannerSprite;
    private static int bannerX;
    private static int bannerY;
    private static Sprite animLeftSprite;
    private static Sprite animRightSprite;
    public static Sprite anchorSprite;
    private static Sprite backgroundSprite2;
    private static int[][] slotPos;
    private static int[][] slotVel;
    private static int[][] slotAux;
    private static Sprite mainAnimation;
    private static boolean pendingDraw;
    private static int lastDiceRoll;
    private static long startTime2;
    private static int transitionDir;
    private static boolean needsRedraw;
    static int errorCode2;
    public static Frame[] sprites;
    private static String titleText;
    private static int slideState;
    static int frameDelta;
    private static int pendingX;
    private static int pendingY;
    public static int offsetY;
    public static Graphics graphics = null;
    private static Graphics defaultCanvas = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int nextMenuMain;
    private static int nextMenuSub;
    private static boolean pressedExit;
    private static boolean iapEnabled;
    private static int[] angleTable;
    private static boolean scaleBoost;
    private static byte[] byteBuf2;
    private static int restartTimer;
    private static boolean hasAlert;
    private static boolean backPressed;
    public static int[] bounds;
    private static int[] hudSlotsB;
    static LevelData[] bunches;
    private static int boundsFrameId;
    private static int slotsFrameId;
    private static Sprite[] spriteCache;
    public static boolean musicOn;
    private static boolean vibrationOn;
    private static boolean gameOver2;
    private static boolean hardMode;
    private static boolean buyPending;
    private static boolean inMenu;
    private static boolean pendingTransition;
    private static boolean checksumOk;
    private static int[] levelTable;
    private static int heldKey;
    private static int mainMenu2;
    private static int aliveTimer;
    private static int phase;
    private static int countdown2;
    private static boolean keyOne;
    private static boolean keyTwo;
    private static boolean keyThree;
    private static boolean keyFour;
    private static boolean keyFive;
    private static boolean paused;
    private static boolean tutorialDone;
    private static boolean bonusWorldFlag;
    private static boolean alternateEntry;
    public static int tempInt1;
    private static int menuOffset;
    private static int selectedId;
    private static boolean gamePaused;

    // action: 0 = init, 1 = update, 2 = paint, 3 = exit, 4 and 5 = reset
    private static void mainMenuState(int action) {
        if (action == 0) {
            menuOffset = 0;
            selectedId = 16;
            gameMode = 99;
            initLayerImages();
            resetFlags();
            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            transitionDir = 1;
            // One two-element entry per levelTable slot. All three must exist before
            // setSlotPosition fills that slot.
            slotPos = new int[levelTable.length][];
            slotVel = new int[levelTable.length][];
            slotAux = new int[levelTable.length][];

            for (int slot = 0; slot < levelTable.length; slot++) {
                slotPos[slot] = new int[2];
                slotVel[slot] = new int[2];
                slotAux[slot] = new int[2];
                slotAux[slot][0] = 0;
                slotAux[slot][1] = 0;
                setSlotPosition(slot);
            }

            short anim = getEntityAttr(10, 4, 7);
            short posX = getEntityAttr(10, 4, 2);
            short posY = getEntityAttr(10, 4, 3);
            // Kept in mainAnimation so that exit (action 3) can kill it and a cancelled dialog can
            // reposition it.
            Sprite.setPhaseTarget(mainAnimation = Sprite.spawnPainted(sprites[28], 1, posX, posY, anim, 500, 20, 1), 10, 2);
            // Background music starts here only when hasState(0) is false, dropLimit is 4 and the
            // game is not paused.
            if (!hasState(0) && dropLimit == 4 && !gamePaused) {
                playBgMusic(0, 1);
            }

            heldKey = -1;
            mainMenu2 = 0;
            rebuildPanels();
            restoreFrame(10);
            if (!hardMode) {
                setEntityAttr(10, 12, 16, 41);
            }

            buyPending = false;
            pendingTransition = false;
            hasAlert = false;
            if (MenuScreen.isPrimaryEntryEnabled()) {
                playMusic(10, 16, true);
            }

            if ((tempInt1 & 16) != 0) {
            }

            if (MenuScreen.isSecondaryEntryEnabled()) {
                if ((tempInt1 & 16) != 0) {
                }

                playMusic(10, 19, true);
            }

            playMusic(10, 11, false);
        }

        if (action == 3) {
            hudOffset = 6;
            angleTable[0] = 0;
            Sprite.kill(mainAnimation);
            Sprite.clearLayer(1);
        }

        if (action == 1) {
            // Input is read only once the slide has finished; rendering and the transition update
            // below run every frame regardless.
            if (slideState == 0) {
                // Each pending-dialog flag acts only once actionTaken is set, and both are cleared
                // so the branch runs once per dialog.
                if (tutorialDone && actionTaken) {
                    actionTaken = false;
                    tutorialDone = false;
                    if (hasAlert) {
                        resetSession();
                        errorCode2 = -1;
                    }

                    if (backPressed) {
                        resetPowerUp(10);
                        heldKey = -1;
                        mainMenu2 = 0;
                        short posX = getEntityAttr(10, 4, 2);
                        short posY = getEntityAttr(10, 4, 3);
                        Sprite.setPosition(mainAnimation, posX, posY);
                        Sprite.setActive(mainAnimation, true);
                    }
                }

                if (buyPending && actionTaken) {
                    // actionTaken is cleared before the pendingTransition check below, so the
                    // dialog shown here cannot be consumed in the same frame. It is handled on the
                    // next confirmation.
                    actionTaken = false;
                    buyPending = false;
                    if (hasAlert) {
                        initLevelState();
                        resetSession();
                        showDialogById(53, 1, false, true, 600);
                        inTransition = true;
                        resetPowerUp(10);
                        setEntityAttr(10, 12, 16, 621);
                        pendingTransition = true;
                    }

                    if (backPressed) {
                        resetPowerUp(10);
                        playMusic(10, 10, true);
                        heldKey = -1;
                        mainMenu2 = 0;
                        short posX = getEntityAttr(10, 4, 2);
                        short posY = getEntityAttr(10, 4, 3);
                        Sprite.setPosition(mainAnimation, posX, posY);
                        Sprite.setActive(mainAnimation, true);
                    }
                }

                if (pendingTransition && actionTaken) {
                    actionTaken = false;
                    pendingTransition = false;
                    if (hasAlert) {
                        nextStateSub = 29;
                        baseY = 4;
                        transitionDir = -1;
                    }

                    updateLevelObjects(10);
                }

                int freeSlot = findFreeSlot();
                int special = activateSpecial(10);
                if (special == 16 || freeSlot == 5 && selectedId == 16) {
                    // resetHudPanel runs only on the first selection; switching between options
                    // keeps the panel as it is.
                    if (heldKey == -1) {
                        resetHudPanel();
                    }

                    heldKey = 8;
                } else if (special == 18 || freeSlot == 5 && selectedId == 18) {
                    if (heldKey == -1) {
                        resetHudPanel();
                    }

                    heldKey = 9;
                } else if (special == 43) {
                    if (heldKey == -1) {
                        resetHudPanel();
                    }

                    heldKey = 11;
                } else if (special == 19 || freeSlot == 5 && selectedId == 19) {
                    if (heldKey == -1) {
                        resetHudPanel();
                    }

                    heldKey = 10;
                } else if (special == 23 && heldKey == -1) {
                    nextStateSub = 34;
                    baseY = 4;
                    transitionDir = -1;
                    alternateEntry = false;
                } else if (special == 24 && heldKey == -1) {
                    nextStateSub = 34;
                    baseY = 4;
                    transitionDir = -1;
                    alternateEntry = true;
                } else if (!actionTaken && freeSlot == 19 && heldKey == -1) {
                    String message = getStringById(35) + " \n" + getStringById(37);
                    actionTaken = false;
                    playSfx(59, 1, false, false);
                    showDialog(message, 1, true, false);
                    inTransition = true;
                    tutorialDone = true;
                }

                // Key 79 confirms whatever heldKey holds; with heldKey at -1 nothing happens.
                if (isKeyDown(79)) {
                    if (heldKey == 8) {
                        // The first confirm while hardMode is set clears it, sets every unlock and
                        // option flag to true, zeroes the progress counters and slides in the
                        // opposite direction to the normal path.
                        if (hardMode) {
                            hardMode = false;
                            musicOn = true;
                            vibrationOn = true;
                            campaignMode = true;
                            diceRolled = true;
                            hasProgress = true;
                            tutorialOn = true;
                            helpShown = true;
                            introShown = true;
                            blueUnlocked = true;
                            extraUnlocked = true;
                            keyOne = true;
                            keyTwo = true;
                            keyThree = true;
                            keyFour = true;
                            keyFive = true;
                            checksumOk = true;
                            frameCounter3 = randomInRange(385, 400);
                            levelIndex = 0;
                            bubbleLimit = 0;
                            subMenu2 = 0;
                            menuActiveSlot2 = 0;
                            baseY = 1;
                            currentState2 = 12;
                            nextStateSub = 4;
                            nextMenuMain = 2;
                            nextMenuSub = 13;
                            transitionDir = -1;
                        } else {
                            currentState2 = 12;
                            nextStateSub = 4;
                            nextMenuMain = 7;
                            nextMenuSub = 15;
                            baseY = 1;
                            transitionDir = 1;
                        }
                    } else if (heldKey == 9) {
                        nextStateSub = 10;
                        baseY = 4;
                        inMenu = false;
                        paused = false;
                        transitionDir = -1;
                    } else if (heldKey == 10) {
                        if (hardMode) {
                            nextStateSub = 29;
                            baseY = 4;
                            transitionDir = -1;
                        } else {
                            actionTaken = false;
                            setSpriteVisible(iapEnabled ? 90 : 91, 0, true, false);
                            inTransition = true;
                            buyPending = true;
                        }
                    } else if (heldKey == 11) {
                        String message = getStringById(37);
                        actionTaken = false;
                        showDialog(message, 1, true, false);
                        inTransition = true;
                        tutorialDone = true;
                    }
                }

                // Reached only when none of the handlers above consumed actionTaken. hasAlert and
                // backPressed are cleared here so a stale result cannot leak into the next dialog.
                if (actionTaken) {
                    actionTaken = false;
                    if (hasAlert) {
                        nextStateSub = 34;
                        baseY = 4;
                        transitionDir = -1;
                        alternateEntry = false;
                    }

                    hasAlert = false;
                    backPressed = false;
                }

                if (bonusWorldFlag) {
                    bonusWorldFlag = false;
                    actionTaken = false;
                    setSpriteVisible(401, 1, true, true);
                    inTransition = true;
                    scaleBoost = true;
                }
            }

            Sprite.renderAllLayers();
            int buttonX = buttonY;
            int buttonYEnd = buttonEndY;
            Sprite.setPosition(animLeftSprite, buttonX, buttonYEnd);
            Sprite.setPosition(animBaseSprite, buttonX, buttonYEnd);
            Sprite.setPosition(animRightSprite, buttonX, buttonYEnd);
            Sprite.setPosition(bannerSprite, bannerX, bannerY);
            Sprite.setPosition(fontB, powerX, layerY1);
            updateAnimations();
            updateLevelObjects(10);
            updateTransition(true);
            // lastDiceRoll is the horizontal draw offset for this frame, reset to 0 and moved over
            // 480 pixels during a slide. Its sign follows transitionDir. After the slide, a
            // pending targetScreen keeps the panel fully off screen.
            lastDiceRoll = 0;
            if (slideState == 1) {
                lastDiceRoll = interpolate(transitionDir * 480, 0, (int)startTime2, restartTimer);
            } else if (slideState == -1) {
                lastDiceRoll = interpolate(transitionDir * -480, 0, (int)startTime2, restartTimer);
                clearFrame(-13859588);
            } else if (targetScreen != -1) {
                lastDiceRoll = transitionDir * -480;
            }

            handleNavigation();
        }

        if (action == 2) {
            // While the panel slides, every layer is composed once into backgroundImage2 when it
            // is non-null, and only that image is blitted at the slide offset. When settled, only
            // layer 6 is cached and layers 11, 10 and 1 are drawn live each frame.
            if (slideState != 0 && !inTransition && baseY != 2 && baseY != 3) {
                if (needsRedraw || pendingDraw) {
                    needsRedraw = false;
                    pendingDraw = false;
                    if (backgroundImage2 == null) {
                        graphics = defaultCanvas;
                    } else {
                        graphics = backgroundImage2;
                    }

                    int width = screenWidth;
                    int height = screenHeight2;
                    paintOutline(graphics, 0, 0, width, height, true);
                    Sprite.renderLayer(6);
                    Sprite.renderLayer(11);
                    drawLayer(10, false, 0, 0);
                    Sprite.renderLayer(1);
                    // Switch back so that later drawing targets the screen rather than the
                    // off-screen image.
                    graphics = defaultCanvas;
                }

                drawBackdrop(graphics, lastDiceRoll, 0, 0, 4);
            } else {
                if (needsRedraw) {
                    needsRedraw = false;
                    if (backgroundImage2 == null) {
                        graphics = defaultCanvas;
                    } else {
                        graphics = backgroundImage2;
                    }

                    int width = screenWidth;
                    int height = screenHeight2;
                    paintOutline(graphics, 0, 0, width, height, true);
                    Sprite.renderLayer(6);
                    if (slideState != 0) {
                        Sprite.renderLayer(1);
                    }

                    graphics = defaultCanvas;
                    // Because the cache built here lacks layers 11 and 10, this flag forces the
                    // sliding path above to rebuild the full image the next time it is taken.
                    pendingDraw = true;
                }

                drawBackground(graphics);
                Sprite.renderLayer(11);
                drawLayer(10, false, 0, 0);
                Sprite.renderLayer(1);
            }
        }

        // Both resets clear the colour counts; only action 4 also restarts the music.
        if (action == 4) {
            resetColorCounts();
            playBgMusic(0, 1);
        }

        if (action == 5) {
            resetColorCounts();
        }
    }

    private static void updateScroll() {
        boundsFrameId = 15;
        slotsFrameId = 16;
        fillSpriteBox(3, 15, 0, 0, bounds);
        fillSpriteBox(3, 16, 0, 0, hudSlotsB);
        objectCount = baseCol - 136;
        prevCamX = camX;
        // Control mode 5 freezes the camera velocity. Otherwise slots 10 or 3 push one way, slots
        // 12 or 4 the other, and with neither held the position follows the aim point.
        if (controlMode != 5) {
            if (!isSlotPositive(10) && !isSlotPositive(3)) {
                if (!isSlotPositive(12) && !isSlotPositive(4)) {
                    if (isStateThree(0) && (isStageMatch(bounds) || isStageMatch(hudSlotsB))) {
                        hintShown = true;
                        camVelocity = 0;
                        int distY = baseCol - 76 - pendingY;
                        if (distY < 0) {
                            distY = -distY;
                        }

                        int distX = centerCol - pendingX;
                        int angle = computeAngle(distY, distX);
                        // Maps the aim angle over a 0..512 span onto plus or minus 1.25 times the
                        // integer part of gaugeScale, then shifts back to 16.16 and negates.
                        // Example: with gaugeScale = 100 << 16 the span is -125..125, and the
                        // clamp below cuts it to plus or minus 100, so the outer angles saturate.
                        camX = -(interpolate(-(gaugeScale >> 16) - (gaugeScale >> 2 >> 16), (gaugeScale >> 16) + (gaugeScale >> 2 >> 16), angle, 512) << 16);
                    } else if (isStateOne(0) && (isStageMatch(bounds) || isStageMatch(hudSlotsB))) {
                        int distY = baseCol - 76 - pendingY;
                        if (distY < 0) {
                            distY = -distY;
                        }

                        int distX = centerCol - pendingX;
                        int angle = computeAngle(distY, distX);
                        camX = -(interpolate(-(gaugeScale >> 16) - (gaugeScale >> 2 >> 16), (gaugeScale >> 16) + (gaugeScale >> 2 >> 16), angle, 512) << 16);
                    } else {
                        camVelocity = 0;
                    }
                } else {
                    hintShown = true;
                    if (camVelocity > 0) {
                        camVelocity = 0;
                    } else {
                        camVelocity -= frameDelta * 22937;
                        if (camVelocity < -117964800) {
                            camVelocity = -117964800;
                        }
                    }
                }
            } else {
                hintShown = true;
                if (camVelocity < 0) {
                    camVelocity = 0;
                } else {
                    // Acceleration is 22937 (about 0.35 in 16.16) per millisecond, capped at
                    // 117964800, which is 1800 << 16. Pressing against the current motion first
                    // zeroes the velocity instead of decelerating through zero.
                    camVelocity += frameDelta * 22937;
                    if (camVelocity > 117964800) {
                        camVelocity = 117964800;
                    }
                }
            }
        } else {
            camVelocity = 0;
        }

        // Velocity is in 16.16 units per second and frameDelta in milliseconds. Dividing by 1000
        // before multiplying keeps this in int range, since 117964800 * frameDelta overflows once
        // frameDelta passes 18.
        camX += (camVelocity / 1000 * frameDelta);
        if (camX > gaugeScale) {
            camX = gaugeScale;
        }

        if (camX < -gaugeScale) {
            camX = -gaugeScale;
        }

        // The backdrop frame is only touched when the camera actually moved this call.
        if (prevCamX != camX) {
            int frame;
            if (camX <= 0) {
                // Negative camX selects frames counting up from 0, and positive camX frames
                // counting up from 26. Example: camX = -(219 << 16) with skinIndex 52 gives frame
                // 26. Only the positive side is clamped to skinIndex - 1.
                frame = -camX * (skinIndex >> 1) / 219 >> 16;
            } else {
                frame = (camX * (skinIndex >> 1) / 219 >> 16) + 26;
                if (frame >= skinIndex) {
                    frame = skinIndex - 1;
                }
            }

            Sprite.setAnimFrame(backdropSprite, 0, frame);
        }
    }

    private static void runIntro(int action) {
        if (action == 0) {
            if ((tempInt1 & 16) != 0) {
            }

            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            transitionDir = 1;
            restoreFrame(21);
            setPendingBubbles(-1, -1);
            aliveTimer = 0;
            phase = 0;
            short frameIndex = getEntityAttr(21, 0, 5);
            short posX = getEntityAttr(21, 0, 2);
            short posY = getEntityAttr(21, 0, 3);
            short anim = getEntityAttr(21, 0, 7);
            anchorSprite = Sprite.spawnWithPainter(sprites[frameIndex], sprites[56], 0, posX, posY, anim, 300, 20, 1);
            backgroundSprite2 = Sprite.spawnPainted(sprites[87], 0, 0, 0, 1, 200, 20, 1);
            countdown2 = 4;
        }

        if (action == 3) {
            Sprite.release(backgroundSprite2);
            Sprite.clearLayer(1);
            Sprite.clearLayer(10);
        }

        if (action == 1) {
            if (slideState == 0) {
                aliveTimer += frameDelta;
                if (phase == 1 && isKeyDown(1)) {
                    phase = 2;
                    Sprite.setPhaseTarget(anchorSprite, 6, 30);
                    Sprite.setExtra(anchorSprite, 1);
                }

                // Tested right after the phase 1 check, so both can fire in one frame while key 1
                // reads as down.
                if (phase == 2 && isKeyDown(1)) {
                    phase = 3;
                    playMusic(21, 1, true);
                    playSfx(47, 1, false, false);
                }

                // Placed after the key checks, so phase 0 cannot react to key 1 in the frame its
                // 3000 ms run out.
                if (aliveTimer > 3000 && phase == 0) {
                    phase = 1;
                    Sprite.setPhaseTarget(anchorSprite, 4, 30);
                    Sprite.setExtra(anchorSprite, 1);
                    Sprite.spawnPainted(sprites[30], 0, screenWidth >> 2, 608, 0, 1100, 10, 11);
                    Sprite.setPosition(backgroundSprite2, 0, 0);
                }

                Sprite.renderAllLayers();
                updateLevelObjects(21);
                if (activateSpecial(21) == 23) {
                    // Four presses of special 23 step through the texts, and the fourth leaves the
                    // intro.
                    --countdown2;
                    if (countdown2 <= 0) {
                        playMusic(21, 1, false);
                        currentState2 = 12;
                        nextStateSub = 4;
                        nextMenuMain = 7;
                        nextMenuSub = 24;
                        baseY = 1;
                        transitionDir = 1;
                    }
                }
            }

            updateTransition(true);
        }

        if (action == 2) {
            if (needsRedraw) {
                needsRedraw = false;
                if (backgroundImage2 == null) {
                    graphics = defaultCanvas;
                } else {
                    graphics = backgroundImage2;
                }

                clearFrame(-13859588);
                int width = screenWidth;
                int height = screenHeight2;
                paintOutline(graphics, 0, 0, width, height, true);
                Sprite.renderLayer(6);
                Sprite.renderLayer(11);
                drawLayer(21, false, 0, 0);
                Sprite.renderLayer(1);
                graphics = defaultCanvas;
            }

            int offset = currentOffset();
            if (slideState == 0) {
                drawBackground(graphics);
                Sprite.renderLayer(6);
                Sprite.renderLayer(11);
                Sprite.renderLayer(1);
                if (phase == 3 && countdown2 > 0) {
                    // countdown2 runs 4 down to 1, so the text comes from entities 2 to 5 of frame
                    // 21.
                    short textId = getEntityAttr(21, 6 - countdown2, 16);
                    titleText = sprites[4].wrapText(getStringById(textId), hudRight - 40);
                    sprites[4].layoutText(titleText, null);
                    int lineHeight = Frame.lineHeight;
                    // The box is centred one third down the screen, 128 pixels taller than a text
                    // line, with entity 1 placed 96 pixels below the line's middle. Example:
                    // height 480 and lineHeight 32 give boxY 160, box top 80, entity y 272.
                    int boxY = screenHeight2 / 3;
                    int boxHeight = lineHeight + 128;
                    drawBorderFrame(hudInset, boxY - (boxHeight >> 1), hudRight, boxHeight);
                    Frame font = sprites[4];
                    Graphics target = graphics;
                    String text = titleText;
                    font.drawString(target, text, screenWidth >> 1, boxY, 3, 0, text.length());
                    setEntityAttr(21, 1, 3, (lineHeight >> 1) + boxY + 96);
                }

                drawLayer(21, false, offset, 0);
            } else {
                drawBackdrop(graphics, offset, 0, 0, 4);
            }
        }
    }

    private static void updateEffects() {
        // Runs only in game mode 9 and never after game over.
        if (gameMode == 9 && !gameOver2) {
            for (int slot = 0; slot < slotCount; ++slot) {
                // timerB of 0 means the slot's flow is stopped. Only then are flagged bubbles (bit
                // 28) looked for, and the slot shakes while any remain.
                if (timerB[slot] == 0) {
                    boolean active;
                    if (forceShake[slot]) {
                        active = true;
                    } else {
                        active = false;

                        search:
                        for (int row = prefixSum(slot); row < getLevelStart(slot) + 1; ++row) {
                            for (int col = 0; col < bunches[row].shortC; ++col) {
                                Bubble bubble = bunches[row].modules[col];
                                if (bubble != null && (bubble.flags & 268435456) != 0) {
                                    active = true;
                                    break search;
                                }
                            }
                        }
                    }

                    if (active) {
                        timerA[slot] += frameDelta;
                        // The shake amplitude grows with time held: 1 pixel at 0 ms and 5 at 20000
                        // ms (20000 * 37 / 160000 = 4, plus 1). Subtracting half the amplitude
                        // centres the jitter on the rest position.
                        int jitter = (timerA[slot] * 37 / 160000) + 1;
                        int jitterX = randomInRange(0, jitter);
                        int startX = (baseX2[slot] >> 16) + jitterX - (jitter >> 1);
                        int jitterY = randomInRange(0, jitter + 1);
                        int startY = (baseY2[slot] >> 16) + jitterY - (jitter >> 1);
                        // Each slot owns two cached sprites: index slot * 2 at the flow start and
                        // slot * 2 + 1 at its end.
                        Sprite.setPosition(spriteCache[slot * 2], startX, startY);
                        int endJitterX = randomInRange(0, jitter);
                        int endX = flowEndX[slot] + endJitterX - (jitter >> 1);
                        int endJitterY = randomInRange(0, jitter + 1);
                        int endY = flowEndY[slot] + endJitterY - (jitter >> 1);
                        Sprite.setPosition(spriteCache[slot * 2 + 1], endX, endY);
                        // After 20 seconds every flagged bubble in the slot is marked with bit 512
                        // and made to fall. The penalty is applied once per slot, not per bubble.
                        if (timerA[slot] >= 20000) {
                            if ((tempInt1 & 16) != 0) {
                            }

                            if ((tempInt1 & 16) != 0) {
                            }

                            boolean dropped = false;

                            for (int row = prefixSum(slot); row < getLevelStart(slot) + 1; ++row) {
                                for (int col = 0; col < bunches[row].shortC; ++col) {
                                    Bubble bubble = bunches[row].modules[col];
                                    if (bubble != null && (bubble.flags & 268435456) != 0) {
                                        if (bubble.type == 52) {
                                            resetFashionState();
                                        }

                                        bubble.flags |= 512;
                                        bubble.extraFlags |= 512;
                                        Bubble.scheduleFall(bubble, 0, false);
                                        dropped = true;
                                    }
                                }
                            }

                            if (dropped) {
                                addBonus(-1000, 3);
                            }
                        }
                    } else {
                        // With no flagged bubble left, the flow restarts at its initial speed and
                        // the shake timer resets.
                        timerB[slot] = timerInit[slot];
                        timerA[slot] = 0;
                        dirtyFlags[slot] = false;
                    }
                }

                // start is the sum of the sizes before this slot, and end is start plus this
                // slot's size. Example: sizes {3, 4, 2} and slot 2 give rows 7 to 8. levelSizes
                // must have more than slot entries.
                int end = levelSizes[0];
                int start = 0;

                for (int i = 0; i < slot; ++i) {
                    start += levelSizes[i];
                    end += levelSizes[i + 1];
                }

                // timerB is a speed per second. Example: 120 at a 50 ms frame moves 6 units.
                // Integer division drops the fraction, so slow flows on short frames can step 0.
                stepDelta[slot] = timerB[slot] * frameDelta / 1000;

                for (; start < end; ++start) {
                    bunches[start].hitRight += stepDelta[slot];
                    // A single subtraction keeps hitRight inside 0..flowLength only while each
                    // step is shorter than flowLength.
                    if (bunches[start].hitRight >= flowLength[slot]) {
                        bunches[start].hitRight -= flowLength[slot];
                    }
                }

                moveAlongPaths(slot, true);
            }

            // Raised every frame while unpaused and no objects are active.
            if (!isPaused && countActive(false) == 0) {
                queueKey(50);
            }
        }
    }
}
