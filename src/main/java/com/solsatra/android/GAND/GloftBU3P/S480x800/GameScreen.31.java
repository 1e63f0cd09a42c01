package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.y;
import app.lcdui.z;
import java.io.InputStream;

// Main game canvas: bunch physics, sound effects, menu transitions and level select drawing.
public final class GameScreen extends a.a.b.d implements Updatable, ColorPalette, ScreenLayout, Runnable {
    static GameScreen instance;
    private static int gameState;
    private static int menuSubState;
    private static int targetState;
    private static int menuParam;
    private static int menuCursor;
    private static boolean inMenu;
    private static int menuSelection;
    private static int menuTransition;
    private static boolean overlayActive;
    private static boolean popupShown;
    private static z loaderImage;
    private static y offscreenGraphics;
    private static int[] cellValues;
    /**
     * Indexed by sound id; compared against the sound playing on a channel.
     */
    private static byte[] soundPriority;
    private static int negativeBubbleCount;
    private static int totalDislodged;
    public static int levelScore;
    public static int gunX;
    public static int gunY;
    public static int gunAngle;
    public static int gameFlags;
    private static int currentWorld;
    private static int menuTimer;
    public static int levelIndex;
    public static int shotCount;
    private static int targetsHit;
    private static int targetsHitTotal;
    public static int gameMode;
    public static int cameraX;
    public static int cameraY;
    public static int viewDistance;
    private static byte[][] levelMarks;
    private static byte[][] levelBonusMarks;
    private static int challengeType;
    private static int lastShotNum;
    private static boolean shotStreakActive;
    private static boolean[][] levelUnlocked;
    public static int bonusValue;
    public static int floodFillCount;
    private static boolean firstDislodgeDone;
    private static int inputState;
    private static int gunShotCount;
    private static int launcherY;
    private static int pointsPerBubble;
    private static boolean titleSoundAllowed;
    private static boolean optionsSoundAllowed;
    private static long transitionTime;
    private static int pendingSelection;
    private static boolean needsRedraw;
    private static boolean inPauseMenu;
    private static int transitionDirection;
    private static InputStream resourceStream;
    private static int bytesRead;
    static int frameTime;
    private static int pointerAction;
    private static int pointerX;
    private static int pointerY;
    private static int pendingPointerX;
    private static int pendingPointerY;
    private static a.a.f.f recordStore;
    public static int screenOffsetY;
    public static y graphics = null;
    static int screenHeight = 800;
    static int[][] layoutTable;
    private static int transitionType;
    private static int returnState;
    private static boolean pauseRequested;
    private static int[] menuValues;
    private static boolean resumePending;
    private static boolean pauseOpened;
    private static y backGraphics;
    private static char[] textBuffer;
    private static boolean sfxEnabled;
    /**
     * -1 marks a free channel.
     */
    private static int[] channelSound;
    private static byte[] channelPriority;
    private static int[] channelSettleTime;
    private static boolean[] channelStarted;
    private static int sfxPlayCount;
    private static int maxSfxPlayCount;
    private static int cursorCol;
    private static int cursorRow;
    private static int cursorCols;
    private static int cursorRows;
    private static int scrollX;
    private static int scrollY;
    public static int frameCounter;
    public static boolean bombMode;
    public static int levelNumber;
    private static int transitionDuration;
    private static short[][][] spriteRects;
    static short textLength;
    private static int elapsedTime;
    private static boolean menuOverlay;
    static Bunch[] bunches;
    private static int[] targetActive;
    private static int[] targetX;
    private static int[] targetY;
    private static Bubble[] bubbles;
    public static Bubble currentBubble;
    private static boolean justResumed;
    private static boolean forceSound;
    private static int defaultMenuSelection;
    private static int lastMenuSelection;
    public static int debugFlags;
    private static boolean soundMuted;

