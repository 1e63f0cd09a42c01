package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On level 1-1's pre-level item menu (layer 29), Shop opens the shop (state 32) instead of
 * starting the level as a tap to continue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PreLevelMenuTest {
    @Test
    public void shopOpensTheShop() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        game.tap(240, 328); // Play
        for (int i = 0; i < 200 && !(GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2 && (Boolean) GameDriver.get("canPause")); i++) {
            game.idle(50);
        }
        game.tap(120, 665); // Shop
        assertTrue(game.waitForState(32, 20000));
        game.stop();
    }
}
