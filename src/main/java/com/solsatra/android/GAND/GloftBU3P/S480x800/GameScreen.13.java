package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.BaseCanvas;
import app.lcdui.Graphics;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
  static GameScreen instance = null;
  private static int currentState2;
  private static int nextStateSub;
  private static int savedIndex;
  private static int savedCount;
  private static int savedMode;
  private static int savedOffset;
  public static boolean[] stateFlags;
  private static int baseY;
  private static boolean inTransition;
  private static boolean actionTaken;
  private static Graphics backgroundImage;
  private static byte[] dataBuffer;
  private static int repeatCount;
  private static int repeatReset;
  public static int idleTimerA;
  public static int repeatLimit;
  private static int menuCursor;
  private static int stepCounter;
  private static int totalScore;
  private static int gunShotCount;
  private static int ammoTimer;
  private static int currentLane;
  private static int elapsedMs2;
  private static int modeFlag;
  private static int lastWorld;
  private static int activeColor;
  private static int waitFrames;
  public static boolean inBonus;
  private static int cursorX4;
  private static int cursorY3;
  private static int pathCount;
  private static boolean tutorialFlag;
  private static boolean levelUpdatePending;
  private static int pendingSoundId;
  private static int highlightChoice;
  private static int highlightIndex;
  private static boolean hintShown;
  private static boolean hintSide;
  private static long slideTime;
  private static int transitionDir;
  private static boolean needsRedraw;
  private static int currencyExtra;
  private static int slideState;
  static int frameDelta;
  public static int sharedCounter;
  public static Graphics graphics = null;
  private static Graphics defaultCanvas = null;
  static int screenWidth = 800;
  static int screenHeight2 = 480;
  private static int nextMenuMain = 0;
  private static int nextMenuSub = 0;
  private static boolean iapEnabled = false;
  public static int angleStep = 0;

  public static boolean canBounce;

  public static boolean hasTimer2 = false;

  static short[] rowOffsets = null;
  private static boolean hasAlert;
  private static boolean backPressed;

  public static int[] bounds = null;
  private static int[] pathNextX = null;
  private static int[] pathNextY = null;

  static boolean[] buttonStates = null;
  private static boolean flagA2 = false;
  private static boolean hasMusic;
  private static boolean pendingExit = false;
  private static boolean pendingFlag = false;
  private static boolean bonusUsed = false;
  private static int shopRowOffset;
  private static int itemTotal;
  private static int restartCounter = 0;
  private static int selectedItem;
  private static int scrollCurrent;
  private static int scrollTarget;
  private static boolean confirmPending = false;
  private static boolean iapOpen;
  private static boolean keyTwo = false;
  private static boolean keyThree = false;
  private static boolean keyFour = false;
  private static boolean keyFive = false;
  private static int[] cardTable = null;
  private static boolean autoScroll = false;
  private static byte batSkillPoints;
  public static int debugFlags = 0;

  /**
   * Mode 0 sets up the shop screen, mode 1 runs one update frame, mode 2 paints and mode 3 saves
   * the record store. Each mode is tested on its own, so the order of the checks matters only for
   * a value that matches none of them.
   */
  private static void dispatchMode(int mode) {
    if (mode == 0) {
      // A non-zero slideState with slideTime 0 starts the slide-in, and needsRedraw makes mode 2
      // rebuild the cached background once.
      slideState = 1;
      slideTime = 0L;
      needsRedraw = true;
      transitionDir = 1;
      resetLayer(23);
      resetLayer(2);
      setPendingBubbles(0, -1);
      itemTotal = 0;
      shopRowOffset = 0;
      selectedItem = -1;
      confirmPending = false;
      setupPanelA();
      setupPanelB();
      updateShopItems(restartCounter);
      scrollCurrent = 0;
      scrollTarget = 0;
      autoScroll = false;
      bonusUsed = false;
      if (!iapEnabled) {
        playMusic(23, 5, false);
        setSpriteFlag2(23, 6, true);
      }
    }
    if (mode == 3) {
      saveRecordStore();
    }
    if (mode == 1) {
      if (slideState == 0) {
        // An alert or back press is dismissed only while no transition sprite is showing, so a
        // message on screen cannot be skipped.
        if ((!inTransition) && ((hasAlert) || (backPressed))) {
          setEntityAttr(23, 97, 11, 0);
          hasAlert = false;
          backPressed = false;
          actionTaken = false;
        }
        // The intro message is shown once per keyTwo being false. It is centred vertically:
        // screenHeight2 >> 1 is 240 for a height of 480.
        if (!keyTwo) {
          setEntityAttr(23, 97, 11, 1);
          if (iapEnabled) {
            drawSpriteOffset(224, 1, false, true, screenHeight2 >> 1);
          } else {
            drawSpriteOffset(661, 1, false, true, screenHeight2 >> 1);
          }
          inTransition = true;
          keyTwo = true;
        }
        // Categories 3, 1 and 2 each grant one free unit the first time they are opened (rows 6, 0
        // and 3 of table 77). The list is rebuilt right after, so the new stock badge shows on the
        // same frame.
        if ((!keyThree) && (restartCounter == 3)) {
          short attr10 = getEntityAttr(77, 6, 10);
          short attr11 = getEntityAttr(77, 6, 11);
          setEntityAttr(23, 97, 11, 1);
          drawSpriteScaled(227, 1, false, true, screenHeight2 >> 1, attr10, attr11);
          inTransition = true;
          keyThree = true;

          int itemId = getEntityAttr(77, 6, 6);
          int slot = itemSlot(itemId);
          // rowOffsets holds shorts, so the count is cast back after the increment.
          rowOffsets[slot] = ((short) (rowOffsets[slot] + 1));
          updateShopItems(restartCounter);
        }
        if ((!keyFour) && (restartCounter == 1)) {
          short attr10 = getEntityAttr(77, 0, 10);
          short attr11 = getEntityAttr(77, 0, 11);
          setEntityAttr(23, 97, 11, 1);
          drawSpriteScaled(225, 1, false, true, screenHeight2 >> 1, attr10, attr11);
          inTransition = true;
          keyFour = true;

          int itemId = getEntityAttr(77, 0, 6);
          int slot = itemSlot(itemId);
          rowOffsets[slot] = ((short) (rowOffsets[slot] + 1));
          updateShopItems(restartCounter);
        }
        if ((!keyFive) && (restartCounter == 2)) {
          short attr10 = getEntityAttr(77, 3, 10);
          short attr11 = getEntityAttr(77, 3, 11);
          setEntityAttr(23, 97, 11, 1);
          drawSpriteScaled(226, 1, false, true, screenHeight2 >> 1, attr10, attr11);
          inTransition = true;
          keyFive = true;

          int itemId = getEntityAttr(77, 3, 6);
          int slot = itemSlot(itemId);
          rowOffsets[slot] = ((short) (rowOffsets[slot] + 1));
          updateShopItems(restartCounter);
        }
        // The scroll moves frameDelta per frame toward the target and is clamped so it never
        // overshoots. Level objects update only once the scroll has settled.
        if (scrollCurrent != scrollTarget) {
          if (scrollTarget > scrollCurrent) {
            scrollCurrent += frameDelta;
            if (scrollCurrent >= scrollTarget) {
              scrollCurrent = scrollTarget;
            }
          } else {
            scrollCurrent -= frameDelta;
            if (scrollCurrent <= scrollTarget) {
              scrollCurrent = scrollTarget;
            }
          }
        } else {
          updateLevelObjects(23);
          updateLevelObjects(2);
        }
        // A page is 500 scroll units, scaled to 480 pixels. For example, scrollCurrent 250 gives
        // an offset of -240 and 500 gives -480.
        int scrollOffset = -(scrollCurrent * 480 / 500);
        int row = 0;
        // each shop slot owns nine consecutive sprite ids starting at 22
        while (row < 8) {
          // Each frame writes the value from getEntityData plus the offset. The offset therefore
          // comes from that data, not from the previous frame's position.
          setEntityAttr(23, row * 9 + 22, 2,
              getEntityData(23, row * 9 + 22, 2) + scrollOffset);
          setEntityAttr(23, row * 9 + 23, 2,
              getEntityData(23, row * 9 + 23, 2) + scrollOffset);
          setEntityAttr(23, row * 9 + 28, 2,
              getEntityData(23, row * 9 + 28, 2) + scrollOffset);
          setEntityAttr(23, row * 9 + 27, 2,
              getEntityData(23, row * 9 + 27, 2) + scrollOffset);
          setEntityAttr(23, row * 9 + 29, 2,
              getEntityData(23, row * 9 + 29, 2) + scrollOffset);
          setEntityAttr(23, row * 9 + 25, 2,
              getEntityData(23, row * 9 + 25, 2) + scrollOffset);

          setEntityAttr(23, row * 9 + 26, 2,
              getEntityData(23, row * 9 + 26, 2) + scrollOffset);
          setEntityAttr(23, row * 9 + 24, 2,
              getEntityData(23, row * 9 + 24, 2) + scrollOffset);
          setEntityAttr(23, row * 9 + 30, 2,
              getEntityData(23, row * 9 + 30, 2) + scrollOffset);
          row++;
        }
        int touchEvent;
        if (iapOpen) {
          touchEvent = activateSpecial(2);
        } else
          touchEvent = activateSpecial(23);

        // Tab events 23 to 27 open categories 5, 2, 1, 3 and 4. They are ignored while a
        // confirmation is pending and always return to page 0.
        if ((touchEvent == 23) && (!confirmPending)) {
          if ((debugFlags & 0x10) != 0) {
          }

          resetLayer(23);
          scrollCurrent = 0;
          scrollTarget = 0;
          shopRowOffset = 0;
          updateShopItems(5);

          if (!iapEnabled) {
            playMusic(23, 5, false);
            setSpriteFlag2(23, 6, true);
          }
        } else if ((touchEvent == 24) && (!confirmPending)) {
          if ((debugFlags & 0x10) != 0) {
          }

          resetLayer(23);
          scrollCurrent = 0;
          scrollTarget = 0;
          shopRowOffset = 0;
          updateShopItems(2);

          if (!iapEnabled) {
            playMusic(23, 5, false);
            setSpriteFlag2(23, 6, true);
          }
        } else if ((touchEvent == 25) && (!confirmPending)) {
          if ((debugFlags & 0x10) != 0) {
          }

          resetLayer(23);
          scrollCurrent = 0;
          scrollTarget = 0;
          shopRowOffset = 0;
          updateShopItems(1);

          if (!iapEnabled) {
            playMusic(23, 5, false);
            setSpriteFlag2(23, 6, true);
          }
        } else if ((touchEvent == 26) && (!confirmPending)) {
          if ((debugFlags & 0x10) != 0) {
          }

          resetLayer(23);
          scrollCurrent = 0;
          scrollTarget = 0;
          shopRowOffset = 0;
          updateShopItems(3);

          if (!iapEnabled) {
            playMusic(23, 5, false);
            setSpriteFlag2(23, 6, true);
          }
        } else if ((touchEvent == 27) && (!confirmPending)) {
          if ((debugFlags & 0x10) != 0) {
          }

          resetLayer(23);
          scrollCurrent = 0;
          scrollTarget = 0;
          shopRowOffset = 0;
          updateShopItems(4);

          if (!iapEnabled) {
            playMusic(23, 5, false);
            setSpriteFlag2(23, 6, true);
          }
        } else if (touchEvent == 28) {
          if ((debugFlags & 0x10) != 0) {
          }

          showConfirm(false);
          setPendingBubbles(0, -1);

          applyShopItem(selectedItem);

          selectedItem = -1;
        } else if (touchEvent == 13) {
          if ((debugFlags & 0x10) != 0) {
          }

          showConfirm(false);
          setPendingBubbles(0, -1);

          selectedItem = -1;
        } else if (touchEvent == 22) {
          if ((debugFlags & 0x10) != 0) {
          }

          currentState2 = 11;
          nextStateSub = 4;
          nextMenuMain = 5;
          nextMenuSub = 31;
          baseY = 1;
          transitionDir = -1;

          bonusUsed = true;
        } else if (touchEvent == 31) {
          if ((debugFlags & 0x10) != 0) {
            new StringBuffer()
                .append("GUI_TOUCHEVENTS_LIST_ONLINECASHSHOP s_bIsIAPEnabled: ")
                .append(iapEnabled).toString();
          }

          // The online shop opens only when in-app purchase is enabled; otherwise event 31 does
          // nothing.
          if (iapEnabled) {
            if ((debugFlags & 0x10) != 0) {
            }

            nextStateSub = 33;
            baseY = 4;
            transitionDir = -1;
            pendingFlag = true;
          }
        } else if (touchEvent == 21) {
          closeOverlay(true);
          setupPanelB();
          setupPanelA();
          updateShopItems(restartCounter);
        } else if ((scrollCurrent == scrollTarget) && (!confirmPending)
            && (!iapOpen)) {
          // Item touches count only when the scroll has settled, no dialog is open and the touch
          // is on the visible page: indices 0-3 on page 0 and 4-7 on page 1.
          int itemIndex = 0;
          while (itemIndex < itemTotal) {
            int baseId = itemIndex * 9;

            // Touching a slot's +30 area opens a confirmation for that item. Touching its +24
            // area, in the second loop, applies the item at once. Because the second loop needs
            // selectedItem == -1, a touch caught by the first loop never applies directly.
            readSpriteRect(23, baseId + 30, 0, 0,
                bounds);
            if ((isStateTwo(0))
                && (isStageMatch(bounds))
                && (selectedItem == -1)
                && (((shopRowOffset == 0) && (itemIndex < 4)) || ((shopRowOffset == 1) && (itemIndex >= 4)))) {
              if ((debugFlags & 0x10) != 0) {
                new StringBuffer()
                    .append("k_Shop_Item0TouchArea_Info: itemIndex: ")
                    .append(baseId).toString();
              }

              selectedItem = itemIndex;
              showConfirm(true);
              setPendingBubbles(-1, -1);
              break;
            }
            itemIndex++;
          }
          itemIndex = 0;
          while (itemIndex < itemTotal) {
            int baseId = itemIndex * 9;

            readSpriteRect(23, baseId + 24, 0, 0,
                bounds);
            if ((isStateTwo(0))
                && (isStageMatch(bounds))
                && (selectedItem == -1)
                && (((shopRowOffset == 0) && (itemIndex < 4)) || ((shopRowOffset == 1) && (itemIndex >= 4)))) {
              applyShopItem(itemIndex);
              break;
            }
            itemIndex++;
          }
        }

        // Page flips are refused while the touch is inside the bounds of sprite 9.
        fillSpriteBox(23, 9, 0, 0,
            bounds);
        // A swipe flips at most one page, because autoScroll is cleared here and re-armed only on
        // pointer release. Page 1 is reachable only with more than four items. A four-item
        // category left on page 1 is sent back to page 0.
        if (selectedItem == -1)
          if ((autoScroll)
              && ((getSwipeDirection() == 1) || (touchEvent == 0))
              && (scrollTarget == 0)
              && (itemTotal > 4)
              && (shopRowOffset == 0)
              && (!isTouchInRect(bounds[0], bounds[1], bounds[2], bounds[3]))
              && (!isKeyDown(9))
              && (!isKeyDown(8))
              && (!iapOpen)) {
            autoScroll = false;
            scrollTarget += 500;
            shopRowOffset = 1;
          } else if ((autoScroll)
              && ((getSwipeDirection() == 2) || (touchEvent == 1) || ((itemTotal == 4) && (scrollCurrent != 0)))
              && (scrollTarget == 500)
              && (shopRowOffset == 1)
              && (!isTouchInRect(bounds[0], bounds[1], bounds[2], bounds[3]))
              && (!isKeyDown(9))
              && (!isKeyDown(8))
              && (!iapOpen)) {
            autoScroll = false;
            scrollTarget -= 500;
            shopRowOffset = 0;
          }

        if (isPointerReleased(0)) {
          autoScroll = true;

        }

        // Sprite 95 is enabled only on page 0 with more than four items, and sprite 96 only on
        // page 1. Both are off while scrolling or while a dialog or overlay is open.
        if ((confirmPending) || (iapOpen)) {
          playMusic(23, 96, false);
          playMusic(23, 95, false);
        } else if (scrollCurrent == scrollTarget) {
          if ((itemTotal > 4) && (shopRowOffset == 0)) {
            playMusic(23, 96, false);
            playMusic(23, 95, true);
          } else if (shopRowOffset == 1) {
            playMusic(23, 96, true);
            playMusic(23, 95, false);
          } else {
            playMusic(23, 96, false);
            playMusic(23, 95, false);
          }
        } else {
          playMusic(23, 96, false);
          playMusic(23, 95, false);
        }

        // Attribute 17 of sprite 107 is 1 only when the category has no items.
        setEntityAttr(23, 107, 17,
            itemTotal == 0 ? 1 : 0);

        int freeSlot = findFreeSlot();
        // This acts only when findFreeSlot returns 19 and no confirmation is pending. With the
        // overlay open, it closes the overlay when entity (2, 8) has attribute 10 equal to 1.
        if ((freeSlot != 18) && (freeSlot != 5) && (freeSlot != 11) && (freeSlot == 19) && (!confirmPending)) {
          if (iapOpen) {
            freeSlot = getEntityAttr(2, 8, 10);
            if (freeSlot == 1) {
              closeOverlay(true);
              setupPanelB();
              setupPanelA();
              updateShopItems(restartCounter);
            }
          } else if (pendingExit) {
            pendingExit = false;
            menuCursor = 0;
            baseY = 1;
            currentState2 = 11;
            nextStateSub = 4;
            nextMenuMain = 2;
            nextMenuSub = 13;
            transitionDir = -1;
            playSound(59, 1, false, false);
          } else {
            nextStateSub = 15;
            baseY = 4;
            transitionDir = -1;
            playSound(59, 1, false, false);
          }
        }

      }

      // Both calls run on every mode-1 frame, including while the slide is still in progress.
      updateTransition(true);

      assignFreeSlot();
    }

    if (mode == 2) {
      if (needsRedraw) {
        needsRedraw = false;

        // When backgroundImage is null, the cached background is drawn straight onto
        // defaultCanvas. graphics is reset to defaultCanvas afterwards.
        if (backgroundImage == null)
          graphics = defaultCanvas;
        else {
          graphics = backgroundImage;
        }

        int width = screenWidth;
        int height = screenHeight2;
        paintOutline(graphics, 0, 0, width, height, true);
        if (slideState != 0) {
          drawLayer(23, false, 0, 0);
        }
        graphics = defaultCanvas;
      }

      int offsetX = getScreenOffsetX();

      // During the slide, only the cached backdrop is drawn, shifted by offsetX. Otherwise both
      // layers and the score text are drawn in full.
      if ((slideState != 0) && (!inTransition)) {
        drawBackdrop(graphics, offsetX, 0, 0, 4);
      } else {
        drawBackground(graphics);

        drawLayer(23, false, offsetX, 0);

        drawScoreText(new StringBuffer().append("")
            .append(formatNumber(totalScore, currencyExtra)).toString(), 23, 8,
            offsetX, 0);

        drawLayer(2, false, offsetX, 0);
      }
    }
  }

  /**
   * This runs only when angleStep is 2 and no transition sprite is showing. modeFlag values: 0
   * starts a step, 1 waits for its result, 2 advances or ends, 3 restarts the round, 4 finishes
   * and sets angleStep to 1. inBonus is cleared after every pass.
   */
  private static void updateTutorial() {
    if ((angleStep == 2) && (!inTransition)) {
      tutorialFlag = false;
      levelUpdatePending = false;
      switch (modeFlag) {
      case 0:
        if ((debugFlags & 0x10) != 0) {
          new StringBuffer()
              .append("TUTORIALSTATE_START: ")
              .append(lastWorld).toString();
        }

        // pathNextX and pathNextY hold two entries per step: 2*step for the start message and
        // 2*step+1 for the hint. For example, step 3 uses indices 6 and 7. A negative sprite means
        // none; otherwise 194 is added.
        int startSprite = pathNextX[(activeColor << 1)];
        int startY = pathNextY[(activeColor << 1)];

        if ((actionTaken) && (hasAlert)) {
          actionTaken = false;
          hasAlert = false;
          modeFlag = 1;
          break;
        }
        if ((startSprite >= 0) && (!inTransition)) {
          actionTaken = false;
          if ((debugFlags & 0x10) != 0) {
          }

          startSprite += 194;
          drawSpriteOffset(startSprite, 1, false, true, startY);
          inTransition = true;
        } else {
          modeFlag = 1;
        }

        stepCounter = 0;
        waitFrames = 0;

        Bubble.movedThisTurn = Bubble.pendingAlert = false;

        // The chain below reads highlightChoice after setLevelHit. If it is still -1, none of the
        // branches runs.
        highlightChoice = -1;

        setLevelHit(lastWorld, activeColor);
        hintSide = false;

        if (lastWorld > 3) {
          queueKey(39);
          queueKey(41);
          flagA2 = false;
        } else if (lastWorld < 3) {
          flagA2 = true;
        } else {
          flagA2 = false;
        }

        if (highlightChoice == 0) {
          if ((debugFlags & 0x10) != 0) {
          }

          queueKey(38);
          hintShown = false;
        } else if (highlightChoice == 1) {
          if ((debugFlags & 0x10) != 0) {
          }

          queueKey(39);
          queueKey(41);
        } else if (highlightChoice == 2) {
          if ((debugFlags & 0x10) != 0) {
          }

          queueKey(38);
          queueKey(40);
        } else if (highlightChoice == 3) {
          if ((debugFlags & 0x10) != 0) {
          }

          queueKey(39);
          queueKey(41);
        } else if (highlightChoice == 4) {
          if ((debugFlags & 0x10) != 0) {
          }

          queueKey(39);
          queueKey(41);
        }

        break;
      case 1:
        int advance = 0;
        int fail = 0;

        // With a highlight, each choice has its own pass test. Choice 4 judges immediately from
        // buttonStates[highlightIndex]. Without a highlight, the result is judged once a bubble
        // alert is raised with no loose bubble and outside a bonus.
        if (highlightChoice >= 0) {
          if (highlightChoice == 0) {
            if ((isStateTwo(0))
                || (findFreeSlot() != -1)) {
              if (hintShown) {
                advance = 1;
                queueKey(39);
                queueKey(41);
              }
            }
          } else if (highlightChoice == 1) {
            if (Bubble.pendingAlert)
              advance = 1;
          } else if (highlightChoice == 2) {
            if ((stepCounter >= highlightIndex)
                || (Bubble.pendingAlert))
              advance = 1;
          } else if (highlightChoice == 3) {
            if ((gunShotCount == 0) && (hintSide)) {
              advance = 1;
              queueKey(39);
              queueKey(41);
            }
            if ((gunShotCount == 1) && (!hintSide)) {
              fail = 1;
              queueKey(39);
              queueKey(41);
            }
          } else if (highlightChoice == 4) {
            if ((debugFlags & 0x10) != 0) {
            }

            if (buttonStates[highlightIndex])
              advance = 1;
            else
              fail = 1;
          }
        }
        else if ((Bubble.pendingAlert) && (!Bubble.looseExists)
            && (!inBonus)) {
          if (!buttonStates[activeColor]) {
            fail = 1;
          } else {
            advance = 1;
          }
        } else if (!Bubble.pendingAlert) {
          checkBonusTrigger(lastWorld, activeColor);
        }

        checkVisitTrigger(lastWorld, activeColor);

        if (levelUpdatePending) {
          updateLevelObjects(pendingSoundId);
        }

        // hasMusic forces the step to advance whatever the result.
        if ((advance != 0) || (hasMusic)) {
          activeColor += 1;
          idleTimerA += 1;

          modeFlag = 2;
          highlightChoice = -1;
        } else if (fail != 0) {
          showTutorialHint();
        }

        break;
      case 2:
        if ((actionTaken) && (hasAlert)) {
          actionTaken = false;
          hasAlert = false;
          modeFlag = 4;
        } else {
          highlightChoice = -1;
          // This acts only once waitFrames has gone negative. Because waitFrames is decremented on
          // every pass, the value 0 set in case 0 delays the action by one pass.
          if (((waitFrames != 0) || (idleTimerA < repeatLimit))
              && (waitFrames < 0)) {
            // When all steps are done, the end message is shown and the state stays 2 until it is
            // dismissed. If the sprite is blocked by a transition, the next pass retries it. Steps
            // remaining with the idle limit reached restart at state 0 with idleTimerA stepped
            // back. Otherwise the bubbles are cleared and the round restarts.
            if ((idleTimerA >= repeatLimit)
                && (activeColor >= pathCount)) {
              int endSprite = cursorX4;
              if ((endSprite >= 0) && (!inTransition)) {
                actionTaken = false;
                if ((debugFlags & 0x10) != 0) {
                }

                endSprite += 194;
                drawSpriteOffset(endSprite, 1, false, true, cursorY3);

                inTransition = true;
              } else if (endSprite < 0) {
                modeFlag = 4;
              }
            } else if (idleTimerA >= repeatLimit) {
              idleTimerA -= 1;
              modeFlag = 0;
              elapsedMs2 = 0;
            } else {
              Bubble.clearAll();
              modeFlag = 3;
            }
          }
          waitFrames -= 1;
        }
        break;
      case 3:
        highlightChoice = -1;
        restartRound();
        ammoTimer = 0;
        elapsedMs2 = 0;
        repeatCount = repeatReset;
        currentLane = chooseNextLane();
        advanceTurn();
        modeFlag = 0;
        break;
      case 4:
        if ((debugFlags & 0x10) != 0) {
        }

        highlightChoice = -1;
        angleStep = 1;
        if (lastWorld >= 3) {
          flagA2 = false;
        }
        queueKey(39);
        queueKey(41);
        break;
      }
      inBonus = false;
    }
  }

  /**
   * This collects the rows of the 22-row table 77 whose column 9 matches. Category 3 matches the
   * value 4, and category 5 also needs isCategoryAvailable. The shop shows eight slots, so one
   * category must match at most eight rows.
   */
  private static void loadShopCategory(int category) {
    for (int k = 0; k < 8; k++) {
      cardTable[k] = -1;
    }

    int count = 0;
    for (int defId = 0; defId < 22; defId++) {
      short itemCategory = getEntityAttr(77, defId, 9);

      short itemId = getEntityAttr(77, defId, 6);

      if ((category == 3) && (itemCategory == 4)) {
        cardTable[count] = defId;

        count++;
      } else if ((category == 5) && (itemCategory == 5)) {
        if (isCategoryAvailable(itemId)) {
          cardTable[count] = defId;
          count++;
        }

      } else if (itemCategory == category) {
        cardTable[count] = defId;
        count++;
      }

    }

    itemTotal = count;

    if ((debugFlags & 0x10) != 0) {
      new StringBuffer().append("GetShopCategoryItems() in_category: ")
          .append(category).toString();
    }

  }

  /**
   * The hint uses the 2*step+1 entries. The tutorial moves to state 4 even when no hint sprite is
   * shown.
   */
  public static final void showTutorialHint() {
    int hintSprite = pathNextX[(activeColor << 1) + 1];
    int hintY = pathNextY[(activeColor << 1) + 1];
    if (hintSprite >= 0 && !inTransition) {
      actionTaken = false;
      hintSprite += 194;
      drawSpriteOffset(hintSprite, 1, false, true, hintY);
      inTransition = true;
    }

    modeFlag = 4;
  }

  private static void updateShopItems(int category) {
    if ((debugFlags & 0x10) != 0) {
      new StringBuffer().append("UpdateShowShopItems in_iCategory: ")
          .append(category).toString();
    }

    // restartCounter keeps the open category, which the first-visit grants and the return from the
    // overlay rely on.
    restartCounter = category;
    for (int k = 0; k < 4; k++) {
      playMusic(23, k + 10, true);
      setSpriteFlag2(23, k + 14, false);
      setEntityAttr(23, k + 18, 17, 0);
    }
    for (int slot = 0; slot < 8; slot++) {
      if ((debugFlags & 0x10) != 0) {
        new StringBuffer()
            .append("ClearShopItem: in_index: ")
            .append(slot).toString();
      }

      setSpriteFlag2(23, slot * 9 + 22, false);
      setEntityAttr(23, slot * 9 + 25, 17, 0);
      playMusic(23, slot * 9 + 30, false);
      playMusic(23, slot * 9 + 24, false);
      setSpriteFlag2(23, slot * 9 + 23, false);
      setSpriteFlag2(23, slot * 9 + 28, false);
      setEntityAttr(23, slot * 9 + 27, 17, 0);
      setEntityAttr(23, slot * 9 + 29, 17, 0);
      setSpriteFlag2(23, slot * 9 + 23, false);
      setEntityAttr(23, slot * 9 + 29, 18, 1);
      setEntityAttr(23, slot * 9 + 29, 16, -1);
    }

    int buttonId;
    // Categories 1, 2, 3 and 5 highlight tabs 2, 1, 3 and 0. Any other category gives -1.
    switch (category) {
    case 1:
      buttonId = 2;

      break;
    case 2:
      buttonId = 1;

      break;
    case 3:
      buttonId = 3;

      break;
    case 5:
      buttonId = 0;

      break;
    case 4:
    default:
      buttonId = -1;
    }

    if ((debugFlags & 0x10) != 0) {
      new StringBuffer().append("categoryId for buttons: ").append(buttonId)
          .toString();
    }

    playMusic(23, buttonId + 10, false);
    setSpriteFlag2(23, buttonId + 14, true);
    setEntityAttr(23, buttonId + 10, 17, 1);
    setEntityAttr(23, buttonId + 18, 17, 1);
    loadShopCategory(category);

    for (int index = 0; index < itemTotal; index++) {
      int defId = cardTable[index];

      if ((debugFlags & 0x10) != 0) {
        new StringBuffer().append("ShowShopItem: in_index: ").append(index)
            .append(" in_ShopDefId: ").append(defId).toString();
      }

      int itemId = getEntityAttr(77, defId, 6);

      int itemCategory = getEntityAttr(77, defId, 9);

      short attr5 = getEntityAttr(77, defId, 5);

      short attr10 = getEntityAttr(77, defId, 10);
      short attr11 = getEntityAttr(77, defId, 11);
      setSpriteFlag2(23, index * 9 + 22, true);

      boolean countable = false;

      // Items in categories 1 to 3 show a stock badge from rowOffsets. Item 459 uses
      // batSkillPoints instead, and its later write wins.
      if ((itemCategory == 3) || (itemCategory == 2) || (itemCategory == 1)) {
        countable = true;
      }

      if (countable) {
        int slotIndex = itemSlot(itemId);
        if (rowOffsets[slotIndex] > 0) {
          setSpriteFlag2(23, index * 9 + 28, true);
        }
      }

      if ((itemId == 459) && (batSkillPoints > 0)) {
        setSpriteFlag2(23, index * 9 + 28, true);
      }

      setEntityAttr(23, index * 9 + 25, 16, attr5);
      setEntityAttr(23, index * 9 + 26, 16, attr5);
      setEntityAttr(23, index * 9 + 23, 5, attr10);
      setEntityAttr(23, index * 9 + 23, 6, attr11);
      setSpriteFlag2(23, index * 9 + 23, true);
      setEntityAttr(23, index * 9 + 29, 17, 1);
      setEntityAttr(23, index * 9 + 27, 17, 1);
      setEntityAttr(23, index * 9 + 27, 16, itemId);
      playMusic(23, index * 9 + 30, true);
      playMusic(23, index * 9 + 24, true);

      if (countable) {
        int slotIndex = itemSlot(itemId);
        short stockCount = rowOffsets[slotIndex];
        if (stockCount > 0) {
          setEntityAttr(23, index * 9 + 29, 18, 0);
          setEntityAttr(23, index * 9 + 29, 16, stockCount);
        }
      }

      if ((itemId == 459) && (batSkillPoints > 0)) {
        setEntityAttr(23, index * 9 + 29, 18, 0);
        setEntityAttr(23, index * 9 + 29, 16, batSkillPoints);
      }

    }

  }

}
