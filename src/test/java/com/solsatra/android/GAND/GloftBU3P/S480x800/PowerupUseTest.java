package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A finisher chosen in level 1-1's pre-level item menu and used in play (row 5, the aim assist) is
 * used up when the level is lost and not tried again: the saved record holds one less of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PowerupUseTest {
    @Test
    public void powerupUsedInALostLevelIsUsedUp() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        short[] stock = (short[]) GameDriver.get("rowOffsets");
        stock[5] = 1;
        GameDriver.call("saveRecordStore", new Class<?>[0]); // as a purchase saves it
        game.startFirstLevel();
        game.idle(500);
        assertTrue((Boolean) GameDriver.get("aimPowerActive"));
        GameDriver.call("queueKey", new Class<?>[] {int.class}, 51); // the level is lost
        for (int i = 0; i < 300 && !"Try the level again?".equals(GameDriver.get("bannerText")); i++) {
            game.idle(50);
        }
        game.tap((Integer) GameDriver.get("rightButtonX") + 20, (Integer) GameDriver.get("rightButtonY") - 20); // No
        for (int i = 0; i < 300 && GameDriver.state() == 13; i++) {
            game.idle(50);
        }
        stock[5] = 7;
        GameDriver.call("loadRecordStore", new Class<?>[0]);
        assertEquals(0, ((short[]) GameDriver.get("rowOffsets"))[5]);
        game.stop();
    }
}
