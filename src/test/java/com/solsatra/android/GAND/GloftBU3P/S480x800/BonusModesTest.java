package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        game.mainMenu();
        // A save past the first level: Play opens the world map.
        GameDriver.set("hardMode", false);
        GameDriver.set("campaignMode", true);
        GameDriver.set("diceRolled", true);
        game.tap(240, 328);
        assertTrue(game.waitForState(15, 20000));
        game.tap(140, 475); // bonus modes
        assertTrue(game.waitForState(30, 20000));
        game.tap(240, 288); // Endless
        for (int i = 0; i < 400 && GameDriver.state() != 13; i++) {
            game.idle(50);
            if (GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2 && (Boolean) GameDriver.get("canPause")) {
                game.tap(240, 578); // the pre-level menu's Play
            }
        }
        for (int i = 0; i < 300 && (Integer) GameDriver.get("gameState") != 9; i++) {
            game.idle(50);
        }
        assertEquals(13, GameDriver.state());
        assertEquals(9, GameDriver.get("gameState"));
        assertEquals(11, GameDriver.get("worldIndex"));
        assertEquals(2, GameDriver.get("gameMode"));
        game.stop();
    }
}
