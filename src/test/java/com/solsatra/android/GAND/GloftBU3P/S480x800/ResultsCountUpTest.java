package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The results of a won level 1-1 count the score up (phase 28): it starts below the level's score,
 * reaches it, and the three stars (records 20-22 of layer 20) show once it passes the level's three
 * star scores (1000, 2000, 3000).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ResultsCountUpTest {
    @Test
    public void scoreCountsUpToThreeStars() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        GameDriver.set("levelScore", 5000);
        game.winLevel();
        assertTrue((Integer) GameDriver.get("displayedScore") < (Integer) GameDriver.get("levelScore"));
        game.idle(7000);
        assertEquals(GameDriver.get("levelScore"), GameDriver.get("displayedScore"));
        short[][][] layers = (short[][][]) GameDriver.get("entityAttrs");
        for (int star = 20; star <= 22; star++) {
            assertEquals(1, layers[20][star][10]);
        }
        game.stop();
    }
}
