package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.CanvasBase;
import app.lcdui.ScreenHolder;

// Blitz configuration loading, bunch tables and layout, trigger parsing, tier and lottery
// screen setup, and a few scroll, angle and tap helpers.
public final class GameScreen extends CanvasBase implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int frameCounter;
    private static int boardState;
    private static int touchHoldTime;
    private static int touchReleaseTime;
    private static int touchMoveCount;
    private static int touchPressTime;
    private static int touchRepeatTime;
    private static int readPos;
    private static int levelIndex;
    private static int bubbleLimit;
    private static byte[] bunchTierA;
    private static byte[] bunchKeys;
    private static byte[] bunchTierB;
    private static int baseY;
    private static boolean inTransition;
    private static boolean docoll;
    public static boolean isPaused;
    private static int pendingDrops;
    private static int hitCounter;
    public static int cursorX;
    public static int anchorX;
    public static int gameMode;
    public static int cursorFlags;
    public static int cursorY;
    public static int phase;
    public static int cameraX;
    public static int screenHeight;
    public static int bonusCount;
    private static int introStep;
    private static int gunShotCount;
    private static int levelTime;
    private static int blockInterval;
    private static int blockStep;
    static int cellCount2;
    private static int[] colorTable2;
    private static int spawnY;
    private static int bonusTimer;
    private static int lastBoardOffsetY;
    private static int boardScrollStep;
    private static int baseScroll;
    private static int currentBunch;
    private static boolean scrollReady;
    private static int triggerCount;
    private static byte[] powerupChances;
    private static int rowCount;
    private static int blitzModeCount;
    private static int wheelPos;
    private static byte[] cfgB;
    private static byte[] powerupTimers;
    private static byte[] powerupStep;
    private static byte[] cfgE;
    private static byte[] cfgF;
    private static byte[] cfgG;
    private static byte[][] cfgRows4;
    private static byte[][] cfgRows6;
    private static int blitzCounter;
    private static int lowerRowsCount;
    private static int powerupProbability;
    private static Sprite animBaseSprite;
    private static Sprite animLeftSprite;
    private static Sprite animRightSprite;
    private static long startTime2;
    private static int transitionDir;
    private static long frameStartTime;
    private static ScreenHolder currentDisplay;
    public static Frame[] sprites;
    private static int slideState;
    private static int menuSelection;
    private static int pendingX;
    private static int pendingY;
    private static long lastEventTime;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int menuTimer;
    private static int activeIndex;
    private static int angleBase;
    private static int[] menuOffsets;
    private static int[] channelSounds;
    private static int loadStep;
    public static int screenType;
    public static boolean fireReady;
    public static boolean canBounce;
    public static boolean hasTimer2;
    private static int restartTimer;
    public static int[] bonusIds;
    static LevelData[] bunches;
    private static Sprite[] bonusSprites;
    private static Sprite[] spriteCache;
    private static int blitzDislodges;
    private static int blitzCombos;
    private static int[] triggerPayloads;
    private static int[] triggerSteps;
    private static int[] triggerX;
    private static int[] triggerY;
    private static int[] triggerDelays;
    private static int[] triggerTypes;
    private static byte[] byteName;
    private static boolean timerVisible;
    private static boolean showBonus;
    private static boolean showLabels;
    private static boolean animating;
    private static int itemTotal;
    private static int selectedItem;
    private static boolean confirmPending;
    private static int[] itemIds2;
    private static boolean canrestore;
    public static int debugFlags;

    /**
     * Reads a row-count byte, a config-count int, then 17 bytes per config in this order:
     * powerupChances, cfgB, powerupTimers, powerupStep, cfgE, cfgF, cfgG, four cfgRows4 bytes, six
     * cfgRows6 bytes. Any exception abandons the rest of the setup silently.
     */
    private static void loadBlitzConfig(byte[] data)
    {
        try
        {
            rowCount= readByte(data);
            blitzModeCount= readInt(data);
            new StringBuffer().append("m_blitzmode_num_configs ").append(blitzModeCount).toString();
            powerupChances = new byte[1];
            cfgB = new byte[1];
            powerupTimers = new byte[1];
            powerupStep = new byte[1];
            cfgE = new byte[1];
            cfgF = new byte[1];
            cfgG = new byte[1];
            cfgRows6 = new byte[1][6];
            cfgRows4 = new byte[1][4];
            for(int i=0;i < blitzModeCount;i++)
            {
                powerupChances[i]= readByte(data);
                cfgB[i]= readByte(data);
                powerupTimers[i]= readByte(data);
                powerupStep[i]= readByte(data);
                cfgE[i]= readByte(data);
                cfgF[i]= readByte(data);
                cfgG[i]= readByte(data);
                cfgRows4[i][0]= readByte(data);
                cfgRows4[i][1]= readByte(data);
                cfgRows4[i][2]= readByte(data);
                cfgRows4[i][3]= readByte(data);
                cfgRows6[i][0]= readByte(data);
                cfgRows6[i][1]= readByte(data);
                cfgRows6[i][2]= readByte(data);
                cfgRows6[i][3]= readByte(data);
                cfgRows6[i][4]= readByte(data);
                cfgRows6[i][5]= readByte(data);
            }
            wheelPos=0;
            lowerRowsCount = 0;
            canBounce = false;
            hasTimer2 = false;
            blitzDislodges = 0;
            blitzCombos = 0;
            // 16.16 fixed point: (cameraX + 28 - 33) << 16, so cameraX = 100 gives 95 << 16.
            // loadBunchLayout uses the same spawn height.
            spawnY =(cameraX + 18 + 10 << 16) - 2162688;
            createObject(39, 0, 0, 0, 4194308);
            // Bunch 0 starts at the horizontal centre, (800 >> 1) << 16 = 400 << 16.
            setBunchPosition(0,(screenWidth >> 1) << 16, spawnY);
            // Adds 13 objects in total, at lane offsets -6 to 6, with lane 0 created above.
            for(int i = 1; i <= 6; i++)
            {
                createObject(39, 0, i, 0, 4194308);
                createObject(39, 0, - i, 0, 4194308);
            }

            blitzCounter = 0;
            gunShotCount = 0;
            Bubble.consecutiveMisses = 0;
            // Starting values always come from config 0, whatever the count read above.
            powerupProbability=cfgB[0];
            levelTime=cfgE[0];
            blockInterval=cfgF[0];
            blockStep=cfgG[0];
            lowerRowsCount =0;
            new StringBuffer().append("m_blitzmode_currentLevel ").append(0).toString();
            colorTable2=new int[12];
            // Pre-fills rowCount - 1 rows. A rowCount of 0 or 1 fills none.
            for(int x=0;x<rowCount-1;x++)
            {
                rollBoardAlt();
                updateBubbles(true);
            }
            bonusTimer=0;
            Bubble.recountStats();
            for(int i=0;i < 5;i++)
                byteName[i]=0;
            return;
        }
        catch(Exception ex)
        {
        }
    }
    /**
     * Only bubbles in a bunch whose offsetX is 25 count. They must be at least 18 px from each
     * side edge, and between 18 px below the attribute-3 limit and the bottom of the screen.
     */
    static final boolean isInPlayArea(Bubble bubble)
    {
        return bubble.slot >= 0 && bunches[bubble.slot].offsetX == 25 ? isBetween(bubble.pixelX, 18, screenWidth - 18) && isBetween(bubble.pixelY, getEntityAttr(3, 7, 3) + 18, screenHeight2) : false;
    }
    private static void loadBunchTables()
    {
        try
        {
            loadLevel("/32");
            // Each record is three bytes (key, tier A, tier B), after an int record count.
            byte arrData[]= loadChunk(0);
            releaseResource();
            // The readers advance readPos, so it must be reset before parsing this new chunk.
            readPos=0;
            int i =readInt(arrData);
            bunchKeys =new byte[i];
            bunchTierA =new byte[i];
            bunchTierB =new byte[i];
            for(int i1 =0;i1 < i;i1++)
            {
                bunchKeys[i1] =((readByte(arrData)));
                bunchTierA[i1] =((readByte(arrData)));
                bunchTierB[i1] =((readByte(arrData)));
            }
        }
        catch(Exception exception)
        {
        }
    }
    static void playSoundEffect(int sndId)
    {
        playSfx(sndId, 1, false, false);
    }
    /**
     * Positions are 16.16 fixed point, judging by the callers. Both coordinate pairs get the same
     * value, so the second pair starts equal to the first.
     */
    public static final void setBunchPosition(int bunch, int x, int y)
    {
        LevelData bnc =bunches[bunch];
        bnc.channelCount= x;
        bnc.defaultVolume= y;
        bnc.soundSlotCount = bnc.channelCount;
        bnc.frameWidth = bnc.defaultVolume;
    }
    /**
     * layerX packs three 4-bit values. (0,0) is bits 0-3, (0,-1) is bits 4-7 and (1,-1) is bits
     * 8-11. Any other (i1,i2) pair changes nothing, and a negative bunch or a value of 7 or more
     * is ignored.
     */
    static final void setBunchNibble(int i, int i1, int i2, int i3)
    {
        if(i < 0 ||i3 >= 7)
            return;
        if((debugFlags&16)!=0){ new StringBuffer().append("bunch.m_starfishArmColors: in_bunchNum:").append(i).append(" in_i: ").append(i1).append(" in_j: ").append(i2).toString(); }
        LevelData bnc =bunches[i];
        if(i1 == 0 &&i2 == 0)
        {
            // The masks keep only 12 bits. For example, layerX 0x123 with (0,-1,5) becomes 0x153.
            bnc.layerX &= 0xff0;
            bnc.layerX |= i3 &0xf;
        }
        else if(i1 == 0 &&i2 == -1)
        {
            bnc.layerX &= 0xf0f;
            bnc.layerX |= i3 << 4 &240;
        }
        else if(i1 == 1 &&i2 == -1)
        {
            bnc.layerX &= 255;
            bnc.layerX |= i3 << 8 &0xf00;
        }
    }
    private static void showTierSelection(boolean selected)
    {
        if((debugFlags&16)!=0){ new StringBuffer().append("ShowTierSelection() : ").append(selected).toString(); }
        showLabels = selected;
        int i = selected ?1:0;
        setEntityAttr(22, 14, 11, i);
        setEntityAttr(22, 15, 17, i);
        setSpriteFlag2(22, 17, selected);
        setSpriteFlag2(22, 18, selected);
        setSpriteFlag2(22, 19, selected);
        setEntityAttr(22, 20, 17, i);
        setEntityAttr(22, 16, 25, i);
        if(selected)
        {
            setSpriteFlag2(22, 21, true);
            setSpriteFlag2(22, 23, false);
            setEntityAttr(22, 22, 17, 1);
        } else
        {
            setSpriteFlag2(22, 21, selected);
            setSpriteFlag2(22, 23, selected);
            setEntityAttr(22, 22, 17, i);
        }
        setSpriteFlag2(22, 25, selected);
        setSpriteFlag2(22, 26, selected);
        setSpriteFlag2(22, 27, selected);
        setEntityAttr(22, 28, 17, i);
        setEntityAttr(22, 24, 25, i);
        if(selected)
        {
            setSpriteFlag2(22, 29, true);
            setSpriteFlag2(22, 31, false);
            setEntityAttr(22, 30, 17, 1);
        } else
        {
            setSpriteFlag2(22, 29, false);
            setSpriteFlag2(22, 31, false);
            setEntityAttr(22, 30, 17, 0);
        }
        setSpriteFlag2(22, 33, selected);
        setSpriteFlag2(22, 34, selected);
        setSpriteFlag2(22, 37, selected);
        setEntityAttr(22, 35, 17, i);
        setEntityAttr(22, 32, 25, i);
        if(selected &&showBonus)
        {
            if((debugFlags&32)!=0){ }
            setSpriteFlag2(22, 38, true);
            setSpriteFlag2(22, 41, false);
            setEntityAttr(22, 39, 17, 0);
            setEntityAttr(22, 40, 17, 1);
        }else if(selected)
        {
            if((debugFlags&32)!=0){ }
            setSpriteFlag2(22, 38, true);
            setSpriteFlag2(22, 41, false);
            setEntityAttr(22, 39, 17, 1);
            setEntityAttr(22, 40, 17, 0);
        }else
        {
            if((debugFlags&32)!=0){ }
            setSpriteFlag2(22, 38, false);
            setSpriteFlag2(22, 41, false);
            setEntityAttr(22, 39, 17, 0);
            setEntityAttr(22, 40, 17, 0);
        }
        // Runs on both show and hide, after all visibility flags are set.
        setPendingBubbles(0, -1);
    }
    private static void loadBunchLayout(byte[] data)
    {
        try
        {
            currentBunch= anchorX;
            Bubble.loadBunches(data);
            Bubble.gridDirty=true;
            // Same spawn height as loadBlitzConfig: cameraX - 5, in 16.16.
            setBunchPosition(currentBunch,(screenWidth >> 1) << 16,(cameraX + 18 + 10 << 16) - 2162688 );
            boardScrollStep = 26;
            baseScroll = screenHeight;
            lastBoardOffsetY = baseScroll;
            scrollReady = false;
        }
        catch(Exception exception1)
        {
        }
    }
    /**
     * Scans cellCount2 * 2 cache slots and skips empty ones. The bubble is tested 37 px above its
     * own position. The horizontal half-range is the full frame width; the vertical half-range is
     * half the frame height.
     */
    static final boolean isHitByHitter(Bubble bubble)
    {
        int hw100 =sprites[62].getFrameWidth(1);
        int hh100 =(sprites[62].getFrameHeight(1)) >> 1;
        int i = 0;
        for(i=0;i<( cellCount2 <<1);i++)
        {
            if(spriteCache[i]==null)
                continue;
            int red=Sprite.getPosX( spriteCache[i]);
            int green=Sprite.getPosY( spriteCache[i]);
            if((( bubble.pixelX>=(red- hw100))
                    &&( bubble.pixelX<=(red+ hw100))
                    &&( bubble.pixelY-37>=(green- hh100))
                    &&( bubble.pixelY-37<=(green+ hh100))))
                return true;
        }
        return false;
    }
    /**
     * Assumes the tables are ordered by (key, tier A). The scan stops at the first entry past
     * (bubbleLimit, levelIndex) and returns the largest tier B seen before it, or 0 if none was
     * reached. With keys {1,1,2}, tier A {0,5,0} and tier B {1,3,2}, bubbleLimit 1 and levelIndex
     * 3 give 1.
     */
    private static int maxTierForLevel()
    {
        byte result=0;
        for(int i = 0; i< bunchKeys.length;i++)
        {
            if( bubbleLimit<  bunchKeys[i]||( bubbleLimit== bunchKeys[i]&& levelIndex<  bunchTierA[i]))
                break;
            if(result< bunchTierB[i])
                result= bunchTierB[i];
        }
        return result;
    }
    private static void playHitterAnim(int animId, int framePos, int x,int y)
    {
        // Direction 25 is used only while the base sprite's X anim value is 1.
        int dir =(Sprite.getAnimX( animBaseSprite) == 1) ?25:0;
        if((debugFlags&16)!=0){ new StringBuffer().append("HitterPlayAnimation: in_AnimId: ").append(animId).append(" in_AnimIdPost: ").append(x).toString(); }
        // The side sprites use paired ids: 2n on the left and 2n+1 on the right for base id n.
        // Positions are paired the same way.
        Sprite.playSequence( animLeftSprite,(animId << 1), framePos,(x << 1), y, 0);
        Sprite.playSequence( animBaseSprite, animId, framePos, x, y, dir);
        Sprite.playSequence( animRightSprite,(animId << 1) + 1, framePos,(x << 1) + 1, y, 0);
    }
    /**
     * Neighbour slots form a ring between sumWeights(slot) and computeWeightSum(slot). An interior
     * slot touches slot-1 and slot+1. At either end, the opposite end takes the place of the
     * missing side. Only bunches with offsetX 25 take part.
     */
    static final void propagateBunchNeighbours(Bubble bubble)
    {
        if( bubble.slot> -1)
        {
            if( bunches[ bubble.slot].offsetX != 25)
                return;
            if(( bubble.slot<computeWeightSum( bubble.slot))&&( bubble.slot>sumWeights(
                    bubble.slot)))
            {
                collideBubbles( bubble.slot - 1, bubble);
                collideBubbles( bubble.slot + 1, bubble);
            }else if( bubble.slot== sumWeights( bubble.slot))
            {
                collideBubbles(computeWeightSum( bubble.slot), bubble);
                collideBubbles( bubble.slot + 1, bubble);
            }else if( bubble.slot==
                    computeWeightSum( bubble.slot))
            {
                collideBubbles(sumWeights( bubble.slot), bubble);
                collideBubbles( bubble.slot - 1, bubble);
            }
        }
    }
    private static void setAnimating(boolean flag)
    {
        setSpriteFlag2(22, 3, flag);
        setSpriteFlag2(22, 4, flag);
        animating = flag;
    }
    private static void loadTriggers(byte[] arrData)
    {
        triggerCount=0;
        try
        {
            // Each record is seven ints: step, repeat count, x, y, delay, type, payload. A record
            // is stored "repeat count" times, and at most 5 entries fit in total.
            int count=readInt(arrData);
            new StringBuffer().append("Total triggers ").append(count).toString();
            final int max = 5;
            if(count >= max)
            {
                new StringBuffer().append("count ").append(count).toString();
                count = max;
            }
            for(int i=0;i<count;i++)
            {
                int stepValue=readInt(arrData);
                int times=readInt(arrData);
                int x =readInt(arrData);
                int y =readInt(arrData);
                int delay=readInt(arrData);
                int type=readInt(arrData);
                int payload =readInt(arrData);
                while(times-- > 0)
                {
                    // the table is full: the remaining entries are still read but dropped
                    if( triggerCount >= max)
                        continue;
                    triggerPayloads[ triggerCount]=payload;
                    triggerSteps[ triggerCount]=stepValue;
                    triggerX[ triggerCount]=x;
                    triggerY[ triggerCount]=y;
                    triggerDelays[ triggerCount]=delay;
                    triggerTypes[ triggerCount]=type;
                    triggerCount++;
                }
            }
        }
        catch(Exception exception)
        {
        }
        // Runs even when parsing failed, so flags always match whatever triggerCount was reached.
        updateStateFlags();
    }
    private static boolean isSoundChannelReady(int channel)
    {
        try
        {
            return SoundManager.isChannelReady(channel);
        }catch(Exception e)
        {
            if((debugFlags&32)!=0){ }
            // A failing query counts as ready, so callers do not wait on a channel that cannot
            // report.
            return true;
        }
    }
    private static boolean canPlaceAt(int bunch, int gx, int gy)
    {
        LevelData bnc =bunches[bunch];
        // 16.16 maths: a grid column is 37 px (2424832), each row shifts x by 18.5 px (1212416)
        // and y by -33 px (2162688). Cell (1,1) is 55.5 px right of and 33 px above the bunch
        // origin, truncated to pixels.
        int x =gx * 2424832 + bnc.channelCount + 1212416 * gy >> 16;
        int y =gy * -2162688 + (bnc.defaultVolume + 0) >> 16;
        // Expects bunches to hold at least 80 entries. Empty bunches and this bunch are skipped.
        for(int i = 0; i < 80;i++)
        {
            LevelData anotherBunch= bunches[i];
            if((anotherBunch.shortC <= 0)||( anotherBunch == bnc))
                continue;
            int left =(anotherBunch.hitI+ anotherBunch.channelCount)>> 16;
            int right =(anotherBunch.hitR+ anotherBunch.channelCount)>> 16;
            int top =(anotherBunch.hitT+ anotherBunch.defaultVolume)>> 16;
            int bottom =(anotherBunch.hitU+ anotherBunch.defaultVolume)>> 16;
            // A coarse box test on the bunch bounds, widened by 36 px, comes first. Only bunches
            // that pass it are checked bubble by bubble.
            left -= 18<< 1;
            right += 18<< 1;
            top -= 18<< 1;
            bottom += 18<< 1;
            boolean flag = ( x>=( left))&&( x<=( right))&&
                    ( y>=( top))&&( y<=( bottom));
            if(flag)
                for(int m = 0; m< anotherBunch.shortC;m++)
                {
                    Bubble obj = anotherBunch.modules[m];
                    left =( obj.pixelX - 18);
                    right =( obj.pixelX + 18);
                    top =( obj.pixelY - 18);
                    bottom =( obj.pixelY + 18);
                    // Both squares are 36 px wide. Touching edges count as a clash.
                    if((( x+ 18 >= left))&&(( x- 18 <= right))&&(( y+
                            18 >= top))&&(( y- 18 <= bottom)))
                        return false;
                }
        }
        return true;
    }
    /**
     * Returns -1 only if pickLaneByMask does. Neighbour search order matches
     * propagateBunchNeighbours.
     */
    static int findAdjacentBunch(Bubble bubble)
    {
        int i = -1;
        if( bubble.slot>-1&& bunches[ bubble.slot].offsetX == 25)
            if(( bubble.slot<computeWeightSum( bubble.slot))&&(
                    bubble.slot>sumWeights( bubble.slot)))
            {
                i = findNeighbourType( bubble.slot-1, bubble);
                if(i==-1)
                    i=findNeighbourType( bubble.slot+1, bubble);
            }else if( bubble.slot== sumWeights( bubble.slot))
            {
                i=findNeighbourType(computeWeightSum( bubble.slot), bubble);
                if(i==-1)
                    i=findNeighbourType( bubble.slot+1, bubble);
            }else if( bubble.slot==
                    computeWeightSum( bubble.slot))
            {
                i=findNeighbourType(sumWeights( bubble.slot), bubble);
                if(i==-1)
                    i=findNeighbourType( bubble.slot-1, bubble);
            }
        // Falls back to a mask-based lane when the bubble has no bunch or no neighbour matched.
        if((i==-1))
            i=pickLaneByMask();
        return i;
    }

    private static void resetSelection()
    {// reset selection variables.
        // -1 means nothing is selected.
        angleBase = -1;
        activeIndex = -1;
        restoreFrame(8);
        restoreFrame(9);
    }
    private static void addBonusSlot(int playerX1, int playerX2, int bonusOrItemNr)
    {
        // Only in phase 9, for item numbers below 7, and not in game modes 2 or 11.
        if(bonusOrItemNr<7 && phase==9 && gameMode!=2 && gameMode!=11)
        {
            Bubble.rescueCounts[Bubble.popEffectId]=(short) playerX1;
            Bubble.rescueLimits[Bubble.popEffectId]=(short) playerX2;
            Bubble.boundsBuffer[Bubble.popEffectId]= bonusOrItemNr;
            Sprite.spawnEffect(84, 100, 12);
            Sprite.spawnEffect(102, 50, 12);
            timerVisible =true;
            // Frame is item + 82 and the loop frames are item + 89, so both follow the item
            // number.
            Bubble.effectPool[Bubble.popEffectId]=Sprite.spawnPaintedFull(sprites[28],0, Bubble.startX[Bubble.bunchCounter], Bubble.startY[Bubble.bunchCounter], bonusOrItemNr+82,- Bubble.bunchCounter+300, 30, 12, 0);
            Sprite.setLoopFrames( Bubble.effectPool[Bubble.popEffectId], bonusOrItemNr+89, 30);
            Sprite.setDelay( Bubble.effectPool[Bubble.popEffectId], randomInRange(0, 600));
            Sprite.setLocked( Bubble.effectPool[Bubble.popEffectId]);
            // popEffectId and bunchCounter advance together; the next slot writes the following
            // index of each array.
            Bubble.bunchCounter++;
            Bubble.popEffectId++;
        }
    }
    /**
     * startBtn is inclusive and endBtn exclusive. Attributes 2 and 3 of each entity are shifted by
     * the offset.
     */
    private static final void shiftButtons(int x, int y, int startBtn, int endBtn)
    {
        if((debugFlags&32)!=0){ new StringBuffer().append("Lottery_SetButtonOffset (): ").append(x).append(" ").append(y).toString(); }
        int iv=startBtn;
        while(iv<endBtn)
        {
            short oldx =getEntityAttr(22, iv, 2);
            short oldy =getEntityAttr(22, iv, 3);
            setEntityAttr(22, iv, 2, oldx + x);
            setEntityAttr(22, iv, 3, oldy + y);
            iv++;
        }
    }
    private static void setLotteryMode(boolean visible)
    {
        int mode =visible ?1:0;
        for(int i = 0; i < 4;i++)
            setSpriteFlag2(23, 99+i, false);
        // selectedItem must index itemIds2.
        short selx =getEntityAttr(77, 0+itemIds2[selectedItem], 6);
        short sely =getEntityAttr(77, 0+itemIds2[selectedItem], 7);
        short sw =getEntityAttr(77, 0+itemIds2[selectedItem], 10);
        short sh =getEntityAttr(77, 0+itemIds2[selectedItem], 11);
        setEntityAttr(23, 97, 11, mode);
        setSpriteFlag2(23, 98, visible);
        setEntityAttr(23, 104, 5, sw);
        setEntityAttr(23, 104, 6, sh);
        setSpriteFlag2(23, 104, visible);
        setEntityAttr(23, 103, 16, selx);
        setEntityAttr(23, 103, 17, mode);
        setEntityAttr(23, 105, 16, sely);
        setEntityAttr(23, 105, 17, mode);
        playMusic(23, 106, visible);
        // Rows, HUD buttons and entity 5 are disabled while the lottery view is shown, and enabled
        // again when it closes.
        setRowsVisible(!visible);
        setHudButtons(!visible);
        setEntityAttr(23, 94, 25, visible ?0:1);
        setCollidable(23, 5, !visible);
        confirmPending =visible;
        // The sound plays only on opening.
        if(visible)
            playSfx(47, 1, false, false);
    }
    private static boolean isListedId(int id)
    {
        // Only the first ChannelConfig.channelLimit entries are compared.
        for(int i = 0; i <ChannelConfig.channelLimit;i++){
            if(channelSounds[i]==id){
                return true;
            }
        }
        return false;
    }
    /**
     * Gives 0 in baseY states 2 and 3 or during a transition. Otherwise the view slides 480 px in
     * the transitionDir direction, and after the slide it stays at -transitionDir * 480 while
     * frameCounter is not -1.
     */
    private static int computeScrollOffset()
    {
        int ret = 0;
        if(((baseY !=2)&&(baseY !=3))&&!inTransition){
            if(slideState ==1)
            {
                ret =interpolate(
                        transitionDir *480,
                        ret, (
                        int) startTime2, restartTimer);
            }else if(slideState ==-1)
            {
                ret =interpolate(
                        transitionDir * -480,
                        0, (
                        int) startTime2, restartTimer);
                clearFrame( -13859588);
            }else if(frameCounter !=-1)ret = transitionDir *
                    -480;
        }
        return ret;
    }
    /**
     * The full turn is 1024 units: 0 along +x, 256 along +y, 512 along -x and 768 along -y. Each
     * octant feeds a ratio of 0-255 into clampedGyByte. For x = 100 and y = 50 that ratio is 50 *
     * 255 / 100 = 127, in the first quadrant.
     */
    public static final int angleOf(int y, int x)
    {
        int ret =0;
        // x = 0 gives 256 for any y of 0 or more, including y = 0.
        if(x==0)
        {
            if(y>=0)
                ret=256;
            else
                ret=768;
        }else if(x>0)
        {
            if(y>=0)
            {
                if(x>=y)
                    ret=clampedGyByte(( y*256-y)/x);
                else
                {
                    if(y==0)
                    {
                        if((debugFlags&32)!=0){ new StringBuffer().append(" *** MATH ERROR: *** atan2 division by zero. x:").append(x).append(" y:").append(y).toString(); }
                        new Throwable("");
                    }
                    ret=256-clampedGyByte((x*256-x)/y);
                }
            }else
            {
                y=-y;
                if(x>=y)
                    ret=1024-clampedGyByte((y*256-y)/x);
                else
                {
                    if(y==0)
                    {
                        if((debugFlags&32)!=0){ new StringBuffer().append(" *** MATH ERROR: *** atan2 division by zero. x:").append(x).append(" y:").append(y).toString(); }
                    }
                    ret=clampedGyByte((x*256-x)/y)+768;
                }
            }
        }else
        {
            x=-x;
            if(y>=0)
            {
                if(x>=y)
                    ret=512-clampedGyByte((y*256-y)/x);
                else
                {
                    if(y == 0)
                    {
                        if((debugFlags&32)!=0){ new StringBuffer().append(" *** MATH ERROR: *** atan2 division by zero. x:").append(x).append(" y:").append(y).toString(); }
                        new Throwable("");
                    }
                    ret=clampedGyByte((x*256-x)/y)+256;
                }
            }else
            {
                y=-y;
                if(x>=y)
                    ret=clampedGyByte((y*256-y)/x)+512;
                else
                {
                    if(y==0)
                    {
                        if((debugFlags&32)!=0){ new StringBuffer().append(" *** MATH ERROR: *** atan2 division by zero. x:").append(x).append(" y:").append(y).toString(); }
                        new Throwable("");
                    }
                    ret=768-clampedGyByte((x*256-x)/y);
                }
            }
        }
        return ret;
    }
    public static final boolean isTapInRect(int left,int top,int width,int height)
    {
        int m=menuSelection;
        // Bounds are strict, so a tap on the rectangle edge misses. Menu selections above 4 never
        // match.
        if((pendingX>left)&&(pendingX<left+width)&&(pendingY>top)&&(pendingY<top+height))
        {
            switch(m)
            {
                case 0: return isStateZero(0);
                case 1: return isStateOne(0);
                case 2: return isStateTwo(0);
                case 3: return isStateThree(0);
                case 4: return isStateFour(0);
                default:
                    break;
            }
        }
        return false;
    }
    static void notifyEvent(int pending){
        // Needs both docoll and canrestore set. Failures from the display are ignored.
        if(!docoll || !canrestore) return;
        try {
            // at most once every 200 ms
            if ( lastEventTime < frameStartTime) {
                currentDisplay.vibrate(pending);
                lastEventTime = frameStartTime + 200L;
            }
        } catch(Exception e) {}
    }
    public static final void removeBunchItem(int bunchNumber, int collectionPosition, int drawSpriteId)
    {
        LevelData bnc =bunches[bunchNumber];
        // Only bunches with offsetX 0 are handled. Other sprite ids just set debugFlag.
        if(bnc.offsetX != 0)return;
        if((drawSpriteId != 28)&&(drawSpriteId != 7))
        {
            bnc.debugFlag=true;
            return;
        }
        if(bnc.hitH>0)
        {
            if(collectionPosition ==-1)
                collectionPosition =promoteAnchorBubble(bunchNumber);
            Sprite.setPhaseTarget(bnc.spriteFrames[collectionPosition], 5, 10);
            // Clears bit 4 (0x10) of the bubble's flags.
            findBubble(bunchNumber, bnc.trackIds[collectionPosition], 0).flags&= -17;
            bnc.hitH--;
            // move the last entry into the freed position
            bnc.trackIds[collectionPosition]= bnc.trackIds[bnc.hitH];
            bnc.spriteFrames[collectionPosition]= bnc.spriteFrames[bnc.hitH];
            // Drops are counted only in phase 9, and only when the game is not paused or fire is
            // ready.
            if(( isPaused&&! fireReady  ||  phase !=9)?false:true)
                pendingDrops++;
        }else
        {
            // With no items left to remove, the whole bunch is detached.
            detachBunch(bunchNumber, false);
        }
        hitCounter++;
    }
    static final void destroyBunchNeighbours(Bubble bubble)
    {
        if( bubble.slot>-1)
        {
            if( bunches[ bubble.slot].offsetX != 25)
                return;
            if(( bubble.slot<computeWeightSum( bubble.slot))&&(
                    bubble.slot>sumWeights( bubble.slot)))
            {
                destroyNeighbourBubbles( bubble.slot-1, bubble);
                destroyNeighbourBubbles( bubble.slot+1, bubble);
            }else if( bubble.slot== sumWeights( bubble.slot))
            {
                destroyNeighbourBubbles(
                        computeWeightSum( bubble.slot), bubble);
                destroyNeighbourBubbles( bubble.slot+1, bubble);
            }else if( bubble.slot==
                    computeWeightSum( bubble.slot))
            {
                destroyNeighbourBubbles(sumWeights( bubble.slot), bubble);
                destroyNeighbourBubbles( bubble.slot-1, bubble);
            }
        }
    }
    /**
     * Each item owns 9 entity ids; entities 24 and 30 within each group are switched together.
     */
    private static void setRowsVisible(boolean visible)
    {
        for(int i = 0; i < itemTotal;i++)
        {
            setCollidable(23, 30+i * 9, visible);
            setCollidable(23, 24+i * 9, visible);
        }
    }
}
