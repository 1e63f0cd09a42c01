package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.y;
import java.io.InputStream;
import java.util.Stack;

/**
 * Static game state and helpers for bubble bunches. Every helper reads or writes the shared static
 * fields, so calls are not independent of each other.
 */
public final class GameScreen extends a.a.b.d implements Updatable, ColorPalette, ScreenLayout, Runnable
{

    private static int chunkId;
    private static boolean textReady;
    public static int displayValue;
    public static int gameMode;
    public static int currentType;
    public static int verticalOffset;
    public static int bossHitLevel;
    private static int itemSlot;
    private static boolean dirtyFlags[];
    static int cellCount2;
    private static int[] levelSizes;
    private static InputStream dataStream;
    private static int bytesRead;
    private static byte stringTable[][];
    public static int y;
    private static int bytesRead2;
    private static boolean timerActive;
    private static int intBuffer[];
    public static int currentKind;
    private static int dragIndex;
    private static int dropIndex;
    static LevelData bunches[];
    private static byte adjacency[][];
    private static Bubble bubbles[];
    public static Bubble activeBubble;
    private static int streamOffset;
    public static int debugFlags;
    private static boolean suspended;

    /**
     * Finds bunch pairs that touch and resolves the first bubble contact per pair. A same-type
     * match is flood-filled and scored. Only index pairs (high, low) are visited, so each
     * unordered pair is tested once, and bunch 0 is only ever the lower partner.
     */
    public static final void resolveCollisions()
    {
        if(gameMode == 9)
        {
            for(int i = 0; i < cellCount2; i++)
                dirtyFlags[i] = false;

        }
        // Nothing to resolve while the timer runs or when fewer than two bunches are active.
        if(isTimerRunning() || countActive(true) < 2)
            return;
        // The adjacency matrix is rebuilt from zero each call. Bit 1 means the inflated boxes
        // overlap, bits 2 and 4 mark a track reaching the other bunch, and the diagonal entry
        // records that a bunch took part at all.
        for(int i = 0; i < 80; i++)
        {
            for(int j = 0; j < 80; j++)
                adjacency[i][j] = 0;

        }

        // First pass: mark pairs of bunches whose bounds or tracks overlap
        int threshold = 0x120000;
        int index = 80;
        int pairCount = 0;
        while(--index > 0)
        {
            LevelData candidateA = bunches[index];
            if(candidateA.shortC > 0)
            {
                if(candidateA.offsetX == 19 || candidateA.offsetX == 20)
                    threshold = 0x250000;
                // Boxes are widened on both sides, so the width grows by 2 * 0x120000 = 0x240000.
                int leftA = candidateA.hitI + candidateA.channelCount - 0x120000;
                int rightA = candidateA.hitR + candidateA.channelCount + 0x120000;
                int topA = candidateA.hitT + candidateA.defaultVolume - threshold;
                int bottomA = candidateA.hitU + candidateA.defaultVolume + threshold;
                int l = index;
                while(--l >= 0)
                {
                    LevelData clusterB = bunches[l];
                    if(clusterB.shortC > 0 && adjacency[index][l] == 0)
                    {
                        if((clusterB.offsetX == 19 || clusterB.offsetX == 20) && candidateA.offsetX != 19 && candidateA.offsetX != 20)
                            threshold = 0x250000;
                        int leftB = clusterB.hitI + clusterB.channelCount - 0x120000;
                        int rightB = clusterB.hitR + clusterB.channelCount + 0x120000;
                        int topB = clusterB.hitT + clusterB.defaultVolume - threshold;
                        int bottomB = clusterB.hitU + clusterB.defaultVolume + threshold;
                        // Kind 25 never sets the overlap bit here; it is linked by layer below
                        // instead.
                        if(rightA >= leftB && leftA <= rightB && bottomA >= topB && topA <= bottomB && candidateA.offsetX != 25)
                        {
                            adjacency[index][l] |= 1;
                            adjacency[index][index] |= 1;
                            adjacency[l][index] |= 1;
                            adjacency[l][l] |= 1;
                            pairCount++;
                        }
                        if(candidateA.offsetX == 0)
                        {
                            // Index -1 tests the bunch's own position (offset 0). Each trackIds
                            // entry shifts the test box by trackIds[k] * 0x250000, so an entry of
                            // 2 shifts it by 0x4A0000. The first hit ends the scan.
                            for(int l1 = candidateA.hitH - 1; l1 >= -1; l1--)
                            {
                                int i2;
                                if(l1 == -1)
                                    i2 = 0;
                                else
                                    i2 = candidateA.trackIds[l1] * 0x250000;
                                int j2 = candidateA.channelCount - 0x180000 + i2;
                                int k2 = i2 + (candidateA.channelCount + 0x180000);
                                int l2 = candidateA.defaultVolume - 0x500000;
                                int i3 = candidateA.defaultVolume;
                                if(k2 >= leftB && j2 <= rightB && i3 >= topB && l2 <= bottomB)
                                {
                                    adjacency[l][index] |= 2;
                                    adjacency[l][l] |= 2;
                                    pairCount++;
                                    break;
                                }
                            }

                        } else
                        if(candidateA.offsetX == 25 && bunches[index].layerW != bunches[l].layerW)
                        {
                            adjacency[index][l] |= 1;
                            adjacency[l][index] |= 1;
                            adjacency[index][index] |= 1;
                            adjacency[l][l] |= 1;
                            pairCount++;
                        }
                        // Same track test as above with the roles swapped. A hit writes bit 4 into
                        // the lower-index row.
                        if(clusterB.offsetX == 0)
                        {
                            for(int i1 = clusterB.hitH - 1; i1 >= -1; i1--)
                            {
                                int j3;
                                if(i1 == -1)
                                    j3 = 0;
                                else
                                    j3 = clusterB.trackIds[i1] * 0x250000;
                                int k3 = clusterB.channelCount - 0x180000 + j3;
                                int l3 = j3 + (clusterB.channelCount + 0x180000);
                                int i4 = clusterB.defaultVolume - 0x500000;
                                int j4 = clusterB.defaultVolume;
                                if(l3 >= leftA && k3 <= rightA && j4 >= topA && i4 <= bottomA)
                                {
                                    adjacency[index][l] |= 2;
                                    adjacency[index][index] |= 2;
                                    adjacency[l][index] |= 4;
                                    adjacency[l][l] |= 4;
                                    pairCount++;
                                    break;
                                }
                            }

                        }
                    }
                }
            }
        }

        // Second pass: check the bubbles of the marked pairs against each other
        if(pairCount > 0)
        {
            int k1 = 80;
            Bubble matchB = null;
            Bubble matchA = null;
            boolean matched = false;
            while(--k1 > 0)
            {
                LevelData candidateA = bunches[k1];
                if(candidateA.shortC > 0 && adjacency[k1][k1] != 0)
                {
                    // Track box of A: its position widened by 0x180000 plus 0x120000 sideways, and
                    // reaching 0x620000 above its position down to the position itself.
                    int trackLeftA = candidateA.channelCount - 0x180000 - 0x120000;
                    int trackTopA = candidateA.defaultVolume - 0x500000 - 0x120000;
                    int trackRightA = candidateA.channelCount + 0x180000 + 0x120000;
                    int trackBottomA = candidateA.defaultVolume;
                    int l6 = k1;
                    while(--l6 >= 0)
                    {
                        LevelData clusterB = bunches[l6];
                        byte linkAB = adjacency[k1][l6];
                        byte linkBA = adjacency[l6][k1];
                        if(clusterB.shortC > 0 && linkAB != 0)
                        {
                            boolean checkTrackA = (linkAB & 4) > 0;
                            boolean checkTrackB = (linkBA & 4) > 0;
                            boolean overlap = (linkAB & 1) > 0;
                            Bubble bubblesA[] = candidateA.modules;
                            Bubble bubblesB[] = clusterB.modules;
                            int trackLeftB = clusterB.channelCount - 0x180000 - 0x120000;
                            int trackTopB = clusterB.defaultVolume - 0x500000 - 0x120000;
                            int trackRightB = clusterB.channelCount + 0x180000 + 0x120000;
                            int trackBottomB = clusterB.defaultVolume;
                            boolean handled = false;
                            // Stops as soon as one matching pair is found. The `handled` flag
                            // limits each bunch pair to one offset correction.
                            for(int j2 = candidateA.shortC - 1; j2 >= 0 && !matched; j2--)
                            {
                                Bubble first = bubblesA[j2];
                                if(checkTrackB && !handled)
                                {
                                    for(int k2 = clusterB.hitH - 1; k2 >= -1; k2--)
                                    {
                                        int l2;
                                        if(k2 == -1)
                                            l2 = 0;
                                        else
                                            l2 = clusterB.trackIds[k2] * 0x250000;
                                        // A bubble of A inside one of B's track boxes gets flag
                                        // 0x200000, and the bunches are pushed apart by its
                                        // distance from that track position.
                                        if(first.posX >= trackLeftB + l2 && first.posX <= trackRightB + l2 && first.posY >= trackTopB && first.posY <= trackBottomB)
                                        {
                                            first.flags |= 0x200000;
                                            handled = true;
                                            dragIndex = k1;
                                            dropIndex = l6;
                                            applyCollisionOffset(k1, l6, (clusterB.channelCount + l2) - first.posX, clusterB.defaultVolume - first.posY);
                                            break;
                                        }
                                    }

                                }
                                for(int i3 = clusterB.shortC - 1; i3 >= 0 && !matched; i3--)
                                {
                                    Bubble second = bubblesB[i3];
                                    if(checkTrackA && !handled)
                                    {
                                        for(int l3 = candidateA.hitH - 1; l3 >= -1; l3--)
                                        {
                                            int i4;
                                            if(l3 == -1)
                                                i4 = 0;
                                            else
                                                i4 = candidateA.trackIds[l3] * 0x250000;
                                            if(second.posX >= trackLeftA + i4 && second.posX <= trackRightA + i4 && second.posY >= trackTopA && second.posY <= trackBottomA)
                                            {
                                                second.flags |= 0x200000;
                                                handled = true;
                                                dragIndex = k1;
                                                dropIndex = l6;
                                                applyCollisionOffset(k1, l6, second.posX - (i4 + candidateA.channelCount), second.posY - candidateA.defaultVolume);
                                                break;
                                            }
                                        }

                                    }
                                    // Bunches of kind 19/20 may slide along each other instead of colliding
                                    nearCheck:
                                    if(overlap)
                                    {
                                        slideContact:
                                        {
                                            if((candidateA.offsetX == 19 || candidateA.offsetX == 20) && clusterB.offsetX != 19 && clusterB.offsetX != 20 && first.posY < second.posY)
                                                break slideContact;
                                            if(candidateA.offsetX != 19 && candidateA.offsetX != 20 && (clusterB.offsetX == 19 || clusterB.offsetX == 20) && second.posY < first.posY)
                                                break slideContact;
                                            if(candidateA.offsetX != 19 && candidateA.offsetX != 20)
                                                break nearCheck;
                                            if(clusterB.offsetX != 19 && clusterB.offsetX != 20 || !candidateA.active && !clusterB.active)
                                                break nearCheck;
                                        }
                                        // Within this wider vertical window (±0x980000), unfilled
                                        // 19/20 bunches only become active. The `continue` keeps
                                        // such a pair from also being handled as a hard contact.
                                        if(candidateA.fillIndex == 0 && clusterB.fillIndex == 0 && Bubble.pixelDistance(first, second) < 0xbe0000 && second.posX >= first.posX - 0x260000 && second.posX <= first.posX + 0x260000 && second.posY >= first.posY - 0x980000 && second.posY <= first.posY + 0x980000)
                                        {
                                            if(!handled)
                                            {
                                                handled = true;
                                                if(candidateA.offsetX == 19 || candidateA.offsetX == 20)
                                                    candidateA.active = true;
                                                if(clusterB.offsetX == 19 || clusterB.offsetX == 20)
                                                    clusterB.active = true;
                                            }
                                            continue;
                                        }
                                    }
                                    // Hard contact requires both the distance limit and a
                                    // ±0x260000 box. The box test rejects far pairs without
                                    // relying on the distance alone.
                                    if(overlap && Bubble.pixelDistance(first, second) < 0x2f8000 && second.posX >= first.posX - 0x260000 && second.posX <= first.posX + 0x260000 && second.posY >= first.posY - 0x260000 && second.posY <= first.posY + 0x260000)
                                    {
                                        first.flags |= 0x200000;
                                        second.flags |= 0x200000;
                                        if(!handled)
                                        {
                                            handled = true;
                                            // A kind 18 bunch with hitX > 0 absorbs the other
                                            // bubble. The whole pass ends there, leaving later
                                            // pairs for the next call.
                                            if(candidateA.offsetX == 18 && candidateA.hitX > 0)
                                            {
                                                addBubbleToBunch(k1, l6, second);
                                                return;
                                            }
                                            if(clusterB.offsetX == 18 && clusterB.hitX > 0)
                                            {
                                                addBubbleToBunch(l6, k1, first);
                                                return;
                                            }
                                            if(candidateA.offsetX == 19 || candidateA.offsetX == 20)
                                                candidateA.active = false;
                                            if(clusterB.offsetX == 19 || clusterB.offsetX == 20)
                                                clusterB.active = false;
                                            dragIndex = k1;
                                            dropIndex = l6;
                                            applyCollisionOffset(k1, l6, second.posX - first.posX, second.posY - first.posY);
                                        }
                                        // Types are compared through the parent when one exists,
                                        // so child parts count as their parent.
                                        Bubble thisParent = first.parent != null ? first.parent : first;
                                        Bubble thatParent = second.parent != null ? second.parent : second;
                                        // Kind 24 bunches never produce a colour match.
                                        if(!matched && candidateA.offsetX != 24 && clusterB.offsetX != 24 && thisParent.isNormal() && thisParent.type == thatParent.type)
                                        {
                                            matchA = first;
                                            matched = true;
                                            matchB = second;
                                        } else
                                        {
                                            // Types 7, 8 and 9 on either side make both bubbles
                                            // fall with speed 3 and end the pass without scoring.
                                            if(thisParent.type == 7 || thisParent.type == 9 || thisParent.type == 8)
                                            {
                                                Bubble.clearHitFlags();
                                                Bubble.scheduleFall(thisParent, 0, true);
                                                Bubble.scheduleFall(thatParent, 0, true);
                                                setBubbleSpeed(thisParent.slot, 3);
                                                setBubbleSpeed(thatParent.slot, 3);
                                                return;
                                            }
                                            if(thatParent.type == 7 || thatParent.type == 9 || thatParent.type == 8)
                                            {
                                                Bubble.clearHitFlags();
                                                Bubble.scheduleFall(thatParent, 0, true);
                                                Bubble.scheduleFall(thisParent, 0, true);
                                                setBubbleSpeed(thisParent.slot, 3);
                                                setBubbleSpeed(thatParent.slot, 3);
                                                return;
                                            }
                                        }
                                    }
                                }

                            }

                        }
                    }
                }
            }
            if(matched)
            {
                Bubble.clearHitFlags();
                int j;
                // Kind 25 scores through getBubbleScore. Other kinds reset bossHitLevel first, so
                // each flood fill numbers its popDelay values from 0.
                if(matchA.slot > -1 && bunches[matchA.slot].offsetX == 25)
                    j = getBubbleScore(matchA);
                else
                {
                    bossHitLevel = 0;
                    j = floodFill(matchA, 1, matchA.type);
                }
                if(matchB.slot > -1 && bunches[matchB.slot].offsetX == 25)
                {
                    j += getBubbleScore(matchB);
                } else
                {
                    bossHitLevel = 0;
                    j += floodFill(matchB, 1, matchB.type);
                }
                // A pop needs at least 3 bubbles in total. The speed grows with the excess, e.g. j
                // = 5 gives speed 3.
                if(j >= 3)
                {
                    Bubble.advanceTurn(j);
                    setBubbleSpeed(matchA.slot, j - 2);
                    setBubbleSpeed(matchB.slot, j - 2);
                }
            }
        }
    }

