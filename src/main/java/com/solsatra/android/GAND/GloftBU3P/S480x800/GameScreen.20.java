package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.core.lcdui.ScreenBase;

public final class GameScreen extends ScreenBase implements Updatable, ColorPalette, ScreenLayout, Runnable {

    private static int statusCode;
    private static byte[] primaryBytes;
    private static byte[] secondaryBytes;
    private static int levelMode;
    public static int posX;
    public static int gameMode;
    public static int flagMask;
    public static int posY;
    public static int entryType;
    public static int entrySlot;
    public static int anchorCol;
    public static int anchorRow;
    public static int screenHeight;
    public static int fixedY;
    public static int fixedX;
    public static int gridSize;
    private static int aimX;
    private static boolean aimRight;
    private static int bubbleTimer2;
    private static int shotIndex;
    private static Sprite aimSprite;
    private static Sprite aimSpriteOverlay;
    private static int aimState;
    private static int speedX;
    private static int speedY;
    private static int aimPosX;
    private static int aimPosY;
    private static int startX;
    private static int startY;
    private static int targetX;
    private static int centerX;
    private static Bubble pickedBubble;
    private static int pickIndex;
    private static int launchSide;
    private static Sprite cursor;
    private static int gameState;
    private static Sprite backgroundSprite2;

    private static Bubble octopusTarget;
    private static boolean octopusFromRight;
    private static int octopusX;
    private static int octopusY;
    private static int octopusStartX;
    private static int octopusWayWidth;
    private static int octopusWayHeight;
    private static int octopusStep;
    private static boolean octopusSpriteShown;
    private static int baseScroll;

    public static Frame[] sprites;
    static int frameDelta;
    static int screenWidth = 800;
    public static int activePlayer;

    private static boolean inDemo;

    static LevelData[] bunches;

    static int columnCount;

    private static int seedBase;

    private static Bubble[] targets;
    private static Bubble[] bubbles;
    private static Sprite[] bubbleSprites;
    private static Sprite[] bubbleSpritesOverlay;

    private static Bubble[] candidates;
    private static int[] buttonState;

    private static int[] bunchTimer;

    private static int[] bunchSlot;
    private static int[] bunchType;
    private static int[] bunchState;
    private static boolean[] bunchRightSide;
    private static int[] bunchX;
    private static int[] bunchY;
    private static int[] bunchStartX;
    private static int[] bunchStartY;
    private static int[] bunchTargetX;
    private static int[] bunchTargetY;
    private static boolean[] bunchAttached;
    private static int[] bunchDuration;
    private static int dangerY1;
    private static int dangerY2;

    private static Sprite[] buttonSprites;

    public static int debugFlags;

    private static int[] piranhaTimer;
    private static int[] piranhaStartX;
    private static int[] piranhaStartY;
    private static int[] piranhaBaseY;
    private static int[] piranhaBunch;
    private static boolean[] piranhaWasBelow;

    private static int frameCounter5;
    private static boolean gameOver2;

