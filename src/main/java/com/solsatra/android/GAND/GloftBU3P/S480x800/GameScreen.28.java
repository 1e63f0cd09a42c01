package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.micro.lcdui.Canvas;
import app.lcdui.Graphics;

public final class GameScreen extends Canvas implements Updatable, ColorPalette, ScreenLayout, Runnable
{
    private static int      dropLimit;
    private static int      currentState2;
    private static int      nextStateSub;
    private static int      hudTimer;
    private static boolean  paused;
    private static boolean  musicOn;
    private static int      loadingTimer;
    private static int      masterTimer;
    private static int      bubbleLimit;
    private static int      baseY;
    private static boolean  inTransition;
    private static boolean  actionTaken;
    private static Graphics backgroundImage2;
    private static byte[]   buf;
    private static byte[]   aliasBuf;
    public static int       gameState;
    public static int       gameMode;
    private static boolean  hasTimer;
    private static int      eventValue;
    private static int      challengeRow;
    private static int      elapsedMs;
    private static int      totalScore;
    public static int       bunchDeltaY2;
    private static int      baseTime;
    private static boolean[][] clearedTiles;
    private static boolean  campaignMode;
    private static boolean  hasProgress;
    private static boolean  upgradeHintDismissed;
    private static int      bestPending;
    private static int      livesLeft;
    private static Sprite   bgImage;
    private static Sprite   buttonOne;
    private static Sprite   buttonTwo;
    private static Sprite   buttonThree;
    private static Sprite   buttonFour;
    private static Sprite   buttonFive;
    private static Sprite   bannerImage;
    private static int      displayY;
    private static String   caption;
    private static int      selectedRow;
    private static int      timerMs;
    private static int      timerFrames;
    private static int      cooldownTimer;
    private static int      pauseTimer;
    private static int      timeLeft;
    private static boolean  confirmPending2;
    private static long     startTime2;
    private static int      transitionDir;
    private static boolean  needsRedraw;
    private static int      currencyExtra;
    public static Frame[]   sprites;
    private static String   titleText;
    private static int      slideState;
    static int              frameDelta;
    static int              emptyMarker;
    public static int       y;
    public static Graphics  graphics                        = null;
    private static Graphics defaultCanvas                   = null;
    static int              screenWidth                     = 800;
    static int              screenHeight2                   = 480;
    /**
     * Angles use angleRange steps per full turn, so angle90 is 64.
     */
    private static int      angleRange                      = 256;
    static final int        angle90                         = angleRange >> 2;
    private static int      nextMenuMain;
    private static int      nextMenuSub;
    private static boolean  active;
    private static int      activeIndex;
    private static int      angleBase;
    private static int[]    angleTable;
    private static boolean  allowForward;
    private static boolean  allowBack;
    private static int[]    thresholds;
    private static int      elapsedTime;
    private static boolean  hasAlert;
    private static boolean  backPressed;
    public static int[]     bounds;
    private static Sprite[] actorImages;
    private static int      batIndex;
    private static Sprite[] hudImages;
    private static byte[]   byteName;
    private static boolean  timerVisible;
    private static boolean  hardMode;
    private static boolean[] collectedFlags;
    private static boolean[] batUnlocked;
    private static byte[]   batUpgradeLevels;
    private static boolean  flashing;
    private static int      highlightRow;
    private static int      cursorX5;
    private static int      cursorY4;
    private static int      prevSlotA;
    private static int      prevSlotB;
    private static int      bunchCount2;
    private static int      lastItemIndex;
    private static boolean  pendingInput;
    private static byte     batSkillPoints;
    public static int       debugFlags;
    private static boolean  isLoadingScreen;

