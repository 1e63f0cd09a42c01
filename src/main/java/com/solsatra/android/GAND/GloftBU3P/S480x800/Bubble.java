/*
 * Keeps a fixed pool of 200 bubble objects and runs their whole life in the game: loading from
 * level bytes, per-frame movement and collision, attaching shots to bunches, match and
 * special-type reactions, delayed removal and drawing. Each bubble holds a 16.16 fixed point
 * position (posX/posY, with pixelX/pixelY as the integer part), a type, bit flags, a bunch slot
 * with anchor column and row, and links to its six hex neighbours. The live bubbles are the first
 * activeCount entries of activeBubbles, and an 8 pixel spatial grid (gridCells) lets hitTest and
 * isNearBubble find nearby attached bubbles. initLevel must run first because it creates the pool
 * that acquire, loadBunches and updateAll use; updateAll then runs once per frame, followed by
 * drawAll. Many static fields are shared state: hitTest leaves hitBubble, hitSide and
 * hitPosX/hitPosY for attachShot, updateAll and checkForCombo, and recountStats publishes the
 * counts other code reads.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

import java.io.InputStream;
import java.lang.reflect.Array;

public final class Bubble {
    /**
     * Side of hitBubble (0 to 5) that the shot touched, set by hitTest; attachShot may turn it one
     * step away from a wall, and oppositeSlot[hitSide] gives the direction the shot wobbles after
     * attaching.
     */
    private static int hitSide;
    /**
     * hitPosX and hitPosY hold the 16.16 probe position where hitTest found contact; the
     * deflection code in updateAll moves the shot back to this point before reflecting it.
     */
    private static int hitPosX;
    private static int hitPosY;
    /**
     * Attached bubble found by the latest successful hitTest; it keeps that value after the hit,
     * and checkForCombo reads it to push kind 0 bunches.
     */
    public static Bubble hitBubble;
    /**
     * dirDx and dirDy give the column and row step for each of the six sides; attachShot and
     * isOnScreen add them to anchorX/anchorY to find the cell next to a bubble.
     */
    public static byte[] dirDx;
    public static byte[] dirDy;
    /**
     * Maps a side to the side facing back, so detachNeighbours can clear the link from the other
     * bubble and attachShot can wobble the shot away from the contact.
     */
    public static byte[] oppositeSlot;
    /**
     * One bit per colour (types 0 to 6) seen among the normal bubbles loaded by loadBunches; for
     * example colours 0 and 3 give 0b1001.
     */
    static int loadedColorMask;
    /**
     * Set by isNotFlying when it meets a bubble with flag 0x2000000; recountStats clears it before
     * counting.
     */
    static boolean flyingExists;
    /**
     * Raised by one on every wall bounce in updateAll; advanceTurn sets GameScreen.bankCombo when
     * it has reached 2.
     */
    static int wallBounceCount;
    /**
     * True after recountStats when a shot in flight (slot -1) exists that is not a rescued type
     * (46 to 50 or 86).
     */
    public static boolean looseExists;
    public static boolean shotSeen;
    /**
     * resultX and resultY are the outputs of computeOffset, read straight after each call.
     */
    static int resultY;
    /**
     * Cleared by acquire and set when a shot leaves the screen and counts as lost.
     */
    public static boolean outOfBounds;
    /**
     * Bitmask of colours present among unflagged, unscheduled, non-escaping bubbles, rebuilt by
     * recountStats.
     */
    public static int typesPresent;
    public static boolean shotAttached;
    static int resultX;
    public static int lastType;
    /**
     * True after recountStats unless some attached bubble other than type 39 has a non-zero
     * anchorY.
     */
    public static boolean allClear;
    /**
     * When set, updateAll rebuilds the whole grid at the end of the frame and clears the flag.
     */
    public static boolean gridDirty;
    public static int roundCounter;
    /**
     * Bubble that deflected the shot in the previous sub-step; the deflection code skips
     * reflecting again off the same bubble, and a sub-step with no hit clears it.
     */
    private static Bubble lastHitBubble;
    /**
     * Direction the last shot below ceilingY was moving in x: 0 when moving right, 3 when moving
     * left or not at all.
     */
    public static int wallSide;
    public static int lastShotX;
    public static int lastShotY;
    public static int lastDropX;
    public static int lastDropY;
    /**
     * consecutiveHits and consecutiveMisses are updated at the end of attachShot from
     * movedThisTurn: a shot that made something fall adds a hit and zeroes misses, and the other
     * way round.
     */
    public static int consecutiveHits;
    public static int consecutiveMisses;
    public static int idleCount;
    /**
     * leftLimit and rightLimit are the 16.16 x positions at which a shot bounces off the walls,
     * set by updateBounds.
     */
    public static int leftLimit;
    public static int rightLimit;
    /**
     * Attached bubbles whose bottom edge is below GameScreen.angularVel, counted by recountStats.
     */
    public static int dangerCount;
    public static int stageIndex;
    public static int popEffectCount;
    public static Frame bubbleSheet;
    /**
     * Number of live bubbles; entries 0 to activeCount - 1 of activeBubbles are in use.
     */
    public static int activeCount;
    /**
     * Cleared when a shot attaches and set by any scheduleFall that reaches a bubble, so at the
     * end of attachShot it tells whether the shot made anything fall.
     */
    public static boolean movedThisTurn;
    public static int stageCounter;
    public static int launchCounter;
    public static int launchIndex;
    public static Frame sparkSheet;
    public static Frame badgeSheet;
    /**
     * Set on any wall bounce and cleared by recountStats when no shot is in flight; checkForCombo
     * uses it to push a kind 0 bunch after a shot that did not match.
     */
    private static boolean wallBounced;
    /**
     * Bubbles not in flight whose delayTimer is not -1; when this falls from positive to zero
     * recountStats queues key 31.
     */
    private static int pendingDetach;
    private static int movedCount;
    /**
     * Start index of the update loop, advanced once per bubble that moved and taken modulo
     * activeCount, so the processing order rotates between frames.
     */
    private static int iterationOffset;
    /**
     * leftMargin and rightMargin are the wall widths plus 18 pixels, in whole pixels; they also
     * place the wall sparks.
     */
    private static int leftMargin;
    /**
     * Set to 500 or 1250 when a shot attaches and reduced by frameDelta at the end of each
     * updateAll; floor warnings and the lose check wait while it is positive.
     */
    private static int cooldownTimer;
    /**
     * Zone counts weighted 1, 2, 4 and 8, nearer zones lighter; see recountStats.
     */
    private static int weightedCount;
    private static int zoneOneCount;
    private static int zoneTwoCount;
    private static int zoneThreeCount;
    private static int zoneFourCount;
    /**
     * Smallest pixelY among attached bubbles, starting from the screen height when none exist.
     */
    private static int lowestY;
    /**
     * Counts 0 to 4 and wraps, advanced at the start of updateAll.
     */
    private static int frameTick;
    /**
     * Number of valid entries collectNearby placed in nearbyList.
     */
    private static int nearbyCount;
    private static int rightMargin;
    public static int looseCount;
    public static int escapedCount;
    /**
     * scoreSlope and baseScore feed the height-based points shown by showPopScore.
     */
    private static int scoreSlope = 57;
    private static int baseScore = 1650;
    // Cell offsets (col, row pairs) of the five bubbles affected in each of the six directions
    private static int[][] hexNeighbours = {{1, 0, 1, -1, 2, -1, 2, 0, 2, -2}, {0, -1, 1, -1, 1, -2, 0, -2, 2, -2},
            {-1, 0, 0, -1, -1, -1, -2, 0, 0, -2}, {-1, 0, -1, 1, -2, 1, -2, 0, -2, 2},
            {-1, 1, 0, 1, -1, 2, -2, 2, 0, 2}, {0, 1, 1, 0, 1, 1, 0, 2, 2, 0}};
    /**
     * Set when a star bubble (type 53) pops in world 9.
     */
    static boolean comboFlag = false;
    private static boolean alarmShown = false;
    /**
     * Count of bubbles of each colour 0 to 6, rebuilt by recountStats.
     */
    static int[] typeCounts = new int[7];
    public static byte[][] turnTable = {{-1, 3, 4}, {2, -1, 5}, {1, 0, -1}};
    /**
     * One column per 8 pixels of screen width, plus one; for a width of 480 that is 61.
     */
    private static int gridColumns;
    /**
     * Grid of 8 pixel cells indexed [column][row]; a cell holds at most one bubble, so a later
     * bubble in the same cell replaces the earlier one.
     */
    private static Bubble[][] gridCells;
    /**
     * Filled by collectNearby with the bubbles found around a cell.
     */
    private static Bubble[] nearbyList;
    /**
     * Every bubble by its index; this order is fixed, while activeBubbles holds the same objects
     * in a changing order.
     */
    private static Bubble[] pool;
    /**
     * Live bubbles first, free ones after; acquire takes the entry at activeCount and deactivate
     * swaps a freed bubble behind the live ones.
     */
    static Bubble[] activeBubbles;
    static Bubble[] spareList;
    static short[] rescueCounts;
    static short[] rescueLimits;
    static int[] boundsBuffer;
    static short[] startX;
    static short[] startY;
    static Sprite[] effectPool;
    // The fields below are kept here for GameScreen, which alone reads and writes them.
    // GameScreen.14/22: while positive no new shot is allowed; counted down by GameScreen.14.
    static int speedScale;
    // GameScreen.13: an alert waits to be shown.
    static boolean pendingAlert;
    // GameScreen.4: the shot queue: length, bubbles sent so far, the type and the icon of each entry,
    // and whether the queue is settling.
    static int queueLength;
    static int spawned;
    static int[] queuedTypes;
    static Sprite[] queueIcons;
    static boolean settling;
    // GameScreen.38: next start position (startX/startY) for a detached-list entry.
    static int bunchCounter;
    // GameScreen.14/16: a collision waits to be handled.
    static boolean collisionPending;
    // GameScreen.35: bubble cache, emptied at level teardown.
    static int cacheCount;
    static Bubble cacheFirst;
    static Bubble cacheSecond;
    static Bubble cacheThird;
    // GameScreen.30: zeroed when the meteor shower starts.
    static int dropEffectId;
    // GameScreen.22: drops waiting.
    static int pendingDrop;

    /**
     * When set, checkForCombo runs for this bubble as soon as its effect frames run out.
     */
    boolean dropping;
    /**
     * velocityX and velocityY are 16.16 values; a frame moves the bubble by velocity / 1000 *
     * frameDelta, so they are pixels per 1000 frameDelta units.
     */
    int velocityY;
    /**
     * impactX and impactY hold the shot's velocity when it attaches, or the offset from an
     * exploding bubble; pushBunch and paintLine use them.
     */
    int impactX;
    int impactY;
    /**
     * Whole-pixel copy of posX (posX >> 16), refreshed by syncPixels.
     */
    int pixelX;
    /**
     * posX and posY are 16.16 fixed point, so 65536 is one pixel; reset parks them at -1000
     * pixels.
     */
    int posX;
    int posY;
    int velocityX;
    /**
     * Bit set read across this class: 1 marks a flagged bubble that matching ignores, 0x10000
     * marks it for freeing on the next update, 0x40000 asks for a grid and redraw refresh,
     * 0x100000 a bouncing fall, 0x8000000 an arc to the bucket, 0x2000000 an escape downwards and
     * 0x80000 gravity.
     */
    int flags;
    int extraFlags;
    /**
     * Extra delay added to the fall that advanceTurn schedules for this bubble.
     */
    int popDelay;
    int pixelY;
    /**
     * Types below 7 are the colours; isNormal also requires flag 1 to be clear. Other values
     * select special behaviour in attachShot, updateAll and playHitEffect.
     */
    int type;
    /**
     * Type or frame shown before a change; draw writes back the frame it painted, and
     * startEffectTimer copies it into savedType.
     */
    int prevType;
    /**
     * Index into GameScreen.bunches when 0 or more; -1 is a shot in flight, moved in sub-steps
     * with collisions, and -2 a detached bubble that moves freely.
     */
    int slot;
    /**
     * anchorX and anchorY are the column and row of the bubble inside its bunch, turned into a
     * position by computeOffset.
     */
    int anchorX;
    int anchorY;
    /**
     * -1 means no removal is due; a positive value counts down by frameDelta, and 0 makes the next
     * update pop and remove the bubble.
     */
    int delayTimer;
    /**
     * Only read by the debug overlay in draw, which picks one marker below 2000 and another above.
     */
    int idleTime;
    /**
     * scheduleFall, startWobble and startEffectTimer act on the root of this chain instead of the
     * bubble itself.
     */
    Bubble parent;
    /**
     * Direction 0 to 5 from updateSide; the fall arcs reuse 4 and 5 as left and right.
     */
    private int side;
    private int prevPixelX;
    Sprite sprite;
    private int prevPixelY;
    /**
     * Wobble direction in 1024 steps per turn, with aimChance as its amplitude in pixels;
     * moveTicks counts the wobble down from totalTicks.
     */
    private int aimAngle;
    private int aimChance;
    private int moveTicks;
    private int totalTicks;
    private int prevSlot;
    byte rank;
    /**
     * effectFrames counts 9 down to 0 once effectTimer has run down; both count updates, not
     * frameDelta.
     */
    private int effectFrames;
    private int effectTimer;
    /**
     * fallHeight and fallWidth size the arc that GameScreen.calcArc traces towards
     * fallTargetX/fallTargetY.
     */
    private int fallHeight;
    private int fallWidth;
    /**
     * Frame draw shows while effectFrames is 5 or more, so a type change shows the old look for
     * the first part of the effect.
     */
    private int savedType;
    private int driftTimer;
    /**
     * Time left before the next trail sprite while escaping; reloaded to 150.
     */
    private int escapeTimer;
    private int fallTargetX;
    private int fallTargetY;
    /**
     * Bounces left that slow a bouncing bubble; with none left and no animated sprite it no longer
     * bounces off walls.
     */
    private int bounceLife;
    /**
     * For type 51 the low byte holds the beam colour and the bits from 16 up the beam direction.
     */
    private int beamData;
    /**
     * Position in pool, fixed for the life of the object.
     */
    short index;
    /**
     * Linked bubbles by side 0 to 5; a link is kept on both bubbles.
     */
    Bubble[] neighbours;
    /**
     * cellX and cellY are the grid cell this bubble occupies, or -1 when it is not in the grid.
     */
    private int cellX;
    private int cellY;
    // GameScreen.4: ms since the bubble was infected; 0 untouched, counts up from 1.
    int infectTimer;
    // GameScreen.21: state and timer of a carried bubble.
    int moveState;
    int timer;

    static {
        // Grid sized from the screen width when the class loads, so GameScreen.screenWidth must
        // already be set by then.
        int[] dims = new int[2];
        // The spatial grid uses 8 pixel cells
        gridColumns = (GameScreen.screenWidth >> 3) + 1;
        dims[0] = gridColumns;
        dims[1] = 81;
        // 81 rows of 8 pixel cells cover y from 0 to 647.
        gridCells = (Bubble[][]) Array.newInstance(Bubble.class, dims);
        nearbyList = new Bubble[25];
        // All per-bubble arrays have 200 entries, matching the pool and the limit in acquire.
        pool = new Bubble[200];
        activeBubbles = new Bubble[200];
        spareList = new Bubble[200];
        rescueCounts = new short[200];
        rescueLimits = new short[200];
        boundsBuffer = new int[200];
        startX = new short[200];
        startY = new short[200];
        effectPool = new Sprite[200];
    }

    /**
     * Only initLevel creates bubbles; reset leaves a new one off screen, unlinked and with no
     * removal due.
     */
    private Bubble(short index) {
        this.index = index;
        neighbours = new Bubble[6];
        cellX = -1;
        cellY = -1;
        reset();
    }

    /**
     * Prepares a level: fills empty pool entries and clears the counters, grid and actor state,
     * then fetches the three sprite sheets draw and the effects use.
     */
    public static final void initLevel() {
        launchCounter = 0;
        stageCounter = 0;
        activeCount = 0;
        for (short i = 0; i < 200; i++) {
            // Existing objects are kept, so only the first call creates bubbles, putting each at
            // the same index in pool and activeBubbles.
            if (pool[i] == null) {
                Bubble bubble = new Bubble(i);
                pool[i] = bubble;
                activeBubbles[i] = bubble;
            }
        }
        popEffectCount = 0;
        looseExists = false;
        cooldownTimer = 0;
        escapedCount = 0;
        consecutiveHits = 0;
        consecutiveMisses = 0;
        roundCounter = 0;
        stageIndex = 0;
        idleCount = 0;
        lastType = -1;
        clearGrid();
        GameScreen.initActors();
        // Fetched after GameScreen.initActors, which must have loaded the sheets.
        bubbleSheet = GameScreen.sprites[28];
        sparkSheet = GameScreen.sprites[42];
        badgeSheet = GameScreen.sprites[43];
    }

    /**
     * Manhattan distance between two bubbles in 16.16 units; for example 10 pixels across and 5
     * down gives 15 << 16 = 983040.
     */
    public static final int pixelDistance(Bubble first, Bubble second) {
        int dx = second.posX - first.posX;
        int dy = second.posY - first.posY;
        return (dx < 0 ? -dx : dx) + (dy < 0 ? -dy : dy);
    }

    /**
     * Returns the stream AssetLoader gives for the name.
     */
    public static final InputStream openResource(Class cls, String name) {
        return com.solsatra.android.runtime.AssetLoader.getResourceAsStream(name);
    }

    // Computes the 16.16 fixed point position of a cell of a bunch, rotated with the bunch
    static final void computeOffset(int slot, int col, int row, boolean addCenter, boolean unused) {
        // Bunch whose rotation and origin the offset uses.
        LevelData bunch = GameScreen.bunches[slot];
        // Column step is 37 pixels in x; each row moves x by 18.5 pixels and y up by 33 pixels.
        // For column 2, row 1: x = 2 * 2424832 + 1212416 = 6062080 (92.5 pixels) and y = -2162688
        // (-33 pixels).
        resultX = 2424832 * col + 1212416 * row;
        resultY = -2162688 * row + 0;
        // The offset is turned with the bunch's sin and cos (scaled by 256): rotX = sin * x - cos * y
        // and rotY = cos * x + sin * y. The offset is first cut to 16.8, and each product is rounded
        // with +128 before >> 8. Kind 19 bunches turn about a point 18 px (1179648) below the
        // origin; the others turn about the origin.
        if (bunch.angle != 0) {
            int pivot;
            if (bunch.kind == 19) {
                pivot = 1179648;
            } else {
                pivot = 0;
            }
            // Moving the pivot to the origin first, then adding it back after turning, makes the
            // bunch turn about the pivot.
            resultY -= pivot;
            resultX >>= 8;
            resultY >>= 8;
            int x = resultX;
            int rotX = (int) ((long) bunch.sin * x + 128 >> 8);
            int y = resultY;
            rotX = rotX - (int) ((long) bunch.cos * y + 128 >> 8);
            int rotY = (int) ((long) bunch.cos * x + 128 >> 8);
            rotY = rotY + (int) ((long) bunch.sin * y + 128 >> 8);
            resultX = rotX << 8;
            resultY = rotY << 8;
            resultY = pivot + resultY;
        }
        // Clearing the low 16 bits snaps to whole pixels, rounding down: 92.5 pixels becomes 92
        // and -16.5 becomes -17.
        resultX &= ~0xffff;
        resultY &= ~0xffff;
        // x and y hold the bunch origin in 16.16. Without addCenter the
        // result is relative to that origin.
        if (addCenter) {
            resultX += bunch.x;
            resultY = bunch.y + resultY;
        }
    }

    /**
     * Sends a bubble off as an escaping drop: slot -2, no velocity and flag 0x2000000, which makes
     * updateAll move it down by a fixed rate and recountStats skip it.
     */
    public static void startEscape(Bubble bubble) {
        bubble.slot = -2;
        bubble.velocityX = 0;
        bubble.velocityY = 0;
        bubble.flags |= 0x2000000;
        // updateAll waits until frameCount differs from escapeTick, so the bubble starts sinking
        // on the next frame.
        GameScreen.escapeTick = GameScreen.frameCount;
        bubble.escapeTimer = 150;
        // Trail sprites appear only in world 9 or with effects on, and only while fewer than 350
        // sprites are used.
        if ((GameScreen.gameMode == 9 || GameScreen.effectsOn) && Sprite.usedCount < 350) {
            Sprite.setLocked(Sprite.spawnPainted(GameScreen.sprites[9], 0, bubble.pixelX + GameScreen.randomRange(-23, 23),
                    bubble.pixelY + GameScreen.randomRange(-23, 23), 0, 600, 10, 15));
        }
    }

    /**
     * Runs when a flying shot touches an attached bubble: it joins the shot to the bunch, sets off
     * reactions in its neighbours, checks for a match, hands the result to GameScreen.resolveShot
     * and updates the hit and miss streaks.
     */
    private void attachShot(Bubble target, int slot, int unusedX, int unusedY) {
        if ((GameScreen.debugFlags & 0x10) != 0) {}
        GameScreen.queueKey(21);
        if (!GameScreen.isFreeShot()) {
            // Shots that are not free count towards idleCount.
            idleCount++;
        }
        GameScreen.shotLanded = true;
        lastShotX = pixelX;
        lastShotY = pixelY;
        movedThisTurn = false;
        // Normal colours hold floor checks back for 500 units of frameDelta and other types for
        // 1250.
        cooldownTimer = isNormal() ? 500 : 1250;
        // The shot's velocity is kept as the impact before linking, for pushBunch and for
        // neighbours that fall.
        impactX = velocityX;
        impactY = velocityY;
        if (slot < 0) {
            if ((GameScreen.debugFlags & 1) != 0) {}
        } else {
            LevelData bunch = GameScreen.bunches[slot];
            if (target != null) {
                // On a kind 24 bunch the shot does not attach: it becomes a detached bubble with
                // gravity (0x80000), a quarter of its x speed and a downward speed of 148 pixels
                // (9699328).
                if (bunch.kind == 24) {
                    this.slot = -2;
                    velocityX >>= 2;
                    velocityY = 9699328;
                    flags |= 0x80000;
                    return;
                }
                // Works out where the new cell next to hitBubble on hitSide would be, to see
                // whether it lies beyond a wall.
                computeOffset(hitBubble.slot, hitBubble.anchorX + dirDx[hitSide], hitBubble.anchorY + dirDy[hitSide],
                        true, true);
                // Past the left wall the side turns one step to a free neighbour: +5 (one step
                // back) when the shot is at or below hitBubble, +1 when above. For example side 3
                // below becomes (3 + 5) % 6 = 2.
                if (resultX < leftLimit) {
                    if (posY >= hitBubble.posY) {
                        if (hitBubble.neighbours[(hitSide + 5) % 6] == null) {
                            if ((GameScreen.debugFlags & 1) != 0) {}
                            hitSide = (hitSide + 5) % 6;
                        }
                    } else if (hitBubble.neighbours[(hitSide + 1) % 6] == null) {
                        if ((GameScreen.debugFlags & 1) != 0) {}
                        hitSide = (hitSide + 1) % 6;
                    }
                }
                // Past the right wall the turn is mirrored: +1 when at or below, +5 when above.
                if (resultX > rightLimit) {
                    if (posY >= hitBubble.posY) {
                        if (hitBubble.neighbours[(hitSide + 1) % 6] == null) {
                            if ((GameScreen.debugFlags & 1) != 0) {}
                            hitSide = (hitSide + 1) % 6;
                        }
                    } else if (hitBubble.neighbours[(hitSide + 5) % 6] == null) {
                        if ((GameScreen.debugFlags & 1) != 0) {}
                        hitSide = (hitSide + 5) % 6;
                    }
                }
                GameScreen.linkBubble(this, target, hitSide);
            } else {
                GameScreen.addBubble(this, slot, 0, 0);
            }
            // Puts the newly attached shot into the grid before its neighbours react.
            updateGridCell();
            int sumX = 0;
            int contactCount = 0;
            int sumY = 0;
            // Goes over the new neighbours to sum their positions for pushBunch, wobble them and
            // trigger any special behaviour they have.
            for (int dir = 0; dir < 6; dir++) {
                Bubble neighbour = neighbours[dir];
                if (neighbour != null) {
                    sumX += neighbour.posX;
                    sumY += neighbour.posY;
                    contactCount++;
                    // Flagged bubbles and beam bubbles (type 51) do not wobble.
                    if ((neighbour.flags & 1) == 0 && neighbour.type != 51) {
                        neighbour.startWobble(dir, false);
                    }
                    // Flag bits 0x20, 0x40 and 0x80 press buttons 0, 1 and 2; loadBunches releases
                    // them for bubbles carrying the same bits.
                    if ((neighbour.flags & 0x20) != 0) {
                        GameScreen.buttonStates[0] = true;
                    }
                    if ((neighbour.flags & 0x40) != 0) {
                        GameScreen.buttonStates[1] = true;
                    }
                    if ((neighbour.flags & 0x80) != 0) {
                        GameScreen.buttonStates[2] = true;
                    }
                    if (neighbour.type == 7 && type == 53) {
                        playHitEffect(this, 3);
                    }
                    // A neighbour with flag 2 loses it and plays the effect from frame 57, as
                    // scheduleFall does.
                    if ((neighbour.flags & 2) != 0) {
                        neighbour.prevType = 57;
                        neighbour.startEffectTimer(0);
                        neighbour.flags &= ~2;
                    }
                    // A free shot only ranks itself and any non-normal neighbour, and sets off no
                    // reactions.
                    if (GameScreen.isFreeShot()) {
                        setRank(this, type);
                        if (!neighbour.isNormal()) {
                            setRank(neighbour, type);
                        }
                    } else if ((neighbour.flags & 1) != 0) {
                        toggleHighlight(neighbour);
                        checkCleared((neighbour.flags & 0x40000000) != 0);
                    } else if (neighbour.type != 7 && neighbour.type != 9 && neighbour.type != 8
                            && (neighbour.type < 21 || neighbour.type > 27)) {
                        // Types 14 to 20 each clear one colour (type - 14): every unflagged bubble
                        // of it falls with delays 0, 1, 2 and so on, then the neighbour itself.
                        // Type 16, for example, clears colour 2.
                        if (neighbour.type >= 14 && neighbour.type <= 20) {
                            int color = neighbour.type - 14;
                            int delay = 0;
                            for (int i = 0; i < activeCount; i++) {
                                Bubble other = activeBubbles[i];
                                if (other.type == color && (other.flags & 1) == 0) {
                                    scheduleFall(other, delay, true);
                                    delay++;
                                }
                            }
                            scheduleFall(neighbour, 0, false);
                        } else if (neighbour.type == 10) {
                            if (isNormal()) {
                                neighbour.type = type;
                                if ((neighbour.flags & 0x4000) != 0) {
                                    if (neighbour.slot > -1 && GameScreen.bunches[neighbour.slot].kind == 25) {
                                        neighbour.flags &= ~0x8000;
                                    } else {
                                        neighbour.flags = flags & ~0x408000;
                                    }
                                    neighbour.flags |= 0x4000;
                                } else if (neighbour.slot > -1 && GameScreen.bunches[neighbour.slot].kind == 25) {
                                    neighbour.flags &= ~0x8000;
                                } else {
                                    neighbour.flags = flags & ~0x408000;
                                }
                                neighbour.flags |= 0x40000;
                                neighbour.startEffectTimer(0);
                                GameScreen.playSoundEffect(32);
                            }
                        } else if (neighbour.type == 42) {
                            if (isNormal()) {
                                GameScreen.shuffleBubbleColors(neighbour);
                                scheduleFall(neighbour, 0, true);
                            }
                        } else if (neighbour.type == 41) {
                            if ((neighbour.flags & 1) == 0) {
                                scheduleFall(neighbour, 0, false);
                            }
                        } else if (neighbour.type == 40) {
                            if ((neighbour.flags & 1) == 0) {
                                neighbour.type = 55;
                                GameScreen.playSoundEffect(36);
                            }
                        } else if (neighbour.type == 55) {
                            if ((neighbour.flags & 1) == 0) {
                                scheduleFall(neighbour, 0, false);
                            }
                        } else if (neighbour.type == 52) {
                            if ((neighbour.flags & 1) == 0) {
                                detonate(neighbour);
                                scheduleFall(this, 0, true);
                            }
                        } else if (neighbour.type == 44) {
                            neighbour.pop();
                        }
                    } else if ((neighbour.flags & 1) == 0) {
                        neighbour.impactX = impactX;
                        neighbour.impactY = impactY;
                        scheduleFall(neighbour, 0, false);
                    }
                }
            }
            if ((GameScreen.debugFlags & 0x10) != 0) {
                new StringBuffer().append("numOfContacts: ").append(contactCount).toString();
            }
            // With no contacts a kind 25 bunch still counts one, so pushBunch runs with position
            // 0, 0; any other bunch returns before combos and streaks are counted.
            if (contactCount == 0 && GameScreen.bunches[slot].kind == 25) {
                contactCount = 1;
            } else if (contactCount == 0) {
                return;
            }
            // Passes the average neighbour position; neighbours at x 100 and 140 pixels give 120
            // pixels.
            GameScreen.pushBunch(slot, sumX / contactCount, sumY / contactCount, impactX, impactY);
            int comboBonus = 0;
            // On kind 18 the shot falls at once, and extraFlags 0x8000 stops playHitEffect from
            // showing its pop score.
            if (GameScreen.bunches[slot].kind == 18) {
                scheduleFall(this, 0, true);
                extraFlags |= 0x8000;
            } else if (isNormal()) {
                // checkForCombo returns matches - 2 for a match and 0 otherwise; that becomes the
                // bonus passed to resolveShot.
                comboBonus = checkForCombo(impactX) + 0;
                GameScreen.propagateBunchNeighbours(this);
            } else if (type == 10) {
                if ((GameScreen.debugFlags & 0x10) != 0) {}
                Bubble closest = findClosestNeighbour();
                if (closest != null) {
                    if ((GameScreen.debugFlags & 0x10) != 0) {}
                    type = closest.type;
                    if (this.slot > -1 && GameScreen.bunches[this.slot].kind == 25) {
                        flags &= ~0x8008;
                    } else {
                        flags = closest.flags & ~0x408008;
                    }
                    flags |= 0x40000;
                    startEffectTimer(0);
                    GameScreen.playSoundEffect(48);
                    comboBonus = checkForCombo(impactX) + 0;
                } else if (this.slot > -1 && GameScreen.bunches[this.slot].kind == 25) {
                    if ((GameScreen.debugFlags & 0x10) != 0) {}
                    int color = GameScreen.findAdjacentBunch(this);
                    if ((GameScreen.debugFlags & 0x10) != 0) {
                        new StringBuffer().append("m_nFlags: ").append(flags).toString();
                    }
                    type = color;
                    flags |= 0x40000;
                    startEffectTimer(0);
                    GameScreen.playSoundEffect(48);
                    comboBonus = checkForCombo(impactX) + 0;
                }
            } else if (type == 42) {
                GameScreen.shuffleBubbleColors(this);
                scheduleFall(this, 0, true);
            } else if (type == 52) {
                detonate(this);
            } else if (type == 40) {
                type = 55;
                GameScreen.playSoundEffect(36);
            } else if (type == 55) {
                scheduleFall(this, 0, true);
            } else if (type == 44) {
                scheduleFall(this, 0, true);
            }
            GameScreen.resolveShot(slot, comboBonus);
            // Shots of types 7, 8 and 9 fall straight away; types 21 to 27 recolour their normal
            // or type 10 neighbours to type - 21 and then fall.
            if (type != 7 && type != 9 && type != 8) {
                if (type >= 21 && type <= 27) {
                    int color = type - 21;
                    for (int dir = 0; dir < 6; dir++) {
                        Bubble neighbour = neighbours[dir];
                        if (neighbour != null && (neighbour.isNormal() || neighbour.type == 10)) {
                            neighbour.type = color;
                            neighbour.startEffectTimer(0);
                        }
                    }
                    scheduleFall(this, 0, true);
                }
            } else {
                scheduleFall(this, 0, true);
            }
            if (movedThisTurn) {
                consecutiveHits++;
                consecutiveMisses = 0;
            } else {
                consecutiveHits = 0;
                consecutiveMisses++;
            }
            // The shot wobbles gently away from the bubble it hit.
            startWobble(oppositeSlot[hitSide], true);
            if (!movedThisTurn) {
                GameScreen.playSoundEffect(32);
            }
        }
    }

    /**
     * Ends a rescued bubble: it stops, loses its sprite, shows a catch or drop effect, adds to
     * rescuedCount and is marked for freeing on the next update.
     */
    static final void showLevelResult(Bubble bubble, boolean caught) {
        if ((GameScreen.debugFlags & 0x10) != 0) {}
        bubble.slot = -2;
        bubble.velocityX = 0;
        bubble.velocityY = 0;
        bubble.flags &= ~0x80000;
        Sprite.kill(bubble.sprite);
        bubble.sprite = null;
        Sprite effect;
        if (caught) {
            // The bucket's current frame gives rect 0, and the effect and score appear at the
            // middle of its top edge.
            int frame = GameScreen.anchorSprite.animator.getSelectedOffset();
            int bucketX = Sprite.getPosX(GameScreen.anchorSprite);
            int bucketY = Sprite.getPosY(GameScreen.anchorSprite);
            int flip = (GameScreen.anchorSprite.flags & 0x20) != 0 ? 0 : 1;
            GameScreen.sprites[55].getFrameRect(frame, 0, GameScreen.rect, flip);
            int x = bucketX + GameScreen.rect[0];
            int y = bucketY + GameScreen.rect[1];
            effect = Sprite.spawnPainted(GameScreen.sprites[38], 0, (GameScreen.rect[2] >> 1) + x, y, 21, 200, 10, 1);
            Sprite.spawnTimed(GameScreen.catchScore, 3, 4, x + (GameScreen.rect[2] >> 1), y, 1, false);
            GameScreen.addBonus(GameScreen.catchScore, 2);
        } else {
            effect = Sprite.spawnPainted(GameScreen.sprites[38], 0, bubble.pixelX, bubble.pixelY, 1, 200, 10, 1);
        }
        Sprite.setLocked(effect);
        int type = bubble.type;
        if ((GameScreen.debugFlags & 0x10) != 0) {}
        // rescuedCount grows by type - 85, so type 86 adds 1.
        GameScreen.rescuedCount = type - 86 + 1 + GameScreen.rescuedCount;
        bubble.flags |= 0x10000;
        // An uncaught bubble scores rescueScore only if it is more than 37 pixels above floorY; a
        // caught one shows notice 62.
        if (bubble.pixelY < GameScreen.floorY - 37 && !caught) {
            Sprite.spawnTimed(GameScreen.rescueScore, 3, 4, bubble.pixelX, bubble.pixelY, 1, false);
            GameScreen.addBonus(GameScreen.rescueScore, 2);
        } else if (caught) {
            GameScreen.showNotice(62, 1, false, false);
        }
    }

    /**
     * Returns a live bubble to the free part of activeBubbles: unlinks it, moves the last live
     * entry into its place, puts it just after the live ones and resets it.
     */
    private static void deactivate(short index) {
        Bubble bubble;
        if (index == -1) {
            bubble = null;
        } else {
            bubble = pool[index];
        }
        if ((bubble.flags & 0x2000) == 0 && (GameScreen.debugFlags & 1) != 0) {}
        // Lowering the count first makes activeBubbles[activeCount] the last live entry. With 5
        // live and the bubble at 1: the count becomes 4, entry 1 takes entry 4 and entry 4 takes
        // the bubble.
        activeCount--;
        GameScreen.removePendingBubble(bubble);
        bubble.detachNeighbours();
        int i;
        // Linear search for the bubble's current position.
        for (i = 0; activeBubbles[i] != bubble; i++) {}
        activeBubbles[i] = activeBubbles[activeCount];
        activeBubbles[activeCount] = bubble;
        bubble.reset();
    }

    /**
     * Puts attached bubbles to sleep (flag 0x800000, drawn with frame 57) or wakes them;
     * keepEffect skips the change effect.
     */
    public static final void setSleepAll(boolean sleep, boolean keepEffect) {
        if (sleep) {
            GameScreen.freezeAll();
        }
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if (sleep) {
                // Bubbles already asleep, shots, detached bubbles and type 58 are left alone; the
                // rest keep their type in prevType.
                if ((bubble.flags & 0x800000) == 0 && bubble.slot >= 0 && bubble.type != 58) {
                    bubble.prevType = bubble.type;
                    if (!keepEffect) {
                        bubble.startEffectTimer(0);
                    }
                    bubble.flags |= 0x800000;
                }
            } else if ((bubble.flags & 0x800000) != 0) {
                bubble.prevType = 57;
                if (!keepEffect) {
                    bubble.startEffectTimer(0);
                }
                bubble.flags &= ~0x800000;
            }
            // Every live bubble is marked for a refresh, asleep or not.
            bubble.flags |= 0x40000;
        }
    }

    /**
     * Sets the wall bounce lines from the wall widths; a screen 480 wide with wallRight 10 gives
     * rightMargin 28 and rightLimit 452 << 16.
     */
    public static final void updateBounds() {
        leftMargin = GameScreen.wallLeft + 18;
        rightMargin = GameScreen.wallRight + 18;
        leftLimit = leftMargin << 16;
        rightLimit = GameScreen.screenWidth - rightMargin << 16;
    }

    /**
     * Clears the 0x8000 mark on every live bubble so that advanceTurn sees only marks set during
     * the current match check.
     */
    public static final void clearHitFlags() {
        for (int i = 0; i < activeCount; i++) {
            activeBubbles[i].flags &= ~0x8000;
        }
    }

    /**
     * Uses only the saver chosen before the level (GameScreen.bunchSize, its item slot), and only
     * while this level has used fewer than are owned (rewardTaken below rowOffsets). Type 2 drops
     * every unflagged bubble whose pixelY is above this bubble's pixelY - 60; type 52 bubbles
     * detonate instead. Type 1 clears a radius of 90 around this bubble and type 0 a radius of 60.
     * Returns false when savers are locked or none apply, and updateAll then treats the bubble as
     * lost.
     */
    private boolean tryUseSaver() {
        boolean used;
        if (GameScreen.saversLocked) {
            used = false;
        } else {
            // Each branch counts the saver as used in rewardTaken before it acts.
            if (GameScreen.bunchSize == 2 && GameScreen.rewardTaken[2] < GameScreen.rowOffsets[2]) {
                GameScreen.rewardTaken[2]++;
                if ((GameScreen.debugFlags & 0x20) != 0) {
                    new StringBuffer().append("SAVER_GOLD: Left ").append(GameScreen.rewardTaken[2]).toString();
                }
                int limitY = pixelY - 60;
                for (int i = 0; i < activeCount; i++) {
                    Bubble other = activeBubbles[i];
                    if (other.pixelY > limitY && other != null && (other.flags & 1) == 0) {
                        if (other.type == 52) {
                            detonate(other);
                        } else {
                            other.extraFlags |= 0x1000;
                            scheduleFall(other, 0, true);
                            playHitEffect(other, 0);
                        }
                    }
                }
                GameScreen.playSoundEffect(34);
                GameScreen.showNotice(GameScreen.getEntityAttr(77, GameScreen.clampLane(2), 6), 1, false, false);
                used = true;
            } else if (GameScreen.bunchSize == 1 && GameScreen.rewardTaken[1] < GameScreen.rowOffsets[1]) {
                GameScreen.rewardTaken[1]++;
                if ((GameScreen.debugFlags & 0x20) != 0) {
                    new StringBuffer().append("SAVER_SILVER: Left ").append(GameScreen.rewardTaken[1]).toString();
                }
                GameScreen.checkShotHit(posX, posY, 90);
                playHitEffect(this, 14);
                GameScreen.playSoundEffect(34);
                GameScreen.showNotice(GameScreen.getEntityAttr(77, GameScreen.clampLane(1), 6), 1, false, false);
                used = true;
            } else if (GameScreen.bunchSize == 0 && GameScreen.rewardTaken[0] < GameScreen.rowOffsets[0]) {
                GameScreen.rewardTaken[0]++;
                if ((GameScreen.debugFlags & 0x20) != 0) {
                    new StringBuffer().append("SAVER_BRONZE: Left ").append(GameScreen.rewardTaken[0]).toString();
                }
                GameScreen.checkShotHit(posX, posY, 60);
                playHitEffect(this, 0);
                GameScreen.playSoundEffect(34);
                GameScreen.showNotice(GameScreen.getEntityAttr(77, GameScreen.clampLane(0), 6), 1, false, false);
                used = true;
            } else {
                used = false;
            }
            // In tutorial step 2 using a saver queues key 98.
            if (used && GameScreen.tutorialStep == 2) {
                GameScreen.queueKey(98);
            }
        }
        return used;
    }

    /**
     * Rebuilds the per-frame statistics from the live bubbles, skipping escaping ones (isNotFlying
     * is false for them, which also sets flyingExists).
     */
    public static final void recountStats() {
        allClear = true;
        flyingExists = false;
        for (int i = 0; i < 7; i++) {
            typeCounts[i] = 0;
        }
        looseExists = false;
        typesPresent = 0;
        looseCount = 0;
        dangerCount = 0;
        zoneFourCount = 0;
        zoneThreeCount = 0;
        zoneTwoCount = 0;
        zoneOneCount = 0;
        int previousPending = pendingDetach;
        pendingDetach = 0;
        lowestY = GameScreen.screenHeight;
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if (bubble.isNotFlying()) {
                if (bubble.type < 7) {
                    typeCounts[bubble.type]++;
                    // A colour shows in typesPresent only when its bubble is unflagged, not due
                    // for removal and not escaping.
                    if ((bubble.flags & 1) == 0 && bubble.delayTimer < 0 && (bubble.flags & 0x2000000) == 0) {
                        typesPresent |= 1 << bubble.type;
                    }
                }
                // looseCount counts bubbles canBeHit allows that are not marked for freeing and
                // not type 39.
                if (bubble.canBeHit() && (bubble.flags & 0x10000) == 0 && bubble.type != 39) {
                    looseCount++;
                }
                if (bubble.slot != -1 && bubble.delayTimer != -1) {
                    pendingDetach++;
                }
                if (bubble.slot >= 0) {
                    if (bubble.anchorY != 0 && bubble.type != 39) {
                        allClear = false;
                    }
                    // bottom adds 18 pixels to posY; each attached bubble falls into one of four
                    // zones split by GameScreen.hitCount2, zoneMid and zoneFar.
                    int bottom = bubble.posY + 1179648;
                    if (bottom < GameScreen.hitCount2) {
                        zoneOneCount++;
                    } else if (bottom < GameScreen.zoneMid) {
                        zoneTwoCount++;
                    } else if (bottom < GameScreen.zoneFar) {
                        zoneThreeCount++;
                    } else {
                        zoneFourCount++;
                    }
                    if (bottom > GameScreen.angularVel) {
                        dangerCount++;
                    }
                    if (bubble.pixelY < lowestY) {
                        lowestY = bubble.pixelY;
                    }
                }
                if (bubble.slot == -1) {
                    int type = bubble.type;
                    if (!(type >= 46 && type <= 50 || type == 86)) {
                        looseExists = true;
                    }
                    if (GameScreen.stageKind == 2) {
                        shotSeen = true;
                    }
                }
            }
        }
        // For example 3, 2, 1 and 0 bubbles in zones one to four give 3 + 4 + 4 + 0 = 11.
        weightedCount = zoneOneCount + (zoneTwoCount << 1) + (zoneThreeCount << 2) + (zoneFourCount << 3);
        if (!looseExists) {
            wallBounced = false;
        }
        // Key 31 is queued once, on the frame when the last scheduled bubble is gone.
        if (previousPending > 0 && pendingDetach == 0) {
            GameScreen.queueKey(31);
        }
    }

    /**
     * Advances every live bubble by one frame: handles queued keys, frees marked bubbles,
     * refreshes the grid, moves shots in sub-steps with wall bounces and hits, moves attached and
     * detached bubbles, runs floor checks, counts down removals and effects, then recounts and
     * advances waves.
     */
    public static final void updateAll() {
        // Values run 0 to 4: after 4, ++ gives 5 and 5 % 5 is 0.
        frameTick = ++frameTick % 5;
        if (GameScreen.removeKey(44)) {
            setSleepAll(true, false);
        }
        if (GameScreen.removeKey(45)) {
            setSleepAll(false, false);
        }
        // Key 24 (queued by checkCleared) clears flag 1 and the highlight from every flagged
        // bubble and restarts its effect.
        if (GameScreen.removeKey(24)) {
            for (int i = 0; i < activeCount; i++) {
                Bubble bubble = activeBubbles[i];
                if ((bubble.flags & 1) != 0) {
                    bubble.startEffectTimer(0);
                    bubble.flags &= ~1;
                    // 0xbfffffff clears the highlight bit 0x40000000. Each unflagged attached
                    // bubble lowers its bunch's flaggedCount.
                    bubble.flags &= 0xbfffffff;
                    if (bubble.slot >= 0) {
                        GameScreen.bunches[bubble.slot].flaggedCount--;
                    }
                }
            }
        }
        GameScreen.beginUpdate();
        // Frees bubbles marked 0x10000; i is stepped back because deactivate moves the last live
        // bubble into position i.
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if ((bubble.flags & 0x10000) != 0) {
                deactivate(bubble.index);
                i--;
            }
        }
        // Bubbles marked 0x40000 remember their pixel position and, outside worlds 8 and 9, update
        // their grid cell; worlds 8 and 9 rebuild the grid instead.
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if ((bubble.flags & 0x40000) != 0) {
                bubble.flags &= ~0x40000;
                bubble.prevPixelX = bubble.pixelX;
                bubble.prevPixelY = bubble.pixelY;
                if (GameScreen.gameMode != 8 && GameScreen.gameMode != 9) {
                    bubble.updateGridCell();
                }
            }
        }
        if (GameScreen.gameMode == 8 || GameScreen.gameMode == 9) {
            rebuildGrid();
        }
        shotAttached = false;
        alarmShown = false;
        movedCount = 0;
        if (activeCount > 0) {
            // The start of the loop rotates: with 10 live bubbles and offset 13 the loop starts at
            // 3 and runs 3 to 9, then 0 to 2.
            iterationOffset %= activeCount;
        }
        int offset = iterationOffset;
        bubbles: for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[(i + offset) % activeCount];
            // prevSlot keeps the bunch the bubble was in, so removal later this frame can dislodge
            // it.
            bubble.prevSlot = bubble.slot;
            if (bubble.sprite != null && bubble.sprite.animator != null) {
                bubble.driftTimer -= GameScreen.frameDelta;
            }
            // A shot or detached bubble more than 37 pixels off screen is marked for freeing,
            // unless it is flying to a target (0x20000000) or arcing (0x8000000).
            if ((bubble.slot == -2 || bubble.slot == -1) && (bubble.flags & 0x20000000) == 0
                    && (bubble.flags & 0x8000000) == 0
                    && (bubble.pixelX < -37 || bubble.pixelX > GameScreen.screenWidth + 37 || bubble.pixelY < -37
                            || bubble.pixelY > GameScreen.screenHeight + 37)) {
                bubble.flags |= 0x10000;
                // A lost shot other than type 28 counts towards rewardTaken[11] in practice mode,
                // and otherwise towards escapedCount and missedShots before GameScreen.onShotLost
                // runs.
                if (bubble.slot == -1 && bubble.type != 28) {
                    GameScreen.playSoundEffect(67);
                    if (GameScreen.practiceMode) {
                        GameScreen.rewardTaken[11]++;
                    } else {
                        escapedCount++;
                        if ((GameScreen.debugFlags & 1) != 0) {
                            new StringBuffer().append("s_nOutOfBoundsShotCount ").append(escapedCount).toString();
                        }
                        outOfBounds = true;
                        GameScreen.missedShots++;
                        GameScreen.onShotLost();
                    }
                }
            }
            if (bubble.slot == -1) {
                int type = bubble.type;
                // Rescued types in flight are not moved in worlds above 17.
                if ((type >= 46 && type <= 50 || type == 86) && GameScreen.gameMode > 17) {
                    continue;
                }
                bubble.flags |= 0x20000;
                bubble.flags |= 0x40000;
                lastType = bubble.type;
                if ((bubble.flags & 0x8000000) == 0) {
                    if ((bubble.flags & 0x80000) != 0) {
                        // Gravity adds frameDelta * 204 / 1000 pixels to the y speed; frameDelta
                        // 16 adds 3 << 16.
                        bubble.velocityY += GameScreen.frameDelta * 204 / 1000 << 16;
                    }
                    // The move of this frame is split into sub steps for collision checks
                    int steps = GameScreen.frameDelta * 800 / 1000 / 4;
                    if (steps < 1) {
                        steps = 1;
                    }
                    int moveX = bubble.velocityX / 1000 * GameScreen.frameDelta;
                    int moveY = bubble.velocityY / 1000 * GameScreen.frameDelta;
                    // Integer division drops any remainder, up to steps - 1 units a frame.
                    int stepX = moveX / steps;
                    int stepY = moveY / steps;
                    // A bouncing normal bubble whose animation has ended turns into type 86 and
                    // starts an arc towards the floor on the far side of where it stands.
                    if ((bubble.flags & 0x100000) != 0 && bubble.isNormal() && bubble.sprite != null
                            && bubble.sprite.animator.isFinished()) {
                        Sprite.kill(bubble.sprite);
                        bubble.sprite = null;
                        if ((GameScreen.debugFlags & 0x10) != 0) {}
                        if (GameScreen.bucketOpen || !GameScreen.isBucketMoving()) {
                            playHitEffect(bubble, 3);
                        }
                        bubble.flags &= ~0x100000;
                        bubble.flags |= 0x8000000;
                        // Left half of the screen uses side 5 and the right half side 4. fallWidth
                        // comes from randomRange(80, 220) and sets the speed: under 165 it is 2
                        // pixels a frame, otherwise 3.
                        bubble.side = bubble.pixelX <= GameScreen.screenWidth >> 1 ? 5 : 4;
                        bubble.fallWidth = GameScreen.randomRange(80, 220);
                        bubble.fallHeight = 640 - bubble.pixelY;
                        bubble.fallTargetX = bubble.side == 5 ? bubble.pixelX - (bubble.fallWidth >> 1)
                                : bubble.pixelX + (bubble.fallWidth >> 1);
                        bubble.fallTargetY = 640;
                        if (bubble.fallWidth < 55) {
                            bubble.velocityX = 65536;
                        } else if (bubble.fallWidth < 165) {
                            bubble.velocityX = 131072;
                        } else {
                            bubble.velocityX = 196608;
                        }
                        bubble.type = 86;
                        setStateEffect(bubble);
                        GameScreen.lastFaller = bubble;
                        continue;
                    }
                    for (int step = 0; step < steps; step++) {
                        bubble.posX += stepX;
                        bubble.posY += stepY;
                        boolean hitWall = false;
                        boolean hitEdge;
                        // Wall bounce mirrors the overshoot: with leftLimit 28 pixels and posX 26,
                        // posX becomes 30. Step, move and velocity turn around, and a bouncing
                        // bubble also loses speed in updateFalling.
                        if (bubble.posX < leftLimit && !bubble.isFallingFree()) {
                            bubble.posX += (leftLimit - bubble.posX) * 2;
                            stepX = -stepX;
                            moveX = -moveX;
                            bubble.velocityX = -bubble.velocityX;
                            bubble.updateSide();
                            hitWall = true;
                            wallBounced = true;
                            if ((bubble.flags & 0x100000) != 0) {
                                bubble.updateFalling();
                            }
                            hitEdge = false;
                        } else if (bubble.posX > rightLimit && !bubble.isFallingFree()) {
                            bubble.posX -= (bubble.posX - rightLimit) * 2;
                            stepX = -stepX;
                            moveX = -moveX;
                            bubble.velocityX = -bubble.velocityX;
                            bubble.updateSide();
                            hitWall = true;
                            wallBounced = true;
                            if ((bubble.flags & 0x100000) != 0) {
                                bubble.updateFalling();
                            }
                            hitEdge = false;
                        } else if ((bubble.flags & 0x100000) != 0 && !bubble.isFallingFree()) {
                            int top = GameScreen.getEntityAttr(3, 7, 3) + 18;
                            if (bubble.posY < top << 16) {
                                bubble.posY += ((top << 16) - bubble.posY) * 2;
                                stepY = -stepY;
                                bubble.velocityY = -bubble.velocityY;
                                bubble.updateSide();
                                bubble.updateFalling();
                                hitEdge = true;
                                hitWall = false;
                            } else if (bubble.posY < GameScreen.floorY + 111 << 16
                                    || !(bubble.sprite != null && bubble.sprite.animator != null)) {
                                hitEdge = false;
                            } else {
                                int fallType = bubble.type;
                                if (fallType >= 46 && fallType <= 50 || fallType == 86) {
                                    if ((bubble.flags & 0x10000) == 0) {
                                        if ((GameScreen.debugFlags & 0x10) != 0) {}
                                        scheduleFall(bubble, 0, true);
                                    }
                                } else {
                                    scheduleFall(bubble, 0, true);
                                }
                                hitEdge = true;
                                hitWall = false;
                            }
                        } else {
                            hitEdge = false;
                        }
                        // bankShots counts a shot once however often it bounces, using flag
                        // 0x1000000.
                        if (hitWall) {
                            wallBounceCount++;
                            if ((bubble.flags & 0x1000000) == 0) {
                                GameScreen.bankShots++;
                                bubble.flags |= 0x1000000;
                            }
                            if ((bubble.flags & 0x100000) == 0) {
                                GameScreen.playSoundEffect(66);
                            }
                        }
                        // Sparks appear at the wall, or at the floor or ceiling for edge bounces,
                        // except in worlds 2 and 3 and for bouncing bubbles.
                        if ((hitWall || hitEdge) && GameScreen.gameMode != 2 && GameScreen.gameMode != 3
                                && (bubble.flags & 0x100000) == 0) {
                            int sparkX;
                            int sparkY;
                            if (hitWall) {
                                sparkX = bubble.velocityX < 0 ? GameScreen.screenWidth - rightMargin : leftMargin;
                                sparkY = bubble.pixelY;
                                GameScreen.angleOf(bubble.velocityY, -moveX);
                            } else {
                                sparkX = bubble.pixelX;
                                sparkY = bubble.velocityY < 0 ? GameScreen.floorY : GameScreen.ceilingY;
                                GameScreen.angleOf(bubble.velocityY, -moveX);
                            }
                            Sprite.spawnPainted(sparkSheet, 0, sparkX, sparkY, 0, 0, 10, 1);
                        }
                        // Hit tests run only while the shot is below y 0.
                        if (bubble.posY > 0) {
                            boolean hit = hitTest(bubble.posX, bubble.posY, stepX, stepY);
                            if (!hit) {
                                lastHitBubble = null;
                            }
                            if (hit) {
                                if ((GameScreen.debugFlags & 0x10) != 0) {}
                                // Type 28 reflects off flagged bubbles and knocks unflagged ones
                                // down, then keeps flying.
                                if (bubble.type == 28) {
                                    if ((hitBubble.flags & 1) != 0) {
                                        if (hitBubble != lastHitBubble) {
                                            bubble.posX = hitPosX;
                                            bubble.posY = hitPosY;
                                            int toTarget = GameScreen.interpolateAngle(hitBubble.posX - bubble.posX >> 16,
                                                    hitBubble.posY - bubble.posY >> 16);
                                            int heading = GameScreen.interpolateAngle(bubble.velocityX >> 16, bubble.velocityY >> 16);
                                            int diff = GameScreen.angleDelta(heading, toTarget);
                                            // Mirrors the heading about the line to the bubble: a
                                            // head-on hit (diff 0) sends the shot straight back at
                                            // heading + angle180. Speed is rebuilt from
                                            // currentLevel and the sub-steps recomputed.
                                            int reflected = heading + GameScreen.angle180 - (diff << 1);
                                            bubble.velocityX = GameScreen.cos(reflected) * GameScreen.currentLevel << 8;
                                            bubble.velocityY = GameScreen.cos(GameScreen.angle90 - reflected) * GameScreen.currentLevel << 8;
                                            moveX = bubble.velocityX / 1000 * GameScreen.frameDelta;
                                            int newMoveY = bubble.velocityY / 1000 * GameScreen.frameDelta;
                                            stepX = moveX / steps;
                                            stepY = newMoveY / steps;
                                            bubble.updateSide();
                                        }
                                    } else {
                                        scheduleFall(hitBubble, 0, false);
                                    }
                                    lastHitBubble = hitBubble;
                                } else if (hitBubble.type == 52) {
                                    if ((GameScreen.debugFlags & 0x10) != 0) {}
                                    if (GameScreen.isFreeShot()) {
                                        setRank(hitBubble, bubble.type);
                                        scheduleFall(bubble, 0, true);
                                    } else {
                                        detonate(hitBubble);
                                        scheduleFall(bubble, 2, false);
                                    }
                                } else if (hitBubble.type == 44) {
                                    if ((GameScreen.debugFlags & 0x10) != 0) {}
                                    hitBubble.pop();
                                } else if (hitBubble.type == 83) {
                                    if ((GameScreen.debugFlags & 0x10) != 0) {}
                                    scheduleFall(bubble, 2, false);
                                    GameScreen.addBonus(GameScreen.popScore, 0);
                                    GameScreen.checkShotHit(hitBubble.posX, hitBubble.posY, 90);
                                    playHitEffect(hitBubble, 14);
                                } else {
                                    // Any other type except 43 attaches the shot; continue bubbles
                                    // skips the rest of this bubble's work, including its timers,
                                    // for this frame.
                                    if (hitBubble.type != 43) {
                                        shotAttached = true;
                                        bubble.attachShot(hitBubble, hitBubble.slot, 0, 0);
                                        lastHitBubble = hitBubble;
                                        continue bubbles;
                                    }
                                    if ((GameScreen.debugFlags & 0x10) != 0) {}
                                    // Type 43 deflects like type 28, except that isInRange can
                                    // bend both angles first.
                                    if (hitBubble != lastHitBubble) {
                                        bubble.posX = hitPosX;
                                        bubble.posY = hitPosY;
                                        int toTarget = GameScreen.interpolateAngle(hitBubble.posX - bubble.posX >> 16,
                                                hitBubble.posY - bubble.posY >> 16);
                                        int heading = GameScreen.interpolateAngle(bubble.velocityX >> 16, bubble.velocityY >> 16);
                                        int deflection = GameScreen.isInRange(toTarget, heading);
                                        if (deflection != 0) {
                                            heading += GameScreen.getOffset(heading);
                                            toTarget += deflection;
                                        }
                                        int diff = GameScreen.angleDelta(heading, toTarget);
                                        int reflected = heading + GameScreen.angle180 - (diff << 1);
                                        bubble.velocityX = GameScreen.cos(reflected) * GameScreen.currentLevel << 8;
                                        bubble.velocityY = GameScreen.cos(GameScreen.angle90 - reflected) * GameScreen.currentLevel << 8;
                                        moveX = bubble.velocityX / 1000 * GameScreen.frameDelta;
                                        int newMoveY = bubble.velocityY / 1000 * GameScreen.frameDelta;
                                        stepX = moveX / steps;
                                        stepY = newMoveY / steps;
                                        bubble.updateSide();
                                        lastHitBubble = hitBubble;
                                    }
                                }
                                lastHitBubble = hitBubble;
                            } else if (GameScreen.hitsRoof(bubble.posX, bubble.posY)) {
                                if (bubble.type != 28) {
                                    scheduleFall(bubble, 0, true);
                                    bubble.extraFlags |= 0x8000;
                                }
                                GameScreen.onRoofHit(GameScreen.ceilingHitX, GameScreen.ceilingHitY, bubble.type);
                            }
                        }
                        bubble.syncPixels();
                        bubble.checkDanger();
                        updateSideSprite(bubble);
                        checkBonusZone(bubble);
                        if (GameScreen.stageKind == 3) {
                            GameScreen.handleHitBounce(bubble);
                        } else if (bubble.slot > -1 && GameScreen.bunches[bubble.slot].kind == 25
                                && GameScreen.isBubbleAtFlowEdge(bubble)) {
                            bubble.flags |= 0x10000;
                            bubble.velocityX = 0;
                            bubble.velocityY = 0;
                            playHitEffect(bubble, 0);
                            GameScreen.queueKey(28);
                        }
                        GameScreen.checkPickup(bubble);
                        GameScreen.checkGoldfish(bubble);
                        for (int n = 0; n < 5; n++) {
                            GameScreen.checkTargetHit(bubble, n);
                        }
                        // The level's creature (header byte columnCount): 4 is the piranhas, whose
                        // grabbing slots handleTrigger tests.
                        switch (GameScreen.columnCount) {
                            case 3:
                                GameScreen.handleButtonPress(bubble);
                                break;
                            case 4:
                                for (int n = 0; n < 5; n++) {
                                    GameScreen.handleTrigger(bubble, n);
                                }
                                break;
                            default:
                                break;
                        }
                        GameScreen.activateSpecialPower(bubble);
                        // Sub-steps stop once the shot has attached or been scheduled to fall.
                        if (bubble.slot != -1 || bubble.delayTimer >= 0) {
                            break;
                        }
                    }
                    if (bubble.pixelY > GameScreen.ceilingY) {
                        wallSide = bubble.velocityX > 0 ? 0 : 3;
                    }
                } else {
                    // Arc towards the bucket
                    int travelled;
                    // Along the arc, travelled grows by velocityX >> 16 pixels a frame: on side 5
                    // with posX 200, fallTargetX 150 and speed 2, travelled is 52 and posX becomes
                    // 202. calcArc gives the height above fallTargetY.
                    if (bubble.side == 5) {
                        travelled = (bubble.posX >> 16) - bubble.fallTargetX + (bubble.velocityX >> 16);
                        bubble.posX = bubble.fallTargetX + travelled << 16;
                    } else {
                        travelled = bubble.fallTargetX - (bubble.posX >> 16) + (bubble.velocityX >> 16);
                        bubble.posX = bubble.fallTargetX - travelled << 16;
                    }
                    int height = GameScreen.calcArc(bubble.fallWidth, bubble.fallHeight, travelled);
                    bubble.posY = bubble.fallTargetY - height << 16;
                    bubble.syncPixels();
                    bubble.checkDanger();
                    updateSideSprite(bubble);
                    checkBonusZone(bubble);
                    int fallType = bubble.type;
                    // Rescued types on the arc are scheduled once 74 pixels below floorY.
                    if ((fallType >= 46 && fallType <= 50 || fallType == 86) && bubble.pixelY >= GameScreen.floorY + 74) {
                        scheduleFall(bubble, 0, true);
                    }
                }
            } else {
                if ((bubble.flags & 0x10000) != 0) {
                    continue;
                }
                // Attached bubbles follow their bunch; detached ones move by their velocity.
                if (bubble.slot >= 0) {
                    bubble.snapToSlot();
                } else {
                    bubble.posX += bubble.velocityX / 1000 * GameScreen.frameDelta;
                    bubble.posY += bubble.velocityY / 1000 * GameScreen.frameDelta;
                    if ((bubble.flags & 0x80000) != 0) {
                        bubble.velocityY += GameScreen.frameDelta * 204 / 1000 << 16;
                    } else if ((bubble.flags & 0x2000000) != 0) {
                        if (GameScreen.escapeTick != GameScreen.frameCount) {
                            bubble.posY += GameScreen.frameDelta * 17600;
                            bubble.escapeTimer -= GameScreen.frameDelta;
                            if (bubble.escapeTimer < 0 && (GameScreen.gameMode == 9 || GameScreen.effectsOn)) {
                                bubble.escapeTimer = 150;
                                if (Sprite.usedCount < 350) {
                                    Sprite.setLocked(Sprite.spawnPainted(GameScreen.sprites[9], 0,
                                            bubble.pixelX + GameScreen.randomRange(-23, 23),
                                            (bubble.posY >> 16) + GameScreen.randomRange(-23, 23), 0, 600, 10, 15));
                                }
                            }
                        }
                        if (bubble.posY >= GameScreen.floorY << 16) {
                            playHitEffect(bubble, 2);
                            bubble.flags |= 0x10000;
                        }
                    } else if ((bubble.flags & 0x20000000) != 0) {
                        bubble.posX += bubble.velocityX;
                        bubble.posY += bubble.velocityY;
                        bubble.syncPixels();
                        int type = bubble.type;
                        if (type >= 46 && type <= 50 || type == 86) {
                            short targetX = GameScreen.getEntityAttr(3, 51, 2);
                            short targetY = GameScreen.getEntityAttr(3, 51, 3);
                            if (bubble.velocityX < 0 && bubble.pixelX <= targetX && bubble.pixelY <= targetY
                                    || bubble.velocityX >= 0 && bubble.pixelX > targetX && bubble.pixelY <= targetY) {
                                int rescuedType = bubble.type;
                                if ((GameScreen.debugFlags & 0x10) != 0) {}
                                GameScreen.rescuedCount = rescuedType - 86 + 1 + GameScreen.rescuedCount;
                                bubble.flags |= 0x10000;
                            }
                        }
                    }
                }
                bubble.syncPixels();
                int type = bubble.type;
                // A rescued type whose animation ended with extraFlags 2 flies to the target in
                // about 11 frames: 110 pixels away gives 10 pixels a frame.
                if ((type >= 46 && type <= 50 || type == 86) && bubble.sprite != null
                        && bubble.sprite.animator.isFinished() && (bubble.extraFlags & 2) != 0) {
                    Sprite.kill(bubble.sprite);
                    bubble.sprite = null;
                    int rescuedType = bubble.type;
                    if (rescuedType >= 46 && rescuedType <= 50 || rescuedType == 86) {
                        Sprite.kill(bubble.sprite);
                        bubble.sprite = null;
                        if ((GameScreen.debugFlags & 0x10) != 0) {}
                        bubble.flags &= 0xfdffffff;
                        bubble.flags &= ~0x80000;
                        bubble.flags |= 0x20000000;
                        bubble.slot = -2;
                        if (bubble.sprite != null) {
                            Sprite.kill(bubble.sprite);
                            bubble.sprite = null;
                        }
                        short targetX = GameScreen.getEntityAttr(3, 51, 2);
                        short targetY = GameScreen.getEntityAttr(3, 51, 3);
                        int dx = (targetX - bubble.pixelX) / 11;
                        int dy = (targetY - bubble.pixelY) / 11;
                        bubble.velocityX = dx << 16;
                        bubble.velocityY = dy << 16;
                        Sprite.setLocked(Sprite.spawnPainted(GameScreen.sprites[73], 0, 0, 0, 1, 400, 10, 1));
                    }
                }
                GameScreen.activateSpecialPower(bubble);
                GameScreen.checkBounds(bubble);
                // Kind 25 bubbles without 0x400000 or 0x10000000 report the bunch's flowId
                // when blocked or unsupported.
                if ((bubble.flags & 0x400000) == 0 && bubble.slot >= 0 && GameScreen.bunches[bubble.slot].kind == 25
                        && (GameScreen.isHitByHitter(bubble) || !GameScreen.isInPlayArea(bubble)) && (bubble.flags & 0x10000000) == 0) {
                    int bunchSlot = bubble.slot;
                    GameScreen.destroyFlowNeighbours(GameScreen.bunches[bunchSlot].flowId, bubble);
                }
                // An attached bubble past floorY - 15 plays a warning, which then waits 10000
                // units of warningCooldown. None of the floor checks run while the cooldownTimer
                // from the last shot is positive, after the level is over (gameState past 9, play),
                // or for kind 24 bunches.
                if (GameScreen.gameState <= 9 && bubble.slot >= 0 && GameScreen.bunches[bubble.slot].kind != 24 && cooldownTimer <= 0
                        && bubble.pixelY > GameScreen.floorY - 15 && GameScreen.warningCooldown <= 0) {
                    GameScreen.playSoundEffect(72);
                    GameScreen.warningCooldown = 10000;
                }
                // Past floorY the level is lost unless a saver fires; in stageKind 2 it counts as
                // reaching the goal instead. alarmShown limits the shake to one per frame.
                if (GameScreen.gameState <= 9 && bubble.slot >= 0 && GameScreen.bunches[bubble.slot].kind != 24 && cooldownTimer <= 0
                        && bubble.pixelY > GameScreen.floorY) {
                    if (GameScreen.stageKind != 2) {
                        if (!bubble.tryUseSaver()) {
                            if (GameScreen.bunchSize >= 0) {
                                // activePlayer records how many savers were used at the loss.
                                GameScreen.activePlayer = GameScreen.rewardTaken[GameScreen.bunchSize];
                            }
                            GameScreen.queueKey(51);
                        } else {
                            int kind = GameScreen.bunches[bubble.slot].kind;
                            if ((kind == 13 || kind == 19 || kind == 20) && !alarmShown) {
                                GameScreen.applyBunchDelta(bubble.slot, 0, 0, 0, -6553600);
                                alarmShown = true;
                            }
                        }
                    } else {
                        GameScreen.onGoalReached();
                    }
                }
                // A bubble that moved this frame is counted, advances the loop start and is marked
                // for a grid and redraw refresh.
                int movedX = bubble.prevPixelX - bubble.pixelX;
                int movedY = bubble.prevPixelY - bubble.pixelY;
                if (movedX != 0 || movedY != 0) {
                    movedCount++;
                    iterationOffset++;
                    bubble.flags |= 0x20000;
                    bubble.flags |= 0x40000;
                }
            }
            if (bubble.sprite != null && bubble.sprite.animator.isFinished()) {
                Sprite.kill(bubble.sprite);
                bubble.sprite = null;
            }
            // The timer stops at 0, so removal runs on a later frame, not the frame it expires.
            if (bubble.delayTimer > 0) {
                bubble.delayTimer -= GameScreen.frameDelta;
                if (bubble.delayTimer < 0) {
                    bubble.delayTimer = 0;
                }
            } else if (bubble.delayTimer == 0) {
                boolean remove = true;
                // lastDropX/lastDropY remember where the last non-falling bubble was removed.
                if ((bubble.flags & 0x80000) == 0 && (bubble.flags & 0x2000000) == 0) {
                    lastDropX = bubble.pixelX;
                    lastDropY = bubble.pixelY;
                }
                switch (bubble.type) {
                    case 7:
                        bubble.explode();
                        break;
                    case 8:
                    // Line bubbles knock down the chain in both directions: type 9 uses sides 3
                    // then 0, type 8 sides 5 then 2, each bubble one delay step after the one
                    // before.
                    case 9: {
                        int bonus = 300;
                        if (bubble.slot >= 0) {
                            int dir = bubble.type == 9 ? 3 : 5;
                            int pass = 0;
                            int longest = 0;
                            int chain = 1;
                            // Knock down the line in both directions
                            while (pass < 2) {
                                for (Bubble next = bubble.neighbours[dir]; next != null
                                        && (next.flags & 1) == 0; next = next.neighbours[dir]) {
                                    next.impactX = next.posX - bubble.posX;
                                    next.impactY = next.posY - bubble.posY;
                                    GameScreen.addBonus(GameScreen.dropScore, 0);
                                    next.extraFlags |= 0x1000;
                                    scheduleFall(next, chain, true);
                                    chain++;
                                }
                                if (chain > longest) {
                                    longest = chain;
                                }
                                dir = bubble.type == 9 ? 0 : 2;
                                pass++;
                                chain = 1;
                            }
                            // chain ends one above the count, so 3 bubbles one way and 1 the other
                            // give longest 4 and a bonus of 500; a detached line bubble gives 300.
                            bonus = longest * 50 + 300;
                        }
                        GameScreen.onBubblePopped(bubble);
                        playHitEffect(bubble, 0);
                        GameScreen.addBonus(bonus);
                        GameScreen.bombsExploded++;
                        if (GameScreen.tutorialStep == 2) {
                            GameScreen.queueKey(98);
                        }
                        break;
                    }
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                        if (bubble.slot >= 0) {
                            // Paint bubbles recolour five cells in the direction of their impact.
                            bubble.paintLine(bubble.impactX >> 16, bubble.impactY >> 16);
                        }
                        GameScreen.onBubblePopped(bubble);
                        playHitEffect(bubble, 3);
                        break;
                    default:
                        // Outside stageKind 3 (boss levels), attached flag 1 bubbles stay, and their delayTimer
                        // returns to -1.
                        if ((bubble.flags & 1) != 0 && bubble.slot >= 0 && GameScreen.stageKind != 3) {
                            remove = false;
                            break;
                        }
                        // A flag 8 bubble reports its attached neighbours as popped too.
                        if ((bubble.flags & 8) != 0) {
                            for (int n = 0; n < 6; n++) {
                                Bubble neighbour = bubble.neighbours[n];
                                if (neighbour != null && neighbour.slot >= 0) {
                                    GameScreen.onBubblePopped(neighbour);
                                }
                            }
                        }
                        GameScreen.onBubblePopped(bubble);
                        playHitEffect(bubble, 3);
                        break;
                }
                if (remove) {
                    bubble.flags |= 0x10000;
                    if (bubble.prevSlot >= 0) {
                        GameScreen.dislodgeBunch(bubble.prevSlot, false);
                    }
                    // dislodgeBunch removed it from its bunch unless it is the anchor (the flood
                    // fill's start); removing the anchor of a bunch without balloons breaks the bunch up.
                    GameScreen.removeBubble(bubble);
                    GameScreen.onBubbleDestroyed(bubble);
                } else {
                    bubble.delayTimer = -1;
                }
            }
            // effectTimer runs down once per update, then effectFrames falls by one each update.
            // After startEffectTimer(2), frames start falling on the third update and finish nine
            // updates later.
            if (bubble.effectFrames > 0) {
                if (bubble.effectTimer-- <= 0) {
                    bubble.effectFrames--;
                    bubble.flags |= 0x40000;
                }
                if (bubble.effectFrames > 0) {
                    GameScreen.needsRedraw = true;
                } else if (bubble.dropping) {
                    if (bubble.slot != -2) {
                        bubble.checkForCombo(0);
                    }
                    bubble.dropping = false;
                } else {
                    setStateEffect(bubble);
                }
            }
        }
        recountStats();
        GameScreen.endUpdate();
        GameScreen.updateWaves();
        // In level types 0 and 8 in stageKind 1 (plain levels, not a /31 stage or a boss), the next wave starts when no bunch is active.
        // After the last wave, event 50 fires instead.
        if ((GameScreen.gameMode == 0 || GameScreen.gameMode == 8) && GameScreen.stageKind == 1 && GameScreen.countActiveObjects(false) == 0
                && GameScreen.gameState <= 9 && GameScreen.lastWave != GameScreen.currentWave) {
            if (++GameScreen.currentWave < GameScreen.waveCount && GameScreen.lastWave != GameScreen.currentWave) {
                GameScreen.startNextWave();
            } else {
                GameScreen.queueKey(50);
            }
        }
        // Cooldown runs down once per frame after all bubbles have been handled.
        cooldownTimer -= GameScreen.frameDelta;
        if (gridDirty) {
            rebuildGrid();
            gridDirty = false;
        }
    }

    /**
     * True for a bouncing bubble with no bounces left and no animated sprite; such bubbles ignore
     * the walls and the top line.
     */
    private boolean isFallingFree() {
        return (flags & 0x100000) != 0 && bounceLife <= 0 && !(sprite != null && sprite.animator != null);
    }

    /**
     * Hands out the next free bubble, or null when all 200 are live; the returned bubble is marked
     * 0x2000 and is in the state reset left it in.
     */
    public static final Bubble acquire() {
        Bubble bubble;
        if (activeCount >= 200) {
            if ((GameScreen.debugFlags & 1) != 0) {}
            bubble = null;
        } else {
            bubble = activeBubbles[activeCount];
            outOfBounds = false;
            activeCount++;
            bubble.flags |= 0x2000;
        }
        return bubble;
    }

    // Picks the coloured neighbour whose direction is closest to the side this bubble faces
    private Bubble findClosestNeighbour() {
        Bubble best = null;
        int nearest = 6;
        for (int i = 0; i < 6; i++) {
            Bubble item = neighbours[i];
            if (item != null && (item.isNormal() || item.parent != null && item.parent.isNormal())) {
                // Distance between sides wraps round: side 1 and neighbour 5 differ by 4, counted
                // as 2.
                int delta = Math.abs(side - i);
                if (delta > 3) {
                    delta = 6 - delta;
                }
                // Ties keep the first side found.
                if (nearest == 6 || delta < nearest) {
                    nearest = delta;
                    best = item;
                }
            }
        }
        // A match on a child returns its parent.
        return best != null && best.parent != null ? best.parent : best;
    }

    /**
     * Manhattan distance in the units of the arguments.
     */
    public static final int absDistance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (dx < 0 ? -dx : dx) + (dy < 0 ? -dy : dy);
    }

    /**
     * Removes a bubble with a 1000 point bonus and shows extra points based on its height below
     * scoreBaseY.
     */
    static final void showPopScore(Bubble bubble) {
        Sprite.kill(bubble.sprite);
        bubble.sprite = null;
        Sprite.spawnPainted(GameScreen.sprites[9], 0, bubble.pixelX, bubble.pixelY, 1, 200, 10, 1);
        Sprite.spawnPainted(GameScreen.sprites[28], 0, bubble.pixelX, bubble.pixelY, 104, 200, 10, 10);
        Sprite.spawnTimed(1000, 3, 4, bubble.pixelX, bubble.pixelY, 1, false);
        bubble.flags |= 0x10000;
        GameScreen.queueKey(100);
        GameScreen.addBonus(1000, 1);
        GameScreen.bonusPops++;
        // For 100 pixels below scoreBaseY and scoreMultiplier 0: (1650 + 57) * 25 / 1000 = 42,
        // then 42 * 1 / 25 = 1; with multiplier 4 it is 42 * 5 / 25 = 8.
        int points = (baseScore + scoreSlope * (GameScreen.scoreBaseY - bubble.pixelY) / 100) * 25 / 1000
                * (GameScreen.scoreMultiplier + 1) / 25;
        Sprite.startCooldown(30, GameScreen.getScoreColor(), bubble.pixelX - 50, 610, 0, 100, 10, 7, 0, points, 0);
        GameScreen.playSoundEffect(43);
    }

    /**
     * Schedules the root of a bubble's parent chain to be removed after delay steps of 62.5 units
     * (delay 2 gives 125). Bubbles with flag 4, and in tutorial step 1 those with 0x4000 or type
     * 39, are left alone.
     */
    public static final void scheduleFall(Bubble bubble, int delay, boolean stop) {
        Bubble target = bubble;
        while ((target.flags & 4) == 0
                && (GameScreen.tutorialStep != 1 || (target.flags & 0x4000) == 0 && target.type != 39)) {
            if (target.parent != null) {
                target = target.parent;
                continue;
            }
            int delayTime = delay * 1000 / 16;
            // Set before the timer check, so a bubble already due sooner still counts as moved.
            movedThisTurn = true;
            if ((target.flags & 2) != 0) {
                target.prevType = 57;
                target.startEffectTimer(0);
                target.flags &= ~2;
            }
            // A schedule is only brought forward: a later or missing one is replaced, and stop
            // then zeroes the speed and gravity.
            if (target.delayTimer < 0 || target.delayTimer > delayTime) {
                target.delayTimer = delayTime;
                if (stop) {
                    target.velocityX = 0;
                    target.velocityY = 0;
                    target.flags &= ~0x80000;
                }
            }
            break;
        }
    }

    /**
     * Reads the level data with the same layout as loadBunches and keeps only whether any bunch is
     * of kind 1, 6, 9 or 11 (features[0]).
     */
    public static final void readLevelHeader(byte[] data) {
        try {
            byte bunchCount = GameScreen.readByte(data);
            for (int i = 0; i < bunchCount; i++) {
                GameScreen.readShort(data);
                GameScreen.readShort(data);
                GameScreen.readByte(data);
                byte kind = GameScreen.readByte(data);
                GameScreen.readByte(data);
                GameScreen.readByte(data);
                GameScreen.readByte(data);
                GameScreen.readShort(data);
                GameScreen.readByte(data);
                switch (kind) {
                    case 1:
                    case 6:
                    case 9:
                    case 11:
                        GameScreen.features[0] = true;
                        break;
                    default:
                        break;
                }
                int count = GameScreen.readInt(data);
                for (int n = 0; n < count; n++) {
                    GameScreen.readByte(data);
                    GameScreen.readByte(data);
                    byte type = GameScreen.readByte(data);
                    GameScreen.readInt(data);
                    // Type 51 records carry two extra bytes of beam data.
                    if (type == 51) {
                        GameScreen.readByte(data);
                        GameScreen.readByte(data);
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Gathers the grid bubbles in an 8 by 8 cell window that starts 4 cells before the given cell,
     * clipped to the grid. For cell (2, 10) that is columns 0 to 5 and rows 6 to 13.
     */
    private static boolean collectNearby(int cellCol, int cellRow, int unusedRange) {
        nearbyCount = 0;
        int col = cellCol - 4;
        int colEnd = col + 8;
        if (col < 0) {
            col = 0;
        }
        if (colEnd >= gridColumns) {
            colEnd = gridColumns;
        }
        int rowStart = cellRow - 4;
        int rowEnd = rowStart + 8;
        if (rowStart < 0) {
            rowStart = 0;
        }
        if (rowEnd >= 81) {
            rowEnd = 81;
        }
        for (; col < colEnd; col++) {
            for (int row = rowStart; row < rowEnd; row++) {
                Bubble bubble = gridCells[col][row];
                if (bubble != null) {
                    nearbyList[nearbyCount] = bubble;
                    nearbyCount++;
                }
            }
        }
        return nearbyCount > 0;
    }

    /**
     * Draws in three passes, so bubbles with flag 8 are underneath, then colours, then the other
     * types on top.
     */
    public static final void drawAll() {
        GameScreen.beginDraw();
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if ((bubble.flags & 8) != 0) {
                bubble.draw();
            }
        }
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if ((bubble.flags & 8) == 0 && bubble.type < 7) {
                bubble.draw();
            }
        }
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if ((bubble.flags & 8) == 0 && bubble.type >= 7) {
                bubble.draw();
            }
        }
    }

    /**
     * Resets all 200 pool entries, not only the live ones, and empties the bunches and the grid.
     */
    public static final void clearAll() {
        for (int i = 0; i < 200; i++) {
            pool[i].reset();
        }
        activeCount = 0;
        GameScreen.clearBunches();
        clearGrid();
        if ((GameScreen.debugFlags & 1) != 0) {}
    }

    /**
     * Only the root of a parent chain wobbles. Level types 2, 3, 10 and 11 and type 51 bubbles do
     * not. aimAngle is random within the 170 step sector of dir, in angles of 1024 per turn (draw
     * uses sin(a + 256) as the cosine). A rotated bunch adds angle * 4 / 360 steps, so angle 23040
     * gives 256, a quarter turn.
     */
    private void startWobble(int dir, boolean small) {
        Bubble target = this;
        while (GameScreen.gameMode != 2 && GameScreen.gameMode != 3 && GameScreen.gameMode != 11 && GameScreen.gameMode != 10
                && target.type != 51) {
            if (target.parent != null) {
                target = target.parent;
                continue;
            }
            target.aimAngle = dir * 170 - 85 + GameScreen.nextRandom(170);
            if (target.slot >= 0) {
                int rotation = GameScreen.bunches[target.slot].angle;
                if (rotation != 0) {
                    int angle = target.aimAngle;
                    target.aimAngle = (rotation << 2) / 360 + angle;
                }
            }
            // A normal wobble is 12 to 24 pixels and a small one 6 to 12, and it lasts 6 to 8
            // draws.
            int maxAmplitude = 24;
            int minAmplitude;
            if (small) {
                maxAmplitude = 12;
                minAmplitude = 6;
            } else {
                minAmplitude = 12;
            }
            target.aimChance = GameScreen.randomInRange(minAmplitude, maxAmplitude);
            target.totalTicks = target.moveTicks = GameScreen.randomInRange(6, 8);
            break;
        }
    }

    /**
     * Chooses the sound, sprite sheet and animation, score popup and counters for a bubble that
     * pops or falls; the effect argument is a starting choice that the bubble's type and flags can
     * override.
     */
    public static final void playHitEffect(Bubble bubble, int effect) {
        int sound = -1;
        // Bombs, line and colour-clear types, types 83 and up, and bubbles with extraFlags 0x800
        // play sound 34 and add 300, except rescued types.
        if (bubble.type != 7 && bubble.type != 8 && bubble.type != 9 && (bubble.type < 14 || bubble.type > 20)
                && bubble.type < 83 && (bubble.extraFlags & 0x800) == 0) {
            if (bubble.type >= 21 && bubble.type <= 27) {
                sound = 35;
            }
        } else {
            int type = bubble.type;
            if (!(type >= 46 && type <= 50 || type == 86)) {
                sound = 34;
                GameScreen.addBonus(300);
            }
        }
        // Flag 0x4000000, set by advanceTurn on matched bubbles, plays sound 33.
        if ((bubble.flags & 0x4000000) != 0) {
            sound = 33;
        }
        // A bouncing bubble plays effect 3 and counts a trick shot while it still has bounces,
        // otherwise a juggle shot; rescued types use effect 0.
        if ((bubble.flags & 0x100000) != 0) {
            int type = bubble.type;
            if (type >= 46 && type <= 50 || type == 86) {
                effect = 0;
            } else if (bubble.bounceLife > 0) {
                effect = 3;
                GameScreen.trickShots++;
            } else {
                effect = 3;
                GameScreen.juggleShots++;
            }
        }
        if ((bubble.flags & 0x200) != 0) {
            effect = 0;
        }
        // Effect 3 becomes 3 plus the colour for normal bubbles (colour 4 gives 7) and 10 for the
        // rest.
        if (effect == 3) {
            if (bubble.isNormal()) {
                effect += bubble.type;
            } else {
                effect = 10;
            }
        }
        int sheet;
        if (bubble.type == 52) {
            effect = 106;
            sheet = 28;
        } else if (bubble.type != 55 && bubble.type != 40 || effect == 2) {
            if (bubble.type != 10 && bubble.type != 42) {
                if (bubble.type >= 21 && bubble.type <= 27) {
                    sheet = 38;
                    effect = bubble.type - 21 + 30;
                } else {
                    sheet = 38;
                }
            } else {
                sheet = 38;
                effect = 37;
            }
        } else {
            GameScreen.addBonus(100);
            effect = 130;
            sheet = 28;
        }
        if (bubble.type == 55) {
            sound = 37;
            GameScreen.addBonus(100);
        }
        int duration;
        // Effects 0 to 2 last 100 units and the others 200.
        if (effect < 3) {
            duration = 100;
        } else {
            duration = 200;
        }
        int type = bubble.type;
        if (type >= 46 && type <= 50 || type == 86) {
            sheet = 38;
            effect = 26;
        } else if (GameScreen.gameState > 9 && !GameScreen.effectsOn) {
            sheet = 38;
            if (GameScreen.randomRange(0, 100) < 33) {
                effect = 0;
            } else {
                effect = 1;
            }
        }
        Sprite sprite;
        if (effect == 2) {
            sprite = Sprite.spawnPaintedFull(GameScreen.sprites[9], 0, bubble.pixelX, bubble.pixelY, 1, duration, 10, 1, 282);
            sound = 31;
        } else {
            sprite = Sprite.spawnPaintedFull(GameScreen.sprites[sheet], 0, bubble.pixelX, bubble.pixelY, effect, duration, 10, 4,
                    282);
        }
        if (sprite != null) {
            popEffectCount++;
            Sprite.setLocked(sprite);
        }
        // A star in world 9 also shows an icon on entity 52's box, raised 70 pixels per earlier
        // star in groups of three.
        if (bubble.type == 53 && effect != 2 && GameScreen.gameMode == 9) {
            Sprite.spawnLooping(123, 3, 0, GameScreen.getEntityAttr(3, 52, 2) + (GameScreen.getEntityAttr(3, 52, 5) >> 1),
                    GameScreen.getEntityAttr(3, 52, 3) + (GameScreen.getEntityAttr(3, 52, 6) >> 1) - GameScreen.starCount % 3 * 70, 1,
                    false, 100);
            GameScreen.queueKey(101);
            comboFlag = true;
            sound = 44;
            GameScreen.starCount++;
        }
        if (GameScreen.gameMode == 9 && bubble.type == 41 && (GameScreen.gameMode != 11 || !GameScreen.levelCleared)) {
            GameScreen.ringBell();
            sound = 41;
        }
        // Normal bubbles with an effect above 2 show star, drop or pop points; in world 17 only
        // above floorY - 18, and extraFlags 0x8000 hides the pop score.
        if (bubble.isNormal() && effect != 2 && effect != 1 && effect != 0) {
            int style;
            if (GameScreen.gameMode == 17) {
                style = 3;
            } else {
                style = 0;
            }
            if (GameScreen.gameMode != 17 || GameScreen.gameMode == 17 && bubble.pixelY < GameScreen.floorY - 18) {
                if ((bubble.extraFlags & 0x800) != 0) {
                    GameScreen.levelPopped++;
                    GameScreen.totalPops++;
                    GameScreen.addBonus(GameScreen.starScore, 0);
                    Sprite.spawnTimed(GameScreen.starScore, 3, 0, bubble.pixelX, bubble.pixelY, 1, false);
                } else if ((bubble.extraFlags & 0x1000) != 0) {
                    GameScreen.levelPopped++;
                    GameScreen.totalPops++;
                    Sprite.spawnTimed(GameScreen.dropScore, 3, style, bubble.pixelX, bubble.pixelY, 1, false);
                } else if ((bubble.extraFlags & 0x8000) == 0) {
                    Sprite.spawnTimed(GameScreen.popScore, 3, style, bubble.pixelX, bubble.pixelY, 1, false);
                }
            }
        } else if (effect == 0) {
            if ((bubble.extraFlags & 0x200) != 0) {
                Sprite.spawnTimed(-1000, 3, 1, bubble.pixelX, bubble.pixelY, 1, false);
            } else if ((bubble.extraFlags & 0x800) != 0) {
                GameScreen.addBonus(GameScreen.starScore, 0);
                Sprite.spawnTimed(GameScreen.starScore, 3, 0, bubble.pixelX, bubble.pixelY, 1, false);
            } else if ((bubble.flags & 0x2000000) == 0) {
                Sprite.spawnTimed(GameScreen.dropScore, 3, 0, bubble.pixelX, bubble.pixelY, 1, false);
            }
            sound = 34;
        }
        if (GameScreen.gameMode != 17 && (bubble.extraFlags & 0x200) == 0 && effect == 2) {
            GameScreen.levelPopped++;
            GameScreen.totalPops++;
        }
        if (GameScreen.gameMode == 11 && !GameScreen.flashShown && !GameScreen.levelCleared) {
            Sprite.spawnEffect(95, 800, 12);
            GameScreen.flashShown = true;
        }
        // Popped types listed in GameScreen.targetTypes notify onTargetPopped.
        if (GameScreen.targetsActive) {
            int poppedType = bubble.type;
            boolean isTarget = false;
            for (int i = 0; i < GameScreen.targetTypes.length; i++) {
                if (poppedType == GameScreen.targetTypes[i]) {
                    isTarget = true;
                    break;
                }
            }
            if (isTarget) {
                GameScreen.onTargetPopped(bubble);
            }
        }
        if (sound >= 0) {
            GameScreen.playSoundEffect(sound);
        }
    }

    /**
     * Puts a bubble back in its idle state: off screen, unlinked, out of the grid, with no removal
     * due and no sprite.
     */
    void reset() {
        // posX is made negative before updateGridCell, so the old grid cell is cleared whichever
        // slot the bubble had.
        posX = -65536000;
        posY = -65536000;
        velocityX = 0;
        velocityY = 0;
        side = -1;
        pixelX = 0;
        pixelY = 0;
        prevPixelX = 0;
        prevPixelY = 0;
        moveTicks = 0;
        updateGridCell();
        type = 0;
        prevType = 0;
        slot = -1;
        anchorX = 0;
        anchorY = 0;
        delayTimer = -1;
        effectFrames = 0;
        dropping = false;
        effectTimer = 0;
        idleTime = 0;
        parent = null;
        flags = 0;
        extraFlags = 0;
        // The refresh mark makes the next update reread its position.
        flags |= 0x40000;
        for (int i = 0; i < 6; i++) {
            neighbours[i] = null;
        }
        rank = 0;
        Sprite.kill(sprite);
        sprite = null;
        driftTimer = 0;
        escapeTimer = 0;
        beamData = 0;
        infectTimer = 0;
    }

    private static void clearGrid() {
        for (int row = 0; row < 81; row++) {
            for (int col = 0; col < gridColumns; col++) {
                gridCells[col][row] = null;
            }
        }
    }

    /**
     * Rebuilds the grid from the attached bubbles: posX >> 19 is the pixel x divided by 8, so 100
     * pixels goes to column 12. Bubbles outside the grid, and detached ones, get -1.
     */
    private static void rebuildGrid() {
        clearGrid();
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if (bubble != null) {
                if (bubble.slot >= 0) {
                    bubble.cellX = bubble.posX >> 19;
                    bubble.cellY = bubble.posY >> 19;
                    if (bubble.cellX >= 0 && bubble.cellX < gridCells.length && bubble.cellY >= 0
                            && bubble.cellY < gridCells[0].length) {
                        gridCells[bubble.cellX][bubble.cellY] = bubble;
                    } else {
                        bubble.cellY = -1;
                        bubble.cellX = -1;
                    }
                } else {
                    bubble.cellY = -1;
                    bubble.cellX = -1;
                }
            }
        }
    }

    /**
     * Swaps each live entry with a random one so that update order after loading does not follow
     * the level data.
     */
    private static void shuffleActive() {
        for (int i = 0; i < activeCount; i++) {
            int other = GameScreen.nextRandom(activeCount - 1);
            Bubble bubble = activeBubbles[i];
            activeBubbles[i] = activeBubbles[other];
            activeBubbles[other] = bubble;
        }
    }

    /**
     * Turns a bubble into a looping type 52 with a new locked sprite.
     */
    static final void startBurst(Bubble bubble) {
        if (bubble.sprite != null) {
            Sprite.kill(bubble.sprite);
            bubble.sprite = null;
        }
        bubble.type = 52;
        bubble.sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, bubble.pixelX, bubble.pixelY, 105, 200, 30, 15);
        Sprite.setLocked(bubble.sprite);
        Sprite.setLoopFrames(bubble.sprite, 52, 20);
    }

    /**
     * Schedules the bubble to fall with no delay. In world 9, a type 52 bubble also notifies GameScreen.
     */
    static final void detonate(Bubble bubble) {
        if ((GameScreen.debugFlags & 0x10) != 0) {}
        if (bubble.type == 52 && GameScreen.gameMode == 9) {
            GameScreen.onBombDetonated();
        }
        // Every detonation shakes the screen.
        GameScreen.shakeScreen();
        scheduleFall(bubble, 0, true);
    }

    /**
     * Marks the bubble with extraFlags 0x2000, which makes draw jitter it; type 10 stores value as
     * its rank and types 40 and 55 add one.
     */
    private static void setRank(Bubble bubble, int value) {
        bubble.extraFlags |= 0x2000;
        if (bubble.type == 10) {
            bubble.rank = (byte) value;
        } else if (bubble.type == 40 || bubble.type == 55) {
            bubble.rank++;
        }
    }

    /**
     * Compares every attached flagged bubble's highlight with the given state and queues key 24
     * (which unflags them in updateAll) when none differ, or one differs and none match; a second
     * difference returns at once.
     */
    static void checkCleared(boolean highlighted) {
        int mismatched = 0;
        int matched = 0;
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if ((bubble.flags & 0x2000000) == 0 && bubble.slot > -1) {
                if ((bubble.flags & 1) != 0 && ((bubble.flags & 0x40000000) != 0) != highlighted) {
                    if (mismatched != 0) {
                        return;
                    }
                    mismatched++;
                } else if ((bubble.flags & 1) != 0) {
                    matched++;
                }
            }
        }
        if (mismatched == 0 || mismatched == 1 && matched == 0) {
            GameScreen.queueKey(24);
            GameScreen.playSoundEffect(39);
        }
    }

    /**
     * Called when a bouncing bubble hits a wall or the top line: gives it an animated sprite, uses
     * up a bounce, takes a sixth off its speed (6 pixels becomes 5) and may start a slowdown.
     */
    private void updateFalling() {
        if (!(sprite != null && sprite.animator != null)) {
            if (sprite != null) {
                Sprite.kill(sprite);
                sprite = null;
            }
            sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, pixelX, pixelY, this.type, 300, 20, 15);
            Sprite.setLocked(sprite);
        }
        if (bounceLife > 0) {
            int type = this.type;
            if (!(type >= 46 && type <= 50 || type == 86)) {
                bounceLife--;
            }
            int dx = velocityX / 6;
            int dy = velocityY / 6;
            velocityX -= dx;
            velocityY -= dy;
            int currentType = this.type;
            if (!(currentType >= 46 && currentType <= 50 || currentType == 86) && bounceLife > 0) {
                GameScreen.slowdownTimer++;
                // A slowdown is tried only at squared speed 55000 or more, and for repeats only
                // after slowdownInterval bounces; the chance roll applies 74 pixels or more above
                // floorY.
                if ((velocityX >> 16) * (velocityX >> 16) + (velocityY >> 16) * (velocityY >> 16) >= 55000
                        && (GameScreen.slowdownCount <= 0 || GameScreen.slowdownTimer >= GameScreen.slowdownInterval)) {
                    int roll = GameScreen.randomRange(0, 100);
                    if (GameScreen.slowdownCount > 0) {
                        if (roll < GameScreen.repeatSlowdownChance && pixelY < GameScreen.floorY - 74) {
                            startSlowdown();
                        }
                    } else if (roll < GameScreen.slowdownChance && pixelY < GameScreen.floorY - 74) {
                        startSlowdown();
                    }
                }
            }
        }
    }

    static final void toggleHighlight(Bubble bubble) {
        if ((bubble.flags & 0x40000000) != 0) {
            bubble.flags &= 0xbfffffff;
        } else {
            bubble.flags |= 0x40000000;
        }
        GameScreen.playSoundEffect(38);
    }

    /**
     * Shows the slowdown animation (type + 62) and cuts the speed to a sixth; a bubble already
     * showing it is left unchanged.
     */
    private void startSlowdown() {
        int anim = type + 62;
        if (sprite == null) {
            sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, pixelX, pixelY, anim, 800, 30, 15);
        } else {
            if (Sprite.getAnimX(sprite) == anim) {
                return;
            }
            Sprite.kill(sprite);
            sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, pixelX, pixelY, anim, 800, 30, 15);
        }
        velocityX /= 6;
        velocityY /= 6;
        GameScreen.slowdownCount++;
        GameScreen.slowdownTimer = 0;
    }

    /**
     * Only types 7, 52, 53 and 86 get a looping state sprite; other types lose theirs, so draw
     * paints them from the sheet instead.
     */
    static final void setStateEffect(Bubble bubble) {
        if (bubble.sprite != null) {
            Sprite.kill(bubble.sprite);
            bubble.sprite = null;
        }
        int anim;
        switch (bubble.type) {
            case 7:
                anim = 7;
                break;
            case 52:
                anim = 52;
                break;
            case 53:
                anim = 53;
                break;
            case 86:
                anim = 61;
                break;
            default:
                return;
        }
        bubble.sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, bubble.pixelX, bubble.pixelY, anim, 800, 20, 15);
        Sprite.setLocked(bubble.sprite);
    }

    /**
     * For rescued types, works out the bubble's frame box and, if it lands in the catch zone while
     * the bucket is open or still, sends it towards the bucket and scores dangerScore plus 100.
     */
    private void checkDanger() {
        int type = this.type;
        if (type >= 46 && type <= 50 || type == 86) {
            if (sprite != null && sprite.animator != null) {
                int frame = sprite.animator.getSelectedOffset();
                GameScreen.sprites[28].getFrameRect(frame, 0, GameScreen.rect, 0);
            } else {
                GameScreen.sprites[28].getFrameRect(this.type, 0, GameScreen.rect, 0);
            }
            if ((GameScreen.bucketOpen || !GameScreen.isBucketMoving()) && pixelY > GameScreen.getEntityAttr(3, 7, 3) && GameScreen.hasItemOfType(0)
                    && GameScreen.inCatchZone(pixelX + GameScreen.rect[0], pixelY + GameScreen.rect[1], GameScreen.rect[2], GameScreen.rect[3])) {
                startFalling(true);
                Sprite.spawnTimed(GameScreen.dangerScore, 3, 4, pixelX, pixelY, 1, false);
                GameScreen.addBonus(GameScreen.dangerScore, 2);
                GameScreen.playSoundEffect(63);
                GameScreen.addBonus(100);
            }
        }
    }

    /**
     * Builds the current wave from level bytes: places each bunch, acquires a bubble for each
     * record of the current wave, links it into its bunch and sets up special types, then snaps
     * positions, recounts and shuffles the update order.
     */
    public static final void loadBunches(byte[] data) {
        try {
            GameScreen.starTotal = 0;
            boolean laterWave = GameScreen.currentWave > 0;
            boolean animateIn = GameScreen.stageKind == 2 ? false : laterWave;
            byte bunchCount = GameScreen.readByte(data);
            if ((GameScreen.debugFlags & 1) != 0) {
                new StringBuffer().append("numBunches ").append(bunchCount).toString();
            }
            loadedColorMask = 0;
            GameScreen.totalBubbles = 0;
            GameScreen.loadedBubbles = 0;
            GameScreen.resetLoad();
            int end;
            int id;
            // In world 9 these bunches are numbered after the flow bunches, starting at
            // getLevelStart(cellCount2 - 1) + 1.
            if (GameScreen.gameMode == 9) {
                id = GameScreen.getLevelStart(GameScreen.cellCount2 - 1) + 1;
                end = bunchCount + id;
                if ((GameScreen.debugFlags & 0x10) != 0) {
                    new StringBuffer().append("Load Normal bunches in Flow level: bunchStartId: ").append(id)
                            .append(" numBunches").toString();
                }
            } else {
                end = bunchCount;
                id = 0;
            }
            for (; id < end; id++) {
                if ((GameScreen.debugFlags & 1) != 0) {
                    new StringBuffer().append("Loading bunch #").append(id).toString();
                }
                short rawX = GameScreen.readShort(data);
                short rawY = GameScreen.readShort(data);
                // Positions are thousandths: rawX 500 on a 480 wide screen gives 240, and y is a
                // thousandth of entity 7's height below its top.
                int x = rawX * GameScreen.screenWidth / 1000;
                int y = GameScreen.getEntityAttr(3, 7, 3) + rawY * GameScreen.getEntityAttr(3, 7, 6) / 1000;
                GameScreen.setBunchPosition(id, x << 16, y << 16);
                GameScreen.bunches[id].startY = y << 16;
                byte wave = GameScreen.readByte(data);
                if ((GameScreen.debugFlags & 1) != 0) {
                    new StringBuffer().append("wave ").append(wave).toString();
                }
                byte kind = GameScreen.readByte(data);
                byte param1 = GameScreen.readByte(data);
                byte param2 = GameScreen.readByte(data);
                byte param3 = GameScreen.readByte(data);
                short param4 = GameScreen.readShort(data);
                byte param5 = GameScreen.readByte(data);
                if (kind == 0) {
                    // Kind 0 bunches sit 16 pixels lower.
                    GameScreen.setBunchPosition(id, x << 16, (y << 16) + 1048576);
                }
                GameScreen.setActorState(id, kind, param1, param2, param3, param4, param5);
                // waveCount ends one above the highest wave seen.
                if (wave >= GameScreen.waveCount) {
                    GameScreen.waveCount = wave + 1;
                }
                if (kind == 14) {
                    GameScreen.lastWave = wave;
                    // Kind 14 marks the last wave and is centred with its top 33 pixels above
                    // cameraX + 18.
                    int top = (GameScreen.cameraX + 18 << 16) - 2162688;
                    GameScreen.setBunchPosition(id, GameScreen.screenWidth >> 1 << 16, top);
                }
                if (kind == 20) {
                    GameScreen.centerBunch = GameScreen.bunches[id];
                    GameScreen.centerBunchIndex = id;
                }
                int count = GameScreen.readInt(data);
                GameScreen.totalBubbles += count;
                if (kind == 21) {
                    // Four ints per bubble for the rotator.
                    GameScreen.rotatorCells[id] = new int[count << 2];
                }
                for (int n = 0; n < count; n++) {
                    if (wave == GameScreen.currentWave) {
                        GameScreen.loadedBubbles++;
                        Bubble bubble = acquire();
                        byte col = GameScreen.readByte(data);
                        byte row = GameScreen.readByte(data);
                        bubble.type = GameScreen.readByte(data);
                        bubble.flags |= GameScreen.readInt(data);
                        // Rotator cells are recorded, and bunches after the first give their
                        // bubble straight back.
                        if (kind == 21) {
                            GameScreen.addRotatorCell(id, n, col, row, bubble.type);
                            if (id > 0) {
                                deactivate(bubble.index);
                                continue;
                            }
                        }
                        if ((bubble.flags & 1) == 0) {
                            setStateEffect(bubble);
                        }
                        if (bubble.type == 51) {
                            // First byte goes to the low byte, the second to bits 16 and up.
                            bubble.beamData = GameScreen.readByte(data) & 0xff | bubble.beamData;
                            bubble.beamData = (GameScreen.readByte(data) & 0xff) << 16 | bubble.beamData;
                            GameScreen.addPendingBubble(bubble);
                            if ((GameScreen.debugFlags & 0x10) != 0) {
                                new StringBuffer().append("BEAMBUBBLE -> b.GetBeamColor: ").append(bubble.getBeamColor())
                                        .append(" BeamDir: ").append(bubble.getBeamDirection()).toString();
                            }
                        }
                        // Bubbles carrying 0x20, 0x40 or 0x80 release buttons 0, 1 and 2;
                        // attachShot presses them again.
                        if ((bubble.flags & 0x20) != 0) {
                            GameScreen.buttonStates[0] = false;
                        }
                        if ((bubble.flags & 0x40) != 0) {
                            GameScreen.buttonStates[1] = false;
                        }
                        if ((bubble.flags & 0x80) != 0) {
                            GameScreen.buttonStates[2] = false;
                        }
                        if (bubble.type == 53) {
                            GameScreen.starTotal++;
                        }
                        if (kind == 19) {
                            GameScreen.setBunchNibble(id, col, row, bubble.type);
                        }
                        if (kind == 20) {
                            GameScreen.setGridBubble(col, row, bubble, true);
                        }
                        if (bubble.isNormal()) {
                            loadedColorMask |= 1 << bubble.type;
                        }
                        GameScreen.addBubble(bubble, id, col, row);
                        // 0x400000 marks loaded bubbles, which the kind 25 flow check in updateAll
                        // skips.
                        bubble.flags |= 0x400000;
                        bubble.commitPosition();
                        bubble.updateGridCell();
                        // From the second wave on, except in stageKind 2, bubbles animate in one
                        // effect step apart, starting from frame 39.
                        if (animateIn) {
                            bubble.prevType = 39;
                            bubble.startEffectTimer(n);
                        }
                    } else {
                        // Records of other waves are read and dropped.
                        GameScreen.readByte(data);
                        GameScreen.readByte(data);
                        GameScreen.readByte(data);
                        GameScreen.readInt(data);
                    }
                }
                GameScreen.finishBunch(id);
                LevelData bunch = GameScreen.bunches[id];
                bunch.prevBubbleCount = bunch.bubbleCount;
                bunch.addedCount = 0;
                bunch.liveCount = 0;
            }
        } catch (Exception e) {}
        for (int i = 0; i < activeCount; i++) {
            activeBubbles[i].snapToSlot();
        }
        recountStats();
        // Zone counts from this recount are cleared.
        dangerCount = 0;
        zoneFourCount = 0;
        zoneThreeCount = 0;
        zoneTwoCount = 0;
        zoneOneCount = 0;
        shuffleActive();
    }

    // Sweeps back along the last step and reports the first attached bubble touched
    public static final boolean hitTest(int x, int y, int stepX, int stepY) {
        // Grid cell from 16.16 is position >> 19.
        collectNearby(x >> 19, y >> 19, 8);
        boolean hit = false;
        for (int i = 0; i < nearbyCount; i++) {
            Bubble other = nearbyList[i];
            // Only the first bubble that reports contact counts; the rest are skipped.
            if (!hit && other.slot >= 0 && other.delayTimer < 0) {
                int dx = other.pixelX - (x >> 16);
                // A 36 pixel box rejects far bubbles before the squared test; 900 is 30 pixels.
                if ((dx < 0 ? -dx : dx) <= 36) {
                    int dy = other.pixelY - (y >> 16);
                    if ((dy < 0 ? -dy : dy) <= 36 && dx * dx + dy * dy < 900) {
                        // Walks from the previous position one pixel at a time along the step so a
                        // fast shot cannot skip past. A step of 6 and -3 pixels gives 6 probes of
                        // 1 and -0.5 pixels; a step under one pixel gives no probes, so no contact
                        // is reported.
                        int steps = (stepX < 0 ? -stepX : stepX) >> 16;
                        int stepsY = (stepY < 0 ? -stepY : stepY) >> 16;
                        if (steps <= stepsY) {
                            steps = stepsY;
                        }
                        int probeX = x - stepX;
                        int probeY = y - stepY;
                        int incX;
                        int incY;
                        if (steps != 0) {
                            incX = stepX / steps;
                            incY = stepY / steps;
                        } else {
                            incX = 0;
                            incY = 0;
                        }
                        while (steps-- > 0) {
                            int px = probeX >> 16;
                            int py = probeY >> 16;
                            int probeDx = other.pixelX - px;
                            int probeDy = other.pixelY - py;
                            if (probeDx * probeDx + probeDy * probeDy < 900) {
                                LevelData bunch = GameScreen.bunches[other.slot];
                                int relX = px - other.pixelX;
                                int angle = GameScreen.angleOf(py - other.pixelY, relX);
                                if (bunch.angle != 0) {
                                    // Subtracts the bunch's rotation in 1024 steps per turn,
                                    // wrapping negatives.
                                    angle -= (bunch.angle << 2) / 360;
                                    if (angle < 0) {
                                        angle += 1024;
                                    }
                                }
                                // hitSide is the 170 step sector of the contact angle in the
                                // bunch's own frame, with sector 0 centred on angle 0. Contacts on
                                // sides 4 and 5 do not count on kind 0 bunches unless trackCount is 0
                                // with hadTracks, or anchorY is negative.
                                angle += 85;
                                // Angle 0 gives side 0 and angle 600 gives 685 / 170 = 4.
                                hitSide = angle / 170 % 6;
                                if (bunch.kind != 0 || bunch.trackCount == 0 && bunch.hadTracks || other.anchorY < 0
                                        || hitSide != 4 && hitSide != 5) {
                                    hitBubble = other;
                                    hit = true;
                                    hitPosX = probeX;
                                    hitPosY = probeY;
                                    break;
                                }
                            }
                            probeX += incX;
                            probeY += incY;
                        }
                    }
                }
            }
        }
        return hit;
    }

    static boolean isRoofType(Bubble bubble) {
        return bubble.type == 81 || bubble.type == 82 || bubble.type == 83;
    }

    /**
     * Recolours five cells in the impact direction: the angle scaled to 0 to 6 picks a row of
     * hexNeighbours, with 6 wrapped to 0.
     */
    private void paintLine(int dx, int dy) {
        int color = type - 21;
        int dir = GameScreen.interpolateAngle(dx, dy) * 6 / GameScreen.angle360;
        if (dir == 6) {
            dir = 0;
        }
        for (int n = 0; n < 5; n++) {
            int col = anchorX + hexNeighbours[dir][n << 1];
            int row = anchorY + hexNeighbours[dir][(n << 1) + 1];
            Bubble target = GameScreen.findBubble(slot, col, row);
            if (target != null && (target.isNormal() || target.type == 10)) {
                target.type = color;
                target.startEffectTimer(0);
            }
        }
    }

    /**
     * Knocks down the unflagged neighbours other than type 39, one delay step apart, setting off
     * neighbouring bombs, and scores the blast.
     */
    private void explode() {
        if ((GameScreen.debugFlags & 0x20) != 0) {}
        int delay = 1;
        for (int n = 0; n < 6; n++) {
            Bubble neighbour = neighbours[n];
            if (neighbour != null && (neighbour.flags & 1) == 0 && neighbour.type != 39) {
                neighbour.impactX = neighbour.posX - posX;
                neighbour.impactY = neighbour.posY - posY;
                GameScreen.addBonus(GameScreen.dropScore, 0);
                if (neighbour.type == 52) {
                    detonate(neighbour);
                } else {
                    neighbour.extraFlags |= 0x1000;
                    scheduleFall(neighbour, delay, true);
                    delay++;
                }
                // The bunch impulse is applied once for each neighbour knocked down.
                LevelData bunch = GameScreen.bunches[slot];
                int offsetX = posX - bunch.x;
                int offsetY = posY - bunch.y;
                GameScreen.applyBubbleImpulse(slot, -offsetX, -offsetY);
            }
        }
        if (slot > -1 && GameScreen.bunches[slot].kind == 25) {
            GameScreen.destroyBunchNeighbours(this);
        }
        GameScreen.onBubblePopped(this);
        playHitEffect(this, 0);
        GameScreen.addBonus(300);
        GameScreen.bombsExploded++;
        if (GameScreen.tutorialStep == 2) {
            GameScreen.queueKey(98);
        }
        if ((GameScreen.debugFlags & 0x20) != 0) {}
    }

    /**
     * Records a match of count bubbles and pops every bubble marked 0x8000 with a match animation
     * (colour + 69, type 44 77, others 69) after popDelay + 1 steps, scoring popScore per bubble.
     */
    static final void advanceTurn(int count) {
        GameScreen.levelPopped += count;
        GameScreen.totalPops += count;
        GameScreen.onCombo();
        if (wallBounceCount >= 2) {
            GameScreen.bankCombo = true;
        }
        int lastPoppedType = 0;
        for (int i = 0; i < activeCount; i++) {
            Bubble bubble = activeBubbles[i];
            if ((bubble.flags & 0x8000) != 0) {
                bubble.flags |= 0x4000000;
                int anim = bubble.isNormal() ? bubble.type + 69 : bubble.type == 44 ? 77 : 69;
                if (bubble.sprite != null) {
                    Sprite.kill(bubble.sprite);
                    bubble.sprite = null;
                }
                bubble.sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, bubble.pixelX, bubble.pixelY, anim, 200, 30, 15);
                scheduleFall(bubble, bubble.popDelay + 1, true);
                lastPoppedType = bubble.type;
            }
        }
        GameScreen.levelCombos++;
        if (count > GameScreen.maxCombo) {
            GameScreen.maxCombo = count;
        }
        GameScreen.addBonus(GameScreen.popScore * count, 0);
        GameScreen.checkSizeCombo(lastPoppedType, count);
        if (count > 0 && GameScreen.tutorialStep == 2) {
            GameScreen.queueKey(98);
        }
    }

    /**
     * Catches falling bubbles that land inside the bucket's box 0: rescued types anywhere in it,
     * others only below its top + 18 pixels, which score catchScore plus 10.
     */
    private static void checkBonusZone(Bubble bubble) {
        if (((bubble.flags & 0x100000) != 0 || (bubble.flags & 0x8000000) != 0)
                && bubble.sprite != null && bubble.sprite.animator != null) {
            int frame = GameScreen.anchorSprite.animator.getSelectedOffset();
            int bucketX = Sprite.getPosX(GameScreen.anchorSprite);
            int bucketY = Sprite.getPosY(GameScreen.anchorSprite);
            int flip = (GameScreen.anchorSprite.flags & 0x20) != 0 ? 0 : 1;
            GameScreen.sprites[55].getFrameRect(frame, 0, GameScreen.rect, flip);
            int left = GameScreen.rect[0] + bucketX;
            int top = GameScreen.rect[1] + bucketY;
            int type = bubble.type;
            if ((type >= 46 && type <= 50 || type == 86) && bubble.pixelX >= left
                    && bubble.pixelX <= GameScreen.rect[2] + left && bubble.pixelY >= top
                    && bubble.pixelY <= GameScreen.rect[3] + top) {
                if ((GameScreen.debugFlags & 0x10) != 0) {}
                showLevelResult(bubble, true);
                GameScreen.layoutMenu();
            } else if (bubble.pixelX >= left && bubble.pixelX <= left + GameScreen.rect[2] && bubble.pixelY >= top + 18
                    && bubble.pixelY <= top + GameScreen.rect[3]) {
                if ((GameScreen.debugFlags & 0x10) != 0) {}
                bubble.slot = -2;
                bubble.velocityX = 0;
                bubble.velocityY = 0;
                bubble.flags &= ~0x80000;
                Sprite.kill(bubble.sprite);
                bubble.sprite = null;
                int caughtFrame = GameScreen.anchorSprite.animator.getSelectedOffset();
                int caughtX = Sprite.getPosX(GameScreen.anchorSprite);
                int caughtY = Sprite.getPosY(GameScreen.anchorSprite);
                int caughtFlip = (GameScreen.anchorSprite.flags & 0x20) != 0 ? 0 : 1;
                GameScreen.sprites[55].getFrameRect(caughtFrame, 0, GameScreen.rect, caughtFlip);
                int x = caughtX + GameScreen.rect[0];
                int y = caughtY + GameScreen.rect[1];
                Sprite.setLocked(Sprite.spawnPainted(GameScreen.sprites[38], 0, (GameScreen.rect[2] >> 1) + x, y, 20, 200, 10, 1));
                bubble.flags |= 0x10000;
                Sprite.spawnTimed(10, 3, 4, x + (GameScreen.rect[2] >> 1), y, 1, false);
                GameScreen.addBonus(GameScreen.catchScore, 2);
                GameScreen.addBonus(10, 2);
            }
        }
    }

    // Bounces a falling bubble off the sides of the bucket
    private static void updateSideSprite(Bubble bubble) {
        if (((bubble.flags & 0x100000) != 0 || (bubble.flags & 0x8000000) != 0)
                && bubble.sprite != null && bubble.sprite.animator != null) {
            // Tests the bubble's frame box against bucket boxes 1 and 2 in turn; the second only
            // when the first misses.
            int width = GameScreen.sprites[28].getFrameWidth(bubble.type);
            int height = GameScreen.sprites[28].getFrameHeight(bubble.type);
            int left = bubble.pixelX - (width >> 1);
            int top = bubble.pixelY - (height >> 1);
            int frame = GameScreen.anchorSprite.animator.getSelectedOffset();
            int bucketX = Sprite.getPosX(GameScreen.anchorSprite);
            int bucketY = Sprite.getPosY(GameScreen.anchorSprite);
            int flip;
            if ((GameScreen.anchorSprite.flags & 0x20) != 0) {
                flip = 0;
            } else {
                flip = 1;
            }
            GameScreen.sprites[55].getFrameRect(frame, 1, GameScreen.rect, flip);
            int rectLeft = GameScreen.rect[0] + bucketX;
            int rectTop = GameScreen.rect[1] + bucketY;
            int rectRight = GameScreen.rect[2] + rectLeft;
            int rectBottom = GameScreen.rect[3] + rectTop;
            int right = width + left;
            int bottom = height + top;
            if (!(rectRight < left || rectLeft > right || rectBottom < top || rectTop > bottom)) {
                // A rescued type above the box top starts its arc into the bucket; otherwise the
                // bubble bounces back in x.
                if (bubble.pixelY < rectTop) {
                    int type = bubble.type;
                    if (type >= 46 && type <= 50 || type == 86) {
                        bubble.startFalling(false);
                        return;
                    }
                }
                bubble.velocityX = -bubble.velocityX;
                bubble.updateSide();
                bubble.syncPixels();
            } else {
                GameScreen.sprites[55].getFrameRect(frame, 2, GameScreen.rect, flip);
                int otherLeft = GameScreen.rect[0] + bucketX;
                int otherTop = GameScreen.rect[1] + bucketY;
                int otherRight = GameScreen.rect[2] + otherLeft;
                int otherBottom = GameScreen.rect[3] + otherTop;
                if (!(otherRight < left || otherLeft > right || otherBottom < top || otherTop > bottom)) {
                    if (bubble.pixelY < otherTop) {
                        int type = bubble.type;
                        if (type >= 46 && type <= 50 || type == 86) {
                            bubble.startFalling(false);
                            return;
                        }
                    }
                    bubble.velocityX = -bubble.velocityX;
                    bubble.updateSide();
                    bubble.syncPixels();
                }
            }
        }
    }

    /**
     * True when any grid bubble near the point is within range pixels, measured as Manhattan
     * distance in 16.16.
     */
    public static final boolean isNearBubble(int x, int y, int range) {
        if (collectNearby(x >> 19, y >> 19, 8)) {
            for (int i = 0; i < nearbyCount; i++) {
                Bubble other = nearbyList[i];
                int dx = x - other.posX;
                int dy = y - other.posY;
                if (dx < 0) {
                    dx = -dx;
                }
                if (dy < 0) {
                    dy = -dy;
                }
                if (dy + dx <= range << 16) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for offsets (0, 0), (0, -1) and (1, -1).
     */
    static final boolean isUpNeighbourOffset(int dx, int dy) {
        return dx == 0 && dy == 0 || dx == 0 && dy == -1 || dx == 1 && dy == -1;
    }

    /**
     * Paints a bubble without a sprite from the bubble sheet, adding its wobble offset, flagged or
     * effect frames and jitter, and its change badge.
     */
    final void draw() {
        // Skipped when marked for freeing, type 39, drawn by its own sprite, or in a kind 25 bunch
        // less than 37 pixels below entity 7's top.
        if ((flags & 0x10000) == 0 && this.type != 39 && sprite == null
                && (!(slot > -1 && GameScreen.bunches[slot].kind == 25) || this.pixelY >= GameScreen.getEntityAttr(3, 7, 3) + 37)) {
            int x = this.pixelX;
            int y = this.pixelY;
            if (moveTicks > 0) {
                // The phase runs from 0 to 768 of 1024 over the wobble. Up to 256 the offset
                // follows sin; after that, sin / 2 + 32768 eases from full back to zero, taking
                // GameScreen.sineOf's full scale as 65536 as the >> 16 does. For example, phase 512 gives
                // half the amplitude. moveTicks counts down per draw, not per update.
                int phase = (totalTicks - moveTicks) * 768 / totalTicks;
                int wave = GameScreen.sineOf(phase);
                int amplitude = (phase > 256 ? wave / 2 + 32768 : wave) * aimChance >> 16;
                int sinAngle = GameScreen.sineOf(aimAngle);
                x += GameScreen.sineOf(aimAngle + 256) * amplitude >> 16;
                y += amplitude * sinAngle >> 16;
                moveTicks--;
            }
            int frame = this.type;
            // Flagged bubbles use frame 12 when highlighted and 56 otherwise.
            if ((flags & 1) != 0) {
                if ((flags & 0x40000000) != 0) {
                    frame = 12;
                } else {
                    frame = 56;
                }
            }
            // Late in the effect sleeping or flag 2 bubbles show 57; early in it unflagged bubbles
            // still show savedType.
            if (effectFrames < 5) {
                if ((flags & 0x800000) != 0 || (flags & 2) != 0) {
                    frame = 57;
                }
            } else if ((flags & 1) == 0) {
                frame = savedType;
            }
            // Flag 8 moves colours to frames 62 to 68 and frame 57 to 69.
            if ((flags & 8) != 0) {
                if (frame < 7) {
                    frame += 62;
                } else if (frame == 57) {
                    frame = 69;
                }
            }
            if ((extraFlags & 8) != 0 || (extraFlags & 0x80) != 0 || (extraFlags & 0x2000) != 0) {
                x += GameScreen.randomRange(-3, 3);
                y += GameScreen.randomRange(-3, 3);
            }
            bubbleSheet.paintFrame(GameScreen.graphics, frame, x, y, 0, 0, 0);
            if (GameScreen.debugDraw) {
                if (idleTime > 0 && idleTime < 2000) {
                    GameScreen.sprites[28].paintFrame(GameScreen.graphics, 300, this.pixelX, this.pixelY, 0, 0, 0);
                } else if (idleTime > 2000) {
                    GameScreen.sprites[28].paintFrame(GameScreen.graphics, 301, this.pixelX, this.pixelY, 0, 0, 0);
                }
            }
            prevType = frame;
            // The badge animation uses effectFrames as its frame once the delay has run out.
            if (effectFrames > 0 && effectTimer <= 0) {
                badgeSheet.paintAnimFrame(GameScreen.graphics, (flags & 8) != 0 ? 4 : 0, effectFrames, x, y, 0, 0, 0);
            }
            flags &= ~0x20000;
        }
    }

    /**
     * Refreshes the pixels and records them as the previous position, so the bubble does not count
     * as moved on the next update.
     */
    final void commitPosition() {
        syncPixels();
        prevPixelX = pixelX;
        prevPixelY = pixelY;
        flags |= 0x40000;
    }

    /**
     * Puts an attached bubble at its bunch cell position; detached ones are left alone.
     */
    final void snapToSlot() {
        if (slot >= 0) {
            computeOffset(slot, anchorX, anchorY, true, true);
            posX = resultX;
            posY = resultY;
            syncPixels();
        }
    }

    /**
     * >> 16 rounds down, so posX -1 gives pixelX -1.
     */
    final void syncPixels() {
        pixelX = posX >> 16;
        pixelY = posY >> 16;
        if (sprite != null && sprite.animator != null) {
            Sprite.setPosition(sprite, pixelX, pixelY);
        }
    }

    /**
     * Clears each link on both bubbles, using oppositeSlot to find the back link.
     */
    final void detachNeighbours() {
        for (int i = 0; i < 6; i++) {
            Bubble neighbour = neighbours[i];
            if (neighbour != null) {
                neighbours[i] = null;
                neighbour.neighbours[oppositeSlot[i]] = null;
            }
        }
    }

    /**
     * Changes the type and plays the change effect; nothing happens for the same type or, with
     * onlyNormal, for a bubble that is not normal.
     */
    final void setType(int type, boolean onlyNormal, int delay) {
        if ((!onlyNormal || isNormal()) && type != this.type) {
            prevType = this.type;
            this.type = type;
            startEffectTimer(delay);
            GameScreen.playSoundEffect(48);
        }
    }

    /**
     * Also sets flyingExists when it meets an escaping bubble.
     */
    final boolean isNotFlying() {
        boolean notFlying;
        if ((flags & 0x2000000) == 0) {
            notFlying = true;
        } else {
            notFlying = false;
        }
        if (!flyingExists && !notFlying) {
            flyingExists = true;
        }
        return notFlying;
    }

    /**
     * Starts an arc towards the bucket column: width is 4/3 of the x distance (at least 40),
     * height 4/3 of the y distance (at least 160). From pixelX 100 to bucket 220: side 5, width
     * 160, target 60, speed 2 pixels.
     */
    final void startFalling(boolean withEffect) {
        flags &= ~0x100000;
        flags |= 0x8000000;
        int bucketX = GameScreen.bossColumnLimits[GameScreen.curIndex];
        int bucketY = Sprite.getPosY(GameScreen.anchorSprite);
        side = pixelX <= bucketX ? 5 : 4;
        fallWidth = (bucketX - pixelX < 0 ? -(bucketX - pixelX) : bucketX - pixelX) * 4 / 3;
        fallWidth = fallWidth < 40 ? 40 : fallWidth;
        fallHeight = (bucketY - pixelY < 0 ? -(bucketY - pixelY) : bucketY - pixelY) * 4 / 3;
        fallHeight = fallHeight < 160 ? 160 : fallHeight;
        fallTargetX = side == 5 ? pixelX - (fallWidth >> 2) : pixelX + (fallWidth >> 2);
        fallTargetY = bucketY;
        if (fallWidth < 55) {
            velocityX = 65536;
        } else if (fallWidth < 165) {
            velocityX = 131072;
        } else {
            velocityX = 196608;
        }
        if (withEffect) {
            Sprite.kill(sprite);
            sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, pixelX, pixelY, 81, 800, 30, 15);
            Sprite.setLoopFrames(sprite, 61, 20);
            Sprite.setLocked(sprite);
        }
    }

    /**
     * Becomes type 83 with a new sprite and a sound.
     */
    final void startSpecial() {
        type = 83;
        sprite = Sprite.spawnPainted(GameScreen.sprites[28], 0, pixelX, pixelY, 59, 200, 20, 15);
        GameScreen.playSoundEffect(40);
    }

    /**
     * Pops at once: match check, popped report, bunch dislodged, effect, then marked for freeing.
     */
    final void pop() {
        if ((GameScreen.debugFlags & 0x10) != 0) {}
        checkForCombo(0);
        GameScreen.onBubblePopped(this);
        GameScreen.dislodgeBunch(slot, false);
        playHitEffect(this, 3);
        flags |= 0x10000;
    }

    /**
     * GameScreen.34: a bubble is alive until it is marked 0x10000, after which the next update
     * frees it.
     */
    final boolean isAlive() {
        return (flags & 0x10000) == 0;
    }

    final boolean isNormal() {
        return type < 7 && (flags & 1) == 0;
    }

    /**
     * Keeps the grid in step with the bubble: detached bubbles leave their cell, attached ones
     * move to cell posX >> 19, posY >> 19 when it is on the grid, and others end with -1.
     */
    final void updateGridCell() {
        if (slot < 0) {
            int staleX = this.cellX;
            int staleY = this.cellY;
            if (staleX >= 0 && staleY >= 0) {
                gridCells[staleX][staleY] = null;
            }
            this.cellX = -1;
            this.cellY = -1;
        }
        int oldX = this.cellX;
        int oldY = this.cellY;
        int newY;
        int newX;
        // Positions of 0 or less have no cell.
        if (posX > 0 && posY > 0) {
            newX = posX >> 19;
            newY = posY >> 19;
        } else {
            newY = -1;
            newX = -1;
        }
        if (oldX != newX || oldY != newY) {
            if (oldX >= 0) {
                gridCells[oldX][oldY] = null;
            }
            if (slot >= 0 && newX >= 0 && newX < gridColumns && newY >= 0 && newY < 81) {
                gridCells[newX][newY] = this;
            } else {
                newY = -1;
                newX = -1;
            }
            this.cellX = newX;
            this.cellY = newY;
        }
    }

    final int getBeamColor() {
        return type == 51 ? beamData & 0xff : -1;
    }

    /**
     * Starts a bouncing fall from (240, 640) with random speeds of 1 to 3 pixels; speed is then
     * scaled by currentLevel * 2 / 3, and a bubble under 2 pixels in x before scaling loses a
     * third.
     */
    final void launchFalling() {
        posX = 240 << 16;
        posY = 640 << 16;
        int pick = launchIndex % 2;
        int type = this.type;
        // Rescued types pick a random side; others alternate with launchIndex.
        side = ((type >= 46 && type <= 50 || type == 86) ? GameScreen.randomRange(0, 2) : pick) == 0 ? 4 : 5;
        velocityX = side == 4 ? -(GameScreen.randomRange(1, 3) << 16) : GameScreen.randomRange(1, 3) << 16;
        velocityY = -(GameScreen.randomRange(1, 3) << 16);
        flags |= 0x100000;
        if (side == 4) {
            GameScreen.randomRange(120, 350);
        } else {
            GameScreen.randomRange(-300, -120);
        }
        int slow;
        if (velocityX < 131072) {
            slow = 1;
        } else {
            slow = 0;
        }
        velocityX *= GameScreen.currentLevel * 2 / 3;
        velocityY *= GameScreen.currentLevel * 2 / 3;
        updateSide();
        velocityX -= velocityX * slow / 3;
        velocityY -= slow * velocityY / 3;
        // Three bounces before it falls freely.
        bounceLife = 3;
    }

    /**
     * Direction from the bits 16 and up of beamData for type 51, otherwise -1.
     */
    final int getBeamDirection() {
        return type == 51 ? beamData >> 16 : -1;
    }

    /**
     * True for a still, unflagged bubble that is not bouncing, arcing, escaping or flying to a
     * target, and not due for removal.
     */
    final boolean canBeHit() {
        return (flags & 0x2000000) == 0 && (flags & 0x100000) == 0 && (flags & 0x8000000) == 0
                && (flags & 0x20000000) == 0 && (flags & 1) == 0 && delayTimer < 0;
    }

    /**
     * Counts matching bubbles from this one, pops them through advanceTurn when there are enough,
     * and returns matches - 2 (5 gives 3), or 0 for a free shot or too few.
     */
    final int checkForCombo(int impactDir) {
        clearHitFlags();
        int bonus;
        if (GameScreen.isFreeShot()) {
            bonus = 0;
        } else {
            int matches;
            // Outside world 8 and kind 25 bunches, floodFill counts the match, also across one
            // other bunch when a same-coloured bubble there is within 74 pixels (4849664).
            if (GameScreen.gameMode != 8 && !(slot > -1 && GameScreen.bunches[slot].kind == 25)) {
                GameScreen.bossHitLevel = 0;
                matches = GameScreen.floodFill(this, 1, type);
                if (GameScreen.countActiveObjects(false) > 1) {
                    for (int i = 0; i < activeCount; i++) {
                        Bubble other = activeBubbles[i];
                        if (other.slot != slot && other.type == type && (other.flags & 1) == 0
                                && pixelDistance(this, other) < 4849664) {
                            matches += GameScreen.floodFill(other, 1, type);
                            break;
                        }
                    }
                }
            } else {
                matches = GameScreen.getBubbleScore(this);
            }
            LevelData bunch = GameScreen.bunches[slot];
            if ((GameScreen.debugFlags & 0x20) != 0) {
                new StringBuffer().append("CheckForCombo: color: ").append(type).append(" num:").append(matches)
                        .toString();
            }
            // Three are needed, or two for type 44.
            if (type != 44 && matches < 3 || type == 44 && matches < 2) {
                // A short match after a wall bounce on a kind 0 bunch pushes it 12 pixels by the
                // sign of impactDir.
                if (wallBounced && bunch.kind == 0) {
                    int push = (impactDir < 0 ? -12 : 12) << 16;
                    GameScreen.applyBunchDelta(slot, push, 0, 0, 0);
                    bonus = 0;
                } else {
                    bonus = 0;
                }
            } else {
                // The combo shake pushes kind 0 bunches 12 px by the sign of x -
                // hitBubble.posX and shifts them by a quarter of that distance, so it relies on
                // hitBubble from the latest hitTest.
                bunch.liveCount--;
                if (bunch.kind == 0) {
                    int push = (bunch.x - hitBubble.posX < 0 ? -12 : 12) << 16;
                    int shift = bunch.x - hitBubble.posX >> 2;
                    GameScreen.applyBunchDelta(slot, push, 0, shift, 0);
                }
                advanceTurn(matches);
                bonus = matches - 2;
            }
        }
        return bonus;
    }

    /**
     * Picks the side from the velocity: mostly horizontal gives 0 (right) or 3 (left); otherwise 5
     * or 4 moving up and 1 or 2 moving down. Velocity -3, -1 gives 3; 1, -3 gives 5; zero x picks
     * randomly.
     */
    final void updateSide() {
        int speedY = Math.abs(velocityY);
        int sideward;
        if (velocityY < 0) {
            sideward = 4;
        } else {
            sideward = 2;
        }
        int result = velocityY < 0 ? 5 : 1;
        if (velocityX < 0) {
            result = -velocityX > speedY ? 3 : sideward;
        } else if (velocityX > 0) {
            if (velocityX > speedY) {
                result = 0;
            }
        } else if (GameScreen.nextRandom(2) == 0) {
            result = sideward;
        }
        side = result;
    }

    /**
     * Tells whether the cell next to this bubble on side dir would be a valid place: inside the
     * walls, at or below the bunch origin and cameraX, above the floor and, for kind 25, not
     * within 18 pixels of another bubble.
     */
    final boolean isOnScreen(int dir, boolean unused) {
        boolean fits;
        if (slot < 0) {
            fits = false;
        } else {
            LevelData bunch = GameScreen.bunches[slot];
            int col = anchorX + dirDx[dir];
            int row = anchorY + dirDy[dir];
            computeOffset(slot, col, row, true, true);
            int x = resultX;
            int y = resultY;
            fits = bunch.kind == 25 && isNearBubble(x, y, 18) ? false
                    : y > GameScreen.floorY << 16 ? false
                            : y < GameScreen.cameraX << 16 ? false
                                    : y < bunch.y ? false : x >= leftLimit && x <= rightLimit;
        }
        return fits;
    }

    /**
     * Starts the nine-frame change effect on the root of the parent chain after delay updates.
     */
    final void startEffectTimer(int delay) {
        Bubble target;
        for (target = this; target.parent != null; target = target.parent) {}
        target.effectTimer = delay;
        target.savedType = target.prevType;
        target.effectFrames = 9;
        GameScreen.needsRedraw = true;
    }

    /**
     * True when the pixel position is within 18 pixels of the box.
     */
    final boolean overlapsRect(int x, int y, int width, int height) {
        return pixelX >= x - 18 && pixelX <= x + width + 18 && pixelY >= y - 18 && pixelY <= y + height + 18;
    }

    /**
     * Places bubble slotIndex % 8: the first four step up from (267, 453), 3 pixels right and 30
     * down each, and the rest from (294, 513) upward. Slot 2 gives (273, 513) and slot 5 (297,
     * 483).
     */
    final void placeAt(int slotIndex) {
        if (slotIndex % 8 < 4) {
            int x = slotIndex % 8 * 3 + 267;
            int y = slotIndex % 8 * 30 + 453;
            posX = x << 16;
            posY = y << 16;
        } else {
            int x = slotIndex % 8 * 3 + 282;
            int y = 633 - slotIndex % 8 * 30;
            posX = x << 16;
            posY = y << 16;
        }
        side = 5;
        // Slot 0 gets -13 / 10 pixels in x (-85196).
        velocityX = (slotIndex % 8 * 3 - 13 << 16) / 10;
        velocityY = -(GameScreen.randomRange(10, 12) << 16) / 10;
        flags |= 0x100000;
        if (side == 4) {
            GameScreen.randomRange(120, 350);
        } else {
            GameScreen.randomRange(-300, -120);
        }
        int slow;
        if (velocityX < 131072) {
            slow = 1;
        } else {
            slow = 0;
        }
        velocityX *= GameScreen.currentLevel * 2 / 3;
        velocityY *= GameScreen.currentLevel * 2 / 3;
        updateSide();
        velocityX -= velocityX * slow / 3;
        velocityY -= slow * velocityY / 3;
        bounceLife = 3;
    }

    /**
     * True for normal colours and types 40 and 55.
     */
    final boolean isBlocking() {
        return type < 7 && (flags & 1) == 0 || type == 40 || type == 55;
    }
}
