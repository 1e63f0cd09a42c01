package platform.compat.app;

import app.midlet.GameHost;

/**
 * Base of the game's entry class. The Activity calls run when it comes to the front,
 * setPaused(true) when it leaves it and shutdown when it is destroyed; being a GameHost, the
 * shell is also the host the game calls.
 */
public abstract class AppShell extends GameHost {
    public abstract void run();

    public abstract void setPaused(boolean paused);
}
