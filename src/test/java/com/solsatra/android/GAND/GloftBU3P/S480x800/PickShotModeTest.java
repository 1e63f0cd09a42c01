package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-4 is pick-shot (mode 10): a tap aimed at a board bubble lifts it to the launcher, and
 * the next tap shoots it; shot back into the strand it came from it pops the strand, which wins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PickShotModeTest {
    @Test
    public void pickedBubbleIsLiftedAndShot() throws Exception {
        GameDriver game = new GameDriver();
        game.playWorld1Level(3);
        assertEquals(10, GameDriver.get("gameMode"));
        assertEquals(19, Bubble.activeCount); // 13 ceiling bubbles and a strand of six of colour 0
        game.tap(240, 300); // aimed at the strand's lowest bubble
        game.idle(1500);
        assertEquals(-1, ((Bubble) GameDriver.get("lastShot")).slot); // off the board, in the launcher
        assertEquals(2, GameDriver.get("stageState"));
        game.tap(240, 300);
        assertTrue(game.waitForWin(10000));
        game.stop();
    }
}
