package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Main menu Play on a fresh save loads level 1-1 (world 0's pack /19); a tap on the board aims
 * and fires, and the shot flies up and attaches to the level's bunch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameplayTest {
    @Test
    public void shotAttachesToTheBoard() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        assertEquals(9, GameDriver.get("gameState")); // playing
        int bubbles = Bubble.activeCount;
        assertEquals(12, bubbles); // the level's bunch

        game.tap(240, 300); // press aims, release on the board fires
        for (int i = 0; i < 100 && !(Bubble.activeCount > bubbles && Bubble.activeBubbles[bubbles].slot >= 0); i++) {
            game.idle(50);
        }
        assertEquals(bubbles + 1, Bubble.activeCount);
        assertEquals(0, Bubble.activeBubbles[bubbles].slot); // attached to bunch 0
        game.stop();
    }
}
