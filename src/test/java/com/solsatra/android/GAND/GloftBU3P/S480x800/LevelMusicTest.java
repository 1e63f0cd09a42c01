package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * In level 1-1 the world's track that the level's load picked plays on channel 0, beside play's
 * ambient effect; the pause menu suspends it and its Resume starts it again, also when a focus
 * loss opened the pause menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelMusicTest {
    @Test
    public void levelMusicThroughPauseAndResume() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        // The level's track, loaded next, lasts the whole test; the boot's sounds keep 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        game.startFirstLevel();
        assertEquals(GameDriver.get("musicTrack"), SoundManager.getTrackId(0));
        assertTrue(SoundTest.started("activePlayers", 0));
        assertTrue(SoundTest.started("activePlayers", SoundManager.findTrack(77))); // play's ambient effect

        game.tap(420, 40); // the on-screen pause button
        assertTrue(PauseMenuTest.inState(game, 7));
        assertFalse(SoundTest.started("activePlayers", 0));
        game.tap(240, 170); // Resume
        assertTrue(PauseMenuTest.inState(game, 13));
        assertTrue(SoundTest.started("activePlayers", 0));

        game.controller.pause(); // a focus loss, which opens the pause menu
        game.idle(300);
        assertFalse(SoundTest.started("activePlayers", 0));
        game.controller.resume();
        assertTrue(PauseMenuTest.inState(game, 7));
        game.tap(240, 170); // Resume
        assertTrue(PauseMenuTest.inState(game, 13));
        assertTrue(SoundTest.started("activePlayers", 0));
        game.stop();
    }
}
