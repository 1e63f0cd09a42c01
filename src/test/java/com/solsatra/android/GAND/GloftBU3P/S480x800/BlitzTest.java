package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Blitz (mode 11) refills its board only while bunch 0 is shallower than rowCount - 1 rows: the
 * bunches' boxes are measured each frame (computeBounds), so a full board gets no more rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class BlitzTest {
    @Test
    public void fullBoardGetsNoMoreRows() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        GameDriver.set("hardMode", false);
        GameDriver.set("campaignMode", true);
        GameDriver.set("diceRolled", true);
        game.tap(240, 328); // Play opens the world map
        assertTrue(game.waitForState(15, 20000));
        game.tap(140, 475); // bonus modes
        assertTrue(game.waitForState(30, 20000));
        game.tap(240, 408); // Blitz
        for (int i = 0; i < 400 && GameDriver.state() != 13; i++) {
            game.idle(50);
            if (GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2 && (Boolean) GameDriver.get("canPause")) {
                game.tap(240, 578); // the pre-level menu's Play
            }
        }
        for (int i = 0; i < 300 && (Integer) GameDriver.get("gameState") != 9; i++) {
            game.idle(50);
        }
        assertEquals(11, GameDriver.get("gameMode"));
        game.idle(3000);
        assertEquals(0, GameDriver.get("pendingRows"));
        assertTrue(Bubble.activeCount < 120); // the refill stops at 120 bubbles
        game.stop();
    }
}
