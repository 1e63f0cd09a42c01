package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Display;
import app.lcdui.Displayable;
import app.lcdui.GameCanvas;
import app.lcdui.Graphics;
import java.io.IOException;
import java.io.InputStream;

public final class GameScreen extends GameCanvas implements GameConstants, TextConstants, Layout, Runnable {
    private static int previousState;
    private static int currentState;
    private static int nextState;
    private static boolean stateChangePending;
    private static boolean stateEntered;
    private static int stateFrames;
    private static int stateTime;
    private static int popupDefaultChoice;
    private static boolean popupKeyNavigation;
    private static int popupTextHeight;
    private static int popupFocus;
    private static int popupCenterY;
    private static int popupHeight;
    private static int popupX;
    private static int popupY;
    private static int leftButtonX;
    private static int rightButtonX;
    private static int leftButtonY;
    private static int rightButtonY;
    private static int popupLineHeight;
    private static int popupTimer;
    private static Actor popupTarget;
    private static int popupPhase;
    private static boolean menuSoundEnabled;
    private static int readOffset;
    private static int popupResult;
    private static boolean popupVisible;
    private static boolean popupAnswered;
    private static int popupType;
    private static int messageY;
    private static String messageText;
    private static int messageStyle;
    private static int messagePhase;
    private static Graphics secondaryGraphics;
    private static boolean auxFlag;
    public static int sharedX;
    public static int sharedValue;
    public static int sharedY;
    public static int gamePhase;
    private static int auxIndex;
    private static long popupAnimTime;
    private static boolean needsRepaint;
    private static int frameCount;
    public static int fps;
    private static long lastFpsTime;
    static boolean initialized;
    private static boolean interruptRequested;
    private static Display display;
    private static boolean interruptHandled;
    public static Frame[] sprites;
    private static String popupText;
    private static int menuLock;
    private static InputStream resourceStream;
    private static int resourceMode;
    private static byte[] resourceBuffer;
    private static int resourcePosition;
    private static short entryDataEnd;
    private static int[] entryData;
    private static short entryCount;
    private static short[] entryOffsets;
    private static int entryIndex;
    static int frameDelta;
    private static byte[] keyStates;
    private static byte[] keyEvents;
    private static int touchEventType;
    private static int touchX;
    private static int touchY;
    public static int originY;
    public static Graphics graphics = null;
    static int screenWidth = 800;
    static int screenHeight = 480;
    private static int keyCount = 25;
    static final int ANGLE_BASE;
    private static int noticeTimer;
    private static int auxCounter;
    private static int subState;
    private static int[] auxValues;
    private static int popupFontIndex;
    private static int popupSubFontIndex;
    private static int popupSubTextId;
    private static boolean singleButton;
    private static boolean popupCancelled;
    private static boolean popupTargetConfirmed;
    private static boolean backdropFlash;
    private static int[] auxTable;
    private static int auxWidth;
    private static int auxHeight;
    private static int[] auxOffsets;
    private static int auxX;
    private static int auxY;
    private static int auxZ;
    private static int messageId;
    private static int messageType;
    private static int messageTimer;
    public static int statusCode;
    private static int popupAnimDuration;
    private static int[] rewardValues;
    private static int pendingKey;
    private static int queuedKey;
    private static boolean resetKeys;
    private static int lastReleaseX;
    private static int lastReleaseY;
    private static int releaseX;
    private static int releaseY;
    private static int pressX;
    private static int pressY;
    private static int dragX;
    private static int dragY;
    private static boolean touchReleased;
    private static boolean touchDragged;
    private static boolean touchHeld;
    private static boolean leftChosen;
    private static boolean rightChosen;
    public static int[] hitBounds;
    static LevelData[] levelObjects;
    private static boolean noticeVisible;
    private static boolean iapBusy;
    private static boolean iapOpen;
    private static boolean transitionActive;
    public static int featureFlags;
    private static boolean forceGraphicsReset;
    private Entry[] entries;

