package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Graphics;
import app.lcdui.Screen;

/**
 * All state is static, so every instance shares it and it is kept between screens until something
 * resets it.
 */
public final class GameScreen extends Screen implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int stateCurrent;
    private static int frameCounter;
    private static int elapsedTime;
    private static int stateArg;
    private static int stateCounter;
    private static int stateDelay;
    private static int stateFlags;
    private static int resultStep;
    private static int displayedScore;
    private static Sprite resultSprite;
    private static Sprite resultSpriteAlt;
    private static Sprite resultSpriteExtra;
    private static int resultCounter;
    private static int displayedTotal;
    private static int resultIndex;
    private static String resultText;
    private static int resultMode;
    public static int poppedCount;
    private static int droppedCount;
    private static int finalTotal;
    public static int gameMode;
    private static int worldIndex;
    private static int levelTimeMs;
    public static int bubbleTimer;
    private static int firstItemUses;
    private static int secondItemUses;
    private static int thirdItemUses;
    private static int fourthItemUses;
    public static int gameplayState;
    private static boolean[] achievementUnlocked;
    private static boolean[] achievementNew;
    private static boolean[] entryUsed;
    private static int[][] levelStars;
    public static int bonusCount;
    private static boolean[][] levelCompleted;
    public static int diagonalReach;
    public static int bottomLimit;
    private static int[] slotTypes;
    private static byte[] unlockLevels;
    private static byte[] unlockWorlds;
    private static byte[] unlockIds;
    private static int[][] bonusTable;
    private static int[][] unlockTable;
    private static int[][] linkTable;
    private static boolean bonusFound;
    private static String timeText;
    private static int bonusValue;
    private static int bonusExtra;
    private static boolean unlockFound;
    private static int unlockId;
    private static int linkedIndex;
    private static int linkedValue;
    private static int bestPending;
    private static int chainRecord;
    private static long currentTime;
    private static int numberStyle;
    public static Frame[] sprites;
    static int frameDelta;
    public static int x;
    public static int y;
    public static Graphics m_gr = null;
    static int screenWidth = 800;
    static int screenHeight = 480;
    private static boolean musicHeld;
    private static boolean soundEnabled;
    private static boolean musicEnabled;
    private static int[] channelTracks;
    private static int[] channelTimers;
    private static boolean[] channelBusy;
    private static int soundQueueCount;
    private static int stepShowPopped;
    private static int stepShowDropped;
    private static int stepShowBonus;
    private static int stepShowTime;
    private static int stepFinal;
    private static int resultSelection;
    private static long resultTickTime;
    private static long resultStartTime;
    public static int currentLevelId;
    private static boolean resultBusy;
    private static short[][][] layoutObjects;
    private static int[] layoutFrameStamp;
    private static int frameSpeed;
    private static int[][] entryPools;
    static short selectedLevel;
    static short[] levelOrder;
    private static int goState;
    private static int goTimer;
    private static int goFrame;
    private static int goKind;
    private static int pointerX;
    private static int pointerY;
    private static Bubble[] bubbles;
    private static boolean unlocksDisabled;
    private static int activePointer;
    private static int bestLevel;
    private static boolean hintBlinking;
    private static int playCount;
    private static boolean[] modeCompleted;
    private static boolean[] modeVisited;
    public static int debugFlags;
    private static boolean soundSuspended;
    private static boolean menuMusicHeld;

    // Picks the colour of the closest beam (within 18 px) that passes through the target bubble.
    static final void autoTarget(Bubble target) {
        int index = 0;
        int groupBonus = 0;
        int color = -1;
        int bestDistance = 9999;
        while (index < 10) {
            int distance;
            if (bubbles[index] != null) {
                Bubble source = bubbles[index];
                // This default works out to screenHeight pixels, far past the 18 px limit. A
                // source whose beam points away from the target can therefore never be picked.
                int reach = screenHeight << 8;
                switch (source.getBeamDirection()) {
                    case 0:
                        if (target.pixelY < source.pixelY) {
                            short top = getEntityAttr(3, 7, 3);
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX, top, target.pixelX, target.pixelY);
                        }
                        break;
                    case 1:
                        if (target.pixelY < source.pixelY && target.pixelX > source.pixelX) {
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX + diagonalReach, source.pixelY - diagonalReach, target.pixelX, target.pixelY);
                        }
                        break;
                    case 2:
                        if (target.pixelX > source.pixelX) {
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX + screenWidth, source.pixelY, target.pixelX, target.pixelY);
                        }
                        break;
                    case 3:
                        if (target.pixelX > source.pixelX && target.pixelY > source.pixelY) {
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX + diagonalReach, source.pixelY + diagonalReach, target.pixelX, target.pixelY);
                        }
                        break;
                    case 4:
                        if (target.pixelY > source.pixelY) {
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX, bottomLimit, target.pixelX, target.pixelY);
                        }
                        break;
                    case 5:
                        if (target.pixelY > source.pixelY && target.pixelX < source.pixelX) {
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX - diagonalReach, source.pixelY + diagonalReach, target.pixelX, target.pixelY);
                        }
                        break;
                    case 6:
                        if (target.pixelX < source.pixelX) {
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX - screenWidth, source.pixelY, target.pixelX, target.pixelY);
                        }
                        break;
                    case 7:
                        if (target.pixelX < source.pixelX && target.pixelY < source.pixelY) {
                            reach = distanceFalloff(source.pixelX, source.pixelY, source.pixelX - diagonalReach, source.pixelY - diagonalReach, target.pixelX, target.pixelY);
                        }
                        break;
                    default:
                        break;
                }
                // Reach is in 1/256 px, as the default screenHeight << 8 shows. Adding 128 before
                // the shift rounds to the nearest pixel, so 4480 (17.5 px) becomes 18 and is
                // rejected.
                reach += 128;
                distance = reach >> 8;
                if ((distance < 0 ? -distance : distance) < 18 && distance < bestDistance) {
                    color = bubbles[index].getBeamColor();
                    if (bubbles[index].group == target.group) {
                        groupBonus = 10;
                    }
                } else {
                    // A rejected source leaves bestDistance unchanged, because the end of the loop
                    // copies distance into it on every pass.
                    distance = bestDistance;
                }
            } else {
                distance = bestDistance;
            }
            index++;
            bestDistance = distance;
        }
        // color stays -1 when no beam came within range, and the target is then left as it was.
        if (color >= 0) {
            target.setType(color, true, groupBonus);
        }
    }

    private static boolean isTriggered(int layout) {
        boolean triggered;
        for (int i2 = 0; i2 < layoutObjects[layout].length; i2++) {
            short[] obj = layoutObjects[layout][i2];
            if (obj[0] == 312 && obj[20] == 1) {
                triggered = true;
                return triggered;
            }
        }
        triggered = false;
        return triggered;
    }

    private static void pauseSounds() {
        if (soundEnabled) {
            for (int i1 = 0; i1 < ChannelConfig.channelLimit; i1++) {
                SoundManager.pauseChannel(i1);
            }
        }
        // Channel 0 is the music channel, so it is paused whenever music is on, even with sound
        // effects off. With both on it is paused twice.
        if (musicEnabled) {
            SoundManager.pauseChannel(0);
        }
    }

    // Updates pointer states and animations of the objects of a layout.
    static void updateLayoutObjects(int layout) {
        // elapsedTime and the pointer handling run on every call. The animation step further down
        // runs at most once per frameCounter value.
        elapsedTime += frameDelta;
        for (int i2 = 0; i2 < layoutObjects[layout].length; i2++) {
            short[] obj = layoutObjects[layout][i2];
            if (obj[0] == 310) {
                short left = obj[2];
                short top = obj[3];
                short width = obj[5];
                short height = obj[6];
                // Edges count as inside. A hitTest hit then overrides the hover value with 2.
                if (pointerX >= left && pointerX <= left + width && pointerY >= top && pointerY <= top + height) {
                    obj[11] = 1;
                } else {
                    obj[11] = 0;
                }
                if (hitTest(obj[2], obj[3], obj[5], obj[6])) {
                    obj[11] = 2;
                }
            } else if (obj[0] == 312) {
                int buttonX = obj[2] + obj[10] + obj[22];
                int buttonY = obj[3] + obj[11] + obj[23];
                // Objects with obj[9] == 4 react only while activePointer is -1. An obj[25] of 0
                // holds the object in state 0.
                if (obj[9] != 4 || activePointer == -1) {
                    if (obj[25] == 0) {
                        obj[20] = 0;
                    } else if (obj[20] == 0) {
                        // Going from state 0 to 1 restarts frame obj[21] and timer obj[24], so the
                        // alternate animation in obj[7] begins at its first frame.
                        if (isShopOpen(0) && overlapsRect(buttonX, buttonY, obj[12], obj[13])) {
                            obj[20] = 1;
                            obj[21] = 0;
                            obj[24] = 0;
                        }
                    } else if (obj[20] == 1) {
                        if (isStateTwo(0) && overlapsRect(buttonX, buttonY, obj[12], obj[13])) {
                            obj[20] = 2;
                        } else if (isStateZero(0) || !overlapsRect(buttonX, buttonY, obj[12], obj[13])) {
                            obj[20] = 0;
                            obj[21] = 0;
                            obj[24] = 0;
                        }
                    } else if (obj[20] == 2) {
                        // Types 0 and 4 fall straight back to state 0. Other types are marked in
                        // obj[15] and stay in state 2.
                        if (obj[9] != 0 && obj[9] != 4) {
                            obj[15] = 2;
                        } else {
                            obj[20] = 0;
                            obj[21] = 0;
                            obj[24] = 0;
                        }
                    }
                }
                // Nothing in this method clears obj[18], so types 2 and 3 stay enlarged after
                // their first press.
                if (obj[20] != 0 && (obj[9] == 2 || obj[9] == 3)) {
                    obj[18] = 1;
                }
                if (obj[18] == 1) {
                    // Grows by 6400 per second, multiplying first to keep precision. At frameDelta
                    // 33 that is 211 a step, so the 1280 rise from 6400 to 7680 takes about 6
                    // frames.
                    obj[19] += frameDelta * 6400 / 1000;
                    obj[19] = (short) Math.min(obj[19], 7680);
                } else if (obj[19] > 6400) {
                    obj[19] -= frameDelta * 6400 / 1000;
                    obj[19] = (short) Math.max(obj[19], 6400);
                }
            } else if (obj[0] == 301) {
                if (obj[19] == 1) {
                    obj[20] += frameDelta * 6400 / 1000;
                    obj[20] = (short) Math.min(obj[20], 7680);
                } else if (obj[20] > 6400) {
                    obj[20] -= frameDelta * 6400 / 1000;
                    obj[20] = (short) Math.max(obj[20], 6400);
                }
            }
        }
        // Animations advance only once per frame for each layout.
        if (layoutFrameStamp[layout] != frameCounter) {
            layoutFrameStamp[layout] = frameCounter;
            for (int i2 = 0; i2 < layoutObjects[layout].length; i2++) {
                short[] obj = layoutObjects[layout][i2];
                if (obj[0] == 301) {
                    short spriteId = obj[5];
                    Frame sprite = sprites[spriteId];
                    int frame = obj[6];
                    short anim = obj[7];
                    if (anim >= 0 && sprite != null) {
                        int timer = obj[13];
                        // When ResourceLoader.frameCount is 1000, the timer counts calls rather
                        // than milliseconds, so frame durations act as call counts.
                        if (ResourceLoader.frameCount == 1000) {
                            timer++;
                        } else {
                            timer += frameDelta;
                        }
                        // Bits 0x600 mark a play-once animation. For example, 0x203 runs sequence
                        // 3, holds its last frame and sets obj[12] to 1 there instead of wrapping.
                        if ((anim & 0x600) != 0) {
                            int baseAnim = anim & ~0x600;
                            int length = sprite.getSequenceLength(baseAnim);
                            if (frame >= length - 1) {
                                obj[12] = 1;
                            } else if (timer >= sprite.getFrameDuration(baseAnim, frame) * frameSpeed) {
                                frame++;
                                obj[6] = (short) (frame % length);
                                timer = 0;
                            }
                        } else {
                            int length = sprite.getSequenceLength(anim);
                            if (timer >= sprite.getFrameDuration(anim, frame) * frameSpeed) {
                                frame++;
                                obj[6] = (short) (frame % length);
                                timer = 0;
                            }
                        }
                        obj[13] = (short) timer;
                    }
                } else if (obj[0] == 312) {
                    short spriteId = obj[5];
                    short anim = obj[6];
                    // In state 1 or 2 the alternate animation obj[7] is used if it is not
                    // negative; it shares frame obj[21] and timer obj[24].
                    if (obj[7] >= 0 && (obj[20] == 1 || obj[20] == 2)) {
                        anim = obj[7];
                    }
                    short frame = obj[21];
                    Frame sprite = sprites[spriteId];
                    if (sprite != null) {
                        int timer = obj[24];
                        if (ResourceLoader.frameCount == 1000) {
                            timer++;
                        } else {
                            timer += frameDelta;
                        }
                        int length = sprite.getSequenceLength(anim);
                        if (timer >= sprite.getFrameDuration(anim, frame) * frameSpeed) {
                            obj[21] = (short) ((frame + 1) % length);
                            timer = 0;
                        }
                        obj[24] = (short) timer;
                    }
                }
            }
        }
    }

    private static boolean isSpecialStage(int stage, int slot) {
        // Stages 5 and 8 always count. Stages 6 and 9 count only when slotTypes[slot] is 3, and
        // slotTypes is read for no other stage.
        return stage != 5 && stage != 8 ? (stage == 6 || stage == 9) && slotTypes[slot] == 3 : true;
    }

    // Picks a random entry of the pool, moving on to the next free one; -1 when all are used.
    private static int pickFreeEntry(int pool) {
        int length = entryPools[pool].length;
        int index = randomInRange(0, length);
        int entry = entryPools[pool][index];
        int tries = 0;
        // Walks forward from the random index, wrapping to 0, and checks every entry before giving
        // up. It does not mark the entry used, and an empty pool fails on the first read.
        while (entryUsed[entry]) {
            index++;
            if (index < 0) {
                index = length - 1;
            } else if (index > length - 1) {
                index = 0;
            }
            entry = entryPools[pool][index];
            if (++tries > length) {
                entry = -1;
                break;
            }
        }
        return entry;
    }

    private static void findLink(int key, int subKey) {
        // Searches only while linkedIndex is negative, so the caller must set it below 0 first or
        // the previous match is kept. Rows hold key, subKey, index and value.
        for (int i3 = 0; i3 < linkTable.length && linkedIndex < 0; i3++) {
            if (linkTable[i3][0] == key && linkTable[i3][1] == subKey) {
                linkedIndex = linkTable[i3][2];
                linkedValue = linkTable[i3][3];
            }
        }
    }

    private static boolean isMusicTrackPlaying() {
        // Channel 0 carries music. updateSounds stores -1 there once the channel is idle, so only
        // ids 0 to 28 count.
        return channelTracks[0] >= 0 && channelTracks[0] <= 28;
    }

    // Returns the first achievement after the given id whose criteria are met, or -1.
    private static int checkNextAchievement(int after) {
        int id;
        // Mode 2 never unlocks achievements.
        if (gameMode == 2) {
            id = -1;
        } else {
            id = after + 1;
            boolean met = false;
            // At most one achievement is unlocked per call; pass the returned id back in to
            // continue the scan. met is false at each id because any true result returns at once,
            // and case 8 relies on that.
            for (; id < 25; id++) {
                if (!achievementUnlocked[id]) {
                    switch (id) {
                        case 0:
                            // Index 15 is the last of the 16 levels per world that case 21 counts.
                            met = levelCompleted[0][15];
                            break;
                        case 1:
                            met = levelCompleted[1][15];
                            break;
                        case 2:
                            met = levelCompleted[2][15];
                            break;
                        case 3:
                            met = levelCompleted[3][15];
                            break;
                        case 4:
                            met = levelCompleted[4][15];
                            break;
                        case 5:
                            met = levelCompleted[5][15];
                            break;
                        case 6:
                            met = levelCompleted[6][15];
                            break;
                        case 7:
                            met = levelCompleted[7][15];
                            break;
                        case 8:
                            {
                                int unlocked = 0;
                                for (int i4 = 0; i4 < 25; i4++) {
                                    unlocked += achievementUnlocked[i4] ? 1 : 0;
                                }
                                // This achievement is still locked here, so a count of 24 means
                                // every other one is unlocked. Ones unlocked later in the same
                                // chain of calls are seen only by a scan that starts below 8.
                                if (unlocked == 24) {
                                    met = true;
                                }
                                break;
                            }
                        case 9:
                            met = modeCompleted[3] && modeCompleted[2];
                            break;
                        case 10:
                            met = bubbleTimer >= 5000;
                            break;
                        case 11:
                            met = firstItemUses >= 1 && secondItemUses >= 1 && thirdItemUses >= 1 && fourthItemUses >= 1;
                            break;
                        case 12:
                            met = playCount >= 100;
                            break;
                        case 13:
                            met = checkLevelSet(new int[]{7, 7, 7, 8, 8, 8, 8}, new int[]{4, 7, 10, 3, 7, 12, 15});
                            break;
                        case 14:
                            met = checkLevelSet(new int[]{1, 2, 2, 3, 4, 4, 5, 6, 8, 8}, new int[]{10, 3, 14, 9, 7, 12, 6, 9, 1, 5});
                            break;
                        case 15:
                            met = bestLevel >= 20;
                            break;
                        case 16:
                            met = bestLevel >= 50;
                            break;
                        case 17:
                            met = bestLevel >= 80;
                            break;
                        case 18:
                            met = bestPending >= 50000;
                            break;
                        case 19:
                            met = checkLevelSet(new int[]{4, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8},
                                    new int[]{1, 9, 15, 5, 13, 2, 6, 9, 14, 2, 8});
                            break;
                        case 20:
                            met = checkLevelSet(new int[]{1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 6, 6, 7, 8, 8},
                                    new int[]{6, 11, 15, 11, 13, 5, 14, 2, 12, 15, 8, 13, 3, 9, 14});
                            break;
                        case 21:
                            {
                                int stars = 0;
                                for (int i4 = 0; i4 < 8; i4++) {
                                    for (int i5 = 0; i5 < 16; i5++) {
                                        stars += levelStars[i4][i5];
                                    }
                                }
                                if ((debugFlags & 0x20) != 0) {
                                    new StringBuffer().append("Achievement 'obtain all stars of the game':").append(stars)
                                            .append("/").append(384).toString();
                                }
                                // 8 worlds of 16 levels at 3 stars each give 384. levelStars must
                                // be at least 8 by 16.
                                met = stars == 384;
                                break;
                            }
                        case 22:
                            met = true;
                            for (int i3 = 0; i3 < 4; i3++) {
                                met &= modeVisited[i3];
                            }
                            break;
                        case 23:
                            met = chainRecord >= 19;
                            break;
                        case 24:
                            met = checkLevelSet(new int[]{1, 2, 2, 4, 5, 6, 6, 6, 7, 8, 8},
                                    new int[]{15, 10, 13, 13, 11, 7, 12, 15, 12, 6, 13});
                            break;
                        default:
                            break;
                    }
                    if (met) {
                        achievementUnlocked[id] = true;
                        achievementNew[id] = true;
                        if ((debugFlags & 0x20) != 0) {
                            new StringBuffer().append("Achievement criteria met, achievement id:").append(id).toString();
                        }
                        return id;
                    }
                }
            }
            id = -1;
        }
        return id;
    }

    private static void updateSounds() {
        SoundManager.processCommands();
        soundQueueCount = 0;
        for (int i1 = 0; i1 < ChannelConfig.channelLimit; i1++) {
            if (isChannelActive(i1)) {
                channelTracks[i1] = SoundManager.getTrackId(i1);
            } else {
                channelTracks[i1] = -1;
                new StringBuffer().append("SND_UpdateSounds_s_stateCurrent: ").append(stateCurrent)
                        .append("; m_gameplayStateMachine: ").append(gameplayState).toString();
                // During play (state 13, gameplayState 2 or more but not 30), each idle channel
                // restarts the ambient effect: 78 in world 7, 77 otherwise.
                if (stateCurrent == 13 && gameplayState >= 2 && gameplayState != 30) {
                    if (worldIndex == 7) {
                        playSfx(78, 0, false, false);
                    } else {
                        playSfx(77, 0, false, false);
                    }
                }
                // An idle channel 0 restarts track 0 in the listed states. States 10 and 21 depend
                // on musicHeld rather than musicEnabled, and state 31 plays track 27.
                if (i1 == 0) {
                    if (musicEnabled && (stateCurrent == 5 || stateCurrent == 6 && !menuMusicHeld || stateCurrent == 8
                            || stateCurrent == 14 || stateCurrent == 15 || stateCurrent == 19 || stateCurrent == 20
                            || stateCurrent == 23 || stateCurrent == 24 || stateCurrent == 25 || stateCurrent == 26
                            || stateCurrent == 28 || stateCurrent == 29 || stateCurrent == 30
                            || stateCurrent == 32 || stateCurrent == 33)) {
                        playBgMusic(0, 1);
                    } else if (stateCurrent == 10 && !musicHeld) {
                        playBgMusic(0, 1);
                    } else if (stateCurrent == 21 && !musicHeld) {
                        playBgMusic(0, 1);
                    } else if (musicEnabled && stateCurrent == 31) {
                        playBgMusic(27, 1);
                    }
                    // Outside play, a still queued ambient effect is stopped; 78 is checked before
                    // 77.
                    if (stateCurrent != 13 || gameplayState < 2 || gameplayState == 30) {
                        if (isQueued(78)) {
                            SoundManager.stopChannel(SoundManager.findTrack(78));
                        } else if (isQueued(77)) {
                            SoundManager.stopChannel(SoundManager.findTrack(77));
                        }
                    }
                }
            }
            // Timers stop counting once negative, and the busy flag clears at that point.
            if (channelTimers[i1] >= 0) {
                channelTimers[i1] -= frameDelta;
            }
            if (channelTimers[i1] < 0 && channelBusy[i1]) {
                channelBusy[i1] = false;
            }
        }
        removeKey(87);
    }

    private static void findUnlock(int key, int subKey) {
        // unlockFound must be false before the call, and the first matching row wins.
        for (int i3 = 0; i3 < unlockTable.length && !unlockFound; i3++) {
            if (unlockTable[i3][0] == key && unlockTable[i3][1] == subKey) {
                unlockFound = true;
                unlockId = unlockTable[i3][2];
            }
        }
    }

    private static void initLevelResults() {
        displayedScore = 0;
        currentTime = 0L;
        resultStartTime = 0L;
        resultTickTime = 0L;
        resetLayout(20);
        resultStep = 0;
        resultSprite = null;
        resultSpriteAlt = null;
        resultSpriteExtra = null;
        resultBusy = false;
        resultCounter = 0;
        resultText = "";
        resultMode = 2;
        resultIndex = 0;
        resultSelection = -1;
        // A negative selectedLevel leaves currentLevelId at -1.
        if (selectedLevel >= 0) {
            currentLevelId = levelOrder[selectedLevel];
        } else {
            currentLevelId = -1;
        }
        hintBlinking = false;
        setEntityAttr(20, 34, 17, 0);
        // In modes 2 and 11, three elements are hidden and five shift 100 px right. Attribute 2 is
        // the left edge, as drawLevelResults reads it.
        if (gameMode == 2 || gameMode == 11) {
            setElementVisible(20, 20, false);
            setElementVisible(20, 21, false);
            setElementVisible(20, 22, false);
            setEntityAttr(20, 6, 2, getEntityAttr(20, 6, 2) + 100);
            setEntityAttr(20, 13, 2, getEntityAttr(20, 13, 2) + 100);
            setEntityAttr(20, 7, 2, getEntityAttr(20, 7, 2) + 100);
            setEntityAttr(20, 14, 2, getEntityAttr(20, 14, 2) + 100);
            setEntityAttr(20, 10, 2, getEntityAttr(20, 10, 2) + 100);
        }
        playSfx(74, 0, false, false);
        setEntityAttr(20, 33, 11, 1);
        hintBlinking = true;
    }

    /**
     * goKind is 2 for states 0 to 2, 1 for 6 to 11 and 0 for any other state. Timer and frame
     * restart on every call, even for the same state.
     */
    public static final void setGoState(int state) {
        goState = state;
        goTimer = 0;
        goFrame = 0;
        goKind = 0;
        if (goState >= 0 && goState <= 2) {
            goKind = 2;
        } else if (goState >= 6 && goState <= 11) {
            goKind = 1;
        }
    }

    private static void findBonus(int key, int subKey) {
        // The caller must clear bonusFound first. Rows hold key, subKey, value and extra, and the
        // first match wins.
        for (int i3 = 0; i3 < bonusTable.length && !bonusFound; i3++) {
            if (bonusTable[i3][0] == key && bonusTable[i3][1] == subKey) {
                bonusFound = true;
                bonusValue = bonusTable[i3][2];
                bonusExtra = bonusTable[i3][3];
            }
        }
    }

    private static int getUnlockForLevel(int world, int level) {
        byte result;
        // A completed level yields no unlock, except in modes 2 and 11. unlockWorlds, unlockLevels
        // and unlockIds are parallel arrays searched by index, and the first match wins.
        if (gameMode != 2 && gameMode != 11 && levelCompleted[world][level]) {
            result = -1;
        } else if (unlocksDisabled) {
            result = -1;
        } else {
            result = -1;
            for (int i3 = 0; i3 < unlockWorlds.length && result < 0; i3++) {
                if (unlockWorlds[i3] == world && unlockLevels[i3] == level) {
                    result = unlockIds[i3];
                }
            }
        }
        return result;
    }

    private static void drawLevelResults() {
        drawLayout(20, false, 0, 0);
        setLayoutText(formatNumber(displayedScore, numberStyle), 20, 3);
        if (resultStep >= stepFinal) {
            setLayoutText(formatNumber(finalTotal, numberStyle), 20, 5);
        } else {
            setLayoutText(formatNumber(displayedTotal, numberStyle), 20, 5);
        }
        // Each count appears from its own step onward and disappears again at stepFinal, when only
        // the totals remain.
        if (resultStep >= stepShowPopped && resultStep != stepFinal) {
            setLayoutText(new StringBuffer().append("x ").append(poppedCount).toString(), 20, 13);
        }
        if (resultStep >= stepShowDropped && resultStep != stepFinal) {
            setLayoutText(new StringBuffer().append("x ").append(droppedCount).toString(), 20, 14);
        }
        if (gameMode != 2 && gameMode != 11 && resultStep >= stepShowBonus && resultStep != stepFinal) {
            setLayoutText(new StringBuffer().append("x ").append(bonusCount).toString(), 20, 15);
        }
        if (gameMode != 2 && gameMode != 11 && resultStep >= stepShowTime && resultStep != stepFinal) {
            StringBuffer buffer = new StringBuffer().append("");
            // 125000 ms gives "02 : 05". Minutes of 100 or more print all their digits.
            int seconds = levelTimeMs / 1000;
            int minutes = seconds / 60;
            int restSeconds = seconds % 60;
            timeText = "";
            if (minutes < 10) {
                timeText = new StringBuffer().append(timeText).append("0").append(minutes).toString();
            } else {
                timeText = new StringBuffer().append(timeText).append("").append(minutes).toString();
            }
            timeText = new StringBuffer().append(timeText).append(" : ").toString();
            if (restSeconds < 10) {
                timeText = new StringBuffer().append(timeText).append("0").append(restSeconds).toString();
            } else {
                timeText = new StringBuffer().append(timeText).append("").append(restSeconds).toString();
            }
            setLayoutText(buffer.append(timeText).toString(), 20, 16);
        }
        // Bit 0x200 of the clock flips every 512 ms, so the hint blinks about once a second.
        if (hintBlinking && (System.currentTimeMillis() & 0x200L) != 0L) {
            drawElement(20, 34, 0, 0);
        }
        if (resultStep == stepFinal) {
            // Sound 74 is started again, with 1 as its second argument, whenever it is no longer
            // queued.
            if (!isQueued(74)) {
                playSfx(74, 1, false, false);
            }
            // Elapsed time is clamped to 0..500 ms below. At 250 ms the scale is 295, and a
            // negative elapsed also gives 490.
            long elapsed = currentTime - resultStartTime;
            short left = getEntityAttr(20, 9, 2);
            short top = getEntityAttr(20, 9, 3);
            int halfWidth = getEntityAttr(20, 9, 5) >> 1;
            int halfHeight = getEntityAttr(20, 9, 6) >> 1;
            short palette = getEntityAttr(20, 9, 8);
            // Scale shrinks from about 490 to 100 during the first 500 ms.
            int scale = ((int) (500 - elapsed < 0L ? 0L : 500 - elapsed > 500 ? 500 : 500 - elapsed) * 100 >> 7) + 100;
            sprites[3].setPalette(palette);
            sprites[3].drawString(m_gr, new StringBuffer().append("").append(getText(108)).toString(), left + halfWidth, top + halfHeight, 3, scale);
        }
    }

    private static boolean isNotExcluded(int id) {
        return id != 53 && id != 78 && id != 79 && id != 39 && id != 7 && id != 8 && id != 9 && id != 40 && id != 55
                && id != 43 && id != 52 && id != 16;
    }

    public static int randomRange(int min, int max) {
        // max - min is passed as the span, so max below min gives a negative span.
        return nextRandom(max - min) + min;
    }
}
