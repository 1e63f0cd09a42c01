package com.solsatra.android.GAND.GloftBU3P.S480x800;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (README): runs the game in GameActivity under Robolectric for -Dseconds
 * (10 by default), feeds it the steps of -Dinput ("at:tap:x,y" in game coordinates 480 by 800, or
 * "at:key:code" with an Android key code, at seconds from the start, separated by spaces) and
 * saves what the screen shows to target/screens after each step and each second. The app's
 * records are kept in target/app-storage between runs, as a device keeps them between starts.
 * Not part of the test run: `mvn test -Dtest=GameStart` starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class GameStart {
    @Test
    public void run() throws Exception {
        File kept = new File("target/app-storage");
        File records = RuntimeEnvironment.getApplication().getDir("rms", Context.MODE_PRIVATE);
        copy(kept, records);
        GameDriver game = new GameDriver();
        View screen = game.controller.get().getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        long seconds = Long.getLong("seconds", 10);
        String[] steps = System.getProperty("input", "").trim().split("\\s+");
        int next = 0;
        for (long ms = 0; ms <= seconds * 1000 && !game.controller.get().isFinishing(); ms += 100) {
            game.idle(100);
            String name = ms % 1000 == 0 ? ms / 1000 + "s" : null;
            while (next < steps.length && !steps[next].isEmpty()
                    && Double.parseDouble(steps[next].split(":")[0]) * 1000 <= ms) {
                String[] step = steps[next++].split(":");
                if (step[1].equals("tap")) {
                    String[] xy = step[2].split(",");
                    game.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                } else {
                    int code = Integer.parseInt(step[2]);
                    game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    game.idle(150);
                    game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                }
                name = "step" + next + "-" + step[1];
            }
            if (name != null) {
                Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(shot));
                try (FileOutputStream out = new FileOutputStream(new File(dir, "screen-" + name + ".png"))) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        if (!game.controller.get().isFinishing()) {
            game.stop();
        }
        copy(records, kept);
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        File[] files = from.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            Files.copy(files[i].toPath(), new File(to, files[i].getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
