package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In level 1-1, shots stacked under the bunch reach the losing line (layer 3 records 7 and 9, above
 * the shooter): the level is lost and its retry dialog (text 104) opens in phase 27.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LossTest {
    @Test
    public void bunchAtTheLineLosesTheLevel() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        for (int i = 0; i < 20 && (Integer) GameDriver.get("gameState") == 9; i++) {
            game.tap(240, 600); // straight up, under the bunch
            game.idle(1000);
        }
        for (int i = 0; i < 200 && GameDriver.get("bannerText") == null; i++) {
            game.idle(50);
        }
        assertEquals(27, GameDriver.get("gameState"));
        assertEquals("Try the level again?", GameDriver.get("bannerText"));
        game.stop();
    }
}
