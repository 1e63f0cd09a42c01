package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

/**
 * Main menu Exit: the button asks to confirm and "no" keeps the menu; Back asks again and "yes"
 * ends the game, finishes the Activity and ends the process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ExitTest {
    @Test
    public void exitAsksThenFinishes() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();

        game.tap(247, 607); // Exit
        assertTrue(dialogShown(game, true));
        game.tap((Integer) GameDriver.get("rightButtonX") + 20, (Integer) GameDriver.get("rightButtonY") - 20); // No
        assertTrue(dialogShown(game, false));
        game.idle(500);
        assertEquals(6, GameDriver.state());
        assertFalse(game.controller.get().isFinishing());

        game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialogShown(game, true));
        game.tap((Integer) GameDriver.get("leftButtonX") + 20, (Integer) GameDriver.get("leftButtonY") - 20); // Yes
        for (int i = 0; i < 100 && !game.controller.get().isFinishing(); i++) {
            game.idle(50);
        }
        assertTrue(game.controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // True once the yes/no dialog is up (or gone), within 5 seconds.
    static boolean dialogShown(GameDriver game, boolean shown) throws Exception {
        for (int i = 0; i < 100 && GameScreen.inTransition != shown; i++) {
            game.idle(50);
        }
        return GameScreen.inTransition == shown;
    }
}
