package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A won level 1-1 reaches the results screen (phase 28); its Menu button leaves the level
 * through the unload and world loads to the level select (state 8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ResultsTest {
    @Test
    public void menuLeavesTheWonLevel() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        game.winLevel();
        game.idle(6000); // the score count-up
        game.tap(90, 675); // Menu
        for (int i = 0; i < 300 && GameDriver.state() != 8; i++) {
            game.idle(50);
        }
        assertEquals(8, GameDriver.state());
        game.stop();
    }
}
