package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Blitz (mode 11) refills its board only while bunch 0 is shallower than rowCount - 1 rows: the
 * bunches' boxes are measured each frame (computeBounds), so a full board gets no more rows. Its
 * level runs its 60 s to the results while the mode's track loops, and Retry plays another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BlitzTest {
    @Test
    public void fullBoardGetsNoMoreRows() throws Exception {
        GameDriver game = new GameDriver();
        game.playBonusMode(408); // Blitz
        assertEquals(11, GameDriver.get("gameMode"));
        game.idle(3000);
        assertEquals(0, GameDriver.get("pendingRows"));
        assertTrue(Bubble.activeCount < 120); // the refill stops at 120 bubbles
        // A bubble's change effect (Bubble.draw paints its steps 9 to 1 from /3 entry 3) draws
        // without a throw, so the frames go on to their end, where the state's frames are counted.
        int frames = (Integer) GameDriver.get("stateFrames");
        for (int i = 0; i < 10; i++) {
            Bubble.activeBubbles[0].startEffectTimer(0);
            game.idle(50);
        }
        assertTrue((Integer) GameDriver.get("stateFrames") > frames + 2);
        // Its track loops for the whole minute, which runs out into the results; the main looper
        // keeps up with every second of it, as the start's screens do.
        for (int i = 0; i < 90 && (Integer) GameDriver.get("gameState") != 28; i++) {
            long start = System.currentTimeMillis();
            game.idle(1000);
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
        assertEquals(28, GameDriver.get("gameState"));
        // Retry plays a new minute: the last one's end (key 97) does not win it at once.
        game.idle(6000); // the score count-up
        game.tap(240, 675); // Retry
        game.playLoadedLevel();
        game.idle(5000);
        assertEquals(9, GameDriver.get("gameState"));
        assertTrue((Integer) GameDriver.get("elapsedMs") > 4000);
        game.stop();
    }
}
