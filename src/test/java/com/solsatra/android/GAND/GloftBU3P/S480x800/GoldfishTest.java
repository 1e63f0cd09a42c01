package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The level select's entry places a goldfish from its world's list (the collectible dice made
 * sure by the tuning rows, world 1's level 2 the only level that can take it); the level played
 * from its goldfish panel shows the goldfish, a shot aimed at it finds it, and the win marks it
 * found and takes the badge away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GoldfishTest {
    @Test
    public void goldfishFoundInPlayIsMarkedAtTheWin() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        ((boolean[][]) GameDriver.get("clearedTiles"))[0][1] = true;
        short[][] tuning = ((short[][][]) GameDriver.get("entityAttrs"))[75];
        tuning[82][5] = tuning[87][5] = 100; // no daily challenge
        tuning[76][5] = tuning[79][5] = 0; // a collectible: the dice is always past the first two
        tuning[77][5] = tuning[80][5] = 0; // bounds and below the third
        tuning[78][5] = tuning[81][5] = 100;
        game.openWorldMap();
        game.tap(90, 210); // world 1
        assertTrue(game.waitForState(8, 20000));
        int goldfish = ((byte[][]) GameDriver.get("cellFlags"))[0][1];
        assertTrue("goldfish " + goldfish, goldfish == 0 || goldfish == 6); // world 1's list

        short[][] select = ((short[][][]) GameDriver.get("entityAttrs"))[12];
        game.tap(select[29][2] + select[29][5] / 2, select[29][3] + select[29][6] / 2); // level 2
        assertEquals(236, select[80][28]); // its explanation popup
        game.tap(select[80][2] + select[80][12] / 2, select[80][3] + select[80][13] / 2); // OK
        game.tap(select[89][2] + select[89][12] / 2, select[89][3] + select[89][13] / 2); // the panel's Play
        game.playLoadedLevel();
        assertEquals(9, GameDriver.get("gameState"));

        game.tap((Integer) GameDriver.get("fishX") + 50, (Integer) GameDriver.get("fishY") + 50); // a shot at it
        for (int i = 0; i < 200 && (Integer) GameDriver.get("allowedMask") == 0; i++) {
            game.idle(50);
        }
        game.winLevel();
        assertTrue(((boolean[]) GameDriver.get("achievementDone"))[goldfish]);
        assertEquals(-1, ((byte[][]) GameDriver.get("cellFlags"))[0][1]);
        game.stop();
    }
}
