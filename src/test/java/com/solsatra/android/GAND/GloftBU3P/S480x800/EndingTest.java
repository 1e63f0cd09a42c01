package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Winning the last level (8-16) by a shot at its bomb, whose shake then ends, and taking Next
 * level shows the ending credits (state 14); leaving
 * them reaches the main menu, which asks text 401, and Yes opens the catalogue (state 34).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class EndingTest {
    @Test
    public void lastWinReachesTheEnding() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        boolean[][] cleared = (boolean[][]) GameDriver.get("clearedTiles");
        cleared[7][0] = cleared[7][15] = true; // world 8 and its level 16 open
        game.openWorldMap();
        game.tap(405, 340); // world 8
        assertTrue(game.waitForState(8, 20000));
        ((byte[][]) GameDriver.get("achievementMap"))[7][15] = -1; // no daily challenge
        ((byte[][]) GameDriver.get("cellFlags"))[7][15] = -1; // nor collectible
        game.tap(405, 665); // Next: levels 9-16
        game.idle(1500);
        game.tap(410, 430); // level 16
        for (int i = 0; i < 400 && !(GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2
                && (Boolean) GameDriver.get("canPause")); i++) {
            game.idle(50);
        }
        for (int i = 0; i < 20 && GameDriver.state() != 13; i++) {
            game.tap(240, 578); // the pre-level menu's Play
        }
        for (int i = 0; i < 300 && (Integer) GameDriver.get("gameState") != 9; i++) {
            game.idle(50);
        }
        game.tap(240, 300); // a shot straight up sets the bomb off, and its blast drops the rest
        boolean shook = false;
        for (int i = 0; i < 100 && !shook; i++) {
            shook = (Integer) GameDriver.get("shakeTimer") > 0;
            game.idle(20);
        }
        assertTrue(shook);
        assertTrue(game.waitForWin(15000));
        assertTrue((Integer) GameDriver.get("shakeTimer") <= 0); // the shake ran out though the win stopped the bubbles' updates
        game.idle(6000); // the score count-up
        game.tap(390, 675); // Next level
        assertTrue(game.waitForState(14, 30000));
        game.tap(75, 755); // OK
        assertTrue(game.waitForState(6, 20000));
        game.idle(1000);
        assertEquals(GameDriver.call("getStringById", new Class<?>[] {int.class}, 401), GameDriver.get("bannerText"));
        game.tap((Integer) GameDriver.get("leftButtonX") + 20, (Integer) GameDriver.get("leftButtonY") - 20); // Yes
        for (int i = 0; i < 100 && GameDriver.state() != 34; i++) {
            game.idle(50);
        }
        assertEquals(34, GameDriver.state());
        game.stop();
    }
}
