/*
 * Hosts the game as an AppShell. The first run creates one GameEngine and calls init on it, and
 * every run then resumes it. setPaused behaves the same whatever its argument: it makes the next
 * run repeat initOnce and, once an engine exists, sets GameEngine.nextState to -1.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

import com.solsatra.android.runtime.AssetLoader;
import platform.compat.app.AppShell;
import platform.compat.ui.DisplayHost;

import java.io.InputStream;

public class GameActivityBase extends AppShell {
    private static GameEngine engine;
    private boolean initialized;

    public static final InputStream openResource(Class owner, String name) {
        return AssetLoader.getResourceAsStream(name);
    }

    private void initOnce() {
    }

    @Override
    public final void run() {
        if (!initialized) {
            initialized = true;
            initOnce();
        }
        // engine is static, so it outlives this instance, and a run on a later instance resumes
        // the same engine instead of building one.
        if (engine == null) {
            engine = new GameEngine(this, DisplayHost.forApp(this));
            engine.init();
        }
        engine.resume();
    }

    @Override
    public final void setPaused(boolean paused) {
        initialized = false;
        if (engine != null) {
            GameEngine.nextState = -1;
        }
    }

    @Override
    public final void shutdown() {
        // Stops the game loop, then has the host finish the Activity.
        GameEngine.stop();
        super.shutdown();
    }
}
