package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pause menu's top line shows the number of the level paused: level 1-2's line is not the one
 * that level 1-1 shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PauseMenuLevelTest {
    @Test
    public void topLineShowsTheLevelPaused() throws Exception {
        GameDriver game = new GameDriver();
        game.playWorld1Level(1);
        game.tap(420, 40); // the on-screen pause button
        assertTrue(PauseMenuTest.inState(game, 7));
        int[] levelTwo = topLine(game);
        GameDriver.set("levelIndex", 0); // the line as level 1-1 shows it
        assertFalse(Arrays.equals(levelTwo, topLine(game)));
        game.stop();
    }

    // The pixels of the line's box (layer 5 record 21), a few frames on.
    private static int[] topLine(GameDriver game) throws Exception {
        game.idle(500);
        View screen = game.controller.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.scale(480f / screen.getWidth(), 800f / screen.getHeight());
        screen.draw(canvas);
        short[] box = ((short[][][]) GameDriver.get("entityAttrs"))[5][21];
        int[] pixels = new int[box[5] * box[6]];
        shot.getPixels(pixels, 0, box[5], box[2], box[3], box[5], box[6]);
        return pixels;
    }
}
