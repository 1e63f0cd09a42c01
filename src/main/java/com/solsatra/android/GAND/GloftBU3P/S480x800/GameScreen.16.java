package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.lcdui.Canvas;

import com.solsatra.android2d.iap.IAPLib;

public final class GameScreen
    extends Canvas implements Updatable, ColorPalette, ScreenLayout, Runnable
{
    private static int lastStateA;
    private static boolean firstRun;
    private static boolean canBuy;
    private static int currentState2;
    private static int nextStateSub;
    private static int nextMenu;
    private static int nextMenuMain;
    private static int frameCounter2;
    private static int lastScore;
    public static int gameMode;
    public static int bubbleFlags2;
    private static String[] labelTexts;
    private static int frameCounter4;
    private static int idleTimerA;
    private static int idleTimerB;
    public static int currentColor;
    public static int phase;
    public static int originX;
    public static int originY;
    public static int screenHeight;
    private static int totalScore;
    private static int elapsedMs2;
    public static int activeBubble;
    private static int comboTimer;
    private static byte[] rollTable;
    private static byte[] lengthTable;
    private static byte[] resetTable;
    private static byte[] increaseTable;
    private static int frameCounter6;
    private static int[] colorTable2;
    private static int activeCount;
    private static int stateFlags;
    private static int setFlags;
    private static int clearFlags;
    private static int prevStateFlags;
    private static int inputFlags;
    private static int dropStepCount;
    private static int currentLevel3;
    private static int currentGoal;
    private static int[] lineBuf;
    private static int baseY3;
    private static byte[] powerupChances;
    private static Frame fontA;
    private static Sprite fontB;
    private static Sprite fontC;
    private static int powerX;
    private static int layerY1;
    private static int layerBaseY1;
    private static Frame imageA;
    private static Frame imageB;
    private static Sprite animBaseSprite;
    private static int panelCount;
    private static int buttonY;
    private static int buttonEndY;
    private static int buttonX;
    private static Frame imageC;
    private static Frame imageD;
    private static Sprite bannerSprite;
    private static int bannerIndex;
    private static int bannerX;
    private static int bannerY;
    private static int bannerBaseY;
    private static Sprite animLeftSprite;
    private static Sprite animRightSprite;
    private static Frame fontD;
    private static Frame backgroundSprite;
    private static Sprite board;
    private static Sprite iconImage;
    public static Frame[] spriteTable;
    private static short tileCounter;
    static int screenWidth;
    private static int buttonRegion;
    private static int bufferIndex;
    private static boolean isSkipAllowed;
    private static boolean iapEnabled;
    private static int[] cashBuf;
    private static int dropLimit;
    private static boolean fastLaunch;
    private static int[] thresholds;
    public static boolean autoFire;
    public static int angleStep;
    private static boolean fastMode;
    private static boolean rollEnabled;
    static boolean unlimitedAmmo;
    private static int[] priceIds;
    static LevelData[] bunches;
    private static Bubble[] bubbleArray;
    public static Bubble currentBubble;
    private static int[] ruleActions;
    private static int[] ruleKinds;
    private static int[] ruleSetMasks;
    private static int[] ruleClearMasks;
    private static int[] ruleSetMasks2;
    private static int[] ruleClearMasks2;
    private static int[] ruleOrder;
    private static int itemTotal;
    private static boolean confirmPending;
    private static int currentItemId;
    private static int iapState;
    private static String amountInput;
    private static int errorCode;
    private static boolean hasMessage;
    private static boolean errorShown;
    private static boolean dialogOpen;
    private static boolean hasRedeemCode;
    public static int debugFlags;
    private int pendingRequest;
    
    private static void rollLineBoard() {
        final int findTileIndex = findTileIndex(0, nextRandom(100));
        int n = findTileIndex(1, nextRandom(100));
        final int n2 = findTileIndex * 3;
        // Caps the doubles so triples and doubles fit in the 12-cell row. Two triples use 6 cells,
        // so at most (12 - 6) / 2 = 3 doubles.
        if (n << 1 > 12 - n2) {
            n = 12 - n2 >> 1;
        }
        final StringBuffer sb = new StringBuffer();
        sb.append("num of triples: ").append(findTileIndex);
        sb.toString();
        final StringBuffer sb2 = new StringBuffer();
        sb2.append("num of doubles: ").append(n);
        sb2.toString();
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        // n7 - n6 is the span a triple may start in while leaving room for the triples still to
        // come. With two triples, the first starts in 0..6 and the second between the first one's
        // end and 9, provided nextRandom(k) stays below k.
        int n7 = 13 - n2;
        for (int i = 0; i < findTileIndex; ++i) {
            final int nextRandom = nextRandom(rollTable[GameScreen.currentLevel3]);
            final int nextRandom2 = nextRandom(n7 - n6);
            final int n8 = n6 + nextRandom2;
            new StringBuffer().append("filling triple at pos: ").append(n8).toString();
            // Bit k of n5 marks cell k as filled, and 7 << n8 marks the three cells of this
            // triple.
            n5 |= 7 << n8;
            final int[] lineBuf = GameScreen.lineBuf;
            n6 = n8;
            lineBuf[n6] = nextRandom;
            GameScreen.lineBuf[++n6] = nextRandom;
            GameScreen.lineBuf[++n6] = nextRandom;
            ++n6;
            n7 += 3;
            ++n4;
        }
        for (int j = n4; j < n4 + n; ++j) {
            final int nextRandom3 = nextRandom(rollTable[GameScreen.currentLevel3]);
            int nextRandom4;
            // step to the next free cell, wrapping around the row
            for (nextRandom4 = nextRandom(12); (1 << nextRandom4 & n5) != 0x0; ++nextRandom4, nextRandom4 %= 12) {}
            final StringBuffer sb3 = new StringBuffer();
            sb3.append("filling double at pos: ").append(nextRandom4);
            sb3.toString();
            n5 |= 1 << nextRandom4;
            final int[] lineBuf2 = GameScreen.lineBuf;
            lineBuf2[nextRandom4] = nextRandom3;
            // A double starting at cell 11 takes cell 0 as its second cell.
            if (++nextRandom4 == 12) {
                nextRandom4 = 0;
            }
            n5 |= 1 << nextRandom4;
            GameScreen.lineBuf[nextRandom4] = nextRandom3;
        }
        // Cells that no triple or double claimed get a single random color from the level's color
        // count.
        if ((n5 ^ 0xFFF) != 0x0) {
            for (int k = 0; k < 12; ++k) {
                if ((1 << k & n5) == 0x0) {
                    GameScreen.lineBuf[k] = nextRandom(rollTable[GameScreen.currentLevel3]);
                }
            }
        }
        if (GameScreen.rollEnabled) {
            for (int l = 0; l < 12; ++l) {
                int n9 = 0;
                final int nextRandom5 = nextRandom(100);
                if ((GameScreen.debugFlags & 0x20) != 0x0) {
                    final StringBuffer sb4 = new StringBuffer();
                    sb4.append("iRoll: ").append(nextRandom5);
                    sb4.toString();
                }
                // Each cell whose roll is 5 or below is replaced by a random priceIds entry. This
                // runs after the color fill, so it can split a triple or double.
                if (nextRandom5 <= 5) {
                    n9 = nextRandom(GameScreen.priceIds.length);
                    GameScreen.lineBuf[l] = GameScreen.priceIds[n9];
                }
            }
        }
    }
    
    private static void showPurchaseResult(final int n) {
        if ((GameScreen.debugFlags & 0x10) != 0x0) {}
        setUnlockKeypad(false);
        setEntityAttr(24, 34, 11, 1);
        setSpriteFlag2(24, 35, true);
        // State 9 shows text 663; any other state shows 542.
        if (n == 9) {
            setEntityAttr(24, 36, 16, 663);
        }
        else {
            setEntityAttr(24, 36, 16, 542);
        }
        setEntityAttr(24, 36, 17, 1);
        enableShopButtons(false);
        setPendingBubbles(-1, -1);
        playMusic(24, 98, false);
        // Makes setIapScreenState skip the shop-list calls at its end while this popup is shown.
        GameScreen.confirmPending = true;
    }
    
    private static int mapCoinPackItemId(final int n) {
        int n2 = -1;
        // Coin pack ids 452..455 map to content ids 4..1 in reverse order; any other id gives -1.
        switch (n) {
            case 452: {
                n2 = 4;
                break;
            }
            case 453: {
                n2 = 3;
                break;
            }
            case 454: {
                n2 = 2;
                break;
            }
            case 455: {
                n2 = 1;
                break;
            }
        }
        if ((GameScreen.debugFlags & 0x10) != 0x0) {
            final StringBuffer sb = new StringBuffer();
            sb.append("MapCoinPackItemId() -> iContentId: ").append(n2);
            sb.toString();
        }
        return n2;
    }
    
    private static void advanceEndlessRow() {
        GameScreen.autoFire = true;
        Bubble.gridDirty = true;
        // Rows alternate by the parity of frameCounter6. Odd rows are created one cell left (n6 =
        // -1) and centered 18 pixels left.
        final boolean b = (GameScreen.frameCounter6 & 0x1) != 0x0;
        final Bubble layer = GameScreen.bunches[0].layer;
        int n6;
        if (b) {
            n6 = -1;
        }
        else {
            n6 = 0;
        }
        // Thirteen cells from n6 - 6 to n6 + 6 on row 0. The middle one becomes the new layer of
        // bunches[0].
        final Bubble bubble = createObject(39, 0, n6, 1, 4194308);
        for (int n8 = 1; n8 <= 6; ++n8) {
            createObject(39, 0, n6 + n8, 1, 4194308);
            createObject(39, 0, n6 - n8, 1, 4194308);
        }
        GameScreen.bunches[0].layer = bubble;
        // Only the newest row's center keeps flag 0x4000.
        layer.flags &= 0xFFFFBFFF;
        bubble.flags |= 0x4000;
        // The whole x sum is shifted. With screenWidth 800, an even row gives 400 << 16 and an odd
        // row 382 << 16.
        setCenter(0, (GameScreen.screenWidth >> 1) + (b ? -18 : 0) << 16, GameScreen.baseY3);
        // The chance grows by increaseTable each row until a roll succeeds, then drops back to
        // resetTable.
        GameScreen.currentGoal += increaseTable[GameScreen.currentLevel3];
        new StringBuffer().append("m_endless_currentLinePowerupProbability ").append(GameScreen.currentGoal).toString();
        int n10;
        if (GameScreen.currentGoal > nextRandom(100)) {
            GameScreen.currentGoal = resetTable[GameScreen.currentLevel3];
            int count;
            // At least one cell, and each further cell needs a 1-in-4 roll, up to lengthTable
            // cells.
            for (count = 1; count < lengthTable[GameScreen.currentLevel3] && nextRandom(4) == 0; ++count) {}
            // clear "count" random bits of the 12-cell mask; the cleared cells get powerups
            int mask = 4095;
            int picked = 0;
            while (count-- > 0) {
                mask = 1 << findSetBit(mask, nextRandom(12 - picked) + 1) ^ mask;
                ++picked;
            }
            // n10 has a bit set for each cleared cell.
            n10 = ~mask;
        }
        else {
            n10 = 0;
        }
        for (int n = 0; n < Bubble.activeCount; ++n) {
            final Bubble bubble2 = Bubble.activeBubbles[n];
            if (bubble2.slot >= 0) {
                // On even rows the leftmost new cell (anchorX -6) is removed and flagged 0x10000,
                // leaving 12 cells. Odd rows keep all 13.
                if (!b && bubble2.anchorY == 0 && bubble2.anchorX == -6) {
                    removeBubble(bubble2);
                    bubble2.flags |= 0x10000;
                }
                else {
                    // Only the new row gets types here: a bit in n10 picks pickPieceType,
                    // otherwise lineBuf is used while dropStepCount is nonzero, otherwise a random
                    // color.
                    if (bubble2.anchorY == 0) {
                        bubble2.flags &= 0xFFFFFFFB;
                        if ((1 << bubble2.anchorX + 6 & n10) != 0x0) {
                            bubble2.type = pickPieceType(GameScreen.currentLevel3);
                        }
                        else if (GameScreen.dropStepCount != 0 && bubble2.anchorX + 6 < 12) {
                            bubble2.type = GameScreen.lineBuf[bubble2.anchorX + 6];
                        }
                        else {
                            bubble2.type = nextRandom(rollTable[GameScreen.currentLevel3]);
                        }
                    }
                    // Every bubble moves by -n6 cells and its anchorY drops by one. The new row
                    // then spans anchorX -6..6 on odd rows and -5..6 on even rows, at anchorY -1.
                    bubble2.anchorX -= n6;
                    --bubble2.anchorY;
                }
            }
        }
        // Flipping parity here makes the next call build the other row shape.
        ++GameScreen.frameCounter6;
    }
    
    private static void rollBoardAlt() {
        // Same layout as rollLineBoard, but the counts come from findSpriteIndex, the colors from
        // powerupChances[0], and the result goes to colorTable2.
        final int findSpriteIndex = findSpriteIndex(0, nextRandom(100));
        int n = findSpriteIndex(1, nextRandom(100));
        final int n2 = findSpriteIndex * 3;
        if (n << 1 > 12 - n2) {
            n = 12 - n2 >> 1;
        }
        final StringBuffer sb = new StringBuffer();
        sb.append("num of triples: ").append(findSpriteIndex);
        sb.toString();
        final StringBuffer sb2 = new StringBuffer();
        sb2.append("num of doubles: ").append(n);
        sb2.toString();
        int n4 = 0;
        int n5 = 0;
        int n6 = 0;
        int n7 = 13 - n2;
        for (int i = 0; i < findSpriteIndex; ++i) {
            final int nextRandom = nextRandom(GameScreen.powerupChances[0]);
            final int nextRandom2 = nextRandom(n7 - n6);
            final int n8 = n6 + nextRandom2;
            new StringBuffer().append("filling triple at pos: ").append(n8).toString();
            n5 |= 7 << n8;
            final int[] colorTable2 = GameScreen.colorTable2;
            n6 = n8;
            colorTable2[n6] = nextRandom;
            GameScreen.colorTable2[++n6] = nextRandom;
            GameScreen.colorTable2[++n6] = nextRandom;
            ++n6;
            n7 += 3;
            ++n4;
        }
        for (int j = n4; j < n4 + n; ++j) {
            final int nextRandom3 = nextRandom(GameScreen.powerupChances[0]);
            int nextRandom4;
            // step to the next free cell, wrapping around the row
            for (nextRandom4 = nextRandom(12); (1 << nextRandom4 & n5) != 0x0; ++nextRandom4, nextRandom4 %= 12) {}
            final StringBuffer sb3 = new StringBuffer();
            sb3.append("filling double at pos: ").append(nextRandom4);
            sb3.toString();
            n5 |= 1 << nextRandom4;
            final int[] colorTable3 = GameScreen.colorTable2;
            colorTable3[nextRandom4] = nextRandom3;
            if (++nextRandom4 == 12) {
                nextRandom4 = 0;
            }
            n5 |= 1 << nextRandom4;
            GameScreen.colorTable2[nextRandom4] = nextRandom3;
        }
        if ((n5 ^ 0xFFF) != 0x0) {
            for (int k = 0; k < 12; ++k) {
                if ((1 << k & n5) == 0x0) {
                    GameScreen.colorTable2[k] = nextRandom(GameScreen.powerupChances[0]);
                }
            }
        }
        if (GameScreen.rollEnabled) {
            for (int l = 0; l < 12; ++l) {
                int n9 = 0;
                final int nextRandom5 = nextRandom(100);
                if ((GameScreen.debugFlags & 0x20) != 0x0) {
                    final StringBuffer sb4 = new StringBuffer();
                    sb4.append("iRoll: ").append(nextRandom5);
                    sb4.toString();
                }
                if (nextRandom5 <= 5) {
                    n9 = nextRandom(GameScreen.priceIds.length);
                    GameScreen.colorTable2[l] = GameScreen.priceIds[n9];
                }
            }
        }
    }
    
    private void setIapScreenState(final int n) {
        if ((GameScreen.debugFlags & 0x10) != 0x0) {
            final StringBuffer sb = new StringBuffer();
            sb.append("SetIAPScreenState() : ").append(n);
            sb.toString();
        }
        // iapState is stored before dispatch, so even values with no case replace it.
        switch (GameScreen.iapState = n) {
            case 0: {
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                setUnlockKeypad(false);
                showShopMain();
                return;
            }
            case 9:
            case 1: {
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                setUnlockKeypad(false);
                showPurchaseResult(GameScreen.iapState);
                playMusic(24, 95, false);
                setPendingBubbles(-1, -1);
                return;
            }
            case 2: {
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                // With iapEnabled and fastMode already set, the amount-entry panel opens directly.
                // Otherwise this sets fastMode and shows the confirmation popup.
                if (GameScreen.iapEnabled && GameScreen.fastMode) {
                    GameScreen.amountInput = "";
                    setupPanelE();
                    setUnlockKeypad(true);
                    enableShopButtons(false);
                    playMusic(24, 95, false);
                    return;
                }
                setupPanelD();
                GameScreen.fastMode = true;
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                setUnlockKeypad(false);
                setEntityAttr(24, 75, 11, 1);
                setSpriteFlag2(24, 76, true);
                setEntityAttr(24, 77, 17, 1);
                playMusic(24, 80, true);
                playMusic(24, 82, true);
                enableShopButtons(false);
                setPendingBubbles(-1, -1);
                GameScreen.confirmPending = true;
                playMusic(24, 95, false);
                GameScreen.amountInput = "";
                saveRecordStore();
                return;
            }
            case 11:
            case 3: {
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                setupPanelD();
                setUnlockKeypad(false);
                GameScreen.errorCode = getIapError();
                if ((GameScreen.debugFlags & 0x10) != 0x0) {
                    final StringBuffer sb2 = new StringBuffer();
                    sb2.append("ShowErrorPopUp() -> s_iIAPErrorCode: ").append(GameScreen.errorCode);
                    sb2.toString();
                }
                setEntityAttr(24, 83, 11, 1);
                setSpriteFlag2(24, 84, true);
                setEntityAttr(24, 85, 16, -1);
                setEntityAttr(24, 85, 17, 1);
                setEntityAttr(24, 86, 17, 22);
                playMusic(24, 86, true);
                enableShopButtons(false);
                setPendingBubbles(-1, -1);
                playMusic(24, 95, false);
                GameScreen.confirmPending = true;
                GameScreen.hasMessage = true;
                GameScreen.errorShown = true;
                return;
            }
            case 5: {
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                return;
            }
            case 6: {
                break;
            }
            case 7: {
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                setupPanelD();
                if ((GameScreen.debugFlags & 0x10) != 0x0) {
                    final StringBuffer sb4 = new StringBuffer();
                    sb4.append("ShowYouJustBoughtPopup() s_iCashSelectedItemId: ").append(GameScreen.currentItemId);
                    sb4.toString();
                }
                final short shortAttr = getEntityAttr(77, GameScreen.currentItemId, 6);
                final short shortAttr2 = getEntityAttr(77, GameScreen.currentItemId, 10);
                final short shortAttr3 = getEntityAttr(77, GameScreen.currentItemId, 11);
                setUnlockKeypad(false);
                // Clearing fastMode makes the next state 6 or 10 show the shop list instead of the
                // entry panel.
                GameScreen.fastMode = false;
                setEntityAttr(24, 87, 11, 1);
                setSpriteFlag2(24, 88, true);
                setEntityAttr(24, 90, 16, shortAttr);
                setEntityAttr(24, 90, 17, 1);
                setEntityAttr(24, 91, 5, shortAttr2);
                setEntityAttr(24, 91, 6, shortAttr3);
                setSpriteFlag2(24, 91, true);
                setEntityAttr(24, 89, 16, 535);
                setEntityAttr(24, 89, 17, 1);
                setEntityAttr(24, 93, 17, 43);
                playMusic(24, 93, true);
                enableShopButtons(false);
                playMusic(24, 95, false);
                setPendingBubbles(-1, -1);
                GameScreen.confirmPending = true;
                playSfx(60, 1, false, false);
                // The bought item's attribute 5 is added to totalScore and saved at once, before
                // the popup is dismissed.
                GameScreen.totalScore += getEntityAttr(77, GameScreen.currentItemId, 5);
                saveRecordStore();
                GameScreen.dialogOpen = true;
                return;
            }
            case 8: {
                if ((GameScreen.debugFlags & 0x10) != 0x0) {}
                setupPanelD();
                setUnlockKeypad(true);
                enableShopButtons(false);
                playMusic(24, 95, false);
                GameScreen.amountInput = "";
                saveRecordStore();
                return;
            }
            case 10: {
                setupPanelD();
                if (GameScreen.hasRedeemCode) {
                    // Only Errors are caught, such as a NoSuchMethodError from IAPLib. In that
                    // case the pending cash request is sent instead.
                    try {
                        IAPLib.redeemCode();
                    }
                    catch (Error error) {
                        this.sendCashRequest(this.pendingRequest);
                    }
                }
                break;
            }
            case 12: {
                showPurchaseResult(GameScreen.iapState);
                playMusic(24, 95, false);
                return;
            }
            default: {
                return;
            }
        }
        // States 6 and 10 reach here. With fastMode set the amount-entry panel opens; otherwise
        // the shop list is refreshed.
        if (GameScreen.fastMode) {
            GameScreen.amountInput = "";
            setupPanelE();
            setUnlockKeypad(true);
            enableShopButtons(false);
            playMusic(24, 95, false);
        }
        else {
            if ((GameScreen.debugFlags & 0x10) != 0x0) {}
            refreshShopItems(0);
            if ((GameScreen.debugFlags & 0x10) != 0x0) {
                final StringBuffer sb3 = new StringBuffer();
                sb3.append("s_strLayerStrings[k_OnlineCashShop_ShopItem0_CoinText]: ").append(GameScreen.labelTexts[13]);
                sb3.toString();
            }
            // confirmPending, set by the result, error and bought popups, suppresses these calls
            // while such a popup is up.
            if (GameScreen.itemTotal > 0 && !GameScreen.confirmPending) {
                playMusic(24, 95, true);
            }
            if (!GameScreen.confirmPending) {
                setPendingBubbles(0, -1);
            }
        }
    }
    
    /**
     * True when no active bubble has extraFlags bit 0x400, including when none are active.
     */
    private static boolean allObjectsClear() {
        for (int i = 0; i < Bubble.activeCount; ++i) {
            if ((Bubble.activeBubbles[i].extraFlags & 0x400) != 0x0) {
                return false;
            }
        }
        return true;
    }
    
    // Fires every rule whose state masks match; one-shot rules are swapped out of the active range.
    private static void evaluateRuleTable() {
        int i = 0;
        GameScreen.setFlags = 0;
        GameScreen.clearFlags = 0;
        updateStateFlags();
        while (i < GameScreen.activeCount) {
            final int n = GameScreen.ruleOrder[i];
            final int n2 = GameScreen.ruleKinds[n];
            final int n3 = GameScreen.ruleSetMasks[n];
            final int n4 = GameScreen.ruleClearMasks[n];
            final int n5 = GameScreen.ruleSetMasks2[n];
            final int n6 = GameScreen.ruleClearMasks2[n];
            // A rule fires only if every bit of ruleSetMasks is on, every bit of ruleClearMasks is
            // off, and every bit of ruleSetMasks2 / ruleClearMasks2 turned on / off since this
            // evaluation began.
            if ((GameScreen.stateFlags & n3) == n3 && (~GameScreen.stateFlags & n4) == n4 && (GameScreen.setFlags & n5) == n5 && (GameScreen.clearFlags & n6) == n6) {
                queueKey(GameScreen.ruleActions[n]);
                // A one-shot rule is swapped with the last active entry and the range shrinks. i
                // stays put so the swapped-in rule is checked next, which changes the order of the
                // remaining rules.
                if ((n2 & 0x1) != 0x0) {
                    if (i < GameScreen.activeCount) {
                        --GameScreen.activeCount;
                        final int n7 = GameScreen.ruleOrder[GameScreen.activeCount];
                        GameScreen.ruleOrder[GameScreen.activeCount] = GameScreen.ruleOrder[i];
                        GameScreen.ruleOrder[i] = n7;
                    }
                }
                else {
                    ++i;
                }
                // setFlags and clearFlags keep accumulating across these repeated updates. A pulse
                // bit such as 0x400 from the previous update can read as turned off here.
                updateStateFlags();
            }
            else {
                ++i;
            }
        }
    }
    
    private void sendCashRequest(final int n) {
        try {
            IAPLib.SendRequest(n, "Cash");
        }
        catch (Error error) {
            // If IAPLib throws an Error, sendPurchaseRequest is used with the same id.
            this.sendPurchaseRequest(n, "Cash");
        }
    }
    
    private static void updateStateFlags() {
        GameScreen.prevStateFlags = GameScreen.stateFlags;
        GameScreen.stateFlags = 0;
        if (GameScreen.frameCounter4 == 1) {
            GameScreen.stateFlags |= 0x1;
        }
        if (isOverlayVisible()) {
            GameScreen.stateFlags |= 0x2;
        }
        // Bit 0x4 is set while the banner animation is at bannerIndex, which rebuildPanels sets to
        // 19.
        if (GameScreen.bannerSprite != null && Sprite.getAnimX(GameScreen.bannerSprite) == GameScreen.bannerIndex) {
            GameScreen.stateFlags |= 0x4;
        }
        if (Bubble.collisionPending) {
            GameScreen.stateFlags |= 0x8;
        }
        // thresholds[0] must be nonzero whenever a hit bubble has a positive tile count, or the
        // modulo throws. With 5, counts of 5, 10 and 15 set 0x10.
        final int n = GameScreen.thresholds[0];
        if (Bubble.hitBubble != null && Bubble.hitBubble.slot >= 0) {
            final short tileCount = GameScreen.bunches[Bubble.hitBubble.slot].shortTileB;
            if (tileCount > 0 && tileCount % n == 0) {
                GameScreen.stateFlags |= 0x10;
            }
        }
        if (Bubble.outOfBounds && GameScreen.phase < 17) {
            GameScreen.stateFlags |= 0x20;
        }
        if (Bubble.escapedCount == 1) {
            GameScreen.stateFlags |= 0x40;
        }
        // angleStep 2 suppresses both elapsed-time bits.
        if (GameScreen.angleStep != 2) {
            if (GameScreen.elapsedMs2 > GameScreen.thresholds[1]) {
                GameScreen.stateFlags |= 0x80;
            }
            if (GameScreen.elapsedMs2 > GameScreen.thresholds[2]) {
                GameScreen.stateFlags |= 0x100;
            }
        }
        // A threshold of 0 or less disables this check. Passing it latches 0x200 in inputFlags,
        // which keeps setting 0x200 on later updates, while 0x400 is set only on the update that
        // resets idleTimerA to 0.
        if (GameScreen.thresholds[3] > 0) {
            if (GameScreen.idleTimerA > GameScreen.thresholds[3]) {
                GameScreen.inputFlags |= 0x200;
                GameScreen.stateFlags |= 0x200;
                GameScreen.stateFlags |= 0x400;
                GameScreen.idleTimerA = 0;
            }
            else if ((GameScreen.inputFlags & 0x200) != 0x0) {
                GameScreen.stateFlags |= 0x200;
            }
        }
        // Same scheme for idleTimerB: 0x800 is latched and 0x1000 is the one-update pulse.
        if (GameScreen.thresholds[4] > 0) {
            if (GameScreen.idleTimerB > GameScreen.thresholds[4]) {
                GameScreen.inputFlags |= 0x800;
                GameScreen.stateFlags |= 0x800;
                GameScreen.stateFlags |= 0x1000;
                GameScreen.idleTimerB = 0;
            }
            else if ((GameScreen.inputFlags & 0x800) != 0x0) {
                GameScreen.stateFlags |= 0x800;
            }
        }
        // bits that turned on / turned off since the previous update
        GameScreen.setFlags |= (GameScreen.prevStateFlags ^ GameScreen.stateFlags) & GameScreen.stateFlags;
        GameScreen.clearFlags |= (GameScreen.prevStateFlags ^ GameScreen.stateFlags) & GameScreen.prevStateFlags;
    }
    
    private boolean verifyRequest(final int n) {
        boolean verifyRequest = false;
        try {
            verifyRequest = IAPLib.verifyRequest(n);
        }
        catch (Error error) {
            // An Error from IAPLib counts as not verified.
            verifyRequest = false;
        }
        return verifyRequest;
    }
    
    private String getBillingType(final int n) {
        // Returned unchanged when IAPLib throws an Error.
        String billingType = "sms_2d";
        try {
            billingType = IAPLib.GetBillingType(n, "Cash");
        }
        catch (Error error) {}
        return billingType;
    }
    
    private static void initLayerImages() {
        if ((GameScreen.debugFlags & 0x10) != 0x0) {}
        // Each pair is fetched together, so testing the first of the pair is enough.
        // releaseResources nulls imageA, imageC and fontD, forcing a refetch here, but keeps
        // fontA.
        if (GameScreen.imageA == null) {
            GameScreen.imageA = GameScreen.spriteTable[18];
            GameScreen.imageB = GameScreen.spriteTable[100];
        }
        if (GameScreen.imageC == null) {
            GameScreen.imageC = GameScreen.spriteTable[17];
            GameScreen.imageD = GameScreen.spriteTable[101];
        }
        if (GameScreen.fontD == null) {
            GameScreen.fontD = GameScreen.spriteTable[40];
        }
        if (GameScreen.fontA == null) {
            GameScreen.fontA = GameScreen.spriteTable[41];
        }
        applyStage(0);
        // gameMode 99 reads its positions from layout 10, other modes from layout 3. Each start
        // value sits one screenHeight before the layout value and the matching end value equals
        // it. Layout 300 with screenHeight 800 gives -500 and 300.
        if (GameScreen.gameMode == 99) {
            GameScreen.buttonX = getEntityAttr(10, 1, 3) - GameScreen.screenHeight;
            GameScreen.buttonY = getEntityAttr(10, 1, 2);
            GameScreen.buttonEndY = GameScreen.buttonX + GameScreen.screenHeight;
            GameScreen.bannerBaseY = getEntityAttr(10, 3, 3) - GameScreen.screenHeight;
            GameScreen.bannerX = getEntityAttr(10, 3, 2);
            GameScreen.bannerY = GameScreen.bannerBaseY + GameScreen.screenHeight;
            GameScreen.layerBaseY1 = getEntityAttr(10, 2, 3) - GameScreen.screenHeight;
            GameScreen.powerX = getEntityAttr(10, 2, 2);
            GameScreen.layerY1 = GameScreen.layerBaseY1 + GameScreen.screenHeight;
        }
        else {
            GameScreen.buttonX = getEntityAttr(3, 1, 3) - GameScreen.screenHeight;
            GameScreen.buttonY = getEntityAttr(3, 1, 2);
            GameScreen.buttonEndY = GameScreen.buttonX + GameScreen.screenHeight;
            GameScreen.bannerBaseY = getEntityAttr(3, 3, 3) - GameScreen.screenHeight;
            GameScreen.bannerX = getEntityAttr(3, 3, 2);
            GameScreen.bannerY = GameScreen.bannerBaseY + GameScreen.screenHeight;
            GameScreen.layerBaseY1 = getEntityAttr(3, 2, 3) - GameScreen.screenHeight;
            GameScreen.powerX = getEntityAttr(3, 2, 2);
            GameScreen.layerY1 = GameScreen.layerBaseY1 + GameScreen.screenHeight;
        }
    }
    
    private static void rebuildPanels() {
        if ((GameScreen.debugFlags & 0x10) != 0x0) {}
        GameScreen.panelCount = 0;
        // Existing panel sprites are killed first, so repeated calls leave only one of each alive.
        if (GameScreen.animBaseSprite != null) {
            Sprite.kill(GameScreen.animBaseSprite);
            GameScreen.animBaseSprite = null;
        }
        if (GameScreen.animLeftSprite != null) {
            Sprite.kill(GameScreen.animLeftSprite);
            GameScreen.animLeftSprite = null;
        }
        if (GameScreen.animRightSprite != null) {
            Sprite.kill(GameScreen.animRightSprite);
            GameScreen.animRightSprite = null;
        }
        if ((GameScreen.debugFlags & 0x1) != 0x0) {
            final StringBuffer sb = new StringBuffer();
            sb.append("EXTRA PALETTE ").append(0);
            sb.toString();
        }
        if ((GameScreen.debugFlags & 0x1) != 0x0) {}
        GameScreen.animLeftSprite = Sprite.spawnPainted(GameScreen.spriteTable[104], 0, 0, 0, 0, 300, 20, 1);
        if ((GameScreen.debugFlags & 0x1) != 0x0) {}
        GameScreen.animBaseSprite = Sprite.spawnWithPainter(GameScreen.imageA, GameScreen.imageB, 0, 0, 0, 0, 410, 20, 1);
        if ((GameScreen.debugFlags & 0x1) != 0x0) {}
        GameScreen.animRightSprite = Sprite.spawnPainted(GameScreen.spriteTable[104], 0, 0, 0, 1, 500, 20, 1);
        setHitterAnimation(0, 20);
        // Set before spawning, because the banner starts at this frame and targets it, and
        // updateStateFlags compares against it.
        GameScreen.bannerIndex = 19;
        if (GameScreen.bannerSprite == null) {
            Sprite.kill(GameScreen.bannerSprite);
        }
        if ((GameScreen.debugFlags & 0x1) != 0x0) {}
        GameScreen.bannerSprite = Sprite.spawnWithPainter(GameScreen.imageC, GameScreen.imageD, 0, 0, 0, GameScreen.bannerIndex, 400, 20, 1);
        Sprite.setPhaseTarget(GameScreen.bannerSprite, GameScreen.bannerIndex, 20);
        GameScreen.fontC = Sprite.spawnPainted(GameScreen.fontA, 1, GameScreen.powerX, GameScreen.layerY1, 0, 299, 20, 1);
        if ((GameScreen.debugFlags & 0x1) != 0x0) {}
        GameScreen.fontB = Sprite.spawnPainted(GameScreen.fontD, 0, GameScreen.powerX, GameScreen.layerY1, 0, 300, 20, 1);
        applyStage(0);
        GameScreen.comboTimer = 0;
    }
    
    private static void showItemStats(final int n) {
        // Attributes 5 to 13 of entry n in table 79 go to layout 26. Attributes 8/9 and 12/13 are
        // pairs written to fields 5 and 6 of a single entity.
        setEntityAttr(26, 5, 16, getEntityAttr(79, n + 0, 5));
        final short shortAttr = getEntityAttr(79, n + 0, 6);
        final short shortAttr2 = getEntityAttr(79, n + 0, 7);
        final short shortAttr3 = getEntityAttr(79, n + 0, 8);
        final short shortAttr4 = getEntityAttr(79, n + 0, 9);
        setEntityAttr(26, 9, 16, shortAttr);
        setEntityAttr(26, 10, 16, shortAttr2);
        setEntityAttr(26, 11, 5, shortAttr3);
        setEntityAttr(26, 11, 6, shortAttr4);
        final short shortAttr5 = getEntityAttr(79, n + 0, 10);
        final short shortAttr6 = getEntityAttr(79, n + 0, 11);
        final short shortAttr7 = getEntityAttr(79, n + 0, 12);
        final short shortAttr8 = getEntityAttr(79, n + 0, 13);
        setEntityAttr(26, 12, 16, shortAttr5);
        setEntityAttr(26, 13, 16, shortAttr6);
        setEntityAttr(26, 14, 5, shortAttr7);
        setEntityAttr(26, 14, 6, shortAttr8);
        setEntityAttr(26, 6, 17, 0);
    }
    
    /**
     * Kills every sprite the panels own and drops the cached frames, so the next initLayerImages
     * and rebuildPanels start from scratch.
     */
    private static void releaseResources() {
        GameScreen.imageA = null;
        GameScreen.imageC = null;
        GameScreen.imageB = null;
        GameScreen.imageD = null;
        Sprite.kill(GameScreen.animBaseSprite);
        GameScreen.animBaseSprite = null;
        Sprite.kill(GameScreen.bannerSprite);
        GameScreen.bannerSprite = null;
        Sprite.kill(GameScreen.animLeftSprite);
        GameScreen.animLeftSprite = null;
        Sprite.kill(GameScreen.animRightSprite);
        GameScreen.animRightSprite = null;
        GameScreen.fontD = null;
        Sprite.kill(GameScreen.fontB);
        Sprite.kill(GameScreen.fontC);
        GameScreen.fontB = null;
        GameScreen.fontC = null;
        GameScreen.backgroundSprite = null;
        Sprite.kill(GameScreen.board);
        GameScreen.board = null;
        Sprite.kill(GameScreen.iconImage);
        GameScreen.iconImage = null;
        applyStage(0);
    }
    
    static {
        // Default width; advanceEndlessRow centers rows at half of it.
        GameScreen.screenWidth = 800;
    }
}
