package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-1's first shot (colour 0, from the level's queue) aimed between its two colour-0
 * bubbles on the left pops the three, and the bubbles no longer joined to the bunch's anchor drop,
 * leaving the anchor's chain of three.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PopTest {
    @Test
    public void shotIntoAPairPopsTheGroup() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        assertEquals(9, GameDriver.get("gameState"));
        assertEquals(0, GameDriver.get("ammo"));

        game.tap(129, 266); // between cells (-4, 0) and (-3, 1), both colour 0
        LevelData bunch = ((LevelData[]) GameDriver.get("bunches"))[0];
        for (int i = 0; i < 200 && bunch.bubbleCount != 3; i++) {
            game.idle(50);
        }
        assertTrue((Integer) GameDriver.get("levelPopped") >= 3);
        assertEquals(3, bunch.bubbleCount); // the anchor (0, 0) with (-1, 1) and (-2, 2)
        game.stop();
    }
}
