package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Main menu New game on a save with progress: the reset warning's "yes" clears the progress and,
 * after the "progress erased" notice, the intro story (state 29) starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class NewGameTest {
    @Test
    public void resetYesClearsProgressAndStartsIntro() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        GameDriver.set("hardMode", false); // a save with progress: not fresh, some coins
        GameScreen.totalScore = 1234;

        game.tap(247, 507); // New game
        assertTrue(ExitTest.dialogShown(game, true));
        game.tap((Integer) GameDriver.get("leftButtonX") + 20, (Integer) GameDriver.get("leftButtonY") - 20); // Yes
        for (int i = 0; i < 100 && GameScreen.totalScore != 0; i++) {
            game.idle(50);
        }
        assertEquals(0, GameScreen.totalScore);
        assertTrue(ExitTest.dialogShown(game, true)); // progress erased
        assertEquals(true, GameDriver.get("hardMode"));
        assertEquals(6, GameDriver.state());

        game.tap((Integer) GameDriver.get("leftButtonX") + 20, (Integer) GameDriver.get("leftButtonY") - 20); // OK
        assertTrue(game.waitForState(29, 10000));
    }
}
