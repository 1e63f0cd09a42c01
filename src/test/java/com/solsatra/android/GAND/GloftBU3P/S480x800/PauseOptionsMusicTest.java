package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Options opened from level 1-1's pause menu keeps the level's track on channel 0: no menu theme
 * takes its place, music turned off and on starts the level's track again, and after Back the
 * pause menu's Resume plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PauseOptionsMusicTest {
    @Test
    public void pauseMenuOptionsKeepTheLevelTrack() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        game.startFirstLevel();
        Object track = GameDriver.get("musicTrack");

        game.tap(420, 40); // the on-screen pause button
        assertTrue(PauseMenuTest.inState(game, 7));
        game.tap(240, 346); // Options
        assertTrue(game.waitForState(10, 10000));
        game.idle(1000);
        assertEquals(track, SoundManager.getTrackId(0));
        game.tap(200, 400); // Music off
        game.idle(1000);
        game.tap(200, 400); // and on
        assertEquals(track, SoundManager.getTrackId(0));
        assertTrue(SoundTest.started("activePlayers", 0));

        game.tap(75, 755); // Back
        assertTrue(PauseMenuTest.inState(game, 7));
        game.tap(240, 170); // Resume
        assertTrue(PauseMenuTest.inState(game, 13));
        assertEquals(track, SoundManager.getTrackId(0));
        assertTrue(SoundTest.started("activePlayers", 0));
        game.stop();
    }
}
