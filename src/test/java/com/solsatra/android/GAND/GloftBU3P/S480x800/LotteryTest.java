package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The lottery, opened from the shop: the prize that a spin of the 100-coin tier stops on
 * (layer 78 row) follows nextRandom's seed, so two seeds draw two prizes; the free spin's
 * countdown shows the hours, minutes and seconds left on a device in any time zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LotteryTest {
    @Test
    public void theDrawDiffersWithTheSeed() throws Exception {
        GameDriver game = new GameDriver();
        game.openShop();
        game.tap(180, 665); // Lottery
        assertTrue(game.waitForState(31, 20000));
        int first = spin(game, 0);
        game.tap(120, 595); // Spin again
        assertNotEquals(first, spin(game, 1));

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30")); // a device east of UTC
        GameDriver.set("expiryTime", System.currentTimeMillis() + 5430000L); // 1 h 30 min 30 s left
        game.idle(300);
        assertTrue(((String) GameDriver.get("messageText2")).matches(".* 01 : 30 : \\d\\d "));
        game.stop();
    }

    // Spins the 100-coin tier, stops the wheel with nextRandom seeded by seed and gives the prize's row.
    private static int spin(GameDriver game, int seed) throws Exception {
        GameDriver.set("totalScore", 1000);
        for (int i = 0; i < 100 && !(Boolean) GameDriver.get("tierSelected"); i++) {
            game.idle(50);
        }
        game.tap(240, 495); // Spin: 100
        for (int i = 0; i < 200 && (Integer) GameDriver.get("subState") != 3; i++) {
            game.idle(50);
        }
        GameDriver.set("randomSeed", seed);
        game.tap(240, 300); // stop
        for (int i = 0; i < 200 && (Integer) GameDriver.get("subState") != 7; i++) {
            game.idle(50);
        }
        assertTrue((Integer) GameDriver.get("subState") == 7);
        return (Integer) GameDriver.get("frameIndex");
    }
}
