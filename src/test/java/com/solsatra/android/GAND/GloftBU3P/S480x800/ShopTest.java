package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shop, opened from the world map: Buy on the first saver takes its price from the coins,
 * adds one to the item's owned count, and both are saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShopTest {
    @Test
    public void buyingTakesTheCoinsAndAddsTheItem() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        GameDriver.set("hardMode", false); // a started game: Play opens the world map
        game.tap(240, 328); // Play
        assertTrue(game.waitForState(15, 20000));
        game.tap(240, 620); // the map's first-visit hint, if shown
        for (String seen : new String[]{"keyTwo", "keyThree", "keyFour", "keyFive"}) {
            GameDriver.set(seen, true); // the shop's first-visit message and gifts already seen
        }
        GameDriver.set("totalScore", 1000);
        game.tap(140, 575); // Shop
        assertTrue(game.waitForState(32, 10000));

        game.tap(290, 90); // the Savers tab
        assertEquals(1, GameDriver.get("restartCounter"));
        int row = ((int[]) GameDriver.get("cardTable"))[0]; // table-77 row = owned-item slot
        int price = (Short) GameDriver.call("getEntityAttr", new Class<?>[]{int.class, int.class, int.class}, 77, row, 5);
        game.tap(380, 177); // the first saver's Buy
        for (int i = 0; i < 40 && (Integer) GameDriver.get("totalScore") == 1000; i++) {
            game.idle(50);
        }
        assertEquals(1000 - price, GameDriver.get("totalScore"));
        assertEquals((short) 1, ((short[]) GameDriver.get("rowOffsets"))[row]);

        GameDriver.set("totalScore", 0);
        ((short[]) GameDriver.get("rowOffsets"))[row] = 0;
        GameDriver.call("loadRecordStore", new Class<?>[0]);
        assertEquals(1000 - price, GameDriver.get("totalScore"));
        assertEquals((short) 1, ((short[]) GameDriver.get("rowOffsets"))[row]);
        game.stop();
    }
}
