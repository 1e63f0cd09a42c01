package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An owned trinket of row 9 (the guide), chosen by level 1-1's pre-level item menu, gives the aim
 * trail its ten dots in play (seven without it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GuideTrinketTest {
    @Test
    public void chosenGuideLengthensTheAimTrail() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        ((short[]) GameDriver.get("rowOffsets"))[9] = 1;
        game.tap(240, 328); // Play
        for (int i = 0; i < 300 && (Integer) GameDriver.get("gameState") != 9; i++) {
            if (GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2 && (Boolean) GameDriver.get("canPause")) {
                game.tap(240, 578); // the item menu's Play
            }
            game.idle(50);
        }
        Sprite tenth = ((Sprite[]) GameDriver.get("scratchSprites"))[9];
        for (int i = 0; i < 100 && !Sprite.isVisible(tenth); i++) {
            game.idle(50);
        }
        assertTrue(Sprite.isVisible(tenth));
        game.stop();
    }
}