    /**
     * i selects the phase: 0 sets up the screen, 1 runs logic using frameDelta, 2 draws, 3 clears
     * angleTable[6] and saves if hardMode was set, and 4 releases resources and restarts the
     * music.
     */
    private static void runScreenEvent(int i)
    {
        if(i == 0)
        {
            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            transitionDir = 1;
            flashing = false;
            cooldownTimer = 0;
            if((debugFlags & 0x20) != 0)
                new StringBuffer().append("SND_IsMusicPlaying():").append(isMusicSlotValid()).toString();
            if(!isMusicSlotValid() && dropLimit == 4)
                playBgMusic(0, 1);
            restoreFrame(11);
            drawToggles();
            pauseTimer = 0;
            // timeLeft counts down in frameDelta units, and only outside campaign mode. At zero,
            // phase 2 shows the timeout overlay on entity 16.
            timeLeft = 300;
            baseTime = totalStars();
            confirmPending2 = false;
            
            if(!campaignMode)
            {
                setEntityAttr(11, 4, 9, 0);
                setPendingBubbles(-1, -1);
            } else
            {
                setPendingBubbles(0, -1);
            }
               
            // A pending event opens a confirm dialog and disables every button. In phase 1 only
            // item 21 closes it, and nothing else is processed while it is open.
            if(eventValue != -1)
            {
                confirmPending2 = true;
                setEntityAttr(11, 20, 25, 1);
                setButtonStates(0);
                setPendingBubbles(-1, -1);
                playSfx(47, 1, false, false);
            }
            // Attribute 25 of entity 16 marks the timeout overlay as shown. Back on slot 19 is
            // refused while it is 1, and the sound plays only on the frame it changes from 0.
            setEntityAttr(11, 16, 25, 0);
            highlightRow = -1;
        }
        if(i == 3)
        {
            angleTable[6] = 0;
            if(hardMode)
            {
                hardMode = false;
                saveRecordStore();
            }
        }
        if(i == 1)
        {
            if(confirmPending2)
            {
                if(activateSpecial(11) == 21)
                {
                    confirmPending2 = false;
                    setEntityAttr(11, 20, 25, 0);
                    setButtonStates(1);
                    setPendingBubbles(0, -1);
                }
            } else
            if(pauseTimer > 0)
            {
                // frameDelta can take pauseTimer below zero, so it is clamped.
                if((pauseTimer -= frameDelta) <= 0)
                {
                    pauseTimer = 0;
                    
                    // When the 500 delay after a pick ends, challengeRow goes from -1 to 0;
                    // otherwise the screen leaves for sub-state 8 with the picked row.
                    if(challengeRow == -1)
                        challengeRow = 0;
                    else
                    {
                        challengeRow = bubbleLimit;
                        nextStateSub = 8;
                        baseY = 4;
                        transitionDir = -1;
                    }
                }
            } else
            if(slideState == 0)
            {
                int pickedItem = activateSpecial(11);
                highlightRow = -1;
                // Items 2 to 9 map to rows 0 to 7, so item 5 selects row 3.
                if(campaignMode && pickedItem >= 2 && pickedItem <= 9)
                {
                    int item = pickedItem - 2;
                    pauseTimer = 500;
                    challengeRow = item;
                    bubbleLimit = item;
                    highlightRow = item;
                }
                for(int row = 0; row < 7; row++)
                {
                    // Any row whose attribute 20 is 1 overrides the pick; the last such row wins.
                    if(getEntityAttr(11, row + 4, 20) == 1)
                        highlightRow = row;
                    // Cleared rows are dimmed (attribute 15 = 1) except the highlighted one.
                    if(clearedTiles[row][0])
                        setEntityAttr(11, row + 4, 15, row != highlightRow ? 1 : 0);
                }

                int slot = findFreeSlot();
                switch(slot)
                {
                case 18:
                    break;

                case 5:
                    break;

                case 11:
                    break;

                case 19:
                    if(getEntityAttr(11, 16, 25) == 0)
                    {
                        currentState2 = 11;
                        nextStateSub = 4;
                        nextMenuMain = 1;
                        nextMenuSub = 6;
                        baseY = 1;
                        transitionDir = -1;
                        playSfx(59, 1, false, false);
                    }
                    break;
                }
                // Campaign items lead to sub-states: 19 goes to 30, 11 to 23, and 12 to 32, each
                // starting the outgoing slide.
                if(campaignMode)
                {
                    if(pickedItem == 19)
                    {
                        nextStateSub = 30;
                        baseY = 4;
                        transitionDir = -1;
                    } else
                    if(pickedItem == 11)
                    {
                        if((debugFlags & 0x10) != 0);
                        nextStateSub = 23;
                        baseY = 4;
                        transitionDir = -1;
                    } else
                    if(pickedItem == 12)
                    {
                        nextStateSub = 32;
                        baseY = 4;
                        transitionDir = -1;
                    }
                }
                // flashing stays on until cooldownTimer has run out.
                if(cooldownTimer > 0)
                    cooldownTimer -= frameDelta;
                else
                    flashing = false;

                if(!campaignMode)
                    timeLeft -= frameDelta;
                // Item 27 dismisses the timeout overlay and switches to campaign mode, which stops
                // the countdown and re-enables the cleared rows.
                if(!campaignMode && pickedItem == 27)
                {
                    setEntityAttr(11, 16, 25, 0);
                    setEntityAttr(11, 4, 9, 3);
                    campaignMode = true;
                    setButtonStates(1);
                    drawToggles();
                    setPendingBubbles(0, -1);
                }
            }
            // The attribute is set to 6400 before updateLevelObjects runs, and the swinging value
            // is written only after updateTransition. The order of these steps must be kept.
            if(eventValue != -1 && getEntityAttr(11, eventValue + 4, 20) == 0)
                setEntityAttr(11, 4, 19, 6400);
            updateLevelObjects(11);
            updateTransition(true);
            if(eventValue != -1 && getEntityAttr(11, eventValue + 4, 20) == 0)
            {
                // 8.8 fixed-point sine offset for the highlighted entry
                int artX = emptyMarker * 7;
                // If sinFixed returns 256, the product is 256*256*320 = 20,971,520; shifting right
                // by 8 gives 81,920, and adding 128 then shifting right by 8 gives 320. So the
                // entry's attribute 19 swings by about 320 around 6720 as emptyMarker advances.
                long artX_long = (((long)sinFixed(angle90 - artX) << 8) * 320L) + 128L; 
                int artX_int = (int)(artX_long  >> 8) + 128; 
                artX = artX_int >> 8;
                setEntityAttr(11, eventValue + 4, 19, artX + 6720);
            }
        }
        if(i == 2)
        {
            // The static layers are painted once into backgroundImage2 when it exists, or straight
            // to the screen. graphics must be set back to defaultCanvas afterwards, or later
            // drawing goes into the cached image.
            if(needsRedraw)
            {
                needsRedraw = false;
                
                Graphics g = backgroundImage2;
                if(g == null)
                    graphics = defaultCanvas;
                else
                    graphics = g;
                
                paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
                drawLayer(11, true, 0, 0);
                // While sliding, the front layer and the score are baked in as well, so
                // drawBackdrop can move the whole screen as one picture.
                if(slideState != 0)
                {
                    drawLayer(11, false, 0, 0);
                    drawTextAt((new StringBuffer()).append("").append(formatNumber(totalScore, currencyExtra)).toString(), 11, 3, 0, 0);
                }
                graphics = defaultCanvas;
            }
            int artX = scrollOffset();
            if(slideState == 0)
            {
                drawBackground(graphics);
                drawLayer(11, false, artX, 0);
                drawTextAt((new StringBuffer()).append("").append(formatNumber(totalScore, currencyExtra)).toString(), 11, 3, artX, 0);
                if(highlightRow >= 0)
                    drawSprite(11, highlightRow + 4, 0, 0);
                if(!campaignMode && timeLeft <= 0)
                {
                    if(getEntityAttr(11, 16, 25) == 0)
                        playSfx(47, 1, false, false);
                    setButtonStates(0);
                    setEntityAttr(11, 16, 25, 1);
                    drawDimmed(11, 15, 0, 0, 480, 800);
                    drawSprite(11, 16, 0, 0);
                }
                if(confirmPending2)
                {
                    drawDimmed(11, 15, 0, 0, screenWidth, screenHeight2);
                    drawLayerItem(11, 17, false, artX, 0);
                    drawEntryText(11, 18, artX, 0);
                    drawLabel(eventValue + 78, 11, 19, artX, 0);
                    drawSprite(11, 20, 0, 0);
                }
            } else
            {
                drawBackdrop(graphics, artX, 0, 0, 4);
            }
        }
        if(i == 4)
        {
            releaseResources();
            playBgMusic(0, 1);
        }
    }

