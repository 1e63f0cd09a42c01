package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A level started from its daily challenge's panel pauses with Event, whose popup names that
 * level's challenge; the font's colour codes before and after the title take no room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PauseEventTest {
    @Test
    public void eventNamesTheLevelsChallenge() throws Exception {
        GameDriver game = new GameDriver();
        game.playWorld1Level(1, 9);
        game.tap(420, 40); // the on-screen pause button
        assertTrue(PauseMenuTest.inState(game, 7));
        game.idle(500);
        short[] box = ((short[][][]) GameDriver.get("entityAttrs"))[5][22]; // Event
        game.tap(box[2] + box[5] / 2, box[3] + box[6] / 2);
        String title = GameScreen.getStringById(405 + 9);
        String text = (String) GameDriver.get("popupText");
        assertEquals("\\3" + title + "\\2", text.substring(0, text.indexOf('\n')));
        Frame font = GameScreen.sprites[4];
        font.measureText(title, null);
        int width = Frame.textWidth;
        font.measureText("\\3" + title + "\\2", null);
        assertEquals(width, Frame.textWidth);
        game.stop();
    }
}
