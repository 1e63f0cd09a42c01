package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.CanvasBase;
import app.lcdui.Graphics;

import com.solsatra.android2d.iap.IAPLib;
import java.io.IOException;
import java.io.InputStream;

/**
 * Nearly all game state lives in static fields shared by every instance. Only the purchase request
 * and its error state belong to an instance.
 */
public final class GameScreen extends CanvasBase implements Updatable, ColorPalette, ScreenLayout, Runnable
{
    private static int menuSelection;
    private static String statusText;
    private static int loadedPack;
    private static int maxRetries;
    public static boolean isPaused;
    private static int missCount;
    private static int levelFlags;
    private static int pendingDrops;
    public static int originX;
    public static int originY;
    private static int bonusMultiplier;
    public static int targetX;
    public static int touchX;
    public static int touchY;
    public static int gameMode;
    private static int headerParam1;
    private static int headerParam2;
    private static boolean hasTimer;
    private static int headerParam3;
    private static int paletteCount;
    private static int spriteCount;
    public static int stateFlags;
    public static int extraStateFlags;
    public static int targetY;
    public static int targetType;
    public static int previousTargetType;
    public static int phase;
    public static int anchorX;
    public static int anchorY;
    public static int moveCount;
    public static int bunchDeltaY;
    public static int rowShift;
    private static int activeBubbles;
    public static int hitCount;
    public static int hitTimer;
    private static int startLevel;
    public static int leftBound;
    public static int rightBound;
    private static int introStep;
    private static int levelTime;
    private static int blockInterval;
    private static int blockStep;
    public static int bubbleCount;
    private static int activeColor;
    private static int dislodgePoints;
    private static int livesLeft;
    private static int layerY1;
    private static int selectedRow;
    private static Sprite bannerSprite;
    public static Sprite anchorSprite;
    private static int menuState;
    private static Sprite buttonPanel;
    private static Sprite lowestBubbleSprite;
    public static SpriteSheet[] sprites;
    static int frameDelta;
    private static InputStream resourceStream;
    public static int x;
    public static int y;
    public static Graphics graphics = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    /**
     * 256 is one pixel in the 24.8 coordinates of fillTriangle, which steps each scan row by this
     * amount.
     */
    private static int angleRange = 256;
    private static int resourceOffset;
    private static boolean timerActive;
    private static int activeIndex;
    private static int angleBase;
    private static int[] scoreTable;
    private static boolean needsRefresh;
    private static int loadStep;
    public static int bunchType;
    private static int[] thresholds;
    private static int[] spriteFrameA;
    private static int[] spriteFrameB;
    private static int[] spriteFlagsA;
    private static byte[] spriteAnimA;
    private static byte[] spriteAnimB;
    private static byte[] spriteAnimC;
    private static short[] effectXs;
    private static short[] effectYs;
    private static byte[] effectTypes;
    private static byte[] effectTimes;
    private static byte[] effectFlags;
    private static short[] soundXs;
    private static short[] soundYs;
    private static byte[] soundTypes;
    private static byte[] soundTimes;
    private static byte[] soundFlags;
    public static boolean levelFinished;
    public static boolean fireReady;
    public static int speedValue;
    private static short[][][] entityAttrs;
    private static short bunchCount;
    static short bunchSize;
    static boolean gameOver;
    static LevelData[] bunches;
    public static int bunchRows;
    static int columnCount;
    private static int seedBase;
    private static Bubble[] bubblesToFall;
    private static Bubble[] fallingBubbles;
    private static byte[] paletteA;
    private static byte[] paletteB;
    static boolean[] buttonStates;
    private static int bunchCount2;
    private static int cursorX5;
    private static int cursorY4;
    public static int debugFlags;
    private static boolean resumePending;
    private int pendingRequest;
    private int iapErrorState;

    /**
     * Both slots are cleared first, so a -1 argument leaves its slot empty rather than showing the
     * previous frame. leftFrame goes to slot 8 and rightFrame to slot 9.
     */
    private static void setPendingBubbles(int leftFrame, int rightFrame) {
        activeIndex = rightFrame;
        angleBase = leftFrame;
        restoreFrame(8);
        restoreFrame(9);
        if (activeIndex != -1) {
            setFrame(9, activeIndex, 1);
        }
        if (angleBase != -1) {
            setFrame(8, angleBase, 1);
        }
    }

