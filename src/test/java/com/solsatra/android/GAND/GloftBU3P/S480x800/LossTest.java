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
        for (int attempt = 0; attempt < 3; attempt++) {
            for (int i = 0; i < 20 && (Integer) GameDriver.get("gameState") == 9; i++) {
                game.tap(240, 600); // straight up, under the bunch
                game.idle(1000);
            }
            for (int i = 0; i < 200 && (Integer) GameDriver.get("gameState") != 28
                    && !((Integer) GameDriver.get("gameState") == 27 && GameDriver.get("bannerText") != null); i++) {
                game.idle(50);
            }
            if ((Integer) GameDriver.get("gameState") != 28) {
                break;
            }
            // The shots' colours are random: a lucky run cleared the board, so the level is played again.
            game.idle(6000); // the score count-up
            game.tap(240, 675); // Retry
            for (int i = 0; i < 300 && !(GameDriver.state() == 13 && (Integer) GameDriver.get("gameState") == 9); i++) {
                game.idle(50);
            }
        }
        assertEquals(27, GameDriver.get("gameState"));
        assertEquals("Try the level again?", GameDriver.get("bannerText"));
        game.stop();
    }
}
