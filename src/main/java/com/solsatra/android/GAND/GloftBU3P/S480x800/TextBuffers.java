package com.solsatra.android.GAND.GloftBU3P.S480x800;

import com.solsatra.android.runtime.AssetLoader;

import java.io.InputStream;

final class TextBuffers {
    String name = "";
    String title = "";
    String message = "";
    String hint = "";
    String caption = "";
    String footer = "";

    /**
     * This delegates to the private constructor, which does nothing. All six fields keep their
     * declared initial values.
     */
    TextBuffers(GameEngine gameState) {
        this(gameState, (byte) 0);
    }

    private TextBuffers(GameEngine gameState, byte ignored) {
    }

    /**
     * The owner argument is not used; the lookup goes by name alone.
     */
    public static final InputStream openResource(Class owner, String name) {
        return AssetLoader.getResourceAsStream(name);
    }
}