    /**
     * Game modes 2, 3, 10 and 11 change nothing and skip computeHitterScale. Mode 5 applies only
     * itemsDelta and gradeDelta.
     */
    public static final void applyBunchDelta(int bunchSlot, int spaceDelta, int itemsDelta, int rowsDelta, int gradeDelta) {
        if (gameMode != 2 && gameMode != 3 && gameMode != 10 && gameMode != 11) {
            LevelData levelData = bunches[bunchSlot];
            levelData.frameWidth += itemsDelta;
            levelData.fillIndex += gradeDelta;
            final int iFrogMap = 5;
            if (gameMode != iFrogMap) {
                levelData.soundSlotCount += spaceDelta;
                levelData.frameGap += rowsDelta;

                final int HOVERING_BUNCH = 13;
                final int LASER_BUNCH = 19;
                final int LASER_VIRUS_BUNCH = 20;
                final int GRANDELLA_BUNCH = 18;
                // Bunch types 13, 18, 19 and 20 get no sprite feedback. For the rest, a positive
                // spaceDelta plays phase 6, a negative one plays phase 7, and zero plays neither.
                boolean isSpecialBunch = (levelData.offsetX == HOVERING_BUNCH || 
                                                         levelData.offsetX == LASER_BUNCH || 
                                                         levelData.offsetX == LASER_VIRUS_BUNCH);
                if (!isSpecialBunch && levelData.offsetX != GRANDELLA_BUNCH) {
                    if (spaceDelta > 0) {
                        Sprite.setPhaseTarget(levelData.nextSprite, 6, 30);
                        Sprite.setLoopFrames(levelData.nextSprite, levelData.posX, 20);
                    } else if (spaceDelta < 0) {
                        Sprite.setPhaseTarget(levelData.nextSprite, 7, 30);
                        Sprite.setLoopFrames(levelData.nextSprite, levelData.posX, 20);
                    }
                }
            }

            computeHitterScale(bunchSlot);
        }
    }

    /*
     * Sorts the vertices by y in 24.8 fixed point, then fills the triangle
     * row by row between its two edges.
     */
    private static void fillTriangle(int topX, int topY, int leftX, int leftY, int rightX, int rightY) {
        int xBottom = topX << 8;
        int yA = topY << 8;
        int xB = leftX << 8;
        int yMid = leftY << 8;
        int xC = rightX << 8;
        int yC = rightY << 8;
        int yBottom;
        int xMid;
        // The vertex with the larger y of the first two goes to bottom, the other to mid.
        if (yA > yMid) {
            yBottom = yA;
            xMid = xB;
        } else {
            xMid = xBottom;
            yBottom = yMid;
            xBottom = xB;
            yMid = yA;
        }
        int yTop;
        int xTop;
        // Bottom ends up with the largest y of all three, and the vertex it displaces goes to top.
        if (yBottom > yC) {
            xTop = xC;
            yTop = yC;
        } else {
            xTop = xBottom;
            xBottom = xC;
            yTop = yBottom;
            yBottom = yC;
        }
        // After this swap yTop <= yMid <= yBottom, and each x has moved with its y.
        if (yMid <= yTop) {
            int swapY = yTop;
            yTop = yMid;
            yMid = swapY;
            int swapX = xTop;
            xTop = xMid;
            xMid = swapX;
        }
        int slopeTopMid;
        // A zero-height edge gets slope 0 instead of dividing by zero.
        if (yMid - yTop > 0) {
            // This computes twice the slope, adds one and halves it, which rounds to nearest. For
            // a 3 pixel run over 2 rows, (768 << 9) / 512 = 768, and 769 >> 1 = 384, which is 1.5
            // in 24.8. The long keeps the extra nine bits of shift from overflowing int.
            slopeTopMid = (int) (((long) (xMid - xTop) << 8 << 1) / (yMid - yTop) + 1L) >> 1;
        } else {
            slopeTopMid = 0;
        }
        int slopeTopBottom;
        if (yBottom - yTop > 0) {
            slopeTopBottom = (int) (((long) (xBottom - xTop) << 8 << 1) / (yBottom - yTop) + 1L) >> 1;
        } else {
            slopeTopBottom = 0;
        }
        int slopeMidBottom;
        if (yBottom - yMid > 0) {
            slopeMidBottom = (int) (((long) (xBottom - xMid) << 8 << 1) / (yBottom - yMid) + 1L) >> 1;
        } else {
            slopeMidBottom = 0;
        }
        // drawBackgroundRows always gets the left x first. A larger top-to-mid slope puts the mid
        // vertex right of the long top-to-bottom edge, so the two branches swap which edge is
        // passed first.
        if (slopeTopMid > slopeTopBottom) {
            // left edge runs from top to bottom
            int xEdge = xTop;
            while (yTop <= yMid) {
                drawBackgroundRows(xTop, xEdge, yTop);
                // angleRange is 256, one whole pixel in 24.8, so each pass draws the next row.
                yTop += angleRange;
                xTop += slopeTopBottom;
                xEdge += slopeTopMid;
            }
            while (yTop <= yBottom) {
                drawBackgroundRows(xTop, xMid, yTop);
                yTop += angleRange;
                xTop += slopeTopBottom;
                xMid += slopeMidBottom;
            }
        } else {
            // right edge runs from top to bottom
            int xEdge = xTop;
            while (yTop <= yMid) {
                drawBackgroundRows(xTop, xEdge, yTop);
                yTop += angleRange;
                xTop += slopeTopMid;
                xEdge += slopeTopBottom;
            }
            while (yMid <= yBottom) {
                drawBackgroundRows(xMid, xEdge, yMid);
                yMid += angleRange;
                xMid += slopeMidBottom;
                xEdge += slopeTopBottom;
            }
        }
    }