    private void tick() {
        // The frame logic always works in a 480x800 portrait space, so any larger size is clamped
        // back to it.
        if (screenWidth > 480 || screenHeight > 800) {
            setScreenSize(480, 800);
        }
        try {
            // Touch values are kept for exactly one tick. A release sets releaseX/Y, and the next
            // tick with no event moves them to lastReleaseX/Y and clears them. The press and drag
            // coordinates are cleared only on the tick after a release.
            switch (touchEventType) {
                case 0:
                    if (touchReleased) {
                        dragX = -1;
                        dragY = -1;
                        pressX = -1;
                        pressY = -1;
                        touchReleased = false;
                    }
                    lastReleaseX = releaseX;
                    lastReleaseY = releaseY;
                    releaseX = -1;
                    releaseY = -1;
                    break;
                case 1:
                case 4:
                    pressX = touchX;
                    pressY = touchY;
                    // A press that arrives while a touch is already held is also recorded as the
                    // drag position.
                    if (touchHeld) {
                        dragX = pressX;
                        dragY = pressY;
                    }
                    touchHeld = true;
                    TouchHandler.onPress(touchX, touchY);
                    break;
                case 2:
                    releaseX = touchX;
                    releaseY = touchY;
                    touchHeld = false;
                    touchReleased = true;
                    if (touchDragged) {
                        touchDragged = false;
                    }
                    TouchHandler.onRelease(touchX, touchY);
                    break;
                case 3:
                    touchDragged = true;
                    touchHeld = false;
                    TouchHandler.onDrag(touchX, touchY);
                    break;
                default:
                    break;
            }
            // 257 is the "no key" value. The same value is checked when the queued key is handed
            // over further down.
            if (resetKeys) {
                resetKeys = false;
                pendingKey = 257;
                queuedKey = 257;
            }
            // The exit handler (3) runs while currentState still holds the old state. Only then
            // does the state advance, with nextState reset to -1 and the pending message cleared.
            if (stateChangePending) {
                handleState(3);
                stateChangePending = false;
                stateEntered = true;
                previousState = currentState;
                currentState = nextState;
                nextState = -1;
                messageType = -1;
                messageId = -1;
            }
            // Entry runs in the same tick as the exit. The frame and time counters are zeroed
            // before handleState(0) so the new state starts from 0.
            if (stateEntered) {
                stateEntered = false;
                stateFrames = 0;
                stateTime = 0;
                handleState(0);
            }
            if (popupVisible) {
                // In state 13 with gamePhase between 3 and 20, key slot 24, a confirming key on
                // popup type 1 or 9, or an unhandled interrupt closes the popup through
                // enterGameState.
                if (currentState == 13 && gamePhase <= 20 && gamePhase >= 3) {
                    int key = findFreeSlot();
                    if ((key != -1 || keyStates[24] != 0)
                            && (keyStates[24] != 0 || popupType == 1 && (singleButton || !popupKeyNavigation) && key == 19
                                    || popupType == 9 && key == 19)) {
                        enterGameState();
                    }
                    if (interruptRequested && !interruptHandled) {
                        enterGameState();
                    }
                }
                popup: {
                    if (popupType == 1) {
                        short leftWidth = getEntityAttr(1, 3, 12);
                        short leftHeight = getEntityAttr(1, 3, 13);
                        short rightWidth = getEntityAttr(1, 4, 12);
                        short rightHeight = getEntityAttr(1, 4, 13);
                        // highlight the button currently under the pointer
                        if (!popupAnswered && isShopOpen(0)
                                && hitRect(leftButtonX, leftButtonY - leftHeight, leftWidth, leftHeight)) {
                            setEntityAttr(1, 3, 20, 1);
                        } else if (!popupAnswered && isShopOpen(0)
                                && hitRect(rightButtonX, rightButtonY - rightHeight, rightWidth, rightHeight)) {
                            if (!singleButton) {
                                setEntityAttr(1, 4, 20, 1);
                            }
                        } else {
                            setEntityAttr(1, 3, 20, 0);
                            setEntityAttr(1, 4, 20, 0);
                        }
                        int key = findFreeSlot();
                        // Cancelling answers the popup with result 0 and neither side chosen. The
                        // break skips refreshPopup for this tick.
                        if (popupCancelled) {
                            if ((featureFlags & 0x10) != 0) {}
                            popupCancelled = false;
                            pendingKey = 11;
                            popupVisible = false;
                            popupAnswered = true;
                            leftChosen = false;
                            rightChosen = false;
                            enterGameState();
                            popupResult = 0;
                            break popup;
                        }
                        // The left button is taken by touch, or by key 19 while focus is 1. The
                        // right button is taken by touch, or by key 19 while focus is 0. Both
                        // routes are ignored once popupAnswered is set, so a choice is made once.
                        if (!popupAnswered && isStateTwo(0)
                                && hitRect(leftButtonX, leftButtonY - leftHeight, leftWidth, leftHeight)
                                || popupKeyNavigation && !singleButton && key == 19 && popupFocus == 1) {
                            if ((featureFlags & 0x20) != 0) {}
                            pendingKey = 11;
                            leftChosen = true;
                            popupAnswered = true;
                            setTimer(100);
                            playSound(58, 1, false, false);
                        } else if (!popupAnswered && !singleButton && isStateTwo(0)
                                && hitRect(rightButtonX, rightButtonY - rightHeight, rightWidth, rightHeight)
                                || !singleButton && popupKeyNavigation && key == 19 && popupFocus == 0) {
                            if ((featureFlags & 0x20) != 0) {}
                            pendingKey = 11;
                            rightChosen = true;
                            popupAnswered = true;
                            setTimer(100);
                            playSound(59, 1, false, false);
                        }
                    } else if (inArea(0, 0, 480, 800)) {
                        if ((featureFlags & 4) != 0) {}
                        pendingKey = 11;
                    }
                    int key = findFreeSlot();
                    // Popup type 9 repaints every frame and counts its timer down by frameDelta.
                    // Only phase 0 accepts input.
                    if (popupType == 9) {
                        needsRepaint = true;
                        popupTimer -= frameDelta;
                        if (popupPhase == 0) {
                            if (popupCancelled) {
                                if ((featureFlags & 0x20) != 0) {}
                                popupCancelled = false;
                                pendingKey = 11;
                                popupVisible = false;
                                popupAnswered = true;
                                leftChosen = false;
                                rightChosen = false;
                                enterGameState();
                                popupResult = 0;
                                break popup;
                            }
                            getFrameRect(59, 2, popupTarget.posX, popupTarget.posY, hitBounds);
                            if (isRectTouched(hitBounds)) {
                                popupResult = 0;
                                popupVisible = false;
                                menuLock = 1;
                                popupAnswered = true;
                                popupTargetConfirmed = true;
                                popupTarget.setSelected(true);
                                // 240 is half of the 480 wide screen. The module shown depends on
                                // which half the target sits in, and the drawing code below uses
                                // the same split.
                                if (popupTarget.posX > 240) {
                                    setModuleVisible(60, 0, true);
                                    setModuleVisible(60, 1, false);
                                } else {
                                    setModuleVisible(60, 0, false);
                                    setModuleVisible(60, 1, true);
                                }
                            }
                            updateLevelObjects(59);
                        }
                    }
                    // Dismissal gives result 3. Type 1 only closes on key 11, while the other
                    // types, except 9, close on key 11 or 18.
                    if (popupType != 9) {
                        if (popupType == 1 && key == 11) {
                            popupResult = 3;
                            popupAnswered = true;
                            Overlay.clearLayer(9);
                        }
                        if (popupType != 1 && (key == 18 || key == 11)) {
                            popupResult = 3;
                            popupAnswered = true;
                            Overlay.clearLayer(9);
                            if (popupType == 1 && popupDefaultChoice == 0) {
                                playSound(59, 1, false, false);
                            } else {
                                playSound(58, 1, false, false);
                            }
                        }
                    }
                    refreshPopup(true);
                }
                if (needsRepaint) {
                    handleState(2);
                    needsRepaint = false;
                    if (popupVisible) {
                        // The popup widens from the centre in proportion to popupAnimTime over
                        // popupAnimDuration, which must be nonzero. For example, a 480 wide screen
                        // at 150 of 300 ms gives width 240 at left 120.
                        int scaledWidth = (int) (screenWidth * popupAnimTime / popupAnimDuration);
                        int left = screenWidth - scaledWidth >> 1;
                        int height = screenHeight;
                        paintOutline(graphics, left, 0, scaledWidth, height, true);
                        // The box is the text height plus 64 with a floor of 150. For example, 60
                        // px of text still gives 150.
                        int boxHeight = popupTextHeight + 64;
                        if (boxHeight < 150) {
                            boxHeight = 150;
                        }
                        if (popupType == 0) {
                            graphics.setColor(-570425345);
                            graphics.fillRect(Layout.POPUP_LEFT + 20, popupCenterY - (boxHeight >> 1), Layout.POPUP_WIDTH - 40, boxHeight);
                        } else if (popupType == 2) {
                            graphics.setColor(-570425345);
                            graphics.fillRect(Layout.POPUP_LEFT + 20, popupCenterY - (boxHeight >> 1), Layout.POPUP_WIDTH - 40, boxHeight);
                        } else if (popupType == 1) {
                            short red = getEntityAttr(2, 0, 8);
                            short green = getEntityAttr(2, 0, 9);
                            short blue = getEntityAttr(2, 0, 10);
                            int alpha = getEntityAttr(2, 0, 7);
                            if (backdropFlash) {
                                if ((featureFlags & 0x10) != 0) {}
                                // A flash raises the backdrop alpha by half for a single repaint,
                                // so 128 becomes 192.
                                alpha = alpha * 3 >> 1;
                                backdropFlash = false;
                            }
                            // Packs the attributes as ARGB. Each component is expected to be
                            // 0..255 so the channels do not overlap.
                            drawBackdrop(red << 16 | alpha << 24 | green << 8 | blue);
                            drawClipped(graphics, 0, 0, 480, 800);
                        }
                    }
                }
                if (popupVisible) {
                    int scaledWidth = (int) (screenWidth * popupAnimTime / popupAnimDuration);
                    int left = screenWidth - scaledWidth >> 1;
                    int height = screenHeight;
                    paintOutline(graphics, left, 0, scaledWidth, height, true);
                    int boxHeight = popupTextHeight + 64;
                    if (boxHeight < 150) {
                        boxHeight = 150;
                    }
                    if (popupType == 0) {
                        drawBorderFrame(Layout.POPUP_LEFT, popupCenterY - (boxHeight >> 1), Layout.POPUP_WIDTH, boxHeight);
                    } else if (popupType == 1) {
                        drawBorderFrame(popupX, popupY, Layout.POPUP_WIDTH, popupHeight);
                        if (popupSubFontIndex >= 0 && popupSubTextId >= 0) {
                            Frame font = sprites[popupFontIndex];
                            Graphics g = graphics;
                            String text = popupText;
                            font.paint(g, text, popupX + (Layout.POPUP_WIDTH >> 1), popupY + (popupHeight >> 1) - (popupLineHeight >> 1), 3, 0, text.length());
                            sprites[popupSubFontIndex].paintTextId(graphics, popupSubTextId, popupX + (Layout.POPUP_WIDTH >> 1),
                                    popupY + (popupHeight >> 1) + (popupTextHeight >> 1) - (popupLineHeight >> 2), 0, 0, 0);
                        } else {
                            sprites[popupFontIndex].setAnchor(2);
                            Frame font = sprites[popupFontIndex];
                            Graphics g = graphics;
                            String text = popupText;
                            font.paint(g, text, popupX + (Layout.POPUP_WIDTH >> 1), popupY + (popupHeight >> 1), 3, 0, text.length());
                        }
                    }
                    if (popupType == 2) {
                        drawBorderFrame(Layout.POPUP_LEFT, popupCenterY - (boxHeight >> 1), Layout.POPUP_WIDTH, boxHeight);
                    } else if (popupType == 3) {
                        drawBorderFrame(Layout.POPUP_LEFT, popupCenterY - boxHeight, Layout.POPUP_WIDTH, boxHeight);
                    } else if (popupType == 9 && popupPhase == 0) {
                        if (popupTarget.posX > 240) {
                            drawSprite(59, 1, false, popupTarget.posX, popupTarget.posY);
                            drawEntryText(59, 4, popupTarget.posX, popupTarget.posY);
                            drawEntryText(59, 5, popupTarget.posX, popupTarget.posY);
                        } else {
                            drawSprite(59, 0, false, popupTarget.posX, popupTarget.posY);
                            drawEntryText(59, 3, popupTarget.posX, popupTarget.posY);
                            drawEntryText(59, 6, popupTarget.posX, popupTarget.posY);
                        }
                    }
                    int textWidth = (int) (screenWidth * popupAnimTime / popupAnimDuration);
                    int textLeft = screenWidth - textWidth >> 1;
                    int textHeight = screenHeight;
                    paintOutline(graphics, textLeft, 0, textWidth, textHeight, true);
                    int centerY = popupCenterY;
                    sprites[popupFontIndex].setAnchor(2);
                    if (popupType == 0) {
                        if (popupSubFontIndex >= 0 && popupSubTextId >= 0) {
                            Frame font = sprites[popupFontIndex];
                            Graphics g = graphics;
                            String text = popupText;
                            font.paint(g, text, screenWidth >> 1, centerY - (popupLineHeight >> 1), 3, 0, text.length());
                            sprites[popupSubFontIndex].paintTextId(graphics, popupSubTextId, screenWidth >> 1,
                                    (popupTextHeight >> 1) + centerY - (popupLineHeight >> 2), 0, 0, 0);
                        } else {
                            Frame font = sprites[popupFontIndex];
                            Graphics g = graphics;
                            String text = popupText;
                            font.paint(g, text, screenWidth >> 1, centerY, 3, 0, text.length());
                        }
                    } else if (popupType == 2) {
                        Frame font = sprites[popupFontIndex];
                        Graphics g = graphics;
                        String text = popupText;
                        font.paint(g, text, screenWidth >> 1, centerY, 3, 0, text.length());
                    } else if (popupType == 1) {
                        // draw both buttons at the popup positions, then restore their original x
                        short leftOriginalX = getEntityAttr(1, 3, 2);
                        short rightOriginalX = getEntityAttr(1, 4, 2);
                        setEntityAttr(1, 3, 2, leftButtonX);
                        setEntityAttr(1, 3, 3, leftButtonY);
                        setEntityAttr(1, 4, 2, rightButtonX);
                        setEntityAttr(1, 4, 3, rightButtonY);
                        drawElement(1, 3, 0, 0);
                        if (!singleButton) {
                            drawElement(1, 4, 0, 0);
                        }
                        setEntityAttr(1, 3, 2, leftOriginalX);
                        setEntityAttr(1, 4, 2, rightOriginalX);
                    }
                }
                // The popup closed during this tick. Clearing the key state keeps the key that
                // closed it from also reaching the state's update.
                if (!popupVisible) {
                    graphics.setClip(0, 0, 480, 800);
                    clearInputState();
                    handleState(1);
                }
            } else {
                handleState(1);
                if (GameScreen.messageId != -1) {
                    int progress;
                    // The timer is clamped to 0..4000. From it, messageY is derived: each phase
                    // other than the slide-in maps progress onto 0..1000, where 0 is the
                    // off-screen start and 1000 is the resting position.
                    if ((messageTimer += frameDelta) < 0) {
                        progress = 0;
                    } else if (messageTimer > 4000) {
                        progress = 4000;
                    } else {
                        progress = messageTimer;
                    }
                    int[] steps = {20, 50, 80};
                    int startY = screenHeight + 150;
                    // For a screen height of 800, the box starts at y 950 and rests 275 px higher
                    // at 675. At progress 500 it is at 813.
                    int travel = -((screenHeight >> 1) - 125);
                    // four phases of one second each: slide in, hold, show result, slide out
                    if (progress < 1000) {
                        messagePhase = 0;
                        if (messageType == 0) {
                            messageText = getText(346);
                            messageStyle = 3;
                        }
                        if (messageType == 1) {
                            messageText = getText(429);
                            messageStyle = 3;
                        }
                        if (messageType == 2) {
                            messageText = getText(358);
                            messageStyle = 3;
                        }
                        if (messageType == 3) {
                            messageText = getText(430);
                            messageStyle = 3;
                        }
                    } else if (progress >= 1000 && progress < 2000) {
                        messagePhase = 1;
                        // The sound is requested on every frame of the first 200 ms of the hold.
                        // Type 3 messages have no sound.
                        if (progress < 1200 && messageType < 3) {
                            playSound(64, 1, true, false);
                            progress = 1000;
                        } else {
                            progress = 1000;
                        }
                    } else if (progress >= 2000 && progress < 3000) {
                        messagePhase = 2;
                        progress = 1000;
                        if (messageType == 0) {
                            messageText = getText(messageId + 294);
                            messageStyle = 2;
                        }
                        if (messageType == 1) {
                            StringBuffer buffer = new StringBuffer().append(getText(431)).append("\n   ");
                            int rewardIndex = messageId;
                            // While the bonus is active the displayed reward is doubled, so 50
                            // shows as 100.
                            messageText = buffer.append(isBonusActive() ? rewardValues[rewardIndex] << 1 : rewardValues[rewardIndex]).toString();
                            messageStyle = 2;
                        }
                        if (messageType == 2) {
                            messageText = getText(messageId + 348);
                            messageStyle = 2;
                        }
                        if (messageType == 3) {
                            messageText = getText(430);
                            messageStyle = 2;
                        }
                    } else if (progress >= 3000 && progress < 4000) {
                        messagePhase = 3;
                        progress = 1000 - (progress - 3000);
                    } else {
                        // Clamping turns any overrun past 4000 into exactly 4000, so the message
                        // always ends. Progress 0 then places the box back at the off-screen
                        // start.
                        if (progress == 4000) {
                            messageId = -1;
                        }
                        progress = 0;
                    }
                    messageY = progress * travel / 1000 + startY;
                }
                if (!popupVisible) {
                    handleState(2);
                    if (messageType != -1 && gamePhase != 29) {
                        int width = screenWidth;
                        int height = screenHeight;
                        paintOutline(graphics, 0, 0, width, height, true);
                        String text = messageText;
                        int style = messageStyle;
                        int centerX = screenWidth >> 1;
                        int boxY = messageY;
                        // Half the screen width plus 40, which is 280 at width 480, centred at
                        // left 100. The text is wrapped 40 px narrower than the box.
                        int boxWidth = (screenWidth >> 1) + 40;
                        int boxLeft = screenWidth - boxWidth >> 1;
                        popupText = sprites[4].wrapText(text, boxWidth - 40);
                        sprites[4].setText(popupText, null);
                        int boxHeight = Frame.lineHeight + 64 + 25;
                        if (boxHeight < 150) {
                            boxHeight = 150;
                        }
                        drawBorderFrame(boxLeft, boxY - (boxHeight >> 1), boxWidth, boxHeight);
                        graphics.setColor(-570425345);
                        sprites[4].setAnchor(style);
                        Frame font = sprites[4];
                        Graphics g = graphics;
                        String wrapped = popupText;
                        font.paint(g, wrapped, centerX, boxY + 12, 3, 0, wrapped.length());
                        short iconFont = getEntityAttr(20, 26, 5);
                        short iconId = getEntityAttr(20, 26, 6);
                        int iconWidth = sprites[iconFont].measure(iconId);
                        int iconHeight = sprites[iconFont].measure(iconId);
                        setEntityAttr(20, 26, 2, (screenWidth >> 1) - (iconWidth >> 1) - 10);
                        setEntityAttr(20, 26, 3, boxY - (boxHeight >> 1) - (iconHeight >> 1) - 10);
                        drawSprite(20, 26, false, 0, 0);
                        if (messagePhase >= 2 && messageType == 1) {
                            // The reward icon is drawn at the message position, and its stored
                            // position is then put back.
                            short originalX = getEntityAttr(20, 11, 2);
                            short originalY = getEntityAttr(20, 11, 3);
                            setEntityAttr(20, 11, 2, (screenWidth >> 1) - 5);
                            setEntityAttr(20, 11, 3, boxY + 33);
                            drawSprite(20, 11, false, 0, 0);
                            setEntityAttr(20, 11, 2, originalX);
                            setEntityAttr(20, 11, 3, originalY);
                        }
                    }
                }
            }
            // Layers 8 and 9 are updated and drawn in every state except 1 and 2. Outside state 13
            // this only happens while no popup or menu lock is active. Any queued key becomes the
            // pending key for one tick.
            if (currentState != 2 && currentState != 1
                    && (currentState == 13 || menuLock == 0 && !popupVisible && popupResult == 0)
                    && (currentState != 13 || gamePhase != 27 && gamePhase < 30)) {
                if (currentState == 13 && gamePhase <= 20) {
                    openPanel(9, 2, 1);
                }
                int width = screenWidth;
                int height = screenHeight;
                paintOutline(graphics, 0, 0, width, height, true);
                updateLevelObjects(9);
                updateLevelObjects(8);
                applyInput(activateSpecial(9));
                applyInput(activateSpecial(8));
                drawLayer(9, false, 0, 0);
                drawLayer(8, false, 0, 0);
                int queued = queuedKey;
                if (queued != 257) {
                    pendingKey = queued;
                    queuedKey = 257;
                } else {
                    pendingKey = queued;
                }
            }
            // While all of these conditions hold, the notice is hidden. Otherwise key 19 shows it
            // and plays a sound, and in state 4 the sound plays only when menu sound is enabled.
            if (currentState != 4 && currentState != 29 && (currentState != 14 || !transitionActive)
                    && (currentState != 13 || gamePhase != 29 && gamePhase != 28)
                    && (currentState != 8 || getEntityAttr(12, 79, 25) != 1 && getEntityAttr(12, 80, 25) != 1)
                    && (currentState != 15 || getEntityAttr(11, 16, 25) != 1)
                    && (currentState != 24 || subState == 0 || popupVisible)
                    && (currentState != 25 || popupVisible || subState == 0 && getEntityAttr(15, 18, 25) != 1)
                    && (currentState != 26 || subState == 0) && (currentState != 31 || popupVisible || subState != -1)
                    && (currentState != 32 || (!iapOpen || getEntityAttr(2, 8, 10) != 0) && !iapBusy)
                    && (currentState != 33 || getEntityAttr(24, 97, 27) != 1 && getEntityAttr(24, 84, 10) != 1
                            && getEntityAttr(24, 88, 10) != 1)
                    && (!popupVisible || popupKeyNavigation && !singleButton || currentState == 13)) {
                noticeVisible = false;
            } else if (keyStates[19] != 0) {
                noticeVisible = true;
                if (currentState != 4 || currentState == 4 && menuSoundEnabled) {
                    playSound(55, 1, false, false);
                }
            }
            if (noticeVisible) {
                // The notice stays for 2000 ms of accumulated frame time, then forces a repaint to
                // remove it.
                if ((noticeTimer += frameDelta) > 2000) {
                    noticeTimer = 0;
                    noticeVisible = false;
                    needsRepaint = true;
                }
                drawText(getText(662), 4, 1, 190, 790, 0);
            }
            stateFrames++;
            stateTime += frameDelta;
            updateSoundState();
        } catch (Exception ignored) {}
        frameCount++;
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastFpsTime > 1000L) {
            // For example, 31 frames over 1033 ms gives 30.
            fps = frameCount * 1000 / (int) (currentTimeMillis - lastFpsTime);
            frameCount = 0;
            lastFpsTime = currentTimeMillis;
        }
        // States 13 and 22, or the force flag, put the graphics context back to its default clip,
        // translation and colour after every frame.
        if (currentState == 13 || forceGraphicsReset || currentState == 22) {
            graphics.resetClip();
            graphics.resetTranslation();
            graphics.resetColor();
            graphics.getHeight();
        }
    }

    /**
     * Sound is initialised once, however often this is called.
     */
    protected static void initOnce() {
        if (!initialized) {
            initialized = true;
            SoundManager.initialize();
        }
    }

    private void showScreen() {
        setFullScreenMode(true);
        // The screen is only made current when it is not already, so repeated calls do not switch
        // the display again.
        if (display != null && display.getCurrent() != this) {
            display.setCurrent((Displayable) this);
        }
    }

    /**
     * Both arrays must hold at least keyCount entries. Nothing is cleared while either array is
     * still null.
     */
    private static void clearInputState() {
        if (keyStates != null && keyEvents != null) {
            for (int index = 0; index < keyCount; index++) {
                keyStates[index] = 0;
                keyEvents[index] = 0;
            }
        }
    }

    /**
     * Each entry's length is the distance to the next offset, and the last entry measures to
     * entryDataEnd. length+1 little-endian ints are read, so offsets 10 and 14 give 5 ints from 20
     * bytes.
     */
    private static void readPalette() {
        int length;
        if (entryIndex == entryCount - 1) {
            length = entryDataEnd - entryOffsets[entryIndex];
        } else {
            length = entryOffsets[entryIndex + 1] - entryOffsets[entryIndex];
        }
        entryData = new int[length + 1];
        for (int index = 0; index < length + 1; index++) {
            // little-endian 32-bit value
            entryData[index] = readNextByte() & 0xff | (readNextByte() & 0xff) << 8
                    | ((readNextByte() & 0xff) << 16 | (readNextByte() & 0xff) << 24);
        }
    }

    /**
     * The buffer is dropped only in mode 3. In other modes it is kept after the stream closes.
     */
    private static void releaseResource() {
        closeResourceStream();
        if (resourceMode == 3) {
            resourceBuffer = null;
        }
    }

    /**
     * Close failures are ignored. The read position is reset even when no stream is open.
     */
    private static final void closeResourceStream() {
        if (resourceStream != null) {
            try {
                resourceStream.close();
            } catch (Exception ignored) {}
            resourceStream = null;
        }
        resourcePosition = 0;
    }

    // Cubic ease-out of delta over a fixed span of 3840 ms, offset by start.
    private static int easeCubic(int elapsed, int start, int delta, int ignored) {
        // Fixed point with 8 fraction bits: elapsed*256/3840 is rounded to the nearest step, and
        // subtracting 256 gives t from -256 at elapsed 0 up to 0 at elapsed 3840. Elapsed is
        // expected to stay within 0..3840, because a larger value makes t positive and the curve
        // overshoots. The last parameter is not read.
        int t = ((int) (((long) elapsed << 8 << 1) / 3840 + 1L) >> 1) - 256;
        // Computes delta * (1 + t³/65536) / 256 + start, which is the ease-out 1-(1-p)³. For
        // example, elapsed 1920 gives t = -128 and a factor of 224/256, so delta 1000 yields 875.
        return (int) ((long) delta * ((int) ((long) (int) ((long) t * t + 128 >> 8) * t + 128 >> 8) + 256) + 128 >> 8)
                + start;
    }

    // Distance from the origin to the point, weighted by how far the point deviates from the direction.
    private static int distanceFalloff(int originX, int originY, int targetX, int targetY, int pointX, int pointY) {
        int direction = angleOf(targetX - originX, targetY - originY);
        int dx = pointX - originX;
        int dy = pointY - originY;
        int distance = sqrtInt(dx * dx + dy * dy);
        int deviation = Math.abs(direction - angleOf(dx, dy));
        return cosine(ANGLE_BASE - deviation) * distance;
    }

    /**
     * The flag is not read.
     */
    static final int heightOf(Graphics g, boolean flag) {
        return g.getHeight();
    }

    /**
     * The lowest byte comes first, so the bytes 01 02 00 00 give 513.
     */
    private static int readLittleEndianInt(InputStream stream) throws IOException {
        return readStreamByte(stream) & 0xff | (readStreamByte(stream) & 0xff) << 8
                | ((readStreamByte(stream) & 0xff) << 16 | (readStreamByte(stream) & 0xff) << 24);
    }

    /**
     * Walks exactly 80 slots, so levelObjects needs at least 80 non-null entries. Without
     * includeAll, objects of type 15, 16 or 17 are left out while their timer is exactly 1 and
     * they hold a typeObject.
     */
    public static final int countActiveObjects(boolean includeAll) {
        int count = 0;
        for (int index = 0; index < 80; index++) {
            LevelData object = levelObjects[index];
            int type = object.typeData;
            if (object.timer > 0 && (includeAll || type != 15 && type != 16 && type != 17 || object.timer != 1
                    || object.typeObject == null)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Entries load on first use. Each hint is parsed as an int on every comparison, so a
     * non-numeric hint throws NumberFormatException. When nothing matches, a new Entry is returned
     * rather than null.
     */
    private Entry findEntry(int id, String name) {
        if (entries == null) {
            loadEntries();
        }
        Entry entry;
        for (int index = 0; index < entries.length; index++) {
            if (Integer.parseInt(entries[index].hint) == id && entries[index].name.equals(name)) {
                entry = entries[index];
                return entry;
            }
        }
        entry = new Entry(this);
        return entry;
    }

    // Reads a little-endian 16-bit value at the current read offset.
    public static short readShort(byte[] data) {
        return (short) (data[readOffset++] & 0xff | (data[readOffset++] & 0xff) << 8);
    }
}