    /**
     * Buttons four and five, the banner, the HUD images and the 200 effect-pool slots are killed
     * and nulled. The background and buttons one to three are released only if active, and their
     * references are kept.
     */
    private static void releaseImages()
    {
        if(buttonFour != null)
        {
            Sprite.kill(buttonFour);
            buttonFour = null;
        }
        if(buttonFive != null)
        {
            Sprite.kill(buttonFive);
            buttonFive = null;
        }
        Sprite.releaseIfActive(bgImage);
        Sprite.releaseIfActive(buttonOne);
        Sprite.releaseIfActive(buttonTwo);
        Sprite.releaseIfActive(buttonThree);
        if(bannerImage != null)
        {
            Sprite.kill(bannerImage);
            bannerImage = null;
        }
        for(int i = 0; i < 3; i++)
            if(hudImages[i] != null)
            {
                Sprite.kill(hudImages[i]);
                hudImages[i] = null;
            }

        caption = null;
        bunchDeltaY2 = 0;
        for(int i = 0; i < 200; i++)
            if(Bubble.effectPool[i] != null)
            {
                Sprite.kill(Bubble.effectPool[i]);
                Bubble.effectPool[i] = null;
            }

        
    }

    /**
     * n == 1 enables only the rows marked cleared, and n == 0 disables all rows. Buttons 12 to 14
     * follow n directly.
     */
    private static void setButtonStates(int n)
    {
        for(int i = 0; i < 8; i++)
            setEntityAttr(11, i + 4, 25, n == 1 && clearedTiles[i][0] ? 1 : 0);

        setEntityAttr(11, 12, 25, n);
        setEntityAttr(11, 13, 25, n);
        setEntityAttr(11, 14, 25, n);
    }

