package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.platform.lcdui.BaseCanvas;

public final class GameScreen
extends BaseCanvas
implements Updatable,
ColorPalette,
ScreenLayout,
Runnable {
    private static boolean bossAlert;
    private static int bunchCount2;
    private static Sprite hintSprite;
    private static int bossSubState;
    private static int livesLeft;
    private static int selectedRow;
    private static int difficulty;
    private static int currencyExtra;
    public static Frame[] sprites;
    private static int[] angleTable;
    private static boolean allowForward;
    private static boolean allowBack;
    private static boolean fastMode;
    static short[] rowOffsets;
    static LevelData[] bunches;
    static int[][] armShapes;
    public static boolean gameOverFlag;
    private static boolean vibrationOn;
    public static int debugFlags;
    private static int[] timeStamps;
    private static long expiryTime;
    private static boolean keyOne;
    private static boolean keyTwo;
    private static boolean keyThree;
    private static boolean keyFour;
    private static boolean keyFive;
    private static boolean[] collectedFlags;
    private static boolean[] batUnlocked;
    private static boolean[] slotLocked;
    private static boolean[][] clearedTiles;
    private static boolean campaignMode;
    private static boolean diceRolled;
    private static boolean musicOn;
    private static boolean tutorialOn;
    private static boolean helpShown;
    private static boolean introShown;
    private static boolean resetPending;
    private static boolean blueUnlocked;
    private static Bubble actionEntity;
    private static boolean checksumOk;
    private static int cursorX5;
    private static int cursorY4;
    private static int batIndex;
    private static byte batSkillPoints;
    private static byte[] batUpgradeLevels;
    private static int currentItemId;
    private static boolean hardMode;
    private static boolean loadAborted;
    private static int bestLevel;
    private static int coinsCollected;
    private static int countdown2;
    private static byte[][] achievementMap;
    private static byte[][] cellFlags;
    private static boolean[] achievedFlags;
    private static boolean[] achievementDone;
    private static int[][] cellTimers;
    private static int totalScore;
    private static int[][] cellCounts;
    private static boolean[][] cellFlags2;
    private static int[][] bestLevelScore;
    public static int crystalCountA;
    private static int crystalCountB;
    private static int crystalCountC;
    private static int crystalCountD;
    private static int crystalCountE;
    private static int baseX;
    private static int bitPos;
    private static int eventValue;
    private static boolean hasProgress;

    /**
     * Stores the new sub-state and runs entry actions only when it differs from the current one,
     * so setting the same state again does nothing. States without a case are still stored, but
     * with no side effect.
     */
    private static void applyState(int state) {
        int previousState = GameScreen.bossSubState;
        GameScreen.bossSubState = state;
        if (previousState != GameScreen.bossSubState) {
            switch (GameScreen.bossSubState) {
                case 0: {
                    Sprite.setPhaseTarget(hintSprite, 0, 20);
                    return;
                }
                case 1: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    Sprite.setActive(hintSprite, false);
                    int posX = Sprite.getPosX(hintSprite);
                    int posY = Sprite.getPosY(hintSprite);
                    // The hint sprite is replaced by a new one at the old sprite's position. The
                    // old one is only deactivated, and hintSprite then points at the new sprite.
                    hintSprite = Sprite.spawnPainted(sprites[102], 0, posX, posY, 3, 300, 20, 1);
                    Sprite.setExtra(hintSprite, 69);
                    return;
                }
                case 1000: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    // countdown2 drops once per entry into state 1000, not once per frame. When it
                    // reaches 0 or below, the extra becomes 68 instead of 69.
                    --countdown2;
                    Sprite.setPhaseTarget(hintSprite, 6, 30);
                    if (countdown2 <= 0) {
                        Sprite.setExtra(hintSprite, 68);
                        return;
                    }
                    Sprite.setExtra(hintSprite, 69);
                    return;
                }
                case 1001: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    Sprite.setActive(hintSprite, false);
                    int posX = Sprite.getPosX(hintSprite);
                    int posY = Sprite.getPosY(hintSprite);
                    hintSprite = Sprite.spawnPainted(sprites[102], 0, posX, posY, 4, 300, 20, 1);
                    Sprite.setExtra(hintSprite, 69);
                    Sprite.setLocked(hintSprite);
                    GameScreen.queueKey(50);
                    return;
                }
                case 1002: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    Sprite.setActive(hintSprite, false);
                    int posX = Sprite.getPosX(hintSprite);
                    int posY = Sprite.getPosY(hintSprite);
                    hintSprite = Sprite.spawnPainted(sprites[102], 0, posX, posY, 3, 300, 20, 1);
                    Sprite.setLocked(hintSprite);
                    Sprite.setExtra(hintSprite, 69);
                    return;
                }
            }
        }
    }

    // Decodes bitCount bits, lowest first, walking a bit-tree context that starts at base.
    private static int readBits(int base, int bitCount) {
        int result = 0;
        int context = 1;
        for (int i = 0; i < bitCount; i++) {
            int bit = GameScreen.decodeBit(base + context);
            // The context grows by one bit per step, so the contexts used run from base+1 to
            // base+2^bitCount-1. Example: bits 1,0,1 give contexts 1, 3, 6, 13 and a result of 1 +
            // 4 = 5.
            context = (context << 1) + bit;
            result |= bit << i;
        }
        return result;
    }

    // The save record is 2450 bytes; byte 0 must be 1 for the record to be accepted.
    private static void loadRecordStore() {
        if ((debugFlags & 1) != 0) {
        }
        if ((debugFlags & 1) != 0) {
        }
        try {
            byte[] record = GameScreen.loadKeyedResource("bubble_bash_3v46", "SAVE_KEY_PLACEHOLDER");
            // A null record, a short record, or a first byte other than 1 aborts the load and
            // resets game state, leaving the fields below untouched.
            if (record != null && record.length >= 2450 && record[0] == 1) {
                allowForward = record[1] == 1;
                allowBack = record[2] == 1;
                resetPending = record[3] == 1;
                currencyExtra = GameScreen.readShort(record, 4);
                fastMode = record[6] == 1;
                gameOverFlag = record[7] == 1;
                vibrationOn = record[8] == 1;
                campaignMode = record[9] == 1;
                diceRolled = record[10] == 1;
                hasProgress = record[11] == 1;
                musicOn = record[12] == 1;
                tutorialOn = record[13] == 1;
                helpShown = record[14] == 1;
                introShown = record[15] == 1;
                blueUnlocked = record[16] == 1;
                keyOne = record[17] == 1;
                keyTwo = record[18] == 1;
                keyThree = record[19] == 1;
                keyFour = record[20] == 1;
                keyFive = record[21] == 1;
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 16; col++) {
                        GameScreen.cellFlags2[row][col] = record[22 + (row * 16 + col)] == 1;
                    }
                }
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 16; col++) {
                        GameScreen.clearedTiles[row][col] = record[214 + (row * 16 + col)] == 1;
                    }
                }
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 16; col++) {
                        GameScreen.cellTimers[row][col] = GameScreen.readShort(record, 406 + ((row * 16 + col) << 1));
                    }
                }
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 16; col++) {
                        GameScreen.cellCounts[row][col] = GameScreen.readShort(record, 790 + ((row * 16 + col) << 1));
                    }
                }
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 16; col++) {
                        GameScreen.bestLevelScore[row][col] = GameScreen.readInt(record, 1174 + ((row * 16 + col) << 2));
                    }
                }
                // Bytes are signed, so a stored value above 127 reads back as negative.
                cursorX5 = record[1942];
                cursorY4 = record[1943];
                batIndex = bunchCount2 = record[1944];
                for (int i = 0; i < 25; i++) {
                    GameScreen.achievedFlags[i] = record[1945 + i] == 1;
                }
                for (int i = 0; i < 10; i++) {
                    GameScreen.achievementDone[i] = record[1970 + i] == 1;
                }
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 16; col++) {
                        GameScreen.achievementMap[row][col] = record[1980 + (row * 16 + col)];
                    }
                }
                for (int row = 0; row < 12; row++) {
                    for (int col = 0; col < 16; col++) {
                        GameScreen.cellFlags[row][col] = record[2172 + (row * 16 + col)];
                    }
                }
                GameScreen.totalScore = GameScreen.readShort(record, 2364);
                for (int i = 0; i < 12; i++) {
                    GameScreen.rowOffsets[i] = GameScreen.readShort(record, 2366 + (i << 1));
                }
                GameScreen.crystalCountA = GameScreen.readShort(record, 2390);
                GameScreen.crystalCountB = GameScreen.readShort(record, 2392);
                GameScreen.crystalCountC = GameScreen.readShort(record, 2394);
                GameScreen.crystalCountD = GameScreen.readShort(record, 2396);
                GameScreen.crystalCountE = GameScreen.readShort(record, 2398);
                GameScreen.bestLevel = GameScreen.readShort(record, 2400);
                GameScreen.coinsCollected = GameScreen.readShort(record, 2402);
                boolean hardModeSaved = record[2404] == 1;
                // The byte at 2404 sets both flags, replacing the gameOverFlag value read from
                // byte 7 above.
                GameScreen.gameOverFlag = hardModeSaved;
                GameScreen.hardMode = hardModeSaved;
                GameScreen.bitPos = GameScreen.readInt(record, 2405);
                GameScreen.batSkillPoints = record[2421];
                for (int i = 0; i < 3; i++) {
                    GameScreen.timeStamps[i] = GameScreen.readInt(record, 2409 + (i << 2));
                }
                // Each successful load adds one to timeStamps[0]. Because the field is saved back,
                // it keeps counting across loads.
                GameScreen.timeStamps[0]++;
                for (int i = 0; i < 4; i++) {
                    GameScreen.collectedFlags[i] = record[2422 + i] == 1;
                }
                for (int i = 0; i < 4; i++) {
                    GameScreen.batUnlocked[i] = record[2426 + i] == 1;
                }
                for (int i = 0; i < 3; i++) {
                    GameScreen.slotLocked[i] = record[2430 + i] == 1;
                }
                for (int i = 0; i < 4; i++) {
                    GameScreen.batUpgradeLevels[i] = record[2433 + i];
                }
                GameScreen.currentItemId = GameScreen.readInt(record, 2437);
                // Eight bytes, little-endian, matching the write in saveRecordStore. Masking with
                // 255 before shifting stops sign bits from spreading into the higher bytes.
                GameScreen.expiryTime = record[2441] & 255 | (long) (record[2442] & 255) << 8
                        | (long) (record[2443] & 255) << 16 | (long) (record[2444] & 255) << 24
                        | (long) (record[2445] & 255) << 32 | (long) (record[2446] & 255) << 40
                        | (long) (record[2447] & 255) << 48 | (long) (record[2448] & 255) << 56;
                GameScreen.checksumOk = record[2449] == 1;
            } else {
                loadAborted = true;
                GameScreen.resetGame();
            }
        }
        catch (Exception exception) {
            if ((debugFlags & 1) != 0) {
                new StringBuffer().append("Exception while trying read rms! ").append(exception.toString()).toString();
            }
        }
    }

    /**
     * This works like applyState: entry actions run only on a change of sub-state. Cases that
     * break fall through to the timer reset below.
     */
    private static void advanceState(int state) {
        int previousState = GameScreen.bossSubState;
        GameScreen.bossSubState = state;
        if (previousState != GameScreen.bossSubState) {
            switch (GameScreen.bossSubState) {
                case 2: {
                    Sprite.setPhaseTarget(hintSprite, 3, 30);
                    Sprite.setLoopFrames(hintSprite, 0, 20);
                    GameScreen.queueKey(40);
                    return;
                }
                case 1: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    break;
                }
                case 1000: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    --countdown2;
                    Sprite.setPhaseTarget(hintSprite, 3, 30);
                    if (countdown2 <= 0) {
                        Sprite.setExtra(hintSprite, 68);
                        return;
                    }
                    Sprite.setExtra(hintSprite, 69);
                    return;
                }
                case 1001: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    GameScreen.playSfx(69, 1, false, false);
                    Sprite.setPhaseTarget(hintSprite, 4, 30);
                    Sprite.setExtra(hintSprite, 69);
                    Sprite.setLocked(hintSprite);
                    Sprite.spawnPaintedLayered(sprites[30], GameScreen.getDifficultyMode(), 360, 610, 1, 100, 10, 10, 70);
                    Sprite.spawnPainted(sprites[30], GameScreen.getDifficultyMode(), 0, 610, 1, 100, 10, 10);
                    GameScreen.queueKey(50);
                    break;
                }
                case 1002: {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    Sprite.setPhaseTarget(hintSprite, 0, 30);
                    Sprite.setLocked(hintSprite);
                    Sprite.setExtra(hintSprite, 69);
                    break;
                }
                default: {
                    return;
                }
            }
            // Only states 1, 1001 and 1002 get here. States 2 and 1000, and any unlisted state,
            // return without resetting timers.
            GameScreen.resetTimers(50, 1, false);
        }
    }

    // Groups digits in threes; the separator depends on the format index.
    private static String formatNumber(int value, int format) {
        // Formats 12 and 13 keep this space. Unlisted formats return the number ungrouped.
        String separator = " ";
        if (value >= 1000) {
            switch (format) {
                case 0: 
                case 7: 
                case 8: 
                case 9: 
                case 15: 
                case 17: {
                    separator = ",";
                    break;
                }
                case 1: 
                case 3: 
                case 5: 
                case 16: {
                    separator = ".";
                    break;
                }
                case 2: 
                case 4: 
                case 6: 
                case 10: {
                    // Formats 2, 4, 6 and 10 group only from five digits. For example, 5000 gives
                    // "5000" and 12345 gives "12 345".
                    if (value < 10000) {
                        separator = "";
                    }
                    break;
                }
                case 11: 
                case 14: {
                    // Example for this case: 5000 gives "5000" and 12345 gives "12.345".
                    separator = value >= 10000 ? "." : "";
                    break;
                }
                case 12: 
                case 13: {
                    break;
                }
                default: {
                    return new StringBuffer().append("").append(value).toString();
                }
            }
            // value is at least 1000 here, so group and rest are never negative.
            int group = value % 1000;
            if (group < 0) {
                group = -group;
            }
            int rest = value / 1000;
            String result = "";
            // Builds the string right to left, three digits at a time, padding inner groups with
            // zeros. Example with format 0: 1234567 gives "567", then ",567", then "234,567", then
            // "1,234,567". 1000 gives "000" and then "1,000".
            while (group != 0 || rest != 0) {
                if (group < 10) {
                    StringBuffer stringBuffer = new StringBuffer().append("00");
                    if (group < 0) {
                        group = -group;
                    }
                    result = stringBuffer.append(group).append(result).toString();
                } else if (group < 100) {
                    StringBuffer stringBuffer = new StringBuffer().append("0");
                    if (group < 0) {
                        group = -group;
                    }
                    result = stringBuffer.append(group).append(result).toString();
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    if (group < 0) {
                        group = -group;
                    }
                    result = stringBuffer.append(group).append(result).toString();
                }
                group = rest % 1000;
                rest = rest / 1000;
                // A separator goes in front only while more groups remain. The last, leading group
                // is added without zero padding and ends the loop.
                if (rest != 0) {
                    result = new StringBuffer().append(separator).append(result).toString();
                    continue;
                }
                if (group == 0) continue;
                result = new StringBuffer().append(group).append(separator).append(result).toString();
                group = 0;
            }
            return result;
        }
        return new StringBuffer().append("").append(value).toString();
    }

    private static void resetGame() {
        if ((debugFlags & 1) != 0) {
        }
        GameScreen.initLevelState();
    }

    private static void cleanKrakenArm(int bunchIndex) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("CleanKrakenArm() in_nBunchnum: ").append(bunchIndex).toString();
        }
        // Every active bubble without flag 0x2000000 is marked with 0x10000; here bubbles are only
        // flagged. A bubble of type 52 among them raises bossAlert, which is never cleared here.
        for (int i = 0; i < Bubble.activeCount; i++) {
            Bubble bubble = Bubble.activeBubbles[i];
            if (bubble != null && (bubble.flags & 0x2000000) == 0) {
                if (bubble.type == 52) {
                    bossAlert = true;
                }
                bubble.flags |= 0x10000;
            }
        }
        // The actor is reset only after all bubbles have been marked.
        GameScreen.resetActor(bunchIndex, true);
    }

    private static void saveRecordStore() {
        if ((debugFlags & 1) != 0) {
        }
        if ((debugFlags & 1) != 0) {
        }
        // Each field is written at the offset loadRecordStore reads it from, so both methods must
        // change together. Bytes not written stay 0, and byte 0 = 1 is what marks the record as
        // valid.
        byte[] record = new byte[2450];
        GameScreen.writeByte(record, 0, (byte)1);
        GameScreen.writeByte(record, 1, allowForward ? (byte)1 : 0);
        GameScreen.writeByte(record, 2, allowBack ? (byte)1 : 0);
        GameScreen.writeByte(record, 3, resetPending ? (byte)1 : 0);
        // The short cast keeps only the low 16 bits, so a value outside -32768..32767 wraps. For
        // example, 40000 is stored as -25536.
        GameScreen.writeShort(record, 4, (short)currencyExtra);
        GameScreen.writeByte(record, 6, fastMode ? (byte)1 : 0);
        GameScreen.writeByte(record, 7, gameOverFlag ? (byte)1 : 0);
        GameScreen.writeByte(record, 8, vibrationOn ? (byte)1 : 0);
        GameScreen.writeByte(record, 9, campaignMode ? (byte)1 : 0);
        GameScreen.writeByte(record, 10, diceRolled ? (byte)1 : 0);
        GameScreen.writeByte(record, 11, hasProgress ? (byte)1 : 0);
        GameScreen.writeByte(record, 12, musicOn ? (byte)1 : 0);
        GameScreen.writeByte(record, 13, tutorialOn ? (byte)1 : 0);
        GameScreen.writeByte(record, 14, helpShown ? (byte)1 : 0);
        GameScreen.writeByte(record, 15, introShown ? (byte)1 : 0);
        GameScreen.writeByte(record, 16, blueUnlocked ? (byte)1 : 0);
        GameScreen.writeByte(record, 17, keyOne ? (byte)1 : 0);
        GameScreen.writeByte(record, 18, keyTwo ? (byte)1 : 0);
        GameScreen.writeByte(record, 19, keyThree ? (byte)1 : 0);
        GameScreen.writeByte(record, 20, keyFour ? (byte)1 : 0);
        GameScreen.writeByte(record, 21, keyFive ? (byte)1 : 0);
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                GameScreen.writeByte(record, 22 + (row * 16 + col), cellFlags2[row][col] ? (byte)1 : 0);
            }
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                GameScreen.writeByte(record, 214 + (row * 16 + col), clearedTiles[row][col] ? (byte)1 : 0);
            }
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                GameScreen.writeShort(record, 406 + ((row * 16 + col) << 1), (short)cellTimers[row][col]);
            }
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                GameScreen.writeShort(record, 790 + ((row * 16 + col) << 1), (short)cellCounts[row][col]);
            }
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                GameScreen.writeInt(record, 1174 + ((row * 16 + col) << 2), bestLevelScore[row][col]);
            }
        }
        GameScreen.writeByte(record, 1942, (byte)livesLeft);
        GameScreen.writeByte(record, 1943, (byte)selectedRow);
        GameScreen.writeByte(record, 1944, (byte)bunchCount2);
        for (int i = 0; i < 25; i++) {
            GameScreen.writeByte(record, 1945 + i, achievedFlags[i] ? (byte)1 : 0);
        }
        for (int i = 0; i < 10; i++) {
            GameScreen.writeByte(record, 1970 + i, achievementDone[i] ? (byte)1 : 0);
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                GameScreen.writeByte(record, 1980 + (row * 16 + col), achievementMap[row][col]);
            }
        }
        for (int row = 0; row < 12; row++) {
            for (int col = 0; col < 16; col++) {
                GameScreen.writeByte(record, 2172 + (row * 16 + col), cellFlags[row][col]);
            }
        }
        GameScreen.writeShort(record, 2364, (short)totalScore);
        for (int i = 0; i < 12; i++) {
            GameScreen.writeShort(record, 2366 + (i << 1), rowOffsets[i]);
        }
        GameScreen.writeShort(record, 2390, (short)crystalCountA);
        GameScreen.writeShort(record, 2392, (short)crystalCountB);
        GameScreen.writeShort(record, 2394, (short)crystalCountC);
        GameScreen.writeShort(record, 2396, (short)crystalCountD);
        GameScreen.writeShort(record, 2398, (short)crystalCountE);
        GameScreen.writeShort(record, 2400, (short)bestLevel);
        GameScreen.writeShort(record, 2402, (short)coinsCollected);
        GameScreen.writeByte(record, 2404, hardMode ? (byte)1 : 0);
        // bitPos takes bytes 2405 to 2408 and the three timestamps take 2409 to 2420. That is why
        // batSkillPoints sits at 2421 although it is written before them.
        GameScreen.writeInt(record, 2405, bitPos);
        GameScreen.writeByte(record, 2421, batSkillPoints);
        for (int i = 0; i < 3; i++) {
            GameScreen.writeInt(record, 2409 + (i << 2), timeStamps[i]);
        }
        for (int i = 0; i < 4; i++) {
            GameScreen.writeByte(record, 2422 + i, collectedFlags[i] ? (byte)1 : 0);
        }
        for (int i = 0; i < 4; i++) {
            GameScreen.writeByte(record, 2426 + i, batUnlocked[i] ? (byte)1 : 0);
        }
        for (int i = 0; i < 3; i++) {
            GameScreen.writeByte(record, 2430 + i, slotLocked[i] ? (byte)1 : 0);
        }
        for (int i = 0; i < 4; i++) {
            GameScreen.writeByte(record, 2433 + i, batUpgradeLevels[i]);
        }
        GameScreen.writeInt(record, 2437, currentItemId);
        // Eight bytes, little-endian, mirroring the read in loadRecordStore.
        long time = expiryTime;
        record[2441] = (byte)(time & 255L);
        record[2442] = (byte)(time >>> 8 & 255L);
        record[2443] = (byte)(time >>> 16 & 255L);
        record[2444] = (byte)(time >>> 24 & 255L);
        record[2445] = (byte)(time >>> 32 & 255L);
        record[2446] = (byte)(time >>> 40 & 255L);
        record[2447] = (byte)(time >>> 48 & 255L);
        record[2448] = (byte)(time >>> 56 & 255L);
        GameScreen.writeByte(record, 2449, checksumOk ? (byte)1 : 0);
        String key = "SAVE_KEY_PLACEHOLDER";
        byte[] keyBytes = null;
        if (!"".equals(key) && key != null) {
            keyBytes = key.getBytes();
        }
        // The record name must match the one loadRecordStore reads.
        GameScreen.writeEncryptedRecord("bubble_bash_3v46", record, 0, record.length, keyBytes);
    }

    private static void regenerateKrakenArm(int bunchIndex) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("RegenerateKrakenArm() in_nBunchnum: ").append(bunchIndex).append(" size: ").append(bunches[bunchIndex].size).toString();
        }
        // shape picks one row of armShapes.
        int shape = GameScreen.randomInRange(0, armShapes.length);
        // The x position is a random value shifted by 16. The y value equals -495 << 16, on the
        // same scale.
        GameScreen.placeBunch(bunchIndex, GameScreen.randomInRange(100, 350) << 16, -32440320);
        // Each armShapes row is read in groups of four ints: gridX, gridY, type, flag bits. Any
        // trailing ints that do not fill a group of four are ignored.
        for (int i = 0; i < armShapes[shape].length >> 2; i++) {
            Bubble bubble = Bubble.acquire();
            int gridX = armShapes[shape][i << 2];
            int gridY = armShapes[shape][(i << 2) + 1];
            bubble.type = armShapes[shape][(i << 2) + 2];
            // The flags are OR-ed in, so any bits already set on the acquired bubble are kept.
            bubble.flags |= armShapes[shape][(i << 2) + 3];
            GameScreen.addBubble(bubble, bunchIndex, gridX, gridY);
            // The flag, last position and grid cell are set only after addBubble has placed the
            // bubble in the bunch.
            bubble.flags |= 0x400000;
            bubble.saveLastPos();
            bubble.updateGridCell();
        }
        bunches[bunchIndex].offsetX = 21;
        bunches[bunchIndex].layer.type = 39;
        bunches[bunchIndex].layer.flags |= 4;
        bunches[bunchIndex].initialized = false;
        // The bunch is placed a second time with a new random x, after its offset and layer have
        // changed.
        GameScreen.placeBunch(bunchIndex, GameScreen.randomInRange(100, 350) << 16, -32440320);
        // The action entity is created only for difficulty 0, 2 or 3. Otherwise actionEntity keeps
        // its earlier value.
        if (difficulty == 0 || difficulty == 2 || difficulty == 3) {
            actionEntity = Bubble.acquire();
            actionEntity.type = 39;
            // These positions equal 360 << 16 and 480 << 16, the same shifted scale placeBunch
            // uses.
            actionEntity.posX = 23592960;
            actionEntity.posY = 31457280;
            actionEntity.slot = -2;
        }
    }
}