    /**
     * This draws through the static graphics field, which starts as null and must be set before
     * the call.
     */
    public static void drawSprite(int startX, int startY, int width, int height, int color1, int color2, int iterationOffset) {
        fillGradient(graphics, startX, startY, width, height, color1, color2, iterationOffset);
    }

    /**
     * xPathOffset needs at least four slots: x, y, then the values at indices 12 and 13. Index 10
     * holds the 0 or 1 written by setSpriteFlag2, so that flag shifts the returned x by one.
     */
    private static void readSpriteRect(int horizontalOffset, int pixelsPerTile, int tileHeight, int tileSeparation, int[] xPathOffset) {
        short[] tilePattern = entityAttrs[horizontalOffset][pixelsPerTile];
        xPathOffset[0] = tilePattern[2] + tilePattern[10];
        xPathOffset[1] = tilePattern[3] + tilePattern[11];
        xPathOffset[2] = tilePattern[12];
        xPathOffset[3] = tilePattern[13];
    }

    private static void setSpriteFlag2(int spriteId, int frameId, boolean enable) {
        if (enable) {
            entityAttrs[spriteId][frameId][10] = 1;
        } else {
            entityAttrs[spriteId][frameId][10] = 0;
        }
    }

    private static void setSpriteVisible(int spriteId, int passwordChar, boolean withSound, boolean withEvent) {
        // The anchor is always half of screenHeight2, which is 240 with its initial 480.
        drawSpriteOffset(spriteId, passwordChar, true, withEvent, screenHeight2 >> 1);
    }

