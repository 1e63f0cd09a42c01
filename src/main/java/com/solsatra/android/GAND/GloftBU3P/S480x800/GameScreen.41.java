package com.solsatra.android.GAND.GloftBU3P.S480x800;

import port.lib.app.GameHost;
import port.lib.ui.BaseCanvas;
import app.lcdui.Graphics;
import app.lcdui.InputEvent;
import java.util.Random;

/**
 * Canvas that runs the game loop on its own thread and turns key and pointer callbacks into
 * per-frame state.
 */
public final class GameScreen extends BaseCanvas implements Updatable, ColorPalette, ScreenLayout, Runnable {
    private static int currentState;
    private static int boxSwitchType;
    private static int musicVolume;
    private static int bubbleLimit;
    public static boolean[] keyHeld2;
    private static boolean inTransition;
    public static int phase;
    public static int allowedMask;
    private static boolean[] achievementShown;
    private static int[] sinTable;
    private static int[][] slotPos;
    private static int[][] slotVel;
    static boolean initDone;
    static int errorCode2;
    private static long frameStartTime;
    private static boolean autoAdvance;
    private static boolean updating;
    static GameHost appHost;
    private static byte[][] stringTable;
    static int frameDelta;
    private static long lastTickTime;
    private static int totalTime;
    static int fpsUpdateCount;
    private static byte[] keyState;
    private static byte[] keyPressed;
    private static int activeKey;
    private static int waitTimer;
    private static Random random;
    private static int menuSelection;
    private static int pendingX;
    private static int pendingY;
    private static int lastPointerX;
    private static int lastPointerY;
    private static boolean pressPending;
    private static boolean releasePending;
    private static boolean dragPending;
    public static int score;
    public static Graphics graphics = null;
    private static Graphics defaultCanvas = null;
    private static Graphics pendingScreen = null;
    static int screenWidth = 800;
    static int screenHeight2 = 480;
    private static int frameDelayMs = 40;
    private static int keyCount = 25;
    // Angle units per full turn and per quarter turn of the sine lookup
    static final int fullAngle = 1024;
    static final int quarterAngle = 256;
    private static int bubbleCount;
    private static boolean menuActive;
    private static int[] channelSettle;
    private static boolean[] channelActive;
    private static int cursorFrames;
    private static int itemStep;
    private static int colorSlot;
    private static int boxX;
    private static int animFrame;
    private static int[] challengeTargets;
    private static int comboTimer;
    private static int queueCurrent;
    private static int pendingState;
    private static int achievedDaily;
    private static int collectedGoldfish;
    private static int idleTimer;
    private static int[] stageLimits;
    public static int debugFlags;
    private static boolean gamePaused;
    private TextBuffers[] entries;
    private long lastPollTime;
    private int iapErrorState;
    private String[][] packageTable;

    /**
     * Fills the slot only when queueCurrent is -1, and takes at most one item per call. The
     * lowest-index shown achievement comes first, then achievedDaily, then collectedGoldfish, then
     * the -1000 marker. pendingState records which of these four sources was used.
     */
    private static void assignFreeSlot() {
        if (queueCurrent == -1) {
            for (int i = 0; i < 25; ++i) {
                if (achievementShown[i]) {
                    idleTimer = 0;
                    queueCurrent = i;
                    achievementShown[i] = false;
                    pendingState = 0;
                    break;
                }
            }
        }

        if (queueCurrent == -1 && achievedDaily >= 0) {
            idleTimer = 0;
            queueCurrent = achievedDaily;
            achievedDaily = -1;
            pendingState = 1;
        }

        if (queueCurrent == -1 && collectedGoldfish >= 0) {
            idleTimer = 0;
            queueCurrent = collectedGoldfish;
            collectedGoldfish = -1;
            pendingState = 2;
        }

        // -1000 is a marker distinct from -1. It is copied into queueCurrent, so the slot no
        // longer reads as free.
        if (queueCurrent == -1 && achievedDaily == -1000) {
            idleTimer = 0;
            queueCurrent = achievedDaily;
            achievedDaily = -1;
            pendingState = 3;
        }
    }

    // Gives the slot a random direction and a velocity of fixed length along it
    private static void randomizeSlot(int slot) {
        int angle = randomInRange(0, 360);
        // Adding 128 before the shift by 8 rounds the scaled value to the nearest whole unit. It
        // is then shifted back up to 8 fractional bits.
        int dx = (sine(fullAngle * angle / 360) * 15 + 128 >> 8) + 0 << 8;
        int scaledAngle = angle * fullAngle / 360;
        int dy = (sine(quarterAngle - scaledAngle) * 15 + 128 >> 8) + 0 << 8;
        slotPos[slot][0] = dx;
        slotPos[slot][1] = dy;
        int length = computeDistance(dx, dy);
        // Dividing by the length and multiplying by 15 gives every slot the same speed whatever
        // the angle.
        slotVel[slot][0] = (dx << 8) / length * 15;
        slotVel[slot][1] = (dy << 8) / length * 15;
    }

