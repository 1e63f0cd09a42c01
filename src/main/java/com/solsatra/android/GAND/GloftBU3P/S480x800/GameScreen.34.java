package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Canvas;
import app.lcdui.Graphics;
import app.lcdui.ScreenLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class GameScreen extends Canvas implements ColorPalette, ScreenLayout, Updatable, Runnable {
    private static int previousState;
    private static int transitionType;
    private static int nextStateSub;
    private static int transitionTime;
    private static int transitionDuration;
    private static boolean active;
    private static boolean canPause;
    private static int fadeTime;
    private static int fadeDuration;
    private static int readOffset;
    private static int[] lineRgb;
    private static byte[] bubbleFlags;
    private static boolean loadFlag;
    public static int viewX;
    public static int globalFlags;
    public static int maxPriority;
    private static int hitCount;
    public static int objectType;
    private static int bonusCount;
    private static int bonusCount2;
    private static int crystalCountA;
    private static int crystalCountC;
    public static int selectedSlot;
    public static int screenHeight;
    public static int hudState;
    public static int hitCount2;
    private static Sprite hintSprite;
    private static int bossSubState;
    private static boolean aimRight;
    private static Sprite aimSprite;
    private static int aimState;
    private static int aimPosX;
    private static int aimPosY;
    private static int seagullSideBias;
    public static int bubbleTotal;
    private static int[] timerA;
    private static boolean[] bubbleRacked;
    private static int[] timerB;
    private static byte[][] colorTable3;
    public static int currentLayer;
    public static SpriteSheet[] sprites;
    private static String levelName;
    private static InputStream dataStream;
    private static int loadMode;
    private static byte[] dataBuffer;
    private static int dataOffset;
    private static short levelCount;
    private static short chunkCount;
    private static short[] chunkIndexes;
    private static int tableIndex;
    private static byte[][] blobs;
    private static int[] blobSizes;
    private static int[][] blobOffsets;
    private static int blobIndex;
    private static ScreenLoader[] iconImages;
    public static int offsetY;
    public static Graphics graphics = null;
    static int screenWidth = 800;
    private static int extraTransition;
    private static int nextMenuSub;
    private static boolean transitionStarted;
    private static boolean paused;
    private static boolean fadeActive;
    private static int[] valueTable;
    private static int[] languageIds;
    private static boolean menuActive;
    private static boolean soundEnabled;
    private static int[] channelIds;
    private static byte[] channelStates;
    private static int musicPlayCount;
    private static int loaderState;
    private static int readCount;
    private static short[][][] entityAttrs;
    private static short[][][] entityData;
    private static int pendingState;
    private static int savedClipHeight;
    private static int savedClipWidth;
    private static int savedClipX;
    private static int savedClipY;
    public static int[] bunchColors;
    static Bunch[] bunches;
    static int[][] armShapes;
    private static int levelIndex;
    private static Sprite[] bubbleSprites;
    private static Sprite[] bubbleSpritesOverlay;
    private static int[] seagullState;
    private static int[] seagullTime;
    private static int[] seagullDuration;
    private static int[] seagullX;
    private static int[] seagullY;
    private static int[] seagullStartX;
    private static int[] seagullStartY;
    private static int[] seagullTargetX;
    private static int[] seagullTargetY;
    private static Bubble[] targets;
    private static Bubble[] seagullVictims;
    private static int[] seagullTargetType;
    private static boolean[] seagullLeftSide;
    private static boolean[] seagullRandomSide;
    private static int[] timeoutMs;
    private static int dangerY1;
    private static int dangerY2;
    private static boolean allBubblesSettled;
    private static int candidateCount;
    private static int[] buttonState;
    private static Sprite[] buttonSprites;
    private static Bubble[] targetCandidates;
    public static int debugFlags;

    private static void beginTransition() {
        // flushPending cannot hand over the state until canPause is set true again elsewhere.
        canPause = false;
        active = true;
        transitionTime = 0;
        transitionDuration = getTransitionDuration(transitionType);
        // The notification is skipped on the first transition ever, and otherwise sent only when
        // leaving or entering state 13.
        if (transitionStarted && (previousState == 13 || nextStateSub == 13)) {
            notifyStateChange(1);
        }
        transitionStarted = true;
        fadeActive = false;
        // A transition that began with paused set gets no fade. flushPending sets paused when it
        // hands over state 4.
        if (!paused) {
            fadeTime = 0;
            fadeDuration = transitionDuration;
            if (nextStateSub == 4) {
                // Entering state 4 makes the fade also cover the extra transition's duration.
                fadeDuration += getTransitionDuration(extraTransition);
            }
            fadeActive = true;
        }
        paused = false;
        // This clears entries 30 through 61, 32 keys in all.
        for (int key = 30; key < 62; key++) {
            resetEntry(key);
        }
    }

    private static void applyInput(int mode) {
        // Modes 13 and 14 both lead to state 19, and 14 also marks the menu active. Other modes
        // are ignored.
        if (mode == 13) {
            if ((debugFlags & 0x20) != 0) {}
            pendingState = 19;
        } else if (mode == 14) {
            if ((debugFlags & 0x20) != 0) {}
            pendingState = 19;
            menuActive = true;
        } else if (mode == 15) {
            pendingState = 18;
        }
    }


    private static void setChannelByte(int index, int value) {
        // Indexes of 80 and above are dropped without writing.
        if (index < 80) {
            bubbleFlags[index] = (byte) value;
        }
    }


    // Coordinates are in 8.8 fixed point; the line is drawn in segments of 256 pixels.
    private static void drawHorizontalLine(int startX, int endX, int lineY) {
        int step = 256 << 8;
        // Positions are 8.8 fixed point, so 256 << 8 is one 256-pixel segment. Each full segment
        // drawn leaves startX at its own start.
        for (int x = startX; x <= endX - step; x += step) {
            drawRgb(graphics, lineRgb, 0, 16, x + 128 >> 8, lineY + 128 >> 8, 256, 1, true, true, 0, -1, true);
            startX = x;
        }
        // Example: startX 0 and endX 600 << 8 draw full segments at pixels 0 and 256, then nextX
        // is pixel 512 and rest is (153600 - 131072 + 128) >> 8 = 88. That totals 600 pixels.
        int nextX = startX + step;
        // Adding 128 before the shift rounds to the nearest pixel instead of truncating.
        int rest = endX - nextX + 128 >> 8;
        if (rest > 0) {
            drawRgb(graphics, lineRgb, 0, rest, nextX + 128 >> 8, lineY + 128 >> 8, rest, 1, true, true, 0, -1, true);
        } else if (rest < 0) {
            int lastX = nextX - step;
            int lastRest = endX - lastX + 128 >> 8;
            if (lastRest > 0) {
                drawRgb(graphics, lineRgb, 0, lastRest, lastX + 128 >> 8, lineY + 128 >> 8, lastRest, 1, true, true, 0, -1, true);
            } else if (lastRest < 0) {
                drawRgb(graphics, lineRgb, 0, -lastRest, (lastX + 128 >> 8) + lastRest, lineY + 128 >> 8, -lastRest, 1, true, true, 0, -1, true);
            }
        }
    }


    public static final void setVertex(int mi, int vi, int x, int y, int z) {
        if ((debugFlags & 0x10) != 0) {}
        // Each vertex takes four ints, so vertex 2 fills indexes 8 to 11 with the fourth cleared.
        armShapes[mi][vi << 2] = x;
        armShapes[mi][(vi << 2) + 1] = y;
        armShapes[mi][(vi << 2) + 2] = z;
        armShapes[mi][(vi << 2) + 3] = 0;
    }


    private static void setCollidable(int entityType, int index, boolean collidable) {
        int cflag = (collidable) ? 1 : 0;
        entityAttrs[entityType][index][25] = (short) cflag;
        // Turning collision off also zeroes attribute 20.
        if (cflag == 0)
            entityAttrs[entityType][index][20] = 0;
    }

    static final void clearEntityState(int index, Bubble ob) {
        timerB[index] = 0;
        timerA[index] = 0;
        bubbleRacked[index] = false;
        ob.flags |= 0x10000000;
    }

    private static void resetSeagull(int theaterZone, boolean forceReset) {
        seagullState[theaterZone] = 0;
        Sprite.kill(bubbleSprites[theaterZone]);
        Sprite.kill(bubbleSpritesOverlay[theaterZone]);
        bubbleSprites[theaterZone] = Sprite.spawnPainted(sprites[27], 0, 0, 0, 6, 400, 20, 2);
        Sprite.setActive(bubbleSprites[theaterZone], false);
        Sprite.setLocked(bubbleSprites[theaterZone]);
        bubbleSpritesOverlay[theaterZone] = Sprite.spawnPainted(sprites[28], 0, 0, 0, 0, 399, 20, 2);
        Sprite.setActive(bubbleSpritesOverlay[theaterZone], false);
        timeoutMs[theaterZone] = 2000;
        targets[theaterZone] = null;
        int maxSlots = getEntityAttr(75, levelIndex + 35, 5);
        // Example: an attribute of 300 gives dangerY1 = 200 + 100 = 300 and dangerY2 = 100.
        int minRed = (maxSlots << 1) / 3;
        minRed += 100;
        int minBlue = maxSlots / 3;
        dangerY1 = minRed;
        dangerY2 = minBlue;
        for (int i = 0; i < Bubble.spareList.length; i++)
            Bubble.spareList[i] = null;
    }

    static final void drawRegion(Graphics g, int x, int y, int w, int h) {
        g.fillRect(x, y, w, h);
    }

    public static final void handleHitBounce(Bubble objA) {
        // The bounce is skipped when hitCount2 is -1, 1, 2 or 3, or bossSubState is 1001.
        if (hitCount2 != -1 && bossSubState != 1001 && hitCount2 != 1 && hitCount2 != 2 && hitCount2 != 3) {
            // The frame rectangle is written into bunchColors as x, y, w, h relative to the
            // sprite, then shifted to screen space.
            hintSprite.animator.bubbleSheet.getFrameRect(hintSprite.animator.posX, hintSprite.animator.posY, 0, bunchColors, 0, true);
            bunchColors[0] += Sprite.getPosX(hintSprite);
            bunchColors[1] += Sprite.getPosY(hintSprite);
            if (objA.overlapsRect(bunchColors[0], bunchColors[1], bunchColors[2], bunchColors[3])) {
                objA.slot = -2;
                // The shift rounds toward negative infinity. Example: 10 becomes -5, but -5
                // becomes 3.
                objA.velocityX >>= 1;
                objA.velocityX = -objA.velocityX;
                objA.velocityY = 0;
                objA.flags |= 0x80000;
            }
        }
    }

    private static void loadLevel(String name) {
        loadMode = 1;
        // Asking for the already loaded level reloads nothing, but loadMode is still reset to 1.
        if (levelName != null && name != null && name.compareTo(levelName) == 0)
            return;
        releaseResource();
        levelName = name;
        dataBuffer = null;
        dataOffset = 0;
        dataStream = openStream(levelName);
        // The header is read in this order: level count, chunk count, then one short index per
        // chunk.
        levelCount = (short) readShort();
        chunkCount = (short) readShort();
        chunkIndexes = new short[chunkCount];
        for (int c = 0; c < chunkCount; c++)
            chunkIndexes[c] = (short) readShort();
        tableIndex = 0;
        readPalette();
    }

    private static boolean isTargetable(Bubble basicEntity, int type) {
        // A negative slot means the bubble belongs to no bunch and cannot index bunches.
        if (basicEntity.slot <= -1)
            return false;
        int t = bunches[basicEntity.slot].layerW;
        byte cat2 = colorTable3[t][bunches[basicEntity.slot].keyPressed];
        if (basicEntity.slot != -1 && (basicEntity.flags & 0x400000) != 0 && basicEntity.isOnScreen(type, false)) {
            // Together these accept type 3 with category 2, and type 0 with category 0 or 2.
            // Anything else returns false.
            if ((type == 3 && cat2 == 2) || (type == 0 && cat2 == 2))
                return true;
            if ((type == 3 && cat2 == 2) || (type == 0 && cat2 == 0))
                return true;
        }
        return false;
    }

    private static int findLanguageIndex(int id) {
        for (int i = 0; i < languageIds.length; i++) {
            if (languageIds[i] == id) {
                return i;
            }
        }
        if ((debugFlags & 1) != 0) {
            new StringBuffer().append("Generic language (from GLLIB) not supported! ID = ").append(id).toString();
        }
        // -1 means the id is not in languageIds. The first match wins on duplicates.
        return -1;
    }

    private static int loadTable(InputStream str) {
        int tableId = 0;
        try {
            tableId = readUnsignedByte(str);
            blobSizes[tableId] = readLittleEndianInt(str);
            // Entry counts are capped at 1024 to bound the allocation.
            if (blobSizes[tableId] > 1024)
                blobSizes[tableId] = 1024;
            // There is one offset per entry plus a leading slot left at 0. The last offset sets
            // the blob length.
            blobOffsets[tableId] = new int[blobSizes[tableId] + 1];
            for (int c = 1; c < blobSizes[tableId] + 1; c++)
                blobOffsets[tableId][c] = readLittleEndianInt(str);
            blobs[tableId] = new byte[blobOffsets[tableId][blobSizes[tableId]]];
            readFully(str, blobs[tableId], 0, blobs[tableId].length);
        } catch (Exception e) {
        }
        return tableId;
    }

    // Reads a little-endian int at readOffset and advances it.
    public static int readInt(byte[] bs) {
        // Example: bytes 01 02 00 00 give 0x0201 = 513. readOffset always advances by 4.
        return bs[readOffset++] & 0xff | (bs[readOffset++] & 0xff) << 8 | (bs[readOffset++] & 0xff) << 16 | (bs[readOffset++] & 0xff) << 24;
    }

    private static Bubble createObject(int type, int anchor, int x, int y, int extraFlags) {
        Bubble objA = Bubble.acquire();
        // A bubble created at (0, 0) gets flag 0x4000, which launchSeagull counts as settled.
        if (x == 0 && y == 0)
            objA.flags |= 0x4000;
        objA.type = 39;
        addBubble(objA, 0, x, y);
        objA.flags |= extraFlags;
        objA.saveLastPos();
        objA.updateGridCell();
        return objA;
    }

    private static InputStream openStream(String name) {
        InputStream stream = null;
        // Mode 3 streams the rest of dataBuffer from dataOffset, and mode 1 opens the named
        // resource. Any other mode yields null.
        if (loadMode == 3) {
            stream = new ByteArrayInputStream(dataBuffer, dataOffset, dataBuffer.length - dataOffset);
        } else if (loadMode != 2 && loadMode == 1) {
            stream = openResource(name);
        }
        return stream;
    }

    static short getEntityAttr(int type, int slot, int attr) {
        return entityAttrs[type][slot][attr];
    }

    private static void playBgMusic(int soundId, int loop) {
        if (soundEnabled) {
            if ((debugFlags & 0x10) != 0) {}
            // The stored byte is read unsigned, giving a volume of 0 to 255.
            int volume = bubbleFlags[soundId] & 0xff;
            new StringBuffer().append("SND_PlayBGMusic : soundId: ").append(soundId).append("; loop: ").append(loop).toString();
            // Channel 0 is stopped first so only one background track plays at a time.
            Sound.stop(0);
            Sound.play(0, soundId, loop, 100, volume);
            channelIds[0] = soundId;
            channelStates[0] = 1;
            musicPlayCount++;
        }
    }

    private static void setEntityAttr(int type, int slot, int attr, int value) {
        entityAttrs[type][slot][attr] = (short) value;
    }

    private static void setEntityFlag(int type, int slot, boolean value) {
        int flag = value ? 1 : 0;
        entityAttrs[12][slot][15] = (short) flag;
    }

    private static void seagullLetGoAndLeave(int index, boolean release) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("SeagullLetGoAndLeave () -> State: ").append(seagullState[index]).toString();
        }
        // State 0 is a free slot and state 5 is already leaving. A leaving seagull only reacts to
        // a release.
        if (seagullState[index] != 0 && seagullState[index] != 5) {
            int anim;
            if (seagullState[index] == 3) {
                if (release) {
                    releaseSeagull(index);
                } else {
                    anim = seagullLeftSide[index] ? 1 : 0;
                    Sprite.setPhaseTarget(bubbleSprites[index], anim, 20);
                }
            } else {
                anim = seagullLeftSide[index] ? 6 : 5;
                if (release) {
                    Sprite.setPhaseTarget(bubbleSprites[index], seagullLeftSide[index] ? 3 : 2, 30);
                    Sprite.setLoopFrames(bubbleSprites[index], anim, 20);
                } else {
                    Sprite.setPhaseTarget(bubbleSprites[index], anim, 20);
                }
            }
            seagullState[index] = 5;
            seagullStartX[index] = seagullX[index];
            seagullStartY[index] = seagullY[index];
            // The exit is the opposite edge from the one launchSeagull picks for the same
            // seagullLeftSide value.
            seagullTargetX[index] = !seagullLeftSide[index] ? -50 : screenWidth + 50;
            seagullTargetY[index] = screenHeight >> 1;
            // Flight time is the horizontal distance times 1000 / 16 / 12, in integer steps.
            // Example: x 400 to target -50 gives 450000 / 16 / 12 = 2343.
            seagullTime[index] = seagullDuration[index] = (seagullX[index] - seagullTargetX[index] < 0 ? -(seagullX[index] - seagullTargetX[index]) : seagullX[index] - seagullTargetX[index]) * 1000 / 16 / 12;
        } else if (seagullState[index] == 5 && release) {
            releaseSeagull(index);
        }
    }

    public static void clipRect(Graphics g3, int px, int py, int darkImpact, int ox) {
        int px2 = 0;
        int clipFactor = 16;
        int bc2 = g3.getClipX();
        int bd2 = g3.getClipY();
        int be2 = g3.getClipWidth();
        int bf2 = g3.getClipHeight();
        if (px > bc2) {
            px2 = px;
        } else {
            px2 = bc2;
        }
        int p22 = 0;
        if (py > bd2) {
            p22 = py;
        } else {
            p22 = bd2;
        }
        int w2 = 0;
        if (px + darkImpact < bc2 + be2) {
            w2 = px + darkImpact;
        } else {
            w2 = bc2 + be2;
        }
        int h2 = 0;
        if (py + ox < bd2 + bf2) {
            h2 = py + ox;
        } else {
            h2 = bd2 + bf2;
        }
        int w3 = (w2 -= px2);
        int h3 = (h2 -= p22);
        // An empty intersection with the current clip draws nothing and leaves the clip untouched.
        if (w2 > 0 && h2 > 0) {
            int cx = px2;
            int cy = p22;
            setClip(g3, cx, cy, w3, h3, true);
            int cx2 = cx + w3;
            int cy2 = cy + h3;
            // The image is tiled every 16 pixels across the clipped area. A failing tile is
            // skipped without stopping the rest.
            while (cx < cx2) {
                cy = p22;
                while (cy < cy2) {
                    ScreenLoader ib = iconImages[blobIndex];
                    try {
                        g3.drawImage(ib, cx, cy, 20);
                    } catch (Exception e2) {
                    }
                    cy += clipFactor;
                }
                cx += clipFactor;
            }
            // The caller's clip is restored after tiling.
            setClip(g3, bc2, bd2, be2, bf2, true);
        }
    }

    public static final void handleButtonPress(Bubble objA) {
        if (aimState == 0)
            return;
        // The hit box is 80 by 40, centred on the aim position.
        if (objA.overlapsRect(aimPosX - 40, aimPosY - 20, 80, 40)) {
            Sprite.setPhaseTarget(aimSprite, aimRight ? 3 : 2, 30);
            Sprite.setLoopFrames(aimSprite, aimRight ? 1 : 0, 20);
            launchShot();
            Bubble.scheduleFall(objA, 0, false);
            queueKey(45);
            playSfx(50, 1, false, false);
            short bonus2 = getEntityAttr(75, 25, 5);
            addBonus(bonus2, 0);
            Sprite.spawnTimed(bonus2, 3, 0, aimPosX, aimPosY, 1, false);
            objA.extraFlags |= 0x8000;
            hitCount++;
            crystalCountA++;
            bonusCount++;
        }
    }

    public static final void handleTrigger(Bubble objA, int n) {
        if (buttonState[n] != 2)
            return;
        // Half sizes are doubled back, so an odd frame size loses one pixel, e.g. width 33 gives a
        // 32-wide box.
        int wi2 = sprites[47].getFrameWidth(1) >> 1;
        int hi2 = sprites[47].getFrameHeight(1) >> 1;
        if (objA.overlapsRect(Sprite.getPosX(buttonSprites[n]) - wi2, Sprite.getPosY(buttonSprites[n]) - hi2, wi2 << 1, hi2 << 1)) {
            Bubble.scheduleFall(objA, 0, false);
            Sprite.setPhaseTarget(buttonSprites[n], 2, 30);
            // Moving to state 3 stops the same button from scoring again.
            buttonState[n] = 3;
            short bonus2 = getEntityAttr(75, 28, 5);
            addBonus(bonus2, 0);
            Sprite.spawnTimed(bonus2, 3, 0, Sprite.getPosX(buttonSprites[n]), Sprite.getPosY(buttonSprites[n]), 1, false);
            objA.extraFlags |= 0x8000;
            playSfx(52, 1, false, false);
            crystalCountC++;
            bonusCount2++;
        }
    }

    private static void launchSeagull(boolean randomSide) {
        if ((debugFlags & 0x20) != 0) {}
        int index;
        // This takes the first free slot of five. With all five busy, nothing happens.
        for (index = 0; index < 5 && seagullState[index] != 0; index++) {}
        if (index < 5) {
            // resetSeagull also empties Bubble.spareList, which is then reused below as the
            // candidate buffer.
            resetSeagull(index, true);
            seagullVictims[index] = null;
            boolean wasRandomSide = seagullRandomSide[index];
            Bubble[] candidates = Bubble.spareList;
            // This stays true only if every pooled bubble carries flag 0x4000 or 0x10.
            allBubblesSettled = true;
            for (int i = 0; i < Bubble.entityCount; i++) {
                Bubble bubble = Bubble.pool[i];
                if (allBubblesSettled && (bubble.flags & 0x4000) == 0 && (bubble.flags & 0x10) == 0) {
                    allBubblesSettled = false;
                    break;
                }
            }
            boolean found = false;
            boolean hasCandidates = true;
            int count = 0;
            if (wasRandomSide && hitCount2 == 2) {
                // Only the alive bubble with the highest priority can be taken.
                Bubble best = null;
                // Starting at 0 means a bubble needs priority above 0 to be picked. If none
                // qualifies, no seagull is launched.
                int bestPriority = 0;
                for (int i = 0; i < Bubble.entityCount; i++) {
                    Bubble bubble = Bubble.pool[i];
                    if (bubble.priority > bestPriority && bubble.isAlive()) {
                        bestPriority = bubble.priority;
                        best = bubble;
                    }
                }
                if (best == null) {
                    hasCandidates = false;
                } else {
                    candidates[0] = best;
                    count = 1;
                }
            } else {
                for (int i = 0; i < Bubble.entityCount; i++) {
                    Bubble bubble = Bubble.pool[i];
                    if (canBeGrabbed(bubble, 1, wasRandomSide) || canBeGrabbed(bubble, 2, wasRandomSide)
                            || canBeGrabbed(bubble, 3, wasRandomSide) || canBeGrabbed(bubble, 0, wasRandomSide)) {
                        candidates[count] = bubble;
                        count++;
                    } else if (bubble.slot >= 0 && bunches[bubble.slot].state != 0
                            && (canBeGrabbed(bubble, 4, wasRandomSide) || canBeGrabbed(bubble, 5, wasRandomSide))) {
                        candidates[count] = bubble;
                        count++;
                    }
                }
            }
            if (hasCandidates) {
                candidateCount = count;
                if (count > 0) {
                    seagullVictims[index] = candidates[randomInt(count)];
                    found = true;
                    // A bubble already carried by another seagull is not taken twice.
                    for (int other = 0; other < 5; other++) {
                        // If the random pick is already held by another active seagull, this
                        // launch is dropped rather than re-picked.
                        if (seagullState[other] != 0 && index != other && seagullVictims[index] == seagullVictims[other]) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        for (int i = 0; i < candidates.length; i++) {
                            candidates[i] = null;
                        }
                        seagullTargetType[index] = seagullVictims[index].type;
                    }
                }
            }
            // On failure the slot goes back to state 0 with hidden sprites and an empty spare
            // list.
            if (!found) {
                resetSeagull(index, true);
                return;
            }
            // With no random side, a seagullSideBias of zero or less enters from the left.
            seagullLeftSide[index] = seagullSideBias <= 0;
            if (randomSide) {
                seagullLeftSide[index] = randomRange(0, 2) == 0;
            }
            seagullRandomSide[index] = randomSide;
            seagullTargetX[index] = seagullLeftSide[index] ? -50 : screenWidth + 50;
            seagullTargetY[index] = screenHeight >> 1;
            int victimX = seagullVictims[index].posX;
            // Duration follows the same formula as in seagullLetGoAndLeave, using the distance
            // from the entry edge to the victim.
            seagullTime[index] = seagullDuration[index] = (seagullTargetX[index] - victimX < 0 ? -(seagullTargetX[index] - victimX) : seagullTargetX[index] - victimX) * 1000 / 16 / 12;
            // A victim exactly at the entry x would give 0. Both values are kept at 1 so the
            // flight never has zero length.
            if (seagullDuration[index] == 0) {
                seagullDuration[index] = 1;
                seagullTime[index] = 1;
            }
            seagullState[index] = 1;
            int anim = seagullLeftSide[index] ? 6 : 5;
            Sprite.setPhaseTarget(bubbleSprites[index], anim, 20);
            Sprite.setPosition(bubbleSprites[index], seagullTargetX[index], seagullTargetY[index]);
            Sprite.setActive(bubbleSprites[index], true);
            Sprite.setPhaseTarget(bubbleSpritesOverlay[index], seagullTargetType[index], 20);
            Sprite.setPosition(bubbleSpritesOverlay[index], seagullTargetX[index], seagullTargetY[index]);
            // The carried-bubble overlay starts hidden, showing the victim's type as its frame.
            Sprite.setActive(bubbleSpritesOverlay[index], false);
            playSfx(61, 1, false, false);
        }
    }

    private static boolean flushPending() {
        if (active && canPause) {
            if (nextStateSub == 4) {
                paused = true;
            }
            setPendingIndex(nextStateSub);
            active = false;

            // The queued menu state becomes the next target, and -1 marks the queue as empty.
            nextStateSub = nextMenuSub;
            nextMenuSub = -1;
            return true;
        }
        return false;
    }

    private static short getEntityData(int type, int slot, int attr) {
        return entityData[type][slot][2];
    }
}