    public static final void pushBunch(int bunchIndex, int hitX, int hitY, int forceX, int forceY) {
        int sumX = 0;
        // Pushes are ignored entirely while paused.
        if (!isPaused()) {
            Bunch bunch = bunches[bunchIndex];
            // A type 18 bunch arms on the first push (3000 timer) and fires on a push while armed.
            // Once triggered it ignores further pushes here.
            if (bunch.type == 18 && !bunch.triggered) {
                if (bunch.timer > 0) {
                    bunch.timer = 0;
                    bunch.triggered = true;
                    EffectManager.setAnimation(bunch.animId, 60, 20);
                } else {
                    bunch.timer = 3000;
                    EffectManager.setAnimation(bunch.animId, 59, 20);
                }
            }
            int type = bunch.type;
            // Types 13, 18, 19 and 20 use the centroid branch below. Types 8 and 11 get torque,
            // type 9 gets a spin nudge, and other types are left unmoved.
            if ((type != 13 && type != 19 && type != 20 ? 0 : 1) == 0 && bunch.type != 18) {
                if (bunch.type != 8 && bunch.type != 11) {
                    if (bunch.type == 9) {
                        // Type 9 only spins, against the horizontal force. For example, forceX
                        // 1048576 >> 8 = 4096, times 3/8 gives 1536 taken off spin, capped at
                        // 20000.
                        int push = (forceX >> 8) * 3 / 8;
                        int clamped = (push < 0 ? -push : push) > 20000 ? (push < 0 ? -1 : 1) * 20000 : push;
                        bunch.spin -= clamped;
                        clampBunchSpin(bunch);
                    }
                } else {
                    int dx = hitX - bunch.centerX;
                    int dy = hitY - bunch.centerY;
                    int hitAngle = angleOf(dx >> 8, dy >> 8);
                    int delta = angleDelta(angleOf(forceX / 16 + dx >> 8, forceY / 16 + dy >> 8), hitAngle);
                    int distX = dx >> 16;
                    int distY = dy >> 16;
                    // This division is integer. With screenHeight 800 and launcherY 76 the divisor
                    // is 640000, so an angle delta below 8 gives no torque. The result is then
                    // capped at plus or minus 25000.
                    int torque = (distX * distX + distY * distY)
                            * (delta * 360 * 240 / (screenHeight * screenHeight + (launcherY - 76) * (launcherY - 76)));
                    bunch.spin = ((torque < 0 ? -torque : torque) > 25000 ? (torque < 0 ? -1 : 1) * 25000 : torque)
                            + bunch.spin;
                    clampBunchSpin(bunch);
                    if (bunch.type == 11) {
                        bunch.velX += forceX * 3 / 8;
                        bunch.velY += forceY * 3 / 8;
                    }
                }
            } else {
                int sumY = 0;
                for (int n = 0; n < bunch.bubbleCount; n++) {
                    Bubble bubble = bunch.bubbles[n];
                    sumX += bubble.posX;
                    sumY += bubble.posY;
                }
                // Averages bubble positions to find the pivot, which needs bubbleCount above zero.
                int centerX = sumX / bunch.bubbleCount;
                int centerY = sumY / bunch.bubbleCount;
                int dx = hitX - centerX;
                int dy = hitY - centerY;
                int hitAngle = angleOf((dx >> 16) - 1, dy >> 16);
                int delta = angleDelta(angleOf(forceX / 16 + dx >> 16, forceY / 16 + dy >> 16), hitAngle);
                int distX = dx >> 16;
                int distY = dy >> 16;
                int distSquared = distX * distX + distY * distY;
                // The squared distance is floored at 2738, so a hit near the centroid still turns
                // the bunch.
                bunch.spin = (distSquared < 2738 ? 2738 : distSquared)
                        * (delta * 360 * 240 / (screenHeight * screenHeight + viewDistance * viewDistance)) + bunch.spin;
                clampBunchSpin(bunch);
                bunch.velX += forceX >> 3;
                bunch.velY += forceY >> 3;
                moveBunch(bunchIndex);
                // The push moves the bunch only for the single moveBunch step above. Afterwards
                // its velocity is reset to the fixed 75-per-unit drift along its direction.
                bunch.velX = bunch.dirX * 75;
                bunch.velY = bunch.dirY * 75;
            }
        }
    }

