package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.midp.lcdui.BaseCanvas;
import app.lcdui.Graphics;
import com.solsatra.android2d.iap.IAPLib;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    static GameScreen instance;
    private static int dropLimit;
    private static int currentState;
    private static int frameCounter;
    private static boolean waitFlag;
    private static int restoreIndex;
    private static int nextState;
    private static int nextStateSub;
    private static int touchState;
    private static int buttonRegion;
    private static int buttonIndex;
    private static int buttonState;
    private static Bubble coinBundle;
    private static int baseY;
    private static boolean inTransition;
    private static boolean actionTaken;
    private static Graphics backgroundImage2;
    public static boolean isPaused;
    public static int gameMode;
    private static int lastSelection;
    public static int bubbleFlags2;
    public static int bubbleFlags3;
    private static String[] labelTexts;
    private static int menuCursor;
    public static int screenHeight;
    private static int totalScore;
    public static int dropOffset;
    public static int autoMode;
    private static int altY;
    private static int camX;
    private static int ammo;
    private static Sprite backdropSprite;
    private static int centerCol;
    private static int baseCol;
    private static int sparkleAngle;
    private static int sparkleLevel;
    private static boolean idleFlag;
    private static int sparkleDirection;
    private static int sparkleTick;
    private static short[] shortData;
    private static int baseScroll;
    private static int alignMode;
    private static Sprite backgroundSprite2;
    private static long startTime2;
    private static int transitionDir;
    private static boolean needsRedraw;
    static int nextScene;
    private static int currencyExtra;
    public static Frame[] sprites;
    private static int slideState;
    static int frameDelta;
    public static int score;
    public static Graphics graphics = null;
    private static Graphics defaultCanvas = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int lastStateA;
    private static int nextMenuMain;
    private static int nextMenuSub;
    private static boolean iapEnabled;
    private static int pendingPhase;
    private static int bufferIndex;
    private static int currentPage;
    public static boolean autoFire;
    public static int angleStep;
    private static String coinText;
    private static boolean hasNetworkError;
    private static boolean fastMode;
    static short[] rowOffsets;
    private static boolean hasAlert;
    public static int[] bounds;
    private static int[] hudSlotsB;
    private static Sprite[] scratchSprites;
    private static boolean pendingExit;
    private static boolean pendingFlag;
    private static int[] categoryCounts;
    private static boolean bonusAvailable;
    private static boolean endFlag;
    private static int itemTotal;
    private static boolean confirmPending;
    private static boolean iapOpen;
    private static boolean keyOne;
    private static int coinsCollected;
    private static boolean[] collectedFlags;
    private static boolean[] batUnlocked;
    private static byte[] batUpgradeLevels;
    private static int[] itemIds2;
    private static int currentItemId;
    private static int iapState;
    private static String amountInput;
    private static int errorCode;
    private static String messageText;
    private static boolean hasMessage;
    private static boolean errorShown;
    private static boolean dialogOpen;
    private static boolean pendingClose;
    private static boolean hasRedeemCode;
    private static byte batSkillPoints;
    public static int debugFlags;
    private static int lastCategory;
    private static int selectedId;

    /**
     * Buys shop item iIndex with in-game coins. It runs only when the price (attribute 5) is
     * positive and no more than totalScore. Otherwise it opens the IAP popup when IAP is enabled,
     * or shows an error.
     */
    private static final void applyShopItem(int iIndex) {
        final int iItemName = getEntityAttr(77, itemIds2[iIndex], 6);
        final int iCategory = getEntityAttr(77, itemIds2[iIndex], 9);
        final int iPrecioMonedas = getEntityAttr(77, itemIds2[iIndex], 5); // Metemos las Monedas

        // A price of zero or below never takes this branch, so such items are never granted for
        // coins here.
        if ((iPrecioMonedas > 0) && (iPrecioMonedas <= totalScore)) {
            // Categories 1 to 3 are stacked counters in rowOffsets, indexed through itemSlot.
            boolean inGame = (iCategory == 3 || iCategory == 2 || iCategory == 1);

            if (inGame) {
                int idx = itemSlot(iItemName);

                // at most 99 of each item
                if (rowOffsets[idx] >= 99) {
                    // The cap is checked before any coins are taken, so a full stack costs
                    // nothing.
                    showShopError(624);
                    return;
                }

                //else add 1 for this name
                rowOffsets[idx]++;
            } else if ((iCategory == 4)) {
                int id = -1;
                // Names 457 and 458 both feed counter 1, and 456 feeds counter 2.
                switch (iItemName) {
                    case 456:
                        id = 2;
                        break;
                    case 457:
                        id = 1;
                        break;
                    case 458:
                        id = 1;
                        break;
                    default:
                }
                categoryCounts[id]++;
            }
            else if(iCategory == 5){
                handleEvent( iItemName );
            }

            // Consume these Coins
            totalScore -= iPrecioMonedas;
            coinsCollected += iPrecioMonedas; // accumulate total consumed coins

            // Name and both display prices are read again to fill the layer 2 confirmation popup.
            int iItemName2 = getEntityAttr(77, itemIds2[iIndex], 6);
            int iPriceCoin = getEntityAttr(77, itemIds2[iIndex], 10);
            int iPriceCash = getEntityAttr(77, itemIds2[iIndex], 11);

            setEntityAttr(2, 0, 11, 1);
            setSpriteFlag2(2, 1, true);

            setEntityAttr(2, 2, 16, 535);
            setEntityAttr(2, 2, 17, 1);
            setEntityAttr(2, 3, 17, 0);

            setEntityAttr(2, 4, 16, iItemName2);
            setEntityAttr(2, 4, 17, 1);

            setEntityAttr(2, 5, 5, iPriceCoin);
            setEntityAttr(2, 5, 6, iPriceCash);
            setSpriteFlag2(2, 5, true);

            playMusic(2, 6, true);
            setPendingUpdateLevel2Buttons(false);
            setTopButtonsPressable(false);
            setEntityAttr(23, 94, 25, 0);
            setPendingBubbles(-1, -1);
            iapOpen = true;
            playSfx(60, 1, false, false);
            // Saved straight after the balance and stock change, so both are stored together.
            saveRecordStore();

            keyOne = true;

            // checkAchievements is fed its own last result, starting from -1, until it returns -1.
            // Every achievement this purchase unlocks is processed in this one call.
            lastSelection = -1;
            while ((lastSelection = checkAchievements(lastSelection)) != -1) {
            }
        } else if (iapEnabled) {
			setEntityAttr(2, 7, 11, 1);
			setSpriteFlag2(2, 8, true);
			setEntityAttr(2, 9, 17, 1);
            playMusic(2, 10, true);
            playMusic(2, 11, true);
            setPendingUpdateLevel2Buttons(false);
            setTopButtonsPressable(false);
            setPendingBubbles(-1, -1);
            iapOpen = true;
            playSfx(55, 1, false, false);

        } else {
            showShopError(655);
        }
    }

    /**
     * removeKey(31) is evaluated first, so it runs on every call even when the later conditions
     * fail. The spawned sprite id grows with the number of leading shortData thresholds the hit
     * streak meets. For example, with thresholds {3,5,8} and 6 hits, i becomes 2 and sprite 111 is
     * spawned.
     */
    private static void checkPromoBanner() {
        if (removeKey(31) && !isPaused
                && angleStep != 2 && Bubble.consecutiveHits >= 2
                && !Bubble.comboFlag) {
            int i = 0;

            // The scan stops at the first threshold above the hit count. shortData must therefore
            // be ascending for i to equal the number of thresholds reached.
            while (i < shortData.length) {
                if (Bubble.consecutiveHits >= shortData[i]) {
                    i++;
                } else {
                    break;
                }
            }

            i += 110;
            Sprite.spawnDefault(i - 1, 3, 3, 1, true, 70);
        }
    }

    /**
     * Reuses the layer 2 purchase popup. Element 3 shows message strId, while the item name (4)
     * and prices (5) are hidden. Input is locked, as on a purchase.
     */
    private static void showShopError(int strId) {
        setEntityAttr(2, 0, 11, 1);
        setSpriteFlag2(2, 1, true);
        setEntityAttr(2, 2, 17, 0);
        setEntityAttr(2, 3, 16, strId);
        setEntityAttr(2, 3, 17, 1);
        setEntityAttr(2, 4, 17, 0);
        setSpriteFlag2(2, 5, false);
        playMusic(2, 6, true);
        setPendingUpdateLevel2Buttons(false);
        setTopButtonsPressable(false);
        setPendingBubbles(-1, -1);
        iapOpen = true;
        playSfx(55, 1, false, false);
    }

    /**
     * Maps item name ids 446–451 and 465–470 onto slots 0–11. Any other id returns -1.
     */
    private static int itemSlot(int id) {

        switch (id) {
            case 447:
                return 1;
            case 446:
                return 2;
            case 448:
                return 0;
            case 449:
                return 5;
            case 450:
                return 4;
            case 451:
                return 3;
            case 467:
                return 6;
            case 465:
                return 8;
            case 466:
                return 7;
            case 470:
                return 9;
            case 469:
                return 10;
            case 468:
                return 11;
        }

        return -1;
    }

    private static void drawTopBar() {
        sprites[60].drawFrame(1, 6, bounds, 0);

        // After drawFrame, bounds is read as x, y, width, height, so this is the frame's bottom
        // edge.
        int start = bounds[1] + bounds[3];

        paintOutline(graphics, 0, start, screenWidth, screenHeight2, true);
    }

    public static final void drawBottomBar() {
        sprites[60].drawFrame(1, 6, bounds, 0);

        int startY = getEntityAttr(3, 7, 6);
        short height = getEntityAttr(3, 7, 3);

        int y1 = bounds[1] + bounds[3];

        // In gameMode 3 the panel moves down by the extra scroll height. For example, baseScroll
        // 900 with screenHeight 800 moves it 100 lower.
        int bottomY = gameMode == 3 ? startY + (baseScroll - screenHeight) : startY;

        int x1 = bubbleFlags2;
        // Width leaves out the left margin bubbleFlags2 and the right margin bubbleFlags3.
        int x2 = screenWidth - bubbleFlags2 - bubbleFlags3;
        int y2 = (bottomY + height) - y1;

        paintOutline(graphics, x1, y1, x2, y2, true);
    }
    /**
     * Ids not listed return true.
     */
    private static final boolean isCategoryAvailable(int nCategory){
        boolean result = true;
        switch (nCategory) {
            case 459:
            {
                int totalUnlocked = 0;
                int totalBought = 0;

                // Each unlocked bat adds 2 points, and upgrade levels already bought are
                // subtracted. For example, 3 unlocked bats give 6. With 4 levels bought and 1
                // skill point, 1 < 2 and the item is still offered.
                for (int i = 0; i < 4; i++) {
                    totalBought += batUpgradeLevels[i];

                    if (batUnlocked[i]) {
                        totalUnlocked += 2;
                    }
                }

                result = (batSkillPoints < (totalUnlocked - totalBought));
                break;
            }
            case 462:
                result = !batUnlocked[1];
                break;
            case 463:
                result = !collectedFlags[3];
                break;
            case 464:
                result = !collectedFlags[2];
                break;
            case 460:
                result = !batUnlocked[2];
                break;
            case 461:
                result = !batUnlocked[3];
                break;

        }

        return result;
    }

    private static void drawMiddlePanel() {
        sprites[60].drawFrame(1, 6, hudSlotsB, 0);

        // startY must be taken from hudSlotsB before fillSpriteBox overwrites bounds.
        int startY = hudSlotsB[1] + hudSlotsB[3];
        fillSpriteBox(3, 8, 0, 0, bounds);

        if (gameMode == 3 || autoMode == 2) {
            int backgroundY = Sprite.getPosY(backgroundSprite2);
            int imgHeight = baseScroll - screenHeight;
            backgroundY -= imgHeight;
            bounds[3] += backgroundY + imgHeight;
        }

        paintOutline(graphics, bounds[0], bounds[1] + startY, bounds[2], bounds[3] - startY, true);
    }

    /**
     * Shop screen on layer 24. iState 0 enters, 1 updates, 2 paints and 3 leaves.
     */
    private void onStateChange(int iState) {
        // enter
        if (iState == 0) {
            lastCategory = -1000;
            selectedId = -1000;
            slideState = 1;
            startTime2 = 0;
            needsRedraw = true;
            transitionDir = 1;
            setupPanel(24);
            setupPanel(2);
            clearStrings();

            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("ClearOnlineCashShowShopItems in_iCategory: ").append(0).toString();
            }

            for (int i = 0; i < 4; i++) {
                clearShopItem(i);
            }

            itemTotal = 0;
            setPendingBubbles(0, -1);
            confirmPending = false;
            messageText = "";
            hasMessage = false;
            // Without IAP the popup (elements 83–86) shows a fixed message instead of querying the
            // store.
            if (!iapEnabled) {
                setEntityAttr(24, 83, 11, 1);
                setSpriteFlag2(24, 84, true);
                setEntityAttr(24, 85, 16, 539);
                setEntityAttr(24, 85, 17, 1);
                playMusic(24, 86, true);
            } else {
                setIapScreenState(updateIap());
            }
            // A previous network or shown error triggers a fresh feed request on entry. errorShown
            // is cleared, so this happens once per error.
            if (hasNetworkError || errorShown) {
                requestIapFeed();
            }
            errorShown = false;
            setEntityAttr(24, 7, 17, 1);
            setEntityAttr(24, 7, 18, 2);
            playMusic(24, 98, false);
        }

        // leave
        if (iState == 3) {
            saveRecordStore();
            clearStrings();
            endFlag = false;
        }

        // update
        if (iState == 1) {
            // IAP is polled only while no dialog is open. The screen state is replaced only on a
            // change and when no message is showing, so a visible message is not overwritten.
            if (iapEnabled && !dialogOpen) {
                int iState2 = updateIap();
                if (iapState != iState2 && !hasMessage) {
                    setIapScreenState(iState2);
                }
                switch (iState2) {
                    case 7:
                        if ((debugFlags & 0x10) != 0) {
                        }
                        // An Error thrown by reset is swallowed so the shop loop keeps running.
                        // updateIap is called again to pick up the state after reset.
                        try {
                            IAPLib.reset();
                        } catch (Error e) {
                        }
                        updateIap();
                        hasRedeemCode = false;
                        break;
                    case 12:
                        if ((debugFlags & 0x10) != 0) {
                        }
                        break;
                    default:
                }
            }
            // Input is handled only once the slide-in has finished (slideState 0).
            if (slideState == 0) {
                updateLevelObjects(24);
                if (pendingClose && actionTaken) {
                    actionTaken = false;
                    pendingClose = false;
                    if (hasAlert) {
                        nextScene = -1;
                    }
                }
                int actionEvent = activateSpecial(24);
                if (actionEvent == 10) {
                    nextState = 11;
                    nextStateSub = 4;
                    nextMenuMain = 5;
                    nextMenuSub = 31;
                    baseY = 1;
                    transitionDir = -1;
                    bonusAvailable = true;
                } else if (actionEvent >= 32 && actionEvent <= 41) {
                    // Events 32–41 become digits 0–9, and entry stops at 5 characters. For
                    // example, event 35 appends "3".
                    int digit = actionEvent - 32;
                    if ((amountInput.length() < 5) && (digit >= 0 && digit <= 9)) {
                        amountInput = amountInput + "" + digit;
                    }
                } else if (actionEvent == 27) {
                    if ((debugFlags & 0x10) != 0) {
                    }
                    requestIapFeed();
                    hasRedeemCode = true;
                    setIapScreenState(updateIap());
                } else if (actionEvent == 15) {
                    // An empty entry skips verifyRequest and counts as a failure. At most 5 digits
                    // are ever appended, so parseInt gets no more than 99999.
                    boolean iap_bought = false;
                    if (amountInput.length() > 0) {
                        iap_bought = verifyRequest(Integer.parseInt(amountInput));
                    }
                    if ((debugFlags & 0x10) != 0) {
                        new StringBuffer().append("item_bought: ").append(iap_bought).toString();
                    }
                    if (!iap_bought) {
                        // A short entry is kept and shows one message. A failed full 5-digit entry
                        // is cleared and shows another.
                        if (amountInput.length() < 5) {
                            openErrorDialog(650);
                        } else {
                            amountInput = "";
                            openErrorDialog(540);
                        }
                    }
                } else if (actionEvent == 42) {
                    if (amountInput.length() > 0) {
                        amountInput = amountInput.substring(0, amountInput.length() - 1);
                    }
                } else if (actionEvent == 17) {
                    // Attribute 27 of element 97 marks the description as open. The first tap
                    // opens it for the first listed pack. When it is already open, or there are no
                    // items, setupPanelC runs instead.
                    if (getEntityAttr(24, 97, 27) == 0 && itemTotal > 0) {
                        int pack = mapCoinPackItemId(getEntityAttr(77, itemIds2[0], 6));
                        coinText = "" + getTermsAndConditions(pack, "Coin");
                        setEntityAttr(24, 94, 11, 1);
                        setEntityAttr(24, 97, 27, 1);
                        playMusic(24, 95, false);
                        playMusic(24, 97, true);
                        enableShopButtons(false);
                        setPendingBubbles(-1, -1);
                        confirmPending = true;
                    } else {
                        setupPanelC();
                    }
                } else if (actionEvent == 28) {
                    setSpriteVisible(35, 0, true, false);
                    inTransition = true;
                    pendingClose = true;
                } else if (actionEvent == 43) {
                    if ((debugFlags & 0x10) != 0) {
                        new StringBuffer().append("Button Event GUI_TOUCHEVENTS_LIST_CLOSE_WINDOW ").append(iapState).append(" DESC ").append(confirmPending).toString();
                    }
                    if (!dialogOpen && (iapState == 2 || iapState == 8 || fastMode)) {
                        if (confirmPending) {
                            hideItemDescription();
                            setUnlockKeypad(true);
                            enableShopButtons(false);
                        } else {
                            setEntityAttr(24, 83, 11, 0);
                            setLayerFrame(24, 84, 0);
                            setEntityAttr(24, 85, 17, 0);
                            playMusic(24, 86, false);
                            setUnlockKeypad(true);
                            enableShopButtons(false);
                            setPendingBubbles(0, -1);
                        }
                    } else {
                        if ((debugFlags & 0x10) != 0) {
                        }
                        setEntityAttr(24, 87, 11, 0);
                        setSpriteFlag2(24, 88, false);
                        setEntityAttr(24, 93, 17, 43);
                        setEntityAttr(24, 90, 17, 0);
                        setSpriteFlag2(24, 91, false);
                        setEntityAttr(24, 89, 17, 0);
                        playMusic(24, 93, false);
                        enableShopButtons(true);
                        setPendingBubbles(0, -1);
                        if (itemTotal > 0) {
                            playMusic(24, 95, true);
                        }
                        confirmPending = false;
                        dialogOpen = false;
                    }
                } else if ((iapState == 10 || iapState == 6) && !confirmPending) {
                    // Item i's button is element i*6+12, so item 2 uses element 24. A tap sends a
                    // purchase request for that pack.
                    int i = 0;
                    while (i < itemTotal) {
                        readSpriteRect(24, i * 6 + 12, 0, 0, bounds);
                        if (isStateTwo(0) && isStageMatch(bounds)) {
                            currentItemId = itemIds2[i];
                            int shopItemId = getEntityAttr(77, currentItemId, 6);
                            int productId = mapCoinPackItemId(shopItemId);
                            sendPurchaseRequest(productId, "Coin");
                        }
                        i++;
                    }
                }

                int touchEvent = findFreeSlot();
                // This reduces to touchEvent 19 or actionEvent 22, while touchEvent is none of 18,
                // 5 or 11.
                if (touchEvent != 18 && touchEvent != 5 && touchEvent != 11 && (touchEvent == 19 || actionEvent == 22)) {
                    // On the actionEvent 22 path in states 11 or 3, the error popup is closed and
                    // the IAP library reset.
                    if ((touchEvent != 19) && (iapState == 11 || iapState == 3)) {
                        setEntityAttr(24, 83, 11, 0);
                        setLayerFrame(24, 84, 0);
                        setEntityAttr(24, 85, 16, -1);
                        setEntityAttr(24, 85, 17, 0);
                        playMusic(24, 86, false);
                        confirmPending = false;
                        try {
                            IAPLib.reset();
                        } catch (Error e) {
                        }
                    }

                    // Busy states 9, 1 and 12, or touchEvent 19 with a message or dialog open,
                    // return early. This also skips the balance label and updateTransition below.
                    if (iapState == 9 || iapState == 1 || iapState == 12 || (touchEvent == 19 && hasMessage) || (touchEvent == 19 && dialogOpen)) {
                        return;
                    }
                    if (getEntityAttr(24, 97, 27) == 1 && itemTotal > 0) {
                        if (touchEvent != 19) {
                            setupPanelC();
                        }
                    } else if (endFlag) {
                        nextState = 11;
                        nextStateSub = 4;
                        nextMenuMain = 5;
                        nextMenuSub = 31;
                        baseY = 1;
                        transitionDir = -1;
                        bonusAvailable = true;
                        playSfx(59, 1, false, false);
                    } else if (pendingExit && !pendingFlag) {
                        pendingExit = false;
                        menuCursor = 0;
                        baseY = 1;
                        nextState = 11;
                        nextStateSub = 4;
                        nextMenuMain = 2;
                        nextMenuSub = 13;
                        transitionDir = -1;
                        playSfx(59, 1, false, false);
                    } else {
                        // In state 33, leaving is held back while element 97 (attribute 27), 84 or
                        // 88 (attribute 10) is set to 1.
                        if (currentState != 33 || (getEntityAttr(24, 97, 27) != 1 && getEntityAttr(24, 84, 10) != 1 && getEntityAttr(24, 88, 10) != 1)) {
                            pendingFlag = false;
                            nextStateSub = 32;
                            baseY = 4;
                            transitionDir = -1;
                            playSfx(59, 1, false, false);
                        }

                    }
                }
            }

            // Balance label is refreshed on every update.
            labelTexts[7] = formatNumber(totalScore, currencyExtra) + "";

            updateTransition(true);

        }

        // paint
        if (iState == 2) {
            // Static layer content is drawn once into backgroundImage2, or into defaultCanvas when
            // that is null. graphics is then set back to defaultCanvas for the per-frame drawing.
            if (needsRedraw) {
                needsRedraw = false;
				Graphics target = backgroundImage2 == null ? defaultCanvas : backgroundImage2;
				graphics = target;
				paintOutline(graphics, 0, 0, screenWidth, screenHeight2, true);
				drawLayer(24, false, 0, 0);
				graphics = defaultCanvas;
            }
            int pY = getPanelScroll();
            if (slideState == 0) {
                drawBackground(graphics);
                drawLayer(24, false, pY, 0);
                if (iapState == 10 || iapState == 6) {
                    if (fastMode) {
                        showPendingMessage();
                    }
                } else if (fastMode || iapState == 2 || iapState == 8) {
                    showPendingMessage();
                } else if ((iapState == 11 || iapState == 3)) {
                    String billingTypeCode = getBillingType(mapCoinPackItemId(getEntityAttr(77, itemIds2[0], 6)));
                    if ("http_2d".equals(billingTypeCode)) {
                        // Error strings are indexed from 632 by the absolute errorCode. For
                        // example, errorCode -2 gives 634, which the http_2d billing type replaces
                        // with string 660.
                        int error_code = 632 + (errorCode < 0 ? -errorCode : errorCode);
                        if (error_code == 634) {
                            drawLabel(getStringById(660), 24, 85, pY, 0);
                        } else {
                            error_code = 632 + (errorCode < 0 ? -errorCode : errorCode);
                            drawLabel(getStringById(error_code), 24, 85, pY, 0);
                        }
                    } else {
                        int error_code = 632 + (errorCode < 0 ? -errorCode : errorCode);
                        drawLabel(getStringById(error_code), 24, 85, pY, 0);
                    }
                }
            } else {
                drawBackdrop(graphics, pY, 0, 0, 4);
            }
        }
        if (iState == 4 && (debugFlags & 0x10) != 0) {
        }
        if (iState == 5 && (debugFlags & 0x10) != 0) {
        }
    }

    /**
     * Bottom of layer 3 element 8, extended by the scroll height in gameMode 3, minus 37. For
     * example, y 600 and height 150 give 713.
     */
    private static int getPanelBottom() {
        fillSpriteBox(3, 8, 0, 0, bounds);
        if (gameMode == 3) {
            bounds[3] += baseScroll - screenHeight;
        }
        return bounds[1] + bounds[3] - 37;
    }

    /**
     * Clears four slots, then fills itemTotal slots. Item n uses elements 10+n*6 to 15+n*6, so
     * item 1 uses 16–21. Labels 13 and 14 both get the coin price.
     */
    private void refreshShopItems(int in_iCategory) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("UpdateShowShopItems in_iCategory: ").append(0).toString();
        }
        for (int i = 0; i < 4; i++) {
            clearShopItem(i);
        }
        collectOnlineCoinItems();
        for (int itemIndex = 0; itemIndex < itemTotal; itemIndex++) {
            int shopItemId = itemIds2[itemIndex];
            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("ShowOnlineCashShopItem: in_index: ").append(itemIndex).append(" in_ShopDefId: ").append(shopItemId).toString();
            }
            int iShopItemOffset = itemIndex * 6;
            int iItemName = getEntityAttr(77, shopItemId, 6);
            int iPriceCoin = getEntityAttr(77, shopItemId, 10);
            int iPriceCash = getEntityAttr(77, shopItemId, 11);
            setSpriteFlag2(24, iShopItemOffset + 10, true);
            setEntityAttr(24, iShopItemOffset + 11, 5, iPriceCoin);
            setEntityAttr(24, iShopItemOffset + 11, 6, iPriceCash);
            setSpriteFlag2(24, iShopItemOffset + 11, true);
            int packId = mapCoinPackItemId(iItemName);
            String priceCoin = getPrice(packId, "Coin");
            labelTexts[13 + iShopItemOffset] = priceCoin + "";
            labelTexts[14 + iShopItemOffset] = priceCoin + "";
            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("IAP_priceCoin: ").append(priceCoin).append(" s_strLayerStrings[k_OnlineCashShop_ShopItem0_CoinText + itemIndex]: ").append(labelTexts[13 + iShopItemOffset]).toString();
            }
            if ((debugFlags & 0x10) != 0) {
                new StringBuffer().append("iItemName: ").append(iItemName).toString();
            }
            setEntityAttr(24, iShopItemOffset + 15, 17, 1);
            setEntityAttr(24, iShopItemOffset + 15, 16, iItemName);
            playMusic(24, iShopItemOffset + 12, true);
            // A single item, or the third of three, is moved 115 along attribute 2 from slot 0's
            // template values.
            if ((itemTotal == 1 && itemIndex == 0) || (itemTotal == 3 && itemIndex == 2)) {
                setEntityAttr(24, iShopItemOffset + 10, 2, 115 + getEntityData(24, 10, 2));
                setEntityAttr(24, iShopItemOffset + 11, 2, 115 + getEntityData(24, 11, 2));
                setEntityAttr(24, iShopItemOffset + 13, 2, 115 + getEntityData(24, 13, 2));
                setEntityAttr(24, iShopItemOffset + 14, 2, 115 + getEntityData(24, 14, 2));
                setEntityAttr(24, iShopItemOffset + 15, 2, 115 + getEntityData(24, 15, 2));
                setEntityAttr(24, iShopItemOffset + 12, 2, 115 + getEntityData(24, 12, 2));
            }
        }
        // Keeps shop buttons disabled when the list refreshes while the confirm view is open.
        if (confirmPending) {
            enableShopButtons(false);
            setPendingBubbles(-1, -1);
            playMusic(24, 98, false);
        }
    }

    /**
     * Each of the ten trail sprites is killed and respawned inactive, so a slot never holds two.
     * Resetting idleFlag keeps the trail hidden until it is set again.
     */
    private static void releaseButtons() {
        for (int i = 0; i < 10; i++) {
            Sprite.kill(scratchSprites[i]);
            scratchSprites[i] = Sprite.spawnPainted(sprites[32], 0, 0, 0, 1, 200, 20, 1);
            Sprite.setActive(scratchSprites[i], false);
        }
        sparkleTick = 0;
        idleFlag = false;
    }

    private static void clearShopItem(int in_index) {
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("ClearShopItem: in_index: ").append(in_index).toString();
        }
        int iShopItemOffset = in_index * 6;
        setSpriteFlag2(24, iShopItemOffset + 10, false);
        setSpriteFlag2(24, iShopItemOffset + 11, false);
        setEntityAttr(24, iShopItemOffset + 13, 17, 0);
        setEntityAttr(24, iShopItemOffset + 15, 17, 0);
        playMusic(24, iShopItemOffset + 12, false);
    }

    private static void updateSparkles() {
        if (backdropSprite != null && ammo < 7) {
            Sprite.setImageId(backdropSprite, ammo);
        }
        if (removeKey(42)) {
            sparkleDirection = 0;
            autoFire = true;
        }
        if (removeKey(43)) {
            sparkleDirection = 1;
            autoFire = true;
        }
        // The top 16 bits of camX give the aim angle. The second sineOf call, shifted by 256,
        // drives y.
        sparkleAngle = (camX >> 16) + 512;
        if (sparkleLevel != ammo) {
            sparkleLevel = ammo < 7 ? ammo : 7;
            sparkleLevel = ammo;
        }
        int dX = sineOf(sparkleAngle);
        int dY = sineOf((sparkleAngle) + 256);
        int sprites = sparkleDirection == 1 ? 10 : 7;
        int limit = sparkleDirection == 1 ? 100 : 80;
        // Lowest y, in pixels, the trail may reach, raised by dropOffset percent. For example,
        // baseCol 700 with dropOffset 50 in direction 1 gives 650.
        limit = baseCol - ((limit * dropOffset) / 100);
        // modTime runs 0–29 over each 312-tick cycle, shifting the dots along the aim. For
        // example, tick 156 gives 15.
        int modTime = (sparkleTick * 30) / 312;
        sparkleTick += frameDelta;
        if (sparkleTick >= 312) {
            sparkleTick %= 312;
        }
        int zeroX = alignMode > 0 ? altY : baseCol;
        // x and y are 16.16 fixed point, and dX and dY step 30 units per dot.
        int x = centerCol << 16;
        int y = (zeroX - 76) << 16;
        x += (modTime + 60) * dX;
        y += (modTime + 60) * dY;
        dX *= 30;
        dY *= 30;
        boolean end = false;
        // Once one dot is blocked, end stays true and every later dot is hidden. Dots past 7, or
        // past 10 in direction 1, are hidden too.
        for (int i = 0; i < 10; i++) {
            if (!end && idleFlag) {
                // mirror the trail off the side walls
                if (x < Bubble.leftLimit) {
                    x += (Bubble.leftLimit - x) * 2;
                    dX = -dX;
                } else if (x > Bubble.rightLimit) {
                    x -= (x - Bubble.rightLimit) * 2;
                    dX = -dX;
                }
                if (!Bubble.isNearBubble(x, y, 37) && !findTouchedBubble(x, y) && i < sprites && (y >> 16) >= limit) {
                    Sprite.setPosition(scratchSprites[i], x >> 16, y >> 16);
                    Sprite.setImageId(scratchSprites[i], sparkleLevel);
                    Sprite.setActive(scratchSprites[i], true);
                    x += dX;
                    y += dY;
                    continue;
                }
                end = true;
            }
            Sprite.setActive(scratchSprites[i], false);
        }
    }

    /**
     * Locks the keypad, shows popup message id and disables the shop buttons until the popup is
     * closed.
     */
    private static void openErrorDialog(int id) {
        setUnlockKeypad(false);
        setEntityAttr(24, 83, 11, 1);
        setSpriteFlag2(24, 84, true);
        setEntityAttr(24, 85, 16, id);
        setEntityAttr(24, 85, 17, 1);
        setEntityAttr(24, 86, 17, 43);
        playMusic(24, 86, true);
        enableShopButtons(false);
        setPendingBubbles(-1, -1);
        playMusic(24, 98, false);
    }

}
