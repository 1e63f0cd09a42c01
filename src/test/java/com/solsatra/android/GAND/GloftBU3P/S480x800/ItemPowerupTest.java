package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A finisher bought in the shop opened from level 1-1's pre-level item menu is chosen there when
 * the menu comes back, and its timed power-up (row 5: aim assist) starts in play; the stock is
 * taken at the level's commit, not at the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ItemPowerupTest {
    @Test
    public void chosenFinisherStartsItsPowerup() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        game.tap(240, 328); // Play
        for (int i = 0; i < 200 && !(GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2 && (Boolean) GameDriver.get("canPause")); i++) {
            game.idle(50);
        }
        for (String seen : new String[]{"keyTwo", "keyThree", "keyFour", "keyFive"}) {
            GameDriver.set(seen, true); // the shop's first-visit message and gifts already seen
        }
        GameDriver.set("totalScore", 1000); // a fresh game has no coins (as ShopTest)
        game.tap(120, 665); // the item menu's Shop
        assertTrue(game.waitForState(32, 20000));
        game.tap(175, 90); // the Finishers tab
        int row = ((int[]) GameDriver.get("cardTable"))[2]; // table-77 row = owned-item slot
        game.tap(380, 401); // the third finisher's Buy
        for (int i = 0; i < 40 && ((short[]) GameDriver.get("rowOffsets"))[row] == 0; i++) {
            game.idle(50);
        }
        for (int i = 0; i < 300 && (Integer) GameDriver.get("gameState") != 9; i++) {
            if (i % 20 == 0 && GameDriver.state() == 32) {
                game.tap(240, 595); // OK under "You just bought"
                game.tap(75, 755); // Back: to the item menu
            } else if (GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2 && (Boolean) GameDriver.get("canPause")) {
                game.tap(240, 578); // Play
            }
            game.idle(50);
        }
        game.idle(500);
        assertEquals(5, row);
        assertTrue((Boolean) GameDriver.get("aimPowerActive"));
        assertEquals((short) 1, ((short[]) GameDriver.get("rowOffsets"))[5]);
        game.stop();
    }
}