    private static int getDelay()
    {
        return randomInRange(0, 3) + 24;
    }

    /**
     * Sum of levelSizes[0 .. layerW-1] for bunch i. It is 0 when layerW is 0.
     */
    private static int sumWeights(int i)
    {
        int total = 0;
        for(int j = 0; j < bunches[i].layerW; j++)
            total += levelSizes[j];

        return total;
    }

    /**
     * Parabola through (0,0) and (span,0) peaking at `height` when xOffset = span/2. For example,
     * span 10, height 8, xOffset 5 gives 8*4*(50-25)/100 = 8. span must be non-zero. The product
     * height*4*span*xOffset must fit in an int.
     */
    static int calcArc(int span, int height, int xOffset)
    {
        return height * 4 * (span * xOffset - xOffset * xOffset) / (span * span);
    }

    /**
     * Returns the type of the first normal module of bunch i within 49 units of the bubble (2401 =
     * 49*49), or -1 if there is none. The box test cheaply rejects modules before the squared
     * distance is computed.
     */
    private static int findNeighbourType(int i, Bubble bubble)
    {
        for(int j = 0; j < bunches[i].shortC; j++)
            if(bunches[i].modules[j] != null)
            {
                Bubble mod = bunches[i].modules[j];
                int dx = mod.pixelX - bubble.pixelX;
                int dy = mod.pixelY - bubble.pixelY;
                if(Math.abs(dx) <= 49 && Math.abs(dy) <= 49 && dx * dx + dy * dy <= 2401 && mod.isNormal())
                    return mod.type;
            }

        return -1;
    }