    private static void drawRectShape(int spriteId, int rectId, int offsetX, int offsetY, int width, int height) {
        short[] rect = spriteRects[spriteId][rectId];
        int left = rect[2] + offsetX;
        int top = rect[3] + offsetY;
        // A negative width or height means use the rect's own size.
        if (width < 0) {
            width = rect[5];
        }
        if (height < 0) {
            height = rect[6];
        }
        int red = rect[8] & 0xff;
        int green = rect[9] & 0xff;
        int blue = rect[10] & 0xff;
        int alpha = rect[7] & 0xff;
        int color = red << 16 | alpha << 24 | green << 8 | blue;
        // Alpha 0 draws nothing. A full-alpha fill uses the plain fill, a partial one blends, and
        // outlines use setColor for any alpha.
        if (alpha != 0) {
            if (rect[13] == 1) {
                if (alpha == 255) {
                    graphics.setColor(color);
                    fillRect(graphics, left, top, width, height);
                } else {
                    setBlendColor(color);
                    fillRectBlended(graphics, left, top, width, height);
                }
            } else {
                graphics.setColor(color);
                drawRect(graphics, left, top, width, height);
            }
        }
    }

    private static void fillGradient(int left, int top, int width, int height, int colorA, int colorB, int direction) {
        int gradientLength;
        int span;
        if (direction != 16 && direction != 32) {
            span = height;
            gradientLength = width;
        } else {
            span = width;
            gradientLength = height;
        }
        // Directions 8 and 32 run the ramp from colorA to colorB, while 4 and 16 run it from
        // colorB to colorA. Other direction values fill the buffer but draw nothing.
        if (direction != 4 && direction != 16) {
            int swap = colorB;
            colorB = colorA;
            colorA = swap;
        }
        int[] pixels = ImageUtil.getRgbBuffer(null);
        int chunk;
        // Chunk is how many rows or columns of the shared RGB buffer one strip can hold. The
        // gradient length must not exceed the buffer length, or chunk is 0 and the draw loops
        // below never shrink span.
        if (span < pixels.length / gradientLength) {
            chunk = span;
        } else {
            chunk = pixels.length / gradientLength;
        }
        int startAlpha = colorB >>> 24;
        int startRed = colorB >> 16 & 0xff;
        int startGreen = colorB >> 8 & 0xff;
        int startBlue = colorB & 0xff;
        int endRed = colorA >> 16 & 0xff;
        int endGreen = colorA >> 8 & 0xff;
        int endBlue = colorA & 0xff;
        // The first pixel gets the start colour and the last gets start + (n - 1) * step, close to
        // the end colour. A gradient axis of 1 pixel would divide by zero here, so it must be at
        // least 2.
        gradientLength--;
        // Per-step colour increments in 16.16 fixed point
        int stepAlpha = ((colorA >>> 24) - startAlpha << 16) / gradientLength;
        int stepRed = (endRed - startRed << 16) / gradientLength;
        int stepGreen = (endGreen - startGreen << 16) / gradientLength;
        int stepBlue = (endBlue - startBlue << 16) / gradientLength;
        int stepCount = gradientLength + 1;
        int alpha = startAlpha << 16;
        int red = startRed << 16;
        int green = startGreen << 16;
        int blue = startBlue << 16;
        int rowReset;
        int stride;
        // Directions 4 and 8 build a horizontal ramp: each step writes one column of chunk pixels,
        // and rowReset moves back to the top of the next column. Directions 16 and 32 write each
        // step as a row of chunk pixels, making a vertical ramp.
        if (direction != 4 && direction != 8) {
            stride = 1;
            rowReset = 0;
        } else {
            rowReset = -(width * chunk) + 1;
            stride = width;
        }
        int index = 0;
        int step = 0;
        while (step < stepCount) {
            int remaining = chunk;
            while (--remaining >= 0) {
                pixels[index] = colorB;
                index += stride;
            }
            alpha += stepAlpha;
            red += stepRed;
            green += stepGreen;
            blue += stepBlue;
            step++;
            // Repacks the 16.16 accumulators into ARGB by taking the integer byte of each. For
            // example, black to white over 256 pixels gives a step of (255 << 16) / 255 = 65536,
            // exactly one level per pixel.
            colorB = alpha << 8 & ~0xffffff | 0xff0000 & red | green >> 8 & 0xff00 | blue >> 16 & 0xff;
            index += rowReset;
        }
        if (direction != 4 && direction != 8) {
            if (direction == 16 || direction == 32) {
                while (span > 0) {
                    drawRgb(graphics, pixels, 0, chunk, left, top, chunk < span ? chunk : span, height, true, true, 0, -1, true);
                    span -= chunk;
                    left += chunk;
                }
            }
        } else {
            while (span > 0) {
                drawRgb(graphics, pixels, 0, width, left, top, width, chunk < span ? chunk : span, true, true, 0, -1, true);
                span -= chunk;
                top += chunk;
            }
        }
    }

