package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-3 is flows (mode 9): three bunches of two move left along the flow's path, and a shot
 * into them pops them all, which wins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FlowsModeTest {
    @Test
    public void bunchesMoveAlongThePathAndAreShot() throws Exception {
        GameDriver game = new GameDriver();
        game.playWorld1Level(2);
        assertEquals(9, GameDriver.get("gameMode"));
        LevelData lead = ((LevelData[]) GameDriver.get("bunches"))[2];
        assertEquals(2, lead.bubbleCount);
        int progress = lead.flowProgress;
        game.idle(300);
        assertNotEquals(progress, lead.flowProgress);
        // Fired with the lead bunch a little right of the middle, a shot up the middle meets the
        // bunches, which move left while it flies.
        for (int i = 0; i < 800 && !((lead.x >> 16) >= 255 && (lead.x >> 16) <= 275); i++) {
            game.idle(20);
        }
        game.tap(240, 300);
        assertTrue(game.waitForWin(10000));
        game.stop();
    }
}
