package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-2 is scrolling (mode 3): its bunch loads under the ceiling, the board steps down 26 px
 * after a landed shot (params[5] = 1; the step comes with the hitter's next swing), and a cleared
 * board wins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScrollingModeTest {
    @Test
    public void boardStepsDownAndClearsToAWin() throws Exception {
        GameDriver game = new GameDriver();
        game.playWorld1Level(1);
        assertEquals(3, GameDriver.get("gameMode"));
        assertEquals(25, Bubble.activeCount); // 13 ceiling bubbles and two strands of six of colour 0
        game.tap(240, 300); // pops the middle strand
        game.idle(1500);
        assertEquals(800, GameDriver.get("baseScroll"));
        game.tap(240, 300); // up the emptied middle, out of the field
        game.idle(1500);
        assertEquals(774, GameDriver.get("baseScroll"));
        game.tap(115, 300); // pops the left strand
        game.idle(1500);
        game.tap(240, 300);
        assertTrue(game.waitForWin(10000));
        game.stop();
    }
}
