package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Main menu More games: the button opens the catalogue screen (state 34) and a tap there returns
 * to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class MoreGamesTest {
    @Test
    public void moreGamesOpensTheCatalogueAndReturns() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();

        game.tap(120, 680); // More games
        for (int i = 0; i < 100 && GameDriver.state() != 34; i++) {
            game.idle(50);
        }
        game.idle(300);
        assertEquals(34, GameDriver.state()); // stays open until tapped
        game.tap(240, 400);
        assertTrue(game.waitForState(6, 5000));
    }
}
