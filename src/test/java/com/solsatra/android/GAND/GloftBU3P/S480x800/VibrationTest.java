package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Vibration switched on in Options is saved and comes back from a fresh load; after Reset
 * progress the Options toggles show the settings as they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class VibrationTest {
    @Test
    public void vibrationIsSavedAndShownAfterReset() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        game.tap(240, 415); // Options
        assertTrue(game.waitForState(10, 10000));
        game.tap(200, 504); // Vibration on
        game.tap(200, 336); // Sound effects off
        game.tap(200, 588); // Reset progress
        assertTrue(ExitTest.dialogShown(game, true));
        game.tap((Integer) GameDriver.get("leftButtonX") + 20, (Integer) GameDriver.get("leftButtonY") - 20); // Yes
        game.idle(500);
        assertEquals(1, GameScreen.getEntityAttr(27, 13, 6)); // sound effects: Off
        assertEquals(2, GameScreen.getEntityAttr(27, 21, 6)); // vibration: On
        game.stop();

        GameDriver.set("vibrationEnabled", false);
        GameDriver.set("vibrationSetting", false);
        GameDriver.call("loadRecordStore", new Class<?>[0]);
        assertEquals(true, GameDriver.get("vibrationEnabled"));
        assertEquals(true, GameDriver.get("vibrationSetting"));
    }
}
