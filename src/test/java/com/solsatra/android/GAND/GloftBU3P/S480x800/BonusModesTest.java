package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Endless from the world map's bonus modes (state 30) loads world 11 level 0 as mode 2 and
 * reaches play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BonusModesTest {
    @Test
    public void endlessReachesPlay() throws Exception {
        GameDriver game = new GameDriver();
        game.playBonusMode(288); // Endless
        assertEquals(13, GameDriver.state());
        assertEquals(9, GameDriver.get("gameState"));
        assertEquals(11, GameDriver.get("worldIndex"));
        assertEquals(2, GameDriver.get("gameMode"));
        game.stop();
    }
}