    /**
     * Runs once per frame in a fixed order: the periodic event trigger, the aim shot, the five
     * seagull slots, then the column-type logic for the octopus or piranha. Keys queued in the
     * first part are consumed later in the same call.
     */
    private static void updateFrame() {
        boolean seagullThisFrame = false;

        switch (columnCount) {
            case 1:
                // With a period of p frames this fires at most once per multiple of p. With p = 5
                // and frameCounter5 = 10 it fires only while shotIndex is 2, and the increment
                // below moves on to the next multiple. The period attribute must not be zero, and
                // the random roll is compared with a second attribute.
                int seagullP1 = getEntityAttr(0x4b, seedBase + 0x1d, 5);
                seagullThisFrame = (frameCounter5 % seagullP1) == 0
                    && shotIndex == (frameCounter5 / seagullP1)
                    && randomInRange(0, 0x64) < getEntityAttr(0x4b, seedBase + 0x20, 5);
                break;
            case 2:
                seagullThisFrame = false;
                break;
            case 3:
                int seagullP3 = getEntityAttr(0x4b, seedBase + 0x2f, 5);
                seagullThisFrame = (frameCounter5 % seagullP3) == 0
                    && shotIndex == (frameCounter5 / seagullP3)
                    && randomInRange(0, 0x64) < getEntityAttr(0x4b, seedBase + 0x32, 5);
                break;
            case 4:
                int seagullP4 = getEntityAttr(0x4b, seedBase + 0x38, 5);
                seagullThisFrame = (frameCounter5 % seagullP4) == 0
                    && shotIndex == (frameCounter5 / seagullP4)
                    && randomInRange(0, 0x64) < getEntityAttr(0x4b, seedBase + 0x3b, 5);
                break;
        }

        // Each queued key is consumed later in this same method: 0x58 spawns a seagull, 0x5a
        // starts the octopus, and 0x5d calls claimSlot.
        if (seagullThisFrame) {
            switch (columnCount) {
                case 1:
                    queueKey(0x58);
                    break;
                case 2:
                default:
                    break;
                case 3:
                    queueKey(0x5a);
                    break;
                case 4:
                    queueKey(0x5d);
                    break;
            }
            // Advancing shotIndex keeps the trigger from firing again for the same frameCounter5
            // value.
            shotIndex += 1;
        }

        if (!inDemo) {
            if (removeKey(0x1c)) {
                fireBubble();
            }
            // Pending shots counted in bubbleTimer2 are released one per frame, and only while no
            // aim animation is running.
            boolean canAutoFire = aimState == 0;
            if ((canAutoFire) && (bubbleTimer2 > 0)) {
                bubbleTimer2 -= 1;
                fireBubble();
            }

            if ((aimState != 0) && (!gameOver2)) {
                int flightFrames = 0;
                if (aimState == 1) {
                    // The approach continues only while the picked bubble is still in a bunch, not
                    // delayed, and its neighbour cell at pickIndex is still empty. The start point
                    // is recomputed from that cell each frame, so the shot follows a moving bunch.
                    if (pickedBubble.slot >= 0
                        && pickedBubble.delayTimer < 0
                        && pickedBubble.neighbours[pickIndex] == null) {
                        int clusterId = pickedBubble.slot;
                        Bubble.computeOffset(clusterId,
                            pickedBubble.anchorX + Bubble.dirDx[pickIndex],
                            pickedBubble.anchorY + Bubble.dirDy[pickIndex], true, true);
                        startX = Bubble.resultX >> 0x10;
                        startY = Bubble.resultY >> 0x10;
                        flightFrames = speedX;
                    } else {
                        launchShot();
                    }
                }

                // In states 3 and 4 the fraction uses elapsed time (speedY - speedX), and in state
                // 1 it uses the remaining speedX. In state 2, and after launchShot, flightFrames
                // stays 0, so the sprite holds the point that state 1 ends on. speedY must not be
                // zero.
                int progress_complement = ((aimState == 3)
                    || (aimState == 4))
                    ? speedY - speedX : flightFrames;
                int interp1 = sineOf(256 - ((progress_complement << 8) / speedY));
                int interp2 = 65536 - interp1;
                // interp2 is a 16.16 fraction. A value of 0 leaves the sprite at (startX, startY)
                // and 65536 puts it on (targetX, centerX), with centerX serving as the Y target.
                aimPosX = startX - ((interp2 * (startX - targetX)) >> 0x10);
                aimPosY = startY - ((interp2 * (startY - centerX)) >> 0x10);

                Sprite.setPosition(aimSprite, aimPosX, aimPosY);
                Sprite.setPosition(aimSpriteOverlay, aimPosX, aimPosY);

                speedX -= frameDelta;
                if (speedX <= 0) {
                    switch (aimState) {
                        case 1:
                            aimState = 2;
                            int pc = 6;
                            speedY = pc;
                            speedX = pc;
                            break;
                        case 2:
                            aimState = 3;
                            // The shot leaves 50 px beyond the left or right edge, at mid screen
                            // height.
                            targetX = !aimRight ? -0x32 : screenWidth + 0x32;
                            centerX = (screenHeight >> 1);

                            int targetDX = aimPosX - targetX;
                            int distance = (targetDX < 0) ? -(targetDX) : targetDX;
                            // Travel time comes from horizontal distance, with integer division at
                            // each step. 300 px gives 300000/16 = 18750, then 1562.
                            int travel_time = ((distance * 0x3e8) / 16) / 12;
                            speedX = travel_time;
                            speedY = travel_time;
                            Bubble fb = Bubble.acquire();
                            fb.type = aimX;

                            int bunch = pickedBubble.slot;
                            // bunches[bunch] must be non-null whenever the slot is not -1. The new
                            // bubble gets flags 0x400000 and 0x10 only in bunches whose offsetX is
                            // 0x19.
                            if ((bunch > -1) && (bunches[bunch].offsetX == 0x19)) {
                                fb.flags |= 0x400000;
                                fb.flags |= 0x10;
                            }

                            linkBubble(fb, pickedBubble, pickIndex);
                            Sprite.setPhaseTarget(aimSprite, (aimRight ? 6 : 5), 0x14);
                            Sprite.setActive(aimSpriteOverlay, false);
                            break;
                        case 3:
                        case 4:
                            Sprite.setActive(aimSprite, false);
                            aimState = 0;
                            // Clearing pickedBubble ends the sequence. Key 0x1d is left for other
                            // code, since nothing in this method removes it.
                            pickedBubble = null;
                            queueKey(0x1d);
                            break;
                        default:
                            break;
                    }
                }
            }

        }

        if (removeKey(0x58)) {
            if ((debugFlags & 0x20) != 0) {}
            spawnSeagull(false);
        }
        if (removeKey(0x63)) {
            if ((debugFlags & 0x20) != 0) {}
            spawnSeagull(true);
        }

        // There are five seagull slots, and index i addresses every bunch* array plus bubbles,
        // targets, bubbleSprites and bubbleSpritesOverlay. State 1 flies to bubbles[i], 2 perches
        // on it, 3 carries it toward an empty cell next to targets[i], 4 pauses, and 5 flies off
        // screen.
        for (int i = 0; i < 5; i += 1) {
            if (bunchState[i] != 0) {

                // On game over a perched seagull keeps following its bubble. No timer in this loop
                // counts down then, so no state changes.
                if (gameOver2) {

                    if (bunchState[i] == 2) {
                        bunchStartX[i] = bubbles[i].pixelX;
                        bunchStartY[i] = bubbles[i].pixelY;
                        bunchX[i] = bubbles[i].pixelX;
                        bunchY[i] = bubbles[i].pixelY;
                        Sprite.setPosition(bubbleSprites[i], bunchX[i], bunchY[i]);
                    }
                } else {
                    // elapsed time of the current flight; stays 0 when the target is lost
                    int elapsed = 0;
                    if (bunchState[i] != 1) {
                        if (bunchState[i] == 2) {
                            // Flag 0x10000 is the one this loop sets when it takes a bubble, so an
                            // already taken bubble also releases the seagull.
                            if ((bubbles[i].slot
                                    < 0) || (bubbles[i].delayTimer
                                    >= 0) || ((bubbles[i].flags & 0x10000) != 0) || ((bubbles[i].flags
                                    & 0x2000000) != 0)) {
                                resetSeagull(i, false);
                            } else {
                                bunchStartX[i] = bubbles[i].pixelX;
                                bunchStartY[i] = bubbles[i].pixelY;
                                bunchX[i] = bubbles[i].pixelX;
                                bunchY[i] = bubbles[i].pixelY;
                            }

                            // && binds tighter than ||. The warning sound plays on every frame the
                            // timer spends in either 100-unit window just below dangerY1 or
                            // dangerY2.
                            if ((bunchTimer[i] < dangerY1)
                                    && (bunchTimer[i] > dangerY1 - 100)
                                    || (bunchTimer[i] < dangerY2)
                                    && (bunchTimer[i] > dangerY2 - 100)) {
                                playSfx(0x46, 1, false, false);
                            }
                        } else if (bunchState[i] == 3) {
                            // The carry is abandoned once the target leaves its bunch, is delayed,
                            // has its neighbour cell filled, or the seagull is marked attached.
                            if ((targets[i].slot < 0) || 
                                (targets[i].delayTimer >= 0) ||
                                (targets[i].neighbours[bunchSlot[i]] != null)
                                || bunchAttached[i]) {
                                resetSeagull(i, false);
                            } else {
                                Bubble.computeOffset(targets[i].slot, targets[i].anchorX + Bubble.dirDx[bunchSlot[i]],
                                    targets[i].anchorY + Bubble.dirDy[bunchSlot[i]], true, true);
                                bunchStartX[i] = Bubble.resultX >> 0x10;
                                bunchStartY[i] = Bubble.resultY >> 0x10;
                                elapsed = bunchTimer[i];
                            }

                            // With elapsed set to the remaining time, the value runs from 0 to 256
                            // over the flight. For a duration of 750 with 375 left it is 128. An
                            // elapsed of 0 gives the same value as the last frame. bunchDuration
                            // must not be zero, and both entries to state 3 set it to at least 1.
                            int progress_complement1 = (elapsed << 8) / bunchDuration[i];
                            progress_complement1 = 256 - progress_complement1;
                            progress_complement1 = sineOf(progress_complement1);
                            progress_complement1 = 65536 - progress_complement1;
                            bunchX[i] = bunchStartX[i] - ((progress_complement1 * (bunchStartX[i] - bunchTargetX[i]))
                                    >> 0x10);
                            bunchY[i] = bunchStartY[i] - ((progress_complement1 * (bunchStartY[i] - bunchTargetY[i]))
                                    >> 0x10);
                        } else if (bunchState[i] == 5) {

                            // Here the fraction is the elapsed share, so it runs from 256 down to
                            // 0, the reverse of states 1 and 3. The start point is not recomputed.
                            int progress_complement2 = ((bunchDuration[i] - bunchTimer[i]) << 8)
                                / bunchDuration[i];
                            progress_complement2 = 256 - progress_complement2;
                            progress_complement2 = sineOf(progress_complement2);
                            progress_complement2 = 65536 - progress_complement2;
                            bunchX[i] = bunchStartX[i] - ((progress_complement2 * (bunchStartX[i] - bunchTargetX[i]))
                                    >> 0x10);
                            bunchY[i] = bunchStartY[i] - ((progress_complement2 * (bunchStartY[i] - bunchTargetY[i]))
                                    >> 0x10);
                        }
                    } else {
                        // The start point is re-read from the bubble's grid cell each frame so the
                        // approach tracks a moving bunch.
                        if (bubbles[i].slot
                            >= 0 && bubbles[i].delayTimer < 0) {
                            Bubble.computeOffset(bubbles[i].slot, bubbles[i].anchorX, bubbles[i].anchorY,
                                true, true);
                            bunchStartX[i] = (Bubble.resultX >> 0x10);
                            bunchStartY[i] = (Bubble.resultY >> 0x10);
                            elapsed = bunchTimer[i];
                        } else {
                            resetSeagull(i, false);
                        }

                        int progress_complement3 = (elapsed << 8) / bunchDuration[i];
                        progress_complement3 = 256 - progress_complement3;
                        progress_complement3 = sineOf(progress_complement3);
                        progress_complement3 = 65536 - progress_complement3;
                        bunchX[i] = bunchStartX[i] - ((progress_complement3 * (bunchStartX[i] - bunchTargetX[i]))
                                >> 0x10);
                        bunchY[i] = bunchStartY[i] - ((progress_complement3 * (bunchStartY[i] - bunchTargetY[i]))
                                >> 0x10);
                    }

                    Sprite.setPosition(bubbleSprites[i], bunchX[i], bunchY[i]);
                    Sprite.setPosition(bubbleSpritesOverlay[i], bunchX[i], bunchY[i]);

                    bunchTimer[i] -= frameDelta;
                    if (bunchTimer[i] <= 0) {
                        switch (bunchState[i]) {
                            case 1:
                                // Perch time comes from an attribute. An attached seagull gets 0
                                // and acts on the next frame.
                                bunchState[i] = 2;
                                int at = getEntityAttr(0x4b, seedBase + 0x23, 5);
                                bunchTimer[i] = at;
                                bunchDuration[i] = at;
                                if (bunchAttached[i]) {
                                    bunchTimer[i] = 0;
                                    bunchDuration[i] = 0;
                                }
                                at = bunchRightSide[i] ? 7 : 8;
                                Sprite.setPhaseTarget(bubbleSprites[i], at, 0x1e);
                                at = bunchRightSide[i] ? 9 : 10;
                                Sprite.setLoopFrames(bubbleSprites[i], at, 0x14);
                                break;
                            case 2:
                                // keepGoing is true when the roll is at or above the attribute, so
                                // that attribute is the chance of the seagull taking the bubble
                                // instead of flying off.
                                boolean keepGoing = true;
                                int p = getEntityAttr(0x4b, seedBase + 0x26, 5);
                                int r = randomInRange(0, 0x64);
                                keepGoing = (r >= p) ? true : false;
                                // An attached seagull on an ordinary bubble removes it outright
                                // and is reset at once after the bunches are dislodged.
                                if ((bunchAttached[i]) 
                                    && (isNotSpecialKey(bubbles[i].type))) {
                                    bunchState[i] = 3;

                                    removeBubble(bubbles[i]);
                                    bubbles[i].flags |= 0x10000;

                                    bunchTargetX[i] = Sprite.getPosX(bubbleSprites[i]);
                                    bunchTargetY[i] = Sprite.getPosY(bubbleSprites[i]);

                                    bunchDuration[i] = 1;
                                    at = bunchRightSide[i] ? 1 : 0;

                                    Sprite.setPhaseTarget(bubbleSprites[i], at, 0x14);
                                    Sprite.setPosition(bubbleSprites[i], bunchTargetX[i],
                                        bunchTargetY[i]);
                                    Sprite.setActive(bubbleSprites[i], true);

                                    Sprite.setPhaseTarget(bubbleSpritesOverlay[i], bunchType[i], 0x14);
                                    Sprite.setPosition(bubbleSpritesOverlay[i], bunchTargetX[i],
                                        bunchTargetY[i]);
                                    Sprite.setActive(bubbleSpritesOverlay[i], true);

                                    if ((debugFlags & 0x20) != 0) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append("Seagull: freeunconnectedbubbles in bunch: ");
                                        sb.append(bubbles[i].slot);
                                        sb.toString();
                                    }

                                    // Removing a bubble can leave others unsupported, so all 80
                                    // bunch slots are passed to dislodgeBunch.
                                    for (int k = 0; k < 0x50; k += 1) {
                                        if (bunches[k] != null) {
                                            dislodgeBunch(k, false);
                                        }
                                    }
                                    resetSeagull(i, false);
                                } else if (keepGoing
                                        || !findSeagullTarget(i)
                                        || isDislodgeHappening(bubbles[i])
                                        || ((bubbles[i].type == 0x34) ? 1 : 0) != 0) {
                                    if ((debugFlags & 0x10) != 0) {}
                                    bunchState[i] = 5;
                                    if (!bunchRightSide[i]) {
                                        bunchTargetX[i] = -0x32;
                                    } else {
                                        bunchTargetX[i] = (screenWidth + 0x32);
                                    }
                                    int bsh = (screenHeight >> 1);
                                    bunchTargetY[i] = bsh;
                                    // Exit time uses horizontal distance only. 250 px gives
                                    // 250000/16 = 15625, then 1302.
                                    int diff = ((bunchX[i] - bunchTargetX[i]) < 0 ? -(bunchX[i] - bunchTargetX[i])
                                            : bunchX[i] - bunchTargetX[i]) * 0x3e8;
                                    diff = diff / 0x10 / 0xc;

                                    bunchTimer[i] = diff;
                                    bunchDuration[i] = bunchTimer[i];

                                    at = bunchRightSide[i] ? 6 : 5;
                                    Sprite.setPhaseTarget(bubbleSprites[i], at, 0x14);
                                    playSfx(61, 1, false, false);
                                } else {
                                    if ((debugFlags & 0x10) != 0) {}

                                    bunchState[i] = 3;
                                    playSfx(0x3d, 1, false, false);
                                    removeBubble(bubbles[i]);
                                    bubbles[i].flags |= 0x10000;
                                    bunchTargetX[i] = Sprite.getPosX(bubbleSprites[i]);
                                    bunchTargetY[i] = Sprite.getPosY(bubbleSprites[i]);
                                    // bunchRightSide is set when the pickup point is at or left of
                                    // the target. It picks the sprite phase here and the exit side
                                    // later.
                                    bunchRightSide[i] = bunchTargetX[i] <= targets[i].pixelX;
                                    int tx = targets[i].pixelX;
                                    int ty = targets[i].pixelY;
                                    int dx = (bunchTargetX[i] - tx) < 0 ? -(bunchTargetX[i] - tx) : bunchTargetX[i]
                                            - tx;
                                    int dy = (bunchTargetY[i] - ty) < 0 ? -(bunchTargetY[i] - ty) : bunchTargetY[i]
                                            - ty;
                                    // Carry time uses dx + dy and is at least 750. 100 px gives
                                    // 520, which is raised to 750.
                                    int distance = dx + dy;
                                    distance = (distance * 0x3e8 / 0x10 / 0xc);
                                    bunchDuration[i] = distance;
                                    bunchTimer[i] = bunchDuration[i];
                                    if (bunchDuration[i] < 0x2ee) {
                                        bunchTimer[i] = (bunchDuration[i] = 0x2ee);
                                    }
                                    at = bunchRightSide[i] ? 1 : 0;
                                    Sprite.setPhaseTarget(bubbleSprites[i], at, 0x14);
                                    Sprite.setPosition(bubbleSprites[i], bunchTargetX[i],
                                        bunchTargetY[i]);
                                    Sprite.setActive(bubbleSprites[i], true);

                                    Sprite.setPhaseTarget(bubbleSpritesOverlay[i], bunchType[i], 0x14);
                                    Sprite.setPosition(bubbleSpritesOverlay[i], bunchTargetX[i],
                                        bunchTargetY[i]);
                                    Sprite.setActive(bubbleSpritesOverlay[i], true);
                                    if ((debugFlags & 0x20) != 0) {
                                        StringBuffer sb3 = new StringBuffer();
                                        sb3.append("Seagull: freeunconnectedbubbles in bunch: ");
                                        sb3.append(bubbles[i].slot);
                                        sb3.toString();
                                    }
                                    for (int q = 0; q < 0x50; q += 1) {
                                        if (bunches[q] != null) {
                                            dislodgeBunch(q, false);
                                        }
                                    }
                                }
                                break;
                            case 3:
                                // A pause of 6 comes before the bubble is released.
                                bunchState[i] = 4;
                                int du = 6;
                                bunchDuration[i] = du;
                                bunchTimer[i] = du;
                                break;
                            case 4:
                                bunchState[i] = 5;
                                if (!bunchRightSide[i]) {
                                    bunchTargetX[i] = -0x32;
                                } else {
                                    bunchTargetX[i] = (screenWidth + 0x32);
                                }
                                int bsh2 = (screenHeight >> 1);
                                bunchTargetY[i] = bsh2;
                                int diff2 = (bunchX[i] - bunchTargetX[i]) < 0 ? -(bunchX[i] - bunchTargetX[i])
                                        : bunchX[i] - bunchTargetX[i];
                                diff2 = (diff2 * 0x3e8 / 0x10 / 0xc);
                                bunchDuration[i] = diff2;
                                bunchTimer[i] = diff2;
                                // The carried bubble is recreated from bunchType and linked into
                                // the empty neighbour cell. The overlay that showed it on the
                                // seagull is then hidden.
                                Bubble fi = Bubble.acquire();
                                fi.type = bunchType[i];

                                autoTarget(fi);

                                // This follows the same offsetX 0x19 rule as the aim shot.
                                // bunches[bunchId] must exist when the slot is not -1.
                                int bunchId = targets[i].slot;
                                if ((bunchId > -1) && (bunches[bunchId].offsetX == 0x19)) {
                                    fi.flags |= 0x400000;
                                    fi.flags |= 0x10;
                                }

                                linkBubble(fi, targets[i], bunchSlot[i]);
                                Sprite.setActive(bubbleSpritesOverlay[i], false);
                                at = bunchRightSide[i] ? 6 : 5;
                                Sprite.setPhaseTarget(bubbleSprites[i], at, 0x14);
                                break;
                            case 5:
                                finishSeagull(i, true);
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        }

        switch (columnCount) {
            case 1:

                break;
            case 2:
                // Column type 2 has no periodic trigger and only runs the drop timers.
                updateDropTimers();
                break;
            case 3:

                if (!gameOver2) {
                    // Key 0x5a is queued by the periodic trigger for column type 3. A new octopus
                    // starts only from gameState 0, and the old cursor is killed first.
                    if (removeKey(0x5a)) {
                        if ((debugFlags & 0x10) != 0) {}
                        if ((gameState == 0) && (!gameOver2)) {
                            gameState = 0;
                            Sprite.kill(cursor);
                            octopusTarget = null;
                            cursor = null;
                            octopusSpriteShown = false;
                            boolean validTarget = true;
                            if ((octopusTarget = findBestAnchor()) == null) {
                                validTarget = false;
                                if ((debugFlags & 0x10) != 0) {}
                            } else {
                                octopusFromRight = false;

                                if ((debugFlags & 0x10) != 0) {
                                    StringBuffer sb3 = new StringBuffer();
                                    sb3.append("m_octopusBubble.m_screenPosX: ");
                                    sb3.append(octopusTarget.pixelX);
                                    sb3.append(" m_octopusBubble.m_screenPosY: ");
                                    sb3.append(octopusTarget.pixelY);
                                    sb3.toString();
                                }

                                // This reads octopusStartX from the previous launch, because it is
                                // overwritten with the new target's pixelX further down. The clamp
                                // keeps the start 140 px off that point and in the matching half
                                // of the screen. With a width of 800 the right range is 474 to 785
                                // and the left range is 15 to 326.
                                if (launchSide >= 0) {
                                    octopusX = octopusStartX + 0x8c;
                                    if (octopusX > screenWidth - 0xf) {
                                        octopusX = screenWidth - 0xf;
                                    } else if (octopusX < (screenWidth
                                            >> 1)
                                            + 74) {
                                        octopusX = (screenWidth >> 1) + 74;
                                    }
                                } else {
                                    octopusFromRight = true;
                                    octopusX = octopusStartX - 0x8c;
                                    if (octopusX > (screenWidth >> 1) - 74) {
                                        octopusX = (screenWidth >> 1) - 74;
                                    } else if (octopusX < 0xf) {
                                        octopusX = 0xf;
                                    }
                                }

                                int diff3 = (octopusX - octopusTarget.pixelX
                                        < 0) ? -(octopusX - octopusTarget.pixelX)
                                        : octopusX - octopusTarget.pixelX;
                                // Targets closer than 35 px horizontally are rejected. gameState
                                // then stays 0, although the key has already been consumed.
                                if (diff3 < 35) {
                                    validTarget = false;
                                    octopusTarget = null;
                                } else {
                                    // The same attribute gives the piranha's end height in column
                                    // type 4. Game mode 3 shifts it by baseScroll - screenHeight.
                                    octopusY = getEntityAttr(0x03, 0xb, 3);
                                    if (gameMode == 3) {
                                        octopusY = octopusY + baseScroll
                                            - screenHeight;
                                    }
                                    octopusStartX = octopusTarget.pixelX;
                                    octopusWayWidth = (octopusX
                                        - octopusTarget.pixelX
                                        < 0) ? -(octopusX - octopusTarget.pixelX) : octopusX
                                                    - octopusTarget.pixelX;
                                    octopusWayWidth = octopusWayWidth << 1;
                                    octopusWayHeight = (octopusY
                                        - octopusTarget.pixelY
                                        < 0) ? -(octopusY - octopusTarget.pixelY) : octopusY
                                                  - octopusTarget.pixelY;

                                    // diff3 was checked to be at least 35 above, so
                                    // octopusWayWidth is at least 70 and this step is at least 1.
                                    // A width of 400 gives a step of 5 per frame.
                                    octopusStep = octopusWayWidth / 0x46;

                                    if ((debugFlags & 0x10) != 0) {
                                        StringBuffer sb4 = new StringBuffer();
                                        sb4.append("m_octopusStartX: ");
                                        sb4.append(octopusX);
                                        sb4.append(" m_octopusStartY: ");
                                        sb4.append(octopusY);
                                        sb4.toString();
                                    }

                                    if ((debugFlags & 0x10) != 0) {
                                        StringBuffer sb2 = new StringBuffer();
                                        sb2.append("m_octopusWayWidth: ");
                                        sb2.append(octopusWayWidth);
                                        sb2.append(" m_octopusWayHeight: ");
                                        sb2.append(octopusWayHeight);
                                        sb2.append(" m_octopusStep: ");
                                        sb2.append(octopusStep);
                                        sb2.toString();
                                    }

                                    Sprite sprite = Sprite.spawnPainted(sprites[0x1e],
                                            getDifficultyMode(),
                                            octopusX, octopusY, 0,
                                            0x64, 10, 7);
                                    Sprite.setLocked(sprite);

                                    sprite = Sprite.spawnPainted(sprites[0x67], 0, octopusX, octopusY,
                                            0,
                                            0x64, 0x14, 7);
                                    cursor = sprite;
                                    Sprite.setLocked(sprite);

                                    octopusSpriteShown = true;
                                    int oy = 0;
                                    if (gameMode == 3) {
                                        oy = -screenHeight + baseScroll;
                                    }
                                    Sprite.setPosition(backgroundSprite2, 0, oy);
                                }
                            }

                            if (validTarget) {
                                gameState = 1;
                            }
                        }

                    }

                    switch (gameState) {
                        case 0:

                            break;
                        case 1:
                            int curX;
                            if (octopusFromRight) {
                                curX = Sprite.getPosX(cursor) + octopusStep;
                            } else {
                                curX = Sprite.getPosX(cursor) - octopusStep;
                            }
                            int dist = octopusX - curX;
                            if (dist < 0) {
                                dist = -(octopusX - curX);
                            } else {
                                dist = octopusX - curX;
                            }

                            // calcArc returning 0 or less ends the flight. A splash is spawned
                            // with 0x5b, the same value the gameState 2/3 branch removes before
                            // resetting to 0.
                            int curY = calcArc(octopusWayWidth, octopusWayHeight, dist);
                            if (curY <= 0) {
                                Sprite sprite = Sprite.spawnPainted(sprites[0x1e],
                                        getDifficultyMode(),
                                        curX, octopusY, 0,
                                        0x64, 10, 7, 0x5b);
                                Sprite.setLocked(sprite);
                                Sprite.kill(cursor);
                                cursor = null;
                                gameState = 2;
                                playSfx(0x47, 1, false, false);
                            } else {
                                // octopusSpriteShown records which cursor variant is current, so
                                // the sprite is swapped only once each time the curve crosses the
                                // panel bottom.
                                if (octopusY - curY > getPanelBottom()) {
                                    if (!octopusSpriteShown) {
                                        Sprite sprite = cursor;
                                        Sprite.release(sprite);

                                        sprite = Sprite.spawnPainted(sprites[0x67], 0, octopusX, octopusY,
                                                0,
                                                0x64, 0x14, 7);
                                        cursor = sprite;
                                        Sprite.setLocked(sprite);
                                        octopusSpriteShown = true;
                                    }
                                } else {
                                    if (octopusSpriteShown) {

                                        Sprite sprite = cursor;
                                        Sprite.release(sprite);
                                        sprite = Sprite.spawnPainted(sprites[0x67], 0, octopusX, octopusY,
                                                0,
                                                0x12c, 0x14, 1);
                                        cursor = sprite;
                                        Sprite.setLocked(sprite);
                                        octopusSpriteShown = false;
                                    }

                                }
                                Sprite.setPosition(cursor, curX, octopusY - curY);
                            }
                            break;
                        case 2:
                        case 3:

                            if (removeKey(0x5b)) {
                                gameState = 0;
                                Sprite.kill(cursor);
                                octopusTarget = null;
                                cursor = null;
                                octopusSpriteShown = false;
                            }
                            break;
                    }

                }

                break;
            case 4:

                if (removeKey(0x5d)) {
                    claimSlot();
                }

                // Piranha slots: 1 rises, 2 holds a hooked bubble, 3 follows the bubble until its
                // animation ends, 4 falls, and 5 is cleared on the next frame.
                for (int i = 0; i < 5; i += 1) {
                    if (!(gameOver2)) {
                        int dy2;
                        switch (buttonState[i]) {
                            case 0:
                                break;
                            case 1:

                                piranhaTimer[i] += 1;
                                int targetY;
                                int targetX2;
                                // The bubble is followed only while it carries flag 0x2000.
                                // Otherwise the piranha keeps its own X and rises to
                                // piranhaStartX[i].
                                if ((candidates[i] != null) && ((candidates[i] == null)
                                        || ((candidates[i].flags & 0x2000) == 0))) {
                                    targetY = piranhaStartX[i];
                                    targetX2 = Sprite.getPosX(buttonSprites[i]);

                                } else {
                                    targetY = candidates[i].pixelY;
                                    targetX2 = candidates[i].pixelX;
                                }
                                dy2 = parabolicTime(
                                    piranhaTimer[i] << 0x8,
                                    piranhaBaseY[i] << 0x8,
                                    (targetY - piranhaBaseY[i]) << 0x8, 3840)
                                        >> 8;

                                // piranhaWasBelow makes the sprite swap happen only once per
                                // crossing of the panel bottom.
                                if ((dy2 > getPanelBottom())
                                        && (piranhaWasBelow[i])) {
                                    Sprite sprite = buttonSprites[i];
                                    Sprite.release(sprite);
                                    sprite = Sprite.spawnPainted(sprites[0x2f],
                                            0, targetX2,
                                            dy2, 0, 0x64, 0x14, 0xA);
                                    buttonSprites[i] = sprite;
                                    Sprite.setLocked(sprite);
                                    piranhaWasBelow[i] = false;
                                }
                                Sprite.setPosition(buttonSprites[i], targetX2, dy2);
                                // At the top the piranha hooks only if the bubble still has
                                // 0x2000; otherwise it starts falling.
                                if (dy2 <= targetY) {
                                    if ((candidates[i] != null) && ((candidates[i].flags & 0x2000) != 0)) {
                                        Sprite.setPhaseTarget(buttonSprites[i], 1, 0x14);

                                        buttonState[i] = 2;
                                        break;
                                    }
                                    setPiranhaFallingState(i);
                                }
                                break;

                            case 2:
                                if ((Sprite.getPosY(buttonSprites[i]) > getPanelBottom())
                                        && (!piranhaWasBelow[i])) {
                                    int oldPosX = Sprite.getPosX(buttonSprites[i]);
                                    int oldPosY = Sprite.getPosY(buttonSprites[i]);
                                    Sprite.release(buttonSprites[i]);
                                    Sprite sprite = Sprite.spawnPainted(sprites[47], 0, oldPosX, oldPosY,
                                            1,
                                            0x64, 0x14, 0xA);
                                    buttonSprites[i] = sprite;
                                    Sprite.setLocked(sprite);
                                    piranhaWasBelow[i] = true;
                                }
                                // Losing flag 0x2000 or gaining 0x2000000 drops the piranha and
                                // zeroes gridCols of the bunch it was attached to.
                                if (((candidates[i].flags & 0x2000) == 0) || ((candidates[i].flags
                                        & 0x2000000) != 0)) {
                                    if ((debugFlags & 0x10) != 0) {
                                        StringBuffer sb5 = new StringBuffer();
                                        sb5.append("PiranhaState.HOOKED SetPiranhaFallingState() ");
                                        sb5.append(i);
                                        sb5.toString();
                                    }

                                    setPiranhaFallingState(i);
                                    int iBunchId = piranhaBunch[i];

                                    if ((debugFlags & 0x20) != 0) {
                                        StringBuffer sb5 = new StringBuffer();
                                        sb5.append("iBunchId:");
                                        sb5.append(iBunchId);
                                        sb5.toString();
                                    }

                                    if (bunches[iBunchId] != null) {
                                        bunches[iBunchId].gridCols = 0;
                                    }
                                } else {
                                    Sprite.setPosition(buttonSprites[i],
                                        candidates[i].pixelX,
                                        candidates[i].pixelY);

                                    int bunchid = candidates[i].slot;
                                    if (bunchid >= -1) {
                                        int addRows = getEntityAttr(0x4b, seedBase + 0x3e, 5);
                                        // Converts the attribute to a growth step with rounding:
                                        // (a<<17)/4096, plus 1, halved, then shifted by 8, which
                                        // equals a*4096. For a = 3 the steps give 96, 97, 48 and
                                        // finally 12288.
                                        addRows = (int) (((long) (addRows << 8) << 8 << 1) / 0x1000 + 1L) >> 1 << 8;
                                        // Growth applies only to bunches with offsetX 0, 13, 19 or
                                        // 20.
                                        if (bunches[bunchid].offsetX == 0) {
                                            bunches[bunchid].gridCols += addRows;
                                        } else {
                                            int offsetX = bunches[bunchid].offsetX;
                                            boolean rotationOffsetY = (offsetX == 13)
                                                || (offsetX == 19) || (offsetX == 20);

                                            if (rotationOffsetY) {
                                                bunches[bunchid].gridCols += addRows;
                                            }
                                        }

                                    }
                                }
                                break;
                            case 3:
                                if ((candidates[i].flags & 0x2000) == 0) {
                                    if ((debugFlags & 0x10) != 0) {}
                                    setPiranhaFallingState(i);
                                } else if (!Sprite.isAnimFinished(buttonSprites[i])) {
                                    Sprite.setPosition(buttonSprites[i],
                                        candidates[i].pixelX,
                                        candidates[i].pixelY);
                                } else {
                                    if ((debugFlags & 0x10) != 0) {}
                                    setPiranhaFallingState(i);
                                }
                                break;
                            case 4:

                                piranhaTimer[i] += 1;
                                // This local shadows the static startX used by the aim code, so
                                // the field is not touched here.
                                int startX = piranhaStartY[i];

                                int py2 = getEntityAttr(0x03, 0xb, 3);

                                int t2 = piranhaTimer[i] << 0x8;
                                int b2 = piranhaBaseY[i] << 0x8;
                                int c2 = (py2 - piranhaBaseY[i]) << 0x8;

                                // This is a rounded 8.8 fixed-point fraction of the fall.
                                // (t2*512)/3840 + 1, halved, equals t2/15, so a piranhaTimer of 15
                                // gives t2 = 3840 and a result of 256, one whole unit.
                                int result = (int) (((long) t2 << 0x8 << 1) / 3840 + 1L) >> 1;
                                result = (int) ((long) c2 * (int) ((long) result * sqrtFixed(result) + 0x80 >> 8)
                                        + 0x80 >> 8);
                                dy2 = (result + b2) >> 8;

                                if ((dy2 > getPanelBottom())
                                        && (!piranhaWasBelow[i])) {
                                    Sprite sprite = buttonSprites[i];
                                    Sprite.release(sprite);
                                    sprite = Sprite.spawnPainted(sprites[0x2f], 0, startX, dy2,
                                            0,
                                            0x64, 0x14, 0xA);
                                    buttonSprites[i] = sprite;
                                    Sprite.setLocked(sprite);
                                    piranhaWasBelow[i] = true;
                                }
                                Sprite.setPosition(buttonSprites[i], startX, dy2);

                                // Once below py2 the piranha splashes with 0x5b, its sprite is
                                // killed, and slot state 5 clears it on the next frame.
                                if (dy2 > py2) {
                                    Sprite sprite = Sprite.spawnPainted(sprites[0x1e],
                                            getDifficultyMode(),
                                            startX, dy2, 0,
                                            0x64, 10, 7, 0x5b);

                                    Sprite.setLocked(sprite);
                                    sprite = buttonSprites[i];
                                    Sprite.kill(sprite);
                                    buttonSprites[i] = null;
                                    buttonState[i] = 5;
                                }
                                break;
                            case 5:

                                clearPiranha(i);
                                break;
                        }

                    }

                }

        }
    }

}