    // Sine lookup over 1024 angle units, built from a quarter-wave table
    public static final int sinFixed(int angle) {
        // The mask maps negative and oversized angles into 0..1023, and each quarter mirrors or
        // negates the 256-entry table. For example, 300 gives sinTable[211], and -1 becomes 1023
        // and gives -sinTable[0].
        int wrapped = angle & 0x3ff;
        return wrapped < 256 ? sinTable[wrapped]
                : wrapped < 512 ? sinTable[255 - (wrapped & 0xff)]
                : wrapped < 768 ? -sinTable[wrapped & 0xff]
                : -sinTable[255 - (wrapped & 0xff)];
    }

    // Index of the b-th set bit of a, or -1 if there is none to look for
    private static int findNthBit(int a, int b) {
        int i;
        if (a == 0 || b < 1) {
            return -1;
        }
        // Scans from bit 0 and wraps after bit 31, so a b above the number of set bits cycles
        // round. For example, a=0b101 and b=3 returns 0. The a==0 check is what keeps this loop
        // finite.
        i = 0;
        while (true) {
            if ((a & 1 << i) != 0) {
                --b;
                if (b == 0) {
                    return i;
                }
            }
            ++i;
            i %= 32;
        }
    }

    private static void playDefaultSound() {
        playSound(56, 1, false, false);
    }

    @Override
    public final void setSize(int w, int h) {
        screenWidth = w;
        screenHeight2 = h;
    }

    @Override
    public final void processInput(InputEvent event) {
        super.processInput(event);
    }

    public final void setRank(int n) {
        this.iapErrorState = n;
    }

    @Override
    public final void paint(Graphics canvas) {
        pendingScreen = canvas;
        // The updating flag stops a second frame from starting inside one already running, since
        // resumeGame can also drive a frame.
        if (!initDone && !updating) {
            updating = true;
            activeKey = -1;
            for (int i = 0; i < keyCount; i++) {
                // keyState is this frame's snapshot. A negative value is seen for one frame and
                // then zeroed. A positive value counts held frames and stops at 126, so the byte
                // never overflows.
                keyState[i] = keyPressed[i];
                if (keyPressed[i] != 0) {
                    if (keyPressed[i] < 0) {
                        keyPressed[i] = 0;
                    } else if (keyPressed[i] < 126) {
                        if (keyPressed[i] == 1) {
                            // activeKey ends as the highest index whose count is exactly 1 this
                            // frame, or -1 when there is none.
                            activeKey = i;
                        }
                        keyPressed[i]++;
                        // Keys from index 18 up are negated after one counted frame, so they never
                        // read as held for long.
                        if (i >= 18) {
                            keyPressed[i] = (byte) -keyPressed[i];
                        }
                    }
                }
            }
            if (waitTimer > 0) {
                // Integer.MAX_VALUE means waiting with no timeout. Input is cleared every frame
                // while waiting.
                if (waitTimer != Integer.MAX_VALUE) {
                    waitTimer -= frameDelta;
                }
                clearInputState();
            }
            preUpdate();
            // At most one pointer event is handled per frame, in this priority order. A flag not
            // handled stays set for a later frame, except that code 2 also clears the third flag.
            if (pressPending) {
                handlePointerEvent(1);
                pressPending = false;
            } else if (releasePending) {
                handlePointerEvent(2);
                releasePending = false;
                dragPending = false;
            } else if (dragPending) {
                handlePointerEvent(3);
                dragPending = false;
            }
            lastPointerX = pendingX;
            lastPointerY = pendingY;
            frameStartTime = System.currentTimeMillis();
            frameDelta = (int) (frameStartTime - lastTickTime);
            // Clamps to 0..1000 ms, so a clock step backwards or a long stall never feeds a
            // negative step or one over a second into the update.
            if (frameDelta < 0) {
                frameDelta = 0;
            }
            if (frameDelta > 1000) {
                frameDelta = 1000;
            }
            lastTickTime = frameStartTime;
            totalTime += frameDelta;
            fpsUpdateCount++;
            try {
                defaultCanvas = canvas;
                graphics = canvas;
                updateGame();
            } catch (Exception e) {
                // An exception here ends the run loop, which then shuts the host down.
                errorCode2 = -1;
            }
            updating = false;
            pendingScreen = null;
        }
        autoAdvance = false;
    }