	 /**
	  * Every bubble of the bunch within 49 pixels of the shot reacts. A cheap 49 by 49 box test
	  * comes first, then the exact circle, 49 * 49 = 2401. Nothing reacts unless the shot bubble
	  * isNormal().
	  */
	 private static void collideBubbles(int bunchIndex, Bubble bubble)
	    {
			int j = 0;
			int distX=0;
	        int distY=0;
	        for(j=0; j<bunches[bunchIndex].shortC; ++j)
	        {
	            if(bunches[bunchIndex].modules[j] == null)
	            {
	                continue;
	            }
	             distX = bunches[bunchIndex].modules[j].pixelX - bubble.pixelX;
	             distY = bunches[bunchIndex].modules[j].pixelY - bubble.pixelY;
	            if(Math.abs(distX) <= 49 && Math.abs(distY) <= 49 && distX * distX + distY * distY <= 2401 && bubble.isNormal())
	            {
	                // Flags 32, 64 and 128 set buttonStates 0, 1 and 2, each only when activeColor
	                // equals that index.
	                if((bunches[bunchIndex].modules[j].flags & 32) != 0)
	                {
	                    if(activeColor == 0)
	                    {
	                        buttonStates[0] = true;
	                    }
	                }
	                if((bunches[bunchIndex].modules[j].flags & 64) != 0)
	                {
	                    if(activeColor == 1)
	                    {
	                        buttonStates[1] = true;
	                    }
	                }
	                if((bunches[bunchIndex].modules[j].flags & 128) != 0)
	                {
	                    if(activeColor == 2)
	                    {
	                        buttonStates[2] = true;
	                    }
	                }
	                if((bunches[bunchIndex].modules[j].flags & 2) != 0)
	                {
	                    bunches[bunchIndex].modules[j].prevType = 57;
	                    bunches[bunchIndex].modules[j].startEffectTimer(0);
	                    // -3 clears only the 2 bit, so this reaction happens once per bubble.
	                    bunches[bunchIndex].modules[j].flags &= -3;
	                }
	                // While the timer runs, the hit is only marked with 8192 and none of the type
	                // reactions below take place.
	                if(isTimerRunning())
	                {
				bunches[bunchIndex].modules[j].extraFlags |= 8192;
	                }
	                else if((bunches[bunchIndex].modules[j].flags & 1) != 0)
	                {
	                    Bubble.toggleHighlight(bunches[bunchIndex].modules[j]);
	                    Bubble.checkCleared((bunches[bunchIndex].modules[j].flags & 1073741824) != 0);
	                }
	                else if(bunches[bunchIndex].modules[j].type == 7 || bunches[bunchIndex].modules[j].type == 9 || bunches[bunchIndex].modules[j].type == 8 || bunches[bunchIndex].modules[j].type == 37 || bunches[bunchIndex].modules[j].type == 38 || bunches[bunchIndex].modules[j].type >= 21 && bunches[bunchIndex].modules[j].type <= 27)
	                {
	                    if((bunches[bunchIndex].modules[j].flags & 1) == 0)
	                    {
	                        bunches[bunchIndex].modules[j].offsetX = bubble.offsetX;
	                        bunches[bunchIndex].modules[j].offsetY = bubble.offsetY;
	                        Bubble.scheduleFall(bunches[bunchIndex].modules[j], 0, false);
	                    }
	                }
	                else if(bunches[bunchIndex].modules[j].type >= 14 && bunches[bunchIndex].modules[j].type <= 20)
	                {
	                    final int colorType = bunches[bunchIndex].modules[j].type - 14;
	                    int fallIndex = 0;
	                    for(int n = 0; n < Bubble.activeCount; ++n)
	                    {
	                        final Bubble other = Bubble.activeBubbles[n];
	                        if(other.type == colorType && (other.flags & 1) == 0)
	                        {
	                            Bubble.scheduleFall(other, fallIndex++, true);
	                        }
	                    }
	                    Bubble.scheduleFall(bunches[bunchIndex].modules[j], 0, false);
	                }
	                else if(bunches[bunchIndex].modules[j].type == 10)
	                {
	                    if(bubble.isNormal())
	                    {
	                        bunches[bunchIndex].modules[j].type = bubble.type;
	                        // -32769 clears only the 0x8000 bit.
	                        bunches[bunchIndex].modules[j].flags &= -32769;
	                        bunches[bunchIndex].modules[j].flags |= 262144;
	                        bunches[bunchIndex].modules[j].startEffectTimer(0);
	                        playSfx(32, 1, false, false);
	                        bunches[bunchIndex].modules[j].checkForCombo(3);
	                    }
	                }
	                else if(bunches[bunchIndex].modules[j].type == 41)
	                {
	                    if((bunches[bunchIndex].modules[j].flags & 1) == 0)
	                    {
	                        Bubble.scheduleFall(bunches[bunchIndex].modules[j], 0, false);
	                    }
	                }
	                else if(bunches[bunchIndex].modules[j].type == 40)
	                {
	                    // Type 40 turns into 55, and 55 falls on its next hit, so such a bubble
	                    // takes two hits.
	                    if((bunches[bunchIndex].modules[j].flags & 1) == 0)
	                    {
	                        bunches[bunchIndex].modules[j].type = 55;
	                    }
	                }
	                else if(bunches[bunchIndex].modules[j].type == 55)
	                {
	                    if((bunches[bunchIndex].modules[j].flags & 1) == 0)
	                    {
	                        Bubble.scheduleFall(bunches[bunchIndex].modules[j], 0, false);
	                    }
	                }
	                else if(bunches[bunchIndex].modules[j].type == 52)
	                {
	                    if((bunches[bunchIndex].modules[j].flags & 1) == 0)
	                    {
	                        // The shot bubble falls as well as the detonated one.
	                        Bubble.detonate(bunches[bunchIndex].modules[j]);
	                        Bubble.scheduleFall(bubble, 0, true);
	                    }
	                }
	                else if(bunches[bunchIndex].modules[j].type == 83)
	                {
	                    checkShotHit(bunches[bunchIndex].modules[j].posX, bunches[bunchIndex].modules[j].posY, 90);
			Bubble.playHitEffect(bunches[bunchIndex].modules[j], 14);
	                }
	                else if(bunches[bunchIndex].modules[j].type == 44)
	                {
			bunches[bunchIndex].modules[j].pop();
	                }
	            }
	        }
	    }


    /**
     * Only Error is caught, not Exception. When one is caught, the price point is kept in
     * pendingRequest and IapReadyTask starts on its own thread.
     */
    private void sendPurchaseRequest(int pricePoint, String itemType) {
        try {
            IAPLib.SendRequest(pricePoint, itemType);
        } catch (Error error) {
            pendingRequest = pricePoint;
            String requestInfo = " pricePoint = " + pricePoint + "   itemType = " + itemType;
            iapErrorState = 1;
            new Thread(new IapReadyTask(this)).start();
        }
    }

