package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.midp.lcdui.BaseScreen;
import app.lcdui.Graphics;
import app.midp.rms.RecordStore;

/**
 * All fields are static, so every instance shares the entity tables, the pools and readPos.
 */
public final class GameScreen extends BaseScreen implements Updatable, ColorPalette, ScreenLayout, Runnable
{
    private static int stepIndex;
    private static int stepTotal;
    private static int readPos;
    public static boolean[] featureFlags;
    private static int loadState;
    public static int eventFlags;
    private static String[] labelTexts;
    public static int eventId;
    private static int bubbleCountB;
    private static int crystalCountB;
    public static int eventParam;
    public static int eventX;
    public static int eventY;
    private static int[] intData;
    private static byte[] byteData;
    static int rowHeight;
    private static int itemSlot;
    public static int activeItems;
    private static Actor cursor;
    private static int gameState;
    private static boolean octopusFromRight;
    private static short[] levelData2;
    private static int[][] pathIndices;
    private static int[][] pathDistances;
    private static short[] spawnTypes;
    private static short[] spawnTypeIds;
    private static int[] baseX2;
    private static int[] baseY2;
    private static byte[][] colorTable3;
    private static int[] levelSizes;
    private static int[] flowLength;
    private static short[] shortData;
    public static int levelWidth;
    private static int[] colorTable2;
    private static int spawnY;
    private static int alignMode;
    private static int introStep;
    private static byte[] powerupChances;
    private static byte[] powerupTimers;
    private static byte[] powerupStep;
    private static int blitzCounter;
    private static int powerupProbability;
    private static Actor bannerSprite;
    public static Sprite[] sprites;
    private static RecordStore connection;
    public static Graphics graphics = null;
    static int screenWidth = 800;
    static int flagBits2;
    private static int cursor3;
    private static int[] intBuffer;
    private static int cycleCount;
    public static boolean autoFire;
    private static short[][][] entityAttrs;
    private static String coinText;
    static boolean gridReady;
    private static boolean dragging;
    private static boolean isLocked;
    static LevelData[] bunches;
    private static boolean bossAlert;
    private static int seedBase;
    private static Bubble[] bubblePool;
    public static Bubble leadBubble;
    private static int[] keyCodes;
    private static boolean isOverlayShown;
    private static boolean canSpawnSpecial;
    public static int debugFlags;
    private static int selectedId;
    private static int hoveredId;
    private static boolean stateSwitch;

    private static void drawSprite(int group, int index, int offsetX, int offsetY)
    {
        short[] entry = entityAttrs[group][index];
        short spriteId = entry[5];
        short comparand = entry[6];
        // && binds tighter than ||. entry[7] is shown when it is non-negative and entry[20] is 1
        // or 2. It is also shown when entry[17] matches the selected or hovered id while the
        // screen is neither locked nor dragging. Otherwise entry[6] is shown.
        short result = entry[7] >= 0 && (entry[20] == 1 || entry[20] == 2) || selectedId == entry[17] && !isLocked && !dragging
                || hoveredId == entry[17] && !isLocked && !dragging ? entry[7] : comparand;

        short value = entry[21];
        Sprite sprite = sprites[spriteId];
        if (sprite == null)
        {
            if ((debugFlags & 8) != 0)
            {

            }
        }
        else
        {
            int tt = offsetX + entry[22];
            int ts = offsetY + entry[23];
            sprite.setFrame(entry[8]);
            if (entry[27] == 1)
            {
                if (entry[28] >= 0)
                {
                    drawText(getStringById(entry[28]), 4, 1, entry[2] + tt, entry[3] + ts, 0);
                }
                else
                {
                    // The coin text width is (800 >> 3) + 20 = 120 at the default screen width.
                    drawText(coinText, 6, 0, entry[2] + tt, entry[3] + ts, (screenWidth >> 3) + 20);
                }
            }
            // Values above 6400 tint the paint with entry[19] >> 6, so 6464 gives 101. Flag 13
            // wraps only this one paint call, and entry[18] is reset afterwards.
            if (entry[19] > 6400)
            {
                setFlag(13, false);
                setTint(entry[19] >> 6);
            }
            sprite.paint(graphics, result, value, entry[2] + tt, entry[3] + ts, 0, 0, 0);
            if (entry[19] > 6400)
            {
                clearFlag(13, false);
                entry[18] = 0;
            }
        }
    }