    private static void updateTimer()
    {
        // The timer counts down from thresholds[3] when hasTimer is set and up otherwise. It is
        // shown in whole seconds, and negative values are held at 0.
        int i = hasTimer ? thresholds[3] - elapsedMs : elapsedMs;
       
        i /= 1000;
        if(i < 0)
            i = 0;
        byte digits[] = byteName;
        if(gameMode == 11)
        {
            // In mode 11 only two digits of seconds are written, and the value wraps at 61, so 75
            // shows as "14".
            i %= 61;
            digits[0] = (byte)((i / 10) % 10 + 48);
            digits[1] = (byte)(i % 10 + 48);
        }
        else
        if(digits.length >= 5)
        {
            digits[0] = (byte)((i / 60 / 10) % 10 + 48);
            digits[1] = (byte)((i / 60) % 10 + 48);
            digits[2] = 58;
            digits[3] = (byte)((i % 60 / 10) % 10 + 48);
            digits[4] = (byte)(i % 60 % 10 + 48);
        }
        // displayY chases bestPending in 8.8 fixed point at four times the remaining gap per 1000
        // of frameDelta. For example, a gap of 2 (512 in fixed point) gives a speed of 2048, so a
        // frameDelta of 50 moves 102.
        int j = bestPending << 8;
        int k = j - displayY;
        i = k >= 0 ? k : -k;
        i <<= 2;
        // The floor of angleRange*2 = 512 keeps the approach from crawling as the gap shrinks to
        // nothing.
        int l = angleRange << 1;
        if(i < l)
            i = l;
        if(k < 0)
        {
            displayY -= frameDelta * i / 1000;
        } else
        if(k > 0 && (displayY += frameDelta * i / 1000) > j)
            displayY = j;
        new StringBuffer().append("").append(bunchDeltaY2);
        // The burst below needs both key 84 and timerVisible. Clearing timerVisible afterwards
        // limits it to one spawn per showing.
        if(!removeKey(84) || !timerVisible)
            return;
        
        sprites[60].drawFrame(1, 5, bounds, 0);
        // The sprite is centred on the rectangle in bounds, at x plus half the width and y plus
        // half the height.
        Sprite sprite = Sprite.spawnPainted(sprites[9], 0, bounds[0] + (bounds[2] >> 1), bounds[1] + (bounds[3] >> 1), 1, 200, 10, 12);
        Sprite.setLocked(sprite);
        timerVisible = false;
        // Only pool effects that have finished restart, each after a random delay from 0 to 400,
        // so they do not fire in step.
        for(int i1 = 0; i1 < 200; i1++)
            if(Bubble.effectPool[i1] != null && Sprite.isAnimFinished(Bubble.effectPool[i1]))
            {
                Sprite.resetAnim(Bubble.effectPool[i1]);
                Sprite.setDelay(Bubble.effectPool[i1], randomInRange(0, 400));
                Sprite.setExtra(Bubble.effectPool[i1], 0);
            }

    }