    static final int readState(y state, boolean flag)
    {
        return state.gM();
    }

    /**
     * Depth-first fill over the six neighbours. Flag 0x8000 marks a visited bubble and 0x10000
     * blocks entry. popDelay receives bossHitLevel in visit order, starting with the start bubble.
     */
    public static final int floodFill(Bubble start, int mode, int typeFilter)
    {
        start.flags |= 0x8000;
        start.popDelay = bossHitLevel;
        bossHitLevel++;
        Stack stack = new Stack();
        stack.push(start);
        int count = 1;
        while(!stack.empty()) 
        {
            Bubble current = (Bubble)stack.pop();
            for(int dir = 0; dir < 6; dir++)
            {
                Bubble nb = current.neighbours[dir];
                // The mask 0x18000 skips bubbles that are already visited or blocked.
                if(nb == null || (nb.flags & 0x18000) != 0)
                    continue;
                switch(mode)
                {
                case 0: // '\0'
                    if((nb.flags & 0x10000) == 0)
                    {
                        stack.push(nb);
                        count++;
                        nb.flags |= 0x8000;
                        nb.popDelay = bossHitLevel;
                        bossHitLevel++;
                    }
                    break;
                case 1: // '\001'
                    int effectiveType = nb.type;
                    if(nb.parent != null)
                        effectiveType = nb.parent.type;
                    // Mode 1 follows the same effective type plus the wildcard types 10, 46-50, 53
                    // and 86, and skips bubbles with flag bit 1 set.
                    if((effectiveType == typeFilter || effectiveType == 10 || effectiveType >= 46 && effectiveType <= 50 || effectiveType == 86 || effectiveType == 53) && (nb.flags & 1) == 0)
                    {
                        // Child parts and special types are visited and flagged but not counted:
                        // the decrement cancels the increment below.
                        if(nb.parent != null || effectiveType >= 46 && effectiveType <= 50 || effectiveType == 86 || effectiveType == 53)
                        {
                            count--;
                            // Debug strings are built and discarded. They have no effect.
                            if((debugFlags & 0x10) != 0)
                                (new StringBuffer()).append(" BunchFloodfill INVISIBLE ITEM ").append(count).toString();
                        }
                        stack.push(nb);
                        count++;
                        nb.flags |= 0x8000;
                        nb.popDelay = bossHitLevel;
                        bossHitLevel++;
                        if((debugFlags & 0x10) != 0)
                            (new StringBuffer()).append("visiting bubble ").append(nb.index).toString();
                    }
                    break;
                }
            }

        }
        if((debugFlags & 0x10) != 0)
            (new StringBuffer()).append(" BunchFloodfill C: ").append(count).toString();
        return count;
    }

