package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * GameActivity through resume, pause and resume: the game thread paints frames (GameScreen's
 * frame count advances) after each resume and none while paused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameActivityTest {
    @Test
    public void gameThreadPaintsAfterEachResume() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(framesPainted());

        controller.pause();
        Thread.sleep(200);
        int paused = GameScreen.fpsUpdateCount;
        Thread.sleep(300);
        assertEquals(paused, GameScreen.fpsUpdateCount);

        controller.resume();
        assertTrue(framesPainted());
        controller.pause().stop().destroy();
    }

    // True once the game thread has painted a few more frames, within 10 seconds.
    private static boolean framesPainted() throws InterruptedException {
        int start = GameScreen.fpsUpdateCount;
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (GameScreen.fpsUpdateCount >= start + 3) {
                return true;
            }
        }
        return false;
    }
}
