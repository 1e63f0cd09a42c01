package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A trinket chosen in level 1-1's pre-level item menu is used up by the level's win: the saved
 * record holds one less of it once the results' Menu leaves the level.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ItemUseTest {
    @Test
    public void wonLevelUsesUpItsTrinket() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        short[] stock = (short[]) GameDriver.get("rowOffsets");
        stock[9] = 1; // Trinket F, the long guide
        GameDriver.call("saveRecordStore", new Class<?>[0]); // as a purchase saves it
        game.startFirstLevel();
        game.winLevel();
        game.idle(6000); // the score count-up
        game.tap(90, 675); // Menu
        for (int i = 0; i < 300 && GameDriver.state() != 8; i++) {
            game.idle(50);
        }
        stock[9] = 7;
        GameDriver.call("loadRecordStore", new Class<?>[0]);
        assertEquals(0, ((short[]) GameDriver.get("rowOffsets"))[9]);
        game.stop();
    }
}