    private static int readFully(InputStream inputstream, byte data[], int offset, int len)
    {
        int bytesRead = 0;
        int remaining = len;
        try
        {
            int r;
            while(remaining > 0) 
            {
                r = inputstream.read(data, bytesRead, remaining);
                remaining -= r;
                bytesRead += r;
            }
        }
        catch(Exception exception) { }
        // The counter advances by the requested len, and len is also the return value.
        bytesRead2 += len;
        return len;
    }

    private static int internString(String text, boolean flag)
    {
        // Returns the index of an equal string that is already in the table. The search is a
        // linear scan.
        for(int i = 0; i < stringTable.length; i++)
            if(readUtf8String(i).compareTo(text) == 0)
                return i;

        int length = stringTable.length;
        byte newTable[][] = new byte[length + 1][];
        for(int i = 0; i < length - 2; i++)
            newTable[i] = stringTable[i];

        try
        {
            newTable[length - 1] = text.getBytes("UTF-8");
        }
        catch(Exception exception) { }
        stringTable = newTable;
        return length - 1;
    }

    private static int writeByte(byte data[], int offset, byte value)
    {
        data[offset] = value;
        return offset + 1;
    }

    private static int readBlock(byte data[], int offset, int len)
    {
        int bytesRead = 0;
        int remaining = len;
        try
        {
            int r;
            while(remaining > 0) 
            {
                r = dataStream.read(data, bytesRead, remaining);
                remaining -= r;
                bytesRead += r;
            }
        }
        catch(Exception exception) { }
        GameScreen.bytesRead += len;
        return len;
    }

