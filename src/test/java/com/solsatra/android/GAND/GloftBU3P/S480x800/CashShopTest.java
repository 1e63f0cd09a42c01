package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The cash shop, opened with the shop's Coins button, lists the coin packs; buying one is
 * answered not paid by the billing stand-in: the error popup, no coins, and its OK returns to
 * the shop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class CashShopTest {
    @Test
    public void aBuyAnsweredUnpaidGivesNothing() throws Exception {
        GameDriver game = new GameDriver();
        game.openShop();
        game.tap(300, 665); // Coins
        assertTrue(game.waitForState(33, 20000));
        assertEquals(4, GameDriver.get("itemTotal"));
        GameDriver.set("totalScore", 50);
        game.tap(125, 322); // the first pack's price
        for (int i = 0; i < 40 && (Integer) GameDriver.get("iapState") != 3; i++) {
            game.idle(50);
        }
        assertEquals(3, GameDriver.get("iapState"));
        game.idle(500);
        assertEquals(50, GameDriver.get("totalScore"));
        game.tap(240, 515); // the answer's OK
        assertTrue(game.waitForState(32, 10000));
        assertEquals(50, GameDriver.get("totalScore"));
        game.stop();
    }
}