    /**
     * Only a finished bunch is broken up. Each non-null bubble gets slot -2 and loses its
     * neighbour links before it falls, escapes or is passed over.
     */
    private static void detachBunch(int bunchIndex, boolean saveBubble) {
        LevelData b = bunches[bunchIndex];
        if (!b.finished) {
            return;
        }
        if ((b.offsetX == 13) || (b.offsetX == 19) || (b.offsetX == 20) || (b.offsetX == 18)) {
            Sprite.setActive(b.nextSprite, false);
        }
        boolean affect2nd = false;
        // A drop counts only in phase 9, outside mode 3, without saveBubble, and not while paused
        // without fireReady. When it counts, bubbles still moving up (directionY < 0) also raise
        // missCount.
        if (gameMode != 3 && !saveBubble && !(isPaused && !fireReady) && phase == 9) {
            pendingDrops++;
            affect2nd = true;
        }
        int numBubblesInBunch = b.shortC;
        int fallenBubblesCount = 0;
        for (int i = 0; i < numBubblesInBunch; i++) {
            Bubble bubble = b.modules[i];
            if (bubble == null) {

            } else {
                if (affect2nd && (bubble.directionY < 0)) {
                    missCount++;
                }

                bubble.slot = -2;
                bubble.detachNeighbours();
                if (phase == 17) {
                    // Shift binds looser than minus, so this is twice the offset from the bunch
                    // point (channelCount, defaultVolume), which sends each bubble away from that
                    // point.
                    bubble.velocityX = bubble.posX - b.channelCount << 1;
                    bubble.velocityY = bubble.posY - b.defaultVolume << 1;
                    bubble.flags |= 524288;
                    Bubble.scheduleFall(bubble, randomRange(2, 8), false);
                } else {
                    if ((debugFlags & 0x10) != 0) {

                    }

                    // Bubbles with flag 0x4000000 and bubbles of type 39 neither fall nor score
                    // here.
                    if ((bubble.flags & 67108864) == 0 && bubble.type != 39) {


                        // Type 53 shows its score only in phase 9 or with fireReady. Otherwise it
                        // falls like any other bubble.
                        if ((bubble.type == 53) && ((phase == 9 || fireReady))) {
                            Bubble.showPopScore(bubble);
                        } else if (bubble.type == 52) {
                            Bubble.detonate(bubble);
                        } else {
                            if ((debugFlags & 0x10) != 0) {
                                new StringBuffer().append("AddDetachedBubbleList 1 bunch.m_bunchType: ").append(b.offsetX).toString();
                            }

                            // Bunch type 18 spawns no falling bubbles, so its bubbles add nothing
                            // to the bonus.
                            if (b.offsetX != 18) {
                                spawnFallingBubble(bubble.pixelX, bubble.pixelY, bubble.type);
                                fallenBubblesCount++;
                                Bubble.startEscape(bubble);
                            }

                            if ((bubble.flags & 1) != 0) {
                                Bubble.checkCleared((bubble.flags & 0x40000000) == 0);
                            }
                        }
                    }
                }
            }
        }

        // For example, 4 fallen bubbles with dislodgePoints 50 pass 200 to addBonus and raise
        // bonusMultiplier by 4.
        if (phase == 9 || fireReady) {
            bonusMultiplier += fallenBubblesCount;
            addBonus(dislodgePoints * fallenBubblesCount, 1);
        }

        if (fallenBubblesCount > 0) {
            addBubbles(fallenBubblesCount);
        }

        // Bunch types 1, 6, 15 and 16 go through resetSlot unless saveBubble is set. All other
        // cases go through resetActor.
        if (!saveBubble && ((b.offsetX == 1) || (b.offsetX == 6) || (b.offsetX == 16) || (b.offsetX == 15))) {
            if ((debugFlags & 0x10) != 0) {

            }
            resetSlot(bunchIndex);
        } else {
            if ((debugFlags & 0x10) != 0) {
            }
            resetActor(bunchIndex, false);
        }
    }

