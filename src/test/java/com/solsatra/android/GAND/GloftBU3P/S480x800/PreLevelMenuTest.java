package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On level 1-1's pre-level item menu (layer 29), Shop opens the shop (state 32) instead of
 * starting the level as a tap to continue; the menu is drawn on the screen, its "tap to continue"
 * blinking under the loading animation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PreLevelMenuTest {
    @Test
    public void shopOpensTheShop() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        game.tap(240, 328); // Play
        for (int i = 0; i < 200 && !(GameDriver.state() == 4 && (Integer) GameDriver.get("loadingMode") == 2 && (Boolean) GameDriver.get("canPause")); i++) {
            game.idle(50);
        }
        View screen = game.controller.get().getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        boolean white = false;
        for (int i = 0; i < 12 && !white; i++) {
            game.idle(100);
            screen.draw(new Canvas(shot));
            for (int x = 150; x < 330 && !white; x++) {
                white = (shot.getPixel(x * shot.getWidth() / 480, 490 * shot.getHeight() / 800) & 0xFFFFFF) == 0xFFFFFF;
            }
        }
        assertTrue(white); // text 34 in layer 7 record 2, y 470-510
        game.tap(120, 665); // Shop
        assertTrue(game.waitForState(32, 20000));
        game.stop();
    }
}
