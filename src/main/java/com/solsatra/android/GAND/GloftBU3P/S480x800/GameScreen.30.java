package com.solsatra.android.GAND.GloftBU3P.S480x800;
import app.engine.lcdui.BaseCanvas;
import app.lcdui.Graphics;

import com.solsatra.android2d.iap.IAPLib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

// This file shows one section of the GameScreen class. The section covers chunked,
// range-coded data loading, the timed slot and meteor effects, and the bubble board updates.
// Members from other sections that this code uses:
//   private static int readBitsValue(int value, int count)
//   private static int decodeValue(int base, int posState)
//   private static int readBits(int value, int count)
//   private static int readFully(InputStream stream, byte[] buffer, int offset, int count)
//   private static int readBlock(byte[] data, int offset, int count)
//   private static int getPanelBottom()
//   private static Bubble getActiveEntity()
//   private static void clearSlot(int slot)
//   private static void releaseSlot(int slot)
//   private static int readUnsignedByte(InputStream stream) throws IOException
//   private static void checkComboBonus()
//   private static boolean isIapDisabled()
//   public static final int getDifficultyMode()
//   private static int readStreamByte()
//   private static void readPalette()
//   private static void releaseResource()
//   private static final void closeResourceStream()
//   private static int fixedPointScale(int a, int b, int c, int d)
//   static short getEntityAttr(int a, int b, int c)
//   private static InputStream openStream(String name)
//   private TextBuffers findEntry(int id, String code)
//   public static final void queueKey(int key)
//   parseObject(InputStream), openClassResource(Class, String), loadLevel(String),
//   isBetween(int, int, int), playSfx(int, int, boolean, boolean), dislodgeBunch(int, boolean)
public final class GameScreen extends BaseCanvas
  implements Updatable, ColorPalette, ScreenLayout, Runnable
{
  private static int bonusCounter;
  private static int bufferOffset;
  private static int readPos;
  private static byte tileData[];
  private static int baseY;
  private static int baseX;
  private static boolean forceRedraw;
  private static boolean pendingAction;
  private static int dropLimit;
  private static boolean actionTaken;
  public static int gameMode;
  public static int bubbleType;
  public static int screenHeight;
  private static boolean allClearedFlag;
  public static int autoMode;
  private static int baseScroll;
  private static Frame backgroundSprite;
  private static Sprite board;
  private static int colorCounter;
  private static int spawnTimer;
  public static Frame sprites[];
  private static String levelName;
  private static InputStream dataStream;
  private static int loadMode;
  private static int bytesRead;
  private static int[] chunkOffsets;
  private static short chunkCount;
  private static short[] chunkIndexes;
  private static int tableIndex;
  private static int flagBits;
  private static boolean compressed;
  private static byte[] skipBuffer;
  private static byte[][] stringTable;
  private static byte rangeInput[];
  static int frameDelta;
  private static int rangeEnd;
  private static long rangeRange;
  private static long rangeCode;
  private static byte outBuffer[];
  private static int inPos;
  private static short probs[];
  public static int score;
  private static int angleRange = 256;
  private static int bytesRead2;
  private static int[] frameCounts;
  private static String[] textLines;
  private static int[] valueTable;
  private static int colCount;
  private static int colorSlot;
  private static int scoreA;
  private static int comboCount;
  private static int bonusCount3;
  private static int powerStartY;
  private static int[] slotState2;
  private static Sprite[] effects2;
  private static Bubble[] effectImages;
  private static int[] slotWidth;
  private static int[] slotHeight;
  private static int[] slotTargetY;
  private static int[] slotTicks;
  private static boolean[] slotActive;
  public static int meteorXBase;
  public static int meteorYBase;
  public static int meteorZBase;
  public static int meteorCount;
  public static int meteorStep;
  public static int meteorPhase;
  public static int meteorLimit;
  public static int debugFlags;

  // Bit-by-bit fixed-point square root
  private static int sqrtFixed(int value)
  {
    int result = 0;
    // 0 and angleRange (256) come back unchanged; the easing in case 4 relies on 256 mapping to
    // exactly 256.
    if(value != 0 && value != angleRange)
    {
      long remainder = value;
      long root = 0;
      for(long bit=1<<30; bit>=0x100; bit>>=1)
      {
        long trial = root + bit;
        if(remainder >= trial)
        {
          remainder -= trial;
          root = trial + bit;
        }
        remainder <<= 1;
      }
      root >>= 12;
      result = (int)root;
    }
    else
      result = value;
    return result;
  }
  
  public static final void endFrame()
  {
    if((debugFlags & 0x10) != 0) {}
    bonusCount3++;
    allClearedFlag = false;
    playSfx(46, 1, false, false);
    checkComboBonus();
  }

  
  private static byte[] loadChunk(int entryIndex)
  {
    int chunkSize = selectChunk(entryIndex);
    byte blockData[];
    if(compressed)
    {
      blockData = null;
      try
      {
        InputStream in = dataStream;
        byte rawData[] = new byte[chunkSize + 1];
        readFully(in, rawData, 0, chunkSize);
        // LZMA header: properties byte, unpacked size at offset 5, range-coded data from offset 13
        int srcLength = 0;
        // Only the low four bytes of the size field are read, so srcLength is taken as a 32-bit
        // count.
        for(int i=0; i<4; i++)
          srcLength += (rawData[5 + i] & 0xFF) << (i<<3);
        int props = rawData[0] & 0xFF;
        // props packs three values as (a*5 + b)*9 + c; for example 93 gives posStateBits 2,
        // literalContextBits 0, literalPosBits 3, and probSize 1846 + (768 << 3) = 7990.
        int posStateBits = props / 45;
        int remaining = props % 45;
        int literalContextBits = remaining / 9;
        int literalPosBits = remaining % 9;
        int probSize = 1846 + (768 << (literalPosBits + literalContextBits));
        outBuffer = new byte[srcLength];
        probs = new short[probSize];
        int probCapacity = 1846 + (768 << (literalPosBits + literalContextBits));
        short[] probTable = probs;
        int posMask = (1 << posStateBits) - 1;
        int lcMask = (1 << literalContextBits) - 1;
        if(probSize << 1 >= probCapacity << 1)
        {
          // 1024 is half of the 2048 scale decodeBit uses, so every context starts at even odds.
          for(int j=0; j<probCapacity; j++)
            probTable[j] = 1024;
          rangeEnd = rawData.length;
          rangeInput = rawData;
          inPos = 13;
          rangeCode = 0;
          rangeRange = 4294967295L;
          // rawData has one spare byte past the chunk, set to 0xFF, so a normalisation read just
          // past the coded data gets a fixed value instead of running off the array.
          rawData[rangeEnd - 1] = -1;
          // The coder starts from the five bytes right after the 13-byte header.
          for(int j=0; j<5; j++)
            rangeCode = (rangeCode << 8) | (long)(rangeInput[inPos++] & 0xFF);
          int outIdx = 0;
          // Distances are kept plus one, so outBuffer[outIdx - rep0] copies the byte rep0
          // positions back.
          int rep0 = 1, rep1 = 1, rep2 = 1, rep3 = 1;
          int state = 0;
          int lastByte = 0;
          int lastMatched = 0;
          while(outIdx < srcLength)
          {
            int posState = outIdx & posMask;
            int bitIdx = (state << 4) + posState;
            if(decodeBit(bitIdx + 0) == 0)
            {
              // The top literalPosBits bits of the previous byte and the low bits of outIdx pick
              // one of the 768-entry literal tables stored from offset 1846.
              int literalBase = (((lastByte & 0xFF) >> (8 - literalPosBits))
                  + ((outIdx & lcMask) << literalPosBits)) * 768 + 1846;
              // Literal state update: states below 4 go to 0, states 4 to 9 drop by 3, states 10
              // and up drop by 6.
              if(state < 4) state = 0;
              else if(state < 10) state -= 3;
              else state -= 6;
              // After a match the literal is decoded against the byte at rep0; once a decoded bit
              // differs from that byte's bit, the rest falls back to the plain literal tree.
              if(lastMatched != 0)
              {
                byte matchByte = outBuffer[outIdx - rep0];
                int half = 1;
                do
                {
                  int half2 = (matchByte >> 7) & 1;
                  matchByte <<= 1;
                  int bit = decodeBit((half2 + 1 << 8) + literalBase + half);
                  half = half << 1 | bit;
                  if(half2 != bit)
                  {
                    for(; half < 256; half = half << 1 | decodeBit(half + literalBase)) ;
                    break;
                  }
                }
                while(half < 256);
                lastByte = half & 0xFF;
                lastMatched = 0;
              }
              else
              {
                int half = 1;
                do
                {
                  half = half << 1 | decodeBit(half + literalBase);
                }
                while(half < 256);
                lastByte = half & 0xFF;
              }
              outBuffer[outIdx] = (byte)lastByte;
              outIdx++;
              continue;
            }
            int len;
            // Offsets 192, 204, 216, 228 and 240 hold the rep, rep0, rep1, rep2 and rep0-long
            // flags, each indexed by state.
            if(decodeBit(state + 192) == 1)
            {
              if(decodeBit(state + 204) == 0)
              {
                // Single byte copied from rep0
                if(decodeBit(bitIdx + 240) == 0)
                {
                  state = state < 7 ? 9 : 11;
                  lastByte = outBuffer[outIdx - rep0] & 0xFF;
                  outBuffer[outIdx] = (byte)lastByte;
                  outIdx++;
                  lastMatched = 1;
                  continue;
                }
              }
              else
              {
                // The chosen older distance is rotated to the front so rep0 always holds the
                // distance just used.
                if(decodeBit(state + 216) != 0)
                {
                  if(decodeBit(state + 228) != 0)
                  {
                    int distSwap = rep2;
                    rep2 = rep3;
                    rep3 = distSwap;
                  }
                  int distSwap = rep1;
                  rep1 = rep2;
                  rep2 = distSwap;
                }
                int distSwap = rep0;
                rep0 = rep1;
                rep1 = distSwap;
              }
              len = decodeValue(1332, posState);
              state = state < 7 ? 8 : 11;
            }
            else
            {
              state = state < 7 ? 7 : 10;
              len = decodeValue(818, posState);
              // The length before the +2, capped at 3, selects one of four 64-entry slot trees
              // from offset 432.
              int dist = readBitsValue(((len < 4 ? len : 3) << 6) + 432, 6);
              if(dist >= 4)
              {
                // Slots 4 and up carry extra bits; slot 14, for example, gives extraBits 6 and
                // base 2 << 6 = 128.
                int extraBits = (dist >> 1) - 1;
                int distBase = (dist & 1 | 2) << extraBits;
                if(dist < 14)
                {
                  dist = readBits(distBase + 688 - dist - 1, extraBits) + distBase;
                }
                else
                {
                  // Wide distances take extraBits - 4 bits straight from the coder without
                  // probabilities, then four adaptive bits from offset 802; range and code are
                  // held locally and written back afterwards.
                  long range = rangeRange;
                  long code = rangeCode;
                  int value = 0;
                  for(int j=extraBits-4; j>0; j--)
                  {
                    range >>= 1;
                    value <<= 1;
                    if(code >= range)
                    {
                      code -= range;
                      value |= 1;
                    }
                    if(range < 16777216L)
                    {
                      range <<= 8;
                      code = (code << 8) | (rangeInput[inPos++] & 0xFF);
                    }
                  }
                  rangeRange = range;
                  rangeCode = code;
                  dist = (value << 4) + distBase + readBits(802, 4);
                }
              }
              dist++;
              rep3 = rep2;
              rep2 = rep1;
              rep1 = rep0;
              rep0 = dist;
            }
            // Matches are at least two bytes; the copy stops at srcLength even if the match runs
            // longer.
            len += 2;
            int item;
            while(true)
            {
              lastByte = outBuffer[outIdx - rep0] & 0xFF;
              item = outIdx + 1;
              outBuffer[outIdx] = (byte)lastByte;
              len--;
              if(len <= 0 || item >= srcLength) break;
              outIdx = item;
            }
            outIdx = item;
            lastMatched = 1;
          }
        }
        // Buffers are released only on success; on any exception the method returns null.
        probs = null;
        rangeInput = null;
        bytesRead += chunkSize;
        blockData = outBuffer;
        outBuffer = null;
      }
      catch(Exception ex)
      {}
    }
    else
    {
      blockData = new byte[chunkSize];
      readBlock(blockData, 0, blockData.length);
    }
    return blockData;
  }

  
  private static int selectChunk(int entryIndex)
  {
    int idx;
    // Picks the last table whose first entry index is not above entryIndex.
    for(idx = chunkCount - 1; idx >= 0; idx--)
    {
      if(chunkIndexes[idx] <= entryIndex)
        break;
    }
    if(tableIndex != idx)
    {
      tableIndex = idx;
      releaseResource();
      // Table 0 is the level file itself, loaded through loadLevel with levelName cleared first;
      // tables from 1 up are opened as "name.N" and, on a switch, followed by readPalette.
      if(tableIndex == 0)
      {
        String name = levelName;
        levelName = null;
        loadLevel(name);
      }
      else
      {
        dataStream = openStream(levelName + "." + tableIndex);
        readPalette();
      }
    }
    else if(dataStream == null)
    {
      if(tableIndex == 0)
      {
        String name = levelName;
        levelName = null;
        loadLevel(name);
      }
      else
        dataStream = openStream(levelName + "." + tableIndex);
    }
    // chunkOffsets holds one more value than there are chunks, so an entry's size is the
    // difference of neighbouring offsets.
    int relIndex = entryIndex - chunkIndexes[tableIndex];
    int targetOffset = chunkOffsets[relIndex];
    int chunkSize = chunkOffsets[relIndex + 1] - chunkOffsets[relIndex];
    // The stream only moves forward: if it is already past the target it is reopened and skipped
    // from the start, otherwise only the gap is skipped.
    if(bytesRead != targetOffset)
    {
      if(bytesRead > targetOffset)
      {
        closeResourceStream();
        if(tableIndex == 0)
          dataStream = openStream(levelName);
        else
          dataStream = openStream(levelName + "." + tableIndex);
      }
      else
        targetOffset -= bytesRead;
      skipBytes(targetOffset);
    }
    compressed = false;
    // An empty chunk has no flag byte and counts as uncompressed.
    if(chunkSize > 0)
    {
      flagBits = readStreamByte() & 0xFF;
      // A flag byte of 127 or more marks a compressed chunk and leaves the excess in flagBits; the
      // returned size excludes this byte.
      if(flagBits >= 127)
      {
        flagBits -= 127;
        compressed = true;
      }
      chunkSize--;
    }
    return chunkSize;
  }

  
  private static void updateNearbyObjects()
  {
    int cx = Sprite.getPosX(board);
    int cy = Sprite.getPosY(board);
    int spriteW = backgroundSprite.getFrameWidth(139);
    int frameW = spriteW + 37;
    int deltaY = powerStartY - cy;
    for(int i=0; i<Bubble.activeCount; i++)
    {
      Bubble nb = Bubble.activeBubbles[i];
      // The box is frameW wide, centred on the board x, and spans from the board y to powerStartY;
      // only bubbles with a slot are hit, and each is dislodged after its type-specific reaction.
      if(nb.pixelX >= cx - (frameW >> 1) && nb.pixelX <= (frameW >> 1) + cx
          && nb.pixelY >= cy && nb.pixelY <= cy + deltaY && nb.slot >= 0)
      {
        if((nb.type == 53))
          Bubble.showPopScore(nb);
        else if((nb.type == 52))
          Bubble.detonate(nb);
        else
        {
          nb.extraFlags |= 0x800;
          Bubble.scheduleFall(nb, 0, true);
        }
        dislodgeBunch(nb.slot, false);
      }
    }
  }

  /**
   * Each of the 15 slots runs a state machine: 0 idle, 1 travelling toward a target bubble, 2
   * following it, 4 falling to a fixed height, 5 cleared on the next pass.
   */
  private static void updateSlots2()
  {
    spawnTimer -= frameDelta;
    // One slot is started every 350 units of frameDelta while colorCounter is positive; counter
    // and timer are spent even when no slot is free or no bubble is found.
    if(colorCounter > 0 && spawnTimer < 0)
    {
      int slot;
      for(slot = 0; slot < 15; slot++)
        if(slotState2[slot] != 0)
          continue;
        else
          break;
      if(slot < 15)
      {
        clearSlot(slot);
        boolean assigned = false;
        // In auto modes 0, 2 and 3 only slot 0 takes a target, the active entity, and only if both
        // its coordinates are non-zero.
        if(autoMode == 2 || autoMode == 3 || autoMode == 0)
        {
          if(slot == 0)
          {
            effectImages[slot] = getActiveEntity();
            if(effectImages[slot] != null
                && effectImages[slot].pixelX != 0
                && effectImages[slot].pixelY != 0)
            {
              effectImages[slot].extraFlags |= 0x4000;
              assigned = true;
            }
          }
        }
        else
        {
          Bubble chosen = null;
          // The last qualifying bubble in the list wins; flag 0x4000 marks it as taken so later
          // slots pass over it.
          for(int k=0; k<Bubble.activeCount; k++)
          {
            Bubble bb = Bubble.activeBubbles[k];
            if(bb.slot > -1 && bb.canBeHit() && bb.isBlocking()
                && (bb.extraFlags & 0x100) == 0
                && (bb.extraFlags & 0x4000) == 0)
              chosen = bb;
          }
          if(chosen != null)
          {
            if((debugFlags & 0x10) != 0) {}
            effectImages[slot] = chosen;
            effectImages[slot].extraFlags |= 0x4000;
            assigned = true;
          }
        }
        if(assigned)
        {
          slotWidth[slot] = effectImages[slot].pixelX;
          slotTargetY[slot] = effectImages[slot].pixelY;
          slotHeight[slot] = getEntityAttr(3, 11, 3);
          if(gameMode == 3)
            slotHeight[slot] += baseScroll - screenHeight;
          Sprite.setLocked(Sprite.spawnPainted(sprites[30], getDifficultyMode(), slotWidth[slot], slotHeight[slot], 0, 100, 10, 7));
          effects2[slot] = Sprite.spawnPainted(sprites[47], 0, slotWidth[slot], slotHeight[slot], 0, 100, 20, 10);
          Sprite.setLocked(effects2[slot]);
          slotActive[slot] = true;
          slotState2[slot] = 1;
          slotTicks[slot] = 0;
        }
      }
      colorCounter--;
      spawnTimer = 350;
    }
    for(int slot=0; slot<15; slot++)
    {
      switch(slotState2[slot])
      {
        case 0:
          break;
        case 1:
        {
          slotTicks[slot]++;
          int targetY, targetX;
          if(effectImages[slot] == null
              || effectImages[slot] != null
                  && (effectImages[slot].flags & 0x2000) != 0)
          {
            targetY = effectImages[slot].pixelY;
            targetX = effectImages[slot].pixelX;
          }
          else
          {
            targetY = slotTargetY[slot];
            targetX = Sprite.getPosX(effects2[slot]);
          }
          int newY = fixedPointScale(slotTicks[slot] << 8, slotHeight[slot] << 8, targetY - slotHeight[slot] << 8, 3840) >> 8;
          // slotActive lets the sprite be respawned only once, on the first frame it passes the
          // panel bottom.
          if(newY > getPanelBottom() && slotActive[slot])
          {
            Sprite.release(effects2[slot]);
            effects2[slot] = Sprite.spawnPainted(sprites[47], 0, targetX, newY, 0, 300, 20, 1);
            Sprite.setLocked(effects2[slot]);
            slotActive[slot] = false;
          }
          Sprite.setPosition(effects2[slot], targetX, newY);
          // The slot keeps travelling while newY is greater than targetY and arrives once newY
          // reaches targetY or less.
          if(newY > targetY)
            break;
          if(effectImages[slot] != null
              && (effectImages[slot].flags & 0x2000) != 0)
          {
            Sprite.setPhaseTarget(effects2[slot], 1, 20);
            slotState2[slot] = 2;
            slotTicks[slot] = 0;
          }
          else
            releaseSlot(slot);
          break;
        }
        case 2:
          slotTicks[slot]++;
          // Below the panel bottom the slot falls through to case 5 and is cleared; above it, the
          // sprite tracks the bubble while flag 0x2000 holds, for under 40 ticks.
          if(Sprite.getPosY(effects2[slot]) <= getPanelBottom())
          {
            if((effectImages[slot].flags & 0x2000) != 0
                && slotTicks[slot] < 40)
            {
              Sprite.setPosition(effects2[slot], effectImages[slot].pixelX, effectImages[slot].pixelY);
              break;
            }
            if((debugFlags & 0x10) != 0) {}
            releaseSlot(slot);
            break;
          }
          // falls through
        case 5:
          clearSlot(slot);
          break;
        case 4:
        {
          slotTicks[slot]++;
          int startX = slotWidth[slot];
          short endY = getEntityAttr(3, 11, 3);
          int elapsed = slotTicks[slot] << 8;
          int dur = slotHeight[slot] << 8;
          int delta = endY - slotHeight[slot] << 8;
          // curvedTime is elapsed * 256 / 3840, rounded, so 15 ticks give 256; easeVal is then t
          // times its square root.
          long frac = (long)elapsed << 8 << 1;
          int curvedTime = (int)(frac / 3840 + 1L) >> 1;
          int sq = sqrtFixed(curvedTime);
          int easeVal = (int)((long)curvedTime * sq + 128 >> 8);
          int progress = (int)((long)delta * easeVal + 128 >> 8);
          // At tick 15 curvedTime is 256, sqrtFixed returns it unchanged, easeVal is 256 and newY
          // equals endY; ticks are not clamped, so the fall ends on the first tick newY passes
          // endY.
          int newY = progress + dur >> 8;
          if(newY > getPanelBottom() && !slotActive[slot])
          {
            Sprite.release(effects2[slot]);
            effects2[slot] = Sprite.spawnPainted(sprites[47], 0, startX, newY, 0, 100, 20, 10);
            Sprite.setLocked(effects2[slot]);
            slotActive[slot] = true;
          }
          Sprite.setPosition(effects2[slot], startX, newY);
          if(newY <= endY)
            break;
          Sprite.setLocked(Sprite.spawnPainted(sprites[30], getDifficultyMode(), startX, newY, 0, 100, 10, 7));
          Sprite.kill(effects2[slot]);
          effects2[slot] = null;
          slotState2[slot] = 5;
          break;
        }
        default:
          break;
      }
    }
  }

  private static void skipBytes(int count)
  {
    if(count != 0)
    {
      // In mode 3 bytesRead is advanced by the full count before skipping, and skip may return
      // less, hence the loop; an exception stops skipping with bytesRead already advanced.
      if(loadMode == 3)
      {
        bytesRead += count;
        while(count > 0)
        {
          try
          {
            count = (int)(count - dataStream.skip(count));
          }
          catch(Exception e)
          {
            return;
          }
        }
      }
      else
      {
        // Other modes read through a 256-byte scratch buffer in pieces.
        if(skipBuffer == null)
          skipBuffer = new byte[256];
        while(count > 256)
        {
          readBlock(skipBuffer, 0, 256);
          count -= 256;
        }
        if(count > 0)
          readBlock(skipBuffer, 0, count);
      }
    }
  }

  
  private static Object readObject(int entryIndex)
  {
    selectChunk(entryIndex);
    bytesRead2 = 0;
    Object result;
    if(compressed)
    {
      byte decompressed[] = loadChunk(entryIndex);
      result = parseObject(new ByteArrayInputStream(decompressed));
    }
    else
    {
      result = parseObject(dataStream);
      bytesRead += bytesRead2;
    }
    return result;
  }

  private static boolean allSlotsIdle()
  {
    // True only once no spawns remain and all 15 slots are in state 0.
    if(colorCounter <= 0)
    {
      for(int i=0; i<15; i++)
        if(slotState2[i] != 0)
          return false;
      return true;
    }
    return false;
  }
  
  static String readUtf8String(int index)
  {
    String result = "";
    // An index past the table, or a failed decode, gives "".
    if(index < stringTable.length)
      try
      {
        result = new String(stringTable[index], "UTF-8");
      }
      catch(Exception ex)
      {}
    return result;
  }

  private static void initMeteorShowerVars()
  {
    if((debugFlags & 0x10) != 0)
    {
      new StringBuffer().append("InitMeteorShowerVars() -> Bubble.s_nDetachedBubbleList: ").append(Bubble.popEffectId)
          .toString();
    }
    meteorStep = 0;
    meteorPhase = 0;
    meteorLimit = 0;
    meteorXBase = getEntityAttr(75, 0, 5);
    meteorYBase = getEntityAttr(75, 1, 5);
    meteorZBase = getEntityAttr(75, 2, 5);
    if(isIapDisabled())
    {
      // With IAP disabled, meteorYBase is tripled and meteorZBase reduced by half its base value.
      meteorYBase = getEntityAttr(75, 1, 5) * 3;
      meteorZBase = meteorZBase - (getEntityAttr(75, 2, 5) >> 1);
    }
    meteorCount = 0;
    Bubble.dropEffectId = 0;
  }
  
  private static int decodeBit(int probIndex)
  {
    // Probabilities are 11-bit; each decode moves the used one 1/32 of the way toward the decoded
    // bit, and a range below 2^24 pulls in one more input byte.
    long bound = (rangeRange >> 11) * (long)probs[probIndex];
    int bit;
    if(rangeCode < bound)
    {
      rangeRange = bound;
      probs[probIndex] += 2048 - probs[probIndex] >> 5;
      if(rangeRange < 16777216L)
      {
        rangeCode = (rangeCode << 8) | (long)(rangeInput[inPos++] & 0xFF);
        rangeRange <<= 8;
      }
      bit = 0;
    }
    else
    {
      rangeRange -= bound;
      rangeCode -= bound;
      probs[probIndex] -= probs[probIndex] >> 5;
      if(rangeRange < 16777216L)
      {
        rangeCode = (rangeCode << 8) | (long)(rangeInput[inPos++] & 0xFF);
        rangeRange <<= 8;
      }
      bit = 1;
    }
    return bit;
  }

  private static void resetObjectFlags()
  {
    if(gameMode == 11)
      queueKey(86);
    else
    {
      if((debugFlags & 0x10) != 0) {}
      for(int i=0; i<Bubble.activeCount; i++)
      {
        Bubble b = Bubble.activeBubbles[i];
        // Bubbles of type 46 to 50 or 86 not yet carrying 0x10000 get showLevelResult and stay
        // unflagged; every other bubble gets the flag.
        if((b.type >= 46 && b.type <= 50) || b.type == 86)
        {
          if((b.flags & 0x10000) == 0)
          {
            Bubble.showLevelResult(b, false);
            continue;
          }
        }
        b.flags |= 0x10000;
      }
      queueKey(86);
      if((debugFlags & 0x10) != 0) {}
    }
  }
  
  public static byte readByte(byte i_aDataBuffer[])
  {
    // readPos is shared by every caller and advances by one per call.
    return i_aDataBuffer[readPos++];
  }
  
  private static int mapTypeToCount(int direction)
  {
    int count = 0;
    // Values not listed, such as 4, give 0.
    switch(direction)
    {
      case 0: count = 19; break;
      case 1: count = 4;  break;
      case 2: count = 23; break;
      case 3: count = 1;  break;
      case 5: count = 4;  break;
      case 6: count = 6;  break;
      case 7: count = 5;  break;
      case 8: count = 3;  break;
      case 9: count = 4;  break;
      case 10:
      case 11:
      case 12: count = 2; break;
    }
    return count;
  }


  static int isInRange(int x, int y)
  {
    int result = 0;
    // Outside both regions the result is 0.
    if(isBetween(x, 220, 240) && isBetween(y, 200, 260))
      result = 240 - x;
    else if(isBetween(x, 147, 160) && isBetween(y, 160, 185))
      result = 147 - x;
    return result;
  }
  
  private static int wrapIndex(int value, int min, int max)
  {
    int range = max - min + 1;
    int wrapped = (value - min) % range;
    // Java's % keeps the dividend's sign, so negatives are shifted by max + 1; with min 2 and max
    // 5, value 1 gives -1 + 6 = 5 and value 6 gives 0 + 2 = 2.
    if(wrapped < 0)
      wrapped += max + 1;
    else
      wrapped += min;
    return wrapped;
  }
  
  private static int interpolate(int value, int target, int step, int max)
  {
    int result;
    // A step at or past max returns target exactly, which also keeps a zero max out of the
    // division.
    if(step >= max)
    {
      result = target;
    }
    else
    {
      long raw = step << 8;
      // Example: value 0, target 100, step 1, max 4 gives normalized 64 and result (64 * 100 +
      // 128) >> 8 = 25.
      int normalized = (int)(raw / max);
      result = value + ((normalized * (target - value) + 128) >> 8);
    }
    return result;
  }
  
  static final int getValueOf(Graphics g, boolean useMetric)
  {
    return g.getValue();
  }
  
  private static int readShort(InputStream in)
    throws IOException
  {
    // Low byte first.
    int lo = readUnsignedByte(in) & 0xFF;
    int hi = (readUnsignedByte(in) & 0xFF) << 8;
    return hi | lo;
  }
  
  private static InputStream openResource(String filename)
  {
    // "".getClass() is String.class.
    return openClassResource("".getClass(), filename);
  }
  
  private String getTermsAndConditions(int index, String separator)
  {
    String result;
    try
    {
      result = IAPLib.GetTermsAndConditions(index, separator);
    }
    catch(Error ex)
    {
      result = findEntry(index, separator).caption;
    }
    return result;
  }
  
  private static String decodeUtf8(byte data[], int offset, int length)
  {
    // Each char takes at least one byte, so length chars is always enough.
    char chars[] = new char[length];
    int i = 0;
    int end = offset + length;

    // Only one- to three-byte sequences are accepted; any other lead byte, a stray continuation
    // byte or a sequence cut off by end makes the whole result "".
    for(; offset < end; i++)
    {
      if((data[offset] & 0x80) == 0)
      {
        chars[i] = (char)data[offset++];
      }
      else if((data[offset] & 0xE0) == 224 && offset + 2 < end
          && (data[offset + 1] & 0xC0) == 128
          && (data[offset + 2] & 0xC0) == 128)
      {
        chars[i] = (char)((data[offset] & 0xF) << 12
            | (data[offset + 1] & 0x3F) << 6
            | data[offset + 2] & 0x3F);
        offset += 3;
      }
      else if((data[offset] & 0xC0) == 192 && offset + 1 < end
          && (data[offset + 1] & 0xC0) == 128)
      {
        chars[i] = (char)((data[offset] & 0x1F) << 6 | data[offset + 1]
            & 0x3F);
        offset += 2;
      }
      else
        return "";
    }
    return new String(chars, 0, i);
  }
}
