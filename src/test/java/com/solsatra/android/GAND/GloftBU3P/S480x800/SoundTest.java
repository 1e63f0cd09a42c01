package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Sound after a focus loss (the Activity paused and resumed): the menu music plays again and a
 * button's effect, heard at the title, sounds again, each seen as its media player started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SoundTest {
    @Test
    public void soundsPlayAfterFocusLoss() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        assertFalse(started("loadedPlayers", 58)); // the title's confirm effect has ended
        game.controller.pause();
        game.idle(300);
        game.controller.resume();
        game.idle(1000);
        for (int i = 0; i < 10 && !started("activePlayers", 0); i++) {
            game.idle(50); // the 500 ms menu music is started again as it ends
        }
        assertTrue(started("activePlayers", 0)); // the menu music on channel 0

        game.tap(240, 415); // Options
        assertTrue(started("loadedPlayers", 58)); // and starts again
        game.stop();
    }

    // True if SoundManager's player (a channel's or a loaded sound's) has its media player started.
    static boolean started(String players, int index) throws Exception {
        Field f = SoundManager.class.getDeclaredField(players);
        f.setAccessible(true);
        Object player = ((Object[]) f.get(null))[index];
        if (player == null) {
            return false;
        }
        Field mp = player.getClass().getDeclaredField("player");
        mp.setAccessible(true);
        return shadowOf((MediaPlayer) mp.get(player)).getState() == ShadowMediaPlayer.State.STARTED;
    }
}