    private static void runLevelScreen(int i)
    {
        if(i == 0)
        {
            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            transitionDir = 1;
            restoreFrame(13);
            setPendingBubbles(0, -1);
            baseTime = totalStars();
        }
        if(i == 1)
        {
            if(slideState == 0)
            {
                updateLevelObjects(13);
                int pickedItem = activateSpecial(13);
                // Items 23 to 26 lead to sub-states 24, 25, 26 and 28 respectively; slot 19 goes
                // back to sub-state 15.
                if(pickedItem == 23)
                {
                    nextStateSub = 24;
                    baseY = 4;
                    transitionDir = -1;
                } else
                if(pickedItem == 24)
                {
                    nextStateSub = 25;
                    baseY = 4;
                    transitionDir = -1;
                } else
                if(pickedItem == 25)
                {
                    nextStateSub = 26;
                    baseY = 4;
                    transitionDir = -1;
                } else
                if(pickedItem == 26)
                {
                    nextStateSub = 28;
                    baseY = 4;
                    transitionDir = -1;
                }
                int slot = findFreeSlot();
                switch(slot)
                {
                    case 18: 
                        break;

                    case 5: 
                        break;

                    case 11: 
                        break;

                    case 19: 
                        nextStateSub = 15;
                        baseY = 4;
                        transitionDir = -1;
                        playSfx(59, 1, false, false);
                        break;
                }
            }
            updateTransition(true);
        }
        if(i == 2)
        {
            if(needsRedraw)
            {
                needsRedraw = false;
                
                Graphics g = backgroundImage2;
                if(g == null)
                    graphics = defaultCanvas;
                else
                    graphics = g;
                
                paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
                drawLayer(13, true, 0, 0);
                drawLayerItem(13, 1, true, 0, 0);
                if(slideState != 0)
                    drawLayer(13, false, 0, 0);
                graphics = defaultCanvas;
            }
            int xOffset = scrollOffset();
            if(slideState == 0)
            {
                drawBackground(graphics);
                drawLayer(13, false, xOffset, 0);
            } else
            {
                drawBackdrop(graphics, xOffset, 0, 0, 4);
            }
        }
    }

    /**
     * timerMs and timerFrames start at 5000 and 5; isTimerRunning stays true while timerMs is
     * above 0.
     */
    public static void resetCounters()
    {
        timerMs = 5000;
        timerFrames = 5;
    }

