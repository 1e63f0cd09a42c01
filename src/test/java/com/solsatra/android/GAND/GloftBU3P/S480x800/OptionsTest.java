package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Options through taps: main menu -> options; the sound-FX item flips the game's sound setting;
 * language -> Français switches the texts; back returns to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OptionsTest {
    @Test
    public void togglesSoundAndSwitchesLanguage() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        game.tap(240, 415); // Options
        assertTrue(game.waitForState(10, 10000));

        boolean sound = (Boolean) GameDriver.get("soundEnabled");
        game.tap(200, 336); // Sound effects
        assertEquals(!sound, GameDriver.get("soundEnabled"));

        game.tap(200, 672); // Language
        assertTrue(game.waitForState(11, 10000));
        game.tap(350, 235); // Français
        assertTrue(game.waitForState(10, 10000));
        assertEquals("[FR] Exit the game?", GameDriver.call("getStringById", new Class<?>[] {int.class}, 37));

        game.tap(75, 755); // Back
        assertTrue(game.waitForState(6, 10000));
        game.stop();
    }
}