    private static void resetTimers(int a1, int a2, boolean resetAim)
    {
        if ((debugFlags & 0x10) != 0)
        {

        }
        alignMode = 50;
        introStep = 1;
        if (resetAim)
        {
            setHitterAnimation(15, 20);
            Actor.setPhaseTarget(bannerSprite, 20, 20);
        }
    }

    private static void moveAlongPaths(int channel, boolean calcWaypoints)
    {
        int u3 = levelSizes[0];
        int p1 = 0;
        int br = 0;
        // The range of entries for this channel starts at the sum of levelSizes[0..channel-1] and
        // ends at the sum of levelSizes[0..channel]. For sizes {3,4,5} and channel 2, the range is
        // 7..12. levelSizes needs at least channel+1 entries.
        while (br < channel)
        {
            p1 += levelSizes[br];
            u3 += levelSizes[br + 1];
            br++;
        }
        int start = p1;
        int end = u3;
        p1 = start;
        while (p1 < end)
        {
            if (p1 >= lastIndexOfGroup(p1))
            {
                // the last entry of a group keeps its spacing to the group's first entry
                if (bunches[p1].moduleIndex == bunches[firstIndexOfGroup(p1)].moduleIndex + 1)
                {
                    int spd = bunches[firstIndexOfGroup(p1)].hitRight - bunches[p1].hitRight;
                    // Each entry is pulled toward a gap of exactly 21845 from the entry named by
                    // the branch, but only when the gap is smaller than 43690 either way. For
                    // example, spd 30000 adds 8155, spd 10000 subtracts 11845, and spd -5000
                    // subtracts 26845. In all three cases the gap ends at 21845. Gaps of 43690 or
                    // more are left alone.
                    if (((spd >= 0) ? spd : -spd) < 43690 && spd > 21845)
                    {
                        bunches[p1].hitRight += spd - 21845;
                    }
                    else if (((spd >= 0) ? spd : -spd) < 43690 && spd < 21845)
                    {
                        bunches[p1].hitRight -= 21845 - spd;
                    }
                }
            }
            else if (bunches[p1].moduleIndex == bunches[p1 + 1].moduleIndex)
            {
                int spd = bunches[p1 + 1].hitRight - bunches[p1].hitRight;
                if (((spd >= 0) ? spd : -spd) < 43690 && spd > 21845)
                {
                    bunches[p1].hitRight += spd - 21845;
                }
                else if (((spd >= 0) ? spd : -spd) < 43690 && spd < 21845)
                {
                    bunches[p1].hitRight -= 21845 - spd;
                }
            }
            u3 = bunches[p1].hitRight;
            int colorIndex = colorTable3[channel][bunches[p1].keyPressed];
            int goal;
            // Steps for codes 0-3 are 65536 long. Other codes use 41177 or 88531, depending on
            // isPassable. Whenever the code changes, the same rule has to be applied again, as at
            // 280.
            if (colorIndex < 4)
            {
                goal = 65536;
            }
            else
            {
                goal = isPassable(colorIndex, channel) ? 41177 : 88531;
            }
            if (calcWaypoints)
            {
                int interval = bunches[p1].channelCount >> 16;
                int u2 = bunches[p1].defaultVolume >> 16;

                boolean bEaten = false;
                br = bunches[p1].layerW;
                // The entry is restarted on the next module in three cases. The end code of its
                // layer's row is 0 and it is past the right screen edge. The code is 2 and it is
                // past the left edge. The code is 3 and it is above attribute (3,7,3). In each
                // case the entry must already have moved (hitRight > 0).
                if ((colorTable3[br][colorTable3[br].length - 1] == 0 && interval > screenWidth && bunches[p1].hitRight > 0)
                        || (colorTable3[br][colorTable3[br].length - 1] == 2 && interval < 0 && bunches[p1].hitRight > 0)
                        || (colorTable3[br][colorTable3[br].length - 1] == 3 && u2 < getEntityAttr(3, 7, 3) && bunches[p1].hitRight > 0))
                {
                    bunches[p1].hitRight = 0;
                    bunches[p1].moduleIndex++;
                    bunches[p1].jumpFrames = 0;
                    bunches[p1].keyPressed = 0;
                    bunches[p1].layerTop = 0;
                    bunches[p1].layerUnder = 0;
                    bunches[p1].jumpSpeed = 0;
                    bEaten = true;
                }
                if (bEaten)
                {
                    u3 = bunches[p1].hitRight;
                }
            }
            // This loop consumes whole steps of the path row until the remaining distance is less
            // than one step. Codes 0-3 move one full unit (0x10000) on one axis. Codes 4-11 move
            // by half units and turn jumpSpeed by +256 (codes 4-7) or -256 (codes 8-11).
            while ((bunches[p1].jumpFrames + goal) <= u3)
            {
                switch (colorIndex)
                {
                    case 0:
                        bunches[p1].layerTop += 0x10000;
                        break;
                    case 1:
                        bunches[p1].layerUnder += 0x10000;
                        break;
                    case 2:
                        bunches[p1].layerTop += -0x10000;
                        break;
                    case 3:
                        bunches[p1].layerUnder += -0x10000;
                        break;
                    case 4:
                    case 10:
                        bunches[p1].layerTop += 0x8000;
                        bunches[p1].layerUnder += -0x8000;
                        break;
                    case 5:
                    case 9:
                        bunches[p1].layerTop += 0x8000;
                        bunches[p1].layerUnder += 0x8000;
                        break;
                    case 6:
                        bunches[p1].layerTop += -0x10000;
                        bunches[p1].layerUnder += 0x8000;
                        break;
                    case 7:
                    case 11:
                        bunches[p1].layerTop += -0x8000;
                        bunches[p1].layerUnder += -0x8000;
                        break;
                    case 8:
                        bunches[p1].layerTop += -0x8000;
                        bunches[p1].layerUnder += 0x8000;
                }
                if (colorIndex >= 4 && colorIndex <= 7)
                {
                    bunches[p1].jumpSpeed += 256;
                }
                else
                {
                    if (colorIndex >= 8 && colorIndex <= 11)
                    {
                        bunches[p1].jumpSpeed += -256;
                    }
                }
                bunches[p1].jumpFrames += goal;
                bunches[p1].keyPressed++;
                // At the end of the row the path wraps. flowLength is taken off the distance, so
                // the walk continues from the row's start.
                if (bunches[p1].keyPressed >= colorTable3[channel].length)
                {
                    u3 -= flowLength[channel];
                    bunches[p1].jumpFrames = 0;
                    bunches[p1].keyPressed = 0;
                }
                colorIndex = colorTable3[channel][bunches[p1].keyPressed];
                if (colorIndex < 4)
                {
                    goal = 65536;
                }
                else
                {
                    goal = isPassable(colorIndex, channel) ? 41177 : 88531;
                }
            }
            // pathIndices maps this entry to the bunches index that is moved. Only targets marked
            // finished are placed, and only for them is the distance stored at 376.
            int bid = pathIndices[channel][p1 - start];
            LevelData targ = bunches[bid];
            if (targ.finished)
            {
                // rem is the progress inside the current step, from 0 up to goal-1.
                int rem = u3 - bunches[p1].jumpFrames;
                int tPx;
                switch (colorIndex)
                {
                    default:
                        tPx = 0;
                        break;
                    case 0:
                        tPx = rem;
                        break;
                    case 2:
                        tPx = -rem;
                        break;
                    case 4:
                    case 9:
                        // (rem << 8) / goal spreads one step over 0..255; the +256 moves that
                        // argument on by 256. For example, rem = goal/2 gives 128, or 384 with the
                        // offset.
                        tPx = 65536 - sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531) + 256) >> 1;
                        break;
                    case 5:
                        tPx = sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531)) >> 1;
                        break;
                    case 6:
                        tPx = sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531) + 256) - 65536 >> 1;
                        break;
                    case 7:
                        tPx = -sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531)) >> 1;
                        break;
                    case 8:
                        tPx = -sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531)) >> 1;
                        break;
                    case 10:
                        tPx = sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531)) >> 1;
                        break;
                    case 11:
                        tPx = sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531) + 256) - 65536 >> 1;
                }
                int tPy;
                switch (colorIndex)
                {
                    default:
                        tPy = 0;
                        break;
                    case 1:
                        tPy = rem;
                        break;
                    case 3:
                        tPy = -rem;
                        break;
                    case 4:
                    case 11:
                        tPy = -sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531)) >> 1;
                        break;
                    case 5:
                    case 8:
                        tPy = 65536 - sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531) + 256) >> 1;
                        break;
                    case 6:
                        tPy = sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531)) >> 1;
                        break;
                    case 7:
                    case 10:
                        tPy = sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531) + 256) - 65536 >> 1;
                        break;
                    case 9:
                        tPy = sineOf((rem << 8) / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531)) >> 1;
                }
                int ang = 0;
                if (colorIndex < 4)
                {
                    ang = 0;
                }
                else
                {
                    if (colorIndex >= 4 && colorIndex <= 7)
                    {
                        ang = rem * 256 / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531);
                    }
                    else
                    {
                        ang = rem * -256 / (colorIndex < 4 ? 65536 : isPassable(colorIndex, channel) ? 41177 : 88531);
                    }
                }
                // Path units are scaled by 111 and added to the channel's base point.
                moveObject(bid, baseX2[channel] + ((bunches[p1].layerTop + tPx) * 111), baseY2[channel] + ((bunches[p1].layerUnder + tPy) * 111));
                // The turn is scaled by 360/1024 and then shifted left by 8. For example, 256
                // gives 90, which is stored as 23040.
                targ.hitA = (bunches[p1].jumpSpeed + ang) * 360 / 1024 << 8;
                pathDistances[channel][p1 - start] = u3;
            }
            p1++;
        }
    }

    public static final void checkPickup(Bubble me)
    {
        if (gameState == 1)
        {
            // The hit box is sprite 103's frame, centred on the cursor; frame 1 is used when the
            // octopus comes from the right.
            int width = (sprites[103].getWidth((octopusFromRight ? 1 : 0) + 0)) >> 1;
            int height = (sprites[103].getHeight((octopusFromRight ? 1 : 0) + 0)) >> 1;
            if (me.overlapsRect((Actor.getPosX(cursor) - width), (Actor.getPosY(cursor) - height), width << 1, height << 1))
            {

                Bubble.scheduleFall(me, 0, false);
                // Moving to state 3 ends the state-1 check, so one pickup is taken per state-1
                // period.
                gameState = 3;
                Actor.setPhaseTarget(cursor, 0, 30);
                Actor.setExtra(cursor, 91);
                short award = getEntityAttr(75, 27, 5);
                addBonus(award, 0);
                Actor.spawnTimed(award, 3, 0, Actor.getPosX(cursor), Actor.getPosY(cursor), 1, false);
                crystalCountB++;
                bubbleCountB++;
                me.extraFlags |= 0x8000;
            }
        }
    }

    private static void loadAsset(String name)
    {
        connection = RecordStore.openStore(name, true);
    }

    private static void updateBubbles(boolean specialMode)
    {
        autoFire = true;
        Bubble.gridDirty = true;
        boolean rowShift = (blitzCounter & 1) != 0;
        Bubble rowAnchor = bunches[0].layer;
        // On odd rows the new row sits one anchor higher and 18 pixels to the left. Thirteen
        // objects are made, at offsets -6..6 around dy.
        int dy = rowShift ? -1 : 0;
        Bubble edge = createObject(39, 0, dy, 1, 0x400004);
        for (int i = 1; i <= 6; i++)
        {
            createObject(39, 0, dy + i, 1, 0x400004);
            createObject(39, 0, dy - i, 1, 0x400004);
        }
        // The 0x4000 mark moves from the old anchor to the new edge bubble, so only the current
        // anchor carries it.
        bunches[0].layer = edge;
        rowAnchor.flags &= ~0x4000;
        edge.flags |= 0x4000;
        moveObject(0, (screenWidth >> 1) + (rowShift ? -18 : 0) << 16, spawnY);
        int mask = 0;
        // The chance grows by powerupStep[0] on every new row. After a hit it drops back to
        // powerupTimers[0].
        powerupProbability += powerupStep[0];
        (new StringBuffer()).append("m_blitzmode_currentLinePowerupProbability ").append(powerupProbability).toString();
        if (powerupProbability > nextRandom(100))
        {
            powerupProbability = powerupTimers[0];
            // number of columns to turn into powerups; the loop leaves it at 3
            int cols;
            for (cols = 1; cols < 3; cols++)
            {
            }
            int scan = 0;
            mask = 4095;
            while (cols-- > 0)
            {
                // Each pass clears one still-set bit of the 12 column bits. The bit is chosen by a
                // random 1-based rank among the 12-scan bits that remain. After 3 passes,
                // inverting the mask leaves exactly those 3 columns set among bits 0-11.
                mask ^= 1 << findNthBit(mask, nextRandom(12 - scan) + 1);
                scan++;
            }
            mask = ~mask;
        }
        int i = 0;
        do
        {
            if (i >= Bubble.activeCount)
            {
                break;
            }
            Bubble b = Bubble.activeBubbles[i];
            if (b.slot >= 0)
            {
                // On even rows, the bubble at the far left of row 0 is dropped instead of being
                // shifted.
                if (!rowShift && b.anchorY == 0 && b.anchorX == -6)
                {
                    removeBubble(b);
                    b.flags |= 0x10000;
                }
                else
                {
                    if (b.anchorY == 0)
                    {
                        b.flags &= ~4;
                        // Columns anchorX -6..5 map to mask bits 0..11. mask stays 0 on rows where
                        // no powerup was rolled.
                        if ((mask & 1 << (b.anchorX + 6)) != 0)
                        {
                            b.type = keyCodes[randomInRange(0, keyCodes.length)];
                        }
                        else if ((b.anchorX + 6) >= 12)
                        {
                            b.type = nextRandom(powerupChances[0]);
                        }
                        else
                        {
                            b.type = colorTable2[b.anchorX + 6];
                        }
                    }
                    // Existing bubbles move up one row, and on odd rows one column to the right,
                    // to stay aligned with the new row.
                    b.anchorX -= dy;
                    b.anchorY--;
                }
            }
            i++;
        } while (true);
        blitzCounter++;
    }

    private static short[] collectEntryIndices(int level, int componentId)
    {
        int count = 0;
        int i = 0;
        while (i < entityAttrs[level].length)
        {
            // The first pass counts entries of kind 312 so the result can be sized exactly. With
            // no such entries, null is returned rather than an empty array.
            if (getEntityAttr(level, i, 0) == 312)
            {
                count++;
            }
            i++;
        }
        if (count == 0)
        {
            return null;
        }
        short[] result = new short[count];
        int pos = 0;
        for (i = 0; i < entityAttrs[level].length; i++)
        {
            if (getEntityAttr(level, i, 0) == 312)
            {
                result[pos] = (short) i;
                pos++;
            }
        }
        return result;
    }

    private static short[] readShortArray(byte[] buf)
    {
        // The data is a big-endian 4-byte count followed by that many big-endian 2-byte values,
        // read from readPos onwards. Bytes 00 00 00 01 12 34 give {0x1234}. A count with the top
        // bit set is negative and throws.
        short[] res = new short[((buf[readPos++] & 0xFF) << 24) | ((buf[readPos++] & 0xFF) << 16)
                | ((buf[readPos++] & 0xFF) << 8) | (buf[readPos++] & 0xFF)];
        for (int i = 0; i < res.length; i++)
        {
            res[i] = (short)((((buf[readPos++] & 0xFF) << 8) | (buf[readPos++] & 0xFF)));
        }
        return res;
    }

    // distance to 220 for values in 200..260, to 170 for values in 160..185, else 0
    static int getOffset(int stateLevel)
    {
        int off = 0;
        if (isBetween(stateLevel, 200, 260))
        {
            off = -(stateLevel - 220);
        }
        else
        {
            if (isBetween(stateLevel, 160, 185))
            {
                off = -(stateLevel - 170);
            }
        }
        return off;
    }

    private static int indexOfValue(int level, int targetVal)
    {
        int i = 0;
        while (i < entityAttrs[level].length)
        {
            // This returns the first entry whose attribute 1 equals targetVal, or -1.
            if (targetVal == getEntityAttr(level, i, 1))
            {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * All reads share readPos, so the calls must stay in the file's order, and readPos is reset
     * before each chunk. Any exception ends loading silently: fields read before the failure keep
     * their new values and the rest keep their old ones.
     */
    private static void loadData()
    {
        try {
            loadLevel("/13");
            byte[] stuff = loadChunk(0);
            readPos = 0;
            levelData2 = readShortArray(stuff);
            spawnTypes = readShortArray(stuff);
            spawnTypeIds = readShortArray(stuff);
            Bubble.dirDx = readByteArray(stuff);
            Bubble.dirDy = readByteArray(stuff);
            Bubble.oppositeSlot = readByteArray(stuff);
            // This field is read only to move readPos past it.
            readByteArray(stuff);
            shortData = readShortArray(stuff);
            byte[] stuff2 = loadChunk(1);
            readPos = 0;
            releaseResource();
            int[] intArray = new int[((stuff2[readPos++] & 255) << 24) | ((stuff2[readPos++] & 255) << 16) | ((stuff2[readPos++]
                    & 255) << 8) | (stuff2[readPos++] & 255)];
            for (int ie = 0; ie < intArray.length; ie++) {
                intArray[ie] = ((stuff2[readPos++] & 255) << 24) | ((stuff2[readPos++] & 255) << 16)
                        | ((stuff2[readPos++] & 255) << 8) | (stuff2[readPos++] & 255);
            }
            intData = intArray;
            byteData = readByteArray(stuff2);
            // This replaces the array read at 567 with the fixed list 7 to 28.
            levelData2 = new short[]{7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
        } catch (Exception e) {
            if ((debugFlags & 1) != 0) {
            }
        }
    }

    private static void setEntryOffsets(int level, int offsetX, int offsetY)
    {
        // Every kind-312 entry of group 12 gets the x offset, and its y offset is zeroed.
        for (int i = 0; i < entityAttrs[12].length; i++)
        {
            short[] entry = entityAttrs[12][i];
            if (entry[0] == 312)
            {
                entry[22] = (short)offsetX;
                entry[23] = 0;
            }
        }
    }

    private static void drawEntryText(int level, int eNum, int ePtr, int componentId)
    {
        short strId = getEntityAttr(level, eNum, 16);
        short strType = getEntityAttr(level, eNum, 18);
        // Type 1 with a non-negative id draws from the string table. Type 0 draws the id as a
        // number, and type 2 draws labelTexts[eNum]. Any other combination draws nothing.
        if (strId >= 0 && strType == 1)
        {
            drawStringAt(getStringById(strId), null, level, eNum, ePtr, componentId);
        }
        else
        {
            if (strType == 0)
            {
                drawStringAt((new StringBuffer()).append("").append(strId).toString(), null, level, eNum, ePtr, componentId);
            }
            else if (strType == 2)
            {
                drawStringAt(labelTexts[eNum], null, level, eNum, ePtr, componentId);
            }
        }
    }

    static final void setFlag(int param, boolean value)
    {
        // For params 0-8 and 11, the clear of 0x9ff also takes out the bit just set. Only params
        // outside that mask remain set in flagBits2. Params 0-4 are also recorded in cursor3.
        flagBits2 |= 1 << param;
        if (((1 << param) & 0x9ff) != 0)
        {
            flagBits2 &= ~0x9ff;
        }
        if (((1 << param) & 0x1f) != 0)
        {
            cursor3 |= 1 << param;
        }
    }

    public static final void activateSpecialPower(Bubble bubble)
    {
        if (gameState == 1 && (bubble.extraFlags & 4) == 0 && bubble.canBeHit())
        {
            int bTemp = bubble.type;

            if (bubble.isNormal() || (bTemp >= 7 && bTemp < 51))
            {
                // This box is half the size of the pickup box in checkPickup.
                int width = (sprites[103].getWidth((octopusFromRight ? 1 : 0) + 0)) >> 2;
                int height = (sprites[103].getHeight((octopusFromRight ? 1 : 0) + 0)) >> 2;
                if (bubble.overlapsRect((Actor.getPosX(cursor) - width), (Actor.getPosY(cursor) - height), width << 1, height << 1))
                {
                    // Bit 4 of extraFlags makes each bubble roll the chance only once. flags bit 2
                    // keeps a second effect from starting on a bubble that already has one.
                    bubble.extraFlags |= 4;
                    short chance = getEntityAttr(75, seedBase + 53, 5);
                    if (randomInRange(0, 100) < chance && (bubble.flags & 2) == 0)
                    {
                        Actor.setLocked(Actor.spawnPainted(sprites[103], 0, bubble.pixelX, bubble.pixelY, 2, 300, 10, 1));
                        bubble.flags |= 2;
                        bubble.startEffectTimer(5);
                        playSfx(49, 1, false, false);
                    }
                }

            }
        }

    }

    private static void selectBestBubble(boolean setPower)
    {
        if ((debugFlags & 0x20) != 0)
        {

        }
        Bubble best = null;
        int worstScreenY = 0;
        int worstScreenXCustom = 0;
        for (int i = 0; i < Bubble.activeCount; i++)
        {
            Bubble b = Bubble.activeBubbles[i];
            if ((b.slot > -1 && b.canBeHit() && (canSpawnSpecial || b.type < 7) && !Bubble.isRoofType(b) && b.type != 39
                    && (b.flags & 0x10000000) == 0) && b.dropCounter <= 0 && b.pixelY >= worstScreenY)
            {
                // The lowest bubble (largest pixelY) wins. On a tie, the one nearer the horizontal
                // screen centre wins.
                if (best == null || b.pixelY > worstScreenY || (b.pixelY == worstScreenY && (worstScreenXCustom - (screenWidth >> 1) < 0 ? -(worstScreenXCustom - (screenWidth >> 1))
                        : worstScreenXCustom - (screenWidth >> 1)) > (b.pixelX - (screenWidth >> 1) < 0 ? -(b.pixelX - (screenWidth >> 1)) : b.pixelX - (screenWidth >> 1))))
                {
                    if ((debugFlags & 0x10) != 0)
                    {
                        (new StringBuffer()).append("SetSpecialPowerBubble : b.m_nColorindex: ").append(b.type).toString();
                    }
                    best = b;
                    worstScreenY = b.pixelY;
                    worstScreenXCustom = b.pixelX;
                    // Once a candidate is taken, canSpawnSpecial is false. From then on, later
                    // bubbles in this pass qualify only with type below 7.
                    canSpawnSpecial = false;
                }
            }
        }
        if (best != null)
        {

            if ((debugFlags & 0x10) != 0)
            {
                (new StringBuffer()).append("SetSpecialPowerBubble: bestBubble.m_flags: ").append(best.flags).toString();
            }

            Bubble.startBurst(best);
            isOverlayShown = true;
            if (setPower)
            {
                Actor.spawnPaintedFull(sprites[28], 0, best.pixelX, best.pixelY, 142, 500, 10, 15, 0);
            }
        }

        // If nothing qualified with special types excluded, they are allowed and key 85 is queued.
        // If nothing qualified even with them allowed, bossAlert is raised.
        if ((!canSpawnSpecial) && (best == null) && !setPower)
        {
            if ((debugFlags & 0x20) != 0)
            {
                (new StringBuffer()).append("bestBubble == null: m_bSpecialBubblesCanBecomePower ").append(canSpawnSpecial).toString();
            }

            canSpawnSpecial = true;
            queueKey(85);
        }
        else if (canSpawnSpecial && best == null)
        {
            if ((debugFlags & 0x20) != 0)
            {
                (new StringBuffer()).append("bestBubble == null: m_bSpecialBubblesCanBecomePower ").append(canSpawnSpecial).toString();
            }

            bossAlert = true;
            resetFashionState();
        }

    }

    private static byte[] readByteArray(byte[] buf)
    {
        // This uses the same 4-byte big-endian count as readShortArray, followed by one readByte
        // per element.
        byte[] zResult = new byte[((buf[readPos++] & 255) << 24)
                | ((buf[readPos++] & 255) << 16)
                | ((buf[readPos++] & 255) << 8)
                | (buf[readPos++] & 255)];
        for (int i = 0; i < zResult.length; i++)
        {
            zResult[i] = readByte(buf);
        }
        return zResult;
    }
}
