package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Focus loss while a screen switch is queued (title -> main menu): after resuming, the game makes
 * the switch instead of losing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PauseResumeTest {
    @Test
    public void switchQueuedAtPauseIsMadeAfterResume() throws Exception {
        GameDriver game = new GameDriver();
        game.boot();
        game.tap(240, 400);
        // Pauses between the frame that queues the switch and the one that makes it (frames are
        // painted under the canvas's lock).
        boolean paused = false;
        for (long end = System.currentTimeMillis() + 5000; !paused && System.currentTimeMillis() < end; Thread.sleep(1)) {
            synchronized (GameScreen.instance) {
                if ((Boolean) GameDriver.get("stateChangePending")) {
                    game.controller.pause();
                    paused = true;
                }
            }
        }
        assertTrue(paused);
        game.idle(300);
        game.controller.resume();
        assertTrue(game.waitForState(6, 10000));
    }
}
