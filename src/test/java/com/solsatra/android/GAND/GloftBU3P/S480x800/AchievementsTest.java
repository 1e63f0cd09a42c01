package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The achievements list (state 26) with an earned achievement in view paints it (its mark is
 * drawn by the code) without a throw, so the on-screen Back still leads to the Lounge (23).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AchievementsTest {
    @Test
    public void earnedAchievementPaintsAndBackWorks() throws Exception {
        GameDriver game = new GameDriver();
        game.newGameToHitters();
        game.tap(405, 755); // OK: the two hitters
        assertTrue(game.waitForState(15, 10000));
        game.idle(500);
        game.tap(240, 620); // the world map's first-visit hint
        ((boolean[]) GameDriver.get("achievedFlags"))[0] = true;
        game.tap(350, 475); // Lounge
        assertTrue(game.waitForState(23, 10000));
        game.tap(240, 418); // Achievements
        assertTrue(game.waitForState(26, 10000));
        game.idle(500);
        game.tap(240, 560); // the first-visit hint
        game.tap(75, 755); // Back
        assertTrue(game.waitForState(23, 5000));
    }
}
