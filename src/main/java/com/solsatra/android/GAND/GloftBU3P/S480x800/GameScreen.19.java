package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.BaseCanvas;

public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable
{
    public static int      bunchIndexBase;

    public static int      anchorY;
    public static int      bunchIndex;
    public static int      centerX;
    public static int      cameraY;
    private static Sprite    hintSprite;
    private static int               frameCounter;
    private static int               colorA;
    private static int               colorB;
    private static int               colorC;
    private static int[]             flowEndX;
    private static int               levelTotal;
    private static byte[][]          pieceTypes;
    private static byte[]            levelGoals;
    private static byte[]            levelDurations;
    private static byte[]            levelScores;
    private static byte[]            levelLimits;
    private static int               remaining;
    private static int               currentLevel3;
    private static int               currentGoal;
    private static String            caption;
    private static int               difficulty;
    public static Frame[]   spriteTable;
    static int         frameDelta;
    static int         screenWidth = 800;
    public static boolean   autoFire;
    private static int               dragIndex;
    private static int               dropIndex;
    static LevelData[] bunches;
    private static int[][]           slotState;

    private static int               driftX;
    private static int               driftY;
    private static int               spawnCount;                   // pieces spawned so far
    private static int               spawnInterval;
    private static int               dropSpeed;
    private static int               bossMoveState;
    private static int               bossXVelocity;
    private static int               bossYVelocity;
    private static Bubble            selectedEntity;
    private static int               nextSpawnAt;
    private static int      frameCounter5;
    public static int       debugFlags;

    // ── Board setup ─────────────────────────────────────────────────────

    private static void initBoard()
    {
        if ((debugFlags & 0x10) != 0) {}
        for (int slot = 0; slot < 4; slot++)
        {
            LevelData level = bunches[slot];
            if (level == null) continue;
            resetActor(slot);

            // Four ints per module: anchor x, anchor y, type, and 0. Null modules leave all four
            // at 0.
            slotState[slot] = new int[level.shortC << 2];
            for (int i = 0; i < level.shortC; i++)
            {
                Bubble piece = level.modules[i];
                if (piece == null) continue;
                slotState[slot][i << 2]       = piece.anchorX;
                slotState[slot][(i << 2) + 1] = piece.anchorY;
                slotState[slot][(i << 2) + 2] = piece.type;
                slotState[slot][(i << 2) + 3] = 0;
            }
        }

        if (difficulty == 0 || difficulty == 2 || difficulty == 3)
        {
            selectedEntity          = Bubble.acquire();
            selectedEntity.type     = 39;
            // 16.16 fixed point: 240<<16 and 200<<16.
            selectedEntity.posX = 15728640;
            selectedEntity.posY = 13107200;
            selectedEntity.slot  = -2;
        }

        bossMoveState = 0;
        spawnInterval = getEntityAttr(75, 15, 5);
        dropSpeed     = getEntityAttr(75, 17, 5);

        hintSprite = Sprite.create(spriteTable[27], 1, -1, -1, 11, 100, 20, 10);
        Sprite.activate(hintSprite);

        bossXVelocity = 0;
        bossYVelocity = 0;
    }

    private static void updateSlots()
    {
        if (bossMoveState == 0 && bunchIndex == 9)
        {
            // If no slot is idle the spawn fails and spawnCount stays 0, so it is tried again on
            // every frame.
            if (spawnCount == 0) spawnPiece();

            // Spawn the next piece once the counter reaches the next threshold.
            if (frameCounter5 != 0 && frameCounter5 >= nextSpawnAt)
            {
                short perLevelMax = getEntityAttr(75, 16, 5);
                if (spawnCount < perLevelMax) spawnPiece();
                // The threshold moves on even when the cap or a failed spawn blocked the piece, so
                // missed spawns are not caught up.
                nextSpawnAt += spawnInterval;
            }
        }

        for (int slot = 0; slot < 4; slot++)
        {
            LevelData level = bunches[slot];
            if (level == null) continue;
            {
                // Positions advance by a per-second speed scaled to the frame
                // time, in fixed point with rounding.
                switch (level.shortVertB)
                {
                    case 1:
                    {
                        // Frame time becomes seconds in 8.8 fixed point, rounded:
                        // (frameDelta<<17)/(1000<<8) = frameDelta*512/1000, then +1>>1. Multiplied
                        // by a per-second speed <<8, rounded back by +128>>8 and shifted <<8, the
                        // result is 16.16. For 50 ms and driftX 10: 12.8 rounds to 13, then
                        // 13*2560 = 33280, about 0.5 px.
                        level.channelCount += (int) ((long) ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1)
                                * (driftX << 8) + 128 >> 8) << 8;
                        level.defaultVolume += (int) ((long) ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1)
                                * (driftY << 8) + 128 >> 8) << 8;

                        // Nudge the other slot of the pending pair toward this one.
                        if ((dragIndex == slot && dropIndex >= 0) ||
                                (dropIndex == slot && dragIndex >= 0))
                        {
                            LevelData movingLevel = bunches[dragIndex];
                            LevelData fixedLevel  = bunches[dropIndex];
                            if (movingLevel != null && fixedLevel != null)
                            {
                                // The pair only takes part when both indices are 0 or more; -1
                                // means no pending pair. The step is whole pixels, the drop slot
                                // minus the drag slot, sign flipped when the mover is the drag
                                // slot.
                                int stepX = (fixedLevel.channelCount >> 16) - (movingLevel.channelCount >> 16);
                                int stepY = (fixedLevel.defaultVolume >> 16) - (movingLevel.defaultVolume >> 16);
                                int mover;
                                if (dragIndex == slot)
                                {
                                    mover  = dropIndex;
                                }
                                else
                                {
                                    mover  = dragIndex;
                                    stepX  = -stepX;
                                    stepY  = -stepY;
                                }

                                if ((debugFlags & 0x20) != 0)
                                {
                                    new StringBuffer().append("NUDGE **** ").append(stepX).append(" ").append(stepY)
                                            .toString();
                                }

                                // A quarter of the gap, using an arithmetic shift that rounds
                                // toward minus infinity, goes to the other slot once. The pair is
                                // then cleared, so it does not repeat next frame.
                                applyBunchDelta(mover, 0, 0,
                                        stepX >> 2 << 16,
                                        stepY >> 2 << 16);
                                dragIndex = -1;
                                dropIndex = -1;
                            }
                        }

                        // The hint sprite follows the sliding piece until it
                        // enters the play area.
                        if (bossMoveState == 1)
                        {
                            Sprite.setPosition(hintSprite, level.channelCount >> 16, (level.defaultVolume >> 16) - 55);
                            // With screenWidth 800 the window is x between 200 and 700, exclusive.
                            if ((level.channelCount >> 16) > screenWidth >> 2 && (level.channelCount >> 16) < screenWidth - 100)
                            {
                                if ((debugFlags & 0x20) != 0) {}
                                level.shortVertB = 2;
                                bossMoveState   = 2;
                                // These two fields hold the hint position in 16.16, not a speed;
                                // spawnPiece puts the hint back there.
                                bossXVelocity = hintSprite.posX << 16;
                                bossYVelocity = hintSprite.posY << 16;
                                applyBunchDelta(slot, 0, 0,
                                        0x460000, 0x140000);
                            }
                        }
                    }
                    break;

                    case 2:
                        if (bossMoveState < 3 && bunchIndex <= 9)
                            level.defaultVolume += (int) ((long) ((int) (((long) (frameDelta << 8) << 8 << 1) / (1000 << 8) + 1L) >> 1)
                                    * (dropSpeed << 8) + 128 >> 8) << 8;

                        if (!level.finished)
                        {
                            // Pieces placed by spawnPiece already have finished set, so only other
                            // pieces reach setupLevel here.
                            setupLevel(slot);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    private static void loadLevel2(int index)
    {
        caption = new StringBuffer().append("").append(index + 1).toString();
        // The caption is one-based and unclamped, but indices past the end reuse the last level.
        // The index must be 0 or more and levelTotal at least 1.
        currentLevel3 = (index >= levelTotal) ? (levelTotal - 1) : index;
        frameCounter    = 0;
        Bubble.consecutiveMisses      = 0;
        remaining = 0;
        currentGoal  = levelGoals[currentLevel3];
        colorA = levelDurations[currentLevel3];
        colorB  = levelScores[currentLevel3];
        colorC  = levelLimits[currentLevel3];

        new StringBuffer().append("m_endless_currentLevel ").append(currentLevel3).toString();
    }

    private static int pickPieceType(int row)
    {
        int offset = randomInRange(0, 5);
        // Starts at a random entry and wraps, so any of the first five entries can win. Only types
        // 7 and above count. If none qualifies the result is 0.
        for (int k = 0; k < 5; k++)
        {
            int i = (offset + k) % 5;
            if (pieceTypes[row][i] >= 7) return pieceTypes[row][i];
        }
        return 0;
    }

    private static void spawnPiece()
    {
        if ((debugFlags & 0x20) != 0) {}

        // Pick a random idle slot.
        LevelData   target = null;
        LevelData[] candidates = new LevelData[4];
        int     count = 0;
        for (int slot = 0; slot < 4; slot++)
        {
            LevelData level = bunches[slot];
            if (level == null) continue;
            if (level.shortVertB == 0)
            {
                candidates[count++] = level;
            }
        }
        // Only idle slots, those with state 0, are candidates. With none the call returns without
        // counting a spawn.
        if (count != 0) target = candidates[randomInRange(0, count)];

        if (target == null)
        {
            if ((debugFlags & 0x20) != 0) {}
            return;
        }

        // Start the piece off screen on the left and let it slide in.
        if (hintSprite != null)
            Sprite.setPosition(hintSprite, bossXVelocity >> 16, bossYVelocity >> 16);

        // -50<<16, so the piece starts 50 px left of the screen.
        target.channelCount = -3276800;
        target.shortVertB  = 1;
        target.finished     = true;
        // While this is not 0, updateSlots starts no further spawns.
        bossMoveState     = 1;

        spawnCount++;

        if ((debugFlags & 0x20) != 0) {}
    }
}
