package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * In a level, losing focus opens the pause menu (state 7) and its Resume goes back to play
 * (state 13); the Back key opens the pause menu too, the Menu key closes it and opens it again, and
 * the on-screen pause button opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PauseMenuTest {
    @Test
    public void focusLossPausesAndResumeReturns() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        game.tap(240, 329); // Play (fresh save: level 1-1)
        assertTrue(inState(game, 4));
        game.idle(3000);
        game.tap(240, 578); // tap to continue
        assertTrue(inState(game, 13));

        game.controller.pause();
        game.idle(300);
        game.controller.resume();
        assertTrue(inState(game, 7));
        game.tap(240, 170); // Resume
        assertTrue(inState(game, 13));

        press(game, KeyEvent.KEYCODE_BACK);
        assertTrue(inState(game, 7));
        press(game, KeyEvent.KEYCODE_MENU);
        assertTrue(inState(game, 13));
        press(game, KeyEvent.KEYCODE_MENU);
        assertTrue(inState(game, 7));
        game.tap(240, 170); // Resume
        assertTrue(inState(game, 13));
        game.tap(420, 40); // the on-screen pause button
        assertTrue(inState(game, 7));
    }

    private static void press(GameDriver game, int key) throws Exception {
        game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
    }

    // True once the game is in the state, within 15 seconds.
    static boolean inState(GameDriver game, int state) throws Exception {
        for (int i = 0; i < 300 && GameDriver.state() != state; i++) {
            game.idle(50);
        }
        return GameDriver.state() == state;
    }
}
