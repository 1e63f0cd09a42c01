package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.core.BaseCanvas;
import app.lcdui.Graphics;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int currentState2;
    private static int nextStateSub;
    private static int bonusCount;
    private static int panelCenterY;
    private static int bonusHits;
    private static int boxX;
    private static int touchState;
    private static int baseY;
    private static boolean inTransition;
    private static boolean actionTaken;
    private static Graphics backgroundImage2;
    public static int posX;
    public static int hitFlagsCounter;
    public static int posY;
    public static int bubbleType;
    private static int totalScore;
    public static int bossHitLevel;
    public static int objectCount;
    static int slotCount;
    public static Sprite anchorSprite;
    private static Sprite backgroundSprite2;
    private static long longTimer;
    private static int scrollStep;
    private static boolean needsRedraw;
    private static int currencyExtra;
    public static Frame[] spriteTable;
    private static String messageText2;
    private static int scrollDir;
    public static int score;
    public static Graphics graphics = null;
    private static Graphics defaultCanvas = null;
    static int screenWidth = 800;
    static int screenHeight = 480;
    private static int bytesRead2;
    private static int nextMenuMain;
    private static int nextMenuSub;
    private static boolean iapEnabled;
    private static int selectedSlot;
    private static int[] bunchSlots;
    static int dirX;
    private static int clipWidth;
    private static int clipTop;
    private static boolean hasAlert;
    private static Bubble[] bubbleArray;
    private static Sprite[] hitterSetB;
    private static int minBound;
    private static int maxBound;
    private static int bounceOffset;
    private static boolean bounceUp;
    private static int selectedBonus;
    private static int hoverOffset;
    private static int frameIndex;
    private static boolean tierAllowed;
    private static boolean tierSelected;
    private static boolean leftArrowActive;
    private static boolean rightArrowActive;
    private static boolean upArrowActive;
    private static boolean bonusAvailable;
    private static boolean bonusUsed;
    private static long expiryTime;
    private static boolean secondaryVisible;
    private static boolean exitPending;
    private static boolean endFlag;
    private static int subState;
    public static int debugFlags;

    // Phase 0: enter, 1: update, 2: paint, 3: leave.
    private static void updateState(int layer) {
        short type;
        short gFlags;
        short shape;
        if (layer == 0) {
            if ((debugFlags & 0x10) != 0) {}
            scrollDir = 1;
            longTimer = 0L;
            needsRedraw = true;
            scrollStep = 1;
            loadLevelSprites(false, 8);
            restoreFrame(22);
            restoreFrame(76);
            Sprite.kill(anchorSprite);
            type = getEntityAttr(22, 0, 5);
            gFlags = getEntityAttr(22, 0, 3);
            // Spawns just off the right edge at screenWidth + 20, and the subState 0 slide brings
            // it in. The old anchor is killed first so only one exists.
            anchorSprite = Sprite.spawnWithPainter(spriteTable[type], spriteTable[56], 0, screenWidth + 20, gFlags, 13, 300, 20, 1);
            backgroundSprite2 = Sprite.spawnPainted(spriteTable[87], 0, 0, 0, 8, 500, 20, 1);
            setPendingBubbles(0, -1);
            subState = 0;
            if (!iapEnabled) {
                playMusic(22, 42, false);
                setSpriteFlag2(22, 43, true);
            }

            playBgMusic(27, 1);
            leftArrowActive = false;
            rightArrowActive = false;
            upArrowActive = false;
            setEntityAttr(22, 2, 17, 0);
            endFlag = false;
        }

        if (layer == 3) {
            // Leaving clears bonusAvailable, so the next entry starts without it.
            bonusAvailable = false;
            stopSound(1);
            leaveScreen();
        }

        if (layer == 1) {
            // Game logic runs only once scrollDir is 0, while updateTransition below runs every
            // frame.
            if (scrollDir == 0) {
                if (exitPending && actionTaken) {
                    actionTaken = false;
                    exitPending = false;
                    if (hasAlert) {
                        setTierSelected(false);
                        currentState2 = 10;
                        nextStateSub = 4;
                        nextMenuMain = 7;
                        nextMenuSub = 33;
                        baseY = 1;
                        scrollStep = 1;
                        endFlag = true;
                    }
                }

                if (subState == 0 && isAnimDone(1)) {
                    if ((debugFlags & 0x10) != 0) {}
                    subState = 1;
                    Sprite.setPhaseTarget(anchorSprite, 15, 30);
                    Sprite.setExtra(anchorSprite, 1);
                } else if (subState == 1 && isAnimDone(1)) {
                    if ((debugFlags & 0x10) != 0) {}
                    setTierSelected(true);
                    refreshTierButtons();
                } else if (subState == 2 && isAnimDone(1)) {
                    if ((debugFlags & 0x10) != 0) {}
                    subState = 3;
                    resetTierButtons();
                    setSecondaryVisible(true);
                    Sprite.kill(anchorSprite);
                    type = getEntityAttr(22, 0, 5);
                    gFlags = getEntityAttr(22, 0, 2);
                    short startY = getEntityAttr(22, 0, 3);
                    anchorSprite = Sprite.spawnWithPainter(spriteTable[type], spriteTable[56], 0, gFlags, startY, 11, 300, 30, 1);
                    Sprite.setLoopFrames(anchorSprite, 0, 20);
                } else if (subState == 4 && isAnimDone(1)) {
                    if ((debugFlags & 0x10) != 0) {}
                    subState = 6;
                    Sprite.setPhaseTarget(anchorSprite, hoverOffset + 15, 30);
                    Sprite.setExtra(anchorSprite, 1);
                } else if (subState == 6 && isAnimDone(1)) {
                    if ((debugFlags & 0x10) != 0) {}
                    subState = 7;
                    type = getEntityAttr(22, 1, 5);
                    gFlags = getEntityAttr(22, 1, 2);
                    short subLayer = getEntityAttr(22, 1, 3);
                    shape = getEntityAttr(22, 1, 7);
                    if ((debugFlags & 0x10) != 0) {
                        new StringBuffer().append("ix: ").append(gFlags).append(" iY: ").append(subLayer).append(" anim: ")
                                .append(shape).append(" spriteId: ").append(type).toString();
                    }
                    // The second argument falls from 6 to 4 as selectedBonus goes from 0 to 2.
                    Sprite.spawnPaintedFull(spriteTable[type], 6 - selectedBonus, gFlags, subLayer, shape, 500, 10, 1, 1);
                } else if (subState == 7 && isAnimDone(1)) {
                    if ((debugFlags & 0x10) != 0) {}
                    subState = 7;
                    playSfx(65, 1, false, false);
                    if ((debugFlags & 0x10) != 0) {}
                    setSecondaryVisible(false);
                    gFlags = getEntityAttr(78, frameIndex + 0, 6);
                    short idx = getEntityAttr(78, frameIndex + 0, 7);
                    shape = getEntityAttr(78, frameIndex + 0, 11);
                    type = getEntityAttr(78, frameIndex + 0, 12);
                    setSpriteFlag2(22, 5, true);
                    setEntityAttr(22, 11, 8, hoverOffset + 5);
                    setEntityAttr(22, 12, 8, hoverOffset + 10);
                    setEntityAttr(22, 11, 16, gFlags);
                    setEntityAttr(22, 12, 16, idx);
                    setEntityAttr(22, 11, 17, 1);
                    setEntityAttr(22, 12, 17, 1);
                    setEntityAttr(22, 10, 5, shape);
                    setEntityAttr(22, 10, 6, type);
                    setSpriteFlag2(22, 10, true);
                    setEntityValue(22, 13, 1);
                    setPendingBubbles(0, -1);
                    finishPrizeReveal();
                } else if (subState == 0 && Sprite.getAnimX(anchorSprite) == 13) {
                    // Slide the anchor sprite left until it reaches its target x.
                    int spriteX = Sprite.getPosX(anchorSprite);
                    int spriteY = Sprite.getPosY(anchorSprite);
                    type = getEntityAttr(22, 0, 2);
                    // Moves 3 pixels per frame. The anchor starts at screenWidth + 20 (820), so
                    // reaching x 400 takes about 140 frames. Once it passes the target it snaps
                    // there and marks animation 1 done, which the subState 0 branch above picks up
                    // on the next frame.
                    if (spriteX >= type) {
                        Sprite.setPosition(anchorSprite, spriteX - 3, spriteY);
                    } else {
                        Sprite.setPosition(anchorSprite, type, spriteY);
                        setAnimDone(1);
                    }
                } else if (isStateTwo(0) && subState == 3) {
                    if ((debugFlags & 0x10) != 0) {}
                    subState = 4;
                    Sprite.setPhaseTarget(anchorSprite, selectedBonus + 18, 30);
                    Sprite.setExtra(anchorSprite, 1);
                    startPrizeReveal();
                    secondaryVisible = false;
                    // While bounceOffset is 0, the bounce below keeps the value at its base.
                    bounceOffset = 0;
                    vibrate(100);
                    stopSound(1);
                    playBgMusic(28, 1);
                }

                Date now = new Date();
                long remaining = expiryTime - now.getTime();
                if (remaining > 0L) {
                    tierAllowed = false;
                    Date remainingDate = new Date();
                    remainingDate.setTime(remaining);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(remainingDate);
                    // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND of the remaining
                    // milliseconds, read as a date in the default time zone. The hour is lowered
                    // by one. Each part below 10 gets a leading zero, so 5 shows as "05".
                    int hours = calendar.get(11) - 1;
                    int minutes = calendar.get(12);
                    int seconds = calendar.get(13);
                    String hoursPad = hours > 9 ? "" : "0";
                    String minutesPad = minutes > 9 ? "" : "0";
                    String secondsPad = seconds > 9 ? "" : "0";
                    messageText2 = getStringById(626) + " " + hoursPad + hours + " : " + minutesPad + minutes + " : " + secondsPad + seconds + " ";
                } else if (!tierAllowed) {
                    tierAllowed = true;
                    if (subState == 1) {
                        setTierSelected(true);
                    }
                }

                if (subState == 1 && tierSelected) {
                    refreshTierButtons();
                }

                short baseValue;
                int value;
                switch (subState) {
                    case 3:
                    case 4:
                        // Bounce the value between minBound and maxBound.
                        baseValue = getEntityAttr(22, 4, 2);
                        if (bounceUp) {
                            value = baseValue + bounceOffset;
                        } else {
                            value = baseValue - bounceOffset;
                        }

                        if (value > maxBound) {
                            // Reflects the overshoot back inside the range and flips the
                            // direction. Example: maxBound 100 and value 107 give 93; minBound 10
                            // and value 4 give 16.
                            value = maxBound - (value - maxBound);
                            bounceUp = false;
                        } else if (value < minBound) {
                            value = minBound - value + minBound;
                            bounceUp = true;
                        }

                        setEntityAttr(22, 4, 2, value);
                        break;
                    default:
                        break;
                }

                Sprite.updateAllLayers();
                updateLayout(22);
                // This is edge-triggered. The shift runs once when the flag turns on and is undone
                // once when it turns off, so entities 17 to 23 never drift. The same pattern
                // follows for entities 25 to 31 and 33 to 41.
                if (getEntityAttr(22, 16, 20) == 1 && !leftArrowActive) {
                    leftArrowActive = true;
                    shiftEntities(5, 5, 17, 23);
                } else if (getEntityAttr(22, 16, 20) != 1 && leftArrowActive) {
                    leftArrowActive = false;
                    shiftEntities(-5, -5, 17, 23);
                }

                if (getEntityAttr(22, 24, 20) == 1 && !rightArrowActive) {
                    rightArrowActive = true;
                    shiftEntities(5, 5, 25, 31);
                } else if (getEntityAttr(22, 24, 20) != 1 && rightArrowActive) {
                    rightArrowActive = false;
                    shiftEntities(-5, -5, 25, 31);
                }

                if (getEntityAttr(22, 32, 20) == 1 && !upArrowActive) {
                    upArrowActive = true;
                    shiftEntities(5, 5, 33, 41);
                } else if (getEntityAttr(22, 32, 20) != 1 && upArrowActive) {
                    upArrowActive = false;
                    shiftEntities(-5, -5, 33, 41);
                }

                int hitSize = activateSpecial(22);
                if (hitSize == 23) {
                    if ((debugFlags & 0x10) != 0) {}
                    if (!tierAllowed && totalScore < 30) {
                        playSfx(55, 1, false, false);
                        if (iapEnabled) {
                            setSpriteVisible(536, 0, true, false);
                            // With purchases enabled, a later actionTaken while hasAlert is set
                            // leaves the screen through the exitPending check above.
                            exitPending = true;
                            inTransition = true;
                        } else {
                            setSpriteVisible(655, 1, true, true);
                        }

                        // Returning here skips the slot check and updateTransition(true) for this
                        // frame. The tiers cost 30, 100 and 200. The first tier is free only while
                        // tierAllowed is set.
                        inTransition = true;
                        return;
                    }

                    playSfx(60, 1, false, false);
                    selectedBonus = 0;
                    // The free tier charges nothing, and the 12-hour cooldown below starts only in
                    // that case.
                    if (!tierAllowed) {
                        totalScore -= 30;
                    }

                    subState = 2;
                    setTierSelected(false);
                    Sprite.setPhaseTarget(anchorSprite, 14, 30);
                    Sprite.setExtra(anchorSprite, 1);
                    setPendingBubbles(-1, -1);
                    playMusic(22, 42, false);
                    setSpriteFlag2(22, 43, true);
                    if (tierAllowed) {
                        // The free tier becomes available again after 12 hours.
                        expiryTime = (new Date()).getTime() + 43200000L;
                    }
                } else if (hitSize == 24) {
                    if ((debugFlags & 0x10) != 0) {}
                    if (totalScore < 100) {
                        playSfx(55, 1, false, false);
                        if (iapEnabled) {
                            setSpriteVisible(536, 0, true, false);
                            exitPending = true;
                            inTransition = true;
                        } else {
                            setSpriteVisible(655, 1, true, true);
                        }

                        inTransition = true;
                        return;
                    }

                    playSfx(60, 1, false, false);
                    selectedBonus = 1;
                    totalScore -= 100;
                    subState = 2;
                    setTierSelected(false);
                    Sprite.setPhaseTarget(anchorSprite, 14, 30);
                    Sprite.setExtra(anchorSprite, 1);
                    setPendingBubbles(-1, -1);
                    playMusic(22, 42, false);
                    setSpriteFlag2(22, 43, true);
                } else if (hitSize == 25) {
                    if ((debugFlags & 0x10) != 0) {}
                    if (totalScore < 200) {
                        playSfx(55, 1, false, false);
                        if (iapEnabled) {
                            setSpriteVisible(536, 0, true, false);
                            exitPending = true;
                            inTransition = true;
                        } else {
                            setSpriteVisible(655, 1, true, true);
                        }

                        inTransition = true;
                        needsRedraw = true;
                        return;
                    }

                    playSfx(60, 1, false, false);
                    selectedBonus = 2;
                    totalScore -= 200;
                    subState = 2;
                    setTierSelected(false);
                    Sprite.setPhaseTarget(anchorSprite, 14, 30);
                    Sprite.setExtra(anchorSprite, 1);
                    setPendingBubbles(-1, -1);
                    playMusic(22, 42, false);
                    setSpriteFlag2(22, 43, true);
                } else if (hitSize == 21) {
                    if ((debugFlags & 0x10) != 0) {}
                    restoreFrame(22);
                    restoreFrame(76);
                    subState = 1;
                    resetTierButtons();
                    setTierSelected(true);
                    setSecondaryVisible(false);
                    refreshTierButtons();
                    if (!isSoundPlaying(0)) {
                        playBgMusic(27, 1);
                    }

                    setPendingBubbles(0, -1);
                    if (iapEnabled) {
                        playMusic(22, 42, true);
                        setSpriteFlag2(22, 43, false);
                    } else {
                        playMusic(22, 42, false);
                        setSpriteFlag2(22, 43, true);
                    }
                } else if (hitSize == 22) {
                    if ((debugFlags & 0x10) != 0) {}
                    // Leaving with an unused bonus goes to sub-menu 33 and sets endFlag; otherwise
                    // it goes to 32.
                    if (bonusAvailable && !bonusUsed) {
                        nextMenuSub = 33;
                        endFlag = true;
                    } else {
                        nextMenuSub = 32;
                    }

                    setTierSelected(false);
                    currentState2 = 10;
                    nextStateSub = 4;
                    nextMenuMain = 7;
                    baseY = 1;
                    scrollStep = 1;
                } else if (hitSize == 31) {
                    setTierSelected(false);
                    currentState2 = 10;
                    nextStateSub = 4;
                    nextMenuMain = 7;
                    nextMenuSub = 33;
                    baseY = 1;
                    scrollStep = 1;
                    endFlag = true;
                }

                int hitSize1 = findFreeSlot();
                // Acts only on result 19, and only when a slot is selected.
                if (hitSize1 != 18 && hitSize1 != 5 && hitSize1 != 11 && hitSize1 == 19) {
                    if ((debugFlags & 0x10) != 0) {}
                    if (selectedSlot != -1) {
                        if (bonusAvailable && !bonusUsed) {
                            nextMenuSub = 33;
                        } else {
                            nextMenuSub = 32;
                        }

                        setTierSelected(false);
                        currentState2 = 10;
                        nextStateSub = 4;
                        nextMenuMain = 7;
                        baseY = 1;
                        scrollStep = 1;
                        playSfx(59, 1, false, false);
                    }
                }
            }

            updateTransition(true);
        }

        if (layer == 2) {
            // Renders the static scene once into backgroundImage2, or into the default canvas when
            // that is null. It then points graphics back at the default canvas so later drawing
            // reaches the screen.
            if (needsRedraw) {
                needsRedraw = false;
                Graphics background = backgroundImage2;
                if (background == null) {
                    graphics = defaultCanvas;
                } else {
                    graphics = background;
                }
                setClearColor(-13859588);
                paintOutline(graphics, 0, 0, screenWidth, screenHeight, true);
                Sprite.renderLayer(6);
                Sprite.renderLayer(11);
                Sprite.renderLayer(1);
                drawLayer(22, false, 0, 0);
                graphics = defaultCanvas;
            }

            int event = getShakeOffset();
            if (scrollDir == 0) {
                drawBackground(graphics);
                Sprite.renderLayer(6);
                Sprite.renderLayer(11);
                Sprite.renderLayer(1);
                drawLayer(22, false, event, 0);
                // Bit 512 of the clock toggles every 512 ms, so the text blinks while
                // secondaryVisible is set.
                if ((System.currentTimeMillis() & 512L) != 0L && secondaryVisible) {
                    drawEntryText(22, 2, 0, 0);
                }
            } else {
                drawBackdrop(graphics, event, 0, 0, 4);
            }

            drawEntryString("" + formatNumber(totalScore, currencyExtra), 22, 45, event, 0);
            if (subState == 1 && tierSelected && !tierAllowed) {
                // The width is the entry attribute times four, e.g. 50 gives 200. It is reset to
                // -1 right after the timer text is drawn.
                clipWidth = getEntityAttr(22, 36, 5) << 2;
                drawEntryString(messageText2, 22, 36, 0, 0);
                clipWidth = -1;
            }
        }

    }

    private static int sumAnimFrames(int layer) {
        int result = 0;
        // Layer 0 contributes nothing, layer 1 counts group 0, and any other value counts groups 0
        // and 1.
        switch (layer) {
            case 0:
                break;
            case 1:
                result += countMatches(0);
                break;
            default:
                result += countMatches(0);
                result += countMatches(1);
        }

        return result;
    }

    private static void releaseSprites() {
        // Each slot owns two sprites at 2i and 2i+1, so hitterSetB needs at least 2 × slotCount
        // entries. Entries are nulled after kill so no dead sprite is reused.
        for (int i = 0; i < slotCount; ++i) {
            Sprite.kill(hitterSetB[i * 2]);
            hitterSetB[i * 2] = null;
            Sprite.kill(hitterSetB[i * 2 + 1]);
            hitterSetB[i * 2 + 1] = null;
        }

    }

    private static int distanceSquared(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        // Comparing squared distances avoids a square root. Differences beyond about 46340
        // overflow int.
        return dx * dx + dy * dy;
    }

    static final int getSize(Graphics g, boolean p2) {
        return g.getSize();
    }

    // Recursively marks and counts unmarked bubbles of the same type within 49 pixels.
    private static int countConnected(Bubble bubble, int depth, int type) {
        // Marks the bubble before scanning its neighbours so the recursion never re-enters it; the
        // mask 98304 below includes this bit. popDelay takes an increasing counter, so bubbles
        // found earlier get smaller delays.
        bubble.flags |= 32768;
        bubble.popDelay = bossHitLevel;
        ++bossHitLevel;
        int count = 0;
        ++count;

        for (int i = 0; i < Bubble.activeCount; ++i) {
            Bubble nb = Bubble.activeBubbles[i];
            int xd = nb.pixelX - bubble.pixelX;
            int yd = nb.pixelY - bubble.pixelY;
            // The per-axis test rejects far bubbles cheaply before the squared check. 2401 is 49
            // squared, so no square root is taken. Bubbles with bit 1 or either bit of 98304 set
            // are skipped. Recursion depth grows with the size of the matching group.
            if (Math.abs(xd) <= 49 && Math.abs(yd) <= 49 && xd * xd + yd * yd <= 2401 && (nb.flags & 98304) == 0 && nb.type == type && (nb.flags & 1) == 0) {
                count += countConnected(nb, depth + 1, type);
            }
        }

        return count;
    }

    private static int readUnsignedByte(InputStream stream) throws IOException {
        int value = stream.read();
        // End of stream returns -1 unchanged and is not counted, so bytesRead2 counts only bytes
        // actually read.
        if (value >= 0) {
            ++bytesRead2;
        }

        return value;
    }

    // Little-endian 32-bit read.
    static int readInt(byte[] buffer, int offset) {
        int next = offset + 1;
        int low = buffer[offset] & 255;
        int third = next + 1;
        // Assembles four bytes little-endian. Each byte is masked with 255 so a negative byte does
        // not sign-extend into the upper bits. Example: bytes 0x78, 0x56, 0x34, 0x12 starting at
        // offset give 0x12345678. Offsets offset to offset+3 must be in range.
        return (buffer[next] & 255) << 8 | low | (buffer[third] & 255) << 16 | (buffer[third + 1] & 255) << 24;
    }

    // Little-endian 32-bit write; returns the offset after the written bytes.
    static int writeInt(byte[] buffer, int offset, int value) {
        // Writes the low byte first, then bits 8-15, 16-23 and 24-31, which mirrors readInt.
        // Example: offset 10 fills bytes 10 to 13 and returns 14, so calls can chain.
        offset++;
        buffer[offset - 1] = (byte)value;
        int third = offset + 1;
        buffer[offset] = (byte)(value >>> 8);
        int fourth = third + 1;
        buffer[third] = (byte)(value >>> 16);
        buffer[fourth] = (byte)(value >>> 24);
        return fourth + 1;
    }
}
