package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * New game on a fresh save: the intro story's four pages (Next), the hitter choice (OK), the
 * world map's first-visit hint, then world 1 opens its level select (state 8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class NewGamePathTest {
    @Test
    public void introHittersWorldMapLevelSelect() throws Exception {
        GameDriver game = new GameDriver();
        game.newGameToHitters();

        game.tap(405, 755); // OK: the two hitters
        assertTrue(game.waitForState(15, 10000));
        game.idle(500);
        game.tap(240, 620); // the first-visit hint
        game.tap(90, 210); // world 1
        assertTrue(game.waitForState(8, 10000));
        assertEquals(0, GameDriver.get("challengeRow"));
    }
}
