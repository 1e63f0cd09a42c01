package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.lcdui.BaseCanvas;
import app.lcdui.Graphics;
import app.lcdui.ScreenLoader;

import com.solsatra.android2d.iap.IAPLib;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int currentState;
    private static int lastScore;
    private static int animCounter;
    private static String bannerText;
    private static int bonusCount;
    private static boolean hasAlternate;
    private static int frameDelay;
    private static int fadeStep;
    private static int dialogCenterY;
    private static int bonusHits;
    private static int boxX;
    private static int touchState;
    private static int leftTouchX;
    private static int keyHeld;
    private static int endFrame;
    private static int bonusCounter;
    private static int fontHeight;
    private static int dialogResult;
    private static int dialogSelection;
    private static boolean switchOff;
    private static int dialogState;
    public static int lastTextWidth;
    public static int lastTextHeight;
    public static int gameMode;
    public static int cameraX;
    private static byte[][] levelMap;
    private static int activeBubbles;
    private static int ANCHOR_TOP;
    private static Sprite hintSprite;
    private static int loadStep;
    private static long longTimer;
    private static boolean needsRedraw;
    public static Frame[] sprites;
    private static Frame[] overlaySprites;
    private static String titleText;
    private static String messageText2;
    private static int slideState;
    private static InputStream dataStream;
    private static boolean compressed;
    private static int[] loadedIds;
    private static byte[][] blobs;
    private static int[] blobSizes;
    private static int[][] blobOffsets;
    private static String[][] stringCache;
    public static int levelIndex;
    public static Graphics graphics = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int[] scoreTable;
    private static String[] textLines;
    private static int bannerPhase;
    private static int bufferIndex;
    private static int currentPage;
    private static boolean canBuy;
    private static boolean menuActive;
    private static char[] charBuffer;
    private static int scrollOffset;
    private static int selectedEntry;
    public static int menuIndex;
    private static int clipWidth;
    private static int itemPadY;
    private static int restartTimer;
    private static int timeScale;
    private static int timeOffset;
    private static int offsetScale;
    private static short[][][] entityAttrs;
    static short shortCount;
    private static int savedClipHeight;
    private static int savedClipWidth;
    private static int savedClipX;
    private static int savedClipY;
    private static boolean hasAlert;
    private static boolean backPressed;
    static LevelData[] bunches;
    private static Bubble bossObject;
    public static int DEBUG_FLAGS;
    private static boolean stateFlag;

    static final void drawRect(Graphics g, int x, int y, int w, int h, boolean filled) {
        g.drawRect(x, y, w, h);
    }

    private static final void drawFrame(Graphics g, int[] buf, int transparent, int stride, int x, int y, int w, int h, boolean alpha) {
        drawFrameWithFlags(g, buf, 0, stride, x, y, w, h, alpha, true, 0, -1, true);
    }

    static final void drawFrameWithFlags(Graphics g, int[] buf, int transparent, int stride, int x, int y, int w, int h, boolean alpha, boolean wrap, int flipFlags, int rotateDir, boolean flipdir) {
        int[] srcBuffer;
        int scan;
        int drawW;
        int drawH;
        // Without flags the buffer is drawn as given. Otherwise a transformed copy is drawn.
        if (flipFlags != 0) {
            int srcH;
            if ((flipFlags & 4) != 0) {
                // bit 4 swaps the drawn width and height
                scan = h;
                drawW = h;
                drawH = w;
                srcH = stride;
            } else {
                scan = stride;
                drawW = w;
                drawH = h;
                srcH = h;
            }
            srcBuffer = Frame.transformPixels(buf, drawW, srcH, flipFlags, null);
        } else {
            drawH = h;
            drawW = w;
            scan = stride;
            srcBuffer = buf;
        }
        g.drawRGB(srcBuffer, transparent, scan, x, y, drawW, drawH, alpha);
    }

    public static final void drawLoaderFrame(ScreenLoader screenLoader, int[] buf, int tranform, int pitch, int x, int y, int anchor, int h) {
        screenLoader.drawRGB(buf, tranform, pitch, x, y, anchor, h);
    }

    private static void drawTiledFrame(Frame s, int sdx, int sdy, int x1, int y1, int fillerOffset) {
        int cw = screenWidth;
        // The band is inclusive, so x1 100 and y1 199 give 100 rows.
        int ch = y1 - x1 + 1;
        paintOutline(graphics, 0, x1, cw, ch, true);
        int groundHeight = s.getFrameHeight(3);
        // iy starts in [0, groundHeight). If it lies below x1, it moves up one tile so the first
        // tile reaches row x1. Tiles then repeat until past y1.
        int iy = (fillerOffset + x1) % groundHeight;
        if (iy > x1) {
            iy -= groundHeight;
        }
        while (iy <= y1) {
            s.paintFrame(graphics, 3, sdy, iy, 0, 0, 0);
            iy += groundHeight;
        }
        int cw2 = screenWidth;
        int ch2 = screenHeight2;
        int cx = 0;
        int cy = 0;
        // The clip is reset to the full screen after the band is drawn.
        paintOutline(graphics, cx, cy, cw2, ch2, true);
    }

    private static void clampAngle(LevelData bunch) {
        // 180 << 8 = 46080 is 180 in a fixed-point form with 8 fraction bits. hitD is held within
        // ±46080.
        int maxA = 180 << 8;
        if (bunch.hitD > maxA) {
            bunch.hitD = maxA;
        } else if (bunch.hitD < (-maxA)) {
            bunch.hitD = -maxA;
        }
    }

    public static final void onBubbleFired(Bubble b) {
        // Only the first normal active bubble takes the fired type. The state moves to 10 even
        // when none matches.
        for (int i = 0; i < Bubble.activeCount; i++) {
            Bubble bc = Bubble.activeBubbles[i];
            if (bc.isNormal()) {
                bc.setType(b.type, false, 0);
                Sprite.spawnPaintedFull(sprites[28], 0, bc.pixelX, bc.pixelY, 142, 500, 10, 15, 0);
                break;
            }
        }
        setGoState(10);
    }

    public static final void addBubble(Bubble bubble, int bunchNum, int in_i, int in_j) {
        // A null bubble or a negative bunch index is ignored without any effect.
        if (bubble == null || bunchNum < 0) {
            return;
        }
        // Extra flag 16 is cleared once here and drops bossObject.
        if ((bubble.extraFlags & 16) != 0) {
            bubble.extraFlags &= ~16;
            bossObject = null;
        }
        Bubble occupant = findBubble(bunchNum, in_i, in_j);
        if ((DEBUG_FLAGS & 16) != 0) {
            new StringBuffer().append("AddBubbleToBunch -> in_i: ").append(in_i).append(" in_j: ").append(in_j).toString();
        }
        if (occupant != null) {
            // The cell is taken: move to the first free neighbour cell of its occupant
            boolean swap = false;
            int dFix = 0;
            while (dFix < 6) {
                if (occupant.neighbours[dFix] == null) {
                    in_i += Bubble.dirDx[dFix];
                    in_j += Bubble.dirDy[dFix];
                    swap = true;
                    break;
                }
                dFix++;
            }
            // With all six neighbour cells taken, the bubble is marked 0x10000 and left out of
            // every bunch. activeBubbles is not counted for it.
            if (!swap) {
                bubble.flags |= 0x10000;
                return;
            }
        }
        int nBunchnum = bunchNum;
        activeBubbles++;
        LevelData b = bunches[nBunchnum];
        // For a type-25 bunch, a bubble on row 0 or -1 gets bit 22. Depending on in_i and
        // hasBlockedPath, it may be moved to the neighbouring bunch with in_i reset to 0. Where
        // nBunchnum equals sumWeights or computeWeightSum, the step goes to the other function's
        // result instead of by one.
        if (b.offsetX == 25 && (in_j == -1 || in_j == 0)) {
            bubble.flags |= 1 << 22;
            if ((in_i == 1 && hasBlockedPath(bunches[nBunchnum].layerW)) || (in_i == -1 && !hasBlockedPath(bunches[nBunchnum].layerW))) {
                if (nBunchnum == sumWeights(nBunchnum)) {
                    nBunchnum = computeWeightSum(nBunchnum);
                } else {
                    nBunchnum--;
                }
                if ((DEBUG_FLAGS & 16) != 0) {
                    new StringBuffer().append("Adding Flow Bubble to Max bunch in_nBunchnum: ").append(nBunchnum).toString();
                }
                in_i = 0;
                b = bunches[nBunchnum];
                bunches[nBunchnum].offsetX = 25;
            } else if ((in_i == -1 && hasBlockedPath(bunches[nBunchnum].layerW)) || (in_i == 1 && !hasBlockedPath(bunches[nBunchnum].layerW))) {
                if (nBunchnum == computeWeightSum(nBunchnum)) {
                    nBunchnum = sumWeights(nBunchnum);
                } else {
                    nBunchnum++;
                }
                if ((DEBUG_FLAGS & 16) != 0) {
                    new StringBuffer().append("Adding Flow Bubble to Min bunch in_nBunchnum: ").append(nBunchnum).toString();
                }
                in_i = 0;
                b = bunches[nBunchnum];
                bunches[nBunchnum].offsetX = 25;
            }
            if (in_j == -1) {
                bubble.flags |= 16;
            }
        } else if (b.offsetX == 19 && (bubble.flags & 16384) == 0 && Bubble.isUpNeighbourOffset(in_i, in_j)) {
            bubble.flags |= 16;
        } else if (b.offsetX == 20) {
            placeBubble(in_i, in_j, bubble, false);
        }
        LevelData bunch = b;
        bunch.shortTileA++;
        bunch.shortTileB++;
        int bunchNum2 = nBunchnum;
        // Only the first bubble added to a bunch spawns the bunch sprite. The finished flag keeps
        // later adds from spawning again.
        if (!bunch.finished) {
            bunch.finished = true;
            if (bunch.offsetX == 0) {
                if ((DEBUG_FLAGS & 16) != 0) {
                }
                // A posY of zero or less is replaced by getDelay() and stored, so later adds reuse
                // the same sprite index.
                bunch.posY = bunch.posY > 0 ? bunch.posY : getDelay();
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], ANCHOR_TOP, bunch.channelCount >> 16, bunch.defaultVolume >> 16, bunch.posX, 600, 20, 15);
                if (gameMode == 3 || gameMode == 10 || gameMode == 10) {
                    Sprite.setActive(bunch.nextSprite, false);
                }
            } else if (bunch.offsetX == 1) {
                bunch.sprite = Sprite.spawnPainted(sprites[29], 0, bunch.channelCount >> 16, cameraX, bunchNum2 < bunch.offsetY ? 0 : 1, 100, 20, 1);
                bunch.posY = 29;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, 0, 4, 600, 20, 15);
            } else if (bunch.offsetX == 4 || bunch.offsetX == 8) {
                bunch.nextSprite = Sprite.spawnPainted(sprites[28], 0, bunch.channelCount >> 16, bunch.defaultVolume >> 16, 32, 600, 20, 15);
            } else if (bunch.offsetX == 15) {
                bunch.posY = 28;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, bunch.defaultVolume >> 16, 54, 600, 20, 15);
            } else if (bunch.offsetX == 16) {
                bunch.posY = 28;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, bunch.defaultVolume >> 16, 56, 600, 20, 15);
            } else if (bunch.offsetX == 6) {
                bunch.posY = 29;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, (bunch.defaultVolume >> 16) - 18, 4, 600, 20, 15);
            } else if (bunch.offsetX == 9) {
                bunch.posY = 29;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, cameraX, 4, 600, 20, 15);
                bunch.pendingB = (bunch.defaultVolume >> 16) - cameraX;
            } else if (bunch.offsetX == 11) {
                bunch.posY = 29;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, cameraX, 4, 600, 20, 15);
                bunch.pendingB = (bunch.defaultVolume >> 16) - cameraX;
            } else if (bunch.offsetX == 13) {
                bunch.posY = 28;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, bunch.defaultVolume >> 16, 57, 600, 20, 15);
            } else if (bunch.offsetX == 18) {
                bunch.posY = 28;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, bunch.defaultVolume >> 16, 58, 600, 20, 15);
            } else if (bunch.offsetX == 19) {
                bunch.posY = 20;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, bunch.defaultVolume >> 16, 0, 600, 20, 15);
            } else if (bunch.offsetX == 20) {
                bunch.posY = 102;
                bunch.nextSprite = Sprite.spawnPainted(sprites[bunch.posY], 0, bunch.channelCount >> 16, bunch.defaultVolume >> 16, 0, 600, 20, 15);
                Sprite sprite = bunch.nextSprite;
                hintSprite = sprite;
                Sprite.setActive(sprite, true);
            }
        }
        // modules is appended before neighbour linking, so the scan below already includes this
        // bubble.
        bunch.modules[bunch.shortC] = bubble;
        bunch.shortC++;
        if ((bubble.flags & 1) != 0) {
            bunch.shortB++;
        }
        // A bubble at cell (0,0), or one already flagged 16384, becomes the bunch layer. Its type
        // then recolours the bunch further down.
        if ((bubble.flags & 16384) != 0 || (in_i == 0 && in_j == 0)) {
            bunch.layer = bubble;
            bubble.flags |= 16384;
        }
        if ((bubble.flags & 16) != 0) {
            // These three parallel arrays are created lazily with 30 entries and indexed by hitH.
            if (bunch.trackIds == null) {
                bunch.trackIds = new int[30];
                bunch.spriteFrames = new Sprite[30];
                bunch.soundDataSizes = new int[30];
            }
            if (bunch.offsetX == 0) {
                int spriteID = getDelay();
                bunch.soundDataSizes[bunch.hitH] = spriteID;
                bunch.spriteFrames[bunch.hitH] = Sprite.spawnPainted(sprites[spriteID], ANCHOR_TOP, 0, 0, bunch.posX, 600, 20, 15);
            }
            bunch.trackIds[bunch.hitH] = in_i;
            bunch.hitH++;
            bunch.flipX = true;
        }
        // Slot and cell indices are kept as bytes, so values outside -128..127 would wrap.
        bubble.slot = (byte) bunchNum2;
        bubble.anchorX = (byte) in_i;
        bubble.anchorY = (byte) in_j;
        // Link the new bubble with every adjacent bubble of the bunch
        int LShortCount = bunch.shortC;
        for (int i = 0; i < LShortCount; i++) {
            Bubble bc = bunch.modules[i];
            int delta_i = bc.anchorX - in_i;
            int delta_j = bc.anchorY - in_j;
            // Only cells within one step in both axes are considered, which keeps the turnTable
            // index in 0..2. Links are set both ways through oppositeSlot.
            if (delta_i >= -1 && delta_i <= 1 && delta_j >= -1 && delta_j <= 1) {
                byte nIndx = Bubble.turnTable[delta_i + 1][delta_j + 1];
                if (nIndx != -1) {
                    bubble.neighbours[nIndx] = bc;
                    bc.neighbours[Bubble.oppositeSlot[nIndx]] = bubble;
                }
            }
        }
        // Velocity is zeroed before snapToSlot so the bubble stays in its cell.
        bubble.velocityX = 0;
        bubble.velocityY = 0;
        bubble.snapToSlot();
        if ((bubble.flags & 16384) != 0) {
            assignColors(bunchNum2, bubble.type);
        }
        queueKey(81);
    }

    public static final void linkBubble(Bubble baseBubble, Bubble linkBub, int direction) {
        // A bubble whose slot is negative belongs to no bunch, and nothing is linked to it.
        if (linkBub.slot < 0) {
            return;
        }
        // The target cell is the one next to linkBub in the given direction. addBubble moves on if
        // that cell is taken.
        addBubble(baseBubble, linkBub.slot, linkBub.anchorX + Bubble.dirDx[direction], linkBub.anchorY + Bubble.dirDy[direction]);
    }

    private static void removeFromBunch(Bubble b, boolean fade, LevelData nextBunch) {
        LevelData bunch = bunches[b.slot];
        int i = 0;
        // The entries are unordered. A match is overwritten by the last entry, and the count drops
        // by one.
        while (i < bunch.hitH) {
            if (b.anchorX != bunch.trackIds[i]) {
                i++;
                continue;
            }
            if (bunch.offsetX == 0) {
                // With fade set the sprite fades out over a phase change; otherwise it is released
                // at once.
                if (fade) {
                    Sprite.setPhaseTarget(bunch.spriteFrames[i], 5, 10);
                } else {
                    Sprite.release(bunch.spriteFrames[i]);
                }
                // The next bunch takes over the removed bubble's sprite index.
                if (nextBunch != null) {
                    nextBunch.posY = bunch.soundDataSizes[i];
                }
                bunch.spriteFrames[i] = bunch.spriteFrames[bunch.hitH - 1];
                bunch.soundDataSizes[i] = bunch.soundDataSizes[bunch.hitH - 1];
            }
            bunch.trackIds[i] = bunch.trackIds[bunch.hitH - 1];
            break;
        }
        bunch.hitH--;
    }

    private void applyLanguage(String str) {
        // Only Errors from IAPLib are caught, so a failing language call does not stop the caller.
        try {
            IAPLib.setLanguage(str);
        } catch (Error e) {
        }
    }

    private static void loadData(String key, int resIdentifier) {
        releaseStringBlock(0);
        loadLevel(key);
        selectChunk(0);
        // The 32 resource slots are allocated once, and -1 marks an empty slot.
        if (loadedIds == null) {
            loadedIds = new int[64 >> 1];
            for (int i = 0; i < 32; i++) {
                loadedIds[i] = -1;
            }
            blobs = new byte[(64 >> 1)][];
            blobOffsets = new int[(64 >> 1)][];
            blobSizes = new int[(64 >> 1)];
            stringCache = new String[(64 >> 1)][];
        }
        // A compressed archive reads the table from chunk 0 in memory; otherwise it reads from the
        // open stream.
        if (compressed) {
            loadedIds[0] = loadTable(new ByteArrayInputStream(loadChunk(0)));
        } else {
            loadedIds[0] = loadTable(dataStream);
        }
        releaseResource();
        loadStringBlock(loadedIds[0]);
    }

    private static void showStatusText(String msg, int score2, int promoTimer2) {
        drawStringAligned(msg, 20, promoTimer2, 0, 0);
    }

    private static void drawStringAligned(String line, int anchor, int a, int x, int y) {
        drawStringAt(line, null, anchor, a, x, y);
    }

    private static void drawText(String text, int imgId, int colour, int width, int px, int py) {
        int extraGap = py > 0 ? 10 : 0;
        // The box is 3/4 of the screen width plus py, so 600 px at width 800. Text wraps 20 px
        // inside each side.
        int boxWidth = (screenWidth >> 1) + (screenWidth >> 2) + py;
        int boxWidth2 = 40 >> 1;
        messageText2 = sprites[imgId].wrapText(text, boxWidth - (boxWidth2 + boxWidth2));
        sprites[imgId].updateStringSize(messageText2, null);
        int spriteHeight = Frame.textHeight;
        // The height is text height + 64, never below 150.
        int boxHeight = 64 + spriteHeight;
        if (boxHeight < 150) {
            boxHeight = 150;
        }
        int borderX = width - 10 - 10 - extraGap;
        int borderY = px - (boxHeight >> 1) - 52;
        drawBorderFrame(borderX - (boxWidth >> 2) - (boxWidth >> 4), borderY - (boxHeight >> 1), boxWidth, boxHeight);
        int prevClrId = sprites[imgId].getPalette();
        sprites[imgId].setPalette(colour);
        Frame frame = sprites[imgId];
        Graphics graphics2 = graphics;
        String str = messageText2;
        frame.drawSubstring(graphics2, str, (boxWidth >> 4) + (borderX + (boxWidth >> 3)), borderY, 3, 0, str.length());
        sprites[imgId].setPalette(prevClrId);
    }

    private static void showDialog(String str, int width, boolean show, boolean canDismiss) {
        showDialogAt(str, 1, show, canDismiss, screenHeight2 >> 1, -1, -1);
    }

    private static void showDialogAt(String str, int width, boolean show, boolean canDismiss, int posY, int titleSprite, int titleClrId) {
        if ((DEBUG_FLAGS & 32) != 0) {
        }
        dialogCenterY = screenHeight2 >> 1;
        bannerPhase = 4;
        dialogState = 1;
        switchOff = false;
        hasAlternate = show;
        animCounter = 0;
        // A null message is shown as the text "NULL" rather than failing in wrapText.
        bannerText = str == null ? "NULL" : str;
        bonusCount = width;
        fadeStep = width;
        hasAlert = false;
        backPressed = false;
        menuActive = false;
        canBuy = canDismiss;
        bufferIndex = titleSprite;
        currentPage = titleClrId;
        titleText = sprites[bannerPhase].wrapText(bannerText, ScreenLayout.hudRight - 40);
        sprites[bannerPhase].updateStringSize(titleText, null);
        frameDelay = Frame.textHeight;
        // A title frame, when both indices are given, adds its height + 20 to the box.
        if (bufferIndex >= 0 && currentPage >= 0) {
            fontHeight = sprites[bufferIndex].getFrameHeight(currentPage) + 20;
            frameDelay += fontHeight;
        }
        bonusHits = 64 + frameDelay;
        if (bonusHits < 150) {
            bonusHits = 150;
        }
        boxX = (screenWidth >> 1) - (ScreenLayout.hudRight >> 1);
        // The box is vertically centred on posY.
        touchState = posY - (bonusHits >> 1);
        short NO_height = getEntityAttr(1, 3, 13);
        short YES_height = getEntityAttr(1, 4, 13);
        short NO_x = getEntityAttr(1, 3, 2);
        short YES_x = getEntityAttr(1, 4, 2);
        // A dismissable dialog has one touch target midway between the NO and YES x positions.
        // Otherwise each button keeps its own x.
        if (canBuy) {
            leftTouchX = (NO_x + YES_x) >> 1;
        } else {
            leftTouchX = NO_x;
            keyHeld = YES_x;
        }
        // Touch targets reach 2/3 of the button height below the box bottom. For example, a height
        // of 30 adds 20.
        endFrame = (((NO_height << 1) / 3) + touchState) + bonusHits;
        bonusCounter = (((YES_height << 1) / 3) + touchState) + bonusHits;
        needsRedraw = true;
        playSfx(47, 1, false, false);
    }

    private static void drawStringAt(String text, StringBuffer buffer, int anchor, int align, int x, int y) {
        // Row layout used below: [2],[3] box offset, [5],[6] box size, [7] font, [8] palette
        // (negative keeps the current one), [9] horizontal anchor, [10] vertical alignment, [12]
        // box mode, [13]-[15] slide delay and slide vector.
        short[] boxTrackAttrs = entityAttrs[anchor][align];
        short boxStart = boxTrackAttrs[13];
        short boxEnd = boxTrackAttrs[14];
        short initBoxEnd = boxTrackAttrs[15];
        int newX;
        int newY;
        // The box is only offset while slideState is -1 or 1 and longTimer is still below
        // restartTimer. Otherwise it is drawn at x, y unchanged.
        if (slideState != -1 && slideState != 1 || longTimer >= restartTimer) {
            newY = y;
            newX = x;
        } else {
            // Slide the box in or out, eased by a running sum of the elapsed steps
            int base = restartTimer - timeOffset - (int) longTimer - boxStart;
            // offsetScale acts as a percentage of the box's slide vector. For example, 50 with
            // boxEnd 200 gives dirX = -100.
            int dirX = -(offsetScale * boxEnd) / 100;
            int dirY = -(offsetScale * initBoxEnd) / 100;
            // This converts the remaining time into animation steps at timeScale steps per 1000
            // time units. For example, base 500 with timeScale 20 gives 10 steps. A negative
            // result takes the other branch below.
            int boxT1 = base * timeScale / 1000;
            if (boxT1 >= 0) {
                int boxT3 = (restartTimer - timeOffset) * timeScale / 1000;
                int boxT2 = 0;
                int ScaleTotal = 0;
                // ScaleTotal is the triangular number 1+2+...+boxT3, and boxT2 sums only the steps
                // from boxT1 up. So ScaleTotal - boxT2 is 1+...+(boxT1-1). For example, boxT3 = 4
                // and boxT1 = 3 give 10 - 7 = 3, which puts the box 3/10 of the way along boxEnd
                // from its start offset.
                for (int n = 1; n <= boxT3; n++) {
                    ScaleTotal += n;
                    if (n >= boxT1) {
                        boxT2 += n;
                    }
                }
                newX = (ScaleTotal - boxT2) * boxEnd / ScaleTotal + dirX + x;
                newY = (ScaleTotal - boxT2) * initBoxEnd / ScaleTotal + dirY + y;
            } else {
                int boxT22 = timeOffset * timeScale / 1000;
                int boxT4 = 0;
                int scaleSX = 0;
                // For a negative boxT1 the steps from -boxT1 through boxT22 are summed. With
                // scaleSX that share of dirX is applied, so the box eases toward x, y.
                for (int n2 = 1; n2 <= boxT22; n2++) {
                    scaleSX += n2;
                    if (n2 >= -boxT1) {
                        boxT4 += n2;
                    }
                }
                newX = dirX * boxT4 / scaleSX + x;
                newY = dirY * boxT4 / scaleSX + y;
            }
        }
        short boxAnchorX = boxTrackAttrs[9];
        int prevClip0 = graphics.getClipX();
        int prevClip1 = graphics.getClipY();
        int prevClip2 = graphics.getClipWidth();
        int prevClip3 = graphics.getClipHeight();
        if (boxTrackAttrs[12] == 1) {
            overlaySprites[boxTrackAttrs[7]].updateStringSize(text, null);
            if (Frame.textWidth > boxTrackAttrs[5]) {
                // Text wider than the box scrolls horizontally
                int scrollStart = newX + boxTrackAttrs[5];
                int elapsed = lastScore;
                // The scroll moves 25 px per 1000 units of lastScore, and a negative lastScore
                // counts as 0. It wraps after clipWidth, or after text width + box width + 25 when
                // clipWidth is not positive. For example, lastScore 4000 shifts by 100 px.
                newX = scrollStart - (elapsed < 0 ? 0 : elapsed) * 25 / 1000 % (clipWidth > 0 ? clipWidth : Frame.textWidth + boxTrackAttrs[5] + 25);
                boxAnchorX = 0;
            }
            // itemPadY is static, so mode 3 below pads with whatever value the last mode-1 box
            // left.
            if (currentState == 26) {
                itemPadY = 10;
            } else {
                itemPadY = 3;
            }
            paintOutline(graphics, boxTrackAttrs[2] + x, boxTrackAttrs[3] + y - itemPadY, boxTrackAttrs[5], boxTrackAttrs[6] + (itemPadY << 1), true);
        } else if (boxTrackAttrs[12] == 3) {
            overlaySprites[boxTrackAttrs[7]].updateStringSize(text, null);
            short itemWidth = overlaySprites[boxTrackAttrs[7]].computeLines(text, boxTrackAttrs[5], false)[0];
            Frame frame = overlaySprites[boxTrackAttrs[7]];
            int linesHeight = frame.getLineHeight() * itemWidth;
            int offsetY = (itemWidth - 1) * frame.getLineSpacing() + linesHeight;
            if (offsetY > boxTrackAttrs[6]) {
                // Text taller than the box scrolls vertically
                int scrollStart = newY + ((offsetY >> 1) + (boxTrackAttrs[6] >> 1));
                int period = offsetY + boxTrackAttrs[6] + 10;
                // The vertical scroll moves 10 px per 1000 units of lastScore. It wraps after text
                // height + box height + 10, so the text fully leaves the box before it reappears.
                newY = scrollStart - wrapIndex(lastScore * 10 / 1000, 0, period) % period;
            }
            paintOutline(graphics, boxTrackAttrs[2] + x, boxTrackAttrs[3] + y - itemPadY, boxTrackAttrs[5], boxTrackAttrs[6] + (itemPadY << 1), true);
        }
        boolean drawMultiLine = boxTrackAttrs[12] == 2 || boxTrackAttrs[12] == 3;
        int dx = newX + boxTrackAttrs[2];
        int boxSY2 = newY + boxTrackAttrs[3];
        short boxW = boxTrackAttrs[5];
        short boxH = boxTrackAttrs[6];
        short boxValign = boxTrackAttrs[10];
        short boxFont = boxTrackAttrs[7];
        short boxClrId = boxTrackAttrs[8];
        if (text != null || 0 != 0) {
            int dy = 0;
            int anchorPoints;
            // The values match the MIDP anchor constants: 16 top, 2 vertical centre, 32 bottom.
            // Bottom alignment sits 3 px above the box edge. An unknown alignment leaves dy at 0
            // and no vertical anchor bit.
            switch (boxValign) {
                case 0:
                    dy = boxSY2;
                    anchorPoints = 16;
                    break;
                case 1:
                    dy = boxSY2 + (boxH >> 1);
                    anchorPoints = 2;
                    break;
                case 2:
                    dy = boxSY2 + boxH - 3;
                    anchorPoints = 32;
                    break;
                default:
                    anchorPoints = 0;
                    break;
            }
            // 4, 1 and 8 are the left, horizontal-centre and right anchor bits. An unknown value
            // draws at x 0.
            switch (boxAnchorX) {
                case 0:
                    anchorPoints |= 4;
                    break;
                case 1:
                    dx += boxW >> 1;
                    anchorPoints |= 1;
                    break;
                case 2:
                    dx += boxW;
                    anchorPoints |= 8;
                    break;
                default:
                    dx = 0;
                    break;
            }
            // The font palette is shared, so it is saved here and put back after drawing.
            int clrId = overlaySprites[boxFont].getCurrentPalette();
            if (boxClrId >= 0) {
                overlaySprites[boxFont].setPalette(boxClrId);
            }
            if (drawMultiLine) {
                String dest;
                if (text == null) {
                    dest = new String(((StringBuffer) null).toString());
                } else {
                    dest = text;
                }
                short[] dArr = overlaySprites[boxFont].computeLines(dest, boxW, false);
                overlaySprites[boxFont].drawWrapped(graphics, dest, dArr, dx, dy, 0, -1, anchorPoints, -1, false);
            } else if (text == null) {
                int boxBlitzPhase = Frame.blitzPhase;
                int boxBlitzSize = Frame.blitzSize;
                char[] chars = charBuffer;
                ((StringBuffer) null).getChars(0, ((StringBuffer) null).length(), chars, 0);
                int length = ((StringBuffer) null).length();
                Frame.blitzPhase = 0;
                Frame.blitzSize = length;
                overlaySprites[boxFont].drawChars(graphics, text, chars, dx, dy, anchorPoints, true, true);
                Frame.blitzPhase = boxBlitzPhase;
                Frame.blitzSize = boxBlitzSize;
            } else {
                overlaySprites[boxFont].drawString(graphics, text, dx, dy, anchorPoints);
            }
            overlaySprites[boxFont].setPalette(clrId);
        }
        // The clip rectangle saved before drawing is passed back, so later drawing is not limited
        // to this box.
        paintOutline(graphics, prevClip0, prevClip1, prevClip2, prevClip3, true);
    }
}
