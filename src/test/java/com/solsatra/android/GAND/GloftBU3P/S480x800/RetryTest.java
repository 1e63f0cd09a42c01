package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Retry on the results of a won level 1-1 reloads the same level (unload, quick reload) and plays
 * it again: state 13 in the play phase (9) with the level's bubbles back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class RetryTest {
    @Test
    public void retryReplaysTheLevel() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        game.winLevel();
        game.idle(6000); // the score count-up
        game.tap(240, 675); // Retry
        for (int i = 0; i < 100 && GameDriver.state() != 4; i++) {
            game.idle(50);
        }
        for (int i = 0; i < 300 && !(GameDriver.state() == 13 && (Integer) GameDriver.get("gameState") == 9); i++) {
            game.idle(50);
        }
        assertEquals(13, GameDriver.state());
        assertEquals(9, GameDriver.get("gameState"));
        assertEquals(0, GameDriver.get("worldIndex"));
        assertEquals(0, GameDriver.get("levelIndex"));
        assertTrue(Bubble.activeCount > 0);
        game.stop();
    }
}
