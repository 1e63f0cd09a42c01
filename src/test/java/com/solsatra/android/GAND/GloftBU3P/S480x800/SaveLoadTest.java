package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings (sound FX off, French) and progress (coin wallet) saved by the running game come back
 * from a fresh load of the game's record.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SaveLoadTest {
    @Test
    public void savedSettingsAndProgressComeBack() throws Exception {
        GameDriver game = new GameDriver();
        game.boot();
        GameDriver.set("soundEnabled", false);
        GameDriver.set("languageIndex", 2);
        GameDriver.set("totalScore", 1234);
        GameDriver.call("saveRecordStore", new Class<?>[0]);
        game.stop();

        GameDriver.set("soundEnabled", true);
        GameDriver.set("languageIndex", 0);
        GameDriver.set("totalScore", 0);
        GameDriver.call("loadRecordStore", new Class<?>[0]);
        assertEquals(false, GameDriver.get("soundEnabled"));
        assertEquals(2, GameDriver.get("languageIndex"));
        assertEquals(1234, GameDriver.get("totalScore"));
    }
}