    public final void initPackages() {
        entries = new TextBuffers[packageTable.length];
        for (int i = 0; i < packageTable.length; i++) {
            TextBuffers item = new TextBuffers(this);
            item.currencyType = packageTable[i][0].equals("Coin") ? "Coin" : "Cash";
            item.amount = packageTable[i][1];
            item.bonusAmount = packageTable[i][2];
            item.price = packageTable[i][3];
            item.title = packageTable[i][4];
            // The key is amount followed by bonusAmount, so "100" and "20" give "10020".
            item.productKey = new StringBuffer().append(item.amount).append(item.bonusAmount).toString();
            entries[i] = item;
        }
    }

    @Override
    protected final void onKeyReleased(int the_key) {
        byte i = GameScreen.getCachedByte(the_key);

        // The null check matters because run clears the array on exit.
        if (keyPressed != null && keyPressed[i] <= 0) {

            if (keyPressed[i] < 0) {
                keyPressed[i] = 0;
            }

            // Starts the count at 1 from idle or from a negated value; a count already running is
            // left alone.
            if (keyPressed[i] < Byte.MAX_VALUE - 1) {

                ++keyPressed[i];
            }
        }
    }

    @Override
    protected final void onKeyPressed(int i) {
        byte i2 = GameScreen.getCachedByte(i);

        // Negating a positive count makes paint show it once in keyState and then zero it.
        if (keyPressed != null && keyPressed[i2] > 0) {
            keyPressed[i2] = (byte) (-keyPressed[i2]);
        }
    }

    @Override
    public final void hideNotify() {
        if ((debugFlags & 0x20) != 0) {
        }

        if (currentState == 13 && phase == 9 && !inTransition) {
            resetColorCounts();
        } else {
            refreshAllPlayers();
        }

        gamePaused = true;
        resetColorCounts();

        new StringBuffer().append("=================================== hideNotify -> s_game_isPaused ").append(gamePaused)
                .toString();

        initOnce();
        handleState(5);
    }

    @Override
    public final void showNotify() {
        resumeGame();
        gamePaused = false;
        handleState(4);

        if ((debugFlags & 0x20) != 0) {
            new StringBuffer().append("showNotify () -> s_game_isPaused ").append(gamePaused).toString();
        }

        playQueuedSounds();
    }

    protected final void startGame() {
        // Runs only while stopped. Setting errorCode2 to 0 before the thread starts lets the run
        // loop enter and makes later calls do nothing.
        if (errorCode2 < 0) {
            screenWidth = 800;
            screenHeight2 = 480;
            keyState = new byte[keyCount];
            keyPressed = new byte[keyCount];
            menuSelection = 0;

            long currentTime = System.currentTimeMillis();
            if (random == null) {
                random = new Random(currentTime);
            } else {
                random.setSeed(currentTime);
            }

            errorCode2 = 0;
            Thread thread = new Thread(this);
            thread.start();
        }
    }

    protected final void resumeGame() {
        if (initDone) {
            long currentTime = System.currentTimeMillis();
            // Resetting both stamps makes the first frameDelta after resuming near zero instead of
            // the whole paused time.
            frameStartTime = currentTime;
            lastTickTime = currentTime;
            this.lastPollTime = currentTime;

            initDone = false;

            initResources();

            autoAdvance = true;

            if (!updating) {
                updateFrame();
            }

            clearInputState();
        }
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        MenuScreen.pointerPressed(x, y);
        pendingX = x;
        pendingY = y;
        pressPending = true;
    }

    @Override
    protected final void pointerDragged(int x, int y) {
        MenuScreen.pointerDragged(x, y);
        pendingX = x;
        pendingY = y;
        releasePending = true;
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        MenuScreen.pointerReleased(x, y);
        pendingX = x;
        pendingY = y;
        dragPending = true;
    }

    @Override
    public final void run() {
        try {
            initResources();
            updating = false;

            while (errorCode2 >= 0) {
                if (!initDone) {
                    updateFrame();
                    drawFrame();
                    long t = System.currentTimeMillis();
                    this.lastPollTime = Math.min(this.lastPollTime, t);
                    // Yields until frameDelayMs (40 ms, about 25 frames a second) has passed since
                    // the last frame. Taking the minimum keeps a clock that jumps backwards from
                    // stretching the wait.
                    while (t - this.lastPollTime < frameDelayMs) {
                        Thread.yield();
                        t = System.currentTimeMillis();
                        this.lastPollTime = Math.min(this.lastPollTime, t);
                    }
                    this.lastPollTime = System.currentTimeMillis();
                    continue;
                }

                // While initDone is set no frames are run and the thread only yields.
                this.lastPollTime = Math.min(this.lastPollTime, System.currentTimeMillis());
                Thread.yield();
            }
        } catch (Exception e) {
            errorCode2 = -1;
        }

        // Dropping the key arrays makes the key callbacks' null checks skip them after the loop
        // ends.
        keyState = null;
        keyPressed = null;
        stringTable = null;

        appHost.shutdown();
    }
}