    private static void runMapScreen(int menuType)
    {
        if(menuType == 0)
        {
            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            transitionDir = 1;
            restoreFrame(14);
            baseTime = totalStars();
            // The entry cursors are saved so that back can restore them.
            prevSlotA = cursorX5;
            prevSlotB = cursorY4;
            setSpriteFlag2(14, cursorX5 + 6, true);
            setSpriteFlag2(14, cursorY4 + 21, true);
            elapsedTime = 0;
            setEntityValue(14, 37, 0);
            updateSlots3();
            if(hasProgress)
                setPendingBubbles(0, -1);
            else
                setPendingBubbles(-1, 1);
            pendingInput = false;
        }
        if(menuType == 3)
            hasProgress = true;
        if(menuType == 1)
        {
            if(slideState == 0)
            {
                // A dialog answer arrives as actionTaken while pendingInput is set. Yes commits
                // the cursors to livesLeft and selectedRow and saves. No only restores the
                // bubbles.
                if(actionTaken && pendingInput)
                {
                    actionTaken = false;
                    if(hasAlert)
                    {
                        livesLeft = cursorX5;
                        selectedRow = cursorY4;
                        saveRecordStore();
                        setupLayout();
                    } else
                    if(backPressed)
                    {
                        setPendingBubbles(0, -1);
                        if(!hasProgress || collectedFlags[cursorX5] && collectedFlags[cursorY4])
                            setPendingBubbles(-1, 1);
                        else
                            setPendingBubbles(0, -1);
                    }
                    pendingInput = false;
                    hasAlert = false;
                    backPressed = false;
                }
                short s = getEntityAttr(14, 37, 15);
                updateLevelObjects(14);
                int pickedItem = activateSpecial(14);
                int randomRange = 4;
                // Without progress only the first two slots can be chosen.
                if(!hasProgress)
                    randomRange = 2;
                if(pickedItem != -1)
                {
                    // The two cursors never rest on the same slot. Moving one onto the other
                    // pushes the other one step further in the same direction. For example, with
                    // range 4, X=1 and Y=0, pressing 23 sets X to 0 and pushes Y to 3.
                    if(pickedItem == 23)
                    {
                        setSpriteFlag2(14, cursorX5 + 6, false);
                        setEntityAttr(14, cursorX5 + 13, 16, -1);
                        if(--cursorX5 < 0)
                            cursorX5 = randomRange - 1;
                        if(cursorX5 == cursorY4)
                        {
                            setSpriteFlag2(14, cursorY4 + 21, false);
                            setEntityAttr(14, cursorY4 + 28, 16, -1);
                            if(--cursorY4 < 0)
                                cursorY4 = randomRange - 1;
                        }
                        // Resetting elapsedTime makes the description box reappear for the new
                        // pick, since it is drawn while elapsedTime is under 5000.
                        elapsedTime = 0;
                    } else
                    if(pickedItem == 24)
                    {
                        setSpriteFlag2(14, cursorX5 + 6, false);
                        setEntityAttr(14, cursorX5 + 13, 16, -1);
                        if(++cursorX5 >= randomRange)
                            cursorX5 = 0;
                        if(cursorX5 == cursorY4)
                        {
                            setSpriteFlag2(14, cursorY4 + 21, false);
                            setEntityAttr(14, cursorY4 + 28, 16, -1);
                            if(++cursorY4 >= randomRange)
                                cursorY4 = 0;
                        }
                        elapsedTime = 0;
                    } else
                    if(pickedItem == 25)
                    {
                        setSpriteFlag2(14, cursorY4 + 21, false);
                        setEntityAttr(14, cursorY4 + 28, 16, -1);
                        if(--cursorY4 < 0)
                            cursorY4 = randomRange - 1;
                        if(cursorY4 == cursorX5)
                        {
                            setSpriteFlag2(14, cursorX5 + 6, false);
                            setEntityAttr(14, cursorX5 + 13, 16, -1);
                            if(--cursorX5 < 0)
                                cursorX5 = randomRange - 1;
                        }
                        elapsedTime = 0;
                    } else
                    if(pickedItem == 26)
                    {
                        setSpriteFlag2(14, cursorY4 + 21, false);
                        setEntityAttr(14, cursorY4 + 28, 16, -1);
                        if(++cursorY4 >= randomRange)
                            cursorY4 = 0;
                        if(cursorY4 == cursorX5)
                        {
                            setSpriteFlag2(14, cursorX5 + 6, false);
                            setEntityAttr(14, cursorX5 + 13, 16, -1);
                            if(++cursorX5 >= randomRange)
                                cursorX5 = 0;
                        }
                        elapsedTime = 0;
                    }
                    updateSlots3();
                }
                // s was read before updateLevelObjects, so item 27 closes overlay 37 only if it
                // was already open at the start of this frame.
                if(s == 1 && pickedItem == 27)
                    setEntityValue(14, 37, 0);
                int slot = findFreeSlot();
                switch(slot)
                {
                case 18:
                    break;

                case 5:
                    break;

                case 11:
                    break;

                case 19:
                    // Back only restores the cursors saved on entry when no dialog or transition
                    // is running and angleBase is 0. It also needs a picked slot to be
                    // uncollected, or, with progress, the picks to be unchanged.
                    if(!inTransition && !pendingInput && angleBase == 0 && (!collectedFlags[cursorX5] || !collectedFlags[cursorY4] || hasProgress && cursorX5 == prevSlotA && cursorY4 == prevSlotB))
                    {
                        cursorX5 = prevSlotA;
                        cursorY4 = prevSlotB;
                        setupLayout();
                    }
                    break;
                }
                // With progress, confirm opens dialog 630 and waits for the answer at the top of
                // the update. Without progress it leaves at once.
                if(slot == 18 && activeIndex == 1 && hasProgress && !inTransition && !pendingInput)
                {
                    actionTaken = false;
                    drawText(630, 0, true, false, 400, -1, -1);
                    inTransition = true;
                    pendingInput = true;
                } else if(slot == 18 && activeIndex == 1 && !hasProgress && !inTransition && !pendingInput)
                {
                    setupLayout();
                }
            }
            updateTransition(true);
        }
        if(menuType == 2)
        {
            short s1 = getEntityAttr(14, 37, 15);
            if(needsRedraw)
            {
                needsRedraw = false;
                
                Graphics g = backgroundImage2;
                if(g == null)
                    graphics = defaultCanvas;
                else
                    graphics = g;
               
                paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
                drawLayer(14, true, 0, 0);
                if(slideState != 0)
                    drawLayer(14, false, 0, 0);
                graphics = defaultCanvas;
            }
            int artX = scrollOffset();
            if(slideState == 0)
            {
                drawBackground(graphics);
                drawLayer(14, false, artX, 0);
                if(elapsedTime < 5000 && collectedFlags[cursorX5] && !inTransition)
                {
                    // The string id is a base taken from entity 36 plus the cursor, so the slots'
                    // texts must be consecutive ids.
                    int i = getEntityAttr(14, 36, 16) + cursorX5;
                    int j = getEntityAttr(14, 36, 3);
                    titleText = sprites[4].wrapText(getStringById(i), ScreenLayout.hudRight - 20);
                    sprites[4].setText(titleText, null);
                    int k = Frame.lineHeight;
                    // Both boxes are centred on row j. With a line height of 20, the fill is 52
                    // tall and starts at j-26, while the frame is 84 tall and starts at j-42.
                    int l = k + 64;
                    graphics.setColor(-570425345);
                    graphics.fillRect(ScreenLayout.hudInset + 22, j - (k >> 1) - 16, ScreenLayout.hudRight - 50, k + 32);
                    drawBorderFrame(ScreenLayout.hudInset, j - (l >> 1), ScreenLayout.hudRight, l);
                    sprites[4].drawTextLine(graphics, titleText, screenWidth >> 1, j, 3, 0, titleText.length());
                }
                if(s1 == 1)
                {
                    drawDimmed(14, 38, 0, 0, 480, 800);
                    drawSprite(14, 37, 0, 0);
                }
            } else
            {
                drawBackdrop(graphics, artX, 0, 0, 4);
            }
        }
    }