    static final void paintFill(Graphics graphics, int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    static final void paintOutline(Graphics graphics, int x, int y, int width, int height, boolean vertical) {
        graphics.drawRect(x, y, width, height);
    }

    static void onTrace(String message) {
    }

    /**
     * The shake grows with savedIndex. Its amplitude is 1 + savedIndex * 37 / 160000: 1 at the
     * start and 5 at 20000 (1 + 740000 / 160000, truncated). Subtracting half the amplitude
     * centres the jitter on the bunch position, and y uses one more.
     */
    private static void updateBunchAnim(LevelData bunch) {
        bunch.savedIndex += frameDelta;
        int iCampenaShakeVal = 1 + bunch.savedIndex * 37 / 160000;
        Sprite.setPosition(bunch.nextSprite, (bunch.channelCount >> 16) + randomInRange(0, iCampenaShakeVal) - (iCampenaShakeVal >> 1),
                (bunch.defaultVolume >> 16) + randomInRange(0, iCampenaShakeVal + 1) - (iCampenaShakeVal >> 1));
        // Nothing here resets savedIndex, so once it reaches 20000 the stuck check below repeats
        // on every call.
        if (bunch.savedIndex >= 20000) {
            if ((debugFlags & 0x10) != 0) {

            }
            if ((debugFlags & 0x10) != 0) {

            }
            boolean bDrop = false;
            bunch.hitI = 0;

            bunch.hitT = 0;
            bunch.hitR = 0;
            bunch.hitU = 0;
            int index = bunch.shortC - 1;
            // Walking down from the last index stays valid if a bubble leaves during the loop,
            // since removeBubble fills the gap with the last entry.
            while (index >= 0) {
                int xt = bunch.modules[index].posX;
                // stuck bubbles outside the playfield are dropped
                if ((bunch.offsetX == 4 || bunch.offsetX == 16 || bunch.offsetX == 15)
                        && (bunch.modules[index].flags & 16384) == 0
                        && (xt < Bubble.leftLimit || xt > Bubble.rightLimit || (bunch.modules[index].flags & 2097152) != 0)) {
                    if ((debugFlags & 0x10) != 0) {
                        new StringBuffer().append("Destroy stuck bubble 1: ").append(xt < Bubble.leftLimit).append(" 2: ").append(xt > Bubble.rightLimit).append(" 3: ").append((bunch.modules[index].flags & 2097152) != 0).toString();
                    }

                    bunch.modules[index].flags |= 512;
                    bunch.modules[index].extraFlags |= 512;
                    Bubble.scheduleFall(bunch.modules[index], 0, false);
                    if ((debugFlags & 0x10) != 0) {
                    }

                    bDrop = true;
                }

                index--;
            }

            // Dropping stuck bubbles ends the game when gameOver is set. Otherwise bunchDeltaY
            // rises by one and addBonus gets -1000.
            if (bDrop) {
                if (gameOver) {
                    setGoState(11);
                } else {
                    bunchDeltaY++;
                    addBonus(-1000, 3);
                }
            }
        }
    }

    /**
     * A negative slot means the bubble is already detached (-2 is set below), so nothing happens.
     */
    public static final void removeBubble(Bubble bubble) {
        int slot = bubble.slot;
        if (slot < 0) {
            return;
        }

        boolean isExplosive = bubble.type == 39;
        LevelData bunch = bunches[slot];
        if ((bubble.flags & 1) != 0) {
            --bunch.shortB;
        }
        // A bubble with flag 16384 in a bunch whose hitH is 0 breaks up the whole bunch, except in
        // bunch type 25. In every other case only this bubble leaves.
        if ((bubble.flags & 16384) == 0 || bunch.hitH != 0 || bunch.offsetX == 25) {
            if ((bubble.flags & 16384) !=0 && bunch.hitH > 0) {
                promoteAnchorBubble(slot);
            }
            --activeBubbles;
            int count = bunch.shortC;
            // Swap-with-last removal takes constant time but does not keep the module order.
            for (int j = 0; j < count; ++j) {
                if (bunch.modules[j] != bubble) continue;
                bunch.modules[j] = bunch.modules[count - 1];
                bunch.modules[count - 1] = null;
                --bunch.shortC;
                break;
            }
            if ((bubble.flags & 16) != 0 && bunch.offsetX != 25) {
                releaseBubble(bubble, true, null);
                if (!(isPaused && !fireReady) && phase == 9) {
                    ++pendingDrops;
                }
            }
        } else {
            if ((debugFlags & 0x10) != 0) {
            }
            detachBunch(slot, false);
        }
        bubble.detachNeighbours();
        bubble.slot = -2;

        if (isExplosive) {
            bubble.flags |= 65536;
        }
    }

    /**
     * Each pack must be released before the next loadLevel. Sprites 17, 18, 55, 56, 100 and 101
     * are built once and reused, while 104, 30 and 69 are rebuilt on every call.
     */
    private static void loadSticks(boolean isRigged) {
        livesLeft = cursorX5;
        selectedRow = cursorY4;
        loadLevel("/10");
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("DATA.PACK_STICKMMAPPING : ").append(bunchCount2 + ((livesLeft << 2) + 0)).toString();
        }
        // The chunk index is bunchCount2 + 4 * livesLeft, for example 1 + 4 * 2 = 9.
        byte[] mapping = loadChunk(0 + bunchCount2 + (livesLeft << 2));

        boolean strikerListOfModulesChanged[] = buildModuleFlags(mapping);
        releaseResource();
        loadLevel("/8");
        if (sprites[18] == null) {
            sprites[18] = buildSimpleImage(livesLeft + 0, 1, true, true);
        }
        if (sprites[17] == null) {
            sprites[17] = buildSimpleImage(selectedRow + 0, 1, true, true);
        }
        if (sprites[100] == null) {
            sprites[100] = buildSimpleImage(livesLeft + 4, 1, true, true);
        }
        if (sprites[101] == null) {
            sprites[101] = buildSimpleImage(selectedRow + 4, 1, true, true);
        }
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("s_selectedStick: ").append(bunchCount2).append(" s_characterhitter_SpriteID: ").append(livesLeft).append("strikerListOfModulesChanged:").append(strikerListOfModulesChanged.length).toString();
        }
        if ((debugFlags & 0x10) != 0) {
            new StringBuffer().append("Load sticks: ").append(livesLeft + 10).toString();
        }
        // sprites[104] is built with the module flags from the same mapping that applyMapping and
        // prepareFrames then use.
        sprites[104] = buildImage(livesLeft + 10, 1, 0, 0, true, true, false, strikerListOfModulesChanged);
        sprites[104].applyMapping(bunchCount2, mapping);
        sprites[104].prepareFrames(bunchCount2);

