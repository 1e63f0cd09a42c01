package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start command (README): runs the game in GameActivity under Robolectric for 10 seconds and
 * saves what its View shows once a second to target/screens/screen-N.png. Not part of the test
 * run: `mvn test -Dtest=GameStart` starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameStart {
    @Test
    public void run() throws Exception {
        // Robolectric's media player plays nothing unless told what each source holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        View view = controller.get().getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int second = 1; second <= 10 && !controller.get().isFinishing(); second++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(new File(dir, "screen-" + second + ".png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        controller.pause().stop().destroy();
    }
}