    /**
     * Little-endian: 0x1234 is written as 0x34, then 0x12. Returns offset + 2.
     */
    static int writeShort(byte data[], int offset, short value)
    {
        data[offset++] = (byte)value;
        data[offset++] = (byte)(value >>> 8);
        return offset;
    }

    private static Frame buildImage(int frameSet, int maskPlanes, int mask, int mask1, boolean flag, boolean reuse, boolean flag2, boolean mask3[])
    {
        Frame spriteSet = new Frame();
        spriteSet.load(loadChunk(frameSet), 0);
        if((debugFlags & 4) != 0) { }
        // Visits every set bit of maskPlanes. The loop ends once the remaining high bits are zero.
        for(int planeIndex = 0; maskPlanes >> planeIndex != 0; planeIndex++)
        {
            if((debugFlags & 4) != 0)
                (new StringBuffer()).append("PALETTEMASK ").append(maskPlanes).append(" ").append(planeIndex).toString();
            if((maskPlanes >> planeIndex & 1) != 0 && flag)
                if(mask3 == null)
                {
                    spriteSet.cacheImages(planeIndex, 0, -1, -1);
                    if((debugFlags & 4) != 0)
                        (new StringBuffer()).append("CACHED IMAGES ").append(planeIndex).toString();
                } else
                {
                    // With a frame mask, only flagged frames are cached. Frames past the end of
                    // the mask are always cached.
                    int numFrames = spriteSet.frameCount;
                    for(int frame = 0; frame < numFrames; frame++)
                        if(frame >= mask3.length || mask3[frame])
                        {
                            spriteSet.cacheImages(planeIndex, frame, frame, -1);
                            if((debugFlags & 4) != 0)
                                (new StringBuffer()).append("CACHED IMAGES ").append(planeIndex).append(" ").append(frame).toString();
                        }

                }
        }

        // The set is marked cached only when images were cached and reuse was requested.
        if(flag && reuse)
            spriteSet.setCached(true);
        return spriteSet;
    }

