package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A level picked in the level select (state 8) is the level played: world 1, level 3 (unlocked
 * here) is loaded and played as levelIndex 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelSelectTest {
    @Test
    public void chosenLevelIsPlayed() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        boolean[][] cleared = (boolean[][]) GameDriver.get("clearedTiles");
        cleared[0][1] = cleared[0][2] = true; // levels 2 and 3 of world 1 unlocked
        game.openWorldMap();
        game.tap(90, 210); // world 1
        assertTrue(game.waitForState(8, 20000));
        // No daily challenge or collectible on level 3 (the entry rolls them on cleared levels).
        ((byte[][]) GameDriver.get("achievementMap"))[0][2] = -1;
        ((byte[][]) GameDriver.get("cellFlags"))[0][2] = -1;
        // Level 3 (slot 2): the box the level select hit-tests, layer 12 record 28 + slot.
        short[] box = ((short[][][]) GameDriver.get("entityAttrs"))[12][30];
        game.tap(box[2] + box[5] / 2, box[3] + box[6] / 2);
        for (int i = 0; i < 400 && !(GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2
                && (Boolean) GameDriver.get("canPause")); i++) {
            game.idle(50);
        }
        for (int i = 0; i < 20 && GameDriver.state() != 13; i++) {
            game.tap(240, 578); // the pre-level menu's Play
        }
        assertEquals(13, GameDriver.state());
        assertEquals(2, GameDriver.get("levelIndex"));
        assertEquals(0, GameDriver.get("worldIndex"));
        game.stop();
    }
}