    private static void runUpgradeScreen(int menuStart)
    {
        if(menuStart == 0)
        {
            slideState = 1;
            startTime2 = 0L;
            needsRedraw = true;
            transitionDir = 1;
            restoreFrame(15);
            baseTime = totalStars();
            // lastItemIndex keeps the bat selected on entry so that back can undo browsing.
            lastItemIndex = bunchCount2 = batIndex;
            timeLeft = 300;
            setSpriteFlag2(15, bunchCount2 + 4, true);
            // The three text entries are offset by the selected index here, on entry only.
            setEntityAttr(15, 11, 16, bunchCount2 + 176);
            setEntityAttr(15, 11, 17, 1);
            setEntityAttr(15, 13, 16, bunchCount2 + 159);
            setEntityAttr(15, 13, 17, 1);
            setEntityAttr(15, 14, 16, bunchCount2 + 180);
            setEntityAttr(15, 14, 17, 1);
            // Until the hint is dismissed, the entries listed for 312 are disabled. Item 27 or
            // phase 3 dismisses it.
            if(!upgradeHintDismissed)
            {
                short[] s = collectEntryIndices(15, 312);
                for(int i = 0; i < s.length; i++)
                    setEntityAttr(15, s[i], 25, 0);

            }
            setEntityAttr(15, 18, 25, 0);
            pendingInput = false;
            drawItem();
            setPendingBubbles(0, -1);
        }
        if(menuStart == 3)
            upgradeHintDismissed = true;
        if(menuStart == 1)
        {
            if(slideState == 0)
            {
                if(actionTaken && pendingInput)
                {
                    actionTaken = false;
                    // Confirming dialog 631 makes the browsed bat the current one and saves before
                    // leaving for sub-state 23.
                    if(hasAlert)
                    {
                        nextStateSub = 23;
                        baseY = 4;
                        transitionDir = -1;
                        batIndex = bunchCount2;
                        saveRecordStore();
                    } else
                    if(backPressed)
                    {
                        setPendingBubbles(0, -1);
                        drawItem();
                    }
                    pendingInput = false;
                    hasAlert = false;
                    backPressed = false;
                }
                updateLevelObjects(15);
                int pickedItem = activateSpecial(15);
                Sprite.updateLayer(1);
                // Browsing and upgrading are ignored until the hint is dismissed. The index wraps
                // within 0 to 3.
                if(upgradeHintDismissed && pickedItem != -1)
                {
                    if(pickedItem == 23)
                    {
                        setSpriteFlag2(15, bunchCount2 + 4, false);
                        if(--bunchCount2 < 0)
                            bunchCount2 = 3;
                    } else
                    if(pickedItem == 24)
                    {
                        setSpriteFlag2(15, bunchCount2 + 4, false);
                        if(++bunchCount2 >= 4)
                            bunchCount2 = 0;
                    } else
                    if(pickedItem == 25)
                    {
                        if((debugFlags & 0x20) != 0)
                            new StringBuffer().append("s_bUnlockedBatsUpgrades[").append(bunchCount2).append("]:").append(batUpgradeLevels[bunchCount2]).append(" s_iBatSkillPoints:").append(batSkillPoints).toString();
                        // Each upgrade costs one skill point, and a level never goes above 2.
                        if(batUpgradeLevels[bunchCount2] < 2 && batSkillPoints > 0)
                        {
                            batUpgradeLevels[bunchCount2]++;
                            batSkillPoints--;
                            short s1 = getEntityAttr(15, bunchCount2 + 4, 2);
                            short s2 = getEntityAttr(15, bunchCount2 + 4, 3);
                            Sprite.spawnPaintedFull(sprites[19], 0, s1, s2, 0, 200, 10, 1, 0);
                        }
                    }
                    drawItem();
                }
                if(!upgradeHintDismissed)
                    timeLeft -= frameDelta;
                if(!upgradeHintDismissed && pickedItem == 27)
                {
                    setEntityValue(15, 18, 0);
                    upgradeHintDismissed = true;
                    drawItem();
                    short[] s2 = collectEntryIndices(15, 312);
                    for(int l = 0; l < s2.length; l++)
                        setEntityAttr(15, s2[l], 25, 1);

                    setEntityAttr(15, 18, 25, 0);
                }
                int slot = findFreeSlot();
                switch(slot)
                {
                case 18:
                    break;

                case 5:
                    break;

                case 11:
                    break;

                case 19:
                    // Back is allowed only with no dialog, transition or hint overlay, and when
                    // the shown bat is locked or is still the entry choice.
                    if(angleBase == 0 && !inTransition && !pendingInput && getEntityAttr(15, 18, 25) == 0 && (!batUnlocked[bunchCount2] || bunchCount2 == lastItemIndex))
                        {
                        bunchCount2 = lastItemIndex;
                        nextStateSub = 23;
                        baseY = 4;
                        transitionDir = -1;
                        playSfx(59, 1, false, false);
                    }
                    break;
                }
                if(slot == 18 && activeIndex == 1 && !inTransition && !pendingInput)
                {
                    actionTaken = false;
                    drawText(631, 0, true, false, 400, -1, -1);
                    inTransition = true;
                    pendingInput = true;
                }
            }
            updateTransition(true);
        }
        if(menuStart == 2)
        {
            if(needsRedraw)
            {
                needsRedraw = false;
                
                Graphics g = backgroundImage2;
                if(g == null)
                    graphics = defaultCanvas;
                else
                    graphics = g;
                
                paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
                drawLayer(15, true, 0, 0);
                if(slideState != 0)
                    drawLayer(15, false, 0, 0);
                graphics = defaultCanvas;
            }
            int artX = scrollOffset();
            if(slideState == 0)
            {
                drawBackground(graphics);
                drawLayer(15, false, artX, 0);
                // When the hint countdown runs out, the overlay is shown, and the sound and bubble
                // reset happen only on its first frame.
                if(!upgradeHintDismissed && timeLeft <= 0)
                {
                    if(getEntityAttr(15, 18, 25) == 0)
                    {
                        playSfx(47, 1, false, false);
                        setPendingBubbles(-1, -1);
                    }
                    setEntityValue(15, 18, 1);
                    drawDimmed(15, 17, 0, 0, 480, 800);
                    drawSprite(15, 18, 0, 0);
                } else
                {
                    // Skill points are drawn only when entity 25 is marked visible.
                    if(getEntityAttr(15, 25, 17) == 1)
                        drawTextAt((new StringBuffer()).append("").append(batSkillPoints).toString(), 15, 25, 0, 0);
                    Sprite.renderLayer(1);
                }
            } else
            {
                drawBackdrop(graphics, artX, 0, 0, 4);
            }
        }
    }

    public static boolean isTimerRunning()
    {
        return timerMs > 0;
    }
    
}