        if (sprites[55] == null) {
            sprites[55] = buildSimpleImage(8, 1, true, true);
        }
        if (sprites[56] == null) {
            sprites[56] = buildSimpleImage(9, 1, true, true);
        }
        releaseResource();
        loadLevel("/9");
        sprites[30] = buildSimpleImage(7, 1, true, true);
        int iTempVal = isRigged ? 0x0000000f : 0x00000001;
        sprites[69] = buildSimpleImage(1, iTempVal, true, true);
        releaseResource();
    }

    /**
     * Reads must follow the file layout exactly, so unused fields are still read to step past
     * them. Any exception ends parsing at that point: fields already read keep their new values
     * and the rest keep their old ones.
     */
    private static void readHeader(byte[] inputData) {
        try {
            if ((debugFlags & 0x10) != 0) {

            }
            gameMode = readByte(inputData);
            headerParam1 = readByte(inputData);
            headerParam2 = readShort(inputData);

            readByte(inputData);
            readByte(inputData);
            readShort(inputData);

            readByte(inputData);
            readByte(inputData);
            readShort(inputData);

            levelFlags = readByte(inputData);

            hasTimer = readByte(inputData) != 0;
            readByte(inputData);
            readByte(inputData);

            readInt(inputData);
            headerParam3 = readInt(inputData);
            readInt(inputData);
            readInt(inputData);

            seedBase = readByte(inputData);
            columnCount = readByte(inputData);
            levelTime = readByte(inputData);
            blockInterval = readByte(inputData);
            blockStep = readByte(inputData);

            // Each of the 22 palette bytes goes into both paletteA and paletteB.
            for (int i = 0; i < 22; i++) {
                byte ac = readByte(inputData);
                paletteB[i] = ac;
                paletteA[i] = ac;
            }

            int numparams = readInt(inputData);
            if (numparams != 16) {
                new StringBuffer().append("numparams ").append(numparams).toString();
            }
            // Up to 16 thresholds are read. If the file holds fewer, the rest become 0.
            for (int i = 0; i < 16; i++) {
                thresholds[i] = i < numparams ? readInt(inputData) : 0;
            }
            startLevel = thresholds[6];
            startLevel = 0;

            paletteCount = readInt(inputData);
            // A count above an array's length throws ArrayIndexOutOfBoundsException, which ends
            // parsing in the catch below.
            for (int i = 0; i < paletteCount; i++) {
                spriteFrameA[i] = readShort(inputData);
                spriteFrameB[i] = readShort(inputData);
                spriteFlagsA[i] = readByte(inputData);
                spriteAnimA[i] = readByte(inputData);

                spriteAnimB[i] = readByte(inputData);
                spriteAnimC[i] = readByte(inputData);
                readByte(inputData);
            }

            readShort(inputData);
            readShort(inputData);
            readByte(inputData);
            readByte(inputData);
            readByte(inputData);
            readByte(inputData);
            readByte(inputData);

            spriteCount = readInt(inputData);
            for (int i = 0; i < spriteCount; i++) {
                effectXs[i] = readShort(inputData);
                effectYs[i] = readShort(inputData);

                effectTypes[i] = readByte(inputData);
                effectTimes[i] = readByte(inputData);

                readByte(inputData);
                readByte(inputData);
                effectFlags[i] = readByte(inputData);
            }

            maxRetries = readInt(inputData);
            for (int i = 0; i < maxRetries; i++) {
                soundXs[i] = readShort(inputData);
                soundYs[i] = readShort(inputData);

                soundTypes[i] = readByte(inputData);
                soundTimes[i] = readByte(inputData);

                readByte(inputData);
                readByte(inputData);
                soundFlags[i] = readByte(inputData);
            }
        } catch (Exception e) {
            if ((debugFlags & 0x01) != 0) {

            }
        }
    }

    /**
     * Both ends are excluded: isBetween(5, 5, 10) is false and isBetween(6, 5, 10) is true.
     */
    private static boolean isBetween(int value, int rangeStart, int rangeEnd) {
        if (value <= rangeStart || value >= rangeEnd) {
            return false;
        }
        return true;
    }

    /**
     * Bunch type 25 uses isTargetable instead. Otherwise slot -1 and a negative direction are
     * rejected, and the neighbour in that direction must be empty and on screen.
     */
    private static boolean canPlaceBubble(Bubble bubble, int direction) {
        if (bubble.slot > -1 && bunches[bubble.slot].offsetX == 25) {
            return isTargetable(bubble, direction);
        }
        if (bubble.slot == -1 || direction <= -1) {
            return false;
        }
        if (bubble.neighbours[direction] != null) {
            return false;
        }
        return bubble.isOnScreen(direction, false);
    }

    protected static Object readObjectAt(int offset) {
        Object result = null;
        // If reading fails, the IOException is dropped and null is returned.
        try {
            int curr;
            int temp;
            // the stream only moves forward, so seeking back reopens it
            if (resourceStream == null || (offset < resourceOffset)) {
                if (resourceStream != null) {
                    resourceStream.close();
                }
                resourceStream = openResource("/888");
                resourceOffset = 0;
            }
            // For offset 100, with 900 bytes available before the read and 850 after,
            // resourceOffset becomes 150. This relies on available() counting the bytes left in
            // the resource.
            resourceStream.skip(offset - resourceOffset);
            curr = resourceStream.available();
            result = readObject(resourceStream);
            temp = resourceStream.available();
            resourceOffset = curr - temp + offset;
        } catch (IOException e) {
        }
        return result;
    }

    private static void layoutMenu2() {

        setHitterAnimation(16, 20);
        Sprite.setPhaseTarget(bannerSprite, 35, 20);
        if ((debugFlags & 0x10) != 0) {

        }
        // Sprites 55 and 56 are built in loadSticks. Without both, menuState and the stage stay as
        // they were.
        if ((sprites[55] != null) && (sprites[56] != null)) {
            anchorSprite = Sprite.spawnWithPainter(sprites[55], sprites[56], 0, screenWidth + 20, layerY1 + 20, 7, 600, 20, 1);
            if ((debugFlags & 0x10) != 0) {

            }

            buttonPanel = Sprite.spawnPainted(
                    sprites[55], 0,
                    screenWidth + 20,
                    layerY1 + 20, 21, 200, 20, 15);

            if ((debugFlags & 0x10) != 0) {

            }

            menuState = 2;
            if (anchorSprite == null) {
                if ((debugFlags & 0x10) != 0) {
                }
            }
            applyStage(2);
        } else if ((debugFlags & 0x10) != 0) {

        }

        // The banner is unlinked and given depth 100 before insertIntoLayer, so it joins layer 15
        // with its new depth.
        bannerSprite.unlink();
        bannerSprite.depth = 100;
        Sprite.setActive(lowestBubbleSprite, false);
        Sprite.insertIntoLayer(bannerSprite, 15);
    }

    /**
     * Indices 0 to 17 have a code, and any other index returns null.
     */
    private static String getLanguageCode(int langIndex) {
        String langCode = null;

        switch (langIndex) {
            case 0:
                langCode = "EN";
                break;
            case 1:
                langCode = "DE";
                break;
            case 2:
                langCode = "FR";
                break;
            case 3:
                langCode = "IT";
                break;
            case 4:
                langCode = "ES";
                break;
            case 5:
                langCode = "BR";
                break;
            case 6:
                langCode = "PT";
                break;
            case 7:
                langCode = "JP";
                break;
            case 8:
                langCode = "CN";
                break;
            case 9:
                langCode = "KR";
                break;
            case 10:
                langCode = "RU";
                break;
            case 11:
                langCode = "TR";
                break;
            case 12:
                langCode = "PL";
                break;
            case 13:
                langCode = "CZ";
                break;
            case 14:
                langCode = "NL";
                break;
            case 15:
                langCode = "TH";
                break;
            case 16:
                langCode = "VI";
                break;
            case 17:
                langCode = "AR";
                break;
        }

        return langCode;
    }
}
