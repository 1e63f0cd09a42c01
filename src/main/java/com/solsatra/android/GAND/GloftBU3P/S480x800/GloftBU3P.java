package com.solsatra.android.GAND.GloftBU3P.S480x800;

import com.solsatra.android.runtime.AssetLoader;
import platform.compat.app.AppShell;
import platform.compat.ui.DisplayHost;

import java.io.InputStream;

public class GloftBU3P extends AppShell {
    private static GameScreen engine;
    private boolean initialized;

    public static final InputStream openResource(Class owner, String name) {
        return AssetLoader.getResourceAsStream(name);
    }

    private void initOnce() {
    }

    /**
     * The engine is static, so it is created and initialised once per process and every later run
     * only resumes it. initOnce runs again after each pause, because setPaused clears the flag.
     */
    @Override
    public final void run() {
        if (!initialized) {
            initialized = true;
            initOnce();
        }
        if (engine == null) {
            engine = new GameScreen(this, DisplayHost.forApp(this));
            engine.init();
        }
        engine.resumeGame();
    }

    @Override
    public final void setPaused(boolean paused) {
        // Clearing this makes the next run call initOnce again. A state switch queued before the
        // pause is kept and made on the first frame after resuming.
        initialized = false;
    }

    @Override
    public final void shutdown() {
        // Stops the game loop, then has the host finish the Activity.
        GameScreen.stop();
        super.shutdown();
    }
}