    private static Frame buildSimpleImage(int frameSet, int planeMask, boolean flag, boolean reuse)
    {
        return buildImage(frameSet, planeMask, 0, 0, flag, reuse, false, null);
    }

    public static final InputStream openResource(Class class1, String s1)
    {
        // The Class argument is not used; the lookup goes by name only.
        return com.solsatra.android.wrapper.ResourceLoader.getResourceAsStream(s1);
    }

    /**
     * Tag byte layout: the low 3 bits give the type and bit 3 selects a 16-bit count over an 8-bit
     * one. The high nibble gives the element width for flat arrays, or the nesting depth for types
     * 3-7. For example, tag 0x1A reads a short count, then that many shorts into an int[].
     */
    private static Object readObject(InputStream inputstream)
    {
        Object obj = null;
        try
        {
            int tag = readUnsignedByte(inputstream);
            int param = tag >> 4;
            int dataType = tag & 7;
            int count;
            // Any exception while reading makes this call return null. A nested call that fails
            // stores null in its parent slot, and the parent keeps reading.
            if((tag & 8) != 0)
                count = readShort(inputstream);
            else
                count = readUnsignedByte(inputstream);
            switch(dataType)
            {
            case 0: // '\0'
                obj = new byte[count];
                for(int i = 0; i < count; i++)
                    ((byte[])obj)[i] = (byte)readUnsignedByte(inputstream);

                break;

            case 1: // '\001'
                obj = new short[count];
                if(param == 0)
                {
                    for(int i = 0; i < count; i++)
                        ((short[])obj)[i] = (byte)readUnsignedByte(inputstream);

                } else
                {
                    for(int i = 0; i < count; i++)
                        ((short[])obj)[i] = (short)readShort(inputstream);

                }
                break;

            case 2: // '\002'
                obj = new int[count];
                if(param == 0)
                {
                    for(int i = 0; i < count; i++)
                        ((int[])obj)[i] = (byte)readUnsignedByte(inputstream);

                } else
                if(param == 1)
                {
                    for(int i = 0; i < count; i++)
                        ((int[])obj)[i] = (short)readShort(inputstream);

                } else
                {
                    for(int i = 0; i < count; i++)
                        ((int[])obj)[i] = readLittleEndianInt(inputstream);

                }
                break;

            default:
                // Types 3-7 are nested arrays: the low two bits choose byte, short or int
                // elements. param 2 gives a 2D array, any other value 3D. Each element is read
                // recursively.
                switch(dataType & 3)
                {
                case 0: // '\0'
                    if(param == 2)
                        obj = new byte[count][];
                    else
                        obj = new byte[count][][];
                    break;

                case 1: // '\001'
                    if(param == 2)
                        obj = new short[count][];
                    else
                        obj = new short[count][][];
                    break;

                default:
                    if(param == 2)
                        obj = new int[count][];
                    else
                        obj = new int[count][][];
                    break;
                }
                for(int i = 0; i < count; i++)
                    ((Object[])obj)[i] = readObject(inputstream);

                break;
            }
        }
        catch(Exception exception)
        {
            obj = null;
        }
        return obj;
    }
}
