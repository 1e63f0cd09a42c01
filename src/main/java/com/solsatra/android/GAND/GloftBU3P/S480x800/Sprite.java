/*
 * Runs a fixed pool of 700 sprites, each driven by a state code: timed text, drawn sprites, layout
 * objects, delayed key events and painted animations. Each spawn method takes a free entry (state
 * -1), fills the shared argBuffer and calls applyState to copy it into fields, then links the
 * sprite into one of 16 depth-sorted layer lists. updateAllLayers advances animators and timers by
 * GameScreen.frameDelta, queues end keys through GameScreen.queueKey and kills sprites that have
 * expired. renderAllLayers draws layers 0 to 15 in order. A five-slot cooldown table lets
 * startCooldown schedule a painted sprite that tickTimers spawns once its countdown drops below
 * zero.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

import com.solsatra.android.runtime.AssetLoader;

import java.io.InputStream;
import java.lang.reflect.Array;

final class Sprite {
    /**
     * The static block creates only the array, so initPool must fill it before any spawn or any
     * call to freeAll.
     */
    private static Sprite[] pool;
    /**
     * acquireFree sets this to the number of busy entries it scans before the first free one. That
     * is the free entry's index, not the total number in use.
     */
    public static int usedCount;
    /**
     * Head of each of the 16 layer lists, null when the layer is empty.
     */
    private static Sprite[] layerHeads;
    /**
     * Scratch arguments handed from a spawner to applyState. Its contents mean something only
     * during a single spawn call.
     */
    private static int[] argBuffer;
    /**
     * Countdown for each schedule slot. A negative value marks the slot as free.
     */
    private static int[] cooldowns;
    /**
     * One row per cooldown slot. Columns 0 to 8 are the spawnPaintedFull arguments, with column 0
     * indexing GameScreen.sprites, and column 9 picks the countdown mode.
     */
    private static int[][] scheduleTable;
    static boolean pauseFlag;
    private int screenX;
    private int screenY;
    private byte bankIndex;
    /**
     * -1 marks a free entry. Any other value selects the branch taken in applyState, updateLayer
     * and render.
     */
    private int state;
    int textIndex;
    int depth;
    // Scratch index that a caller may keep per sprite (GameScreen keeps a card's slot here).
    int slotIndex;
    private int timer;
    private int extra;
    private int imageId;
    /**
     * Index of the layer list this sprite is linked into, or -1 when it is unlinked. unlink relies
     * on it to find the list head.
     */
    private int poolSlot;
    private Sprite prevInList;
    private Sprite nextInList;
    int posX;
    int posY;
    int flags;
    SoundManager animator;
    /**
     * While this is nonzero the animator does not advance. updateLayer counts it down by
     * frameDelta and stops it at 0.
     */
    private short delay;
    private Frame painter;
    private int phase;
    /**
     * Item started when a state-101 sprite reaches its last frame. In playSequence, -1 means no
     * follow-up item.
     */
    private int loopFrame;
    /**
     * Phase the sprite takes when that follow-up item starts.
     */
    private int fallbackPhase;
    private boolean rising;
    private int paramA;
    private int paramB;
    private int paramC;
    private int paramD;
    /**
     * Key passed to GameScreen.queueKey when the sprite's timer or animation ends.
     */
    private int endSound;
    int soundId;
    /**
     * Animator frame at which soundId is queued once; -1 disarms it. secondFrame works the same
     * way but queues 0.
     */
    int soundFrame;
    private int activeSound;
    private int secondFrame;

    Sprite() {
        poolSlot = -1;
        painter = null;
    }

    static void clearAllLayers() {
        for (int layer = 0; layer < 16; ++layer) {
            Sprite.clearLayer(layer);
        }
    }

    /**
     * Replaces all 700 entries with new free sprites, each with its own SoundManager, and marks
     * all five cooldown slots free with -10000.
     */
    public static void initPool() {
        if ((GameScreen.debugFlags & 1) != 0) {
        }
        for (int i = 0; i < 700; ++i) {
            Sprite.pool[i] = new Sprite();
            Sprite.pool[i].animator = new SoundManager();
            Sprite.pool[i].soundId = 0;
            Sprite.pool[i].activeSound = 0;
            Sprite.pool[i].poolSlot = -1;
            Sprite.pool[i].nextInList = null;
            Sprite.pool[i].prevInList = null;
            Sprite.pool[i].state = -1;
        }
        for (int i = 0; i < 5; ++i) {
            Sprite.cooldowns[i] = -10000;
        }
    }

    public static int getPosX(Sprite pSprite)
    {
        return pSprite.posX;
    }

    /**
     * kill skips entries already at state -1, and unlinks and resets every other entry.
     */
    public static void freeAll() {
        for (int i = 0; i < 700; ++i) {
            Sprite.kill(Sprite.pool[i]);
        }
    }

    /**
     * In mode 1 (column 9) a slot counts down by frameDelta, in any other mode by 1 per call. For
     * example, period 500 in mode 1 with frameDelta 33 fires on the 16th call (500 - 16*33 = -28),
     * and in another mode on the 501st. Firing leaves the count negative, which frees the slot.
     */
    public static void tickTimers() {
        for (int i = 0; i < 5; ++i) {
            if (Sprite.cooldowns[i] < 0) continue;
            if (Sprite.scheduleTable[i][9] == 1) {
                Sprite.cooldowns[i] = Sprite.cooldowns[i] - GameScreen.frameDelta;
            } else {
                Sprite.cooldowns[i] = Sprite.cooldowns[i] - 1;
            }
            if (Sprite.cooldowns[i] >= 0) continue;
            if ((GameScreen.debugFlags & 0x20) != 0) {
            }
            // Spawns with column 4 as the sequence, depth 100, phase 10 and layer 7. Because of
            // phase 10, the sprite is killed when its animation finishes.
            Sprite.spawnPaintedFull(GameScreen.sprites[Sprite.scheduleTable[i][0]], Sprite.scheduleTable[i][1], Sprite.scheduleTable[i][2], Sprite.scheduleTable[i][3], Sprite.scheduleTable[i][4], Sprite.scheduleTable[i][5], Sprite.scheduleTable[i][6], Sprite.scheduleTable[i][7], Sprite.scheduleTable[i][8]);
        }
    }

    /**
     * Arguments reach state-5 fields by buffer position: soundA becomes posX, animId posY, vel
     * depth, a paramA, x paramB, y imageId and holdA paramD, and paramC is set to 32. The sprite
     * goes into layer 6.
     */
    public static Sprite spawnSprite(int soundA, int animId, int a, int x, int y, int holdA, int holdB, int vel, int entryA) {
        Sprite s = Sprite.acquireFree();
        Sprite.argBuffer[0] = soundA;
        Sprite.argBuffer[1] = animId;
        Sprite.argBuffer[2] = vel;
        Sprite.argBuffer[3] = a;
        Sprite.argBuffer[4] = x;
        Sprite.argBuffer[5] = y;
        Sprite.argBuffer[6] = holdA;
        Sprite.argBuffer[7] = 32;
        s.applyState(5, Sprite.argBuffer);
        s.poolSlot = -1;
        s.nextInList = null;
        s.prevInList = null;
        // applyState has to run before insertIntoLayer, because the sort key reads depth, posY and
        // posX.
        Sprite.insertIntoLayer(s, 6);
        return s;
    }

    /**
     * State 9: holdA becomes posX, holdB posY, animId textIndex, y the palette (imageId) and x
     * bankIndex. The sprite lives 1000 frameDelta units, draws textIndex as a number and goes into
     * layer releaseA.
     */
    public static Sprite spawnTimed(int animId, int x, int y, int holdA, int holdB, int releaseA, boolean motion) {
        Sprite s = Sprite.acquireFree();
        Sprite.argBuffer[0] = holdA;
        Sprite.argBuffer[1] = holdB;
        Sprite.argBuffer[2] = animId;
        Sprite.argBuffer[3] = y;
        Sprite.argBuffer[4] = x;
        s.applyState(9, Sprite.argBuffer);
        s.rising = false;
        s.poolSlot = -1;
        s.nextInList = null;
        s.prevInList = null;
        s.endSound = 0;
        Sprite.insertIntoLayer(s, releaseA);
        return s;
    }

    /**
     * State 4: holdA becomes posX, holdB posY, animId textIndex, y the palette and x bankIndex,
     * and flickerA caps the drawn length. motion decides whether the text rises. The sprite lives
     * 2000 units in layer releaseA.
     */
    public static Sprite spawnLooping(int animId, int x, int y, int holdA, int holdB, int releaseA, boolean motion, int flickerA) {
        Sprite s = Sprite.acquireFree();
        Sprite.argBuffer[0] = holdA;
        Sprite.argBuffer[1] = holdB;
        Sprite.argBuffer[2] = animId;
        Sprite.argBuffer[3] = y;
        Sprite.argBuffer[4] = flickerA;
        Sprite.argBuffer[5] = x;
        s.applyState(4, Sprite.argBuffer);
        // This is set after applyState because applyState clears rising.
        s.rising = motion;
        s.poolSlot = -1;
        s.nextInList = null;
        s.prevInList = null;
        Sprite.insertIntoLayer(s, releaseA);
        return s;
    }

    /**
     * Always builds the same state-4 sprite: text, palette and bank 3, layer 1, rising, length cap
     * 70. Its x is getEntityAttr(3, 52, 2) plus half of (3, 52, 5), and its y is (3, 52, 3) plus
     * half of (3, 52, 6).
     */
    public static Sprite spawnDefault(int animId, int x, int y, int holdA, boolean motion, int flickerA) {
        return Sprite.spawnLooping(animId, 3, 3, GameScreen.getEntityAttr(3, 52, 2) + (GameScreen.getEntityAttr(3, 52, 5) >> 1), GameScreen.getEntityAttr(3, 52, 3) + (GameScreen.getEntityAttr(3, 52, 6) >> 1), 1, true, 70);
    }

    public static Sprite spawnPainted(Frame frame, int imageId, int x, int y, int sequence, int depth, int phase, int layer) {
        return Sprite.spawnPaintedFull(frame, imageId, x, y, sequence, depth, phase, layer, 0);
    }

    /**
     * If layer is negative, the sprite is never linked into a layer. It then holds a pool slot but
     * is never updated or drawn until it is killed. Phase 20 plays the sequence in direction -1.
     */
    public static Sprite spawnPaintedFull(Frame frame, int imageId, int x, int y, int sequence, int depth, int phase, int layer, int endSound) {
        Sprite s = Sprite.acquireFree();
        Sprite.argBuffer[0] = x;
        Sprite.argBuffer[1] = y;
        Sprite.argBuffer[2] = depth;
        s.applyState(100, Sprite.argBuffer);
        s.imageId = imageId;
        s.phase = phase;
        s.animator.setSource(frame);
        // The offsets start at the spawn position, and render copies posX and posY into them again
        // on every draw.
        s.animator.offsetX = Sprite.argBuffer[0];
        s.animator.offsetY = Sprite.argBuffer[1];
        if (phase == 20) {
            s.animator.start2(sequence, -1);
        } else {
            s.animator.start2(sequence, 1);
        }
        s.poolSlot = -1;
        s.nextInList = null;
        s.prevInList = null;
        if (layer >= 0) {
            Sprite.insertIntoLayer(s, layer);
        }
        s.endSound = endSound;
        return s;
    }

    /**
     * Always spawns in layer 1 with image 0, then attaches painter. render paints painter at the
     * same position before the main animation on each draw.
     */
    public static Sprite spawnWithPainter(Frame frame, Frame painter, int imageId, int x, int y, int sequence, int depth, int phase, int layer) {
        Sprite s = Sprite.spawnPaintedFull(frame, 0, x, y, sequence, depth, phase, 1, 0);
        s.painter = painter;
        return s;
    }

    public static final InputStream openResource(Class owner, String name) {
        return AssetLoader.getResourceAsStream(name);
    }

    /**
     * Takes the first free slot of the five; if all five are counting, nothing is stored. A period
     * of 0 still counts as busy, so it fires on the next tickTimers call.
     */
    public static void startCooldown(int pAnim, int x, int y, int holdA, int holdB, int flickerA, int releaseA, int tiltA, int swingA, int period, int flags) {
        for (int i = 0; i < 5; ++i) {
            if (Sprite.cooldowns[i] >= 0) continue;
            Sprite.cooldowns[i] = period;
            Sprite.scheduleTable[i][0] = pAnim;
            Sprite.scheduleTable[i][1] = x;
            Sprite.scheduleTable[i][2] = y;
            Sprite.scheduleTable[i][3] = holdA;
            Sprite.scheduleTable[i][4] = holdB;
            Sprite.scheduleTable[i][5] = 100;
            Sprite.scheduleTable[i][6] = 10;
            Sprite.scheduleTable[i][7] = 7;
            Sprite.scheduleTable[i][8] = 0;
            Sprite.scheduleTable[i][9] = flags;
            break;
        }
    }

    /**
     * Copies args into fields for the new state. A state with no case here becomes -1.
     */
    private void applyState(int newState, int[] args) {
        state = newState;
        switch (state) {
            case 4: {
                posX = args[0];
                posY = args[1];
                depth = 1100;
                textIndex = args[2];
                imageId = args[3];
                extra = args[4];
                bankIndex = (byte) args[5];
                rising = false;
                screenX = posX;
                screenY = posY;
                GameScreen.sprites[bankIndex].measureText(GameScreen.getStringById(textIndex), null);
                // Clamps screenX so the text keeps this margin from each edge. For example, a text
                // width of 100 and padding 10 give a margin of 64, which moves screenX 20 to 64.
                int margin = (Frame.textWidth >> 1) + GameScreen.screenPadding + 4;
                if (screenX < margin) {
                    screenX = margin;
                } else if (screenX > GameScreen.screenWidth - margin) {
                    screenX = GameScreen.screenWidth - margin;
                }
                // render's length limit timer / 15 starts at 133 here and shrinks as the timer
                // runs down.
                timer = 2000;
                break;
            }
            case 5: {
                posX = args[0];
                posY = args[1];
                depth = args[2];
                paramA = args[3];
                paramB = args[4];
                imageId = args[5];
                paramD = args[6];
                paramC = args[7];
                break;
            }
            case 6: {
                posX = args[0];
                posY = args[1];
                timer = args[2];
                extra = args[3];
                depth = 0;
                break;
            }
            case 7: {
                timer = args[0];
                soundId = args[1];
                depth = 0;
                break;
            }
            case 8: {
                posX = args[0];
                posY = args[1];
                depth = 1100;
                textIndex = args[2];
                extra = args[3];
                bankIndex = (byte) args[4];
                rising = false;
                screenX = posX;
                screenY = posY;
                GameScreen.sprites[bankIndex].measureText(GameScreen.getStringById(textIndex) + "" + extra, null);
                int margin = (Frame.textWidth >> 1) + GameScreen.screenPadding + 4;
                if (screenX < margin) {
                    screenX = margin;
                } else if (screenX > GameScreen.screenWidth - margin) {
                    screenX = GameScreen.screenWidth - margin;
                }
                // State 8 counts its timer up from 0 and ends once it passes 1500.
                timer = 0;
                break;
            }
            case 9: {
                posX = args[0];
                posY = args[1];
                depth = 1100;
                textIndex = args[2];
                imageId = args[3];
                bankIndex = (byte) args[4];
                rising = false;
                screenX = posX;
                screenY = posY;
                timer = 1000;
                break;
            }
            case 100: {
                posX = args[0];
                posY = args[1];
                depth = args[2];
                // Flags are reset only here, clearing bits left by an earlier use of the entry,
                // since kill keeps flags.
                flags = 0;
                soundFrame = -1;
                secondFrame = -1;
                break;
            }
            default: {
                state = -1;
            }
        }
    }

    public static void release(Sprite s) {
        Sprite.kill(s);
    }

    // Each layer is a doubly linked list kept sorted by depthKey.
    static void insertIntoLayer(Sprite s, int layer) {
        s.poolSlot = layer;
        Sprite prev = null;
        Sprite cur = Sprite.layerHeads[layer];
        // The loop stops at the first sprite with an equal or greater key, so a new sprite goes
        // ahead of sprites with equal keys and is drawn before them. Order is fixed at insertion;
        // setPosition and shiftLayer move sprites without re-sorting. The sprite must not already
        // be linked, and layer must be 0 to 15.
        while (cur != null && s.depthKey() > cur.depthKey()) {
            prev = cur;
            cur = cur.nextInList;
        }
        s.prevInList = prev;
        s.nextInList = cur;
        if (prev == null) {
            Sprite.layerHeads[layer] = s;
        } else {
            prev.nextInList = s;
        }
        if (cur != null) {
            cur.prevInList = s;
        }
    }

    /**
     * Phase 20 restarts item i in direction -1, and any other phase in direction 1. When i is
     * already the current item, start2(-1, 1) is called first, so item i is started from another
     * item.
     */
    public static void setPhaseTarget(Sprite s, int i, int x) {
        s.state = 100;
        s.phase = x;
        if (i == s.animator.currentItem) {
            s.animator.start2(-1, 1);
        }
        if (x == 20) {
            s.animator.start2(i, -1);
        } else {
            s.animator.start2(i, 1);
        }
    }

    public static void playLoop(Sprite s, int i, int x, int phase, int fallback) {
        Sprite.playSequence(s, i, x, phase, fallback, 0);
    }

    /**
     * Starts item i at frame 0. If phase is not -1, the sprite enters state 101. For example,
     * playSequence(s, 5, 10, 7, 30, 12) plays item 5 forward and queues 12 on its last frame, then
     * switches to phase 30 and plays item 7 forward.
     */
    public static void playSequence(Sprite s, int i, int x, int phase, int fallback, int ending) {
        if (s == null) {
            return;
        }
        s.soundId = 0;
        s.endSound = ending;
        Sprite.setPhaseTarget(s, i, x);
        Sprite.setAnimFrame(s, i, 0);
        s.phase = x;
        s.loopFrame = phase;
        s.fallbackPhase = fallback;
        if (s.loopFrame != -1) {
            s.state = 101;
        }
        if (s != null) {
            // Clears bit 8, which setHidden sets, so the animator advances again.
            s.flags &= 0xFFFFFFF7;
        }
    }

    /**
     * While bit 4 is set, render skips state-100 and state-101 sprites, but updateLayer still
     * advances their animators.
     */
    public static void setActive(Sprite s, boolean visible) {
        if (s == null) {
            return;
        }
        if (visible) {
            s.flags &= 0xFFFFFFFB;
        } else {
            s.flags |= 4;
        }
    }

    /**
     * Each armed frame fires only if it equals currentFrame during an update, and only once,
     * because its frame is then set back to -1.
     */
    private void handleSoundEvents() {
        if (soundFrame == animator.currentFrame) {
            GameScreen.queueKey(soundId);
            soundId = 0;
            soundFrame = -1;
        }
        if (secondFrame == animator.currentFrame) {
            GameScreen.queueKey(0);
            activeSound = 0;
            secondFrame = -1;
        }
    }

    /**
     * Returns early on null or on an entry that is already free, so a second kill does nothing
     * more. The animator is reset, while flags, endSound, soundId and the sound frames stay until
     * the entry is reused.
     */
    public static void kill(Sprite s) {
        if (s == null || s.state == -1) {
            return;
        }
        s.painter = null;
        s.state = -1;
        s.unlink();
        if (s.animator != null) {
            s.animator.reset();
        }
        s.delay = 0;
    }

    public static void setExtra(Sprite s, int v) {
        s.endSound = v;
    }

    public static void setPosition(Sprite s, int x, int y) {
        s.posX = x;
        s.posY = y;
    }

    /**
     * p true clears bit 0x20 and sets animator direction 2; p false sets bit 0x20 and direction 0.
     * Within Sprite, bit 0x20 is only written here.
     */
    public static void setPaused(Sprite s, boolean p) {
        if (s == null) {
            return;
        }
        if (p) {
            s.flags &= 0xFFFFFFDF;
            s.animator.setDirection(2);
        } else {
            s.flags |= 0x20;
            s.animator.setDirection(0);
        }
    }

    // Sort key: depth first, then row, then column (in 1/256 units).
    private int depthKey() {
        // For example, depth 2, posY 1000 and posX 300 give 2097152 + 4096 + 1 = 2101249. Rows and
        // columns are rounded to the nearest 256 and each fills 10 bits, so ordering stays
        // depth-first only while the rounded values stay under 1024.
        return (this.depth << 20) + (((this.posY + 128) >> 8) << 10) + ((this.posX + 128) >> 8);
    }

    public static void releaseIfActive(Sprite s) {
        if (s == null) {
            return;
        }
        Sprite.kill(s);
    }

    /**
     * Changes phase without restarting the animator, so whatever direction is running continues.
     */
    public static void setPhaseOnly(Sprite s, int x) {
        s.state = 100;
        s.phase = x;
    }

    /**
     * Arms the state-101 switch on the current item: at its last frame, the sprite takes phase x
     * and starts item phase.
     */
    public static void setLoopFrames(Sprite s, int phase, int x) {
        s.loopFrame = phase;
        s.fallbackPhase = x;
        s.state = 101;
    }

    /**
     * Returns the lowest-index free entry with painter and delay cleared, or null when all 700
     * entries are busy. The caller sets the state and links the sprite.
     */
    private static Sprite acquireFree() {
        Sprite.usedCount = 0;
        Sprite result = null;
        for (int i = 0; i < 700 && result == null; ++i) {
            Sprite s = Sprite.pool[i];
            if (s.state == -1) {
                s.painter = null;
                s.delay = 0;
                result = s;
                continue;
            }
            ++Sprite.usedCount;
        }
        return result;
    }

    public static int getAnimX(Sprite s) {
        return s.animator.currentItem;
    }

    public static void setImageId(Sprite s, int imgId) {
        if (s == null) {
            return;
        }
        s.imageId = imgId;
    }

    /**
     * The direction follows the current phase, and seek then moves to frame x.
     */
    public static void setAnimFrame(Sprite s, int animId, int x) {
        if (s == null) {
            return;
        }
        if (s.phase == 20) {
            s.animator.start2(animId, -1);
        } else {
            s.animator.start2(animId, 1);
        }
        s.animator.seek(x);
    }

    /**
     * State 6: y becomes posX, holdA posY and x the lifetime, and animId is the layout object
     * passed to updateLayoutObjects and drawLayer. The sprite goes into layer holdB with end key
     * flickerA.
     */
    public static Sprite spawnStatic(int animId, int x, int y, int holdA, int holdB, int flickerA) {
        Sprite s = Sprite.acquireFree();
        Sprite.argBuffer[0] = y;
        Sprite.argBuffer[1] = holdA;
        Sprite.argBuffer[2] = x;
        Sprite.argBuffer[3] = animId;
        s.applyState(6, Sprite.argBuffer);
        s.poolSlot = -1;
        s.nextInList = null;
        s.prevInList = null;
        Sprite.insertIntoLayer(s, holdB);
        s.endSound = flickerA;
        return s;
    }

    /**
     * Values above 32767 wrap when cast to short. A negative delay is also nonzero, so it stops
     * the animator too and is clamped to 0 on the next update.
     */
    public static void setDelay(Sprite s, int d) {
        s.delay = (short) d;
    }

    public static int getPosY(Sprite s) {
        return s.posY;
    }

    /**
     * Calls spawnStatic(animId, x, 0, 0, 1, 0), which gives position 0,0, lifetime x, layout
     * object animId, layer 1 and end key 0.
     */
    public static Sprite spawnStaticSimple(int animId, int x, int y, int holdA, int holdB) {
        return Sprite.spawnStatic(animId, x, 0, 0, 1, 0);
    }

    public static boolean isVisible(Sprite s) {
        return (s.flags & 4) == 0;
    }

    /**
     * Bit 8 stops the animator from advancing, but render does not test it, so the sprite stays
     * drawn on its current frame. playSequence and any state-100 spawn clear it.
     */
    public static void setHidden(Sprite s) {
        if (s == null) {
            return;
        }
        s.flags |= 8;
    }

    static void updateAllLayers() {
        for (int layer = 0; layer < 16; ++layer) {
            Sprite.updateLayer(layer);
        }
    }

    /**
     * Bit 0x10 keeps the animator running while pauseFlag is set. It stays until a state-100 spawn
     * resets flags.
     */
    public static void setLocked(Sprite s) {
        if (s == null) {
            return;
        }
        s.flags |= 0x10;
    }

    static void updateLayer(int layer) {
        Sprite next;
        Sprite s = Sprite.layerHeads[layer];
        while (s != null) {
            // next is read before s is handled because kill unlinks s and clears its nextInList.
            next = s.nextInList;
            // While paused, only sprites flagged 0x10 keep animating.
            if (s.animator != null && s.delay == 0 && (s.flags & 8) == 0 && (!Sprite.pauseFlag || Sprite.pauseFlag && (s.flags & 0x10) != 0)) {
                s.animator.advance(GameScreen.frameDelta);
            } else if (s.delay != 0) {
                // For example, delay 50 with frameDelta 33 leaves 17, then 0 on the next tick.
                s.delay = (short) (s.delay - GameScreen.frameDelta > 0 ? s.delay - GameScreen.frameDelta : 0);
            }
            switch (s.state) {
                // An entry at state -1 that is still linked is dropped from the list here.
                case -1: {
                    s.unlink();
                    break;
                }
                case 4: {
                    s.timer -= GameScreen.frameDelta;
                    if (s.rising) {
                        // The text rises frameDelta >> 4 pixels per tick; for example, 33 ms gives
                        // 2 pixels.
                        s.screenY -= GameScreen.frameDelta >> 4;
                    }
                    if (s.timer > 0) break;
                    GameScreen.queueKey(s.endSound);
                    Sprite.kill(s);
                    break;
                }
                case 6: {
                    s.timer -= GameScreen.frameDelta;
                    if (s.timer <= 0) {
                        GameScreen.queueKey(s.endSound);
                        Sprite.releaseIfActive(s);
                        break;
                    }
                    GameScreen.updateLayoutObjects(s.extra);
                    break;
                }
                case 7: {
                    s.timer -= GameScreen.frameDelta;
                    if (s.timer <= 0) {
                        GameScreen.queueKey(s.soundId);
                        Sprite.kill(s);
                        break;
                    }
                    break;
                }
                case 8: {
                    s.timer += GameScreen.frameDelta;
                    if (s.timer <= 1500) break;
                    GameScreen.queueKey(s.endSound);
                    Sprite.kill(s);
                    break;
                }
                case 9: {
                    s.timer -= GameScreen.frameDelta;
                    if (s.timer > 0) break;
                    GameScreen.queueKey(s.endSound);
                    Sprite.kill(s);
                    break;
                }
                case 100: {
                    if (s.animator == null) break;
                    switch (s.phase) {
                        case 10: {
                            s.handleSoundEvents();
                            if (!s.animator.isFinished()) break;
                            GameScreen.queueKey(s.endSound);
                            Sprite.kill(s);
                            break;
                        }
                        case 30: {
                            s.handleSoundEvents();
                            if (!s.animator.isFinished()) break;
                            GameScreen.queueKey(s.endSound);
                            // Clearing endSound means any later finish check queues 0 rather than
                            // this key.
                            s.endSound = 0;
                            break;
                        }
                        case 20: {
                            s.handleSoundEvents();
                            if (s.animator.getTotalLength() - 1 != s.animator.currentFrame) break;
                            // Phase 20 queues endSound on every update that finds the animator on
                            // its last frame, and keeps the key.
                            GameScreen.queueKey(s.endSound);
                        }
                    }
                    break;
                }
                case 101: {
                    if (s.animator == null) break;
                    s.handleSoundEvents();
                    if (s.animator.getTotalLength() - 1 != s.animator.currentFrame) break;
                    GameScreen.queueKey(s.endSound);
                    s.endSound = 0;
                    s.state = 100;
                    // The follow-up item starts in the direction its new phase gives: -1 for phase
                    // 20, otherwise 1.
                    s.phase = s.fallbackPhase;
                    if (s.phase == 20) {
                        s.animator.start2(s.loopFrame, -1);
                        break;
                    }
                    s.animator.start2(s.loopFrame, 1);
                }
            }
            s = next;
        }
    }

    /**
     * Moves every sprite in the layer without re-sorting. render copies the new positions into the
     * animator.
     */
    static void shiftLayer(int layer, int dx, int dy) {
        Sprite s = Sprite.layerHeads[layer];
        while (s != null) {
            s.posX += dx;
            s.posY += dy;
            s = s.nextInList;
        }
    }

    /**
     * Tests for the last frame index rather than calling isFinished, the same check used for phase
     * 20 and state 101.
     */
    public static boolean isAnimFinished(Sprite s) {
        return s.animator != null && s.animator.getTotalLength() - 1 == s.animator.currentFrame;
    }

    /**
     * Switches the animator to SoundManager.noValue and then back to its current item, in
     * direction 1 both times, even for a phase-20 sprite.
     */
    public static void resetAnim(Sprite s) {
        if (s.animator != null) {
            int a = s.animator.currentItem;
            s.animator.start2(SoundManager.noValue, 1);
            s.animator.start2(a, 1);
        }
    }

    static void renderAllLayers() {
        for (int layer = 0; layer < 16; ++layer) {
            Sprite.renderLayer(layer);
        }
    }

    /**
     * Draws from head to tail, so lower sort keys are drawn first and higher keys over them.
     */
    static void renderLayer(int layer) {
        Sprite s = Sprite.layerHeads[layer];
        while (s != null) {
            s.render();
            s = s.nextInList;
        }
    }

    /**
     * State 7 has no render branch, so this only queues key soundA after animId frameDelta units,
     * from layer 12. For example, spawnEffect(9, 500, 0) queues 9 after 500 units.
     */
    public static Sprite spawnEffect(int soundA, int animId, int a) {
        Sprite s = Sprite.acquireFree();
        Sprite.argBuffer[0] = animId;
        Sprite.argBuffer[1] = soundA;
        s.applyState(7, Sprite.argBuffer);
        s.poolSlot = -1;
        s.nextInList = null;
        s.prevInList = null;
        Sprite.insertIntoLayer(s, 12);
        return s;
    }

    static void clearLayer(int layer) {
        while (Sprite.layerHeads[layer] != null) {
            // Each kill unlinks the current head, so the next pass sees the following sprite.
            Sprite.kill(Sprite.layerHeads[layer]);
        }
    }

    /**
     * A null prevInList means this sprite is the head, so the layer head moves on to nextInList.
     * The lists are not touched when poolSlot is -1.
     */
    final void unlink() {
        if (this.poolSlot >= 0) {
            if (this.prevInList != null) {
                this.prevInList.nextInList = this.nextInList;
            } else {
                Sprite.layerHeads[this.poolSlot] = this.nextInList;
            }
            if (this.nextInList != null) {
                this.nextInList.prevInList = this.prevInList;
            }
        }
        this.poolSlot = -1;
        this.nextInList = null;
        this.prevInList = null;
    }

    public final void render() {
        switch (state) {
            case 4: {
                GameScreen.sprites[bankIndex].setPalette(imageId);
                // For example, timer 2000 gives 133; with extra 40 the limit stays 40 until the
                // timer falls below 600.
                int lineLength = timer / 15;
                if (lineLength > extra) {
                    lineLength = extra;
                }
                GameScreen.sprites[bankIndex].drawSubstring(GameScreen.graphics, GameScreen.getStringById(textIndex), screenX, screenY, 3, 0, lineLength);
                break;
            }
            case 6: {
                GameScreen.drawLayer(extra, false, posX, posY);
                break;
            }
            case 8: {
                GameScreen.sprites[bankIndex].setPalette(4);
                GameScreen.sprites[bankIndex].drawText(GameScreen.graphics, GameScreen.getStringById(textIndex) + "" + extra, screenX, screenY, 3);
                break;
            }
            case 9: {
                GameScreen.sprites[bankIndex].setPalette(imageId);
                // Starts at 100 and drops by 1 for every 10 units of elapsed time.
                int clip = timer / 10;
                GameScreen.sprites[bankIndex].drawSubstring(GameScreen.graphics, "" + textIndex, screenX, screenY, 3, 0, clip);
                break;
            }
            case 5: {
                GameScreen.drawSprite(posX, posY, paramA, paramB, imageId, paramD, paramC);
                break;
            }
            case 100:
            case 101: {
                if ((flags & 4) != 0) break;
                if (painter != null) {
                    int animIdx = animator.currentItem;
                    int frameIdx = animator.currentFrame;
                    painter.paintAnimFrame(GameScreen.graphics, animIdx, frameIdx, posX, posY, 0, 0, 0);
                }
                // The palette is set on the Frame just before painting, because other sprites
                // using the same Frame set their own palettes.
                animator.source.setPalette(imageId);
                // The offsets are refreshed from posX and posY on each draw, so setPosition and
                // shiftLayer take effect at the next render.
                animator.offsetX = posX;
                animator.offsetY = posY;
                animator.paint();
            }
        }
    }

    static {
        // Array.newInstance builds a 5 by 10 int table, the same as new int[5][10].
        int[] dims = new int[2];
        dims[0] = 5;
        dims[1] = 10;
        scheduleTable = (int[][]) Array.newInstance(Integer.TYPE, dims);
        pool = new Sprite[700];
        argBuffer = new int[8];
        usedCount = 0;
        layerHeads = new Sprite[16];
        cooldowns = new int[5];
        pauseFlag = false;
    }
}
