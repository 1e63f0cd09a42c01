package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Canvas;
import app.lcdui.Image;
import app.midlet.GameHost;
import com.solsatra.android2d.iap.IAPLib;

public final class GameScreen extends Canvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    static GameScreen instance;
    private static boolean active;
    private static String bannerText;
    private static int fadeStep;
    private static boolean panDown;
    private static int leftTouchX;
    private static int bonusHits;
    private static int endFrame;
    private static int frameDelay;
    private static int loadIndex;
    private static int bannerPhase;
    private static int saverUsed;
    private static int loadedCount;
    private static int panelCenterY;
    private static int boxX;
    private static int tmpScratch;
    private static int columns;
    private static Bubble coinBundle;
    private static int currentPage;
    private static int activeTarget;
    private static boolean scaleBoost;
    private static boolean canBuy;
    private static int level;
    private static int comboCount;
    public static int gameMode;
    private static int lastSelection;
    private static int challengeRow;
    public static int score;
    public static int bunchDeltaY2;
    private static int totalBubbles;
    private static int killCount;
    private static Sprite[] panelA;
    private static Sprite[] buttonPanels;
    private static Sprite[] panelC;
    private static Sprite[] effects;
    private static boolean[] loadedFlags;
    private static int[] paletteIndices;
    private static Sprite boardSpriteA;
    private static Sprite boardSpriteB;
    private static Sprite bgImage;
    private static Sprite buttonOne;
    private static Sprite buttonTwo;
    private static Sprite buttonThree;
    private static Sprite buttonFour;
    private static Sprite buttonFive;
    private static Sprite bannerImage;
    private static int displayY;
    private static String caption;
    private static int tierItemsA[];
    private static int saverIds[];
    private static int finisherIds[];
    static GameHost appHost;
    public static Frame[] sprites;
    private static int tapMode;
    private static int[] blobIds;
    private static byte[][] blobs;
    private static int[] blobSizes;
    private static int[][] blobOffsets;
    private static String[][] stringCache;
    private static int bufferIndex;
    private static int[] iconKeys;
    private static int[][] iconPixels;
    private static Image[] icons;
    public static int bubbleCount;
    private static String encoding;
    static int menuTable[][];
    private static int touchState;
    private static int[] cashBuf;
    private static int keyHeld;
    private static int baseCount;
    private static boolean musicPaused;
    private static boolean iapBusy;
    private static boolean canPause;
    public static int activePlayer;
    public static int angleStep;
    private static boolean inDemo;
    private static short gravity;
    private static short bunchCount;
    static short bunchSize;
    static short[] rewardTaken;
    static short[] rowOffsets;
    public static int bounds[];
    private static byte[] byteName;
    private static Bubble[] buttons;
    private static int indexA;
    private static int indexB;
    private static int finisherIndex;
    static boolean playWithoutItems;
    private static int categoryCounts[];
    private static int rowX;
    private static int minBound;
    private static int maxBound;
    private static int bounceOffset;
    private static boolean bounceUp;
    private static int selectedBonus;
    private static int hoverOffset;
    private static int frameIndex;
    private static boolean showBonus;
    private static boolean showLabels;
    private static int bestLevel;
    private static int itemTotal;
    private static boolean confirmPending;
    private static boolean iapOpen;
    private static int itemIds2[];
    private static String amountInput;
    private static String messageText;
    public static int debugFlags;
    private static boolean hasAlternate;
    private int iapErrorState;

    private static boolean isSafeToPlay() {
        // Playing is refused in demo mode, when any bubble type count is above 2, or when an
        // active bubble has type 7, 8, 9, 14 to 27 or 52.
        if(inDemo)
            return false;
        for(int i2 = 0; i2 < Bubble.typeCounts.length; i2++)
            if(Bubble.typeCounts[i2] > 2)
                return false;

        for(int j2 = 0; j2 < Bubble.activeCount; j2++) {
            Bubble bubble;
            if((bubble = Bubble.activeBubbles[j2]).type == 7)
                return false;
            if(bubble.type >= 14 && bubble.type <= 20)
                return false;
            if(bubble.type >= 21 && bubble.type <= 27)
                return false;
            if(bubble.type == 52)
                return false;
            if(bubble.type == 9)
                return false;
            if(bubble.type == 8)
                return false;
        }

        return true;
    }

    // The id holds the block index above bit 10 and the entry index in the low 10 bits.
    static String getStringById(int i2) {
        int j2 = i2 >> 10;
        String s1;
        i2 &= 0x3ff;
        s1 = null;
        if(stringCache != null && stringCache[j2] != null)
            s1 = stringCache[j2][i2];
        else
            try {
                // An entry's length is the gap between its offset and the next one, so each
                // block's offset table holds one more value than it has strings.
                int k2 = blobOffsets[j2][i2 + 1] - blobOffsets[j2][i2];
                if(k2 == 0)
                    return null;
                if(!encoding.equals("UTF-8"))
                    return new String(blobs[j2], blobOffsets[j2][i2], k2, encoding);
                s1 = decodeUtf8(blobs[j2], blobOffsets[j2][i2], k2);
            }
            catch(Exception exception) {
                return null;
            }
        return s1;
    }

    static final void clearCache() {
        for(int i2 = 0; i2 < 10; i2++)
            if(buttons[i2] != null)
                buttons[i2] = null;

    }

    private static final void resetItemSlots() {
        for(int i2 = 0; i2 < 12; i2++)
            rewardTaken[i2] = 0;

        // All three selections become -1 first. Each is then set again only if the player owns
        // that item type and the current tier entry is not -1. Values pass through a byte cast, so
        // entries must stay within -128 to 127.
        resetSelectedItems();
        if(!playWithoutItems) {
            if(hasItemOfType(3) && tierItemsA[indexA] > -1)
                bunchCount = (byte)tierItemsA[indexA];
            if(hasItemOfType(1) && saverIds[indexB] > -1)
                bunchSize = (byte)saverIds[indexB];
            if(hasItemOfType(2) && finisherIds[finisherIndex] > -1)
                gravity = (byte)finisherIds[finisherIndex];
        }
    }

    private static void loadStringBlock(int i2) {
        // While the loop runs, this block's cache slot is still null, so each getStringById call
        // decodes from the raw bytes. The bytes and offsets are dropped only after the cache is
        // stored. Dropping them earlier would turn every entry into null.
        if(blobSizes[i2] != 0) {
            String as[] = new String[blobSizes[i2]];
            for(int j2 = 0; j2 < blobSizes[i2]; j2++)
                as[j2] = getStringById((i2 << 10) + j2);

            stringCache[i2] = as;
            blobOffsets[i2] = null;
            blobs[i2] = null;
        }
    }

    private static void commitItemUsage() {
        if((debugFlags & 0x20) == 0);
        if((debugFlags & 0x20) != 0)
            (new StringBuffer()).append("s_bPlayWithoutItems: ").append(playWithoutItems);
        if(!playWithoutItems) {
            // For the selected item in bunchSize, a non-negative activePlayer is deducted in place
            // of that slot's recorded usage.
            if(bunchSize >= 0)
                if(activePlayer >= 0)
                    rowOffsets[bunchSize] = (short)(rowOffsets[bunchSize] - activePlayer);
                else
                    rowOffsets[bunchSize] = (short)(rowOffsets[bunchSize] - rewardTaken[bunchSize]);
            // Slots 3 to 11 lose the amount used this level and their counters return to zero
            // before the save.
            for(int i2 = 3; i2 < 12; i2++) {
                if((debugFlags & 0x20) != 0)
                    (new StringBuffer()).append("s_nHelperItemsUsedInLevel[").append(i2).append("]:").append(rewardTaken[i2]);
                rowOffsets[i2] = (short)(rowOffsets[i2] - rewardTaken[i2]);
                rewardTaken[i2] = 0;
            }

            activePlayer = -1;
            saveRecordStore();
        }
    }

    private static void releaseStringBlock(int i2) {
        // The argument is a slot index that blobIds maps to a block number. -1 marks a free slot,
        // so a second release of the same slot does nothing.
        if(blobIds == null)
            return;
        int j2 = blobIds[i2];
        if(j2 == -1)
            return;
        if(stringCache[j2] != null) {
            for(int k2 = 0; k2 < blobSizes[j2]; k2++)
                stringCache[j2][k2] = null;

            stringCache[j2] = null;
        }
        blobOffsets[j2] = null;
        blobs[j2] = null;
        blobSizes[j2] = 0;
        blobIds[i2] = -1;
    }

    private static void resetSelectedItems() {
        gravity = bunchCount = bunchSize = -1;
    }

    public static void makeColorIcon(int i2) {
        if(iconKeys == null) {
            iconKeys = new int[1];
            iconPixels = new int[1][];
            icons = new Image[1];
        }
        int j2 = -1;
        for(int k2 = 0; k2 < iconKeys.length; k2++)
            if(iconKeys[k2] == i2) {
                j2 = k2;
                break;
            }

        // Only one icon is cached. A colour miss overwrites slot 0 with a 16 × 16 image whose 256
        // pixels all hold the colour value, alpha included.
        if(j2 == -1 || icons == null) {
            bufferIndex++;
            iconKeys[0] = i2;
            // When set, the pixel array of Frame is filled in place and is not copied.
            if((iconPixels[0] = Frame.framePixels) == null)
                iconPixels[0] = new int[256];
            for(int i3 = 256; i3 > 0;)
                iconPixels[0][--i3] = i2;

            icons[0] = Image.createRGBImage(iconPixels[0], 16, 16, true);
            j2 = 0;
        }
        // Always leaves bufferIndex at the slot that holds the colour, so the earlier increment
        // has no lasting effect.
        bufferIndex = j2;
    }

    private static void drawBonusLabels() {
        if(showLabels) {
            setEntityAttr(22, 35, 17, showBonus ? 1 : 0);
            setEntityAttr(22, 40, 17, showBonus ? 1 : 0);
        }
    }

    private static void setDefaultSlots(int i2) {
        // Only rows 12, 13 and 16 are reset, and other rows are left as they are.
        switch(i2) {
        case 16: // '\020'
            menuTable[16][0] = 0;
            return;

        case 13: // '\r'
            menuTable[13][1] = 100;
            menuTable[13][2] = -1;
            menuTable[13][0] = -1;
            menuTable[13][3] = 100;
            menuTable[13][4] = 100;
            return;

        case 12: // '\f'
            menuTable[12][1] = 255;
            menuTable[12][0] = -1;
            break;
        }
    }

    private static void initBetLayout() {
        short word2 = getEntityAttr(22, 3, 2);
        short word3 = getEntityAttr(22, 3, 5);
        short word4 = getEntityAttr(22, 3, 6);
        sprites[word3].readEntry(word4, 0, bounds, 0);
        // rowX is the horizontal centre of the entry rectangle shifted by word2, and the bounds
        // are its edges. Worked example: word2 10, x 20, width 100 gives rowX 80, minBound 30,
        // maxBound 130 and bounceOffset (100 / 16) × 2 = 12.
        minBound = (rowX = word2 + bounds[0] + (bounds[2] >> 1)) - (bounds[2] >> 1);
        maxBound = rowX + (bounds[2] >> 1);
        bounceOffset = (bounds[2] / 16) << 1;
        // Widths 288 to 303 produce 36 and are cut to 18.
        if(bounceOffset == 36)
            bounceOffset = 18;
        bounceUp = true;
        hoverOffset = 0;
        frameIndex = 0;
        for(int i2 = 0; i2 < 3; i2++)
            categoryCounts[i2] = 2;

    }

    static final void setStateValue(int i2) {
        // Writes the same three columns that the row 13 defaults set to 100.
        menuTable[13][1] = i2;
        menuTable[13][3] = i2;
        menuTable[13][4] = i2;
    }

    private static void pickLotteryItem() {
        if((debugFlags & 0x10) == 0);
        hoverOffset = selectedBonus;
        frameIndex = 0;
        int i2 = randomRange(0, 100);
        if((debugFlags & 0x10) != 0)
            (new StringBuffer()).append(" iBet: ").append(i2).append(" GetTierItemsCount(s_iCurrentTier): ").append(countMatches(selectedBonus));
        int j2 = 0;
        // Weighted pick over the current tier's entries, scanned in order. Worked example: weights
        // 30, 50 and 20 with a roll of 40 skip the first (0 + 30 ≤ 40) and take the second (30 +
        // 50 > 40). An unavailable entry still adds its weight to the running total, so its share
        // passes to the next available entry. If nothing matches, frameIndex stays 0.
        for(int k2 = 0; k2 < countMatches(selectedBonus); k2++) {
            int l2 = getEntityAttr(78, (sumAnimFrames(selectedBonus) + 0) + k2, 10);
            int i3 = getEntityAttr(78, (sumAnimFrames(selectedBonus) + 0) + k2, 6);
            boolean flag = isCategoryAvailable(i3);
            if((debugFlags & 0x10) != 0)
                (new StringBuffer()).append("iItemName: ").append(i3).append(" bCanShopItem: ").append(flag);
            if(j2 + l2 > i2 && flag) {
                if((debugFlags & 0x10) != 0)
                    (new StringBuffer()).append(" iBet: ").append(i2).append(" iProbCount: ").append(j2).append(" iItemProbability: ").append(l2);
                frameIndex = (sumAnimFrames(selectedBonus) + 0) + k2;
                break;
            }
            j2 += l2;
        }

    }

    private static final void setShopState(int i2) {
        tapMode = i2;
    }

    private static void awardLotteryPrize() {
        short word0 = getEntityAttr(78, frameIndex + 0, 6);
        short word1 = getEntityAttr(78, frameIndex + 0, 9);
        if((debugFlags & 0x10) != 0)
            (new StringBuffer()).append("AddLotteryWonItem iCategory: ").append(word1);
        // Categories 1 to 3 add one to the item's stored count and category 5 goes to handleEvent.
        // Any other category adds nothing here.
        if(word1 == 3 || word1 == 2 || word1 == 1) {
            int i2 = itemSlot(word0);
            if((debugFlags & 0x10) != 0)
                (new StringBuffer()).append("AddLotteryWonItem: ").append(i2);
            rowOffsets[i2]++;
        } else
        if(word1 == 5)
            handleEvent(word0);
        // Each call gets the previous result, starting from -1, and the loop ends when
        // checkAchievements returns -1.
        for(lastSelection = -1; (lastSelection = checkAchievements(lastSelection)) != -1;);
        assignFreeSlot();
        bestLevel++;
        saveRecordStore();
    }

    private static boolean isStateTwo(int i2) {
        return tapMode == 2;
    }

    private static void setupPanelA() {
        setEntityAttr(2, 0, 11, 0);
        setSpriteFlag2(2, 1, false);
        setEntityAttr(2, 2, 17, 0);
        setEntityAttr(2, 3, 17, 0);
        setEntityAttr(2, 4, 17, 0);
        setSpriteFlag2(2, 5, false);
        playMusic(2, 6, false);
        iapOpen = false;
        setPanelVisible(true);
        setEntityAttr(23, 94, 25, 1);
        setPendingBubbles(0, -1);
    }


    public static final boolean isStateOne(int i2) {
        return tapMode == 1;
    }

    private static void setupPanelB() {
        setEntityAttr(2, 7, 11, 0);
        setSpriteFlag2(2, 8, false);
        setEntityAttr(2, 9, 17, 0);
        playMusic(2, 10, false);
        playMusic(2, 11, false);
        iapOpen = false;
    }

    private static boolean isStateThree(int i2) {
        return tapMode == 3;
    }

    private static boolean isIapEnabled() {
        String s1 = appHost.getAppProperty("IAP-EnableIAP");
        // Only the exact value "1" turns purchases on.
        return s1 != null && s1.length() != 0 && s1.equals("1");
    }

    private static boolean isStateZero(int i2) {
        return tapMode == 0;
    }

    private static boolean isIapDisabled() {
        return !isIapEnabled();
    }

    private static boolean isStateFour(int i2) {
        return tapMode == 4;
    }

    private static void setupPanelC() {
        setEntityAttr(24, 94, 11, 0);
        playMusic(24, 95, true);
        setEntityAttr(24, 97, 27, 0);
        playMusic(24, 97, false);
        enableShopButtons(true);
        setPendingBubbles(0, -1);
        confirmPending = false;
    }

    private static boolean isShopOpen(int i2) {
        // True for modes 1, 3 and 4. The argument is ignored, as in the other tapMode checks.
        return tapMode == 4 || tapMode == 1 || tapMode == 3;
    }

    private void collectOnlineCoinItems() {
        for(int i2 = 0; i2 < 8; i2++)
            itemIds2[i2] = -1;

        int j2 = 0;
        int k2 = -1;
        for(int l2 = 0; l2 < 22; l2++) {
            k2 = getEntityAttr(77, l2, 9);
            int i3 = getEntityAttr(77, l2, 6);
            if(k2 == 0) {
                int j3 = mapCoinPackItemId(i3);
                String s1 = getPrice(j3, "Coin");
                if((debugFlags & 0x10) != 0)
                    (new StringBuffer()).append("IAP_priceCoin0: ").append(s1).append(" for iItemName: ").append(i3).append(" and contentId: ").append(j3);
                messageText += "  IAP_priceCoin0: " + s1 + " \n";
                // Only category 0 rows whose price is non-null, non-empty and not a single space
                // are listed. itemTotal counts them.
                if(s1 != null && s1.length() > 0 && !s1.equals(" ")) {
                    if((debugFlags & 0x10) != 0)
                        (new StringBuffer()).append("GetOnlineCashShopCategoryItems Add: ").append(s1).append(" for iItemName: ").append(i3).append(" and contentId: ").append(j3);
                    itemIds2[j2] = l2;
                    j2++;
                }
            }
        }

        itemTotal = j2;
    }

    private static void setupPanelD() {
        if((debugFlags & 0x10) != 0)
            ;
        setEntityAttr(24, 34, 11, 0);
        setEntityToggle(24, 35, 0);
        setEntityAttr(24, 36, 17, 0);
        enableShopButtons(true);
        setPendingBubbles(0, -1);
        confirmPending = false;
    }

    private static void setupPanelE() {
        if((debugFlags & 0x10) != 0)
            ;
        setEntityAttr(24, 75, 11, 0);
        setEntityToggle(24, 76, 0);
        setEntityAttr(24, 77, 17, 0);
        playMusic(24, 80, false);
        playMusic(24, 82, false);
        setPendingBubbles(0, -1);
        confirmPending = false;
    }

    private static void showPendingMessage() {
        if(getEntityAttr(24, 74, 17) == 1)
            drawCaption(amountInput, 24, 74, 0, 0);
    }

    private boolean checkIapAvailable() {
        boolean flag = true;
        try {
            // If the library throws an Error, the shop is reported as available.
            flag = IAPLib.CheckAvailable();
        }
        catch(Error _ex) { }
        return flag;
    }

    private void requestIapFeed() {
        try {
            throw new Exception();
        }
        catch(Exception e1) {
            try {
                IAPLib.GetFeed();
            }
            catch(Error e2) {
                // State 9 is what updateIap returns until the library call succeeds or the state
                // changes.
                iapErrorState = 9;
                (new Thread(new DelayedStartTask(this))).start();
            }
        }
    }

    private int updateIap() {
        int i2 = 0;
        try {
            return IAPLib.Update();
        }
        catch(Error _ex) {
            // After an Error, the stored state is returned instead. State 7 is returned once and
            // then cleared to 0, while other states keep being returned.
            if(iapErrorState == 7) {
                i2 = iapErrorState;
                iapErrorState = 0;
            } else {
                i2 = iapErrorState;
            }
            return i2;
        }
    }

    private int getIapError() {
        int i2 = 0;
        try {
            i2 = IAPLib.getError();
        }
        catch(Error _ex) { }
        return i2;
    }

    private static void updateTimerLabel() {
        if(gameMode == 11) {
            drawLabel(52, 5, 20, 0, 0);
            // If the first byte is not 54, the bytes are shown as seconds after "00:". Otherwise
            // the label reads "01:00".
            drawCaption(byteName[0] != 54 ? new String((new StringBuffer()).append("00:").append(new String(byteName)).toString()) : new String("01:00"), 5, 21, 0, 0);
        } else
        if(gameMode == 2) {
            drawLabel(51, 5, 20, 0, 0);
            drawCaption((new StringBuffer()).append(getStringById(187)).append(" ").append(killCount + 1).toString(), 5, 21, 0, 0);
        } else {
            drawLabel(78 + challengeRow, 5, 20, 0, 0);
            // Levels 1 to 15 show as a zero-padded "03/15". From 16 on, string 190 is shown
            // instead.
            if(level + 1 < 16)
                drawCaption((new StringBuffer()).append(getStringById(187)).append(" ").append((level + 1 < 10 ? "0" : "")).append(level + 1).append("/15").toString(), 5, 21, 0, 0);
            else
                drawCaption(getStringById(190), 5, 21, 0, 0);
        }
    }

    private static boolean isSupportUrlEnabled() {
        String s1 = appHost.getAppProperty("URL-SUPPORT");
        // Any non-empty value except "0" turns the support link on.
        return s1 != null && s1.length() != 0 && !s1.equals("0");
    }

    private static void releaseAllImages() {
        for(int i2 = 0; i2 < 107; i2++)
            if(loadedFlags[i2]) {
                // Sprite 87 stays loaded even though its loaded flag is cleared, so the next load
                // pass treats it as not loaded.
                if(i2 != 87)
                    sprites[i2] = null;
                loadedFlags[i2] = false;
            }

        for(int j2 = 0; j2 < 21; j2++)
            paletteIndices[j2] = 1;

        for(int k2 = 0; k2 < panelA.length; k2++) {
            Sprite.kill(panelA[k2]);
            panelA[k2] = null;
        }

        panelA = null;
        for(int l2 = 0; l2 < buttonPanels.length; l2++) {
            Sprite.kill(buttonPanels[l2]);
            buttonPanels[l2] = null;
        }

        buttonPanels = null;
        for(int i3 = 0; i3 < panelC.length; i3++) {
            Sprite.kill(panelC[i3]);
            panelC[i3] = null;
        }

        panelC = null;
        for(int j3 = 0; j3 < effects.length; j3++) {
            Sprite.kill(effects[j3]);
            effects[j3] = null;
        }

        effects = null;
        Sprite.kill(boardSpriteA);
        boardSpriteA = null;
        Sprite.kill(boardSpriteB);
        boardSpriteB = null;
    }

    private static void setTimerVisible(int i2) {
        setEntityAttr(12, 76, 25, i2);
        setEntityAttr(12, 77, 25, i2);
    }

    private static void initHud() {
        releaseImages();
        if(gameMode == 2)
            caption = (new StringBuffer()).append("").append(1).toString();
        else
            (new StringBuffer()).append("").append(bunchDeltaY2);
        bgImage = Sprite.spawnPainted(sprites[60], 0, 0, 0, 37, 100, 20, 5);
        buttonOne = Sprite.spawnPainted(sprites[60], 0, 0, 0, 38, 200, 20, 12);
        buttonTwo = Sprite.spawnPainted(sprites[60], 0, 0, 0, 39, 200, 20, 12);
        buttonThree = Sprite.spawnPainted(sprites[60], 0, 0, 0, 40, 200, 20, 12);
        if(gameMode == 2 || gameMode == 11 || angleStep == 3) {
            Sprite.setActive(buttonOne, true);
            Sprite.setActive(buttonTwo, true);
            Sprite.setActive(buttonThree, true);
        } else {
            Sprite.setActive(buttonOne, false);
            Sprite.setActive(buttonTwo, false);
            Sprite.setActive(buttonThree, false);
        }
        if(gameMode == 2 || gameMode == 11) {
            buttonFour = Sprite.spawnPainted(sprites[60], 0, 0, 0, 28, 300, 20, 5);
            buttonFive = Sprite.spawnPainted(sprites[60], 0, 0, 0, 29, 100, 20, 12);
        } else {
            buttonFour = Sprite.spawnPainted(sprites[60], 0, 0, 0, 0, 300, 20, 5);
            buttonFive = Sprite.spawnPainted(sprites[60], 0, 0, 0, 26, 100, 20, 12);
        }
        bannerImage = Sprite.spawnPainted(sprites[60], 0, 0, 0, 10, 100, 20, 5);
        displayY = 0;
        int i2 = sprites[60].countEntries(49);
        // All 200 start slots are written. Slots past the entry count are parked at -100, -100,
        // off screen.
        for(int j2 = 0; j2 < 200; j2++)
            if(j2 < i2) {
                sprites[60].readEntry(49, j2, bounds, 0);
                // Start positions are rectangle centres: x + width / 2 and y + height / 2.
                Bubble.startX[j2] = (short)(bounds[0] + (bounds[2] >> 1));
                Bubble.startY[j2] = (short)(bounds[1] + (bounds[3] >> 1));
            } else {
                Bubble.startX[j2] = -100;
                Bubble.startY[j2] = -100;
            }

        comboCount = 0;
    }
}
