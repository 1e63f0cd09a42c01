package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With a finisher owned (row 5, the aim assist), level 1-1 shows the power-up banner above the
 * hitter before play; the pause menu's Restart shows it again and the level plays on: play's
 * running phase (9) is reached and a tap shoots.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FinisherRestartTest {
    @Test
    public void restartWithAFinisherPlaysOn() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        ((short[]) GameDriver.get("rowOffsets"))[5] = 1;
        GameDriver.call("saveRecordStore", new Class<?>[0]); // as a purchase saves it
        game.startFirstLevel();
        game.tap(420, 40); // pause
        game.tap(240, 262); // Restart
        game.tap(135, 485); // Yes
        for (int i = 0; i < 100 && GameDriver.state() != 4; i++) {
            game.idle(50);
        }
        for (int i = 0; i < 300 && !(GameDriver.state() == 13 && (Integer) GameDriver.get("gameState") == 9); i++) {
            game.idle(50);
        }
        assertEquals(9, GameDriver.get("gameState"));
        int bubbles = Bubble.activeCount;
        game.tap(240, 300); // press aims, release on the board fires
        for (int i = 0; i < 100 && Bubble.activeCount == bubbles; i++) {
            game.idle(50);
        }
        assertEquals(bubbles + 1, Bubble.activeCount);
        game.stop();
    }
}
