package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.lcdui.BaseCanvas;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int levelIndex;
    private static int eventValue;
    private static int challengeRow;
    private static int[] counters;
    private static int stageMax;
    private static int menuCursor;
    public static int bubbleTimer;
    private static int crystalCountA;
    private static int crystalCountB;
    private static int crystalCountC;
    private static int crystalCountD;
    public static int phase;
    private static int pendingSlotB;
    private static int bestScoreA;
    private static int bestKillsA;
    private static byte[][] achievementMap;
    private static byte[][] cellFlags;
    private static int dailyType;
    private static int lastShotNum;
    private static boolean shotPending;
    private static boolean[] achievedFlags;
    private static boolean[] achievementShown;
    private static boolean[] achievementDone;
    private static int[][] cellTimers;
    private static int totalScore;
    private static int[][] cellCounts;
    private static boolean[][] cellFlags2;
    private static boolean[][] clearedTiles;
    private static int[][] bestLevelScore;
    private static boolean campaignMode;
    private static boolean diceRolled;
    private static boolean hasProgress;
    private static boolean musicOn;
    private static boolean tutorialOn;
    private static boolean helpShown;
    private static boolean introShown;
    private static boolean blueUnlocked;
    private static int totalScoreA;
    private static int totalScoreB;
    private static int totalScoreC;
    private static int totalScoreD;
    private static int totalScoreE;
    private static int pendingSlot;
    public static int hitCount2;
    private static int activeBubbles;
    private static int tmpScratch;
    private static int frameCounter;
    public static int objectCount;
    private static int livesLeft;
    private static int selectedRow;
    private static int[][] slotPos;
    private static int[][] slotVel;
    private static int[][] slotPosScaled;
    private static Sprite mainAnimation;
    public static Frame[] sprites;
    static int frameDelta;
    private static byte[] keyState;
    public static int cameraX2;
    public static int score;
    private static short[][][] entityAttrs;
    private static boolean fastMode;
    private static boolean rewardLockC;
    private static boolean inDemo;
    private static int rewardTimer;
    public static boolean forced;
    private static short gravity;
    private static short bunchCount;
    static short[] rewardTaken;
    static short[] rowOffsets;
    static boolean gameOver;
    private static boolean chainEnabled;
    private static boolean rollEnabled;
    private static boolean shouldRestart;
    static boolean blitzActive;
    private static boolean randomRoll;
    private static int scrollX;
    private static int gameOverState;
    private static int menuPage;
    private static int menuCursor2;
    private static int slideTimer;
    private static int[] priceIds;
    private static int[] stepValues;
    private static int dropOffset;
    private static boolean pendingDrop;
    private static int nextState;
    private static boolean stateResetPending;
    static LevelData[] bunches;
    private static Sprite[] actorImages;
    private static Sprite[] spritePool;
    private static int[][] slotState;
    private static int spawnCount;
    private static Sprite[] bubbleSprites;
    private static Sprite[] bubbleSpritesOverlay;
    private static int[] bunchState;
    private static int[] bunchX;
    private static int[] bunchY;
    private static Bubble[] targets;
    private static Bubble[] bubbleArray;
    private static int[] bunchSlot;
    private static int[] bunchType;
    private static boolean[] bunchRightSide;
    private static int[] buttonState;
    private static Sprite[] buttonSprites;
    private static Bubble[] candidates;
    private static int[] piranhaBunch;
    private static int[] piranhaStartY;
    private static int[] piranhaBaseY;
    private static int[] piranhaTimer;
    private static boolean[] piranhaWasBelow;
    public static boolean gameOverFlag;
    private static boolean vibrationOn;
    private static int bunchCount2;
    private static boolean hardMode;
    private static boolean checksumOk;
    private static int[] activeIndices;
    private static int heldKey;
    private static int dropElapsed;
    private static int bestLevel;
    private static int[] timeStamps;
    private static long expiryTime;
    private static int restartCounter;
    private static boolean keyOne;
    private static boolean keyTwo;
    private static boolean keyThree;
    private static boolean keyFour;
    private static boolean keyFive;
    private static int coinsCollected;
    private static boolean[] collectedFlags;
    private static boolean[] batUnlocked;
    private static boolean[] slotLocked;
    private static byte[] batUpgradeLevels;
    private static int pageIndex;
    private static int gameMode;
    private static int cursorX5;
    private static int cursorY4;
    private static int batIndex;
    private static byte batSkillPoints;
    private static int cursorPos;
    public static int debugFlags;
    private static boolean silentMode;

    /**
     * The 12 by 16 grids are allocated here. rowOffsets, counters, timeStamps, collectedFlags,
     * batUnlocked, slotLocked and batUpgradeLevels are only filled, so they must already exist
     * with at least 12, 12, 3, 4, 4, 3 and 4 entries.
     */
    private static void initLevelState() {
        if ((debugFlags & 1) != 0) {}
        fastMode = false;
        gameOverFlag = false;
        vibrationOn = false;
        campaignMode = false;
        diceRolled = false;
        hasProgress = false;
        musicOn = false;
        tutorialOn = false;
        helpShown = false;
        introShown = false;
        blueUnlocked = false;
        cellTimers = new int[12][16];
        cellCounts = new int[12][16];
        cellFlags2 = new boolean[12][16];
        clearedTiles = new boolean[12][16];
        achievementMap = new byte[12][16];
        cellFlags = new byte[12][16];
        bestLevelScore = new int[12][16];
        for (int row = 0; row < 12; row++) {
            rowOffsets[row] = (short) 0;
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                cellTimers[row][col] = 0;
                cellCounts[row][col] = 0;
                cellFlags2[row][col] = false;
                // -1 marks an empty cell; rollCollectibles tests for exactly this value.
                achievementMap[row][col] = (byte) -1;
                cellFlags[row][col] = (byte) -1;
                bestLevelScore[row][col] = 0;
                clearedTiles[row][col] = false;
            }
        }
        // The first level is always open.
        clearedTiles[0][0] = true;
        livesLeft = 0;
        cursorX5 = 0;
        selectedRow = 1;
        cursorY4 = 1;
        bunchCount2 = 0;
        batIndex = 0;
        achievedFlags = new boolean[25];
        achievementShown = new boolean[25];
        achievementDone = new boolean[10];
        totalScore = 0;
        batSkillPoints = (byte) 0;
        for (int i = 0; i < 3; i++) {
            timeStamps[i] = 0;
        }
        // The remaining entries are set so that the first time stamp, the first two collected
        // flags, the first bat and the first slot start unlocked.
        timeStamps[0] = 1;
        for (int i = 0; i < 4; i++) {
            if (i == 0 || i == 1) {
                collectedFlags[i] = true;
            } else {
                collectedFlags[i] = false;
            }
        }
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                batUnlocked[0] = true;
            } else {
                batUnlocked[i] = false;
            }
        }
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                slotLocked[0] = true;
            } else {
                slotLocked[i] = false;
            }
        }
        for (int i = 0; i < 4; i++) {
            batUpgradeLevels[i] = (byte) 0;
        }
        eventValue = -1;
        bubbleTimer = 0;
        crystalCountA = 0;
        crystalCountB = 0;
        crystalCountC = 0;
        crystalCountD = 0;
        bestLevel = 0;
        coinsCollected = 0;
        expiryTime = 0;
        keyOne = false;
        keyTwo = false;
        keyThree = false;
        keyFour = false;
        keyFive = false;
        restartCounter = 5;
        checksumOk = false;
        cursorPos = 0;
        pageIndex = 0;
        for (int i = 0; i < 12; i++) {
            counters[i] = -2;
        }
        stageMax = 0;
        for (int i = 0; i < 25; i++) {
            achievedFlags[i] = false;
            achievementShown[i] = false;
        }
        for (int i = 0; i < 10; i++) {
            achievementDone[i] = false;
        }
        challengeRow = -1;
        challengeRow = -1;
        menuCursor = 0;
        totalScoreA = 0;
        totalScoreB = 0;
        totalScoreC = 0;
        totalScoreD = 0;
        totalScoreE = 0;
        bestScoreA = 0;
        bestKillsA = 0;
        pendingSlot = -1;
        pendingSlotB = -1;
        hardMode = true;
    }


    private static void setupLevel(int index) {
        if ((debugFlags & 0x20) != 0) {}
        // Each entry of slotState[index] holds four ints per bubble. A trailing group with fewer
        // than four values is ignored by the >> 2.
        bunches[index].gameOverState = 13;
        // slotState holds four values per bubble: row, column, type, extra flags
        for (int i = 0; i < slotState[index].length >> 2; i++) {
            Bubble tmpb = Bubble.acquire();
            int r = slotState[index][i << 2];
            int c = slotState[index][(i << 2) + 1];
            tmpb.type = slotState[index][(i << 2) + 2];
            // OR keeps any flags the acquired bubble already carries.
            tmpb.flags |= slotState[index][(i << 2) + 3];
            addBubble(tmpb, index, r, c);
            // This flag and the saved position are set only after addBubble has attached the
            // bubble to the bunch.
            tmpb.flags |= 4194304;
            tmpb.saveLastPos();
            tmpb.updateGridCell();
        }
        // The anchor flag is set only after every bubble has been added.
        bunches[index].anchorBubble.flags |= 4;
        bunches[index].isPaused = false;
        resetActor(index);
    }

    private static void rollCollectibles() {
        if ((debugFlags & 0x20) != 0) {}
        int dice = randomInRange(0, 100);
        int[] breakpoints = {10, 10, 80};
        breakpoints[1] += breakpoints[0];
        breakpoints[2] += breakpoints[1];
        if (gameMode == 1) {
            breakpoints[0] = getEntityAttr(75, 76, 5);
            breakpoints[1] = breakpoints[0] + getEntityAttr(75, 77, 5);
            breakpoints[2] = breakpoints[1] + getEntityAttr(75, 78, 5);
        } else {
            breakpoints[0] = getEntityAttr(75, 79, 5);
            breakpoints[1] = breakpoints[0] + getEntityAttr(75, 80, 5);
            breakpoints[2] = breakpoints[1] + getEntityAttr(75, 81, 5);
        }
        if ((debugFlags & 0x20) != 0) {
            new StringBuffer().append("Dice: ").append(dice).toString();
        }
        // The breakpoints are cumulative. Weights of 10, 10 and 80 give thresholds 10, 20 and 100.
        // A dice below the first threshold leaves this row's cellFlags untouched. A dice in [b1,
        // b2) places one collectible. Any other dice clears the row and places none.
        if (dice >= breakpoints[0]) {
            int count = 0;
            if (dice < breakpoints[0] || dice >= breakpoints[1]) {
                if (dice >= breakpoints[1] && dice < breakpoints[2]) {
                    count = 1;
                }
            }
            if ((debugFlags & 0x20) != 0) {
                new StringBuffer().append("iNumberOfCollectibles: ").append(count).toString();
            }
            for (int c = 0; c < 16; c++) {
                cellFlags[challengeRow][c] = (byte) -1;
            }
            int eligibleCount = 0;
            for (int c = 0; c < 16; c++) {
                if (clearedTiles[challengeRow][c]) {
                    eligibleCount++;
                }
            }
            boolean[] pool = new boolean[16];
            for (int i = 0; i < 16; i++) {
                pool[i] = false;
            }
            int numEligible = 0;
            for (int c = 0; c < 16; c++) {
                // A level is eligible only if it is cleared, has no tile code and no achievement,
                // and is neither the first level (0,0) nor column 15.
                if (cellFlags[challengeRow][c] == (byte) -1
                        && (!(challengeRow == 0 && c == 0))
                        && clearedTiles[challengeRow][c]
                        && lookupTileCode(challengeRow, c) == -1
                        && achievementMap[challengeRow][c] == (byte) -1
                        && c != 15) {
                    pool[c] = true;
                    numEligible++;
                }
            }
            // Clamped so the loop below never asks for more collectibles than there are eligible
            // levels.
            if (count < 0) {
                count = 0;
            } else if (count > numEligible) {
                count = numEligible;
            }
            if ((debugFlags & 0x20) != 0) {
                new StringBuffer().append("iNumberOfCollectibles after clamp:").append(count)
                        .append(" Number of eligible levels: ").append(numEligible).toString();
            }
            for (int i = 0; i < count; i++) {
                int k = randomInRange(0, eligibleCount);
                int safety = 0;
                // walk forward (wrapping) until an eligible level is found
                while (!pool[k] && ++safety <= 16) {
                    k++;
                    if (k < 0) {
                        k = eligibleCount - 1;
                    } else if (k > eligibleCount - 1) {
                        k = 0;
                    }
                }
                pool[k] = false;
                cellFlags[challengeRow][k] = (byte) pickRandomFree(challengeRow);
            }
        }
    }

    private static void resetActor(int index) {
        LevelData actor = bunches[index];
        // 16.16 fixed-point position, parked off screen
        actor.defaultVolume = 9175040;
        // Each actor is parked 300 px further left than the one before: index 0 at -300, index 1
        // at -600. This keeps parked actors apart.
        actor.channelCount = (-300 - (index * 300)) << 16;
        Sprite.setPosition(actor.nextSprite, -300 - (index * 300), 140);
        actor.shortVertB = 0;
        actor.finished = false;
        // Never drops below zero, so resetting an already parked actor does not push the count
        // negative.
        if (spawnCount > 0) {
            spawnCount--;
        }
    }


    public static void checkShotStreak() {
        if (dailyType == 3 && shotPending) {
            if ((debugFlags & 0x20) != 0) {
                new StringBuffer().append("m_iLastShotNum: ").append(lastShotNum).append(" m_gunShotCount: ")
                        .append(frameCounter).toString();
            }
            // The streak survives only if this shot number is exactly one past the previous one.
            // Once cleared, it stays cleared here.
            if (lastShotNum + 1 != frameCounter) {
                shotPending = false;
                if ((debugFlags & 0x20) != 0) {}
            }
            // Updated whether or not the streak broke, so the next shot is compared against this
            // one.
            lastShotNum = frameCounter;
        }
    }

    private static void releaseSlotObjects(int index) {
        Sprite.kill(bubbleSprites[index]);
        // Nulled after killing so the index reads as free.
        bubbleSprites[index] = null;
        Sprite.kill(bubbleSpritesOverlay[index]);
        bubbleSpritesOverlay[index] = null;
        targets[index] = null;
        bunchState[index] = 0;
    }

    private static void resetSeagullState() {
        rewardLockC = false;
        inDemo = false;
        forced = false;
        gameOver = false;
        chainEnabled = false;
        rollEnabled = false;
        shouldRestart = false;
        blitzActive = false;
        randomRoll = false;
        for (int i = 0; i < 12; i++) {
            rewardTaken[i] = (short) 0;
        }
        // gravity and bunchCount are indices into rewardTaken. A negative value means none; any
        // other value must be below 12.
        if (gravity >= 0) {
            rewardTaken[gravity] = (short) 1;
        }
        if (bunchCount >= 0) {
            rewardTaken[bunchCount] = (short) 1;
        }
        scrollX = 161280;
        slideTimer = 0;
        rewardTimer = 0;
        gameOverState = -1;
        menuPage = -1;
        menuCursor2 = 0;
    }

    private static boolean findSeagullTarget(int index) {
        if ((debugFlags & 0x20) != 0) {}
        Bubble candidate;
        targets[index] = null;
        Bubble[] arr = Bubble.spareList;
        int count = 0;
        for (int i = 0; i < Bubble.activeCount; i++) {
            candidate = Bubble.activeBubbles[i];
            // A bubble qualifies if it can be placed in any of directions 0 to 3. Directions 4 and
            // 5 count only when the bubble has a bunch (slot >= 0) whose hitA is non-zero.
            if (!canPlaceBubble(candidate, 1) && !canPlaceBubble(candidate, 2) && !canPlaceBubble(candidate, 3) && !canPlaceBubble(candidate, 0)) {
                if (candidate.slot >= 0 && bunches[candidate.slot].hitA != 0 && (canPlaceBubble(candidate, 4) || canPlaceBubble(candidate, 5))) {
                    arr[count] = candidate;
                    count++;
                }
            } else {
                arr[count] = candidate;
                count++;
            }
        }
        boolean result = false;
        // No target is chosen during the demo. The shared spare list is cleared only after a pick,
        // so stale references can remain when this branch is skipped.
        if (count > 0 && !inDemo) {
            targets[index] = arr[nextRandom(count)];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = null;
            }
            // Directions are tried in the order 1, 2, 3, 4, 5, 0. If none fits, bunchSlot is left
            // at 0.
            for (int i = 0; i < 6; i++) {
                bunchSlot[index] = (i + 1) % 6;
                if (canPlaceBubble(targets[index], bunchSlot[index])) {
                    break;
                }
            }
            result = true;
        }
        if ((debugFlags & 0x20) != 0) {
            new StringBuffer().append("FindSeagullDroppingTarget(): ").append(result).toString();
        }
        return result;
    }

    private static int pickWeighted() {
        int result = 0;
        int tries = 0;
        do {
            // priceIds and stepValues are parallel; stepValues must be at least as long as
            // priceIds.
            result = randomInRange(0, priceIds.length);
            tries++;
            if (tries > 100) {
                break;
            }
        } while (((challengeRow << 4) + levelIndex) < stepValues[result]);
        return priceIds[result];
    }

    private static void releaseBunchSprites(int index) {
        // Skipped when the sprite is already on animation 2 or 3.
        if (!(Sprite.getAnimX(bubbleSprites[index]) == 3 || Sprite.getAnimX(bubbleSprites[index]) == 2)) {
            if (Sprite.isVisible(bubbleSpritesOverlay[index])) {
                Bubble tmpb = Bubble.acquire();
                tmpb.type = bunchType[index];
                tmpb.slot = -2;
                int r = bunchX[index];
                int c = bunchY[index];
                // Grid values are stored as 16.16 fixed point. Slot -2 keeps the bubble out of
                // every bunch.
                tmpb.posX = r << 16;
                tmpb.posY = c << 16;
                tmpb.flags |= 524288;
                Sprite.setActive(bubbleSpritesOverlay[index], false);
            }
            // The right side uses target 3 and loop 6; the left side uses target 2 and loop 5.
            int r = bunchRightSide[index] ? 6 : 5;
            Sprite.setPhaseTarget(bubbleSprites[index], bunchRightSide[index] ? 3 : 2, 30);
            Sprite.setLoopFrames(bubbleSprites[index], r, 20);
        }
    }

    private static void updateAnimations() {
        if (removeKey(25)) {
            pendingDrop = true;
        }
        // The drop runs only after key 25 has armed it and while elapsed time is still below
        // dropOffset. It moves linearly from entry 4's position to the held entry's position plus
        // its offset.
        if (heldKey != -1 && pendingDrop && dropElapsed < dropOffset) {
            int key = heldKey;
            dropElapsed += frameDelta;
            short startX = getEntityAttr(10, 4, 2);
            short startY = getEntityAttr(10, 4, 3);
            int x = entityAttrs[10][key][2] + entityAttrs[10][key][22];
            int y = entityAttrs[10][key][3] + entityAttrs[10][key][23];
            int currentX = interpolate(startX, x, dropElapsed, dropOffset);
            int currentY = interpolate(startY, y, dropElapsed, dropOffset);
            Sprite.setPosition(mainAnimation, currentX, currentY);
            // Finishing the drop hides the sprite, resets the entry, spawns the effect and clears
            // the arm flag, so each drop completes once.
            if (dropElapsed >= dropOffset) {
                Sprite.setActive(mainAnimation, false);
                setEntryState(10, key, 0);
                // Effect variant by held key: 8 gives 1, 9 gives 3, 10 gives 2, anything else
                // gives 0.
                Sprite.spawnPaintedFull(sprites[69], (heldKey == 8 ? 1 : (heldKey == 9 ? 3 : (heldKey == 10 ? 2 : (heldKey != 11 ? 0 : 0)))), x, y, 1, 10, 10, 1, 79);
                playSfx(33, 1, false, false);
                pendingDrop = false;
            }
        }
        for (int i = 0; i < activeIndices.length; i++) {
            // Velocity is per second, scaled by the frame time in milliseconds.
            slotPosScaled[i][0] += (slotVel[i][0] * frameDelta) / 1000;
            slotPosScaled[i][1] += (slotVel[i][1] * frameDelta) / 1000;
            // Passing the target on either axis snaps the slot via setSlotPosition instead of
            // overshooting.
            if (slotVel[i][0] < 0 && slotPosScaled[i][0] < slotPos[i][0]
                    || slotVel[i][0] > 0 && slotPosScaled[i][0] > slotPos[i][0]
                    || slotVel[i][1] < 0 && slotPosScaled[i][1] < slotPos[i][1]
                    || slotVel[i][1] > 0 && slotPosScaled[i][1] > slotPos[i][1]) {
                setSlotPosition(i);
            } else {
                int slot = activeIndices[i];
                // Positions carry 8 fractional bits.
                int x = slotPosScaled[i][0] >> 8;
                int y = slotPosScaled[i][1] >> 8;
                // Only entries whose attribute 0 is 312 receive the moved offset.
                if (entityAttrs[10][slot][0] == 312) {
                    entityAttrs[10][slot][22] = (short) x;
                    entityAttrs[10][slot][23] = (short) y;
                }
            }
        }
    }

    private static boolean isNotSpecialKey(int key) {
        return key != 53 && key != 39 && key != 52;
    }

    private static int findFreeSlot() {
        int index;
        // 257 means no state is queued. In that case the first of the 25 keyState entries that is
        // negative is returned, or -1 if there is none.
        if (nextState == 257) {
            for (int i = 0; i < 25; i++) {
                if (keyState[i] < (byte) 0) {
                    return i;
                }
            }
            index = -1;
        } else {
            // A queued state is returned as is and flagged to be reset.
            stateResetPending = true;
            index = nextState;
        }
        return index;
    }

    private static void releaseSlotSprite(int index) {
        buttonState[index] = 0;
        Sprite.kill(buttonSprites[index]);
        candidates[index] = null;
        piranhaBunch[index] = -1;
    }



    public static final void initActors() {
        for (int i = 0; i < 80; i++) {
            // Only missing entries are created, so existing actors keep their objects; each holds
            // up to 201 target bubbles.
            if (bunches[i] == null) {
                bunches[i] = new LevelData();
                bunches[i].targets = new Bubble[201];
            }
        }
        resetAllActors();
    }

    private static void resetSlot2(int index) {
        buttonState[index] = 0;
        Sprite.kill(buttonSprites[index]);
        if (candidates[index] != null) {
            // -257 clears bit 0x100 on the candidate before it is dropped. releaseSlotSprite does
            // not do this.
            candidates[index].extraFlags &= -257;
        }
        candidates[index] = null;
        piranhaWasBelow[index] = false;
        piranhaTimer[index] = 0;
        piranhaBunch[index] = -1;
    }

    public static final void resetAllActors() {
        for (int i = 0; i < 80; i++) {
            releaseActor(i, true);
            actorImages[i] = null;
        }
        for (int i = 0; i < 3; i++) {
            spritePool[i] = null;
        }
        activeBubbles = 0;
    }

    private static void retractPiranha(int index) {
        if (!(candidates[index] == null || candidates[index].slot <= -1)) {
            int slot = candidates[index].slot;
            int i = 0;
            // clear the bunch's counter only when no other active slot still targets it
            while (true) {
                if (i >= 5) {
                    bunches[slot].gridCols = 0;
                    break;
                }
                if (index != i && buttonState[i] == 2 && candidates[i] != null && candidates[i].slot > -1 && slot == candidates[i].slot) {
                    break;
                }
                i++;
            }
        }
        Sprite.setPhaseTarget(buttonSprites[index], 0, 20);
        // State 4 starts the retract from the sprite's current position, with the timer restarted.
        buttonState[index] = 4;
        piranhaTimer[index] = 0;
        piranhaStartY[index] = Sprite.getPosX(buttonSprites[index]);
        piranhaBaseY[index] = Sprite.getPosY(buttonSprites[index]);
        piranhaWasBelow[index] = false;
        if (candidates[index] != null) {
            candidates[index].extraFlags &= -257;
        }
        candidates[index] = null;
    }


}
