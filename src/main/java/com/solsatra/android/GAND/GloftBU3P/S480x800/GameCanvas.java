package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lib.lcdui.BaseCanvas;
import app.lcdui.Graphics;
import java.util.Random;

// This file is one section of a larger game class. It covers bunch swing updates, daily challenge
// checks, hitter drawing and animation, bit-level value decoding and angle lookups.
// Members used here and declared in other sections:
//   hasOverlap(int, int)
//   floodFill(Bubble, int, int)
//   releaseBubble(Bubble, boolean, LevelData)
//   setActorState(int, int, int, int, int, int, int)
//   addBubble(Bubble, int, int, int)
//   setBunchPos(int, int, int)
//   applyBunchDelta(int, int, int, int, int)
//   applyStage(int)
//   resetObjectFlags()
//   saveRecordStore()
//   isTimerRunning()
//   isIapDisabled()
//   unlockBonusLevel(int)
//   checkAchievements(int)
//   queueKey(int)
//   decodeBit(int)
//   sqrtFixed(int)
//   binarySearchAngle(int, int, int)
//   paintFill(Graphics, int, int, int, int)
//   paintOutline(Graphics, int, int, int, int, boolean)
//   drawFrame(Frame, int, int, int, int, int)
//   resetGame()
public final class GameCanvas extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    static GameCanvas instance;
    private static int bonusLevel;
    private static int bonusCounter;
    private static int levelIndex;
    private static int bubbleLimit;
    private static int bitPos;
    private static int baseX;
    private static Sprite bonusSpriteA;
    private static int currentBest;
    private static int bonusMultiplier;
    public static int anchorX;
    public static int anchorY;
    public static int bubbleSpeedY;
    public static int gameMode;
    private static int lastSelection;
    public static int bubbleFlags2;
    private static String[] labelTexts;
    private static int eventValue;
    private static int challengeRow;
    private static int[] counters;
    private static int elapsedMs;
    private static int idleTimerA;
    public static int bubbleType;
    private static int killCountA;
    private static int killCountB;
    private static int bonusCount2;
    public static int phase;
    public static int cameraX;
    public static int cameraY;
    public static int screenHeight;
    private static int frameCount;
    private static int lastFrame;
    private static byte[][] achievementMap;
    private static byte[][] cellFlags;
    private static int dailyType;
    public static int bunchDeltaY;
    private static boolean usedPowerup;
    public static boolean paused2;
    private static boolean hadBonus;
    private static boolean allClearedFlag;
    private static boolean dailyEnabled;
    public static int allowedMask;
    private static boolean[] achievementDone;
    private static int[][] cellTimers;
    private static int totalScore;
    public static int bunchDeltaY2;
    private static int[][] cellCounts;
    private static boolean[][] cellFlags2;
    private static boolean[][] clearedTiles;
    private static int[][] bestLevelScore;
    private static Sprite backButton;
    private static int countdown2;
    static int activeUnitIndex;
    public static int angularVel;
    private static int activeBubbles;
    public static int cursorOffset;
    public static int bossHitLevel;
    private static Sprite hintSprite;
    private static int bossSubState;
    private static int bestPending;
    private static boolean bestUpdated;
    private static Sprite animBaseSprite;
    private static Sprite animLeftSprite;
    private static Sprite animRightSprite;
    public static Sprite anchorSprite;
    private static int powerSpawnCount;
    public static Frame[] sprites;
    private static int tweenY;
    private static int[] angleTable2;
    static int frameDelta;
    static int emptyMarker;
    private static Random random;
    private static int tweenX;
    public static int cameraX2;
    public static int score;
    public static Graphics graphics = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int angleRange = 256;
    static final int distanceBias;
    static final int angle90;
    private static int angle180;
    private static int angle270;
    private static int angle360;
    private static boolean paused;
    private static int achievedDaily;
    private static int collectedGoldfish;
    public static int activePlayer;
    private static int[] thresholds;
    public static boolean autoFire;
    public static boolean fireReady;
    public static boolean canBounce;
    private static short[][][] entityAttrs;
    private static short[][][] entityData;
    private static int[] objectTick;
    private static int[] challengeTargets;
    private static int[] challengeRewards;
    private static short gravity;
    private static short bunchCount;
    static short bunchSize;
    static short[] rewardTaken;
    public static int[] bounds;
    static LevelData[] bunches;
    private static Bubble[] targets;
    public static Bubble activeBubble;
    private static boolean gameOver2;
    public static int debugFlags;

    private static void updateSwing(int index) {
        LevelData bunch = bunches[index];
        if (!bunch.initialized) {
            int sum = 0;
            for (int i = 0; i < bunch.bubbleCount; i++) {
                sum += bunch.modules[i].posX - bunch.channelCount;
            }
            // The sum is divided by bubbleCount before the shift, so the bunch needs at least one
            // bubble. With zero, Java throws ArithmeticException.
            int avg = sum / bunch.bubbleCount >> 8;
            int swingVelocity = bunch.swingVelocity;
            // Small offsets are ignored: when the average offset is under angleRange and the
            // current velocity is under a quarter of it, the push is zero, so a nearly balanced
            // bunch does not start swinging. Otherwise the push is avg*10/100 shifted left by 4,
            // scaled by frameDelta in ms. Example: avg 1000 and frameDelta 33 give 100 << 4 =
            // 1600, then 1600*33/1000 = 52 added to the velocity.
            int angle = ((Math.abs(avg) < angleRange && Math.abs(swingVelocity) < angleRange >> 2 ? 0 : avg) * 10 / 100 << 4) * frameDelta / 1000 + swingVelocity;
            bunch.defaultTick += frameDelta;
            // Damping removes 7% for every full 100 ms gathered in defaultTick, and the remainder
            // carries over. Example: a tick of 250 applies the factor twice (about 0.865) and
            // leaves 50. A tick of exactly 100 is not damped until more time is added.
            while (bunch.defaultTick > 100) {
                angle = angle * 93 / 100;
                bunch.defaultTick -= 100;
            }
            // The velocity is clamped to plus or minus 524288 (1 << 19) before the overlap test
            // and the angle update use it.
            if (angle > 524288) {
                angle = 524288;
            } else if (angle < -524288) {
                angle = -524288;
            }
            bunch.swingVelocity = angle;
            // If hasOverlap reports a hit for the new velocity, the swing stops for this frame,
            // but the push is still recomputed on the next update.
            if (hasOverlap(index, bunch.swingVelocity)) {
                bunch.swingVelocity = 0;
            }
            bunch.swingAngle += (bunch.swingVelocity << 4) * frameDelta / 1000;
        }
        // When initialized is set, exactly one update is skipped. The flag is then cleared, so the
        // next call swings normally.
        bunch.initialized = false;
    }

    private static int totalStars() {
        int total = 0;
        for (int i = 0; i < 12; i++) {
            for (int j = 0; j < 16; j++) {
                total += cellTimers[i][j];
            }
        }
        return total;
    }

    /**
     * The loop walks backwards, so a neighbour shared by two flagged bubbles ends with the
     * lower-indexed one as parent.
     */
    public static final void prepareBigBubble(int index) {
        LevelData bunch = bunches[index];
        for (int i = bunch.bubbleCount - 1; i >= 0; i--) {
            Bubble bubble = bunch.modules[i];
            if ((bubble.flags & 8) != 0) {
                new StringBuffer().append("PREPARE BIG BUBBLE ").append(i).toString();
                for (int j = 0; j < 6; j++) {
                    Bubble child = bubble.neighbours[j];
                    if (child != null) {
                        child.parent = bubble;
                    }
                }
            }
        }
    }

    /**
     * The left and right sprites use the animation pair 2*animId and 2*animId+1. Example: animId 3
     * gives 6, 3 and 7.
     */
    private static void setHitterAnimation(int animId, int frame) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("HitterSetAnimation in_AnimId: ").append(animId).toString();
        }
        Sprite.setPhaseTarget(animLeftSprite, animId * 2, frame);
        Sprite.setPhaseTarget(animBaseSprite, animId, frame);
        Sprite.setPhaseTarget(animRightSprite, animId * 2 + 1, frame);
    }

    private static void restartLevel() {
        applyStage(3);
        lastFrame = 0;
        phase = 20;
        frameCount = 0;
        if (fireReady) {
            resetObjectFlags();
            // The results are checked before saving, so the stars, best score and unlocks they
            // update are written to the record store.
            checkDailyChallenge();
            saveRecordStore();
        }
    }

    private static void detachBubbleGroup(int index) {
        LevelData bunch = bunches[index];
        Bubble anchorBubble = bunch.layer;
        if (anchorBubble != null) {
            Bubble.clearHitFlags();
            bossHitLevel = 0;
            floodFill(anchorBubble, 0, anchorBubble.type);
            int i = bunch.bubbleCount - 1;
            Bubble found;
            while (true) {
                if (i < 0) {
                    found = null;
                    break;
                }
                found = bunch.modules[i];
                // The search picks the last bubble of this slot that the anchor fill left without
                // 0x8000 and that carries 0x10.
                if (found.slot == index && (found.flags & 0x8000) == 0 && (found.flags & 0x10) != 0) {
                    break;
                }
                i--;
            }
            if (found != null) {
                found.flags &= ~0x10;
                int freeSlot = 0;
                // The new bunch goes in the first of the 80 slots whose finished flag is false.
                // The search yields -1 when all are finished.
                while (true) {
                    if (freeSlot >= 80) {
                        freeSlot = -1;
                        break;
                    }
                    if (!bunches[freeSlot].finished) {
                        break;
                    }
                    freeSlot++;
                }
                // The anchor is captured before releaseBubble, so the moved bubbles are placed
                // relative to found's old position.
                int origX = found.anchorX;
                int origY = found.anchorY;
                LevelData newBunch;
                // When found's own bunch has offsetX 25, no new bunch is set up and the bubble is
                // released with null.
                if (!(found.slot > -1 && bunches[found.slot].offsetX == 25)) {
                    newBunch = bunches[freeSlot];
                    setBunchPos(freeSlot, found.posX, found.posY);
                    setActorState(freeSlot, bunch.offsetX, -1, 0, 0, 0, 0);
                    newBunch.flipX = true;
                } else {
                    newBunch = null;
                }
                releaseBubble(found, false, newBunch);
                // Hit flags are cleared again so that the second fill marks only the group reached
                // from found, not the anchor's group as well.
                Bubble.clearHitFlags();
                bossHitLevel = 0;
                floodFill(found, 0, found.type);
                // In gameMode 9 the second group is marked but nothing is moved to the new bunch.
                if (gameMode == 9) {
                    return;
                }
                // The loop walks backwards because each removal moves the last entry into slot j.
                // That entry has already been visited, so no bubble is skipped or handled twice.
                for (int j = bunch.bubbleCount - 1; j >= 0; j--) {
                    Bubble moved = bunch.modules[j];
                    if ((moved.flags & 0x8000) != 0) {
                        if ((moved.flags & 0x10) != 0) {
                            releaseBubble(moved, false, null);
                        }
                        addBubble(moved, freeSlot, moved.anchorX - origX, moved.anchorY - origY);
                        if ((moved.flags & 1) != 0) {
                            bunch.specialCount--;
                        }
                        bunch.modules[j] = bunch.modules[bunch.bubbleCount - 1];
                        bunch.modules[bunch.bubbleCount - 1] = null;
                        bunch.bubbleCount--;
                        activeBubbles--;
                    }
                }
                bunch.savedBubbleCount = bunch.bubbleCount;
                newBunch.savedBubbleCount = newBunch.bubbleCount;
                applyBunchDelta(freeSlot, bunch.channelCount - bunch.soundSlotCount, bunch.defaultVolume - bunch.frameWidth, 0, 0);
                return;
            }
            return;
        }
    }

    private static int promoteAnchorBubble(int index) {
        if ((debugFlags & 0x10) != 0) {
        }
        int result = -1;
        LevelData bunch = bunches[index];
        Bubble found = null;
        for (int i = bunch.bubbleCount - 1; i >= 0; i--) {
            Bubble candidate = bunch.modules[i];
            if ((candidate.flags & 0x10) != 0) {
                found = candidate;
                break;
            }
        }
        if (found != null) {
            if (bunch.offsetX == 0) {
                setBunchPos(index, found.posX, found.posY);
                // Adding dx to every bubble gives found the anchorX that the old layer had. The
                // track ids are shifted by the same amount to stay aligned.
                int dx = bunch.layer.anchorX - found.anchorX;
                for (int i = bunch.bubbleCount - 1; i >= 0; i--) {
                    bunch.modules[i].anchorX += dx;
                }
                for (int i = 0; i < bunch.trackCount; i++) {
                    bunch.trackIds[i] += dx;
                    // A track that lands on 0 after the shift gets dx added once more and its
                    // sprite is moved. The result is the last such track, or -1.
                    if (bunch.trackIds[i] == 0) {
                        bunch.trackIds[i] += dx;
                        // The x sum is taken before the shift, and 2424832 is 37 << 16. Example: a
                        // track id of 2 places the sprite 74 px right of the bunch's integer x.
                        Sprite.setPosition(bunch.spriteFrames[i], bunch.channelCount + bunch.trackIds[i] * 2424832 >> 16, bunch.defaultVolume >> 16);
                        result = i;
                    }
                }
            }
            // The 0x4000 and 0x10 marks are swapped, so exactly one bubble, the new layer, holds
            // 0x4000 afterwards.
            bunch.layer.flags &= ~0x4000;
            bunch.layer.flags |= 0x10;
            found.flags |= 0x4000;
            found.flags &= ~0x10;
            bunch.layer = found;
        }
        return result;
    }

    /**
     * Returns a value in [min, max) when they differ, and max when they are equal. Example: 3 and
     * 7 give 3 to 6.
     */
    static int randomInRange(int min, int max) {
        if (max != min) {
            int rnd = random.nextInt();
            max = (rnd < 0 ? -rnd : rnd) % (max - min) + min;
        }
        return max;
    }

    private static void advanceElapsed() {
        // Time always counts outside mode 11. In mode 11 it counts only when the game is not over,
        // no bubble is hidden or has moved this turn, and no timer is running.
        if (gameMode != 11 || !gameOver2 && !Bubble.anyHidden && !Bubble.movedThisTurn && !isTimerRunning()) {
            elapsedMs += frameDelta;
        }
    }

    /**
     * Returns the angle of the vector (from, to), measured from the positive from-axis toward the
     * positive to-axis, in the range 0 to angle360. The octant is picked from the signs and from
     * which magnitude is larger.
     */
    static int interpolateAngle(int from, int to) {
        // The table is built on the first call with angleRange+1 entries. Later changes to
        // angleRange do not rebuild it. With a positive angleRange, only the first branch of the
        // expression is used.
        if (GameCanvas.angleTable2 == null) {
            GameCanvas.angleTable2 = new int[GameCanvas.angleRange + 1];
            for (int i = 0; i < GameCanvas.angleRange + 1; i++) {
                int[] angles = GameCanvas.angleTable2;
                int range = GameCanvas.angleRange;
                angles[i] = range > 0 ? i > 0 ? binarySearchAngle(0, GameCanvas.angle90, GameCanvas.angleRange * i / range) : i == 0 ? 0 : binarySearchAngle(GameCanvas.angle270, angle360, GameCanvas.angleRange * i / range)
                        : range == 0 ? i > 0 ? GameCanvas.angle90 : i == 0 ? 0 : GameCanvas.angle270
                        : i > 0 ? binarySearchAngle(GameCanvas.angle90, GameCanvas.angle180, GameCanvas.angleRange * i / range) : i == 0 ? GameCanvas.angle180 : binarySearchAngle(GameCanvas.angle180, GameCanvas.angle270, GameCanvas.angleRange * i / range);
            }
        }
        int result;
        // A zero first component gives angle90 or angle270 depending on the sign of to, and 0 when
        // both are zero.
        if (from == 0) {
            result = to > 0 ? GameCanvas.angle90 : to == 0 ? 0 : GameCanvas.angle270;
        } else if (from > 0) {
            if (to >= 0) {
                if (from >= to) {
                    // The index is the smaller magnitude over the larger, scaled to 0..angleRange.
                    // Example: from 100, to 50 gives 256*50/100 = 128. Swapping the two values
                    // gives angle90 minus table[128].
                    int idx = GameCanvas.angleRange * to / from;
                    result = GameCanvas.angleTable2[idx];
                } else {
                    int idx = GameCanvas.angleRange * from / to;
                    result = GameCanvas.angle90 - GameCanvas.angleTable2[idx];
                }
            } else {
                int neg = -to;
                if (from >= neg) {
                    int idx = neg * GameCanvas.angleRange / from;
                    result = angle360 - GameCanvas.angleTable2[idx];
                } else {
                    int idx = GameCanvas.angleRange * from / neg;
                    int angle270Local = GameCanvas.angle270;
                    result = GameCanvas.angleTable2[idx] + angle270Local;
                }
            }
        } else {
            int neg = -from;
            if (to >= 0) {
                if (neg >= to) {
                    int idx = GameCanvas.angleRange * to / neg;
                    result = GameCanvas.angle180 - GameCanvas.angleTable2[idx];
                } else {
                    int idx = neg * GameCanvas.angleRange / to;
                    int angle90Local = GameCanvas.angle90;
                    result = GameCanvas.angleTable2[idx] + angle90Local;
                }
            } else {
                int negTo = -to;
                if (neg >= negTo) {
                    int idx = negTo * GameCanvas.angleRange / neg;
                    int angle180Local = GameCanvas.angle180;
                    result = GameCanvas.angleTable2[idx] + angle180Local;
                } else {
                    int idx = neg * GameCanvas.angleRange / negTo;
                    result = GameCanvas.angle270 - GameCanvas.angleTable2[idx];
                }
            }
        }
        return result;
    }

    private static void checkDailyChallenge() {
        // Clearing a level unlocks the next one in the same row up to index 14. Level 15 instead
        // opens the first level of the next row, up to row 7, once, and records that row in
        // eventValue.
        if (levelIndex + 1 < 15) {
            clearedTiles[bubbleLimit][levelIndex + 1] = true;
        } else if (levelIndex == 15 && bubbleLimit + 1 < 8 && !clearedTiles[bubbleLimit + 1][0]) {
            clearedTiles[bubbleLimit + 1][0] = true;
            eventValue = bubbleLimit + 1;
        }
        if (fireReady) {
            cellFlags2[bubbleLimit][levelIndex] = true;
            int threshold1 = thresholds[13];
            int threshold2 = thresholds[14];
            int threshold3 = thresholds[15];
            int stars;
            // Each threshold is tested on its own and sets its own bit. Example: a score that
            // meets all three gives 3 stars and mask 7, while meeting only the second gives 1 star
            // and bit 2.
            if (bestPending >= threshold1) {
                stars = 0 + 1;
                cellCounts[bubbleLimit][levelIndex] |= 1;
            } else {
                stars = 0;
            }
            if (bestPending >= threshold2) {
                stars++;
                cellCounts[bubbleLimit][levelIndex] |= 2;
            }
            if (bestPending >= threshold3) {
                stars++;
                cellCounts[bubbleLimit][levelIndex] |= 4;
            }
            // The stored star count only ever rises. totalStars sums these counts over the 12 by
            // 16 grid.
            if (stars > cellTimers[bubbleLimit][levelIndex]) {
                cellTimers[bubbleLimit][levelIndex] = stars;
            }
            // currentBest is read before the overwrite, so it holds the previous best. bestUpdated
            // is true only for a strictly higher score.
            currentBest = bestLevelScore[bubbleLimit][levelIndex];
            if (bestPending > bestLevelScore[bubbleLimit][levelIndex]) {
                bestLevelScore[bubbleLimit][levelIndex] = bestPending;
                bestUpdated = true;
            } else {
                bestUpdated = false;
            }
            lastSelection = -1;
            // Each call returns the next index to resume from, and the loop continues until
            // checkAchievements returns -1.
            while ((lastSelection = checkAchievements(lastSelection)) != -1) {
            }
            for (int i = 0; i < 12; i++) {
                // This can only clear allClearedFlag. It stays true only if it was already true
                // and all 12 rewardTaken entries are at most 0.
                allClearedFlag &= rewardTaken[i] <= 0;
            }
            int dailyKind = GameCanvas.dailyType;
            boolean achieved;
            if (dailyKind >= 0 && dailyEnabled) {
                switch (dailyKind) {
                    case 0:
                        if (Bubble.dailyCounter == 0) {
                            achieved = true;
                            break;
                        }
                        achieved = false;
                        break;
                    case 1:
                        if (bunchDeltaY == 0) {
                            achieved = true;
                            break;
                        }
                        achieved = false;
                        break;
                    case 2:
                        // idleTimerA is in milliseconds while the target is in seconds, hence the
                        // factor of 1000.
                        if (idleTimerA <= challengeTargets[2] * 1000) {
                            achieved = true;
                            break;
                        }
                        achieved = false;
                        break;
                    case 3:
                        achieved = allClearedFlag;
                        break;
                    case 4:
                        if (bunchDeltaY2 >= challengeTargets[4]) {
                            achieved = true;
                            break;
                        }
                        achieved = false;
                        break;
                    case 5:
                        achieved = paused2;
                        break;
                    case 6:
                        if (killCountB + bonusCount2 + killCountA == 0) {
                            achieved = true;
                            break;
                        }
                        achieved = false;
                        break;
                    case 7: {
                        int kills = killCountB + bonusCount2 + killCountA;
                        if (kills >= challengeTargets[7]) {
                            achieved = true;
                        } else {
                            achieved = false;
                        }
                        if ((debugFlags & 0x20) != 0) {
                            new StringBuffer().append("Num of kills for daily challenge: ").append(kills).append("/")
                                    .append(challengeTargets[7]).toString();
                        }
                        break;
                    }
                    case 8:
                        achieved = usedPowerup;
                        break;
                    case 9:
                        if (bonusMultiplier == 0) {
                            achieved = true;
                            break;
                        }
                        achieved = false;
                        break;
                    case 10:
                        achieved = hadBonus;
                        break;
                    case 11:
                        if (powerSpawnCount >= challengeTargets[11]) {
                            achieved = true;
                            break;
                        }
                        achieved = false;
                        break;
                    default:
                        achieved = false;
                        break;
                }
                if (achieved) {
                    achievedDaily = dailyKind;
                    if ((debugFlags & 0x20) != 0) {
                        new StringBuffer().append("Daily achievement condition met for: ").append(dailyKind).toString();
                    }
                    // The completed challenge is marked with -1 in the challengeRow row. A failed
                    // one leaves the map alone and sets achievedDaily to -1000.
                    achievementMap[challengeRow][levelIndex] = -1;
                }
                if (!achieved) {
                    achievedDaily = -1000;
                }
            } else {
                achieved = false;
            }
            int goldfishHit;
            // The goldfish counts only while dailyEnabled is set and the cell is not already -1.
            // It is collected when allowedMask reaches cameraX2.
            if (cellFlags[bubbleLimit][levelIndex] != -1 && dailyEnabled) {
                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("Goldfish collected: ").append(allowedMask).toString();
                }
                if (allowedMask >= cameraX2) {
                    goldfishHit = 1;
                } else {
                    goldfishHit = 0;
                }
                if (goldfishHit != 0) {
                    collectedGoldfish = cellFlags[challengeRow][levelIndex];
                    if ((debugFlags & 0x20) != 0) {
                    }
                    cellFlags[challengeRow][levelIndex] = -1;
                }
            } else {
                goldfishHit = 0;
            }
            if (achieved) {
                int rewardType = GameCanvas.dailyType;
                int reward;
                // The reward is doubled when isIapDisabled returns true.
                if (isIapDisabled()) {
                    reward = challengeRewards[rewardType] << 1;
                } else {
                    reward = challengeRewards[rewardType];
                }
                bunchDeltaY2 += reward;
                if ((debugFlags & 0x20) != 0) {
                    new StringBuffer().append("Received daily challenge reward:").append(reward).toString();
                }
            } else if (goldfishHit != 0) {
                achievementDone[collectedGoldfish] = true;
            }
            // The total includes any daily reward that was just added to bunchDeltaY2.
            totalScore += bunchDeltaY2;
        }
        // This runs whether or not fireReady is set.
        unlockBonusLevel(bubbleLimit);
    }

    private static void computeHitterScale(int index) {
        LevelData bunch = bunches[index];
        bunch.frameHeight = computeDistance(bunch.frameGap >> 8, bunch.fillIndex >> 8) << 8;
        if (bunch.frameHeight > 0) {
            // These divide by the length and round half up in 16.16: ((a << 17) / len + 1) >> 1.
            // Example: frameGap 768 and frameHeight 1280 give 78643, then 78644 >> 1 = 39322,
            // about 0.6. When the length is not positive, the old values are kept.
            bunch.frameCount = (int) (((long) bunch.frameGap << 16 << 1) / bunch.frameHeight + 1L) >> 1;
            bunch.frameDelay = (int) (((long) bunch.fillIndex << 16 << 1) / bunch.frameHeight + 1L) >> 1;
        }
    }

    private static int computeDistance(int dx, int dy) {
        // distanceBias is added before the shift, since + binds tighter than >>.
        long sq = (long) dx * dx + (long) dy * dy + distanceBias >> 8;
        int result;
        if (sq == 0L || sq == angleRange) {
            result = (int) sq;
        } else if (sq < 2147483647L) {
            result = sqrtFixed((int) sq);
        } else {
            // bitwise integer square root for values beyond the int range
            result = 0;
            int bit = 1073741824;
            int shift = 22;
            while (true) {
                long trial = (long) (result + result + bit) << shift;
                if (sq >= trial) {
                    result += bit;
                    sq -= trial;
                }
                bit >>= 1;
                int next = shift - 1;
                if (shift < 0) {
                    break;
                }
                shift = next;
            }
        }
        return result;
    }

    private static void initLevelArrays() {
        entityAttrs = new short[80][][];
        entityData = new short[80][][];
        objectTick = new int[80];
        for (int i = 0; i < 80; i++) {
            entityAttrs[i] = null;
            entityData[i] = null;
            // Every one of the 80 slots starts one below emptyMarker.
            objectTick[i] = emptyMarker - 1;
        }
        labelTexts = new String[100];
    }

    private static void paintHitters(int pass) {
        // From phase 17 on, both sprites of every bunch are hidden and nothing is drawn.
        if (phase >= 17) {
            for (int i = 0; i < 80; i++) {
                LevelData bunch = bunches[i];
                if (bunch.nextSprite != null) {
                    Sprite.setActive(bunch.nextSprite, false);
                }
                if (bunch.sprite != null) {
                    Sprite.setActive(bunch.sprite, false);
                }
            }
        } else {
            for (int index = 0; index < 80; index++) {
                LevelData bunch = bunches[index];
                if (bunch.finished) {
                    if (pass == 7) {
                        if (bunch.offsetX == 9) {
                            int spriteX = bunch.nextSprite.posX;
                            int px = bunch.channelCount >> 16;
                            int py = bunch.defaultVolume >> 16;
                            graphics.setColor(16746496);
                            int camX = cameraX;
                            paintFill(graphics, spriteX, camX, px, py);
                            graphics.setColor(11162880);
                            int camX1 = cameraX;
                            // The darker copy is drawn 1 px to the right, which makes the line two
                            // pixels wide (0xFF8800 over 0xAA5500, and 0x00AA00 over 0x007700
                            // below).
                            paintFill(graphics, spriteX + 1, camX1, px + 1, py);
                        } else if (bunch.offsetX == 11) {
                            int spriteX = bunch.nextSprite.posX;
                            int px = bunch.channelCount >> 16;
                            int py = bunch.defaultVolume >> 16;
                            if (bunch.curveOffset >= 0) {
                                graphics.setColor(43520);
                                int camX = cameraX;
                                paintFill(graphics, spriteX, camX, px, py);
                                graphics.setColor(30464);
                                spriteX++;
                                int camX1 = cameraX;
                                px++;
                                paintFill(graphics, spriteX, camX1, px, py);
                            } else {
                                // quadratic curve drawn as five segments
                                int controlX = (spriteX + px >> 1) - bunch.curveOffset;
                                int controlY = cameraX + py >> 1;
                                int startY = cameraX;
                                int prevY = startY;
                                int prevX = spriteX;
                                for (int step = 1; step <= 5; step++) {
                                    // t runs from 0 to angleRange in fifths, and the three weights
                                    // always sum to angleRange squared, which is 65536 for 256.
                                    // Example: step 1 gives t 51 and inv 205, so the weights are
                                    // 42025, 2*10455 and 2601.
                                    int t = angleRange * step / 5;
                                    int tSq = t * t;
                                    int inv = angleRange - t;
                                    int invSq = inv * inv;
                                    int cross = t * inv;
                                    tweenX = (spriteX * invSq + controlX * 2 * cross + px * tSq) / (1 << 16);
                                    tweenY = (cross * (controlY * 2) + startY * invSq + tSq * py) / (1 << 16);
                                    graphics.setColor(43520);
                                    int curX = tweenX;
                                    int curY = tweenY;
                                    paintFill(graphics, prevX, prevY, curX, curY);
                                    graphics.setColor(30464);
                                    // The darker segment starts 1 px right of the previous point.
                                    // prevX is then reset to the unshifted point.
                                    prevX++;
                                    int shiftedX = tweenX + 1;
                                    int shiftedY = tweenY;
                                    paintFill(graphics, prevX, prevY, shiftedX, shiftedY);
                                    prevX = tweenX;
                                    prevY = tweenY;
                                }
                            }
                        }
                    } else if (bunch.offsetX == 1) {
                        Frame frame = sprites[29];
                        frame.getBounds(0, 0, bounds, 0);
                        bounds[1] += cameraX;
                        drawFrame(frame, 3, bunch.channelCount >> 16, bounds[1] + bounds[3], (bunch.defaultVolume >> 16) - 18 - frame.getAnchor(4), bunch.defaultVolume >> 16);
                        // Linked bunches are joined only from the lower index, so the band between
                        // them is drawn once.
                        if (index < bunch.offsetY) {
                            LevelData other = bunches[bunch.offsetY];
                            int px = bunch.channelCount >> 16;
                            int camHit = bounds[1];
                            int otherX = other.channelCount >> 16;
                            int otherY = other.defaultVolume >> 16;
                            int sW = screenWidth;
                            paintOutline(graphics, px, 0, otherX - px + 1, sW, true);
                            int period = frame.getPeriod(2);
                            // Tiles start on a period grid set by px+otherY and are stepped back
                            // one period when needed, so the first tile starts at or before px.
                            // Example: px 10, otherY 60 and period 48 give 22, moved to -26.
                            int fx = (px + otherY) % period;
                            if (fx > px) {
                                fx -= period;
                            }
                            for (; fx <= otherX; fx += period) {
                                frame.paint(graphics, 2, fx, camHit, 0, 0, 0);
                            }
                            int sW1 = screenWidth;
                            int sH = screenHeight2;
                            paintOutline(graphics, 0, 0, sW1, sH, true);
                        }
                    } else if (bunch.offsetX == 6) {
                        Frame frame = sprites[29];
                        drawFrame(frame, 3, bunch.channelCount >> 16, score, (bunch.defaultVolume >> 16) - 18 - frame.getAnchor(4), 0);
                    }
                }
            }
        }
    }

    /**
     * Reads bits most significant first through a tree whose node index starts at 1 and doubles
     * with each bit. After the loop the node is in [2^bits, 2^(bits+1)), so the result is in [0,
     * 2^bits). Example: 3 bits give 0..7.
     */
    private static int readBitsValue(int baseIndex, int bits) {
        int value = 1;
        for (int i = bits; i > 0; i--) {
            value = decodeBit(value + baseIndex) + (value << 1);
        }
        return value - (1 << bits);
    }

    private static void clearStrings() {
        // The count of 100 matches the size of labelTexts set in initLevelArrays.
        for (int i = 0; i < 100; i++) {
            labelTexts[i] = null;
        }
    }

    private static void setState(int state) {
        int previous = bossSubState;
        bossSubState = state;
        // Setting the same state again does nothing, so countdown2 drops once per entry into state
        // 1000, not once per call.
        if (previous != bossSubState) {
            switch (bossSubState) {
                case 1:
                    if ((debugFlags & 0x10) != 0) {
                    }
                    Sprite.setPhaseTarget(backButton, 16, 20);
                    Sprite.setPhaseTarget(hintSprite, 15, 20);
                    Sprite.setExtra(hintSprite, 69);
                    break;
                case 1000:
                    if ((debugFlags & 0x10) != 0) {
                    }
                    // Once the countdown reaches 0 or below, the hint shows extra 68 instead of
                    // 69.
                    countdown2--;
                    Sprite.setPhaseTarget(backButton, 14, 30);
                    Sprite.setPhaseTarget(hintSprite, 13, 30);
                    if (countdown2 <= 0) {
                        Sprite.setExtra(hintSprite, 68);
                        break;
                    }
                    Sprite.setExtra(hintSprite, 69);
                    break;
                case 1001:
                    if ((debugFlags & 0x10) != 0) {
                    }
                    Sprite.setPhaseTarget(backButton, 18, 30);
                    Sprite.setPhaseTarget(hintSprite, 17, 30);
                    Sprite.setExtra(hintSprite, 69);
                    Sprite.setLocked(hintSprite);
                    queueKey(50);
                    break;
                case 1002:
                    if ((debugFlags & 0x10) != 0) {
                    }
                    Sprite.setPhaseTarget(backButton, 16, 30);
                    Sprite.setPhaseTarget(hintSprite, 15, 30);
                    Sprite.setExtra(hintSprite, 69);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Three tiers: 0..7 from a 3-bit tree per posState, 8-slot blocks from baseIndex+2; 8..15 from
     * blocks at baseIndex+130; 16..271 from an 8-bit tree at baseIndex+258. The second choice bit
     * is read only when the first is 1.
     */
    private static int decodeValue(int baseIndex, int posState) {
        return decodeBit(baseIndex) == 0 ? readBitsValue(baseIndex + 2 + (posState << 3), 3)
                : decodeBit(baseIndex + 1) == 0 ? readBitsValue(baseIndex + 130 + (posState << 3), 3) + 8 : readBitsValue(baseIndex + 258, 8) + 16;
    }

    private static void initCounters() {
        counters = new int[12];
        // The totals are zeroed before resetGame runs.
        totalScore = 0;
        bunchDeltaY2 = 0;
        resetGame();
    }
}