    private static void playMusic(int trackId, int loops, boolean restart) {
        playTrack(trackId, loops, restart ? 1 : 0);
    }

    static void playSfx(int soundId, int loops, boolean ignoreSettle, boolean secondary) {
        if (sfxEnabled && (gameState != 4 || forceSound || inMenu && (titleSoundAllowed || optionsSoundAllowed)
                && menuSubState < 8 && menuSubState != 3 && menuSubState != 1 && menuSubState != 5 && menuSubState != 7)) {
            new StringBuffer().append("SND_PlaySFXSound(").append(soundId).append(") ->").toString();
            if (SoundPlayer.isLoaded(soundId)) {
                for (int n = 0; n < SoundConfig.channelCount; n++) {
                    if (channelSound[n] == soundId) {
                        if ((debugFlags & 0x20) != 0) {
                            new StringBuffer().append("SND_PlaySFXSound: Already playing ").append(channelSound[n])
                                    .append(" on ").append(n).toString();
                        }
                        return;
                    }
                }
                int remaining = SoundConfig.channelCount;
                byte lowestPriority = -1;
                int candidate = -1;
                int channel;
                // Take a free channel, else the one playing the sound with the largest priority value
                while (true) {
                    // Channels are scanned from the last one down. The first free slot
                    // (channelSound of -1) ends the scan. Otherwise the candidate is the playing
                    // channel whose sound has the largest priority value. If no channel reports a
                    // sound, channel stays -1.
                    channel = remaining - 1;
                    if (remaining <= 0) {
                        channel = candidate;
                        break;
                    }
                    if ((channelSound[channel] != -1 ? 1 : 0) == 0) {
                        lowestPriority = 16;
                        break;
                    }
                    int playing = SoundPlayer.getChannelSound(channel);
                    if (playing >= 0 && soundPriority[playing] > lowestPriority) {
                        lowestPriority = soundPriority[playing];
                        candidate = channel;
                    }
                    remaining = channel;
                }
                if (channel == -1) {
                    if ((debugFlags & 0x20) != 0) {
                        return;
                    }
                    return;
                }
                // Lower priority values matter more: the new sound takes the chosen channel only
                // if its value is strictly below the one found. A free channel sets the bar at 16,
                // so only values 0 to 15 ever play.
                if (soundPriority[soundId] >= lowestPriority) {
                    if ((debugFlags & 0x20) != 0) {
                        new StringBuffer().append("SND_PlaySFXSound: sound priority ").append(soundPriority[soundId])
                                .append(". Lowest found: ").append(lowestPriority).toString();
                    }
                    return;
                }
                if (sfxPlayCount >= maxSfxPlayCount) {
                    if ((debugFlags & 0x20) != 0) {
                        return;
                    }
                    return;
                }
                if (!ignoreSettle && channelSettleTime[channel] > 0) {
                    if ((debugFlags & 0x20) != 0) {
                        new StringBuffer().append("SND_PlaySFXSound: Settling time for channel ").append(channel)
                                .append(" is still ").append(channelSettleTime[channel]).toString();
                    }
                    return;
                }
                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("SND_PlaySFXSound: Playing ").append(soundId).append(" of priority ")
                            .append(soundPriority[soundId]).append(" on channel ").append(channel).toString();
                }
                SoundPlayer.stopChannel(channel);
                SoundPlayer.play(channel, soundId, loops, 100, 15);
                new StringBuffer().append("SND_PlaySFXSound : channel: ").append(channel).append(", soundId: ").append(soundId)
                        .append(", iLoop: ").append(loops).toString();
                sfxPlayCount++;
                channelPriority[channel] = soundPriority[soundId];
                channelSound[channel] = soundId;
                channelSettleTime[channel] = 0;
                channelStarted[channel] = true;
                return;
            }
            new StringBuffer().append("Not Loaded ").append(soundId).toString();
        }
    }

    private static void destroyFlowNeighbours(int bunchIndex, Bubble origin) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("DestroyFlowNeighbourBunchBubbles: bunchNum: ").append(bunchIndex).toString();
        }
        for (int n = 0; n < bunches[bunchIndex].bubbleCount; n++) {
            if (bunches[bunchIndex].bubbles[n] != null) {
                Bubble neighbour = bunches[bunchIndex].bubbles[n];
                int dx = neighbour.pixelX - origin.pixelX;
                int dy = neighbour.pixelY - origin.pixelY;
                // The square box test precedes the exact 98-pixel radius test (98 squared = 9604).
                // Bubbles with flag 1 are spared.
                if (Math.abs(dx) <= 98 && Math.abs(dy) <= 98 && dx * dx + dy * dy <= 9604
                        && ((neighbour.flags & 1) != 0 ? 1 : 0) == 0) {
                    Bubble.destroy(neighbour, 0, false);
                }
            }
        }
    }

    public static final void dislodgeBunch(int bunchIndex, boolean byShot) {
        if (bunchIndex >= 0) {
            Bunch bunch = bunches[bunchIndex];
            if (bunch.pendingDrops > 0 && bunch.type == 0) {
                updateBunchState(bunchIndex);
            }
            Bubble anchor = bunch.anchorBubble;
            int hasAnchor;
            if (anchor != null) {
                Bubble.resetVisited();
                floodFillCount = 0;
                floodFill(anchor, 0, anchor.color);
                hasAnchor = 1;
            } else {
                hasAnchor = 0;
            }
            // With no anchor bubble nothing is flood-filled and nothing is dislodged.
            if (hasAnchor != 0) {
                int dropped = 0;
                int n = 0;
                while (n < bunch.bubbleCount) {
                    Bubble bubble = bunch.bubbles[n];
                    // Bubbles of this bunch without flag 0x8000 after the flood fill are dislodged
                    if (bubble.bunchIndex == bunchIndex && (bubble.flags & 0x8000) == 0) {
                        if (bubble.strength < 0) {
                            negativeBubbleCount++;
                            if ((debugFlags & 0x20) != 0) {}
                        }
                        // Flag 0x4000000 and colour 39 bubbles are removed without falling or
                        // scoring. Only falling bubbles count toward dropped and the score.
                        if ((bubble.flags & 0x4000000) == 0 && bubble.color != 39) {
                            // A colour 53 bubble detonates only in mode 9 or bomb mode and with
                            // strength at or below zero. Otherwise it falls like an ordinary
                            // bubble.
                            if ((bubble.color == 53 ? 1 : 0) != 0 && (gameMode != 9 && !bombMode ? 0 : 1) != 0
                                    && bubble.strength <= 0) {
                                removeBubble(bubble);
                                Bubble.detonate(bubble);
                            } else if ((bubble.color == 52 ? 1 : 0) != 0) {
                                removeBubble(bubble);
                                Bubble.triggerSpecial(bubble);
                            } else {
                                if ((debugFlags & 0x10) != 0) {
                                    new StringBuffer().append("AddDetachedBubbleList 2 bunch.m_bunchType: ")
                                            .append(bunch.type).toString();
                                }
                                addDetachedBubble(bubble.pixelX, bubble.pixelY, bubble.color);
                                dropped++;
                                removeBubble(bubble);
                                Bubble.drop(bubble);
                                if ((bubble.flags & 1) != 0) {
                                    Bubble.releaseFlagged((bubble.flags & 0x40000000) == 0);
                                }
                            }
                        } else {
                            if ((debugFlags & 0x10) != 0) {}
                            removeBubble(bubble);
                        }
                        // In mode 17 every dislodged bubble also bursts outward at twice its
                        // offset from the bunch centre. It is destroyed after a random 2 to 8.
                        if (gameMode == 17) {
                            bubble.velX = bubble.posX - bunch.centerX << 1;
                            bubble.velY = bubble.posY - bunch.centerY << 1;
                            bubble.flags |= 0x80000;
                            Bubble.destroy(bubble, randomRange(2, 8), false);
                        }
                        // The index is not advanced after a removal, so slot n is read again. The
                        // loop ends only if removing a bubble changes what slot n holds or lowers
                        // bubbleCount.
                        continue;
                    }
                    n++;
                }
                totalDislodged += dropped;
                if (!firstDislodgeDone) {
                    if (challengeType == 10 && shotStreakActive) {
                        if ((debugFlags & 0x20) != 0) {
                            new StringBuffer().append("m_iLastShotNum: ").append(lastShotNum).append(" m_gunShotCount: ")
                                    .append(gunShotCount).toString();
                        }
                        // The challenge 10 streak survives only if consecutive first dislodges
                        // come from consecutive shots, for example shot 4 then shot 5. Shot 4 then
                        // shot 6 ends it.
                        if (lastShotNum + 1 != gunShotCount) {
                            shotStreakActive = false;
                            if ((debugFlags & 0x20) != 0) {}
                        }
                        lastShotNum = gunShotCount;
                    }
                    firstDislodgeDone = true;
                }
                addScore(pointsPerBubble * dropped, 1);
                if (dropped > 0) {
                    onBubblesDislodged(dropped);
                }
                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("dislodged: ").append(dropped).toString();
                }
            }
        }
    }

    static final void fillRect(y g, int left, int top, int width, int height) {
        g.r(left, top, width, height);
    }

    private static void markBunchDone(Bunch bunch) {
        bunch.done = true;
        if (bunch.type == 16) {
            for (int n = 0; n < 80; n++) {
                // Type 16 bunches sharing a groupId finish together. The loop assumes bunches
                // holds at least 80 entries.
                if (bunches[n].type == 16 && bunches[n].groupId == bunch.groupId) {
                    bunches[n].done = true;
                }
            }
        }
    }

    public static final void checkTargetHit(Bubble bubble, int target) {
        // The hit box is 80 by 40, centred on the target.
        if (targetActive[target] != 0 && bubble.intersects(targetX[target] - 40, targetY[target] - 20, 80, 40)) {
            setTargetHit(target, true);
            Bubble.destroy(bubble, 0, false);
            short points = getSpriteAttr(75, 25, 5);
            addScore(points, 0);
            EffectManager.spawnScore(points, 3, 0, targetX[target], targetY[target], 1, false);
            playSfx(50, 1, false, false);
            bubble.flags2 |= 0x8000;
            targetsHitTotal++;
            targetsHit++;
        }
    }

    private static boolean isDislodgeHappening(Bubble bubble) {
        if ((debugFlags & 0x10) != 0) {}
        int bunchIndex = bubble.bunchIndex;
        // Flag 0x10000 marks the tested bubble during the fill and is cleared afterwards. Visited
        // marks are reset so the trial leaves no trace.
        bubble.flags |= 0x10000;
        boolean result;
        if (bunchIndex < 0) {
            result = false;
        } else {
            Bunch bunch = bunches[bunchIndex];
            int hasAnchor;
            // Type 4 bunches never report a pending dislodge.
            if (bunch.type != 4) {
                if (bunch.pendingDrops > 0 && bunch.type == 0) {
                    updateBunchState(bunchIndex);
                }
                Bubble anchor = bunch.anchorBubble;
                if (anchor != null) {
                    Bubble.resetVisited();
                    floodFillCount = 0;
                    floodFill(anchor, 0, anchor.color);
                    hasAnchor = 1;
                } else {
                    hasAnchor = 0;
                }
            } else {
                hasAnchor = 0;
            }
            search: {
                if (hasAnchor != 0) {
                    for (int n = 0; n < bunch.bubbleCount; n++) {
                        Bubble other = bunch.bubbles[n];
                        if (other != bubble && other.bunchIndex == bunchIndex && (other.flags & 0x8000) == 0) {
                            result = true;
                            break search;
                        }
                    }
                }
                result = false;
            }
            bubble.flags &= ~0x10000;
            Bubble.resetVisited();
            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("IsDislodgeHappening() <- ").append(result).toString();
            }
        }
        return result;
    }

    // Advances the menu fade; a positive direction fades in, a negative one fades out
    private static boolean updateMenuTransition(boolean force) {
        elapsedTime += frameTime;
        // A transition requested while idle starts by fading out.
        if (menuTransition != 0 && transitionDirection == 0) {
            transitionDirection = -1;
            needsRedraw = true;
        }
        if (transitionDirection > 0) {
            // Each frame advances the fade by at most 100 ms, so a long stall cannot skip most of
            // it.
            if (frameTime > 100) {
                transitionTime += 100L;
            } else {
                transitionTime += (long) frameTime;
            }
            needsRedraw = true;
            // Fade-in ends only once time passes the duration, not on reaching it. The method
            // returns true on the frame a fade completes.
            if (transitionTime > transitionDuration) {
                transitionTime = transitionDuration;
                transitionDirection = 0;
                return true;
            }
        } else if (transitionDirection < 0) {
            if (frameTime > 100) {
                transitionTime -= 100L;
            } else {
                transitionTime -= (long) frameTime;
            }
            needsRedraw = true;
            if (transitionTime <= 0L) {
                transitionTime = 0L;
                if ((debugFlags & 4) != 0) {
                    new StringBuffer().append("s_menuTransition ").append(menuTransition).append(" p_changeState ").append(true)
                            .toString();
                }
                // Transition 4 goes to targetState and 1 to state 4. Transition 2 turns the
                // overlay on and fades back in. Transition 3 removes the overlay and jumps
                // straight to fully shown.
                if (menuTransition == 4) {
                    setState(targetState);
                } else if (menuTransition == 1) {
                    setState(4);
                } else if (menuTransition == 2) {
                    overlayActive = true;
                    transitionDirection = 1;
                } else if (menuTransition == 3) {
                    overlayActive = false;
                    transitionTime = transitionDuration;
                    transitionDirection = 0;
                }
                menuTransition = 0;
                return true;
            }
        }
        return false;
    }

    private static int readByte() {
        int value = 0;
        try {
            // Read errors yield 0 and end of stream yields -1. Both still count as a byte read.
            value = resourceStream.read();
        } catch (Exception e1) {}
        bytesRead++;
        return value;
    }

    // Little-endian 16-bit value
    private static int readShort() {
        // For example, bytes 0x34 then 0x12 give 0x1234. At end of stream both reads give -1,
        // which masks to 0xFFFF.
        return readByte() & 0xff | (readByte() & 0xff) << 8;
    }

    private static void closeRecordStore() {
        // Close errors are ignored and the reference is always dropped, so a second call does
        // nothing.
        if (recordStore != null) {
            try {
                if (false) {
                    throw (a.a.f.h) null;
                }
                recordStore.il();
            } catch (a.a.f.h h1) {}
            recordStore = null;
        }
    }

    static final int getLayoutWidth() {
        int value = layoutTable[13][1];
        // A value of 100 means the real size is stored separately in entries 3 and 4. Any other
        // value serves as both width and height.
        return value == 100 ? layoutTable[13][3] : value;
    }

    static final int getLayoutHeight() {
        int value = layoutTable[13][1];
        return value == 100 ? layoutTable[13][4] : value;
    }

    private static void applyPointerAction() {
        switch (pointerAction) {
            case 1:
                handleAction(4);
                break;
            case 2:
                handleAction(0);
                break;
            default:
                break;
        }
        // The pending pointer position is committed only after the action runs, so handlers still
        // see the previous position.
        pointerX = pendingPointerX;
        pointerY = pendingPointerY;
    }

    private static void closePauseMenu() {
        inPauseMenu = false;
        SoundPlayer.resetChannel(0);
        setState(13);
        popupShown = false;
    }

    private static void openPauseMenu() {
        if ((debugFlags & 0x10) != 0) {}
        // Opening the pause menu cancels an overlay that was about to resume.
        if (overlayActive && menuOverlay) {
            menuOverlay = false;
            resumePending = false;
            justResumed = true;
            menuTransition = 0;
        }
        inPauseMenu = true;
        menuValues[2] = 0;
        setState(7);
        pauseOpened = true;
    }

    private static void startMainMenuTransition() {
        lastMenuSelection = menuSelection = defaultMenuSelection;
        menuTimer = 0;
        // Transition 1 fades out and then switches to state 4 in updateMenuTransition.
        menuTransition = 1;
        menuSubState = 11;
        targetState = 4;
        transitionType = 2;
        returnState = 13;
        playSfx(58, 1, false, false);
        pendingSelection = -1;
    }

    private static int getFirstLockedLevel() {
        int level = -1;
        // Returns -1 when all 16 levels of the world are unlocked.
        for (int n = 0; n < 16 && level == -1; n++) {
            if (!levelUnlocked[currentWorld][n]) {
                level = n;
            }
        }
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("StateSelectLevel_GetFirstLockedLevel(): ").append(level).toString();
        }
        return level;
    }

    private static void drawLevelBadges() {
        for (int level = 0; level < 16; level++) {
            if (levelMarks[currentWorld][level] >= 0) {
                short posX = getSpriteAttr(12, level + 44, 2);
                short posY = getSpriteAttr(12, level + 44, 3);
                setSpriteAttr(12, 13, 2, posX);
                setSpriteAttr(12, 13, 3, posY);
                // The shared frame is moved to each level's slot before drawing. The frame index
                // scales from attribute 20, for example (8300 - 6400) / 19 * 32 / 100 + 32 = 64.
                // Bonus marks below add 100 instead and are drawn on top.
                drawSpriteFrame(12, 13, false,
                        ((getSpriteAttr(12, level + 44, 10) == 1 ? getSpriteAttr(12, level + 44, 20) : getSpriteAttr(12, level + 60, 20)) - 6400) / 19 * 32 / 100
                        + 32, -6);
            }
        }
        for (int level = 0; level < 16; level++) {
            if (levelBonusMarks[currentWorld][level] >= 0) {
                short posX = getSpriteAttr(12, level + 44, 2);
                short posY = getSpriteAttr(12, level + 44, 3);
                setSpriteAttr(12, 14, 2, posX);
                setSpriteAttr(12, 14, 3, posY);
                drawSpriteFrame(12, 14, false,
                        ((getSpriteAttr(12, level + 44, 10) == 1 ? getSpriteAttr(12, level + 44, 20) : getSpriteAttr(12, level + 60, 20)) - 6400) / 19 * 32 / 100
                        + 100, 0);
            }
        }
    }
}
