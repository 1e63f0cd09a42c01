package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In level 1-1, the bubbles that a pop drops fill the power gauge: it rises from level 1 and its
 * drawn fill (anchorX2, 8.8) slides up to the new target. When the wait that the rise set runs
 * out, the gauge drops a level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GaugeTest {
    @Test
    public void droppedBubblesFillTheGauge() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        game.tap(129, 266); // pops a pair of colour 0 and drops the bubbles cut off (as PopTest)
        game.idle(3000);
        assertTrue((Integer) GameDriver.get("comboLevel") > 1);
        int target = (Integer) GameDriver.get("driftCurrentY");
        assertTrue(target > 64 && (Integer) GameDriver.get("anchorX2") + 128 >> 8 >= target);
        int level = (Integer) GameDriver.get("comboLevel");
        GameDriver.set("comboDelay", 300); // the rise's wait (60000 / level ms), cut short
        game.idle(1500);
        assertEquals(level - 1, GameDriver.get("comboLevel")); // the gauge dropped a level
        game.stop();
    }
}
